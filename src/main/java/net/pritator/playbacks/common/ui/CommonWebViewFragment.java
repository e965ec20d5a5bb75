/*
 * Shows a web page in a fragment whose title key and URL come from its arguments. The lifecycle
 * runs in order: onCreateView sets the layout and default bar states, onViewCreated finds the
 * views, and onActivityCreated reads the arguments, configures the WebView and loads the URL. The
 * installed WebViewClient watches for a submit URL, which pops the back stack and shows a dialog.
 * For the signup header it fills the page's form with the stored user's details through injected
 * JavaScript. Main-frame load errors pop the fragment with a toast, and onDetach releases the
 * WebView and restores the bars.
 */
package net.pritator.playbacks.common.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.util.DialogUtil;
import net.pritator.playbacks.common.util.StringUtil;

public class CommonWebViewFragment extends BaseFragment implements View.OnClickListener {

    private WebView mWebView;
    private String mHeaderName;
    private String mUrl;
    private TextView mLearnMoreAboutPritatorText;

    /**
     * The bundle must hold "net.pritator.playbacks.header_key" and
     * "net.pritator.playbacks.general_url". A missing header makes extractArguments throw on
     * equalsIgnoreCase.
     */
    public static CommonWebViewFragment getInstance(Bundle bundle) {
        CommonWebViewFragment commonWebViewFragment = new CommonWebViewFragment();
        commonWebViewFragment.setArguments(bundle);
        return commonWebViewFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setLayout must come before super.onCreateView. These bar states are defaults; for the
        // signup header, extractArguments later hides the toolbars again.
        setLayout(R.layout.fragment_common_web_view);
        mAppBarContentListener.setSearchButtonVisibility(View.GONE);
        mAppBarContentListener.setFilterButtonVisibility(View.GONE);
        mHomeWidgetListener.setBottomBarVisibility(View.GONE);
        mAppBarContentListener.setToolbarVisibility(View.VISIBLE);
        mAppBarContentListener.setTagSearchToolbarVisibility(View.GONE,View.VISIBLE,null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Finds the views here so that mWebView and the link text exist before onActivityCreated
        // uses them.
        initView(view);
    }

    /**
     * Re-reads the arguments on every call. For the signup header it also hides the toolbar and
     * both tag-search toolbar views.
     */
    private void extractArguments() {
        mHeaderName = getArguments().getString("net.pritator.playbacks.header_key");
        mUrl = getArguments().getString("net.pritator.playbacks.general_url");
        if (mHeaderName.equalsIgnoreCase(getString(R.string.signup_record_btn))){
            mAppBarContentListener.setToolbarVisibility(View.GONE);
            mAppBarContentListener.setTagSearchToolbarVisibility(View.GONE,View.GONE,null);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        extractArguments();

        // Only the about header shows the learn-more link and routes its clicks to onClick.
        if (mHeaderName.equalsIgnoreCase(getString(R.string.about_pritator))){
            mLearnMoreAboutPritatorText.setVisibility(View.VISIBLE);
            mLearnMoreAboutPritatorText.setOnClickListener(this);
        }

        // Settings are applied before loadWebview installs the client and starts the load.
        initWebView();

        loadWebview(mUrl);
    }

    /**
     * Runs extractArguments each time, so for the signup header a call also hides the toolbars
     * again.
     */
    public String getHeaderName() {
        extractArguments();
        return mHeaderName;
    }

    private void initWebView() {
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(true);

        WebSettings webSettings = mWebView.getSettings();
        // DOM storage and JavaScript are on, so page scripts and the form filling injected in
        // onPageFinished can run.
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        webSettings.setDisplayZoomControls(false);
    }

    /**
     * Escapes a value for use inside a single-quoted JavaScript string literal.
     */
    private static String escapeJs(String value) {
        // A null value stays null, and string concatenation later writes it into the script as the
        // text "null".
        if (value == null) {
            return null;
        }
        // Backslashes are escaped first. Otherwise the backslash added before a quote would be
        // doubled, and \\' would end the literal. Example: O'Brien becomes O\'Brien.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    private void loadWebview(final String url) {

        // With no activity, the method returns before setting a client or loading anything.
        if (getActivity() == null)
            return;

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(final WebView view, final String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // getContext is null once the fragment is detached, and getString would then fail.
                if (getContext() != null) {
                    // Reaching the submit URL closes this screen and shows a dialog instead of the
                    // progress bar. This only happens when the back stack has an entry to pop.
                    if (url.equalsIgnoreCase(getString(R.string.signup_paid_account_submit_url))) {
                        if (getFragmentManager().getBackStackEntryCount() > 0) {
                            getFragmentManager().popBackStack();
                            DialogUtil.showAlertDialogWithOneBtn(getContext(), getString(R.string.app_name), getString(R.string.pritator_support_msg), getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    // The analytics event is logged only after the user dismisses
                                    // the dialog.
                                    setAnalytics();
                                }
                            });
                        }
                    } else {
                        showProgressBar();
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the progress bar on every finished page, even when the context is already
                // gone.
                hideProgressBar();
                if (getContext() != null) {
                    if (url.equalsIgnoreCase(getString(R.string.signup_paid_account_submit_url)) && getContext() != null) {
                        if (getFragmentManager().getBackStackEntryCount() > 0) {
                            getFragmentManager().popBackStack();
                            DialogUtil.showAlertDialogWithOneBtn(getContext(), getString(R.string.app_name), getString(R.string.pritator_support_msg), getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    setAnalytics();
                                }
                            });
                        }

                    } else if (mHeaderName.equalsIgnoreCase(getString(R.string.signup_record_btn)) && getContext() != null) {
                        String userName = PreferenceManager.getInstance(getActivity()).getUsernameLogin();
                        String firstName = "";
                        String lastName = "";

                        //getting code of country and transforming it to country name
                        final TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(getActivity().TELEPHONY_SERVICE);
                        // The network country code becomes a display name in the default locale.
                        // For example, "de" gives "Germany" in an English locale. A null code
                        // leaves region null.
                        String countryCodeValue = tm.getNetworkCountryIso();
                        String region = countryCodeValue;
                        if (countryCodeValue != null) {
                            final Locale loc = new Locale("", countryCodeValue);
                            region = loc.getDisplayCountry();
                        }

                        firstName = PreferenceManager.getInstance(getActivity()).getUserFirstName();
                        lastName = PreferenceManager.getInstance(getActivity()).getUserLastName();

                        // Each value is escaped because it is spliced into a single-quoted
                        // JavaScript literal below.
                        userName = escapeJs(userName);
                        firstName = escapeJs(firstName);
                        lastName = escapeJs(lastName);
                        region = escapeJs(region);

                        // Each javascript: URL runs one statement in the page. The first clicks
                        // the first element with that class list; the rest set form fields by
                        // element id.
                        view.loadUrl("javascript: (function() {document.getElementsByClassName('contact-card col-12 col-md-11 text-center text-md-left')[0].click();}) ();");
                        view.loadUrl("javascript: (function() {document.getElementById('input_6_8').value= '" + firstName + "';}) ();");
                        view.loadUrl("javascript: (function() {document.getElementById('input_6_18').value= '" + lastName + "';}) ();");
                        // The Java text \\n yields backslash-n in the script, and the JavaScript
                        // literal turns that into a newline in the field's value.
                        view.loadUrl("javascript: (function() {document.getElementById('input_6_11').value= 'Hi Pritator Support,\\nThis is an auto generated email by the Pritator mobile application in request for signing up a demo user for a paid account to use the Meeting Recorder feature.\\nDetails are as follows:\\nEmail: " + userName + "\\nFirst Name: " + firstName + "\\nLast Name: " + lastName + "';}) ();");
                        view.loadUrl("javascript: (function() {document.getElementById('input_6_10').value= '" + userName + "';}) ();");
                        view.loadUrl("javascript: (function() {document.getElementById('input_6_9').value= 'N/A';}) ();");
                        view.loadUrl("javascript: (function() {document.getElementById('input_6_5').value= 'N/A';}) ();");
                        view.loadUrl("javascript: (function() {document.getElementById('input_6_14').value= 'Other';}) ();");
                        view.loadUrl("javascript: (function() {document.getElementById('input_6_2').value= '" + region + "';}) ();");
                    }

                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                if (getContext() != null) {
                    // Navigating to the submit URL closes the screen the same way as in
                    // onPageStarted.
                    if (url.equalsIgnoreCase(getString(R.string.signup_paid_account_submit_url))) {
                        if (getFragmentManager().getBackStackEntryCount() > 0) {
                            getFragmentManager().popBackStack();
                            DialogUtil.showAlertDialogWithOneBtn(getContext(), getString(R.string.app_name), getString(R.string.pritator_support_msg), getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    setAnalytics();
                                }
                            });
                        }
                    } else {
                        // Every other URL is loaded in this same WebView.
                        view.loadUrl(url);
                    }
                }
                // Returning true stops the WebView from handling navigation itself. When the
                // context is null, no page loads at all.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // The API check guards isForMainFrame and getErrorCode. Failures of subresources
                // are ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && request.isForMainFrame()) {
                    // These two codes give the network message; every other code gives the server
                    // message. Either way the fragment is popped only when the back stack is
                    // non-empty.
                    if (error.getErrorCode() == -6 || error.getErrorCode() == -2) {
                        if (getContext() != null) {
                            if (getFragmentManager().getBackStackEntryCount() > 0) {
                                getFragmentManager().popBackStack();
                                DialogUtil.showToast(getContext(), getString(R.string.pritator_support_net_err_msg));
                            }
                        }
                    } else {
                        if (getContext() != null) {
                            if (getFragmentManager().getBackStackEntryCount() > 0) {
                                getFragmentManager().popBackStack();
                                DialogUtil.showToast(getContext(), getString(R.string.pritator_support_server_err_msg));
                            }
                        }
                    }
                }

            }
        });

        mWebView.loadUrl(url);
    }

    private void setAnalytics() {
        // Both the event name and the parameter key carry the buildType prefix.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        Bundle bundle = new Bundle();
        bundle.putString(StringUtil.buildType + "Tap_Submitted_Support_Form", StringUtil.buildType + "Tap_Submitted_Support_Form");
        firebaseAnalytics.logEvent(StringUtil.buildType + "Tap_Submitted_Support_Form", bundle);
    }

    private void initView(View view) {
        mLearnMoreAboutPritatorText = (TextView) view.findViewById(R.id.learn_about_pritator_txt);
        mWebView = (WebView) view.findViewById(R.id.web_view);
    }

    @Override
    public void onClick(View view) {
        // Opens the learn-more URL with an ACTION_VIEW intent, outside this WebView.
        if(view.getId() == R.id.learn_about_pritator_txt){
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(getString(R.string.learn_more_about_pritator_url)));
            startActivity(i);
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the WebView before the bars are restored.
        clearWebView();
        // Other headers get back the bottom bar hidden in onCreateView. The signup header gets
        // back the toolbar state that extractArguments hid.
        if(!mHeaderName.equalsIgnoreCase(getString(R.string.signup_record_btn))) {
            mHomeWidgetListener.setBottomBarVisibility(View.VISIBLE);
        }else {
            mAppBarContentListener.setToolbarVisibility(View.VISIBLE);
            mAppBarContentListener.setTagSearchToolbarVisibility(View.GONE,View.VISIBLE,null);
        }
    }

    /**
     * Stops loading, blanks the page, clears the cache and releases the web view
     */
    private void clearWebView() {
        // The null check skips the work when the view was never created or was already cleared.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.loadUrl("about:blank");
            mWebView.reload();
            // Passing true clears the disk cache as well. The field is then nulled so the view is
            // not used again.
            mWebView.clearCache(true);
            mWebView = null;
        }
    }
}
