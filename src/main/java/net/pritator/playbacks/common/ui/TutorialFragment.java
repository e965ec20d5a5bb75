/*
 * Shows a web page in an embedded WebView, with an optional button that opens an external link.
 * While it is on screen it hides the bottom bar and the search and filter controls, and it brings
 * the bottom bar back on detach. The steps run in order: onViewCreated binds the views,
 * onActivityCreated reads the arguments and sets up and loads the WebView, and onDetach clears it.
 * When the header equals the tutorial string, the button is shown. MyWebClient handles fullscreen
 * video by putting the page's custom view on the window's decor view and hiding app chrome, then
 * undoing all of it on exit.
 */
package net.pritator.playbacks.common.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.util.CommonUtil;

public class TutorialFragment extends BaseFragment implements View.OnClickListener {

    private TextView mPlayInYoutube;
    private String mHeaderName;
    private String mUrl;
    WebView mWebView;

    /**
     * The bundle must hold the header key, since onActivityCreated compares the header without a
     * null check.
     */
    public static TutorialFragment getInstance(Bundle arguments) {
        TutorialFragment fragment = new TutorialFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setLayout(R.layout.tutorial_layout);
        // Chrome is adjusted before the view is built so the screen never shows the search, filter
        // or bottom bar.
        mAppBarContentListener.setSearchButtonVisibility(View.GONE);
        mAppBarContentListener.setFilterButtonVisibility(View.GONE);
        mHomeWidgetListener.setBottomBarVisibility(View.GONE);
        mAppBarContentListener.setToolbarVisibility(View.VISIBLE);
        mAppBarContentListener.setTagSearchToolbarVisibility(View.GONE, View.VISIBLE, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void extractArguments() {

        // getArguments() is used directly, so the fragment must be created with a non-null Bundle.
        mHeaderName = getArguments().getString("net.pritator.playbacks.header_key");
        mUrl = getArguments().getString("net.pritator.playbacks.general_url");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        extractArguments();
        // A missing header key leaves mHeaderName null and this comparison throws.
        if (mHeaderName.equalsIgnoreCase(getString(R.string.tutorial))) {
            mPlayInYoutube.setVisibility(View.VISIBLE);
            mPlayInYoutube.setOnClickListener(this);
        }
        // Depends on mWebView being bound by initView in onViewCreated, which runs before
        // onActivityCreated.
        initWebView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        clearWebView();
        mHomeWidgetListener.setBottomBarVisibility(View.VISIBLE);
    }

    private void clearWebView() {
        // The null check and the reset to null make a second call do nothing; the page is stopped,
        // blanked and its cache dropped before the reference is released.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.loadUrl("about:blank");
            mWebView.reload();
            mWebView.clearCache(true);
            mWebView = null;
        }
    }

    public String getHeaderName() {
        // Reads the arguments again so the header is available even before onActivityCreated has
        // run.
        extractArguments();
        return mHeaderName;
    }

    private void initWebView() {

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.loadUrl("https://www.youtube.com/playlist?list=PL6-msemV-ly7kH3lh7Nwo-_4j4k-4wSJV");
        mWebView.setWebChromeClient(new WebChromeClient());
        // These replace the client and chrome client installed above; only these last two stay
        // attached to the WebView.
        mWebView.setWebViewClient(new Browser());
        mWebView.setWebChromeClient(new MyWebClient());
    }

    /**
     * Loads every clicked link itself and returns true, so navigation stays inside this WebView
     * and no other app is opened.
     */
    class Browser extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            webView.loadUrl(url);
            return true;
        }
    }


    private void initView(View view) {
        mPlayInYoutube = view.findViewById(R.id.play_in_youtube);
        mWebView = view.findViewById(R.id.web_view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CommonUtil.hideKeyboard(getActivity());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.play_in_youtube) {
            String youtubeUrl = getString(R.string.tutorials_url);
            // The resource string is trimmed so stray whitespace does not end up in the parsed
            // URI; if no app handles ACTION_VIEW, startActivity throws ActivityNotFoundException.
            Intent webIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(youtubeUrl.trim()));
            startActivity(webIntent);
        }
    }

    public class MyWebClient extends WebChromeClient {

        private View mCustomView;
        private CustomViewCallback mCustomViewCallback;
        protected FrameLayout mFullscreenContainer;
        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;

        @Override
        public void onHideCustomView() {
            // Undoes onShowCustomView step by step, and assumes a show came first, since
            // mCustomViewCallback is used without a check.
            checkSoundBarVisibleListener.showRecordingSoundbar();
            checkSoundBarVisibleListener.showSoundbar();
            mAppBarContentListener.setToolbarVisibility(View.VISIBLE);
            mPlayInYoutube.setVisibility(View.VISIBLE);
            ((FrameLayout) getActivity().getWindow().getDecorView()).removeView(this.mCustomView);
            this.mCustomView = null;
            getActivity().getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
            getActivity().setRequestedOrientation(this.mOriginalOrientation);
            // Tells the WebView the fullscreen view is gone only after the app's own UI and
            // orientation are restored.
            this.mCustomViewCallback.onCustomViewHidden();
            this.mCustomViewCallback = null;
        }

        @Override
        public void onShowCustomView(View paramView, CustomViewCallback paramCustomViewCallback) {

            // A second show request while a custom view is displayed exits fullscreen instead of
            // stacking another view.
            if (this.mCustomView != null) {
                onHideCustomView();
                return;
            }
            checkSoundBarVisibleListener.hideRecordingSoundbar();
            checkSoundBarVisibleListener.hideSoundbar();
            mAppBarContentListener.setToolbarVisibility(View.GONE);
            mPlayInYoutube.setVisibility(View.GONE);
            this.mCustomView = paramView;
            // Saved before anything changes so onHideCustomView can restore the exact previous UI
            // flags and orientation.
            this.mOriginalSystemUiVisibility = getActivity().getWindow().getDecorView().getSystemUiVisibility();
            this.mOriginalOrientation = getActivity().getRequestedOrientation();
            this.mCustomViewCallback = paramCustomViewCallback;

            ((FrameLayout) getActivity().getWindow().getDecorView()).addView(this.mCustomView,
                    new FrameLayout.LayoutParams(-1, -1));

            // Applies fixed system UI visibility flags; onHideCustomView puts back the value saved
            // above.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(3846);
        }
    }
}
