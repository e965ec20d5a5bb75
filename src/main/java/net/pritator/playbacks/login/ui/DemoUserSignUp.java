/*
 * Fragment for signing up a demo user. It validates email, first name, last name and the terms
 * checkbox, hands the form to an injected SignUpPresenter, and reacts to its success, error and
 * network-error callbacks. The lifecycle sets the order: onAttach takes the host activity as the
 * OnGoBack navigator, and onCreate opens a Toothpick scope with SignupModule, injects the
 * presenter and applies the sandbox region config. onViewCreated binds the views,
 * onActivityCreated wires click listeners and analytics, and onDetach drops the navigator and
 * closes the scope.
 */
package net.pritator.playbacks.login.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;

import javax.inject.Inject;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.dto.Config;
import net.pritator.playbacks.common.dto.ConfigList;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.ui.BaseFragment;
import net.pritator.playbacks.common.util.BaseUrlManager;
import net.pritator.playbacks.common.util.CommonUtil;
import net.pritator.playbacks.common.util.DialogUtil;
import net.pritator.playbacks.common.util.StringUtil;
import net.pritator.playbacks.login.module.SignupModule;

import toothpick.Scope;
import toothpick.Toothpick;

public class DemoUserSignUp extends BaseFragment implements View.OnClickListener, SignUpView {

    private TextView mOptInLink, mTermsConditionsLink, mBackBtn;
    private CheckBox mTermsConditions, mOptInCheckbox;
    private EditText mDemoUserEmail;
    private ImageView mSignupImage;
    private EditText mDemoFirstName;
    private EditText mDemoLastName;
    private EditText mServiceprovider;
    private Button mEmailClearBtn;
    private Button mFirstnameClearBtn;
    private Button mLastnameClearBtn;
    private Button mServiceProviderClearBtn;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Host activity, cast in onAttach and set to null in onDetach; the back button and successful
     * sign-up both call it, so those paths assume the fragment is attached.
     */
    private OnGoBack mOnBackPressed;

    /**
     * Filled by the generated member injector from the scope opened in onCreate; setView can only
     * run after that injection.
     */
    @Inject
    SignUpPresenter mSignUpPresenter;

    /**
     * Navigation contract the host activity must implement, otherwise onAttach throws a
     * ClassCastException.
     */
    public interface OnGoBack {
        void navigateToLoginPage();
        void navigateToLoginPageForDemoUser(String userRegion);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the background container only dismisses the soft keyboard.
            case R.id.signup_container:
                CommonUtil.hideKeyboard(getActivity());
                break;

            // Checks run in a fixed order and stop at the first failure, which gets focus and an
            // error: empty email, malformed email, empty first name, empty last name, then the
            // terms checkbox. Service provider is optional. For example, email "abc" with both
            // names filled fails Patterns.EMAIL_ADDRESS and shows the valid-email error without
            // checking the names.
            case R.id.signup_image:
                // The text is trimmed, so a value of only spaces counts as empty; the format check
                // below uses the untrimmed text, so surrounding spaces make it fail.
                if (mDemoUserEmail.getText().toString().trim().equalsIgnoreCase("")) {
                    mDemoUserEmail.setFocusable(true);
                    mDemoUserEmail.requestFocus();
                    mDemoUserEmail.setError(getString(R.string.email_empty_error));
                } else if (!TextUtils.isEmpty(mDemoUserEmail.getText().toString()) && !Patterns.EMAIL_ADDRESS.matcher(mDemoUserEmail.getText().toString()).matches()) {
                    mDemoUserEmail.setFocusable(true);
                    mDemoUserEmail.requestFocus();
                    mDemoUserEmail.setError(getString(R.string.demo_user_valid_email_txt));
                } else if (mDemoFirstName.getText().toString().trim().equalsIgnoreCase("")) {
                    mDemoFirstName.setFocusable(true);
                    mDemoFirstName.requestFocus();

                    mDemoFirstName.setError(getString(R.string.firstname_empty_error));
                } else if (mDemoLastName.getText().toString().trim().equalsIgnoreCase("")) {
                    mDemoLastName.setFocusable(true);
                    mDemoLastName.requestFocus();
                    mDemoLastName.setError(getString(R.string.lastname_empty_error));
                } else if (mTermsConditions.isChecked()) {
                    // Form passed: the keyboard is hidden and progress shown before the presenter
                    // call, and onSuccessSignUp, onError or onNetworkError hides the progress
                    // again. Field text is sent untrimmed.
                    CommonUtil.hideKeyboard(getActivity());
                    showProgressBar();
                    mSignUpPresenter.signup(getActivity(), mDemoUserEmail.getText().toString(), mDemoFirstName.getText().toString(), mDemoLastName.getText().toString(), mServiceprovider.getText().toString(),mRequestTag);
                    // Events are logged only once initListeners has obtained an analytics
                    // instance. The event name is the build-type prefix plus a suffix, used as
                    // both bundle key and value, and the opt-in checkbox chooses which suffix.
                    if (firebaseAnalytics != null) {
                        if(mOptInCheckbox.isChecked()) {
                            Bundle bundle = new Bundle();
                            bundle.putString(StringUtil.buildType + "Create_FreeTrial_OptIn", StringUtil.buildType + "Create_FreeTrial_OptIn");
                            firebaseAnalytics.logEvent(StringUtil.buildType + "Create_FreeTrial_OptIn", bundle);
                        }else{
                            Bundle bundle = new Bundle();
                            bundle.putString(StringUtil.buildType + "Create_FreeTrial", StringUtil.buildType + "Create_FreeTrial");
                            firebaseAnalytics.logEvent(StringUtil.buildType + "Create_FreeTrial", bundle);
                        }
                    }
                } else {
                    // Every field is valid but terms are unchecked; the checkbox listener in
                    // initVew clears this error once the box is checked.
                    mTermsConditions.setFocusable(true);
                    mTermsConditions.requestFocus();
                    mTermsConditions.setError(getString(R.string.demo_user_terms_condition_txt));
                }
                break;

