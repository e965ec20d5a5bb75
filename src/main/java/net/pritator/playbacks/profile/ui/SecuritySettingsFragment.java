/*
 * Shows the security settings screen: a reset action with confirmation, a PIN auto-lock switch
 * with a timeout spinner, a fingerprint sensor switch and a touch ID switch. Views are bound in
 * onViewCreated and listeners are attached later in onActivityCreated. The spinner is set from the
 * stored auto-lock time during setup and again on each resume. Most user actions are not saved
 * here but passed to the host activity through OnButtonClickListener, and the affected switch is
 * then re-read from stored state. Demo accounts cannot use the PIN, auto-lock and sensor actions,
 * which stay dimmed and disabled for them.
 */
package net.pritator.playbacks.profile.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.ui.BaseFragment;
import net.pritator.playbacks.common.util.CommonUtil;
import net.pritator.playbacks.common.util.DialogUtil;
import net.pritator.playbacks.common.util.StringUtil;
import net.pritator.playbacks.login.ui.FingerprintSetup;
import net.pritator.playbacks.login.ui.PreferencesSettings;
import net.pritator.playbacks.profile.module.ProfileModule;

import toothpick.Scope;
import toothpick.Toothpick;

/**
 * Acts as its own click, checked-change, spinner-selection and hardware-check listener, so each
 * callback switches on the view id to find which control fired.
 */
public class SecuritySettingsFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, FingerprintSetup.OnHardwareDetected, AdapterView.OnItemSelectedListener {
    /*DECLARATION OF CLASS FIELDS*/
    private TextView mResetText, mResetPin, mPinLockText, mEnableAutoLockText, mAutoLockAfterText, mOfInactivityText,
            mEnableSensorText, mSecurityAutoLockText;
    /**
     * The touch ID switch writes to PreferenceManager directly on change, while the auto-lock and
     * sensor switches are reset to stored values after the host activity handles a tap.
     */
    private ToggleButton mTouchIDToggle, mEnableAutoLockTimer, mEnableSensorToggle;
    private Spinner mAutoLockSpinner;
    /**
     * Holds the auto_lock_timer_array labels; spinner positions are found by looking up the label
     * that getTimerValue returns, so that label must equal an array entry exactly.
     */
    private ArrayAdapter<String> dataAdapter;
    /**
     * Android Overridden methods
     */

