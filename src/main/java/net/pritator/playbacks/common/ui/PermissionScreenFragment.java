/*
 * Shows an onboarding screen where the user opts into push notifications, microphone/storage
 * recording access and contacts access, each row backed by a radio button, and hands off to the
 * host activity through OnButtonClicked.navigateToPlayerScreen when Continue is tapped. Every time
 * the view is created, the stored permission preferences are reset. Taps arrive in onClick and go
 * to request helpers. A helper either asks the system through requestPermissions or, when a
 * preference or field says the request was already made, shows a dialog that offers the app's
 * system settings page. System answers come back in onRequestPermissionsResult. Returns from the
 * settings page come back in onActivityResult, which re-reads the real permission state and brings
 * the radio buttons and preferences in line with it. For demo accounts, the notification and
 * contacts rows are dimmed and blocked with an explanatory dialog.
 */
package net.pritator.playbacks.common.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.util.DialogUtil;
import net.pritator.playbacks.common.util.PermissionUtil;

public class PermissionScreenFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code for the three recording permissions; onRequestPermissionsResult matches it to
     * update the microphone row.
     */
    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    /**
     * Contacts request code; its answer is handled by the literal case 1 in
     * onRequestPermissionsResult, so the two values must stay equal.
     */
    private static final int REQUEST_CONTACTS = 1;
    /**
     * Passed when the contacts dialog opens the settings page; onActivityResult does not branch on
     * it, so any return re-checks both contacts and recording permissions.
     */
    private static final int RESULT_CONTACTS = 6;
    private static String[] PERMISSIONS_CONTACT = {Manifest.permission.READ_CONTACTS};
    /**
     * The microphone row counts as granted only when all three of these are granted, as checked in
     * onActivityResult and onClick.
     */
    private static String[] RECORDING_PERMISSIONS = {Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    RadioButton mNotificationAccessRadio, mMicrophoneAccessRadio, mContactsAccessRadio;
    Button btn_continue;
    private LinearLayout push_notify, microphone, conact_access;
    /**
     * Becomes true once the in-app notification dialog has been shown, so later notification taps
     * show only the informational dialog.
     */
    private boolean notification_msg = false;
    private OnButtonClicked mButtonClicked;
    /**
     * Set when the system's contacts answer arrives; after that, contactPermission shows the
     * settings dialog instead of asking again for the life of this fragment instance.
     */
    private boolean isContactPermissionAsked = false;

    /**
     * Binds the host as the Continue callback, failing fast with a ClassCastException that names
     * the activity if the host does not implement OnButtonClicked; the first cast assumes the
     * context is an Activity.
     */
    @Override
    public void onAttach(Context context) {
        Activity activity = (Activity) context;
        try {
            mButtonClicked = (OnButtonClicked) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
            throw new ClassCastException(activity.getLocalClassName() + " must implement OnButtonClicked");
        }
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is handed to BaseFragment before its onCreateView runs at the end of this
        // method; the app bar, search, filter, tag toolbar and bottom bar are hidden while this
        // screen shows.
        setLayout(R.layout.fragment_permission_screen);
        mAppBarContentListener.setSearchButtonVisibility(View.GONE);
        mAppBarContentListener.setFilterButtonVisibility(View.GONE);
        mAppBarContentListener.setTagSearchToolbarVisibility(View.GONE, View.GONE, null);
        mHomeWidgetListener.setBottomBarVisibility(View.GONE);
        mAppBarContentListener.setToolbarVisibility(View.GONE);
        // Resets every stored permission answer so the screen starts unanswered; the notification
        // value 2 matches what the Deny button stores, while Allow stores 1.
        PreferenceManager.getInstance(getActivity()).setIsGrantedPermissionFlag(false);
        PreferenceManager.getInstance(getActivity()).setAllowPermissionToPushNotification(2);
        PreferenceManager.getInstance(getActivity()).setMicrophoneGranted(false);
        PreferenceManager.getInstance(getActivity()).setContactAccessGranted(false);
        PreferenceManager.getInstance(getActivity()).setMeetingRecorderUploadStatus(false);
        PreferenceManager.getInstance(getActivity()).setIsContactPermission(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Both each row container and the radio button inside it get this fragment as listener;
     * onClick treats the two kinds of tap differently.
     */
    private void initView(View view) {
        push_notify = view.findViewById(R.id.push_notify);
        microphone = view.findViewById(R.id.microphone);
        conact_access = view.findViewById(R.id.conact_access);
        mNotificationAccessRadio = view.findViewById(R.id.radio_btn1);
        mMicrophoneAccessRadio = view.findViewById(R.id.radio_btn2);
        mContactsAccessRadio = view.findViewById(R.id.radio_btn3);
        btn_continue = view.findViewById(R.id.btn_continue);
        microphone.setOnClickListener(this);
        conact_access.setOnClickListener(this);
        mNotificationAccessRadio.setOnClickListener(this);
        mMicrophoneAccessRadio.setOnClickListener(this);
        mContactsAccessRadio.setOnClickListener(this);
        btn_continue.setOnClickListener(this);
        push_notify.setOnClickListener(this);
        // For demo accounts, only the notification and contacts rows are dimmed to 0.3 alpha, and
        // only their radio buttons are disabled. The row containers stay clickable, so their taps
        // reach onClick's demo branches, which show displayAlertMessage. The microphone row is
        // left untouched.
        if (PreferenceManager.getInstance(getContext()).getIsDemoAccount()) {
            mNotificationAccessRadio.setEnabled(false);
            mNotificationAccessRadio.setAlpha(0.3f);
            mNotificationAccessRadio.setChecked(false);
            mNotificationAccessRadio.setTextColor(getResources().getColor(R.color.disabled_view_color));
            mContactsAccessRadio.setEnabled(false);
            mContactsAccessRadio.setAlpha(0.3f);
            mContactsAccessRadio.setChecked(false);
            mContactsAccessRadio.setTextColor(getResources().getColor(R.color.disabled_view_color));
            push_notify.setAlpha(0.3f);
            conact_access.setAlpha(0.3f);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
                // On a full grant the row is disabled so it can't be tapped again, and the denied
                // flag is cleared. On any denial the row reopens and the flag is set, so the next
                // tap goes through requestRecordPermission to the settings dialog.
                if (PermissionUtil.verifyPermissions(grantResults)) {
                    mMicrophoneAccessRadio.setEnabled(false);
                    microphone.setEnabled(false);
                    PreferenceManager.getInstance(getContext()).setRecorderPermissionDeniedFlag(false);
                } else {
                    mMicrophoneAccessRadio.setChecked(false);
                    mMicrophoneAccessRadio.setEnabled(true);
                    microphone.setEnabled(true);
                    PreferenceManager.getInstance(getContext()).setRecorderPermissionDeniedFlag(true);
                    showRecordAlertDialog();
                }
                break;
            // Contacts answer, the REQUEST_CONTACTS value; both outcomes set
            // isContactPermissionAsked, so contactPermission will not ask the system again.
            case 1:
                Log.d("test11", "" + PermissionUtil.verifyPermissions(grantResults));
                isContactPermissionAsked = true;
                if (PermissionUtil.verifyPermissions(grantResults)) {
                    mContactsAccessRadio.setEnabled(false);
                    conact_access.setEnabled(false);
                    PreferenceManager.getInstance(getContext()).setIsContactPermission(true);
                    PreferenceManager.getInstance(getActivity()).setIsGrantedPermissionFlag(true);
                } else {
                    mContactsAccessRadio.setEnabled(true);
                    conact_access.setEnabled(true);
                    mContactsAccessRadio.setChecked(false);
                    PreferenceManager.getInstance(getContext()).setIsContactPermission(false);
                    PreferenceManager.getInstance(getActivity()).setIsGrantedPermissionFlag(false);
                    // The rationale value is passed on, but showContactToast only logs it; the
                    // same settings dialog appears either way.
                    boolean mustShowRationale = shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS);
                    showContactToast(mustShowRationale);
                }
                break;
        }
    }

    /**
     * Two-button dialog. Settings opens this app's system details page with RESULT_CONTACTS, so
     * onActivityResult re-syncs on return. OK dismisses and resets the contacts row to unchecked
     * and enabled so it can be tapped again.
     */
    private void showContactToast(boolean mustShowRationale) {
        Log.d("test", "" + mustShowRationale);
        DialogUtil.showAlertDialogWithTitle(getContext(),
                getString(R.string.contacts_access_title), getString(R.string.contacts_access_msg),
                getString(R.string.settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, RESULT_CONTACTS);
                    }
                },
                getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mContactsAccessRadio.setChecked(false);
                        mContactsAccessRadio.setEnabled(true);
                        conact_access.setEnabled(true);
                    }
                });

    }


    /**
     * Runs for any activity result, not only the two settings launches, and rebuilds both the
     * contacts row and the microphone row from the live permission state.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("reqq", "" + requestCode + "  " + resultCode);
        // Demo accounts skip the contacts sync, so their contacts row stays disabled as initView
        // left it.
        if (!PreferenceManager.getInstance(getContext()).getIsDemoAccount()) {
            if (ActivityCompat.checkSelfPermission(getActivity(), "android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED) {
                mContactsAccessRadio.setChecked(true);
                mContactsAccessRadio.setEnabled(false);
                conact_access.setEnabled(false);
                PreferenceManager.getInstance(getContext()).setIsContactPermission(true);
                PreferenceManager.getInstance(getActivity()).setIsGrantedPermissionFlag(true);
            } else {
                mContactsAccessRadio.setChecked(false);
                mContactsAccessRadio.setEnabled(true);
                conact_access.setEnabled(true);
            }
        }


        Log.d("result_toast66", "" + ActivityCompat.checkSelfPermission(getActivity(), "android" +
                ".permission.READ_CONTACTS"));
        int recordAudioPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO);
        int writeStoragePermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readStoragePermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);

        // Example: RECORD_AUDIO granted but storage denied leaves the row unchecked and enabled.
        // That branch leaves the recorder-denied flag as it was, so a following tap still goes to
        // the settings dialog.
        if (recordAudioPermission == PackageManager.PERMISSION_GRANTED && writeStoragePermission ==
                PackageManager.PERMISSION_GRANTED && readStoragePermission == PackageManager.PERMISSION_GRANTED) {
            mMicrophoneAccessRadio.setChecked(true);
            mMicrophoneAccessRadio.setEnabled(false);
            microphone.setEnabled(false);
            PreferenceManager.getInstance(getContext()).setRecorderPermissionDeniedFlag(false);
        } else {
            mMicrophoneAccessRadio.setChecked(false);
            mMicrophoneAccessRadio.setEnabled(true);
            microphone.setEnabled(true);
        }
    }

    /**
     * Runs the fragment's own requestPermissions, so the answer is delivered to this fragment's
     * onRequestPermissionsResult.
     */
    private void requestContactsPermissions() {
        requestPermissions(PERMISSIONS_CONTACT, REQUEST_CONTACTS);
    }

    /**
     * When contacts is not granted, the system is asked only if neither stored flag is set and no
     * answer has come back in this instance. Otherwise the granted flag is cleared and the
     * settings dialog is shown. When contacts is already granted, only the granted flag is
     * written.
     */
    public void contactPermission() {
        if (ActivityCompat.checkSelfPermission(getActivity(), "android.permission.READ_CONTACTS") != PackageManager
                .PERMISSION_GRANTED) {
            if (!PreferenceManager.getInstance(getContext()).isContactPermission() && !PreferenceManager.getInstance(getContext()).isGrantedPermission() && !isContactPermissionAsked) {
                requestContactsPermissions();
                // Setting the contact flag right after the request means a second tap before the
                // answer arrives goes to the settings dialog, not to a second system prompt.
                PreferenceManager.getInstance(getContext()).setIsContactPermission(true);
            } else {
                PreferenceManager.getInstance(getActivity()).setIsGrantedPermissionFlag(false);
                PreferenceManager.getInstance(getActivity()).setIsGrantedPermissionFlag(false);
                shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS);
                showContactToast(false);
            }
        } else {
            PreferenceManager.getInstance(getActivity()).setIsGrantedPermissionFlag(true);
        }
    }

    /**
     * Handles an in-app consent, not a runtime permission, through a non-cancelable Allow/Deny
     * dialog. notification_msg and the push-granted preference are set before the user answers.
     * Allow stores 1, turns the upload status on and locks the row. Deny stores 2, turns the
     * upload status off, reopens the row and shows the informational dialog.
     */
    private void requestNotificationPermission() {
        notification_msg = true;
        PreferenceManager.getInstance(getActivity()).setPushNotificationGranted(true);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setCancelable(false);
        alertDialog.setTitle(R.string.notification_grant_title);
        alertDialog.setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PreferenceManager.getInstance(getActivity()).setAllowPermissionToPushNotification(1);
                mNotificationAccessRadio.setEnabled(false);
                push_notify.setEnabled(false);
                PreferenceManager.getInstance(getActivity()).setMeetingRecorderUploadStatus(true);
            }
        });
        alertDialog.setNegativeButton(R.string.deny, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mNotificationAccessRadio.setChecked(false);
                mNotificationAccessRadio.setEnabled(true);
                push_notify.setEnabled(true);
                PreferenceManager.getInstance(getActivity()).setMeetingRecorderUploadStatus(false);
                PreferenceManager.getInstance(getActivity()).setAllowPermissionToPushNotification(2);
                showNotificationAlertDialog();
            }
        });

        AlertDialog alert = alertDialog.create();
        // AlertDialog.getButton returns null until the dialog is shown, so the buttons are styled
        // after show().
        alert.show();
        Button yes = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        yes.setTextColor(getResources().getColor(R.color.blue));
        yes.setAllCaps(false);
        Button no = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
        no.setAllCaps(false);
        no.setTextColor(getResources().getColor(R.color.blue));
    }

    /**
     * Radio taps arrive after the RadioButton has already checked itself. Row taps act only when
     * their radio is unchecked, and they check it first so the row looks selected while the
     * request is pending.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.radio_btn1:
                // Demo accounts undo the radio's own check and get the demo explanation instead of
                // the notification dialog.
                if (!PreferenceManager.getInstance(getContext()).getIsDemoAccount()){
                if (!notification_msg) {
                    requestNotificationPermission();
                } else {
                    showNotificationAlertDialog();
                }
                } else {
                    mNotificationAccessRadio.setChecked(false);
                    displayAlertMessage();
                }


                break;
            case R.id.push_notify:
                if (!PreferenceManager.getInstance(getContext()).getIsDemoAccount()) {
                if (!mNotificationAccessRadio.isChecked()) {
                    mNotificationAccessRadio.setChecked(true);
                    if (!notification_msg) {
                        requestNotificationPermission();
                    } else {
                        showNotificationAlertDialog();
                    }
                }
                } else {
                    mNotificationAccessRadio.setChecked(false);
                    displayAlertMessage();
                }
                break;
            case R.id.microphone:
                // Checking the radio here means a second row tap while a request or dialog is
                // pending is ignored; the dialogs and result handlers uncheck it again on denial.
                if (!mMicrophoneAccessRadio.isChecked()) {
                    mMicrophoneAccessRadio.setChecked(true);
                    int recordAudioPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission
                            .RECORD_AUDIO);
                    int writeStoragePermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission
                            .WRITE_EXTERNAL_STORAGE);
                    int readStoragePermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission
                            .READ_EXTERNAL_STORAGE);

                    // The empty branch covers the case where all three are already granted, so
                    // nothing needs to be requested.
                    if (recordAudioPermission == PackageManager.PERMISSION_GRANTED && writeStoragePermission == PackageManager
                            .PERMISSION_GRANTED && readStoragePermission == PackageManager.PERMISSION_GRANTED) {
                    } else {
                        requestRecordPermission();
                    }
                }
                // The microphone preference is written on every row tap, whatever the permission
                // outcome.
                PreferenceManager.getInstance(getActivity()).setMicrophoneGranted(true);
                break;
            case R.id.radio_btn2:
                // Unlike the row case, a radio tap checks permissions every time, because the
                // radio is already checked when this runs.
                int recordAudioPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission
                        .RECORD_AUDIO);
                int writeStoragePermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission
                        .WRITE_EXTERNAL_STORAGE);
                int readStoragePermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission
                        .READ_EXTERNAL_STORAGE);
                if (recordAudioPermission == PackageManager.PERMISSION_GRANTED && writeStoragePermission == PackageManager
                        .PERMISSION_GRANTED && readStoragePermission == PackageManager.PERMISSION_GRANTED) {
                } else {
                    requestRecordPermission();
                }
                PreferenceManager.getInstance(getActivity()).setMicrophoneGranted(true);
                break;

            case R.id.conact_access:
                if (!PreferenceManager.getInstance(getContext()).getIsDemoAccount()) {
                    if (!mContactsAccessRadio.isChecked()) {
                        mContactsAccessRadio.setChecked(true);
                        contactPermission();
                    }
                    // The contact-access preference is written on every non-demo row tap, whatever
                    // contactPermission decides.
                    PreferenceManager.getInstance(getActivity()).setContactAccessGranted(true);
                } else {
                    mContactsAccessRadio.setChecked(false);
                    displayAlertMessage();
                }
                break;
            case R.id.radio_btn3:
                if (!PreferenceManager.getInstance(getContext()).getIsDemoAccount()) {
                    contactPermission();
                    PreferenceManager.getInstance(getActivity()).setContactAccessGranted(true);
                } else {
                    mContactsAccessRadio.setChecked(false);
                    displayAlertMessage();
                }
                break;
            // Continue navigates straight away, whatever has been granted or refused.
            case R.id.btn_continue:
                mButtonClicked.navigateToPlayerScreen();
                break;
        }
    }

    /**
     * Single-button dialog telling demo users the feature is unavailable; it only dismisses.
     */
    private void displayAlertMessage() {
        DialogUtil.showAlertDialogWithOneBtn(getActivity(), getString(R.string.app_name),
                getString(R.string.demo_user_access_message), getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * The denied flag also means "already asked". It is set before the first system request. Only
     * a full grant in onRequestPermissionsResult or a full grant seen in onActivityResult clears
     * it. While it is set, taps show the settings dialog instead of prompting.
     */
    private void requestRecordPermission() {
        if (!PreferenceManager.getInstance(getContext()).isrecorderPermissionDenied()) {
            PreferenceManager.getInstance(getContext()).setRecorderPermissionDeniedFlag(true);
            requestPermissions(RECORDING_PERMISSIONS, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
        } else {
            showRecordAlertDialog();
        }
    }

    /**
     * Same shape as the contacts dialog. Settings launches with request code 7, which
     * onActivityResult handles like any other code. OK resets the microphone row so it can be
     * tapped again.
     */
    private void showRecordAlertDialog() {
        DialogUtil.showAlertDialogWithTitle(getContext(),
                getString(R.string.microphone_access_title), getString(R.string.microphone_access_msg),
                getString(R.string.settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, 7);
                    }
                },
                getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mMicrophoneAccessRadio.setChecked(false);
                        mMicrophoneAccessRadio.setEnabled(true);
                        microphone.setEnabled(true);
                    }
                });
    }

    /**
     * Shown after Deny or on repeat notification taps. Dismissing unchecks and reopens the row,
     * but requestNotificationPermission is not shown again because notification_msg stays true.
     */
    private void showNotificationAlertDialog() {
        DialogUtil.showAlertDialogWithOneBtn(getContext(), getString(R.string.notification_access_title),
                getString(R.string.notification_access_msg),
                getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mNotificationAccessRadio.setChecked(false);
                        mNotificationAccessRadio.setEnabled(true);
                        push_notify.setEnabled(true);
                    }
                });
    }

    /**
     * Clears the host callback so the fragment keeps no reference to the activity after detaching.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mButtonClicked = null;
    }

    /**
     * Contract the host activity must implement; onAttach enforces it.
     */
    public interface OnButtonClicked {
        void navigateToPlayerScreen();
    }
}
