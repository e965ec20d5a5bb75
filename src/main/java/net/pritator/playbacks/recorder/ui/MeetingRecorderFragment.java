/*
 * Drives an Android meeting-recording screen. It checks storage, the file name, permissions and
 * network, asks the presenter for a dub point, then starts, pauses, resumes and stops recording
 * through the host activity's onRecordClicked callbacks. A Chronometer shows elapsed time, while
 * Runnables on a shared static Handler append waveform samples to the static mWaveList and scroll
 * the waveform RecyclerView every 200 ms. RecorderManager's singleton recording and completion
 * flags, together with PreferenceManager values, carry state across view recreation and choose the
 * branch each handler takes. Demo accounts get recording-count and duration limits plus an opt-in
 * flow, and a finished recording goes to a PushRecordingToQueue for upload or for background AES
 * encryption of its WAV file.
 */
package net.pritator.playbacks.recorder.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.naman14.androidlame.AndroidLame;
import com.naman14.androidlame.LameBuilder;
import com.naman14.androidlame.WaveReader;

import org.apache.commons.io.IOUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.dto.RecordingsQueue;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.manager.RecorderManager;
import net.pritator.playbacks.common.presenter.RestrictionItem;
import net.pritator.playbacks.common.ui.BaseFragment;
import net.pritator.playbacks.common.util.BackAwareEditText;
import net.pritator.playbacks.common.util.CommonUtil;
import net.pritator.playbacks.common.util.DialogUtil;
import net.pritator.playbacks.common.util.FileUtil;
import net.pritator.playbacks.common.util.NetworkUtil;
import net.pritator.playbacks.common.util.NotificationUtil;
import net.pritator.playbacks.common.util.PermissionUtil;
import net.pritator.playbacks.common.util.PhonecallReceiver;
import net.pritator.playbacks.common.util.StorageUtil;
import net.pritator.playbacks.common.util.StringUtil;
import net.pritator.playbacks.contact.dto.EncryptDecryptUtils;
import net.pritator.playbacks.login.interactor.CreateDubPointResult;
import net.pritator.playbacks.player.dto.AssignedDubPoint;
import net.pritator.playbacks.player.dto.DubPointDetails;
import net.pritator.playbacks.player.ui.adapter.WaveformAdapter;
import net.pritator.playbacks.recorder.module.RecordModule;
import net.pritator.playbacks.recorder.presenter.MeetingRecorderPresenter;
import net.pritator.playbacks.recorder.presenter.OptInData;

import toothpick.Scope;
import toothpick.Toothpick;