    @Override
    public void onResume() {
        super.onResume();
        String timerTextValue = PreferenceManager.getInstance(getContext()).getAutoLockTime();
        String timerValue = getTimerValue(timerTextValue);
        // Re-applies the stored time on every return to the screen, so a value saved while the
        // fragment was paused is shown; it matches the stored position, so onItemSelected does not
        // start the PIN flow.
        mAutoLockSpinner.setSelection(dataAdapter.getPosition(timerValue));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opens a Toothpick scope keyed to this fragment and installs ProfileModule before
        // injecting; onDestroy closes the same scope.
        Scope profileScope = Toothpick.openScope(this);
        profileScope.installModules(new ProfileModule());
        Toothpick.inject(this, profileScope);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout id must be set before delegating to BaseFragment.onCreateView, which returns
        // the view.
        setLayout(R.layout.fragment_security_settings);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Getting views from xml and initializing the fields
     *
     * @param view: instance of the current view
     */
    private void initView(View view) {
        // Uses listeners held by BaseFragment to show the toolbar and hide the bottom bar;
        // onDestroy shows the bottom bar again.
        mAppBarContentListener.setToolbarVisibility(View.VISIBLE);
        mHomeWidgetListener.setBottomBarVisibility(View.GONE);
        mResetText = view.findViewById(R.id.reset_password_text);
        mResetPin = view.findViewById(R.id.reset_pin);
        mTouchIDToggle = view.findViewById(R.id.touchID_toggle);
        mAutoLockSpinner = view.findViewById(R.id.auto_lock_spinner);
        mEnableSensorText = view.findViewById(R.id.enable_sensor_txt);
        mEnableSensorToggle = view.findViewById(R.id.enable_sensor_lock_toggle);
        mEnableAutoLockText = view.findViewById(R.id.enable_auto_lock_txt);
        mSecurityAutoLockText = view.findViewById(R.id.security_auto_lock_text);
        mAutoLockAfterText = view.findViewById(R.id.auto_lock_txt1);
        mOfInactivityText = view.findViewById(R.id.auto_lock_txt2);
        mPinLockText = view.findViewById(R.id.pin_lock_txt);
        mEnableAutoLockTimer = view.findViewById(R.id.enable_auto_lock_toggle);
        // The closed spinner uses spinner_item_reminder, while the open list uses the platform
        // dropdown item set on the next line.
        dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item_reminder, getResources().getStringArray(R.array.auto_lock_timer_array));
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mAutoLockSpinner.setAdapter(dataAdapter);
        // Index 1 is a default without animation, replaced just below by the stored auto-lock
        // time.
        mAutoLockSpinner.setSelection(1, false);
        String timerTextValue = PreferenceManager.getInstance(getContext()).getAutoLockTime();
        String timerValue = getTimerValue(timerTextValue);
        mAutoLockSpinner.setSelection(dataAdapter.getPosition(timerValue));

        // Listener is attached after the initial selection so it is not triggered by it
        mAutoLockSpinner.post(new Runnable() {
            public void run() {
                mAutoLockSpinner.setOnItemSelectedListener(SecuritySettingsFragment.this);
            }
        });

        // The switch starts from the stored PIN-lock flag, set before any checked-change listener
        // exists; onActivityCreated then colors the views to match and forces it off for demo
        // accounts.
        mEnableAutoLockTimer.setChecked(PreferencesSettings.getIsPinLock(getActivity()));

        // Only the exact English label keeps 16sp; any other text gets 10sp, and the same rule
        // applies to the second label below.
        if (!mAutoLockAfterText.getText().equals("Auto lock after")){
            mAutoLockAfterText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }else {
            mAutoLockAfterText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }

        if (!mOfInactivityText.getText().equals("of inactivity")){
            mOfInactivityText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }else {
            mOfInactivityText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
    }

    /**
     * Maps a stored auto-lock time to the label from the current string resources so it can be
     * found in the adapter; each duration is accepted in either of two listed spellings after
     * trimming. For example, a stored " 10 minuten " trims to "10 minuten" and returns
     * getString(R.string.ten_min). A value outside the eight durations returns null.
     */
    private String getTimerValue(String timerTextValue) {
        String timerValue = null;
        switch (timerTextValue.trim()) {
            case "30 seconden":
            case "30 seconds":
                timerValue = getString(R.string.thirty_seconds);
                break;
            case "10 minuten":
            case "10 minutes":
                timerValue = getString(R.string.ten_min);
                break;
            case "20 minuten":
            case "20 minutes":
                timerValue = getString(R.string.twenty_min);
                break;
            case "30 minuten":
            case "30 minutes":
                timerValue = getString(R.string.thirty_min);
                break;
            case "1 uur":
            case "1 hour":
                timerValue = getString(R.string.one_hr);
                break;
            case "24 uur":
            case "24 hours":
                timerValue = getString(R.string.twenty_four_hrs);
                break;
            case "7 dagen":
            case "7 days":
                timerValue = getString(R.string.seven_days);
                break;
            case "28 dagen":
            case "28 days":
                timerValue = getString(R.string.twenty_eight_days);
                break;
        }

        return timerValue;
    }

    /**
     * Initialize on clicked and other listeners
     */
    private void initListeners() {
        // Called from onActivityCreated, after initView has set the switches. The auto-lock switch
        // gets both listeners: onClick forwards the tap to the host, and onCheckedChanged recolors
        // the views. The sensor switch gets only a click listener, and the touch ID switch only a
        // checked-change listener.
        mResetText.setOnClickListener(this);
        mResetPin.setOnClickListener(this);
        mTouchIDToggle.setOnCheckedChangeListener(this);
        mEnableAutoLockTimer.setOnCheckedChangeListener(this);
        mEnableAutoLockTimer.setOnClickListener(this);
        mEnableSensorToggle.setOnClickListener(this);
    }

    /**
     * @param context: context to be given
     * @purpose : on attaching the activity
     * it will be used for initializing the interface listener
     */
    @Override
    public void onAttach(Context context) {
        // The context must be an Activity that implements OnButtonClickListener; otherwise
        // attachment fails with a ClassCastException, and for the listener check that exception
        // names the activity.
        Activity activity = (Activity) context;
        try {
            mOnButtonClicked = (OnButtonClickListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
            throw new ClassCastException(activity.getLocalClassName() + " must implement OnButtonClickListener");
        }
        super.onAttach(context);
    }

    /**
     * @param view:               instance of current view to be given
     * @param savedInstanceState: saved state bundle
     * @purpose : for initializing the views
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound here, but listeners are attached in onActivityCreated after initView has
        // set the initial states.
        initView(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListeners();
        // Runs after initListeners, so restoring true fires onCheckedChanged, which checks the
        // hardware again; restoring false on an unchecked switch fires nothing.
        mTouchIDToggle.setChecked(PreferenceManager.getInstance(getActivity()).isTouchIDOn());

        // For a demo account with the flag set, setChecked(false) already fires onCheckedChanged
        // with false, which dims the views and disables the spinner before disableViewColor runs
        // again.
        if (mEnableAutoLockTimer.isChecked()) {
            if (!PreferenceManager.getInstance(getActivity()).getIsDemoAccount()) {
                enableViewColor();
                mAutoLockSpinner.setEnabled(true);
            } else {
                mEnableAutoLockTimer.setChecked(false);
                disableViewColor();
            }
        } else {
            disableViewColor();
            mAutoLockSpinner.setEnabled(false);
        }
    }

    /**
     * @purpose for displaying the alert message**/
    private void displayAlertMessage() {
        // Tells a demo user the option is unavailable and logs an analytics event whose name,
        // parameter key and value are all StringUtil.buildType followed by
        // Tap_DisabledSettingOptions.
        DialogUtil.showAlertDialogWithOneBtn(
                getActivity(),
                getString(R.string.app_name),
                getString(R.string.demo_user_access_message),
                getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );

        FirebaseAnalytics mFA = FirebaseAnalytics.getInstance(getContext());
        Bundle mBundle = new Bundle();
        mBundle.putString(StringUtil.buildType + "Tap_DisabledSettingOptions", StringUtil.buildType + "Tap_DisabledSettingOptions");
        mFA.logEvent(StringUtil.buildType + "Tap_DisabledSettingOptions", mBundle);
    }

    /**
     * @param v: instance of component in the view which has been clicked
     * @purpose for implementing the functionality to be performed when the
     * view in the fragment is clicked
     */
    @Override
    public void onClick(View v) {
        // For demo accounts, the PIN, auto-lock and sensor cases do nothing, so only the reset
        // text responds.
        switch (v.getId()) {
            case R.id.reset_password_text:
                displayResetAlertDialog();
                break;

            case R.id.reset_pin:
                if (!PreferenceManager.getInstance(getContext()).getIsDemoAccount()) {
                    mOnButtonClicked.OnPinSetButtonClick(mAutoLockSpinner.getSelectedItem().toString());
                }
                break;

            case R.id.enable_auto_lock_toggle:
                if (!PreferenceManager.getInstance(getContext()).getIsDemoAccount()) {
                    // When onClick runs, the switch has already flipped and onCheckedChanged has
                    // already run. After the host call, setChecked restores the stored PIN-lock
                    // flag, which fires onCheckedChanged again if the two differ.
                    mOnButtonClicked.OnAutoLockButtonClick(false, mAutoLockSpinner.getSelectedItem().toString(), false);
                    mEnableAutoLockTimer.setChecked(PreferencesSettings.getIsPinLock(getActivity()));
                }
                break;

            case R.id.enable_sensor_lock_toggle:
                if (!PreferenceManager.getInstance(getContext()).getIsDemoAccount()) {
                    // With fingerprint hardware, the host receives OnSensorSelected(true, label)
                    // and the switch is reset to the stored sensor status; without it, both the
                    // switch and the stored status become false and a dialog explains why.
                    if (isHardwareDetected()) {
                        displayPinCode(false, true);
                        mEnableSensorToggle.setChecked(PreferenceManager.getInstance(getContext()).getSensorToggleStatus());
                    } else {
                        mEnableSensorToggle.setChecked(false);
                        DialogUtil.showAlertDialogWithOneBtn(
                                getActivity(),
                                getString(R.string.app_name),
                                getString(R.string.fingerprint_not_supported),
                                getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }
                        );
                        PreferenceManager.getInstance(getActivity()).setSensorToggleStatus(false);
                    }
                }
                break;
        }
    }

    /**
     * Private method to be used for displaying the reset alert dialog
     */
    private void displayResetAlertDialog() {
        // Only OK reaches the host, through onResetButtonClick; Cancel just closes the dialog.
        DialogUtil.showAlertDialogWithTwoBtn(
                getActivity(),
                getString(R.string.reset_alert),
                getResources().getString(R.string.ok_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mOnButtonClicked.onResetButtonClick();
                    }
                },
                getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Starts the PIN flow only when the new position differs from the stored time's position,
        // so re-selecting the saved value does nothing. For example, if the stored time sits at
        // position 2 and the user picks 3, displayPinCode(true, false) passes the new label to the
        // host.
        if (position != dataAdapter.getPosition(getTimerValue(PreferenceManager.getInstance(getContext()).getAutoLockTime()))) {
            displayPinCode(true, false);
        }
    }

    /**
     * autoLockView true calls OnAutoLockButtonClick, and false calls OnSensorSelected; both
     * receive the currently selected spinner label.
     */
    private void displayPinCode(boolean autoLockView, boolean isEnableSensorToggle) {
        if (autoLockView) {
            mOnButtonClicked.OnAutoLockButtonClick(autoLockView, mAutoLockSpinner.getSelectedItem().toString(), isEnableSensorToggle);
        } else {
            mOnButtonClicked.OnSensorSelected(isEnableSensorToggle, mAutoLockSpinner.getSelectedItem().toString());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Restores full color and opacity to the auto-lock and sensor controls and enables the sensor
     * switch and reset PIN. It also reloads the sensor switch from its stored status; callers set
     * the spinner's enabled state.
     */
    private void enableViewColor() {
        mEnableAutoLockText.setTextColor(getResources().getColor(R.color.app_text_theme_colour));
        mEnableAutoLockTimer.setAlpha(1.0f);
        mAutoLockAfterText.setTextColor(getResources().getColor(R.color.app_text_theme_colour));
        mOfInactivityText.setTextColor(getResources().getColor(R.color.app_text_theme_colour));
        mAutoLockSpinner.setAlpha(1.0f);
        mSecurityAutoLockText.setTextColor(getResources().getColor(R.color.app_text_theme_colour));
        mPinLockText.setTextColor(getResources().getColor(R.color.settings_section_header));
        mEnableSensorText.setTextColor(getResources().getColor(R.color.app_text_theme_colour));
        mEnableSensorToggle.setAlpha(1.0f);
        mResetPin.setTextColor(getResources().getColor(R.color.color_azure));
        mEnableSensorToggle.setEnabled(true);
        mEnableSensorToggle.setChecked(PreferenceManager.getInstance(getActivity()).getSensorToggleStatus());
        mResetPin.setEnabled(true);
    }

    /**
     * Besides dimming the views, it turns the sensor switch off and saves false as its stored
     * status, so disabling auto-lock also clears the sensor setting.
     */
    private void disableViewColor() {
        mEnableAutoLockText.setTextColor(getResources().getColor(R.color.disabled_view_color));
        mEnableAutoLockTimer.setAlpha(0.3f);
        mAutoLockAfterText.setTextColor(getResources().getColor(R.color.disabled_view_color));
        mOfInactivityText.setTextColor(getResources().getColor(R.color.disabled_view_color));
        mAutoLockSpinner.setAlpha(0.3f);
        mSecurityAutoLockText.setTextColor(getResources().getColor(R.color.disabled_view_color));
        mPinLockText.setTextColor(getResources().getColor(R.color.disabled_view_color));
        mEnableSensorText.setTextColor(getResources().getColor(R.color.disabled_view_color));
        mEnableSensorToggle.setAlpha(0.3f);
        mEnableSensorToggle.setChecked(false);
        mEnableSensorToggle.setEnabled(false);
        PreferenceManager.getInstance(getActivity()).setSensorToggleStatus(false);
        mResetPin.setTextColor(getResources().getColor(R.color.disabled_view_color));
        mResetPin.setEnabled(false);
    }

    /**
     * @param compoundButton: switch instance which has been clicked
     * @param state:          state of the switch
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
        switch (compoundButton.getId()) {
            case R.id.touchID_toggle:
                // Only turning the switch on checks the hardware. Without hardware,
                // setChecked(false) re-enters this method with false, which clears the touch ID
                // data before the dialog appears, and false is stored again afterwards.
                if (state) {
                    if (isHardwareDetected()) {
                        PreferenceManager.getInstance(getActivity()).setTouchIDToggleButton(state);
                    } else {
                        mTouchIDToggle.setChecked(false);
                        DialogUtil.showAlertDialogWithOneBtn(
                                getActivity(),
                                getString(R.string.app_name),
                                getString(R.string.fingerprint_hardware_not_detected),
                                getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }
                        );
                        PreferenceManager.getInstance(getActivity()).setTouchIDToggleButton(false);
                    }
                }
                // Runs for both states but acts only on false, so the outer call made with true
                // leaves the cleared data alone.
                clearTouchIDSettings(state);
                break;

            case R.id.enable_auto_lock_toggle:
                // A demo account cannot turn auto-lock on. setChecked(false) re-enters here with
                // false and disables the views, then they are disabled again, the alert is shown
                // and the spinner stays off.
                if (state) {
                    if (!PreferenceManager.getInstance(getActivity()).getIsDemoAccount()) {
                        enableViewColor();
                        mAutoLockSpinner.setEnabled(true);
                    } else {
                        mEnableAutoLockTimer.setChecked(false);
                        disableViewColor();
                        displayAlertMessage();
                        mAutoLockSpinner.setEnabled(false);
                    }
                } else {
                    disableViewColor();
                    mAutoLockSpinner.setEnabled(false);
                }
                break;
        }
    }

    /**
     * Interface implementation methods
     */

    @Override
    public boolean isHardwareDetected() {
        // Returns true only on API 23 or later, with an attached activity, USE_FINGERPRINT granted
        // and a FingerprintManager available, and only if that manager reports hardware; in every
        // other case it returns false.
        boolean isHardwareSupported = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager = null;
            if (getActivity() != null) {
                fingerprintManager = (FingerprintManager) getActivity().getSystemService(Context.FINGERPRINT_SERVICE);
            }
            if (getActivity() != null && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED && fingerprintManager != null) {
                isHardwareSupported = fingerprintManager.isHardwareDetected();
            }
        }
        return isHardwareSupported;
    }

    /**
     * @param touchIDFlag: selection state of ToucID switch
     * @purpose: To clear all the related data If ToucID switch
     * is turned off
     */
    private void clearTouchIDSettings(boolean touchIDFlag) {
        // Turning touch ID off resets the skip and setup flags, sets the first-download setup flag
        // to true and stores null for both username and password.
        if (!touchIDFlag) {
            PreferenceManager.getInstance(getContext()).setSkipButtonPressed(false);
            PreferenceManager.getInstance(getContext()).setSetupScreenFirstDownloadFlag(true);
            PreferenceManager.getInstance(getContext()).setSetupScreenFlag(false);
            PreferenceManager.getInstance(getContext()).setTouchIDToggleButton(false);
            PreferenceManager.getInstance(getContext()).setUsername(null);
            PreferenceManager.getInstance(getContext()).setPassword(null);
        }
    }

    /* SECTION FOR INITIALIZING THE INTERFACE CALLBACK OBJECTS */
    private OnButtonClickListener mOnButtonClicked;

    /**
     * @purpose: interface to be used for communicating with the host activity
     * to perform operations
     */
    public interface OnButtonClickListener {
        void onResetButtonClick();

        /**
         * Receives the selected spinner label when the reset PIN text is tapped.
         */
        void OnPinSetButtonClick(String timerTextValue);

        /**
         * isSelect is true when called from a spinner change and false from an auto-lock switch
         * tap; both callers here pass false for isEnableSensorToggle.
         */
        void OnAutoLockButtonClick(boolean isSelect, String timerTextValue, boolean isEnableSensorToggle);

        /**
         * Called from a sensor switch tap when hardware is present, with isEnableSensorToggle true
         * and the spinner label.
         */
        void OnSensorSelected(boolean isEnableSensorToggle, String timerTextValue);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes setup from earlier callbacks: it shows the bottom bar that initView hid and
        // closes the scope opened in onCreate.
        CommonUtil.hideKeyboard(getActivity());
        mHomeWidgetListener.setBottomBarVisibility(View.VISIBLE);
        Toothpick.closeScope(this);
    }
}
