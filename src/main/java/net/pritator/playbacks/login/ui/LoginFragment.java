/*
 * Runs the login screen: it collects username, password and region, hands them to the injected
 * LoginPresenter, and reports outcomes to the host activity through OnButtonClickListener. Views
 * are found in onViewCreated and wired in onActivityCreated, so initListeners and the adapters
 * depend on initView having run first. The field mIsEditTextHasFocus is shared state: openKeyboard
 * sets it and switches to a compact layout with the small logo and right-hand spinner, while
 * hideKeyboard, the Enter key, back press, errors and taps outside clear it and restore the full
 * layout with the top spinner. Both spinners list the same alphabetically sorted regions, so a
 * selected position maps straight back to a region name.
 */
package net.pritator.playbacks.login.ui;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.ui.BaseFragment;
import net.pritator.playbacks.common.util.BackAwareEditText;
import net.pritator.playbacks.common.util.CommonUtil;
import net.pritator.playbacks.common.util.DialogUtil;
import net.pritator.playbacks.common.util.StringUtil;
import net.pritator.playbacks.login.module.LoginModule;
import net.pritator.playbacks.login.presenter.LoginPresenter;

import toothpick.Scope;
import toothpick.Toothpick;

/**
 * Fragment LoginFragment for implementing login page.
 */