public class MeetingRecorderFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener,
        BackAwareEditText.BackPressedListener, CompoundButton.OnCheckedChangeListener, MeetingRecorderView, View.OnTouchListener, Chronometer.OnChronometerTickListener,
        DubpointSelectInterface {

    /**
     * Requested together in one system dialog by requestRecordPermission; audioRecordPermissions
     * checks the same three one by one before a recording may start.
     */
    private static String[] RECORDING_PERMISSIONS = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    /**
     * Filled by Toothpick in onCreate; its answers come back through the MeetingRecorderView
     * methods below, such as onDubPointDataSuccess and onOptInSuccess.
     */
    @Inject
    MeetingRecorderPresenter mPresenter;

    private RecyclerView mWaveformView;
    private BackAwareEditText mFileName;
    private Chronometer mChronometer;
    private Button mClearBtn;
    /**
     * Static, so waveform samples outlive a recreated fragment; this list is given to the
     * WaveformAdapter, and changes to it are followed by notifyDataSetChanged on the waveform
     * view.
     */
    public static List<Short> mWaveList = new ArrayList<>();
    /**
     * Static first completely visible waveform position, saved in onPause and scrolled back to by
     * updateWaveform while a recording is still running.
     */
    private static int currentVisiblePosition;

    /**
     * Progress dialog shown while the dub point request runs; onDubPointDataSuccess and
     * onDubPointDataFailed dismiss it.
     */
    private ProgressDialog dialog;
    private CheckBox mRecordBtn;
    private FirebaseAnalytics firebaseAnalytics;
    private LinearLayout mSignUpBtn;
    private TextView mCountRecordings;
    private RelativeLayout mFilenameBackgroundContainer;
    private RelativeLayout mOptInView;
    private CheckBox mOptInCheckbox;
    private CheckBox mOptInCheckboxExceedRec;
    private TextView mOptInCheckboxLink;
    private TextView mOptInCheckboxLinkOptIn;
    private RelativeLayout mRelativeLayoutRecordLimit;
    private TextView mRecordlimitText;
    private LinearLayout meetingRecorderContainer;

    private CheckBox mPauseResumeBtn;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    /**
     * Static handler shared by every instance; the waveform Runnables are posted here, and
     * removeCallbacksAndMessages(null) on it clears every pending task at once.
     */
    private static Handler mHandler = new Handler();
    private float mScrollValue = 0;// Accumulates the fractional part of the waveform auto scroll
    /**
     * Host activity cast in onAttach; it does the audio capture, the recording notification and
     * the upload.
     */
    private onRecordClicked mOnRecordClicked;
    /**
     * Set true once permissions are granted in onRequestPermissionsResult, and reset to false when
     * a recording stops or a limit dialog closes it.
     */
    private boolean firstTime = false;
    /**
     * Dub point id saved with the recording in startUpload; it comes from the single assigned dub
     * point, or from dub_pointID when the picker's submit button is tapped.
     */
    private String selected_dub_point;
    /**
     * Latest dub point id reported by the picker adapter through selectedDubPoint.
     */
    private String dub_pointID;
    /**
     * Long.MIN_VALUE marks that no time has been recorded yet; startTimer resets it to that value
     * and the waveform task stores elapsed seconds in it.
     */
    private long timerTime = Long.MIN_VALUE;
    private TelephonyManager mTelephonyManager;
    private CallReceiver callReceiver;
    /**
     * Recording directory from FileUtil, read in onCreateView; the temp, WAV and encrypted file
     * paths are built under it.
     */
    private String file_location = "";
    /**
     * Name of a leftover file under file_location that is deleted before a new recording is
     * validated.
     */
    private static final String AUDIO_RECORDER_TEMP_FILE = "record_temp.pcm";
    private AlertDialog mDialog;
    /**
     * MP3 output of encodefiletoMP3, buffered by OUTPUT_STREAM_BUFFER bytes.
     */
    BufferedOutputStream outputStream;
    /**
     * Serves both as the byte buffer size and as the sample count per read in encodefiletoMP3.
     */
    private static final int OUTPUT_STREAM_BUFFER = 8192;
    WaveReader waveReader;
    Intent optInBrowser;

    /**
     * Holds the last text seen by the file-name input filter.
     */
    String str;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Removes any items put there by the activity, so this screen shows no options menu.
        menu.clear();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists, so it is ready when audioRecordPermissions or
        // onRequestPermissionsResult shows it.
        dialog = new ProgressDialog(getContext());
        // The scope belongs to this fragment instance and is closed again in onDetach; injection
        // runs before setView so that mPresenter is not null when it is used.
        Scope scope = Toothpick.openScope(this);
        scope.installModules(new RecordModule());
        Toothpick.inject(this, scope);
        mPresenter.setView(this);
    }

    /**
     * Applies the user's keep-screen-on preference when a recording starts; the stop branch of
     * onCheckedChanged clears the flag again.
     */
    private void setKeepScreenOnStatus() {
        if (getActivity() != null) {
            boolean checkStatus = PreferenceManager.getInstance(getContext()).getKeepScreenOnButtonStatus();
            if (checkStatus) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Demo accounts inflate a layout that also holds the opt-in and limit views, which
        // initView looks up only for them.
        boolean isDemoAccount = PreferenceManager.getInstance(getContext()).getIsDemoAccount();
        if (isDemoAccount) {
            setLayout(R.layout.fragment_demo_user_meeting_recorder);
        } else {
            setLayout(R.layout.fragment_meeting_recorder);
        }

        // Hides the search, filter and tool bars and shows the bottom bar through listeners
        // supplied by BaseFragment.
        mAppBarContentListener.setSearchButtonVisibility(View.GONE);
        mAppBarContentListener.setFilterButtonVisibility(View.GONE);
        mAppBarContentListener.setToolbarVisibility(View.GONE);
        mHomeWidgetListener.setBottomBarVisibility(View.VISIBLE);
        mAppBarContentListener.setTagSearchToolbarVisibility(View.GONE, View.VISIBLE, null);
        file_location = FileUtil.getFileLocation(getContext());
        // BaseFragment inflates the layout chosen by setLayout above.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // The call-state listener registered here is removed in onDetach with LISTEN_NONE.
        callReceiver = new CallReceiver();
        mTelephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        mTelephonyManager.listen(callReceiver, PhonecallReceiver.LISTEN_CALL_STATE);
        if (getContext() != null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        }
    }



    /**
     * Callbacks the host activity must implement, enforced by the cast in onAttach; the fragment
     * only drives UI and timing, and leaves audio capture and uploads to the host.
     */
    public interface onRecordClicked {
        void displayNotificationForRecording();

        void hideNotificationForRecording();

        void startRecording();

        void pauseRecording();

        void resumeRecording();

        void UploadRecording(String file_location, long duration);

        void stopRecording();

        void paidAccountSignup(String tappedOn, String link);

        /**
         * Polled by the waveform task: 0 skips sampling, and any other value is turned into
         * waveform samples by the presenter.
         */
        int getAudioData();

    }

    @Override
    public void onAttach(Context context) {
        // A context that is not an Activity fails this cast with a ClassCastException before the
        // interface check is reached.
        Activity activity=(Activity)context;
        try {
            // A host that does not implement onRecordClicked gets a new ClassCastException naming
            // the activity, so the fragment never runs without its callbacks.
            mOnRecordClicked = (onRecordClicked) activity;
        } catch (ClassCastException castException) {
            castException.printStackTrace();
            throw new ClassCastException(activity.getLocalClassName() +" must implement onRecordButtonClicked");
        }
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the UI state before the checked-change listeners are attached, so the
        // setChecked calls inside getSavedState do not trigger onCheckedChanged.
        getSavedState();
        mRecordBtn.setOnCheckedChangeListener(this);
        mPauseResumeBtn.setOnCheckedChangeListener(this);
        boolean isDemoAccount = PreferenceManager.getInstance(getContext()).getIsDemoAccount();
        // Demo users fetch their trial configuration; the answer arrives in
        // onRecordingRemainingReturn.
        if (isDemoAccount) {
            mPresenter.getTrialConfiguration(getContext(), this.toString());
        }
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Requests lasting focus on the voice-call stream so that later focus changes reach
        // afChangeListener.
        audioManager.requestAudioFocus(afChangeListener,
                AudioManager.STREAM_VOICE_CALL,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);


    }

    /**
     * Handles only a transient focus loss during a recording, pausing it as a pause tap would:
     * pulsing pause icon, stopped timer and a host pauseRecording call. Permanent loss and
     * regained focus are ignored.
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            Log.d("MEETING:test123 AUDIO", focusChange + "" + RecorderManager.getInstance().getRecordingState());
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                if (RecorderManager.getInstance().getRecordingState()) {
                    mPauseResumeBtn.setButtonDrawable(R.drawable.icn_pause_on_pulse_btn);
                    pulseAnimation();
                    // The state must be false before pauseResumeTimer runs, because that method
                    // reads it to choose between stopping and restarting the chronometer.
                    RecorderManager.getInstance().setRecordingState(false);
                    RecorderManager.getInstance().setRecordingCompleteState(false);
                    pauseResumeTimer();
                    mOnRecordClicked.pauseRecording();
                }
            }
        }
    };

    /**
     * Also keeps this chronometer in chronometer1, which the waveform task and the stop branch use
     * to compute elapsed time from its base.
     */
    @Override
    public void onChronometerTick(Chronometer chronometer) {
        this.chronometer1 = chronometer;
        // Publishes elapsed milliseconds to the app bar listener; pauseResumeTimer and
        // getSavedState later read that value back to rebuild the chronometer base.
        mAppBarContentListener.setRecorderDuration(SystemClock.elapsedRealtime() - chronometer.getBase());
        // Holds whole seconds despite its name. For 3725 s: hours 1, minutes (3725 % 3600) / 60 =
        // 2, seconds 5, giving 01:02:05.
        long elapsedMillis = (int) ((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000);
        long hours = elapsedMillis / 3600;
        long minutes = (elapsedMillis % 3600) / 60;
        long seconds = elapsedMillis % 60;
        String recorderTime = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        // Under one hour the chronometer keeps its own "%s" text; from one hour on it gets the
        // HH:MM:SS string.
        if (hours > 0) {
            chronometer.setText(recorderTime);
        }
        mAppBarContentListener.setRecorderDuration(SystemClock.elapsedRealtime() - chronometer.getBase());

    }

    Chronometer chronometer1;
    /**
     * Runs every 200 ms while RecorderManager reports recording, rescheduling itself first; once
     * the state is false it is not posted again and the loop ends.
     */
    private Runnable mWaveFormTask = new Runnable() {
        @Override
        public void run() {
            if (RecorderManager.getInstance().getRecordingState()) {
                mHandler.postDelayed(this, 200);
                if (getActivity() == null) {
                    return;
                }
                // Samples are added only while the app is in the foreground and the host reports
                // non-zero audio data.
                if (!CommonUtil.isAppIsInBackground(getContext()) && mOnRecordClicked.getAudioData() != 0) {
                    mWaveList.addAll(mPresenter.getWaveformData(mOnRecordClicked.getAudioData()));
                }
                // Each tick scrolls the integer part of the converted speed, and the fractional
                // rest adds up in mScrollValue; once that reaches 1000, one extra pixel is
                // scrolled and 500 is taken off.
                float scrollSpeed = CommonUtil.convertDpToPx(getContext(), 1000.2f);
                int amtToScroll = ((int) scrollSpeed);
                mScrollValue += scrollSpeed - amtToScroll;
                if (mScrollValue >= 1000) {
                    amtToScroll++;
                    mScrollValue -= 500;
                }

                mWaveformView.smoothScrollBy(amtToScroll, 0);
                // Redraws the waveform after new samples were appended to mWaveList.
                mWaveformView.getAdapter().notifyDataSetChanged();


                int elapsedMillis = 0;
                // Whole seconds since the chronometer base, checked against the demo duration
                // limit.
                long recording_duration = (int) ((SystemClock.elapsedRealtime() - mChronometer.getBase()) / 1000);

                boolean isDemoAccount = PreferenceManager.getInstance(getContext()).getIsDemoAccount();
                if (isDemoAccount) {
                    checkRecordingDuration(recording_duration);
                }

                double available_storage_memory = StorageUtil.getAvailableInternalMemorySize(getContext());
                // At or below 350, as reported by StorageUtil, the recording is paused and the
                // user is told by a notification in the background or a dialog in the foreground.
                if (available_storage_memory <= 350) {

                    mPauseResumeBtn.setButtonDrawable(R.drawable.icn_pause_on_pulse_btn);
                    pulseAnimation();
                    mOnRecordClicked.pauseRecording();
                    pauseResumeTimer();
                    boolean isInBackground = CommonUtil.isAppIsInBackground(getContext());
                    if (isInBackground) {
                        NotificationUtil.DisplayNotificationWhenOutOfStorage(getContext(), getResources().getString(R.string.out_of_storage_message), 2);
                    } else {
                        DialogUtil.showAlertDialogWhenOutOfStorage(getContext(), getResources().getString(R.string.out_of_storage_message), getString(R.string.ok));
                    }
                }

                // chronometer1 is the chronometer stored by onChronometerTick.
                elapsedMillis = (int) ((SystemClock.elapsedRealtime() - chronometer1.getBase()) / 1000);

                reminderNotification(elapsedMillis);

                // Keeps the last elapsed second count seen by this task.
                timerTime = elapsedMillis;

            }
        }
    };

    /**
     * Scrolls the waveform the same way as mWaveFormTask, but without sampling or limit checks,
     * and does not reschedule itself.
     */
    private Runnable mWaveFormTaskPause = new Runnable() {
        @Override
        public void run() {

            mWaveList.indexOf(mOnRecordClicked.getAudioData());

            if (getActivity() == null) return;

            float scrollSpeed = CommonUtil.convertDpToPx(getContext(), 1000.2f);
            int amtToScroll = ((int) scrollSpeed);
            mScrollValue += scrollSpeed - amtToScroll;
            if (mScrollValue >= 1000) {
                amtToScroll++;
                mScrollValue -= 500;
            }
            mWaveformView.smoothScrollBy(amtToScroll, 0);
            mWaveformView.getAdapter().notifyDataSetChanged();
        }
    };

    /**
     * Shows a reminder at each whole multiple of the user's interval in minutes. With "15", sec
     * 900 gives 900 / 60 = 15, 15 % 15 = 0 and 900 % 60 = 0, so it notifies; sec 930 fails the
     * seconds test, and sec 0 is excluded.
     */
    private void reminderNotification(long sec) {

        String reminderInterval = PreferenceManager.getInstance(getContext()).getReminderTime();
        int intValForReminder = 0;
        // "N/A" leaves the interval at 0, which turns reminders off; any other value must parse as
        // an integer, or parseInt throws.
        if (!reminderInterval.equalsIgnoreCase("N/A")) {
            intValForReminder = Integer.parseInt(reminderInterval);
        }
        if (intValForReminder != 0) {
            if (sec / 60 % intValForReminder == 0 && sec % 60 == 0 && !(sec / 60 == 0)) {
                // No reminder once the recording is marked completed.
                if (!RecorderManager.getInstance().isRecordingCompleted()) {
                    NotificationUtil.DisplayNotificationWhenOutOfStorage(getContext(), getResources().getString(R.string.reminder_notification_text), 1);
                }
            }
        }

    }

    /**
     * Demo time limit: 30 minutes, or 60 after opt-in. It matches while recording_duration / 60
     * equals the limit, which for 30 is any value from 1800 to 1859 seconds.
     */
    private void checkRecordingDuration(long recording_duration) {
        boolean isOptedIn = PreferenceManager.getInstance(getContext()).getIsOptIn();
        long desiredRecordingDuration = 30;
        if (isOptedIn) {
            desiredRecordingDuration = 60;
        }
        if (desiredRecordingDuration == recording_duration / 60) {
            // Sets the chronometer base so the display matches the checked duration.
            mChronometer.setBase(SystemClock.elapsedRealtime() - (recording_duration * 1000));
            if (desiredRecordingDuration == 30) {
                displayAlertForNonOptinUser(recording_duration);
            } else if (desiredRecordingDuration == 60) {
                displayAlertForOptinUser(recording_duration);
            }

            // Logs the limit event under a name prefixed with the build type.
            Bundle bundle = new Bundle();
            bundle.putString(StringUtil.buildType + "Limit_MRecorder_Duration", StringUtil.buildType + "Limit_MRecorder_Duration");
            firebaseAnalytics.logEvent(StringUtil.buildType + "Limit_MRecorder_Duration", bundle);
        }
    }

    /**
     * Pauses the recording and disables the pause button so it cannot resume. Ok only closes the
     * dialog; Cancel unchecks the record button, which runs the stop branch of onCheckedChanged
     * and uploads a recording that lasted at least one second.
     */
    private void displayAlertForNonOptinUser(long recording_duration) {
        mPauseResumeBtn.setButtonDrawable(R.drawable.icn_pause_on_pulse_btn);
        pulseAnimation();
        mOnRecordClicked.pauseRecording();
        pauseResumeTimer();
        mHandler.removeCallbacks(mWaveFormTaskPause);
        mPauseResumeBtn.setEnabled(false);
        DialogUtil.showAlertDialogWithTwoBtn(getContext(), getResources().getString(R.string.demo_user_max_duration_msg_no_optin),
                getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        dialogInterface.dismiss();

                    }
                }
                ,
                getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        firstTime = false;
                        mRecordBtn.setChecked(false);
                    }
                });
    }

    /**
     * The dialog only informs; the record button is unchecked right away, so the recording stops
     * through onCheckedChanged before any button is tapped.
     */
    private void displayAlertForOptinUser(long recording_duration) {
        pauseResumeTimer();
        DialogUtil.showAlertDialogWithOneBtn(getContext(), getResources().getString(R.string.app_name),
                getResources().getString(R.string.demo_user_max_duration_msg_optin),
                getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                    }
                }
        );
        firstTime = false;
        mRecordBtn.setChecked(false);
    }

    /**
     * Picks the dub point from the presenter's list. More than one opens a picker, exactly one
     * starts recording at once, and none makes a demo account create one, after which
     * onSetDubPointDataSuccess asks for the list again.
     */
    @Override
    public void onDubPointDataSuccess(DubPointDetails dubPointDetails) {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        // getDubpoint disabled the button before the request, so it is enabled again here.
        mRecordBtn.setEnabled(true);
        List<AssignedDubPoint> assignedDubpoints = dubPointDetails.assigned_dub_points;
        if (assignedDubpoints.size() > 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            LayoutInflater inflater = getLayoutInflater();
            builder.setCancelable(false);
            View dialogView = inflater.inflate(R.layout.spinner_item_dubpoints, null);
            builder.setView(dialogView);
            // Built non-cancelable and made cancelable after show, so back or an outside tap
            // cancels it and runs the cancel listener below.
            final AlertDialog ad = builder.show();
            Button submit_btn = (Button) dialogView.findViewById(R.id.submit);
            ad.setCancelable(true);


            // The adapter reports taps through selectedDubPoint, which only stores dub_pointID;
            // recording starts when submit is tapped.
            DubPointAdapter dubPointAdapter = new DubPointAdapter(R.layout.list_item, assignedDubpoints, this);
            RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(dubPointAdapter);

            ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {

                    // Nothing selected
                    mFileName.setEnabled(true);
                    mClearBtn.setEnabled(true);
                }
            });

            // Without network the tap does nothing and the dialog stays open.
            submit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NetworkUtil.isAvailable(getContext())) {
                        // If no row was tapped, this passes whatever dub_pointID held, which is
                        // null when selectedDubPoint never ran.
                        selected_dub_point = dub_pointID;
                        startUpload();
                        ad.dismiss();
                    }
                }
            });
        } else if (assignedDubpoints.size() > 0) {
            selected_dub_point = assignedDubpoints.get(0).id;
            startUpload();

        } else {
            // A non-demo account with no dub points gets no further step; the progress dialog was
            // already dismissed above.
            boolean isDemoAccount = PreferenceManager.getInstance(getContext()).getIsDemoAccount();
            if (isDemoAccount) {
                mPresenter.setDubPoint(getContext(), toString(), "Free Trial", "Meeting30d");
            }
        }
    }


    /**
     * Starts a new recording: hides the sound bar, builds and stores the file names and dub point,
     * checks the record button without firing its listener, clears the waveform, starts the timer,
     * and tells the host to record and show its notification.
     */
    private void startUpload() {

        setKeepScreenOnStatus();
        float mSoundbarPaddingMain = 0;
        // 18 dp converted to pixels, used as the top margin of the timer container once the sound
        // bar is hidden in the non-demo layout.
        mSoundbarPaddingMain = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
        if (checkSoundBarVisibleListener.isSoundBarVisible()) {
            checkSoundBarVisibleListener.setSoundbarGone();
            boolean isDemoAccount = PreferenceManager.getInstance(getContext()).getIsDemoAccount();
            if (!isDemoAccount) {
                FrameLayout.LayoutParams paramsTimer = (FrameLayout.LayoutParams) ((RelativeLayout) mChronometer.getParent()).getLayoutParams();
                paramsTimer.setMargins(0, (int) mSoundbarPaddingMain, 0, 0);
            }
        }

        // The timestamp uses the default locale; when the date-append preference is set it is
        // added to the name, giving "<name>_yyyy_MM_dd_HH_mm_ss".
        String timeStamp = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(Calendar.getInstance().getTime());
/* flag set for append date*/
        boolean app_isDateAppend = PreferenceManager.getInstance(getContext()).isDateAppendToFileName();
        String filename_temp = PreferenceManager.getInstance(getContext()).getRecordingTempFileName();
        String filename = "";
        if (app_isDateAppend) {
            filename = filename_temp + "_" + timeStamp;
        } else {
            filename = filename_temp;
        }
        PreferenceManager.getInstance(getContext()).setRecordingStartName(filename);
        Random random = new Random();
        int ranInt = random.nextInt();
        // Internal name "recording(<n>)" from a random int, which may be negative, as in
        // "recording(-42)"; uploadRecording uses it as the base of the WAV and upload file names,
        // while the display name is stored separately.
        String memo_id = "recording(" + ranInt + ")";

        PreferenceManager.getInstance(getContext()).setRecordingStartNameTemp(memo_id);
        PreferenceManager.getInstance(getContext()).setRecordingDubPoint(selected_dub_point);
        // Detaching the listener lets the button show as checked without re-entering
        // onCheckedChanged and starting the validation flow again.
        mRecordBtn.setOnCheckedChangeListener(null);
        mRecordBtn.setChecked(true);
        mRecordBtn.setOnCheckedChangeListener(this);
        // Emptied before updateWaveform, which may pad it with zeros before sampling starts.
        mWaveList.clear();
        if (mWaveformView != null) {
            mWaveformView.clearAnimation();
        }
        startTimer();
        mOnRecordClicked.startRecording();
        mPauseResumeBtn.setEnabled(true);
        mOnRecordClicked.displayNotificationForRecording();
        // Runs before updateWaveform, which branches on mPresenter.isDataProcessed().
        mPresenter.setDatParser();
        updateWaveform();
        mPauseResumeBtn.setVisibility(View.VISIBLE);
        mWaveformView.getAdapter().notifyDataSetChanged();

    }

    /**
     * Reads back the names and dub point stored by startUpload and builds a queue entry. It then
     * uploads at once, or, when more entries are queued and the queue is not circular, encrypts or
     * drops the entry at the last index on a background thread.
     */
    private void uploadRecording(long recording_duration) {
        selected_dub_point = PreferenceManager.getInstance(getContext()).getRecordingDubPoint();
        String filename_temp = PreferenceManager.getInstance(getContext()).getRecordingStartName();
        String filename = filename_temp + ".mp3";

        String filename_temp_1 = PreferenceManager.getInstance(getContext()).getRecordingStartNameTemp();

        String filename_upload = filename_temp_1 + ".mp3";


        // Fixed US-locale timestamp stored with the queue entry.
        SimpleDateFormat sdf = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss Z", Locale.US);
        String date = sdf.format(new Date());

        PushRecordingToQueue queue = new PushRecordingToQueue(getContext(), 0, filename, filename_temp, selected_dub_point, null, date, filename_upload, filename_temp_1, 0, false, recording_duration);

        // With a count of exactly 1, the host uploads the recording right away under its internal
        // name.
        if (queue.getCount() == 1) {
            mOnRecordClicked.UploadRecording(filename_temp_1, recording_duration);
        } else if (queue.getCount() > 1) {
            final PushRecordingToQueue pushRecordingToQueue = queue;
            final RecordingsQueue recordingQueue = pushRecordingToQueue.getRecordingQueue(0);
            final String path = file_location + "/" + filename_temp_1;
            if (recordingQueue != null) {
                if (!recordingQueue.isCirlcular_queue()) {
                    final String finalFilename_temp = filename_temp_1;
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The count is read inside the background task, and decrementing it
                            // gives the last index: 3 entries give position 2.
                            int position = pushRecordingToQueue.getCount();
                            File f = new File(path + ".wav");
                            // An existing WAV is encrypted, and the conversion level is updated
                            // afterwards; otherwise the entry at that index is removed from the
                            // queue.
                            if (f.exists()) {
                                new encryptFilebyPartAsynch(finalFilename_temp, --position).execute();
                            } else {
                                pushRecordingToQueue.PopQueue(--position);
                            }
                        }
                    });
                } else {
                    mOnRecordClicked.UploadRecording(filename_temp_1, recording_duration);
                }
            }

        }

    }

    /**
     * Converts a WAV file to MP3 with LAME at 128 kbps and quality 5, keeping the input's sample
     * rate and channel count. It reads OUTPUT_STREAM_BUFFER samples per channel per pass until
     * read returns 0 or less, then flushes the encoder.
     */
    private void encodefiletoMP3(String input, String output, String filename) {
        File fInput = new File(input);
        File fOutput = new File(output);
        waveReader = new WaveReader(fInput);
        try {
            waveReader.openWave();
        } catch (IOException e) {
            e.printStackTrace();
        }
        AndroidLame androidLame = new LameBuilder()
                .setInSampleRate(waveReader.getSampleRate())
                .setOutChannels(waveReader.getChannels())
                .setOutBitrate(128)
                .setOutSampleRate(waveReader.getSampleRate())
                .setQuality(5)
                .build();

        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(fOutput), OUTPUT_STREAM_BUFFER);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        short[] buffer_l = new short[OUTPUT_STREAM_BUFFER];
        short[] buffer_r = new short[OUTPUT_STREAM_BUFFER];
        byte[] mp3buffer = new byte[OUTPUT_STREAM_BUFFER];


        // Two channels are read into separate left and right buffers; any other count is read as
        // mono, and the left buffer is passed as both channels.
        int i = waveReader.getChannels();
        int bytesRead;
        // A read failure is reported and reading goes on
        while (true) {
            try {
                if (i == 2) {
                    if (!((bytesRead = waveReader.read(buffer_l, buffer_r, OUTPUT_STREAM_BUFFER)) > 0))
                        break;
                    int bytesEncoded = androidLame.encode(buffer_l, buffer_r, bytesRead, mp3buffer);
                    if (bytesEncoded > 0) {
                        try {
                            outputStream.write(mp3buffer, 0, bytesEncoded);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (!((bytesRead = waveReader.read(buffer_l, OUTPUT_STREAM_BUFFER)) > 0))
                        break;
                    int bytesEncoded = androidLame.encode(buffer_l, buffer_l, bytesRead, mp3buffer);
                    if (bytesEncoded > 0) {
                        try {
                            outputStream.write(mp3buffer, 0, bytesEncoded);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Flushing emits any frames still held inside the encoder after the last input.
        int outputMp3buf = androidLame.flush(mp3buffer);

        if (outputMp3buf > 0) {
            try {
                outputStream.write(mp3buffer, 0, outputMp3buf);
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Encrypts path + filename into path + "_e" + filename with AES and the key from
     * EncryptDecryptUtils, 10 KB at a time. For path "dir/rec" and filename ".wav" it reads
     * "dir/rec.wav", writes "dir/rec_e.wav", then deletes the plain file.
     */
    private void encryptByPart(String path, String filename) {
        SecretKey sk = null;
        byte[] encodedKey = null;
        sk = EncryptDecryptUtils.getInstance(getContext()).getSecretKey();
        encodedKey = sk.getEncoded();

        // Rebuilds a key spec from the stored key's encoded bytes.
        SecretKeySpec skeySpec = new SecretKeySpec(encodedKey, 0, encodedKey.length, "AES");
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            fileInputStream = new FileInputStream(path + filename);
            fileOutputStream = new FileOutputStream(path + "_e" + filename);
            // "AES" without a mode or padding takes the provider's default transformation;
            // decryptByPart uses the same string, so the two sides agree.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] inputBuffer = new byte[10 * 1024];

            int bytesRead = fileInputStream.read(inputBuffer);
            while (bytesRead >= 0) {
                fileOutputStream.write(cipher.update(inputBuffer, 0, bytesRead));
                bytesRead = fileInputStream.read(inputBuffer);
            }
            // The plain file is deleted after the read loop and before doFinal writes the last
            // block.
            File f = new File(path + filename);
            f.delete();
            fileOutputStream.write(cipher.doFinal());
            fileOutputStream.flush();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed quietly whether or not an exception was caught; each checked
            // failure is only printed.
            IOUtils.closeQuietly(fileInputStream);
            IOUtils.closeQuietly(fileOutputStream);
        }


    }

    /**
     * Unlocks the controls that were locked during the request and removes the progress dialog.
     */
    @Override
    public void onDubPointDataFailed() {
        mRecordBtn.setEnabled(true);
        mFileName.setEnabled(true);
        mClearBtn.setEnabled(true);
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();

    }

    /**
     * Updates the demo count text and limit views only when the stored remaining count is 0 and
     * the shared preference flag is false. A limit of "10" marks the user as opted in and hides
     * the opt-in controls; any other limit shows them.
     */
    @Override
    public void onRecordingRemainingReturn(RestrictionItem restrictioItem) {

        if (restrictioItem != null) {
            String remainingRecordings = restrictioItem.remainingRecordings;
            // remainingRecordings must be a decimal integer string, or parseInt throws.
            int remaining_recording = Integer.parseInt(remainingRecordings);
            Log.d("remainingRecordings", "" + remaining_recording);
            if (PreferenceManager.getInstance(getContext()).getNumOfRecordingsRemaining() == 0 && !PreferenceManager.getInstance(getContext()).getSharedPrefVal()) {
                if (getActivity() != null) {
                    mCountRecordings.setText(restrictioItem.remainingRecordings + " " + getActivity().getResources().getString(R.string.out_of) + " " + restrictioItem.recordingLimit + " " + getActivity().getResources().getString(R.string.left_meetings));
                }
                String recordLimit = restrictioItem.recordingLimit;
                if (recordLimit.equalsIgnoreCase("10")) {
                    mOptInCheckbox.setVisibility(View.GONE);
                    mOptInCheckboxLink.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParamsCountRecording = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParamsCountRecording.addRule(RelativeLayout.CENTER_IN_PARENT);
                    mCountRecordings.setLayoutParams(layoutParamsCountRecording);
                    mCountRecordings.setGravity(Gravity.CENTER);
                    PreferenceManager.getInstance(getContext()).setIsOptin(true);
                } else {
                    mOptInCheckbox.setVisibility(View.VISIBLE);
                    mOptInCheckboxLink.setVisibility(View.VISIBLE);
                    PreferenceManager.getInstance(getContext()).setIsOptin(false);
                }
                // The limit banner appears once no recordings remain.
                if (remaining_recording > 0) {
                    mRelativeLayoutRecordLimit.setVisibility(View.GONE);
                } else {
                    mRelativeLayoutRecordLimit.setVisibility(View.VISIBLE);
                }
                PreferenceManager.getInstance(getContext()).setNumOfRecordingRemainDemoUser(remaining_recording);
            }
        }
    }
    /* OptIn Success  !!    */

    @Override
    public void onOptInSuccess(OptInData optInData) {

        // Opt-in adds 5 to the stored remaining count and shows it out of 10, so 2 becomes 7. It
        // hides the opt-in controls and re-enables a visible pause button for demo users, undoing
        // the lock set by displayAlertForNonOptinUser.
        hideProgressBar();
        mOptInCheckbox.setVisibility(View.GONE);
        mOptInCheckboxLink.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParamsCountRecording = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsCountRecording.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCountRecordings.setLayoutParams(layoutParamsCountRecording);
        mCountRecordings.setGravity(Gravity.CENTER);
        PreferenceManager.getInstance(getContext()).setIsOptin(true);
        int count = PreferenceManager.getInstance(getContext()).getNumOfRecordingsRemaining();
        count = count + 5;
        PreferenceManager.getInstance(getContext()).setNumOfRecordingRemainDemoUser(count);
        mCountRecordings.setText(count + " " + getString(R.string.out_of) + " 10 " + getString(R.string.left_meetings));
        mRelativeLayoutRecordLimit.setVisibility(View.GONE);
        Bundle bundle = new Bundle();
        bundle.putString(StringUtil.buildType + "Tap_MRecorder_OptIn", StringUtil.buildType + "Tap_MRecorder_OptIn");
        firebaseAnalytics.logEvent(StringUtil.buildType + "Tap_MRecorder_OptIn", bundle);
        if (PreferenceManager.getInstance(getContext()).getIsDemoAccount() && mPauseResumeBtn.isShown()) {
            mPauseResumeBtn.setEnabled(true);
        }
    }


    @Override
    public void onOptInREsultFailedFailed() {
        // Unchecks the opt-in box so it can be tapped again.
        hideProgressBar();
        mOptInCheckbox.setChecked(false);
    }

    @Override
    public void onSetDubPointDataSuccess(CreateDubPointResult dub_point_name) {
        // Once the presenter has created a dub point, the list is fetched again so
        // onDubPointDataSuccess can start the recording.
        getDubpoint();
    }

    @Override
    public void selectedDubPoint(String dub_pointID) {
        // Only stored; it is used when the picker's submit button is tapped.
        this.dub_pointID = dub_pointID;
    }

    /**
     * Binds views and sets their first state. Demo accounts also get the opt-in and limit views,
     * shown by opt-in state and stored count: opted-in users see "N out of 10", others "N out of
     * 5", and a zero count shows the limit banner instead.
     */
    private void initView(View view) {
        mFileName = (BackAwareEditText) view.findViewById(R.id.recorder_filename);
        mFilenameBackgroundContainer = (RelativeLayout) view.findViewById(R.id.filename_backward_backgound_container);

        mFileName.setOnEditorActionListener(this);
        mFileName.requestFocus();
        mClearBtn = (Button) view.findViewById(R.id.recorder_text_clear_btn);
        mOptInView = (RelativeLayout) view.findViewById(R.id.opt_in_view);
        mCountRecordings = (TextView) view.findViewById(R.id.count_recording);
        boolean isDemoAccount = PreferenceManager.getInstance(getContext()).getIsDemoAccount();
        if (isDemoAccount) {
            mOptInCheckbox = (CheckBox) view.findViewById(R.id.opt_in_checkbox);
            mOptInCheckboxExceedRec = (CheckBox) view.findViewById(R.id.opt_in_term_checkbox);
            mOptInCheckboxLink = (TextView) view.findViewById(R.id.opt_in_checkbox_link);
            mOptInCheckboxLinkOptIn = (TextView) view.findViewById(R.id.opt_in_checkbox_optin_link);
            mRecordlimitText = (TextView) view.findViewById(R.id.record_limit_text_no_opt_tv);
            mRelativeLayoutRecordLimit = (RelativeLayout) view.findViewById(R.id.rl_record_limit);
            mOptInCheckboxLink.setOnClickListener(this);
            mOptInView.setVisibility(View.VISIBLE);
            mOptInCheckboxLinkOptIn.setOnClickListener(this);
            mOptInCheckbox.setOnCheckedChangeListener(this);
            mOptInCheckboxExceedRec.setOnCheckedChangeListener(this);
            mSignUpBtn = (LinearLayout) view.findViewById(R.id.signup_btn);
            mSignUpBtn.setOnClickListener(this);

            int count = PreferenceManager.getInstance(getContext()).getNumOfRecordingsRemaining();
            boolean isOptedIn = PreferenceManager.getInstance(getContext()).getIsOptIn();
            Log.d("demo_user_log1", isOptedIn + "  " + count);
            if (isOptedIn) {
                mOptInCheckboxExceedRec.setVisibility(View.GONE);
                mOptInCheckboxLinkOptIn.setVisibility(View.GONE);
                mRecordlimitText.setText(getString(R.string.record_limit_text_opt));
                if (count > 0) {

                    mOptInCheckbox.setVisibility(View.GONE);
                    mOptInCheckboxLink.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParamsCountRecording = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParamsCountRecording.addRule(RelativeLayout.CENTER_IN_PARENT);
                    mCountRecordings.setLayoutParams(layoutParamsCountRecording);
                    mCountRecordings.setGravity(Gravity.CENTER);
                    mCountRecordings.setText(count + " " + getString(R.string.out_of) + " 10 " + getString(R.string.left_meetings));

                } else {
                    mRelativeLayoutRecordLimit.setVisibility(View.VISIBLE);
                }
            } else {
                if (count > 0) {

                    mOptInCheckbox.setVisibility(View.VISIBLE);
                    mOptInCheckboxLink.setVisibility(View.VISIBLE);
                    mOptInCheckboxExceedRec.setVisibility(View.VISIBLE);
                    mOptInCheckboxLinkOptIn.setVisibility(View.VISIBLE);
                    mRecordlimitText.setText(getString(R.string.record_limit_text_no_opt));
                    mCountRecordings.setText(count + " " + getString(R.string.out_of) + " 5 " + getString(R.string.left_meetings));

                    mRelativeLayoutRecordLimit.setVisibility(View.GONE);

                } else {
                    mRelativeLayoutRecordLimit.setVisibility(View.VISIBLE);
                }
            }

        }

        // After a completed recording, the saved file name becomes the new temp name and editing
        // is allowed again.
        if (RecorderManager.getInstance().isRecordingCompleted()) {
            PreferenceManager.getInstance(getContext()).setRecordingTempFileName(PreferenceManager.getInstance(getContext()).getRecordingFileName());
            mFileName.setEnabled(true);
            mClearBtn.setEnabled(true);
        }
        mFileName.setText(PreferenceManager.getInstance(getContext()).getRecordingTempFileName());
        meetingRecorderContainer = (LinearLayout) view.findViewById(R.id.meeting_recorder_container);
        mPauseResumeBtn = (CheckBox) view.findViewById(R.id.pause_btn);
        mRecordBtn = (CheckBox) view.findViewById(R.id.record_btn);
        mWaveformView = (RecyclerView) view.findViewById(R.id.recording_waveform_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        // Horizontal, so samples run left to right as the view scrolls.
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mWaveformView.setLayoutManager(mLayoutManager);
        // onTouch consumes every touch, so only code scrolls the waveform.
        mWaveformView.setOnTouchListener(this);
        initWaveLineAdapter();
        mWaveformView.clearAnimation();
        mChronometer = (Chronometer) view.findViewById(R.id.recorder_chronometer);
        mChronometer.setFormat("%s");
        // While the sound bar is visible the timer margin is zero; startUpload sets an 18 dp top
        // margin after hiding the bar.
        if (checkSoundBarVisibleListener.isSoundBarVisible()) {
            FrameLayout.LayoutParams paramsTimer = (FrameLayout.LayoutParams) ((RelativeLayout) mChronometer.getParent()).getLayoutParams();
            paramsTimer.setMargins(0, 0, 0, 0);
        }

        initListeners();
        setHasOptionsMenu(true);
        firstTime = false;

        // setFilters replaces every filter, so the custom filter is set first and then copied with
        // a 230-character LengthFilter appended; both run on each edit.
        mFileName.setFilters(new InputFilter[]{filter});
        InputFilter[] FilterArray = mFileName.getFilters();
        InputFilter[] newFilterArray = new InputFilter[FilterArray.length + 1];
        System.arraycopy(FilterArray, 0, newFilterArray, 0, FilterArray.length);
        newFilterArray[FilterArray.length] = new InputFilter.LengthFilter(230);
        mFileName.setFilters(newFilterArray);

    }


    private void initListeners() {
        mFileName.setOnClickListener(this);
        mFileName.setBackPressedListener(this);
        mClearBtn.setOnClickListener(this);
        mChronometer.setOnChronometerTickListener(this);

    }

    /**
     * The adapter is given the static mWaveList that the Runnables fill.
     */
    private void initWaveLineAdapter() {
        WaveformAdapter mWaveformAdapter = new WaveformAdapter(mWaveList);
        mWaveformView.setAdapter(mWaveformAdapter);
    }

    /**
     * When the presenter has no processed data, pads the list with zeros and starts sampling after
     * 1 s. Otherwise it trims the list to about one screen of recent samples, clears pending
     * tasks, and restarts sampling after 500 ms if recording, or leaves it stopped if paused.
     */
    private void updateWaveform() {
        mWaveformView.setFocusable(false);
        if (!mPresenter.isDataProcessed()) {
            mWaveList.clear();
            mWaveformView.clearFocus();
            setDummyData();
            mHandler.postDelayed(mWaveFormTask, 1 * 1000);
        } else {
            float visibleItems = 0;
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int screenWidthInpixels = displayMetrics.widthPixels;
            float itemWidth = CommonUtil.convertDpToPx(getContext(), 12);
            // Number of 12 dp items that fit the screen width; with 1080 px and items of 36 px
            // that is 30.
            visibleItems = screenWidthInpixels / itemWidth;
            if (RecorderManager.getInstance().getRecordingState()) {
                if (mWaveList != null && mWaveList.size() > 0 && mWaveList.size() > visibleItems) {
                    List<Short> newList = new ArrayList<>();
                    newList.addAll(mWaveList);
                    mWaveList.clear();
                    // Copies from the end backwards while i > size - visibleItems, then reverses
                    // back to time order. With 100 samples and 30.0 visible items, indices 99 down
                    // to 71 are kept, which is 29 samples.
                    for (int i = newList.size() - 1; i > newList.size() - visibleItems; i--) {
                        mWaveList.add(newList.get(i));
                    }
                    Collections.reverse(mWaveList);
                }
                mHandler.removeCallbacks(mWaveFormTask);
                // Clears every pending task and message on the shared handler, not only the two
                // Runnables.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.removeCallbacks(mWaveFormTaskPause);
                mWaveformView.getLayoutManager().scrollToPosition(currentVisiblePosition);
                // Sampling resumes after 500 ms.
                mHandler.postDelayed(mWaveFormTask, 500);
            } else {
                if (mWaveFormTask != null) {
                    // The scroll target is the host's current audio data value.
                    mWaveformView.getLayoutManager().scrollToPosition(mOnRecordClicked.getAudioData());
                    if (mWaveList != null && mWaveList.size() > 0 && mWaveList.size() > visibleItems) {
                        List<Short> newList = new ArrayList<>();
                        newList.addAll(mWaveList);
                        mWaveList.clear();
                        for (int i = newList.size() - 1; i > newList.size() - visibleItems; i--) {
                            mWaveList.add(newList.get(i));
                        }
                        Collections.reverse(mWaveList);
                    }
                    mHandler.removeCallbacks(mWaveFormTaskPause);
                }
            }
        }
    }

    /**
     * Appends samples supplied from outside to the shared list; no redraw is requested here.
     */
    public void storeWaveList(List<Short> waveformData) {
        mWaveList.addAll(waveformData);
    }

    /**
     * Adds visibleItems zeros at both the front and the end, so the list holds twice a screen's
     * item count (60 zeros for 30 visible items), then hands the list to the presenter.
     */
    private void setDummyData() {
        float visibleItems = 0;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidthInPixels = displayMetrics.widthPixels;
        float itemWidth = CommonUtil.convertDpToPx(getContext(), 12);
        visibleItems = screenWidthInPixels / itemWidth;
        final short dummy_data = 0;
        for (int i = 0; i < (int) visibleItems; i++) {
            mWaveList.add(0, dummy_data);
            mWaveList.add(dummy_data);
        }
        mPresenter.setWaveformData(mWaveList);
    }


    /**
     * Pan mode keeps the field in view while the file name is edited, and the recording controls
     * are hidden.
     */
    private void hideViewWhenKeyboardOpen() {
        if (getActivity() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        mRecordBtn.setVisibility(View.GONE);
        mHomeWidgetListener.setBottomBarVisibility(View.GONE);
        mPauseResumeBtn.setVisibility(View.GONE);
        mChronometer.setVisibility(View.GONE);
        checkSoundBarVisibleListener.hideSoundbar();
    }

    /**
     * Brings the controls back; the pause button returns only while a recording is not completed.
     */
    private void showViewWhenKeyboardHidden() {
        mRecordBtn.setVisibility(View.VISIBLE);
        mHomeWidgetListener.setBottomBarVisibility(View.VISIBLE);
        if (!RecorderManager.getInstance().isRecordingCompleted()) {
            mPauseResumeBtn.setVisibility(View.VISIBLE);
        }
        mChronometer.setVisibility(View.VISIBLE);
        checkSoundBarVisibleListener.showSoundbar();
    }

    @Override
    public void onClick(View view) {
        // Each id belongs to a view that registered this listener in initView or initListeners.
        switch (view.getId()) {
            case R.id.recorder_filename:
                mFileName.setCursorVisible(true);
                hideViewWhenKeyboardOpen();
                break;
            case R.id.filename_backward_backgound_container:
                showViewWhenKeyboardHidden();
                break;
            case R.id.recorder_text_clear_btn:
                mFileName.getText().clear();
                break;
            // Both links open the same terms URL in a browser.
            case R.id.opt_in_checkbox_link:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse(getString(R.string.terms_and_condition_url))));
                break;

            case R.id.opt_in_checkbox_optin_link:
                optInBrowser = new Intent(Intent.ACTION_VIEW, Uri
                        .parse(getString(R.string.terms_and_condition_url)));
                startActivity(optInBrowser);
                break;
            // Logs the signup event and passes the label and link strings to the host.
            case R.id.signup_btn:
                Bundle bundle = new Bundle();
                bundle.putString(StringUtil.buildType + "Tap_MRecorder_Signup", StringUtil.buildType + "Tap_MRecorder_Signup");
                firebaseAnalytics.logEvent(StringUtil.buildType + "Tap_MRecorder_Signup", bundle);
                mOnRecordClicked.paidAccountSignup(getString(R.string.signup_record_btn), getString(R.string.signup_paid_account));
                break;
        }
    }


    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

        // IME_NULL also covers the Enter key of a hardware keyboard.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
            CommonUtil.hideKeyboard(getActivity());
            mFileName.setCursorVisible(false);
            showViewWhenKeyboardHidden();
            // The typed name is saved as the next temp name only while no recording is in
            // progress.
            if (RecorderManager.getInstance().isRecordingCompleted()) {
                PreferenceManager.getInstance(getContext()).setRecordingTempFileName(mFileName.getText().toString());
            }
        }
        // Returning false leaves the action unconsumed, so default handling still runs.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        CommonUtil.hideKeyboard(getActivity());
        // Shows the recording notification whenever the fragment pauses, and saves the first
        // completely visible waveform position for updateWaveform.
        mOnRecordClicked.displayNotificationForRecording();
        LinearLayoutManager layoutManager = (LinearLayoutManager) mWaveformView.getLayoutManager();
        currentVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
    }

    @Override
    public void onResume() {
        super.onResume();

        showViewWhenKeyboardHidden();
    }

    @Override
    public void onImeBack(BackAwareEditText editText) {
        showViewWhenKeyboardHidden();
        mFileName.setCursorVisible(false);
    }

    /**
     * Starts the blink animation on the pause button, which marks a paused recording.
     */
    private void pulseAnimation() {
        if (getActivity() != null) {

            final Animation myPulseAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink);
            mPauseResumeBtn.startAnimation(myPulseAnimation);
        }
    }

    private void stopPulseAnimation() {
        if (mPauseResumeBtn != null){
            mPauseResumeBtn.clearAnimation();
        }
    }

    /**
     * A base of now makes the display start at zero, and timerTime returns to its unset marker.
     */
    private void startTimer() {
        if (mChronometer != null) {
            mChronometer.setBase(SystemClock.elapsedRealtime());
            mChronometer.start();

            timerTime = Long.MIN_VALUE;
        }
    }

    /**
     * Stops ticking and sets the base to now, so a later elapsed-time read starts near zero.
     */
    private void stopTimer() {
        if (mChronometer != null) {
            mChronometer.stop();
            mChronometer.setBase(SystemClock.elapsedRealtime());

        }
    }

    /**
     * Brings the chronometer in line with RecorderManager's flag, which callers set first. False
     * stops it; true restarts it from the duration saved by onChronometerTick, so 65 000 ms puts
     * the base 65 s in the past and the display shows 01:05.
     */
    private void pauseResumeTimer() {

        if (mChronometer != null) {
            if (!RecorderManager.getInstance().getRecordingState()) {
                mChronometer.stop();
                RecorderManager.getInstance().setRecordingState(false);
            } else {
                mChronometer.setBase(SystemClock.elapsedRealtime() - mAppBarContentListener.getRecorderDuration());
                mChronometer.start();
                RecorderManager.getInstance().setRecordingState(true);
            }

        }
    }

    /**
     * Rebuilds an unfinished recording's UI after the view is recreated. A running recording
     * restarts the timer with 1 s added to the saved duration; a paused one shows the pulsing
     * pause state and rechecks the demo limit. The file name stays locked and updateWaveform
     * restores the waveform.
     */
    private void getSavedState() {
        if (!RecorderManager.getInstance().isRecordingCompleted()) {
            mFileName.setEnabled(false);
            if (RecorderManager.getInstance().getRecordingState()) {
                mPauseResumeBtn.setVisibility(View.VISIBLE);
                mRecordBtn.setChecked(true);
                mChronometer.setBase(SystemClock.elapsedRealtime() - (mAppBarContentListener.getRecorderDuration() + 1000));
                mChronometer.start();
            } else {
                boolean isDemoAccount = PreferenceManager.getInstance(getContext()).getIsDemoAccount();
                if (isDemoAccount) {
                    long recording_duration = mAppBarContentListener.getRecorderDuration() / 1000;
                    checkRecordingDuration(recording_duration);
                }
                mPauseResumeBtn.setVisibility(View.VISIBLE);
                mRecordBtn.setChecked(true);
                mPauseResumeBtn.setChecked(true);
                mPauseResumeBtn.setButtonDrawable(R.drawable.icn_pause_on_pulse_btn);
                pulseAnimation();
                mChronometer.setBase(SystemClock.elapsedRealtime() - mAppBarContentListener.getRecorderDuration());
            }
            if (mAppBarContentListener.getRecorderDuration() >= 1000) {
                // Seconds of elapsedRealtime at which the saved duration began.
                timerTime = (int) ((SystemClock.elapsedRealtime() - mAppBarContentListener.getRecorderDuration()) / 1000);
            }
            updateWaveform();
        }

    }

    /**
     * Deletes a file, or a directory depth first, so that each directory is emptied before it is
     * deleted.
     */
    void deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                deleteDir(new File(dir, children[i]));
            }
        }
        dir.delete();
    }

    /**
     * Handles the record check box, the pause check box and the two opt-in check boxes.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.record_btn:


                // Checking the box only starts validation: the leftover temp file is removed, the
                // button reset, and storage, file name and permissions checked. The recording
                // itself begins in startUpload after a dub point arrives.
                if (isChecked) {
                    File filemp3 = new File(file_location + "/" + AUDIO_RECORDER_TEMP_FILE);
                    if (filemp3.exists()) {
                        deleteDir(filemp3);
                    }
                    // Resets the button's look; startUpload checks it again later with the
                    // listener detached.
                    mRecordBtn.setChecked(false);
                    double available_storage_memory = StorageUtil.getAvailableInternalMemorySize(getContext());
                    if (available_storage_memory <= 350) {
                        DialogUtil.showAlertDialogWhenOutOfStorage(getContext(), getResources().getString(R.string.out_of_storage_message), getString(R.string.ok));
                        return;
                    }

                    // Blank or whitespace-only names stop here.
                    if (mFileName.getText().toString().trim().isEmpty()) {
                        DialogUtil.showAlertDialogWithOneBtn(getActivity(), getString(R.string.app_name), getString(R.string.file_name_empty), getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        return;
                    }

                    /* Audio Record Permission*/
                    audioRecordPermissions();


                } else {
                    // Stopping: elapsed seconds come from chronometer1's base, and a demo user's
                    // remaining count drops by one for any non-zero recording while some remain.
                    // Timers, animations, handler tasks and waveform data are then cleared.
                    mFileName.setText("");
                    long elapsedMillis = (int) ((SystemClock.elapsedRealtime() - chronometer1.getBase()) / 1000);
                    Log.d("elapsedMillis", " " + " " + timerTime / 1000 + "   " + (elapsedMillis > 0));
                    mFileName.setEnabled(true);
                    mClearBtn.setEnabled(true);
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    mOnRecordClicked.stopRecording();
                    boolean isDemoAccount = PreferenceManager.getInstance(getContext()).getIsDemoAccount();
                    // With 3 remaining and 12 s recorded the count becomes 2; setting the shared
                    // flag true makes onRecordingRemainingReturn skip its update.
                    if (elapsedMillis > 0 && isDemoAccount && PreferenceManager.getInstance(getContext()).getNumOfRecordingsRemaining() > 0) {
                        int recRemaining = PreferenceManager.getInstance(getContext()).getNumOfRecordingsRemaining();
                        recRemaining = recRemaining - 1;
                        PreferenceManager.getInstance(getContext()).setSharedPrefVal(true);
                        PreferenceManager.getInstance(getContext()).setNumOfRecordingRemainDemoUser(recRemaining);
                    }
                    mOnRecordClicked.hideNotificationForRecording();
                    stopTimer();
                    stopPulseAnimation();
                    firstTime = false;
                    mPauseResumeBtn.setVisibility(View.INVISIBLE);
                    mPauseResumeBtn.clearFocus();
                    mHandler.removeCallbacks(mWaveFormTask);
                    mWaveformView.clearFocus();
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.removeCallbacksAndMessages(null);
                    mWaveList.clear();
                    mWaveformView.getAdapter().notifyDataSetChanged();
                    // Only recordings of at least one second get the first-recording notice and,
                    // at 10 minutes (600 s) or more, an upload-started message chosen by the
                    // notification preference.
                    if (elapsedMillis > 0) {
                        boolean firstTimeRecord = PreferenceManager.getInstance(getContext()).isAppFirstRecord();
                        if (firstTimeRecord) {
                            PreferenceManager.getInstance(getContext()).setAppFirstRecordFlag(false);
                            DialogUtil.showAlertDialogWithOneBtn(getContext(), getString(R.string.app_name),
                                    getString(R.string.first_recording_saving_message), getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Log.d("duration_recordings", "" + (elapsedMillis / 60));
                                        }
                                    });

                        }

                        if (elapsedMillis / 60 >= 10) {
                            boolean notification_status = PreferenceManager.getInstance(getActivity()).getMeetingRecorderUploadStatus();
                            if (notification_status) {
                                DialogUtil.showAlertDialogWithOneBtn(getContext(), getString(R.string.app_name),
                                        getString(R.string.upload_started_message_when_notification_on),
                                        getString(R.string.ok),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                            } else {
                                DialogUtil.showAlertDialogWithOneBtn(getContext(), getString(R.string.app_name),
                                        getString(R.string.upload_started_message_when_notification_off),
                                        getString(R.string.ok),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                            }

                        }
                    }
                    // Marks the recording complete and not running, then resets the pause button
                    // with its listener detached, so clearing its state does not resume recording.
                    RecorderManager.getInstance().setRecordingCompleteState(true);
                    RecorderManager.getInstance().setRecordingState(false);
                    mPauseResumeBtn.setOnCheckedChangeListener(null);
                    mPauseResumeBtn.setChecked(false);
                    mPauseResumeBtn.setButtonDrawable(R.drawable.pause_and_resume_btn_selector);
                    mPauseResumeBtn.setOnCheckedChangeListener(this);
                    // The saved file name goes back into both the temp name and the field.
                    String filename = PreferenceManager.getInstance(getContext()).getRecordingFileName();
                    PreferenceManager.getInstance(getContext()).setRecordingTempFileName(filename);
                    mFileName.setText(filename);
                    // Recordings of one second or more are queued for upload; shorter ones only
                    // show the duration message.
                    if (elapsedMillis > 0) {
                        uploadRecording(elapsedMillis);
                        boolean demoEnable = PreferenceManager.getInstance(getContext()).getIsDemoAccount();
                        int numOfRecsRemaining = PreferenceManager.getInstance(getContext()).getNumOfRecordingsRemaining();
                        if (demoEnable) {
                            // Shows the count decremented above against 10 after opt-in or 5
                            // before it, and shows the limit banner with matching text when none
                            // remain.
                            numOfRecsRemaining = PreferenceManager.getInstance(getContext()).getNumOfRecordingsRemaining();
                            boolean isOptedIn = PreferenceManager.getInstance(getContext()).getIsOptIn();
                            PreferenceManager.getInstance(getContext()).setNumOfRecordingRemainDemoUser(numOfRecsRemaining);
                            if (isOptedIn) {
                                mCountRecordings.setText(numOfRecsRemaining + " " + getString(R.string.out_of) + " 10 " + getString(R.string.left_meetings));

                            } else {
                                mCountRecordings.setText(numOfRecsRemaining + " " + getString(R.string.out_of) + " 5 " + getString(R.string.left_meetings));

                            }
                            if (numOfRecsRemaining > 0) {
                                mRelativeLayoutRecordLimit.setVisibility(View.GONE);
                            } else {
                                mRelativeLayoutRecordLimit.setVisibility(View.VISIBLE);
                                if (PreferenceManager.getInstance(getContext()).getIsOptIn()) {
                                    mOptInCheckboxExceedRec.setVisibility(View.GONE);
                                    mOptInCheckboxLinkOptIn.setVisibility(View.GONE);
                                    mRecordlimitText.setText(getString(R.string.record_limit_text_opt));
                                } else {
                                    mRecordlimitText.setText(getString(R.string.record_limit_text_no_opt));
                                }
                                Bundle bundle = new Bundle();
                                bundle.putString(StringUtil.buildType + "Limit_MRecorder_Recording", StringUtil.buildType + "Limit_MRecorder_Recording");
                                firebaseAnalytics.logEvent(StringUtil.buildType + "Limit_MRecorder_Recording", bundle);
                            }
                        }
                    } else {
                        DialogUtil.showAlertDialogWithOneBtn(getContext(), getString(R.string.app_name),
                                getString(R.string.record_duration_msg), getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                    }
                                });
                    }
                }
                break;
            // The pause box works as a toggle and is reset to unchecked: a check while paused
            // resumes, a check while recording pauses, and an uncheck resumes.
            case R.id.pause_btn:
                if (isChecked) {
                    // Low storage keeps the recording in its paused look and stops the timer
                    // instead of resuming.
                    double available_storage_memory = StorageUtil.getAvailableInternalMemorySize(getContext());
                    if (available_storage_memory <= 350) {
                        mPauseResumeBtn.setChecked(false);
                        DialogUtil.showAlertDialogWhenOutOfStorage(getContext(), getResources().getString(R.string.out_of_storage_message), getString(R.string.ok));
                        mPauseResumeBtn.setButtonDrawable(R.drawable.icn_pause_on_pulse_btn);
                        pulseAnimation();
                        pauseResumeTimer();
                        mHandler.removeCallbacks(mWaveFormTaskPause);
                        return;
                    }
                    if (!RecorderManager.getInstance().getRecordingState()) {
                        // The state is set true before pauseResumeTimer, so the chronometer
                        // restarts from the saved duration; sampling resumes after 1 s.
                        RecorderManager.getInstance().setRecordingState(true);
                        pauseResumeTimer();
                        mOnRecordClicked.resumeRecording();
                        mHandler.postDelayed(mWaveFormTask, 1 * 1000);
                        stopPulseAnimation();
                        mPauseResumeBtn.setButtonDrawable(R.drawable.pause_and_resume_btn_selector);
                        mPauseResumeBtn.setChecked(false);

                    } else {
                        mPauseResumeBtn.setChecked(false);
                        mPauseResumeBtn.setButtonDrawable(R.drawable.icn_pause_on_pulse_btn);
                        pulseAnimation();
                        // The state is set false before pauseResumeTimer, so the chronometer
                        // stops.
                        RecorderManager.getInstance().setRecordingState(false);
                        pauseResumeTimer();
                        mOnRecordClicked.pauseRecording();
                        mHandler.removeCallbacks(mWaveFormTask);
                        mHandler.removeCallbacks(mWaveFormTaskPause);
                    }
                } else {
                    RecorderManager.getInstance().setRecordingState(true);
                    pauseResumeTimer();
                    mOnRecordClicked.resumeRecording();
                    mHandler.postDelayed(mWaveFormTask, 1 * 1000);
                    stopPulseAnimation();
                    mPauseResumeBtn.setButtonDrawable(R.drawable.pause_and_resume_btn_selector);

                }
                break;
            // Confirming calls the presenter, whose answer arrives in onOptInSuccess or
            // onOptInREsultFailedFailed; cancelling unchecks the box. Unchecking does nothing
            // here.
            case R.id.opt_in_checkbox:
                if (mOptInCheckbox.isChecked()) {
                    DialogUtil.showAlertDialogWithTwoBtn(getContext(), getString(R.string.opt_in_confirm_msg), getString(R.string.ok_text), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showProgressBar();
                            mPresenter.setOptIn(getContext(), toString());
                        }
                    }, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mOptInCheckbox.setChecked(false);

                        }
                    });
                }
                break;
            // Same confirmation for the opt-in box shown inside the limit banner.
            case R.id.opt_in_term_checkbox:
                if (mOptInCheckboxExceedRec.isChecked()) {
                    DialogUtil.showAlertDialogWithTwoBtn(getContext(), getString(R.string.opt_in_confirm_msg), getString(R.string.ok_text), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showProgressBar();
                            mPresenter.setOptIn(getContext(), toString());
                        }
                    }, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mOptInCheckboxExceedRec.setChecked(false);

                        }
                    });
                }
                break;
        }
    }

    /**
     * Locks the record button until onDubPointDataSuccess or onDubPointDataFailed unlocks it.
     */
    private void getDubpoint() {
        mRecordBtn.setEnabled(false);
        mPresenter.getDubPoint(getContext(), toString());
    }

    private void setRecordingName() {

    }

    /**
     * Restarts the sampling loop after 1 s, but only if a recording is running.
     */
    public void handleWaveform() {
        if (RecorderManager.getInstance().getRecordingState()) {
            mHandler.postDelayed(mWaveFormTask, 1 * 1000);
        }
    }

    /**
     * The system request runs once, tracked by a preference flag set right after it whatever the
     * answer; later calls show the dialog that leads to app settings.
     */
    private void requestRecordPermission() {
        boolean isAppFirstLaunched = PreferenceManager.getInstance(getActivity()).getMicrophoneGranted();
        if (!isAppFirstLaunched) {
            requestPermissions(RECORDING_PERMISSIONS, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            PreferenceManager.getInstance(getActivity()).setMicrophoneGranted(true);
        } else {
            showRecordAlertDialog();
        }

    }

    /**
     * All three permissions must be granted. A network check then either shows the progress dialog
     * and requests a dub point, or shows an offline alert and unlocks the name field.
     */
    private void audioRecordPermissions() {
        int StorageWriteGranted = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int StorageReadGranted = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int microphoneGranted = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO);
        if (microphoneGranted == PackageManager.PERMISSION_GRANTED && StorageWriteGranted == PackageManager.PERMISSION_GRANTED && StorageReadGranted == PackageManager.PERMISSION_GRANTED) {
            if (!firstTime) {
                firstTime = false;
            }
            if (NetworkUtil.isAvailable(getContext())) {
                mFileName.setEnabled(false);
                mClearBtn.setEnabled(false);
                dialog.show();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.progressdialog);
                dialog.setCancelable(false);
                dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                getDubpoint();
            } else {
                mFileName.setEnabled(true);
                mClearBtn.setEnabled(true);
                DialogUtil.showNoNetworkAlert(getContext());
            }
        } else {
            requestRecordPermission();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // If every result is a grant, the start path of audioRecordPermissions is repeated; any
        // denial unchecks the record button, sets the denied flag and shows the settings dialog.
        if (requestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {
            if (PermissionUtil.verifyPermissions(grantResults)) {
                firstTime = true;
                PreferenceManager.getInstance(getContext()).setRecorderPermissionDeniedFlag(false);
                if (NetworkUtil.isAvailable(getContext())) {
                    mFileName.setEnabled(false);
                    mClearBtn.setEnabled(false);
                    dialog.show();
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.progressdialog);
                    dialog.setCancelable(false);
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    getDubpoint();
                } else {
                    mFileName.setEnabled(true);
                    mClearBtn.setEnabled(true);
                    DialogUtil.showNoNetworkAlert(getContext());
                }
            } else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                mRecordBtn.setChecked(false);
                PreferenceManager.getInstance(getContext()).setRecorderPermissionDeniedFlag(true);
                mFileName.setEnabled(true);
                mClearBtn.setEnabled(true);
                showRecordAlertDialog();
            }

        }
    }

    /**
     * Settings opens this app's details page; Ok dismisses the dialog and unlocks the name field.
     */
    private void showRecordAlertDialog() {
        DialogUtil.showAlertDialogWithTitle(getContext(), getString(R.string.microphone_access_title), getString(R.string.microphone_access_msg), getString(R.string.settings),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);

                    }
                }, getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mFileName.setEnabled(true);
                        mClearBtn.setEnabled(true);
                    }
                });
    }

    /**
     * Set by the input filter to the text it last accepted.
     */
    String result = "";
    String blockCharacterSet1 = "-";
    String blockCharacterSet2 = "_";
    String blockCharacterSet3 = "~";

    /**
     * Releases what onCreate and onViewCreated set up: the presenter, the phone listener and the
     * Toothpick scope.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mPresenter.onDestroy();
        mTelephonyManager.listen(callReceiver, PhonecallReceiver.LISTEN_NONE);
        Toothpick.closeScope(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shows the recording notification when the view goes away, as onPause does.
        mOnRecordClicked.displayNotificationForRecording();
    }

    /**
     * Inverse of encryptByPart: reads path + "_e" + filename and writes path + filename with the
     * same key and "AES" transformation, deleting the encrypted file after doFinal.
     */
    private void decryptByPart(String path, String filename) {
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            fileInputStream = new FileInputStream(path + "_e" + filename);
            SecretKey secretKey = null;

            secretKey = EncryptDecryptUtils.getInstance(getContext()).getSecretKey();

            fileOutputStream = new FileOutputStream(path + filename);
            Cipher desCipher = Cipher.getInstance("AES");
            desCipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] inputBuffer = new byte[10 * 1024];
            int bytesRead = fileInputStream.read(inputBuffer);
            while (bytesRead >= 0) {
                fileOutputStream.write(desCipher.update(inputBuffer, 0, bytesRead));
                bytesRead = fileInputStream.read(inputBuffer);
            }
            fileOutputStream.write(desCipher.doFinal());
            fileOutputStream.flush();
            File f = new File(path + "_e" + filename);
            f.delete();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(fileInputStream);
            IOUtils.closeQuietly(fileOutputStream);
        }
    }

    /**
     * Call-state listener with PhonecallReceiver's behaviour unchanged, registered in
     * onViewCreated.
     */
    private class CallReceiver extends PhonecallReceiver {
    }


    /**
     * Encrypts file_location/<name>.wav in the background, then, on the main thread, sets
     * conversion level 1 on the first unconverted queue entry.
     */
    private class encryptFilebyPartAsynch extends AsyncTask<Object, Object, Integer> {
        String filename_temp;
        int index;
        final String path;


        public encryptFilebyPartAsynch(String filename_temp, int position) {
            this.filename_temp = filename_temp;
            this.index = position;
            path = file_location + "/" + this.filename_temp;
        }

        @Override
        protected Integer doInBackground(Object[] params) {
            int position = index;
            // With filename ".wav", the output is <name>_e.wav.
            encryptByPart(path, ".wav");
            return position;
        }

        @Override
        protected void onPostExecute(Integer position) {
            super.onPostExecute(position);
            final PushRecordingToQueue pushRecordingToQueue = new PushRecordingToQueue();
            // Uses a fresh PushRecordingToQueue and looks the index up itself.
            pushRecordingToQueue.updateConversionLevel(1, pushRecordingToQueue.indexOfFirstUnconvertedRecording());
        }
    }

    /**
     * Reads a whole file into memory in 4 KB chunks; errors while closing are ignored, and errors
     * while opening or reading reach the caller.
     */
    public byte[] read(File file) throws IOException {

        ByteArrayOutputStream ous = null;
        InputStream ios = null;
        try {
            byte[] buffer = new byte[4096];
            ous = new ByteArrayOutputStream();
            ios = new FileInputStream(file);
            int read = 0;
            while ((read = ios.read(buffer)) != -1) {
                ous.write(buffer, 0, read);

            }
        } finally {
            try {
                if (ous != null)
                    ous.close();
            } catch (IOException e) {
            }

            try {
                if (ios != null)
                    ios.close();
            } catch (IOException e) {
            }
        }
        return ous.toByteArray();

    }

    /**
     * Reads the named recording under the storage location into memory, opens a fixed output file
     * in append mode, and writes the final output of an AES cipher from the "BC" provider.
     */
    private void decryptTest1(String filename_temp) {
        byte[] input = null;
        String input_1 = FileUtil.getFileLocation(getContext()) + "/" + filename_temp;
        try {
            File file = new File(input_1);
            input = read(file);
            File file1 = new File("/storage/emulated/0/Pritator/recording_DECRYPT.wav");
            FileOutputStream fout = new FileOutputStream(file1, true);
            DataOutputStream dataOutputStream = new DataOutputStream(fout);
            Cipher desCipher = Cipher.getInstance("AES", "BC");
            SecretKey secretKey = EncryptDecryptUtils.getInstance(getContext()).getSecretKey();

            long totalInSize = new File(input_1).length();

            desCipher.init(Cipher.DECRYPT_MODE, secretKey);
            InputStream ipsc = new FileInputStream(input_1);

            for (int i = 0; i < input.length; i++) {
            }
            fout.write(desCipher.doFinal());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts a fixed encrypted file into a fixed output path through a CipherInputStream, 8
     * bytes per read, rebuilding the key from the stored key's encoded bytes.
     */
    void decrypt123(String filename_temp) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {

        String input_1 = "/storage/emulated/0/Pritator/recording_ENCRYPT.wav";
        String output = "/storage/emulated/0/Pritator/recording_DECRYPT.wav";
        CipherInputStream in = null;
        InputStream inputStream = null;
        inputStream = new FileInputStream(input_1);
        // compute key
        byte[] encryptionKey = EncryptDecryptUtils.getInstance(getContext()).getSecretKey().getEncoded();

        FileOutputStream out1 = new FileOutputStream(new File(output));


        SecretKey key1 = new SecretKeySpec(encryptionKey, "AES");
        Cipher cipher1 = Cipher.getInstance("AES");
        cipher1.init(Cipher.DECRYPT_MODE, key1);// Decryption

        in = new CipherInputStream(inputStream, cipher1);//Decryption


        byte[] buffer = new byte[8];
        int bytesRead;
        while ((bytesRead = in.read(buffer)) != -1) {
            out1.write(buffer, 0, bytesRead);
        }

        out1.flush();
        out1.close();
        in.close();
    }

    /**
     * Decrypts a fixed test file with AES/CBC/PKCS5Padding, feeding the cipher in chunks of up to
     * 500 000 bytes and appending the output to a fixed file.
     */
    private void decryptTest(String filename) {
        try {
            //reading encrypted file
            FileInputStream fileInputStream = new FileInputStream("/storage/emulated/0/Pritator/recording_encrrypt_tesing.wav");
            int fileLen = (int) new File("/storage/emulated/0/Pritator/recording_encrrypt_tesing.wav").length();
            byte[] input = new byte[fileLen];

            File file1 = new File("/storage/emulated/0/Pritator/recording_decrypt_tesing.wav");
            SecretKey secretKey = EncryptDecryptUtils.getInstance(getContext()).getSecretKey();
            FileOutputStream fout = new FileOutputStream(file1, true);
            Cipher desCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec ivspec = new IvParameterSpec(new byte[desCipher.getBlockSize()]); // Initialization vector
            desCipher.init(Cipher.DECRYPT_MODE, secretKey, ivspec);

            // Reading 500KB
            int maxBufLen = 500000;
            int bytesRead = 0;
            int start = 0;
            int bufIndex = 0;
            while (true) {
                // Reading 500KB
                bytesRead = fileInputStream.read(input, bytesRead, maxBufLen);
                if (bytesRead <= 0) {
                    break;
                }
                bufIndex = bytesRead + start;
                if (input.length <= bufIndex) {
                    fout.write(desCipher.update(Arrays.copyOfRange(input, start, input.length)));
                    break;
                }
                fout.write(desCipher.update(Arrays.copyOfRange(input, start, bufIndex)));
                if (input.length < (bytesRead + bufIndex)) {
                    fout.write(desCipher.update(Arrays.copyOfRange(input, bufIndex, input.length)));
                    break;
                }
                start = bufIndex;
            }
            fout.write(desCipher.doFinal());
            fout.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Takes input only while the field holds fewer than 230 characters and the inserted text uses
     * letters, digits, space, '~', '_' or '-'. Returning null keeps the input and "" drops it; a
     * 231-character paste is cut to 230, longer ones are dropped, and an insert ending past
     * position 230 is rejected.
     */
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            if (mFileName.getText().length() < 230) {
// Accept only letters, digits, spaces, '~', '_' and '-'

                if (source != null && source.toString().matches("[a-zA-Z0-9~_ -]*")) {

                    if (source.length() == 231) {
                        result = source.toString().substring(0, 230);
                        str = source.toString();
                        return result;
                    } else if (source.length() > 231) {
                        str = source.toString();
                        return "";
                    } else if (source.length() + dstart > 230) {
                        // Inserting 5 characters at position 228 gives 233, so they are dropped;
                        // at 225 they give 230 and are kept.
                        return "";
                    }
                    result = source.toString();
                    str = source.toString();
                    return null;
                }
            }

            return "";


        }
    };

    /**
     * Consuming every touch keeps the waveform from moving except by code.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
