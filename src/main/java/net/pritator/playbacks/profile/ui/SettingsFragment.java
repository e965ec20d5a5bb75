/*
 * Drives a settings screen: it binds views from a layout, fills them from stored preferences and
 * from a device-settings request, and writes each toggle change back to preferences or, for push
 * toggles, to the server through the presenter. Control runs from onCreate (injection and
 * presenter wiring) through onViewCreated and onActivityCreated (view binding, demo dimming, click
 * listeners, initial values, settings request) to the presenter callbacks. Those callbacks set the
 * server-backed toggles and only then attach the checked-change listeners, so earlier programmatic
 * changes are never written back. Contact access goes through a runtime permission request or a
 * dialog that opens the system app settings, and both answers feed the phonebook toggle and two
 * preference flags. onDetach resets the push permission state, cancels pending requests and closes
 * the injection scope.
 */
package net.pritator.playbacks.profile.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.ui.BaseFragment;
import net.pritator.playbacks.common.util.Constants;
import net.pritator.playbacks.common.util.DialogUtil;
import net.pritator.playbacks.common.util.PermissionUtil;
import net.pritator.playbacks.common.util.StringUtil;
import net.pritator.playbacks.profile.dto.DeviceSettingsDTO;
import net.pritator.playbacks.profile.module.ProfileModule;
import net.pritator.playbacks.profile.presenter.SettingsPresenter;

import toothpick.Scope;
import toothpick.Toothpick;

/**
 * Settings screen. It shows the push, phonebook, tutorial and upload toggles, region, language and
 * version, and hands navigation to the host activity through OnButtonClickListener. Push toggles
 * are synced with the server through SettingsPresenter; the other values live in
 * PreferenceManager.
 */
public class SettingsFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SettingsView,
        Constants.PushNotificationKeys, Constants.PreferenceKeys, Model.OnLanguageSelectionListener