public class LoginFragment extends BaseFragment implements View.OnClickListener, LoginView, AdapterView.OnItemSelectedListener, View.OnFocusChangeListener,
        BackAwareEditText.BackPressedListener, FingerprintPresenterModel.OnFingerprintAuthenticated {

    private ImageView mLoginButton;
    private TextView mForgotPasswordText;
    private BackAwareEditText mUsername;
    private BackAwareEditText mPassword;
    private ImageView mPritatorLogo;
    private ImageView mPritatorWithTextView;
    /**
     * Region spinner shown in the full layout; its selection is restored from the stored user
     * region.
     */
    private Spinner mRegionSelectSpinner;
    /**
     * Region spinner shown only in the compact layout while a field is being edited.
     */
    private Spinner mRightEndSpinner;
    @Inject
    LoginPresenter mLoginPresenter;
    /**
     * Region chosen in either spinner; passed to the presenter on login and to the host on
     * forgot-password and demo-user taps. It stays null until a spinner reports a selection.
     */
    private String mRegionName;
    /**
     * True while the keyboard-open layout is shown; openKeyboard and hideKeyboard check it so each
     * acts only once per transition.
     */
    private boolean mIsEditTextHasFocus;
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * The host activity, cast in onAttach; it receives the forgot-password, demo-user and
     * login-success callbacks.
     */
    private OnButtonClickListener mForgotPasswordeTxtClickListener;
    private TextView mDemoUserText;
    /**
     * Container that the slide animations move vertically.
     */
    private LinearLayout mlogin_text_container;


    /**
     * On selecting the region the value for the region name is taken from this function
     */

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Both spinners share this listener; position i indexes the same sorted list their
        // adapters were built from, so position 0 yields the alphabetically first region.
        mRegionName = getSortedRegionList().get(i);
    }


    /**
     * Keeps the previous mRegionName when the selection is cleared.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * On Pressing Back button keyboard is hidden
     */
    @Override
    public void onImeBack(BackAwareEditText backAwareEditText) {
        // The flag is cleared before changeView so that it takes the full-layout branch.
        mIsEditTextHasFocus = false;
        changeView(false);
    }

    /*
     * Callbacks for the forgot password, demo user and login actions
     */
    public interface OnButtonClickListener {
        /**
         * Receives the currently selected region name, which may be null if no spinner has
         * reported a selection yet.
         */
        void onForgotButtonClicked(String regionName);

        void onLoginSuccess();

        void onDemoUserButtonClicked(String regionName);
    }

    @Override
    public void onAttach(Context context) {

        // The host must implement OnButtonClickListener; otherwise attaching fails with a
        // ClassCastException naming the activity.
        Activity activity = (Activity) context;
        try {
            mForgotPasswordeTxtClickListener = (OnButtonClickListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
            throw new ClassCastException(activity.getLocalClassName() + " must implement OnButtonClickListener");
        }
        super.onAttach(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The scope is keyed by this fragment instance and is closed in onDetach with the same
        // key.
        Scope scope = Toothpick.openScope(this);
        scope.installModules(new LoginModule());
        // Injection fills mLoginPresenter, so setView has to come after it.
        Toothpick.inject(this, scope);
        mLoginPresenter.setView(this);
        // The tag identifies this fragment's requests so that onDetach can cancel them.
        mRequestTag = toString();
        // Registers this fragment for fingerprint authentication callbacks on the
        // FingerprintPresenterModel instance.
        FingerprintPresenterModel.getInstance().setUserCredentialListener(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout id is handed to BaseFragment, whose onCreateView inflates it.
        setLayout(R.layout.fragment_login);
        getResources().getConfiguration();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound here, before onActivityCreated wires listeners and adapters to them.
        initView(view);
    }

    /**
     * Initialize view
     *
     * @param view view
     */
    private void initView(View view) {
        mUsername = (BackAwareEditText) view.findViewById(R.id.user_name);
        mPassword = view.findViewById(R.id.user_pwd);
        mForgotPasswordText = view.findViewById(R.id.forgot_pwd_txt);
        mDemoUserText = view.findViewById(R.id.demo_user_txt);
        mLoginButton = view.findViewById(R.id.login_image);
        mPritatorLogo = view.findViewById(R.id.pritator_logo);
        mPritatorWithTextView = view.findViewById(R.id.pritator_logo_with_text);
        mRegionSelectSpinner = view.findViewById(R.id.top_spinner);
        mRightEndSpinner = view.findViewById(R.id.right_spinner);
        mlogin_text_container = view.findViewById(R.id.login_text_container);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListeners();
        if (getContext() != null) {
            // Left null when there is no context; navigateToHome then skips the analytics event.
            firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        }

        CommonUtil.setViewColor(getActivity(), mUsername, R.color.app_text_theme_colour);
        CommonUtil.setViewColor(getActivity(), mPassword, R.color.app_text_theme_colour);
        setSpinnerAdapter();
        CommonUtil.setViewColor(getActivity(), mRegionSelectSpinner, R.color.app_text_theme_colour);
        CommonUtil.setViewColor(getActivity(), mRightEndSpinner, R.color.app_text_theme_colour);
        setTopSpinnerAdapter();
        mUsername.setPadding(0, 0, 0,
                getResources().getDimensionPixelOffset(R.dimen.edit_text_padding));
        mPassword.setPadding(0, 0, 0,
                getResources().getDimensionPixelOffset(R.dimen.edit_text_padding));
    }

    /**
     * Selects mRegionName in the given spinner, matching case-insensitively. If a stored user
     * region exists and differs from it, the setup-screen flags are reset and the saved username
     * and password are cleared; for example, a stored "Europe" with "Japan" picked wipes the saved
     * credentials. Nothing happens while mRegionName is empty.
     */
    private void setSpinnerSelection(Spinner spinner) {
        List<String> regionList = getSortedRegionList();
        if (!TextUtils.isEmpty(mRegionName)) {
            for (int i = 0; i < regionList.size(); i++) {
                if (regionList.get(i).equalsIgnoreCase(mRegionName)) {
                    spinner.setSelection(i);
                    break;
                }
            }
            if (PreferenceManager.getInstance(getActivity()).getUserRegion() != null &&
                    !PreferenceManager.getInstance(getActivity()).getUserRegion().equals(mRegionName)) {
                PreferenceManager.getInstance(getContext()).setSetupScreenFirstDownloadFlag(true);
                PreferenceManager.getInstance(getContext()).setSetupScreenFlag(false);
                PreferenceManager.getInstance(getContext()).setUsername(null);
                PreferenceManager.getInstance(getContext()).setPassword(null);
            }

        }
    }

    /**
     * @return region names sorted alphabetically
     */
    private List<String> getSortedRegionList() {
        // Sorting works in place because the list from Arrays.asList is backed by the fetched
        // array. Each call re-reads and re-sorts the resource, so every caller sees the same
        // order.
        List<String> regionList = Arrays.asList(getActivity().getResources().getStringArray(R.array.region_array));
        Collections.sort(regionList);
        return regionList;
    }

    /**
     * Sets the adapter of the right end spinner
     */
    private void setTopSpinnerAdapter() {

        List<String> regionList = getSortedRegionList();
        // Display labels come from getRegionString, but their positions follow the sorted names,
        // so spinner index i still means regionList.get(i).
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, getRegionString(regionList));

        dataAdapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        mRightEndSpinner.setAdapter(dataAdapter);
        // Preselects the previously stored region, if there is one, matching it
        // case-insensitively.
        String userRegion = PreferenceManager.getInstance(getActivity()).getUserRegion();
        if (!TextUtils.isEmpty(userRegion)) {
            for (int i = 0; i < regionList.size(); i++) {
                if (regionList.get(i).equalsIgnoreCase(userRegion)) {
                    mRightEndSpinner.setSelection(i);
                    break;
                }
            }
        }
    }

    /**
     * setSpinnerAdapter
     */
    private void setSpinnerAdapter() {
        List<String> regionList = getSortedRegionList();

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_region, getRegionString(regionList));
        dataAdapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        mRegionSelectSpinner.setAdapter(dataAdapter);
        // Same stored-region preselection as the right-hand spinner, applied to the top spinner.
        String userRegion = PreferenceManager.getInstance(getActivity()).getUserRegion();
        if (!TextUtils.isEmpty(userRegion)) {
            for (int i = 0; i < regionList.size(); i++) {
                if (regionList.get(i).equalsIgnoreCase(userRegion)) {
                    mRegionSelectSpinner.setSelection(i);
                    break;
                }
            }
        }
    }

    /**
     * Maps each sorted region name to its display string at the same position, so the labels line
     * up with getSortedRegionList.
     */
    private List<String> getRegionString(List<String> regionList) {
        List<String> stringRegionList = new ArrayList<>();
        for (int i = 0; i < regionList.size(); i++) {
            String regionName = regionList.get(i);
            switch (regionName) {
                case "Australia":
                    stringRegionList.add(i, getString(R.string.australia_region));
                    break;
                case "User Acceptance Testing":
                    stringRegionList.add(i, getString(R.string.uat_region));
                    break;
                case "Development":
                    stringRegionList.add(i, getString(R.string.dev_region));
                    break;
                case "Europe":
                    stringRegionList.add(i, getString(R.string.eu_region));
                    break;
                case "Great Britain":
                    stringRegionList.add(i, getString(R.string.uk1_region));
                    break;
                case "Japan":
                    stringRegionList.add(i, getString(R.string.japan_region));
                    break;
                case "Singapore":
                    stringRegionList.add(i, getString(R.string.singapore_region));
                    break;
                case "USA":
                    stringRegionList.add(i, getString(R.string.usa_region));
                    break;
                case "Sandbox/Lab":
                    stringRegionList.add(i, getString(R.string.sandbox_region));
                    break;
                case "UK/Europe":
                    stringRegionList.add(i, getString(R.string.uk_region));
                    break;
                case "Canada":
                    stringRegionList.add(i, getString(R.string.ca_region));
                    break;
                default:
                    break;
            }
        }
        return stringRegionList;
    }

    /*
     * Add listener to fields created
     */
    private void initListeners() {
        mForgotPasswordText.setOnClickListener(this);
        mDemoUserText.setOnClickListener(this);
        mLoginButton.setOnClickListener(this);
        // Both spinners report to onItemSelected, which updates mRegionName.
        mRegionSelectSpinner.setOnItemSelectedListener(this);
        mUsername.setOnClickListener(this);
        mUsername.setOnFocusChangeListener(this);
        mPassword.setOnFocusChangeListener(this);
        mPassword.setOnClickListener(this);
        mUsername.setBackPressedListener(this);
        mPassword.setBackPressedListener(this);
        mRightEndSpinner.setOnItemSelectedListener(this);
        // The demo-user link is shown only when the stored demo-user first-download flag is set.
        if (PreferenceManager.getInstance(getContext()).isAppFirstDwnldDemouser()) {
            mDemoUserText.setVisibility(View.VISIBLE);
        } else {
            mDemoUserText.setVisibility(View.GONE);
        }
        // Tapping the area around the fields collapses the keyboard layout through onClick.
        getView().findViewById(R.id.login_text_container).setOnClickListener(this);

        mPassword.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Enter on the password field hides the keyboard and restores the full layout;
                // returning true consumes the key, while other keys return false and reach the
                // field.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    hideKeyboard(getActivity());
                    mIsEditTextHasFocus = false;
                    changeView(false);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * @param listener listener
     * @param value    value
     * @return objectAnimator
     */
    public ObjectAnimator createBottomTopAnimation(AnimatorListenerAdapter listener, float value) {
        // Jumps the container down by value pixels, and the returned animator slides it up to a
        // translationY of 2. openKeyboard passes half the container height, so a 400-pixel
        // container starts 200 pixels low. Listeners are reset before the optional one is added,
        // and the caller must start the animator.
        mlogin_text_container.setTranslationY(value);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mlogin_text_container, "translationY", 2);
        objectAnimator.removeAllListeners();
        if (listener != null) {
            objectAnimator.addListener(listener);
        }
        return objectAnimator;
    }

    /**
     * @param listener listener
     * @param value    value
     * @return objectAnimator
     */
    public ObjectAnimator createTopDownAnimation(AnimatorListenerAdapter listener, float value) {
        // Jumps the container up by value pixels, and the returned animator brings it back to 0.
        // hideKeyboard passes a quarter of the height, so a 400-pixel container starts at -100.
        // The caller must start the animator.
        mlogin_text_container.setTranslationY(-value);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mlogin_text_container, "translationY", 0);
        objectAnimator.removeAllListeners();
        if (listener != null) {
            objectAnimator.addListener(listener);
        }
        return objectAnimator;
    }

    /**
     * OnClick Listener.Check  which button is getting clicked and perform the action accordingly.
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {
        // Both hints are reset to the theme colour first; the field cases below then mark only the
        // tapped field with the hint colour.
        mUsername.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.app_text_theme_colour));
        mPassword.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.app_text_theme_colour));
        switch (v.getId()) {
            case R.id.login_image:
                hideKeyboard(getActivity());
                // The username is lowercased in the field before it is read, so the presenter
                // receives the lowercase form.
                mUsername.setText(mUsername.getText().toString().toLowerCase());
                showProgressBar();

                // The result comes back through the LoginView callbacks, which hide the progress
                // bar shown above.
                mLoginPresenter.login(getActivity(), mUsername.getText().toString(),
                        mPassword.getText().toString(), mRegionName, mRequestTag);
                break;
            case R.id.forgot_pwd_txt:
                hideKeyboard(getActivity());
                mForgotPasswordeTxtClickListener.onForgotButtonClicked(mRegionName);
                break;
            case R.id.demo_user_txt:
                CommonUtil.hideKeyboard(getActivity());
                mForgotPasswordeTxtClickListener.onDemoUserButtonClicked(mRegionName);
                break;
            case R.id.user_pwd:
                mPassword.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.hint_text_color));
                openKeyboard();
                break;
            case R.id.login_text_container:
                hideKeyboard(getActivity());
                // Tapping outside lowercases the username and clears the flag so that changeView
                // restores the full layout.
                mUsername.setText(mUsername.getText().toString().toLowerCase());
                mIsEditTextHasFocus = false;
                changeView(false);
                break;
            case R.id.user_name:
                mUsername.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.hint_text_color));
                openKeyboard();
                break;
            default:
                break;
        }
    }

    /**
     * This function will hide the keyboard
     *
     * @param activity activity
     */
    public void hideKeyboard(Activity activity) {
        // Does nothing without an activity or a focused view, and acts only while
        // mIsEditTextHasFocus is true. It then clears the flag, hides the soft keyboard and slides
        // the container down from a quarter of its height, using integer division, so a 402-pixel
        // height gives 100.
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) activity.
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                if (mIsEditTextHasFocus) {
                    mIsEditTextHasFocus = false;
                    inputManager.hideSoftInputFromWindow(activity.getCurrentFocus()
                            .getWindowToken(), 0);
                    createTopDownAnimation(null, mlogin_text_container.getHeight() / 4).start();
                }
            }
        }
    }

    /**
     * This will open keyboard if user click on the text field
     */
    private void openKeyboard() {
        // Acts only while the flag is false, so the focus and click events from the same tap do
        // not animate twice.
        InputMethodManager inputManager = (InputMethodManager) getActivity().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!mIsEditTextHasFocus) {
            // The flag must be true before changeView(true), which checks it to choose the compact
            // layout.
            mIsEditTextHasFocus = true;
            inputManager.showSoftInput(mUsername, InputMethodManager.SHOW_IMPLICIT);
            changeView(true);
            // Integer division: a 402-pixel container starts 201 pixels low.
            createBottomTopAnimation(null, mlogin_text_container.getHeight() / 2).start();

        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus behaves like a tap on that field; losing focus lowercases the username.
        if (hasFocus) {
            mUsername.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.app_text_theme_colour));
            mPassword.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.app_text_theme_colour));
            switch (view.getId()) {
                case R.id.user_name:
                    mUsername.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.hint_text_color));
                    openKeyboard();
                    break;
                case R.id.user_pwd:
                    mPassword.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.hint_text_color));
                    openKeyboard();
                    break;
                default:
                    break;
            }
        } else {
            mUsername.setText(mUsername.getText().toString().toLowerCase());
        }
    }

    /**
     * This function will change the visibility of view
     *
     * @param flag flag
     */
    private void changeView(boolean flag) {
        // The compact layout needs both the argument and the flag to be true; any other
        // combination restores the full layout. Each branch then reapplies mRegionName to the
        // spinner it shows, which may clear stored credentials through setSpinnerSelection.
        if (flag && mIsEditTextHasFocus) {
            mRegionSelectSpinner.setVisibility(View.GONE);
            mPritatorWithTextView.setVisibility(View.GONE);
            mForgotPasswordText.setVisibility(View.VISIBLE);
            mPritatorLogo.setVisibility(View.VISIBLE);
            mRightEndSpinner.setVisibility(View.VISIBLE);
            setSpinnerSelection(mRightEndSpinner);
        } else {
            mUsername.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.app_text_theme_colour));
            mPassword.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.app_text_theme_colour));
            mForgotPasswordText.setVisibility(View.GONE);
            mPritatorWithTextView.setVisibility(View.VISIBLE);
            mRegionSelectSpinner.setVisibility(View.VISIBLE);
            mPritatorLogo.setVisibility(View.GONE);
            mRightEndSpinner.setVisibility(View.GONE);
            setSpinnerSelection(mRegionSelectSpinner);
        }
    }

    /*
     * setUsernameError on invalid username
     */
    @Override
    public void setUsernameError() {
        // Clears the flag so that changeView restores the full layout before the alert appears;
        // setPasswordError shows the same message.
        hideProgressBar();
        mIsEditTextHasFocus = false;
        changeView(false);
        DialogUtil.showAlertDialogWithOneBtn(getActivity(), getString(R.string.app_name), getString(R.string.login_error), getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

    }

    /*
     * setPasswordError on invalid Password
     */
    @Override
    public void setPasswordError() {
        hideProgressBar();
        mIsEditTextHasFocus = false;
        changeView(false);
        DialogUtil.showAlertDialogWithOneBtn(getActivity(), getString(R.string.app_name), getString(R.string.login_error), getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

    }

    /**
     * To navigate from LoginFragment to Home Fragment once user login successfully
     */
    @Override
    public void navigateToHome() {
        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            // The event name and its single parameter key and value all carry the
            // StringUtil.buildType prefix.
            bundle.putString(StringUtil.buildType + "Login_UserPassword", StringUtil.buildType + "Login_UserPassword");
            firebaseAnalytics.logEvent(StringUtil.buildType + "Login_UserPassword", bundle);
        }
        hideProgressBar();
        // The host handles navigation once login succeeds; the progress bar is hidden first.
        mForgotPasswordeTxtClickListener.onLoginSuccess();
    }

    @Override
    public void onError(Context context, String message) {
        hideProgressBar();
        mIsEditTextHasFocus = false;
        changeView(false);
        // Shows the message with the context the presenter supplied rather than getActivity().
        DialogUtil.showApiError(context, message);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onNetworkError() {
        // No dialog is shown here; only the full layout is restored and the progress bar is
        // hidden.
        mIsEditTextHasFocus = false;
        changeView(false);
        hideProgressBar();
    }

    @Override
    public String getUsername() {
        return mUsername.getText().toString();
    }

    @Override
    public String getPassword() {
        return mPassword.getText().toString();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels any pending login request that carries this fragment's tag, then releases the
        // presenter and closes the scope opened in onCreate.
        mLoginPresenter.cancelRequest(getActivity(), mRequestTag);
        mLoginPresenter.onDestroy();
        Toothpick.closeScope(this);
    }

    /**
     * Preselects the given region in the top spinner, matching case-insensitively against the
     * sorted list; an empty or unknown region leaves the selection unchanged.
     */
    public void setDefaultRegionForDemo(String region) {

        List<String> regionList = getSortedRegionList();
        if (!TextUtils.isEmpty(region)) {
            for (int i = 0; i < regionList.size(); i++) {
                if (regionList.get(i).equalsIgnoreCase(region)) {
                    mRegionSelectSpinner.setSelection(i);
                    break;
                }
            }
        }
    }
}