            // Both links open the same terms URL in whatever app handles ACTION_VIEW.
            case R.id.opt_in_checkbox_link:
            case R.id.terms_and_conditions_checkbox_link:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.terms_and_condition_url))));
                break;
            case R.id.email_clear_btn:
                mDemoUserEmail.setText("");
                break;
            case R.id.firstname_clear_btn:
                mDemoFirstName.setText("");
                break;
            case R.id.lastname_clear_btn:
                mDemoLastName.setText("");
                break;
            case R.id.service_provider_clear_btn:
                mServiceprovider.setText("");
                break;
            // Logs an exit event when analytics is available, then asks the host to return to the
            // login page.
            case R.id.back_btn:
                if (firebaseAnalytics != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString(StringUtil.buildType + "Exit_FreeTrial", StringUtil.buildType + "Exit_FreeTrial");
                    firebaseAnalytics.logEvent(StringUtil.buildType + "Exit_FreeTrial", bundle);
                }
                mOnBackPressed.navigateToLoginPage();
                break;
            default:
        }
    }

    /**
     * Only stops the progress indicator; no message is shown.
     */
    @Override
    public void onNetworkError() {
        hideProgressBar();
    }

    /**
     * Sets the demo first-signup and first-download flags, shows a confirmation dialog, then sends
     * the host to the login page for the same Sandbox/Lab region applied in onCreate.
     */
    @Override
    public void onSuccessSignUp() {
        PreferenceManager.getInstance(getContext()).setDemoUserFirstSignup(true);
        PreferenceManager.getInstance(getContext()).setAppFirstDwnldDemouser(false);
        DialogUtil.showAlertDialogWithOneBtn(getActivity(), getString(R.string.app_name), getString(R.string.demo_user_creation_success_txt), getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        PreferenceManager.getInstance(getContext()).setDemoUserFirstSignup(true);
        hideProgressBar();
        mOnBackPressed.navigateToLoginPageForDemoUser("Sandbox/Lab");
    }

    /**
     * Hides progress, then shows the presenter's message as-is in a one-button dialog.
     */
    @Override
    public void onError(Context context, String errorMessage) {
        hideProgressBar();
        DialogUtil.showAlertDialogWithOneBtn(getActivity(), getString(R.string.app_name), errorMessage, getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        PreferenceManager.getInstance(getContext()).setDemoUserFirstSignup(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The scope is keyed on this fragment instance and closed in onDetach; injection must come
        // before setView, which dereferences the injected presenter.
        Scope scope = Toothpick.openScope(this);
        scope.installModules(new SignupModule());
        Toothpick.inject(this, scope);
        mSignUpPresenter.setView(this);
        // Runs before any view exists, so the base URL and credentials are set before a sign-up
        // can be submitted.
        setDecryptedData("Sandbox/Lab");
    }

    /* Applies the base url and client credentials of the given region from the decrypted config */
    private void setDecryptedData(String region) {
        // The region is stored before parsing, so it is saved even if no config matches or parsing
        // fails.
        PreferenceManager.getInstance(getContext()).setUserRegion(region);
        String decryptedString = CommonUtil.createDecrypteFile(getContext());
        BaseUrlManager baseUrlManager = BaseUrlManager.getInstance();
        String strContent = decryptedString.trim();
        ObjectMapper mapper = new ObjectMapper();
        ConfigList configList = null;
        try {
            // The decrypted text is parsed as a JSON ConfigList. The first entry whose regionName
            // matches case-insensitively supplies base URL, client id and secret, and the loop
            // stops there. With no match, or on an IOException, BaseUrlManager keeps its previous
            // values.
            configList = mapper.readValue(strContent, ConfigList.class);
            for (Config config : configList) {
                if (config.regionName.equalsIgnoreCase(region)) {
                    String nBaseUrl = CommonUtil.getBaseUrl(config.baseUrl);
                    baseUrlManager.setBaseUrl(nBaseUrl);

                    baseUrlManager.setClientId(config.clientId);
                    baseUrlManager.setClientSecret(config.clientSecret);

                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must be set before the base class inflates the view.
        setLayout(R.layout.fragment_demo_user_sign_up);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initVew(view);
    }

    private void initVew(View view) {
        mOptInLink = view.findViewById(R.id.opt_in_checkbox_link);
        mTermsConditionsLink = view.findViewById(R.id.terms_and_conditions_checkbox_link);
        mSignupImage = view.findViewById(R.id.signup_image);
        mTermsConditions = view.findViewById(R.id.terms_and_conditions_checkbox);
        mDemoUserEmail = view.findViewById(R.id.demo_user_email);
        mDemoFirstName = view.findViewById(R.id.demo_user_firstname);
        mDemoLastName = view.findViewById(R.id.demo_user_lastname);
        mEmailClearBtn = view.findViewById(R.id.email_clear_btn);
        mFirstnameClearBtn = view.findViewById(R.id.firstname_clear_btn);
        mLastnameClearBtn = view.findViewById(R.id.lastname_clear_btn);
        mServiceProviderClearBtn = view.findViewById(R.id.service_provider_clear_btn);
        mServiceprovider = view.findViewById(R.id.demo_user_service_provider);
        // Prefills the optional service-provider field when CommonUtil returns a value; otherwise
        // the field keeps its layout text.
        String serviceProvider = CommonUtil.getServiceProvider(getContext());
        if(serviceProvider != null){
            mServiceprovider.setText(serviceProvider);
        }
        mOptInCheckbox = view.findViewById(R.id.opt_in_checkbox);
        mBackBtn = view.findViewById(R.id.back_btn);

         /*clear the error label once the checkbox is checked*/
        mTermsConditions.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mTermsConditions.setError(null);
                }
            }
        });

        // Mirrors the opt-in checkbox state into preferences on every change.
        mOptInCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PreferenceManager.getInstance(getContext()).setOptInChecked(true);
                } else {
                    PreferenceManager.getInstance(getContext()).setOptInChecked(false);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListeners();
    }

    /**
     * Runs from onActivityCreated, after onViewCreated, so every field bound in initVew is set
     * here.
     */
    private void initListeners() {
        mOptInLink.setOnClickListener(this);
        mTermsConditionsLink.setOnClickListener(this);
        mSignupImage.setOnClickListener(this);
        mEmailClearBtn.setOnClickListener(this);
        mFirstnameClearBtn.setOnClickListener(this);
        mLastnameClearBtn.setOnClickListener(this);
        mServiceProviderClearBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        getView().findViewById(R.id.signup_container).setOnClickListener(this);
        // Analytics stays null without a context, and each logging site checks for that.
        if(getContext() != null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        }
    }

    @Override
    public void onAttach(Context context) {
        // The cast to Activity sits outside the try, so a non-Activity context fails with its own
        // ClassCastException before the OnGoBack check.
        Activity activity = (Activity) context;
        try {
            mOnBackPressed = (OnGoBack) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
            throw new ClassCastException(activity.getLocalClassName() + " must implement SendSignUpButtonClickListener");
        }
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment holds no reference to the activity; the scope from
        // onCreate is closed here too.
        mOnBackPressed = null;
        Toothpick.closeScope(this);
    }

}