{
    private TextView mRegion;
    private TextView mLanguage;
    private TextView mLogOut;
    private TextView mListText;
    private TextView mRegionText;
    private TextView mKeepText;
    private TextView mPhonebookText;
    private TextView mStandardCallText;
    private TextView mVersion;
    private TextView mLanguageText;
    private ImageView mRegionSelector;
    private ImageView mLanguageSelector;
    private ToggleButton mTouchIDToggle;
    private ToggleButton mKeepCallToggle;
    private ToggleButton mStandardCallToggle;
    private ToggleButton mUploadToggle;
    private ToggleButton mTutorialToggle;
    private ToggleButton mPhonebookToggle;
    private TextView mUploadToggleText;
    private TextView mSecuritySettings;

    private ImageView mListButton;
    private RelativeLayout mListTab;
    private RelativeLayout mRegionSelectionTab;
    private RelativeLayout mLanguageSelectionTab;
    /**
     * Host activity captured in onAttach; navigation taps, the logout confirmation and phonebook
     * changes are reported through it.
     */
    private OnButtonClickListener mOnButtonClicked;

    /**
     * Filled by Toothpick.inject in onCreate from the scope that installs ProfileModule, so it is
     * null before onCreate; it is released in onDetach through onDestroy and closeScope.
     */
    @Inject
    SettingsPresenter mSettingsPresenter;


    /**
     * Assigned only in onViewCreated and only when a context is available; displayAlertMessage
     * uses it to log taps on options blocked for demo accounts.
     */
    private FirebaseAnalytics firebaseAnalytics;
    // Static Permission
    private static final int REQUEST_CONTACTS = 1;
    /**
     * Two distinct request codes keep the two contact paths apart: REQUEST_CONTACTS returns
     * through onRequestPermissionsResult after the system dialog, RESULT_CONTACTS through
     * onActivityResult after the user comes back from the app details settings screen.
     */
    private static final int RESULT_CONTACTS = 6;
    /**
     * Single-permission array passed to requestPermissions; the grant results for it are checked
     * with PermissionUtil.verifyPermissions.
     */
    private static String[] PERMISSIONS_CONTACT = {Manifest.permission.READ_CONTACTS};

    /**
     * Callbacks the host activity must implement, which onAttach enforces; screen-name and URL
     * arguments are resource strings resolved in onClick.
     */
    public interface OnButtonClickListener {
        void onLogOutButtonClick();

        void onRegionButtonClicked();

        void onLanguageButtonClicked();

        void onBlacklistWhitelistButtonClicked();

        void onMeetingRecorderOptionsButtonClicked();

        void onSecuritySettingsButtonClicked();

        void onTutorialButtonClicked(String mScreenName);

        void onContactPermissionButtonClicked();

        void onGeneralButtonClicked(String mScreenName, String mUrl);
    }

    /**
     * @param context shows activity on which context fragment is attached
     */
    @Override
    public void onAttach(Context context) {

        // The cast runs before super.onAttach, so a host that does not implement
        // OnButtonClickListener fails here with a message naming the activity class, not later on
        // the first button tap.
        final Activity activity = (Activity) context;
        try {

            mOnButtonClicked = (OnButtonClickListener) activity;
        } catch (
                final ClassCastException e) {
            e.printStackTrace();

            throw new ClassCastException(activity.getLocalClassName() + " must implement OnButtonClickListener");
        }
        super.onAttach(context);
    }

    /**
     * @param menu     shows action menu
     * @param inflater inflates view in appbar
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing removes any items added by the superclass or the host, so this screen shows no
        // action items; this callback is reached because onActivityCreated calls
        // setHasOptionsMenu(true).
        menu.clear();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The scope is keyed on this fragment instance and closed in onDetach; the module
        // installed here supplies the injected presenter.
        final Scope scope = Toothpick.openScope(this);
        scope.installModules(new ProfileModule());
        Toothpick.inject(this, scope);
        // Registers this fragment so the presenter can answer with onGettingDeviceSettingSuccess
        // or onGettingDeviceSettingError.
        mSettingsPresenter.setView(this);

        // The identity string tags every presenter request made here, and onDetach passes the same
        // tag to cancelRequest.
        mRequestTag = this.toString();
        // Registers for language lookups; the callback this listener provides is getLanguage
        // below.
        Model.getInstance().setLanguageSelectionListener(this);
    }

    /**
     * Accepts a language name in either English or Dutch spelling and returns it from the current
     * resources, so "Dutch" and "Nederlands" both yield R.string.dutch; any other name returns
     * null.
     */
    @Override
    public String getLanguage(String str) {
        switch (str) {
            case "English":
                return getResources().getString(R.string.english);
            case "Dutch":
                return getResources().getString(R.string.dutch);
            case "Engels":
                return getResources().getString(R.string.english);
            case "Nederlands":
                return getResources().getString(R.string.dutch);
            default:
                return null;
        }
    }


    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // The layout is set before super.onCreateView is called, and the view that call returns
        // becomes the fragment's view.
        setLayout(R.layout.fragment_setting);
        // Shows the toolbar and bottom bar and hides the search and filter buttons, so this
        // screen's app bar is set each time its view is created.
        mAppBarContentListener.setSearchButtonVisibility(View.GONE);
        mAppBarContentListener.setFilterButtonVisibility(View.GONE);
        mAppBarContentListener.setToolbarVisibility(View.VISIBLE);
        mHomeWidgetListener.setBottomBarVisibility(View.VISIBLE);
        mAppBarContentListener.setTagSearchToolbarVisibility(View.GONE, View.VISIBLE, null);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run first: the demo dimming below and everything in onActivityCreated read the
        // fields bound here.
        initView(view);

        if (getContext() != null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        }
        // Demo accounts get the push and upload toggles unchecked and dimmed to 30% opacity and
        // the list, phonebook, region and language rows greyed; the views stay clickable, and
        // onClick and onCheckedChanged show the demo alert instead of acting.
        if (PreferenceManager.getInstance(getContext()).getIsDemoAccount()) {
            mKeepCallToggle.setChecked(false);
            mKeepCallToggle.setAlpha((float) 0.3);
            mKeepText.setTextColor(getResources().getColor(R.color.disabled_view_color));
            mStandardCallToggle.setChecked(false);
            mStandardCallToggle.setAlpha((float) 0.3);
            mStandardCallText.setTextColor(getResources().getColor(R.color.disabled_view_color));
            mUploadToggle.setChecked(false);
            mUploadToggle.setAlpha((float) 0.3);
            mUploadToggleText.setTextColor(getResources().getColor(R.color.disabled_view_color));
            mListText.setTextColor(getResources().getColor(R.color.disabled_view_color));
            mListButton.setColorFilter(getResources().getColor(R.color.disabled_view_color));
            mPhonebookText.setTextColor(getResources().getColor(R.color.disabled_view_color));
            mPhonebookToggle.setAlpha((float) 0.3);
            mRegion.setTextColor(getResources().getColor(R.color.disabled_view_color));
            mRegionText.setTextColor(getResources().getColor(R.color.disabled_view_color));
            mRegionSelector.setColorFilter(getResources().getColor(R.color.disabled_view_color));
            mLanguage.setTextColor(getResources().getColor(R.color.disabled_view_color));
            mLanguageText.setTextColor(getResources().getColor(R.color.disabled_view_color));
            mLanguageSelector.setColorFilter(getResources().getColor(R.color.disabled_view_color));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Binds every view field used later; listeners are attached separately in initListeners and
     * initCheckListeners.
     */
    private void initView(final View view) {
        mLogOut = view.findViewById(R.id.logout_text);
        mSecuritySettings = view.findViewById(R.id.security_settings_text);
        mRegionText = view.findViewById(R.id.region_name);
        mLanguageText = view.findViewById(R.id.language_name);
        mKeepText = view.findViewById(R.id.keep_call_playback_txt);
        mKeepCallToggle = view.findViewById(R.id.keep_call_playback_toggle);
        mStandardCallToggle = view.findViewById(R.id.standard_call_toggle);
        mUploadToggleText = view.findViewById(R.id.push_recorder_upload_txt);
        mUploadToggle = view.findViewById(R.id.push_recorder_upload_toggle);
        mTutorialToggle = view.findViewById(R.id.onboard_tutorial_toggle);

        mStandardCallText = view.findViewById(R.id.keep_call_recording_txt);
        mVersion = view.findViewById(R.id.version_txt);
        mPhonebookToggle = view.findViewById(R.id.phonebook_toggle);
        mListTab = view.findViewById(R.id.whitelist_blacklist_tab);
        mListText = view.findViewById(R.id.whitelist_blacklist_txt);
        mListButton = view.findViewById(R.id.white_black_list_selection_indicator);
        mPhonebookText = view.findViewById(R.id.phonebook_txt);
        mRegion = view.findViewById(R.id.region);
        mLanguage = view.findViewById(R.id.language);
        mRegionSelector = view.findViewById(R.id.region_selection_indicator);
        mRegionSelectionTab = view.findViewById(R.id.region_selection_layout);
        mLanguageSelector = view.findViewById(R.id.language_selection_indicator);
        mLanguageSelectionTab = view.findViewById(R.id.language_selection_layout);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // Click listeners and the stored push state are applied before the settings request, while
        // check listeners are still detached.
        initListeners();
        // The progress bar stays visible until one of the device-settings callbacks hides it.
        showProgressBar();

        String mCurrentVersionName = null;
        // The stored region is an English key that getRegionString turns into the localized label.
        final String mRegionName = PreferenceManager.getInstance(getActivity()).getUserRegion();
        mRegionText.setText(getRegionString(mRegionName));

        PackageManager manager = getActivity().getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        mCurrentVersionName = info.versionName;
        // The label is the version string resource followed directly by the package versionName.
        mVersion.setText(getString(R.string.version) + mCurrentVersionName);

        // Asynchronous fetch; the push toggles receive their real state and their check listeners
        // only in the presenter callbacks.
        mSettingsPresenter.getDeviceSettings(getActivity(), mRequestTag);

        String languageShortcut = PreferenceManager.getInstance(getActivity()).getUserLanguage();
        // When the app preference store has no language yet, it falls back to the default
        // SharedPreferences key and copies the value back, so later reads go through
        // PreferenceManager alone.
        if (languageShortcut == null) {
            final SharedPreferences sharedPreferences = android.preference.PreferenceManager.getDefaultSharedPreferences(getContext());
            languageShortcut = sharedPreferences.getString("net.pritator.playbacks.user_language", null);
            PreferenceManager.getInstance(getActivity()).setUserLanguage(languageShortcut);
        }
        mLanguageText.setText(getLanguage(languageShortcut));

        // These setChecked calls run before initCheckListeners, so restoring stored state does not
        // trigger onCheckedChanged and write it back.
        mTutorialToggle.setChecked(PreferenceManager.getInstance(getActivity()).getTutorialButtonStatus());
        mUploadToggle.setChecked(PreferenceManager.getInstance(getActivity()).getMeetingRecorderUploadStatus());

        // Text size follows the rendered label: 16sp when it equals the English literal, 14sp
        // otherwise, so a translated label gets 14sp. The two labels below follow the same rule.
        if (!(mKeepText.getText().equals("Push: Keep call for Playback")))
            mKeepText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        else mKeepText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        if (!(mStandardCallText.getText().equals("Push: New standard calls")))
            mStandardCallText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        else mStandardCallText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mPhonebookToggle.setChecked(PreferenceManager.getInstance(getActivity()).isContactPermission());
        if (!(mUploadToggleText.getText().equals("Push: Meeting Recorder Upload")))
            mUploadToggleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        else mUploadToggleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Coming back from app settings does not call onRequestPermissionsResult, so the live
        // permission is checked here and the result code is ignored. On grant, checking the toggle
        // with its listener attached also runs onCheckedChanged, which stores the flag and
        // notifies the host.
        if (requestCode == RESULT_CONTACTS) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                PreferenceManager.getInstance(getContext()).setIsContactPermission(true);
                PreferenceManager.getInstance(getActivity()).setIsGrantedPermissionFlag(true);
                mPhonebookToggle.setClickable(true);
                mPhonebookToggle.setEnabled(true);
                mPhonebookToggle.setChecked(true);
            }
        }
    }

    /**
     * Decides how to ask for contacts: system dialog, settings dialog, or just recording that
     * access is already granted.
     */
    public void contactPermission() {
        // Check if the Contacts permission is already available.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            // With neither stored flag set, the system permission dialog is shown and answered in
            // onRequestPermissionsResult; otherwise both flags are cleared and showContactToast
            // offers the app details settings screen.
            if (!PreferenceManager.getInstance(getContext()).isContactPermission() && !PreferenceManager.getInstance(getContext()).isGrantedPermission()) {
                requestContactsPermissions();
                PreferenceManager.getInstance(getContext()).setIsContactPermission(false);
            } else {
                PreferenceManager.getInstance(getActivity()).setIsGrantedPermissionFlag(false);
                PreferenceManager.getInstance(getActivity()).setIsContactPermission(false);
                PreferenceManager.getInstance(getActivity()).setIsGrantedPermissionFlag(false);
                shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS);
                showContactToast(false);
            }
        } else {
            // Contact permissions have been granted.
            PreferenceManager.getInstance(getActivity()).setIsGrantedPermissionFlag(true);
        }

    }

    private void showContactToast(boolean isShow) {
        // Two-button dialog: Settings opens the system details page for this app and waits for its
        // return under RESULT_CONTACTS; OK only closes it.
        DialogUtil.showAlertDialogWithTitle(getContext(), getString(R.string.contacts_access_title), getString(R.string.contacts_access_msg), getString(R.string.settings), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                Intent i = new Intent();
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package" scheme URI with this package name points the settings intent at
                // this app's own details page.
                i.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                startActivityForResult(i, RESULT_CONTACTS);
            }
        }, getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Requests the contacts permission.
     */
    private void requestContactsPermissions() {
        // Fragment.requestPermissions sends the answer to this fragment's
        // onRequestPermissionsResult, not only to the activity.
        requestPermissions(PERMISSIONS_CONTACT, REQUEST_CONTACTS);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        if (requestCode == REQUEST_CONTACTS) {
            if (PermissionUtil.verifyPermissions(grantResults)) {
                // The listener is detached while checking the toggle, so onCheckedChanged does not
                // re-run the phonebook branch; both stored flags are then set true.
                mPhonebookToggle.setOnCheckedChangeListener(null);
                mPhonebookToggle.setChecked(true);
                mPhonebookToggle.setOnCheckedChangeListener(this);
                PreferenceManager.getInstance(getContext()).setIsContactPermission(true);
                PreferenceManager.getInstance(getActivity()).setIsGrantedPermissionFlag(true);
            } else {
                // On denial the toggle is re-enabled and unchecked, the granted flag is cleared,
                // and the settings dialog offers a way to grant access manually.
                mPhonebookToggle.setEnabled(true);
                mPhonebookToggle.setChecked(false);
                PreferenceManager.getInstance(getActivity()).setIsGrantedPermissionFlag(false);
                boolean showRationale = shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS);
                showContactToast(showRationale);
            }
        }
    }

    /**
     * Maps stored English region names to localized labels; for example "UK/Europe" gives
     * uk_region while "Great Britain" gives uk1_region, and an unrecognised name returns null.
     */
    private String getRegionString(final String mRegionName) {
        switch (mRegionName) {
            case "Canada":
                return getString(R.string.ca_region);

            case "Development":
                return getString(R.string.dev_region);

            case "UK/Europe":
                return getString(R.string.uk_region);

            case "Europe":
                return getString(R.string.eu_region);

            case "Australia":
                return getString(R.string.australia_region);

            case "USA":
                return getString(R.string.usa_region);

            case "Japan":
                return getString(R.string.japan_region);

            case "Sandbox/Lab":
                return getString(R.string.sandbox_region);

            case "Singapore":
                return getString(R.string.singapore_region);

            case "User Acceptance Testing":
                return getString(R.string.uat_region);

            case "Great Britain":
                return getString(R.string.uk1_region);

            default:
                return null;
        }
    }

    /**
     * Attaches click listeners to the rows, then applies any stored push choice: 1 (set when Allow
     * is tapped in requestNotificationPermission) checks all three push toggles and sends true for
     * both push keys, 2 (set on Deny) clears them and sends false, and 0 (set in onDetach) leaves
     * them to the server response.
     */
    private void initListeners() {
        mLogOut.setOnClickListener(this);
        mSecuritySettings.setOnClickListener(this);
        final View view = getView();
        view.findViewById(R.id.about_pritator).setOnClickListener(this);
        view.findViewById(R.id.privacy_policy).setOnClickListener(this);
        view.findViewById(R.id.terms_conditions).setOnClickListener(this);
        view.findViewById(R.id.region_selection_layout).setOnClickListener(this);
        view.findViewById(R.id.language_selection_layout).setOnClickListener(this);
        view.findViewById(R.id.whitelist_blacklist_tab).setOnClickListener(this);
        view.findViewById(R.id.meeting_recorder_tab).setOnClickListener(this);
        view.findViewById(R.id.tutorials_tab).setOnClickListener(this);

        if (PreferenceManager.getInstance(getActivity()).getAllowPermissionToPushNotification() == 1) {
            final Map<String, Boolean> mDeviceSetting = new HashMap<>();
            mDeviceSetting.put("push_keep_for_playback", true);
            mDeviceSetting.put("push_new_standard_recording", true);
            // Check listeners are not attached yet, so these setChecked calls do not reach
            // onCheckedChanged.
            mKeepCallToggle.setChecked(true);
            mStandardCallToggle.setChecked(true);
            mUploadToggle.setChecked(true);
            mSettingsPresenter.setDeviceSettings(getActivity(), mRequestTag, mDeviceSetting);
        } else if (PreferenceManager.getInstance(getActivity()).
                getAllowPermissionToPushNotification() == 2) {
            final Map<String, Boolean> mDeviceSetting = new HashMap<>();
            mDeviceSetting.put("push_keep_for_playback", false);
            mDeviceSetting.put("push_new_standard_recording", false);
            mKeepCallToggle.setChecked(false);
            mStandardCallToggle.setChecked(false);
            mUploadToggle.setChecked(false);
            mSettingsPresenter.setDeviceSettings(getActivity(), mRequestTag, mDeviceSetting);
        }
    }

    /**
     * Called only from the device-settings callbacks, so no toggle handler runs until the server
     * state has been applied.
     */
    private void initCheckListeners() {
        mKeepCallToggle.setOnCheckedChangeListener(this);
        mStandardCallToggle.setOnCheckedChangeListener(this);
        mUploadToggle.setOnCheckedChangeListener(this);
        mTutorialToggle.setOnCheckedChangeListener(this);
        mPhonebookToggle.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(final View view) {
        // Info rows pass their title and URL resources to the host; region, language and list rows
        // show the demo alert for demo accounts instead of navigating.
        switch (view.getId()) {
            case R.id.logout_text:
                displayLogOutAlertDialog();
                break;
            case R.id.about_pritator:
                mOnButtonClicked.onGeneralButtonClicked(getString(R.string.about_pritator), getString(R.string.about_pritator_url));
                break;
            case R.id.terms_conditions:
                mOnButtonClicked.onGeneralButtonClicked(getString(R.string.terms_conditions), getString(R.string.terms_and_condition_url));
                break;
            case R.id.privacy_policy:
                mOnButtonClicked.onGeneralButtonClicked(getString(R.string.privacy_policy), getString(R.string.privacy_settings_url));
                break;
            case R.id.region_selection_layout:
                if (PreferenceManager.getInstance(getContext()).getIsDemoAccount()) {
                    displayAlertMessage();
                } else
                    mOnButtonClicked.onRegionButtonClicked();
                break;
            case R.id.language_selection_layout:
                if (PreferenceManager.getInstance(getContext()).getIsDemoAccount()) {
                    displayAlertMessage();
                } else
                    mOnButtonClicked.onLanguageButtonClicked();
                break;
            case R.id.whitelist_blacklist_tab:
                if (PreferenceManager.getInstance(getContext()).getIsDemoAccount()) {
                    displayAlertMessage();
                } else
                    mOnButtonClicked.onBlacklistWhitelistButtonClicked();
                break;
            case R.id.meeting_recorder_tab:
                mOnButtonClicked.onMeetingRecorderOptionsButtonClicked();
                break;
            case R.id.security_settings_text:
                mOnButtonClicked.onSecuritySettingsButtonClicked();
                break;
            case R.id.tutorials_tab:
                mOnButtonClicked.onTutorialButtonClicked(getString(R.string.tutorial));
                break;
        }
    }

    /**
     * @see DialogUtil
     */
    private void displayLogOutAlertDialog() {
        // Confirmation dialog: OK dismisses and then asks the host to log out, Cancel only
        // dismisses.
        DialogUtil.showAlertDialogWithTwoBtn(getActivity(), getString(R.string.log_out_alert), getResources().getString(R.string.ok_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mOnButtonClicked.onLogOutButtonClick();

            }
        }, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    private void displayAlertMessage() {
        // Shows the demo-access message, then logs an analytics event whose name and single
        // parameter both carry the StringUtil.buildType prefix.
        DialogUtil.showAlertDialogWithOneBtn(getActivity(), getString(R.string.app_name), getString(R.string.demo_user_access_message), getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        final Bundle bundle = new Bundle();
        bundle.putString(StringUtil.buildType + "Tap_DisabledSettingOptions", StringUtil.buildType + "Tap_DisabledSettingOptions");
        firebaseAnalytics.logEvent(StringUtil.buildType + "Tap_DisabledSettingOptions", bundle);

    }

    /**
     * Asks whether push notifications may be used before enabling the given toggle; the dialog
     * cannot be cancelled, so Allow or Deny must be chosen.
     */
    private void requestNotificationPermission(final ToggleButton mToggleButton) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setTitle(R.string.notification_grant_title);
        builder.setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Allow records the grant and state 1; the toggle was already switched on by the
                // user, so its current isChecked is what gets stored or sent.
                PreferenceManager.getInstance(getActivity()).setPushNotificationGranted(true);
                final Map<String, Boolean> mDeviceSetting = new HashMap<>();

                PreferenceManager.getInstance(getActivity()).setAllowPermissionToPushNotification(1);
                // The upload toggle is stored locally only, while either push toggle sends both
                // push keys to the server.
                if (mToggleButton == mUploadToggle) {
                    PreferenceManager.getInstance(getActivity()).setMeetingRecorderUploadStatus(mUploadToggle.isChecked());
                } else {
                    mDeviceSetting.put("push_keep_for_playback", mKeepCallToggle.isChecked());
                    mDeviceSetting.put("push_new_standard_recording", mStandardCallToggle.isChecked());
                    mSettingsPresenter.setDeviceSettings(getActivity(), mRequestTag, mDeviceSetting);
                }

            }
        });
        builder.setNegativeButton(R.string.deny, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

                // Deny unchecks the toggle that asked; its listener is attached, so
                // onCheckedChanged runs with false and takes the save path, storing false for
                // upload or sending the push pair to the server. State 2 is stored afterwards.
                if (mToggleButton == mUploadToggle) {
                    mUploadToggle.setChecked(false);
                } else if (mToggleButton == mStandardCallToggle) {
                    mStandardCallToggle.setChecked(false);
                } else if (mToggleButton == mKeepCallToggle) {
                    mKeepCallToggle.setChecked(false);
                }

                PreferenceManager.getInstance(getActivity()).setAllowPermissionToPushNotification(2);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        // The buttons are styled after show because AlertDialog.getButton returns null until the
        // dialog has been created.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.blue));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.blue));
    }


    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.onboard_tutorial_toggle:
                // The tutorial toggle writes both the tutorial status and the onboarding flag with
                // the same value.
                PreferenceManager.getInstance(getActivity()).setTutorialButtonStatus(isChecked);
                PreferenceManager.getInstance(getActivity()).setOnboardScreenFlag(isChecked);
                break;
            case R.id.push_recorder_upload_toggle:
                if (PreferenceManager.getInstance(getContext()).getIsDemoAccount()) {
                    mUploadToggle.setChecked(false);
                    displayAlertMessage();
                } else {
                    // Enabling without a recorded notification grant opens the permission dialog
                    // first; disabling, or enabling after the grant, is applied at once.
                    if (isChecked && !PreferenceManager.getInstance(getActivity()).getPushNotificationGranted()) {
                        requestNotificationPermission(mUploadToggle);
                    } else {
                        PreferenceManager.getInstance(getActivity()).setMeetingRecorderUploadStatus(isChecked);
                    }
                }
                break;
            case R.id.keep_call_playback_toggle:
                if (PreferenceManager.getInstance(getContext()).getIsDemoAccount()) {
                    mKeepCallToggle.setChecked(false);
                    displayAlertMessage();
                } else {
                    if (isChecked && !PreferenceManager.getInstance(getActivity()).getPushNotificationGranted()) {
                        requestNotificationPermission(mKeepCallToggle);
                    } else {
                        // Each push change sends both keys, reading the other from its toggle;
                        // turning keep-call on while standard is off sends keep true and standard
                        // false.
                        final Map<String, Boolean> mDeviceSetting = new HashMap<>();

                        mDeviceSetting.put("push_keep_for_playback", isChecked);
                        mDeviceSetting.put("push_new_standard_recording", mStandardCallToggle.isChecked());
                        mSettingsPresenter.setDeviceSettings(getActivity(), mRequestTag, mDeviceSetting);
                    }
                }
                break;
            case R.id.standard_call_toggle:
                if (PreferenceManager.getInstance(getContext()).getIsDemoAccount()) {
                    mStandardCallToggle.setChecked(false);
                    displayAlertMessage();
                } else {
                    if (isChecked && !PreferenceManager.getInstance(getActivity()).getPushNotificationGranted()) {
                        requestNotificationPermission(mStandardCallToggle);
                    } else {
                        final Map<String, Boolean> mDeviceSetting = new HashMap<>();

                        mDeviceSetting.put("push_new_standard_recording", isChecked);
                        mDeviceSetting.put("push_keep_for_playback", mKeepCallToggle.isChecked());
                        mSettingsPresenter.setDeviceSettings(getActivity(), mRequestTag, mDeviceSetting);
                    }
                }
                break;
            case R.id.phonebook_toggle:
                if (PreferenceManager.getInstance(getContext()).getIsDemoAccount()) {
                    // Demo accounts get the toggle reset to the stored permission flag instead of
                    // the user's choice.
                    mPhonebookToggle.setChecked(PreferenceManager.getInstance(getActivity()).isContactPermission());
                    displayAlertMessage();
                } else {

                    Log.d("isChecked", isChecked + "  " +
                            PreferenceManager.getInstance(getActivity()).getContactAccessGranted() +
                            " " + PreferenceManager.getInstance(getActivity()).isContactPermission());
                    // First-time path: turning the toggle on with neither flag set starts
                    // contactPermission and silently unchecks it; it becomes checked only when a
                    // grant arrives.
                    if (isChecked && !PreferenceManager.getInstance(getActivity()).getContactAccessGranted() && !PreferenceManager.getInstance(getActivity()).isContactPermission()) {
                        contactPermission();
                        mPhonebookToggle.setOnCheckedChangeListener(null);
                        mPhonebookToggle.setChecked(false);
                        mPhonebookToggle.setOnCheckedChangeListener(this);
                    } else {
                        // With both stored flags false the toggle is unchecked and the settings
                        // dialog shown; otherwise the choice is stored and the host is notified.
                        if (!PreferenceManager.getInstance(getActivity()).isContactPermission() && !PreferenceManager.getInstance(getActivity()).isGrantedPermission()) {
                            mPhonebookToggle.setChecked(false);
                            PreferenceManager.getInstance(getActivity()).setIsGrantedPermissionFlag(false);
                            showContactToast(false);

                        } else {
                            PreferenceManager.getInstance(getActivity()).setIsContactPermission(isChecked);
                            mOnButtonClicked.onContactPermissionButtonClicked();
                        }
                    }
                }
                // Runs after every phonebook event, demo included, so on later toggles the
                // first-time path above is skipped and the outcome depends on the two stored
                // permission flags.
                PreferenceManager.getInstance(this.getActivity()).setContactAccessGranted(true);
                break;
        }
    }

    /**
     * Sets the keep-call toggle from a server value with its listener detached, so the change is
     * not sent back; demo accounts always get it unchecked.
     */
    private void setAllToggleButtonStatus(final boolean isPushNotificationAllowed) {
        if (PreferenceManager.getInstance(getContext()).getIsDemoAccount())
            mKeepCallToggle.setChecked(false);
        else {
            mKeepCallToggle.setOnCheckedChangeListener(null);
            mKeepCallToggle.setChecked(isPushNotificationAllowed);
            mKeepCallToggle.setOnCheckedChangeListener(this);
        }

    }

    /**
     * Same rule as setAllToggleButtonStatus, applied to the standard-call toggle.
     */
    private void setStandardCallToggleButtonStatus(final boolean isPushNotificationAllowed) {
        if (PreferenceManager.getInstance(getContext()).getIsDemoAccount())
            mStandardCallToggle.setChecked(false);
        else {
            mStandardCallToggle.setOnCheckedChangeListener(null);
            mStandardCallToggle.setChecked(isPushNotificationAllowed);
            mStandardCallToggle.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onGettingDeviceSettingError() {
        // On a failed fetch only the keep-call toggle is cleared; listeners are still attached and
        // the progress bar hidden so the screen stays usable.
        setAllToggleButtonStatus(false);
        initCheckListeners();
        hideProgressBar();
    }

    @Override
    public void onGettingDeviceSettingSuccess(final DeviceSettingsDTO mDeviceSettingsDTO) {
        // Both push toggles take the server values before the check listeners are attached.
        setAllToggleButtonStatus(mDeviceSettingsDTO.pushKeepPlayback);
        setStandardCallToggleButtonStatus(mDeviceSettingsDTO.pushStandardRecording);
        initCheckListeners();
        hideProgressBar();
    }

    /**
     * Accepts an auto-lock label in English or Dutch, after trimming, and returns it from the
     * current resources; "10 minuten" and "10 minutes" both give R.string.ten_min, and other text
     * gives null.
     */
    private String getTimerValue(final String mSelectedTimer) {
        switch (mSelectedTimer.trim()) {
            case "30 seconds":
            case "30 seconden":
                return getString(R.string.thirty_seconds);
            case "10 minutes":
            case "10 minuten":
                return getString(R.string.ten_min);
            case "20 minutes":
            case "20 minuten":
                return getString(R.string.twenty_min);
            case "30 minutes":
            case "30 minuten":
                return getString(R.string.thirty_min);
            case "1 hour":
            case "1 uur":
                return getString(R.string.one_hr);
            case "24 hours":
            case "24 uur":
                return getString(R.string.twenty_four_hrs);
            case "7 days":
            case "7 dagen":
                return getString(R.string.seven_days);
            case "28 days":
            case "28 dagen":
                return getString(R.string.twenty_eight_days);
            default:
                return null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The stored auto-lock label is rewritten in the current language, so a label saved under
        // the other language is converted.
        String mSelectedTimer = PreferenceManager.getInstance(getActivity()).getAutoLockTime();
        PreferenceManager.getInstance(getContext()).setAutoLockTime(getTimerValue(mSelectedTimer));
        // Resetting to 0 stops initListeners from sending a push choice again the next time the
        // screen opens.
        PreferenceManager.getInstance(getActivity()).setAllowPermissionToPushNotification(0);
        mAppBarContentListener.setToolbarVisibility(View.GONE);
        // Pending requests under this fragment's tag are cancelled and the presenter released
        // before the scope that supplied it is closed.
        mSettingsPresenter.cancelRequest(getActivity(), mRequestTag);
        mSettingsPresenter.onDestroy();
        Toothpick.closeScope(this);
    }
}
