/*
 * Hosts the app's main screens in one activity and drives its audio services and the background
 * upload of meeting recordings. Start-up runs onCreate, launchNext, getProfile and then
 * onProfileDataSuccess. That path picks the splash video, a lock screen, onboarding or the
 * recordings list, and fragments then call back through the listener interfaces. A bound
 * AudioPlayerService and AudioRecordService send local broadcasts that mMessageReceiver routes to
 * whichever fragment fills fragment_container, and back-stack changes retitle the toolbar and
 * resync the two sound bars. Recordings wait in a queue read through fresh PushRecordingToQueue
 * instances: retryUpload converts, decrypts or splits the head entry, and the presenter callbacks
 * re-enter it, sharing isUploading, upload_limit, asynch and file_not_exist_retry. An auto-lock
 * runnable, re-posted on each user interaction, shows a PIN or fingerprint screen once the stored
 * idle time passes.
 */
package net.pritator.playbacks.common.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Cache;
import com.android.volley.toolbox.DiskBasedCache;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.naman14.androidlame.AndroidLame;
import com.naman14.androidlame.LameBuilder;
import com.naman14.androidlame.WaveReader;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.dto.BaseDTO;
import net.pritator.playbacks.common.dto.Config;
import net.pritator.playbacks.common.dto.ConfigList;
import net.pritator.playbacks.common.dto.RecordingsQueue;
import net.pritator.playbacks.common.io.DatabaseHelper;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.io.StorageManager;
import net.pritator.playbacks.common.locale.LocaleHelper;
import net.pritator.playbacks.common.manager.PlayerManager;
import net.pritator.playbacks.common.manager.RecorderManager;
import net.pritator.playbacks.common.module.CommonModule;
import net.pritator.playbacks.common.net.APIResponseListener;
import net.pritator.playbacks.common.presenter.HomeActivityPresenter;
import net.pritator.playbacks.common.presenter.RootedDeviceDetector;
import net.pritator.playbacks.common.presenter.RootedDeviceDetectorImpl;
import net.pritator.playbacks.common.service.AppKillInvokeBroadcast;
import net.pritator.playbacks.common.service.AudioPlayerService;
import net.pritator.playbacks.common.service.AudioRecordService;
import net.pritator.playbacks.common.service.NetworkStateReceiver;
import net.pritator.playbacks.common.util.BaseUrlManager;
import net.pritator.playbacks.common.util.CommonUtil;
import net.pritator.playbacks.common.util.Constants;
import net.pritator.playbacks.common.util.ContactUtil;
import net.pritator.playbacks.common.util.DialogUtil;
import net.pritator.playbacks.common.util.FileUtil;
import net.pritator.playbacks.common.util.FragmentUtil;
import net.pritator.playbacks.common.util.NetworkUtil;
import net.pritator.playbacks.common.util.NotificationUtil;
import net.pritator.playbacks.common.util.PhonecallReceiver;
import net.pritator.playbacks.common.util.PlayerIntentReceiver;
import net.pritator.playbacks.common.util.StorageUtil;
import net.pritator.playbacks.common.util.StringUtil;
import net.pritator.playbacks.common.util.TimeUtil;
import net.pritator.playbacks.contact.dto.BlackListDTO;
import net.pritator.playbacks.contact.interactor.ContactListInteractorImpl;
import net.pritator.playbacks.contact.ui.ContactFragment;
import net.pritator.playbacks.fcm.interactor.RegistrationConnectionInteractor;
import net.pritator.playbacks.fcm.interactor.RegistrationConnectionInteractorImpl;
import net.pritator.playbacks.fcm.module.PushNotificationModule;
import net.pritator.playbacks.login.dto.ForgotPasswordDTO;
import net.pritator.playbacks.login.interactor.CreateDubPointResult;
import net.pritator.playbacks.login.interactor.ForgotPasswordInteractor;
import net.pritator.playbacks.login.interactor.ForgotPasswordInteractorImpl;
import net.pritator.playbacks.login.interactor.OAuthInteractor;
import net.pritator.playbacks.login.interactor.OauthInteractorImpl;
import net.pritator.playbacks.login.module.LoginModule;
import net.pritator.playbacks.login.ui.LoginActivity;
import net.pritator.playbacks.login.ui.OnPinSetUpParentScreen;
import net.pritator.playbacks.login.ui.PinLoginScreen;
import net.pritator.playbacks.login.ui.PreferencesSettings;
import net.pritator.playbacks.login.util.LoginUtil;
import net.pritator.playbacks.player.dto.DubPointDetails;
import net.pritator.playbacks.player.dto.PlaybackItem;
import net.pritator.playbacks.player.presenter.PlaybackDetailPresenterImpl;
import net.pritator.playbacks.player.presenter.PlaybackListPresenterImpl;
import net.pritator.playbacks.player.ui.PlaybackDetailFragment;
import net.pritator.playbacks.player.ui.PlaybackListFragment;
import net.pritator.playbacks.player.ui.RecordingsFragment;
import net.pritator.playbacks.player.ui.SearchTagListener;
import net.pritator.playbacks.profile.module.ProfileModule;
import net.pritator.playbacks.profile.ui.FingerprintLockScreen;
import net.pritator.playbacks.profile.ui.LanguageSelectionFragment;
import net.pritator.playbacks.profile.ui.LanguageSelectionInterface;
import net.pritator.playbacks.profile.ui.PinLockScreen;
import net.pritator.playbacks.profile.ui.PinSetUpAtSettingScreen;
import net.pritator.playbacks.profile.ui.RegionSelectionFragment;
import net.pritator.playbacks.profile.ui.SecuritySettingsFragment;
import net.pritator.playbacks.profile.ui.SettingsFragment;
import net.pritator.playbacks.recorder.dto.UploadedPart;
import net.pritator.playbacks.recorder.ui.MeetingRecorderFragment;
import net.pritator.playbacks.recorder.ui.MeetingRecorderOptions;
import net.pritator.playbacks.recorder.ui.PushRecordingToQueue;
import net.pritator.playbacks.search.ui.SearchFragment;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;

import toothpick.Scope;
import toothpick.Toothpick;

public class HomeActivity extends AppCompatActivity
        implements View.OnClickListener, LanguageSelectionInterface,
        PlaybackListFragment.OnItemClickListener, PlaybackDetailFragment.onButtonClicked,
        FragmentManager.OnBackStackChangedListener, BaseFragment.AppBarContentListener,BaseFragment.checkSoundBarVisibleListener,
        BaseFragment.HomeWidgetListener, PermissionScreenFragment.OnButtonClicked,OnBoardScreenFragment.OnButtonClicked,HomeActivityView,
        SettingsFragment.OnButtonClickListener,SearchFragment.SearchPageListener,Constants.PushNotificationKeys,
        CompoundButton.OnCheckedChangeListener, PlaybackDetailPresenterImpl.OnPlayerFragmentNullListener,
        RegionSelectionFragment.OnRegionButtonClickListener, SplashDialogFragment.OnVideoCompletionListener,
        PlaybackListPresenterImpl.onButtonClicked, MeetingRecorderFragment.onRecordClicked, FilterDialogFragment.FilterPresenter,
        OauthInteractorImpl.OnAccessTokenExpires,
        SecuritySettingsFragment.OnButtonClickListener,PinLockScreen.OnButtonClicked,PinLoginScreen.OnButtonClicked,FingerprintLockScreen.OnButtonClicked{

    private Toolbar mToolBar;
    private View mSearchView;
    private TextView mSearchTextView;
    private AudioPlayerService mService;
    /**
     * True from the player service's onServiceConnected until its onServiceDisconnected.
     * initializeVideoPlayer attaches the view only while it holds, and onDestroy unbinds only when
     * it is set.
     */
    private boolean mBound;
    /**
     * Shared static flag, reset to false on each onCreate and when a playback is opened while a
     * recording is being stopped; nothing else in this activity reads or writes it.
     */
    public static boolean isSeek=false;
    private PlayerView mPlayerView;
    private TextView mPritatorText;
    private View mBottomBar;
    /**
     * The playback whose progress the player sound bar shows. Null means there is nothing to show:
     * mUpdateTimeTask stops re-posting itself and handleSoundBarVisibility hides the bar. It is
     * cleared when that playback is deleted or a recording starts.
     */
    private PlaybackItem mPlayingPlayback;
    private View mSoundBarModal;
    private ProgressBar mPlayProgressBar;
    private TextView mDuration;
    private TextView mFilterText;
    private TextView mBackBtn;
    private TextView mCurrentDuration;
    /**
     * Set true in setPlaybackUserFlag and turned false only when the blacklist lookup answers not
     * found with status 404; onBlacklistWhitelistButtonClicked opens the contact list only while
     * it is true.
     */
    private boolean mIsPlaybackUser;
    private View mFilterBar;
    /**
     * Set by onVideoCompleted; hideSplashScreen does nothing until it is true, so the splash
     * dialog stays up for the whole video.
     */
    private boolean mIsSplashVideoCompleted;
    /**
     * Set when onPause finds the launch dialog and dismisses it; onResume clears it and reruns
     * showLaunchScreen once, so the launch flow restarts when the user returns.
     */
    private boolean mIsLaunchDialogWhenInBackground;
    /**
     * Set on the "prepare" broadcast. Until then mUpdateTimeTask keeps re-posting but leaves the
     * labels and progress untouched, and the "start_recording" case stops the player even when
     * nothing is playing yet.
     */
    private boolean mIsPlayerPrepared;
    private boolean mIsRecorderPrepared;
    /**
     * Recorded time in milliseconds for the recorder sound bar. Timer ticks write elapsed seconds
     * times 1000, and the home and settings clicks turn 0 into 100 and 1 to 4 into 100 to 400
     * before handing it to setRecordingTimer.
     */
    private long mRecorderCurrentTime;
    private View mRecorderSoundBarModel;
    private TextView mRecorderDuration;
    private AudioRecordService mAudioService;
    private boolean mAudioBound;
    private TextView mToValue;
    private ToggleButton mPlayButton;
    private ToggleButton mRecordButton;
    private TextView mRecordingName;
    private RootedDeviceDetector mRootedDeviceDetector;
    /**
     * Filter key handed to PlaybackListFragment and SearchFragment; "all" when nothing is stored.
     */
    private String mFilterValue;
    /**
     * Group-by key handed to PlaybackListFragment; "no_group" when nothing is stored.
     */
    private String mGroupByValue;
    private SearchTagListener mSearchTagListener;
    private static final String EMAIL = "email";
    /**
     * Non-null only while a recorder bar timer runs. stoptimer cancels and nulls it, and the home
     * and settings clicks start a new timer only when it is null.
     */
    private CountDownTimer mCountDownTimer;

    /**
     * Injected from the Toothpick scope opened in onCreate; logoutUser uses it to revoke the
     * access token.
     */
    @Inject
    OAuthInteractor mOauthInteractor;

    /**
     * Injected in onCreate and given this activity as its view. Requests pass this.toString() as a
     * tag, and cleanUp cancels requests by that same tag.
     */
    @Inject
    HomeActivityPresenter mPresenter;
    /**
     * Bound in initView; resetPassword, removeUserDevice and logoutUser show and hide it without a
     * null check, so those need the layout in place.
     */
    private ProgressBar mProgressBar;
    /**
     * Used three ways by the MP3 encoders: as the BufferedOutputStream size in bytes, as the
     * number of samples per channel read from the WAV per pass, and as the size of the MP3 output
     * buffer.
     */
    private static final int OUTPUT_STREAM_BUFFER = 8192;
    /**
     * Whether an upload pass is treated as running. myBroadcastReceiver restarts uploading on
     * reconnect only when it is false. The chain sets it false when it stops: offline, empty
     * queue, or the upload settings holding files back.
     */
    private boolean isUploading=true;
    /**
     * Consecutive upload failures of the head entry, counted by onUploadFailure. Up to 9 it only
     * retries after five seconds; the tenth failure also deletes the part files, and the eleventh
     * resets it to 0 and moves the entry. Success paths and UpdateUploadLimit put it back to 0.
     */
    public int upload_limit = 0;
    /**
     * Seconds reached at the last timer tick; the stop-and-queue paths store it as the recording's
     * duration.
     */
    private long duration_rec;
    private NetworkStateReceiver networkStateReceiver;
    /**
     * Full-window progress dialog, shown at start-up until showSplashScreen or showPinLoginScreen
     * dismisses it, and again while a dub point is fetched or created.
     */
    private ProgressDialog dialog;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Receives AudioManager.ACTION_AUDIO_BECOMING_NOISY; registered in initService and
     * unregistered in onDestroy.
     */
    private PlayerIntentReceiver mPlayerIntentReceiver;
    private boolean mSearchValue=true;

    /**
     * True until the first showSplashScreen pass that checks the PIN lock, and passed to the lock
     * screens as the launch flag. It is set false after that pass even when no lock screen
     * appeared because audio was active.
     */
    private boolean isLaunch=true;
    /**
     * Idle time before the auto-lock runnable fires; 120000 ms, two minutes, only until
     * timeIntervalSelected first overwrites it.
     */
    private long mAutoLockTimeoutMillis=120000;
    private ImageView home;
    private ImageView record;
    private  ImageView setting;
    /**
     * Product picked in the dub point label dialog and passed to setDubPoint.
     */
    String product;
    /**
     * Reader of the WAV file currently being encoded, shared by both MP3 encoders.
     */
    WaveReader waveReader;

    /**
     * Listens for the "thisIsForMyFragment" action registered in initView. A connected state with
     * no upload running cancels an unfinished encode and starts a fresh pass. A disconnected state
     * only clears isUploading, so the next connected broadcast restarts the queue.
     */
    private final BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent without the extra counts as connected.
            boolean isConnected = intent.getBooleanExtra("connected", true);

            if (isConnected) {
                if (!isUploading) {
                // The encode loop checks isCancelled, so cancelling stops it writing its MP3
                // before checkUploadOptionsAndUpload starts the next pass from the stored queue
                // state.
                if(asynch!=null && asynch.getStatus()!= AsyncTask.Status.FINISHED){
                    asynch.cancel(true);
                 }
                 isUploading=true;
                 checkUploadOptionsAndUpload();

               }

            } else {
                isUploading = false;
            }
        }
    };

    Handler myHandler = new Handler();
    /**
     * Fires after the idle timeout. It locks only when a PIN lock is set and nothing is recording
     * or playing, and only if the current screen is not already a PIN or fingerprint screen.
     */
    Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            if(PreferencesSettings.getIsPinLock(HomeActivity.this) && !RecorderManager.getInstance().getRecordingState() && !PlayerManager.getInstance().getAudioState()) {
                Fragment replaceFragment = null;
              // With the fingerprint toggle on, the fingerprint screen needs API 23 (M) or later;
              // on older devices replaceFragment stays null and no lock is shown.
              if(PreferenceManager.getInstance(HomeActivity.this).getSensorToggleStatus())
              {
                  if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                      String time  = PreferenceManager.getInstance(HomeActivity.this).getAutoLockTime();
                      String message = getString(R.string.fingerprint_lock_text1) + time + getString(R.string.fingerprint_lock_text2);
                      replaceFragment = new FingerprintLockScreen(message,true,false);
                  }
              }
              else
              {
                  replaceFragment = new PinLoginScreen(false);
              }
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                if (!(currentFragment instanceof PinLoginScreen) && !(currentFragment instanceof OnPinSetUpParentScreen) && !(currentFragment instanceof FingerprintLockScreen)
                        && replaceFragment!=null && !replaceFragment.isVisible()) {
                 FragmentUtil.replaceAndAddFragment(HomeActivity.this,replaceFragment,R.id.fragment_container);
                 }
            }
        }
    };

    /**
     * Runs mUpdateTimeTask on the main thread, once a second while a playback is tracked.
     */
    private Handler mHandler = new Handler();
    private Handler mRecorderHandler = new Handler();
    /**
     * Last item opened in the detail page; onBackStackChanged reads its type to title text
     * messages. It starts as an empty item, so the field holds an object before any page opens.
     */
    private PlaybackItem mPlaybackItem = new PlaybackItem();

    /**
     * When the activity is started again with the "meeting_recorder" extra true, it taps its own
     * mic button, so the request takes the same route as a user tap through onClick. It needs the
     * layout from initView already in place to find the button.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean meeting_recorder = intent.getBooleanExtra("meeting_recorder", false);
        if(meeting_recorder){
          View meeting_recorder_btn = findViewById(R.id.meeting_recorder_btn);
           meeting_recorder_btn.performClick();

        }
    }

    /**
     * Only framework fragments reach this overload; support fragments become the search listener
     * through clearSearchTag instead.
     */
    @Override
    public void onAttachFragment(android.app.Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof SearchTagListener) {
            mSearchTagListener = (SearchTagListener) fragment;
        }
    }

    /**
     * Order matters here. Injection comes before mPresenter.setView, and the progress dialog
     * covers the window before any layout exists. showLaunchScreen then starts the profile
     * request, and only after that are the services bound and phone state watched.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // The scope is keyed on this activity instance and closed in onDestroy; the modules must
        // be installed before Toothpick.inject fills mOauthInteractor and mPresenter.
        Scope scope = Toothpick.openScope(this);
        scope.installModules(new LoginModule(), new CommonModule(), new ProfileModule(),new PushNotificationModule());
        Toothpick.inject(this, scope);
        FileUtil.setRecordingFolderName(getString(R.string.app_name));
        // setContentView comes after show() because ProgressDialog installs its own layout when it
        // is first shown, which would replace a layout set earlier.
        dialog = new ProgressDialog(this);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.theme_background_color)));
        dialog.setContentView(R.layout.progressdialog);
        dialog.setCancelable(false);
        // A full-window layout, so the dialog hides the activity behind it while the profile
        // loads.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPresenter.setView(this);
        isSeek=false;
        // Fetches the push token early; the result is stored when the Firebase task completes.
        getRegistrationToken();
        PreferenceManager.getInstance(this);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mIsLaunchDialogWhenInBackground = false;
        // May end in LoginActivity and finish() when the app has never been set up.
        showLaunchScreen();
        this.file_not_exist_retry=false;
        // Stops AppKillInvokeService if it is running, before the services for this session are
        // bound.
        stopService(new Intent(this, AppKillInvokeService.class));
        initService();

        callReceiver = new CallReceiver();
        // Phone call listener; onDestroy stops it with LISTEN_NONE.
        telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        telephonyManager.listen(callReceiver, PhoneStateListener.LISTEN_CALL_STATE);
        // A well-known guard: when the launcher starts this activity on top of an existing task,
        // it finishes so that task's current screen comes back. Everything above has already run
        // by then, including the profile request and service binding.
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {

            finish();
            return;
        }
    }

    /**
     * Fetches a push token from the Firebase app registered under the name "secondary" rather than
     * the default app; getInstance(FirebaseApp) is reached by reflection and forced accessible. On
     * success the token is stored and the refresh flag set. A failed task leaves the stored token
     * as it was, and reflection errors are only printed.
     */
    private void getRegistrationToken()
    {
        FirebaseApp firebaseApp = FirebaseApp.getInstance("secondary");
        try {
            // Obtain the messaging instance bound to the secondary Firebase app
            Method method = FirebaseMessaging.class.getDeclaredMethod("getInstance",FirebaseApp.class);
            method.setAccessible(true);
            FirebaseMessaging invoke = (FirebaseMessaging) method.invoke(null,firebaseApp);
            invoke.getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            if (!task.isSuccessful()) {
                                return;
                            }
                            else
                            {
                                PreferenceManager.getInstance(getApplicationContext()).setTokenRefreshStatus(true);
                                String token=task.getResult();
                                PreferenceManager.getInstance(getApplicationContext()).setDeviceToken(token);
                            }
                        }
                    });
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        System.out.println("DISPLY METRICS::"+density);
        // Reruns the launch flow once after onPause dismissed the launch dialog.
        if (mIsLaunchDialogWhenInBackground) {
            mIsLaunchDialogWhenInBackground = false;
            showLaunchScreen();
        }
        NotificationManager manager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // Clears this app's posted notifications whenever the activity comes to the front.
            manager.cancelAll();
        }
    }

    @Override
    protected void onPause() {
        handleDialogsWhenPause();
        super.onPause();
    }

    /**
     * Both views exist only after initView; the title shows the fingerprint-lock heading.
     */
    @Override
    public void hideBackButton() {
        if (mBackBtn != null) {
            mBackBtn.setVisibility(View.GONE);
        }
        if (mPritatorText != null) {
            mPritatorText.setVisibility(View.VISIBLE);
            mPritatorText.setText(getString(R.string.fingerprint_lock_title));
        }
    }


    /**
     * If the launch dialog is up when the activity pauses, this builds the main layout, dismisses
     * the dialog, opens the recordings list and flags onResume to run the launch flow again.
     * dismissAllowingStateLoss avoids the exception a plain dismiss throws once state has been
     * saved.
     */
    private void handleDialogsWhenPause() {
        LaunchScreenDialogFragment launchScreenDialogFragment =
                (LaunchScreenDialogFragment)
                        getSupportFragmentManager().findFragmentByTag("launch_screen");
        if (launchScreenDialogFragment != null) {
            mIsLaunchDialogWhenInBackground = true;
            initView();
            launchScreenDialogFragment.dismissAllowingStateLoss();
            setRecordingsFragment();

        }
    }

    /**
     * Each touch restarts the auto-lock countdown: the pending runnable is removed and posted
     * again with the current timeout, e.g. a stored "30 minutes" gives 1,800,000 ms.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        myHandler.removeCallbacks(myRunnable);
        myHandler.postDelayed(myRunnable,timeIntervalSelected());
    }

    /**
     * Sets the main layout and binds its views and listeners. Each call sets the content view
     * again and registers myBroadcastReceiver and networkStateReceiver again; several start-up
     * paths call it, and the view fields then refer to the latest layout.
     */
    private void initView() {
        setContentView(R.layout.app_bar_home);
        mBackBtn = findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(this);
        mBottomBar = findViewById(R.id.bottom_tool_bar);
        mFilterBar = findViewById(R.id.title_bar);
        mToolBar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);
        getSupportActionBar().setTitle("");
        findViewById(R.id.meeting_recorder_btn).setOnClickListener(this);
        findViewById(R.id.search_icn).setOnClickListener(this);
        findViewById(R.id.home_btn).setOnClickListener(this);
        findViewById(R.id.setting_btn).setOnClickListener(this);
        mProgressBar = findViewById(R.id.progress_bar);
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        mPritatorText = findViewById(R.id.pritator_text);
        mSoundBarModal = findViewById(R.id.sound_bar);
        mSoundBarModal.setOnClickListener(this);
        mPlayProgressBar = findViewById(R.id.play_progress_bar);
        mDuration =  findViewById(R.id.duration);
        mFilterText = findViewById(R.id.title_text);
        mCurrentDuration = findViewById(R.id.current_duration);
        mToValue = findViewById(R.id.to_text);
        mPlayButton = findViewById(R.id.play_btn);
        // Clearing text, textOn and textOff leaves the toggles showing only their background, with
        // no on or off label.
        mPlayButton.setText(null);
        mPlayButton.setTextOn(null);
        mPlayButton.setTextOff(null);
        mRecorderSoundBarModel = findViewById(R.id.recorder_sound_bar);
        mRecorderSoundBarModel.setOnClickListener(this);
        mRecordButton = findViewById(R.id.recorder_btn);
        mRecordButton.setText(null);
        mRecordButton.setTextOff(null);
        mRecordButton.setTextOn(null);
        mRecordingName =  findViewById(R.id.recorder_name);
        mRecordingName.setText(FileUtil.getFileName(this));
        mRecorderDuration = findViewById(R.id.recorder_duration);
        home = findViewById(R.id.home_btn);
        record=findViewById(R.id.meeting_recorder_btn);
        setting=findViewById(R.id.setting_btn);

        PreferenceManager.getInstance(this).getFilter();
        // A recording is marked complete at start, so the recorder sound bar stays hidden until a
        // recording is marked as running.
        RecorderManager.getInstance().setRecordingCompleteState(true);
        // Queue reads go through fresh instances like this one across the activity; an entry
        // written through one instance is read through another later.
        PushRecordingToQueue pushRecordingToQueue = new PushRecordingToQueue();
        // Start-up begins with no failures counted.
        this.upload_limit=0;
        IntentFilter intentFilter = new IntentFilter();
        // Registered with the global registerReceiver, so the global unregisterReceiver in
        // onDestroy is the call that removes it.
        intentFilter.addAction("thisIsForMyFragment");
        registerReceiver(myBroadcastReceiver, intentFilter);

        networkStateReceiver = new NetworkStateReceiver();
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkStateReceiver, intentFilter1);
        findViewById(R.id.filter_btn).setOnClickListener(this);
        // Resumes an upload left in the queue, after an alert tells the user about it. The head
        // entry's level and conversion level pick the next step.
        if(pushRecordingToQueue.getCount() > 0 && (pushRecordingToQueue.getRecordingQueue(0) !=null)){
            DialogUtil.showAlertDialogWithOneBtn(this, getString(R.string.app_name), getString(R.string.upload_process_message),
                    getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            RecordingsQueue recordingsQueue = pushRecordingToQueue.getRecordingQueue(0);
            pushRecordingToQueue.updateCircularQueueStates();

            if(recordingsQueue != null){
                 int conversion_level = recordingsQueue.getConversion_level();
               // A non-zero level has passed the posting step, so the recording's details are
               // requested by its id instead.
               if (recordingsQueue.getLevel() != 0) {
                  mPresenter.getRecordingDetails(this,this.toString(),recordingsQueue.getRecordingId());
                 } else {
                // For level 0, conversion level 3 decrypts the "_e.mp3" copy and stores level 3.
                // Level 1 decrypts the "_e.wav" copy and stores level 0. Level 0 goes through the
                // upload settings.
                if(conversion_level==3){
                  new decryptFileAndStartUpload(recordingsQueue,".mp3",3).execute();
                 }
                else  if(conversion_level==0)
                {

                    if(recordingsQueue.getLevel() == 0)
                     {
                        checkUploadOptionsAndUpload();
                     }
                   else{
                        retryUpload();
                    }

                }
                else  if(conversion_level==1)
                {

                    new decryptFileAndStartUpload(recordingsQueue,".wav",0).execute();
                }

            }
          }
        }
        else {
            // Nothing queued, so a later reconnect broadcast may start a pass.
            isUploading = false;
        }
    }

    /**
     * Maps the stored auto-lock label to milliseconds and also keeps the result in mAutoLockTimeoutMillis. Labels
     * are matched as English or Dutch text, and any other label falls back to 20 minutes.
     */
    public  long timeIntervalSelected() {

        String message = PreferenceManager.getInstance(this).getAutoLockTime();
        switch (message) {
            case "30 seconds":
            case "30 seconden":
                mAutoLockTimeoutMillis=30000;
                break;

            // Only the English label maps to one minute; any other wording of it falls through to
            // the 20-minute default.
            case "1 minute":
                mAutoLockTimeoutMillis=60000;
                break;

            case "10 minutes":
            case "10 minuten":
                mAutoLockTimeoutMillis=600000;
                break;

            case "20 minutes":
            case "20 minuten":
                mAutoLockTimeoutMillis=1200000;
                break;

            case "30 minutes":
            case "30 minuten":
                mAutoLockTimeoutMillis=1800000;
                break;

            case "1 hour":
            case "1 uur":
                mAutoLockTimeoutMillis=3600000;
                break;

            case "24 hours":
            case "24 uur":
                mAutoLockTimeoutMillis=86400000;
                break;
            case "7 days":
            case "7 dagen":
                mAutoLockTimeoutMillis=604800000;
                break;
            case "28 days":
            case "28 dagen":
                // The L suffix is needed: 28 days is 2,419,200,000 ms, above the int maximum of
                // 2,147,483,647.
                mAutoLockTimeoutMillis=2419200000L;
                break;

            default:
                mAutoLockTimeoutMillis=1200000;
                break;

        }
        return mAutoLockTimeoutMillis;
    }

    /**
     * Points BaseUrlManager at the stored region's server. The decrypted config JSON is trimmed
     * and read by Jackson as a ConfigList, and the first entry whose regionName matches ignoring
     * case sets the base URL, client id and client secret. No stored region, no match or a parse
     * failure leave the manager as it was.
     */
    private void setDecryptedData(){
       String region=PreferenceManager.getInstance(this.getBaseContext()).getUserRegion();
       if(!TextUtils.isEmpty(region)){
        String configJson= CommonUtil.createDecrypteFile(this.getApplicationContext());
        BaseUrlManager baseUrlManager=BaseUrlManager.getInstance();
        String s=configJson.trim();
         try{
             ObjectMapper mapper = new ObjectMapper();
             ConfigList configs = mapper.readValue(s, ConfigList.class);
             for(Config config:configs)
             {
                 if(config.regionName.equalsIgnoreCase(region)){
                     baseUrlManager.setBaseUrl(CommonUtil.getBaseUrl(config.baseUrl));
                     baseUrlManager.setClientId(config.clientId);
                     baseUrlManager.setClientSecret(config.clientSecret);
                     break;
                   }
                }
            }
         catch (IOException e) {
            e.printStackTrace();
          }
       }
    }

    /**
     * Opens the playback list with the stored filter and grouping, falling back to "all" and
     * "no_group", then shows or hides the recorder bar for the new screen.
     */
    public void setUpPlaybackFragment() {
        if(PreferenceManager.getInstance(this).getFilter()!=null){
            mFilterValue = PreferenceManager.getInstance(this).getFilter();
        }
        else{
            mFilterValue = "all";
        }
        String groupByType=PreferenceManager.getInstance(this).getGroupByType();
        if(groupByType!=null)
        {
            mGroupByValue=groupByType;
        }
        else {
            mGroupByValue="no_group";
        }
        Fragment playbackListFragment = new PlaybackListFragment();
        Bundle args = new Bundle();
        args.putString("net.pritator.playbacks.filter_key", mFilterValue);
        args.putString("net.pritator.playbacks.group_by_type",mGroupByValue);
        playbackListFragment.setArguments(args);
        FragmentUtil.replaceFragment(this, playbackListFragment, R.id.fragment_container);
        handleRecorderSoundbarVisibility();
    }

    /**
     * Opens the recordings list with empty arguments after hiding the search and filter controls;
     * it is the default landing screen of the start-up paths.
     */
    private void setRecordingsFragment(){
        Bundle args=new Bundle();
        hideSearchFilterIcn();
        Fragment fragment=RecordingsFragment.getInstance(args);
        FragmentUtil.replaceFragment(this,fragment, R.id.fragment_container);
        handleRecorderSoundbarVisibility();
    }

    /**
     * Chooses the first screen after the profile loads. A new login plays the splash video and
     * leaves the rest to hideSplashScreen. Otherwise the main layout is built. A non-demo account
     * with a PIN lock gets a lock screen on the first pass unless audio is recording or playing;
     * everyone else gets onboarding or the recordings list. The rooted-device check runs on each
     * call.
     */
    private void showSplashScreen() {
        SplashDialogFragment dialogFragment = SplashDialogFragment.newInstance();
        if(dialog.isShowing()){
            dialog.dismiss();
        }
        if(!dialogFragment.isVisible())
        {
            if(PreferenceManager.getInstance(this).isNewLogin())
            {
                dialogFragment.show(getSupportFragmentManager(), "splash");
                // Cleared right away, so later launches skip the video.
                PreferenceManager.getInstance(this).setIsNewLogin(false);
            }
            else {

                initView();
                if(!PreferenceManager.getInstance(this).getIsDemoAccount())
                {
                    if (isLaunch && PreferencesSettings.getIsPinLock(this)) {

                        if( !RecorderManager.getInstance().getRecordingState() && !PlayerManager.getInstance().getAudioState()) {
                            if(PreferenceManager.getInstance(this).getSensorToggleStatus())
                            { if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    // Reapplies the stored language before reading the strings for
                                    // the lock message.
                                    LocaleHelper.setLocale(this, android.preference.PreferenceManager.getDefaultSharedPreferences(this).getString
                                            ("net.pritator.playbacks.user_language", ""));
                                String time  = PreferenceManager.getInstance(this).getAutoLockTime();
                                String message = getString(R.string.fingerprint_lock_text1) + time + getString(R.string.fingerprint_lock_text2);
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                // popBackStack is asynchronous, so the count does not change
                                // during the loop and one pop is queued per entry; the lock
                                // transaction queued after them lands on an emptied stack.
                                for(int i=0; i<fragmentManager.getBackStackEntryCount();i++) {
                                    fragmentManager.popBackStack();
                                }
                                FragmentUtil.replaceAndAddFragment(this,new FingerprintLockScreen(message,true,isLaunch),R.id.fragment_container);
                               }
                            }
                            else
                            {
                                // Without the fingerprint toggle, the PIN screen replaces the
                                // container and is given the launch flag.
                                FragmentUtil.replaceFragment(this, new PinLoginScreen(isLaunch), R.id.fragment_container);
                            }
                        }
                        // Cleared after the first pass even if audio activity kept the lock screen
                        // from showing.
                        isLaunch = false;
                    }
                    else {
                       // When onboarding is due, the tutorial button status becomes the onboarding
                       // flag, both first-download flags are cleared, and the onboarding screen
                       // opens without search or filter.
                       if (PreferenceManager.getInstance(this).isOnboardScreen()) {
                            boolean buttonStatus = PreferenceManager.getInstance(this).getTutorialButtonStatus();
                            PreferenceManager.getInstance(this).setOnboardScreenFlag(buttonStatus);
                            PreferenceManager.getInstance(this).setAppFirstDwnldFlag(false);
                            PreferenceManager.getInstance(this).setAppFirstDwnldDemouser(false);
                            Fragment permissionScreenFragment = new OnBoardScreenFragment();
                            hideSearchFilterIcn();
                            FragmentUtil.replaceFragment(this, permissionScreenFragment, R.id.fragment_container);
                        } else {
                            selectScreenToOpenBasedOnNotification();
                        }

                    }
                }
                else
                {
                    // Demo accounts skip the PIN lock and go straight to onboarding or the list.
                    if (PreferenceManager.getInstance(this).isOnboardScreen()) {
                        boolean buttonStatus1 = PreferenceManager.getInstance(this).getTutorialButtonStatus();
                        PreferenceManager.getInstance(this).setOnboardScreenFlag(buttonStatus1);
                        PreferenceManager.getInstance(this).setAppFirstDwnldFlag(false);
                        PreferenceManager.getInstance(this).setAppFirstDwnldDemouser(false);
                        Fragment permissionScreenFragment = new OnBoardScreenFragment();
                        hideSearchFilterIcn();
                        FragmentUtil.replaceFragment(this, permissionScreenFragment, R.id.fragment_container);
                    }
                    else {
                        selectScreenToOpenBasedOnNotification();
                    }


                }
            }
        }

        mRootedDeviceDetector = new RootedDeviceDetectorImpl();
        // A false displayed flag shows the rooted-device alert. A true flag, set at logout, is
        // only reset to false, so the alert appears again from the next call; launchNext also
        // clears the flag for a first download.
        if(mRootedDeviceDetector.isRootedPhone()){
            if(!PreferenceManager.getInstance(this).isRootedDeviceAlertDisplayed()){
                DialogUtil.showAlertDialogWithOneBtn(this,getString(R.string.alert_title),getString(R.string.alert_msg),getString(R.string.ok_text),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

            }else {
                PreferenceManager.getInstance(this).setIsRootedDeviceAlertDisplayedFlag(false);
            }

        }
    }

  /**
   * Called after a launch PIN unlock; it continues to onboarding or the recordings list as the
   * launch would have.
   */
  @Override
    public void onDismissOfPinLogin() {
      if (PreferenceManager.getInstance(this).isOnboardScreen()) {
          boolean buttonStatus = PreferenceManager.getInstance(this).getTutorialButtonStatus();
          PreferenceManager.getInstance(this).setOnboardScreenFlag(buttonStatus);
          PreferenceManager.getInstance(this).setAppFirstDwnldFlag(false);
          PreferenceManager.getInstance(this).setAppFirstDwnldDemouser(false);
          Fragment permissionScreenFragment = new OnBoardScreenFragment();
          hideSearchFilterIcn();
          FragmentUtil.replaceFragment(this, permissionScreenFragment, R.id.fragment_container);
        } else {
            selectScreenToOpenBasedOnNotification();
        }
    }

    /**
     * Only for a logged-in user: region settings are loaded first, then the profile is requested
     * under this activity's tag.
     */
    private void getProfile() {
        if (LoginUtil.isUserLoggedIn(this)) {
            setDecryptedData();
            mPresenter.getProfileData(this, this.toString());
        }
    }

    /**
     * Runs when the splash video ends. It does nothing until onVideoCompleted has set the flag;
     * then the splash dialog goes and onboarding or the recordings list opens, as in
     * showSplashScreen.
     */
    protected void hideSplashScreen() {
        if (mIsSplashVideoCompleted) {
            SplashDialogFragment dialogFragment = (SplashDialogFragment)
                    getSupportFragmentManager().findFragmentByTag("splash");
            if (dialogFragment != null) {
                dialogFragment.dismissAllowingStateLoss();
            }
            initView();
            hideSearchFilterIcn();
           if (PreferenceManager.getInstance(this).isOnboardScreen()) {
                boolean buttonStatus = PreferenceManager.getInstance(this).getTutorialButtonStatus();
                PreferenceManager.getInstance(this).setOnboardScreenFlag(buttonStatus);
                Fragment permissionScreenFragment = new OnBoardScreenFragment();
                FragmentUtil.replaceFragment(this, permissionScreenFragment, R.id.fragment_container);
                PreferenceManager.getInstance(this).setAppFirstDwnldFlag(false);
                PreferenceManager.getInstance(this).setAppFirstDwnldDemouser(false);
            } else {
                selectScreenToOpenBasedOnNotification();
            }

        }
    }

    /**
     * A push message in the launch intent forces the stored last event to "last_event_delete".
     * Both events open the recordings list, but only "last_event_keep" also highlights the home
     * icon, so a push-opened launch leaves the bottom icons as they are.
     */
    private void selectScreenToOpenBasedOnNotification()
    {
        if(getIntent()!= null && getIntent().getExtras()!=null && !TextUtils.isEmpty(getIntent().getExtras().getString("pn_message"))){
            PreferenceManager.getInstance(this).setNotificationLastEvent("last_event_delete");
        }
            String event = PreferenceManager.getInstance(this).getNotificationLastEvent();
            switch (event) {
                case "last_event_keep":
                    setUpEnabledOption(R.drawable.icn_home_active);
                    this.setRecordingsFragment();
                    break;
                default:
                    setRecordingsFragment();
                    break;
        }
    }

    /**
     * The dialog instance is only checked and is not shown here; launchNext carries the start-up
     * on.
     */
    private void showLaunchScreen() {
        LaunchScreenDialogFragment launchDialogFragment = LaunchScreenDialogFragment.newInstance();
        if (!launchDialogFragment.isVisible()) {
            launchNext();
        }
    }

    @Override
    public void navigateToPlayerScreen() {

        // A demo account's first sign-up opens the meeting recorder once; the flag is cleared
        // after launching, so later calls take the normal screen.
        if( PreferenceManager.getInstance(this).getIsDemoAccount() && PreferenceManager.getInstance(this).isDemoUserFirstSignup() ) {
            setUpEnabledOption(R.drawable.icn_mic_active);
            launchMeetingRecorderFragment();
            PreferenceManager.getInstance(HomeActivity.this).setDemoUserFirstSignup(false);
        }
        else{
            selectScreenToOpenBasedOnNotification();

        }
    }


    private void launchNext() {

        // One-time step for preferences in the old format. Volley's DiskBasedCache is rooted at
        // the app's files directory with a 10 MB cap, and clear() deletes the files it finds under
        // that root. Sensitive values are then encrypted and the old-format flag cleared, so this
        // runs once.
        PreferenceManager prefs = PreferenceManager.getInstance(this);
        if (prefs.isOldPrefs()) {
            Cache cache = new DiskBasedCache(getFilesDir(), 10 * 1024 * 1024); // 10MB cap
            cache.clear();
            prefs.encryptSensitiveData();
            prefs.setOldPrefs(false);
        }
        // Filter dates and grouping are reset on each launch.
        clearFilterValues();
        // An app that has never been set up goes to LoginActivity and this activity finishes;
        // otherwise the profile request carries the start-up on.
        if (prefs.isAppFirstDwnld()) {
            PreferenceManager.getInstance(this).setIsRootedDeviceAlertDisplayedFlag(false);
            hideLaunchDialog();
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            getProfile();
        }
    }
    private void clearFilterValues(){

        PreferenceManager.getInstance(this).setFilterFromDate(null);
        PreferenceManager.getInstance(this).setFilterToDate(null);
        PreferenceManager.getInstance(this).setFilterGroupByUser(false);
    }

    /**
     * Dismisses the launch dialog if one is attached under the "launch_screen" tag, allowing state
     * loss so it also works after state has been saved.
     */
    private void hideLaunchDialog() {
        LaunchScreenDialogFragment launchScreenDialogFragment =
                (LaunchScreenDialogFragment)
                        getSupportFragmentManager().findFragmentByTag("launch_screen");
        if (launchScreenDialogFragment != null) {
            launchScreenDialogFragment.dismissAllowingStateLoss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);

    }

    /**
     * Handles taps on the bottom bar, the toolbar and both sound bars.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.filter_btn:
                FilterDialogFragment.newInstance().show(getSupportFragmentManager(), "filter");
                break;
            case R.id.home_btn:
                // Home resets the title, reloads the stored filter with "all" as fallback,
                // highlights home and opens the recordings list unless it is already shown.
                mFilterText.setText(getString(R.string.recording_list));
                mFilterValue=PreferenceManager.getInstance(this).getFilter();
                if(mFilterValue==null) {
                    mFilterValue = "all";
                }
                setUpEnabledOption(R.drawable.icn_home_active);
                if (!(getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof RecordingsFragment)) {
                    setRecordingsFragment();
                }

                // Resyncs the recorder sound bar when it is visible. A recorded time of 0 becomes
                // 100, and values 1 to 4 are multiplied by 100, so 3 becomes 300. A running
                // recording checks the toggle and starts a timer if none exists; a paused one
                // stops the timer and prints the stored time.
                if(mRecordButton !=null && (mRecorderSoundBarModel.getVisibility() == View.VISIBLE)){
                    if(mRecorderCurrentTime < 5 && mRecorderCurrentTime > 0){
                        mRecorderCurrentTime = mRecorderCurrentTime * 100;
                    }
                    if(mRecorderCurrentTime == 0){
                        mRecorderCurrentTime = 100 ;
                    }
                    if(RecorderManager.getInstance().getRecordingState()){
                        // The listener is taken off while the toggle is set, so onCheckedChanged
                        // does not resume or pause the recorder for a change that only mirrors its
                        // state.
                        mRecordButton.setOnCheckedChangeListener(null);
                        mRecordButton.setChecked(true);
                        mRecordButton.setOnCheckedChangeListener(this);
                        if(mCountDownTimer==null)
                        {
                            setRecordingTimer(mRecorderCurrentTime);
                        }
                    } else {

                        stoptimer();
                      mRecordButton.setOnCheckedChangeListener(null);
                      mRecordButton.setChecked(false);
                      mRecordButton.setOnCheckedChangeListener(this);
                        // Seconds are split for display: 3,725,000 ms is 3725 s, which gives hours
                        // 1, minutes 2, seconds 5 and the text "1:02:05"; under an hour the
                        // TimeUtil minutes and seconds text is kept.
                        String minute_seconds = TimeUtil.getMinutes(mRecorderCurrentTime/1000) + ":" + TimeUtil.getSeconds(mRecorderCurrentTime/1000);
                       int timeDuration   = (int)( mRecorderCurrentTime/1000);
                       int hours = timeDuration / 3600;
                       int minutes = (timeDuration % 3600) / 60;
                       int seconds = timeDuration % 60;
                        String time = minute_seconds;
                        if(hours>0) {
                            time = String.format(Locale.US,"%01d:%02d:%02d", hours, minutes, seconds);
                        }
                        setRecorderDuration(mRecorderCurrentTime);
                        mRecorderDuration.setText(time);
                    }
                }
                break;
            case R.id.search_icn:
                setUpSearchFragment();
                break;
            // Opens the recorder only when it is not already on screen; filters and search tags
            // are cleared in both cases.
            case R.id.meeting_recorder_btn:
                Fragment currentFragment=getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                if(!(currentFragment instanceof MeetingRecorderFragment))
                {
                    launchMeetingRecorderFragment();
                }
                clearFilterValues();
                clearSearchTag();
                break;
            case R.id.setting_btn:
                setUpEnabledOption(R.drawable.icn_settings_active);

                Bundle bundle = new Bundle();
                // Event name and parameter key both carry the build type prefix.
                bundle.putString(StringUtil.buildType+"Tap_SettingsScreen",StringUtil.buildType+"Tap_SettingsScreen");
                firebaseAnalytics.logEvent(StringUtil.buildType+"Tap_SettingsScreen", bundle);
                mPritatorText.setText(getString(R.string.settings));
                if (!(getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SettingsFragment)) {
                    launchSettingsFragment();
                  }
                clearFilterValues();
                clearSearchTag();
                // Same recorder bar resync as the home button.
                if(mRecordButton !=null && (mRecorderSoundBarModel.getVisibility() == View.VISIBLE)){
                    if(mRecorderCurrentTime < 5 && mRecorderCurrentTime > 0){
                        mRecorderCurrentTime = mRecorderCurrentTime * 100;
                    }
                    if(mRecorderCurrentTime == 0){
                        mRecorderCurrentTime = 100 ;
                    }
                    if(RecorderManager.getInstance().getRecordingState()){
                        mRecordButton.setOnCheckedChangeListener(null);
                        mRecordButton.setChecked(true);
                        mRecordButton.setOnCheckedChangeListener(this);
                        if(mCountDownTimer==null)
                        {
                            setRecordingTimer(mRecorderCurrentTime);
                        }
                    } else {
                        stoptimer();
                        mRecordButton.setOnCheckedChangeListener(null);
                        mRecordButton.setChecked(false);
                        mRecordButton.setOnCheckedChangeListener(this);
                        String minute_seconds = TimeUtil.getMinutes(mRecorderCurrentTime/1000) + ":" + TimeUtil.getSeconds(mRecorderCurrentTime/1000);
                        int timeDuration   = (int)( mRecorderCurrentTime/1000);
                        int hours = timeDuration / 3600;
                        int minutes = (timeDuration % 3600) / 60;
                        int seconds = timeDuration % 60;
                        String time = minute_seconds;
                        if(hours>0) {
                            time = String.format(Locale.US,"%01d:%02d:%02d", hours, minutes, seconds);
                        }
                        setRecorderDuration(mRecorderCurrentTime);
                        mRecorderDuration.setText(time);
                    }
                }
                break;
            case R.id.recorder_sound_bar:
                       // A tap on the recorder bar goes through launchMeetingRecorderFragment, so
                       // a non-demo account fetches its dub point again.
                       launchMeetingRecorderFragment();
                break;
            case R.id.sound_bar:
                // Opens the detail page of the playback shown in the player bar.
                launchPlaybackDetailPage(mPlayingPlayback);
                break;
            default:
                break;
        }
    }

    /**
     * Sets all three bottom icons to inactive, then the one matching the given active drawable;
     * any other value leaves all three inactive. The views are looked up again, so the icons of
     * the current layout change even after initView has run again.
     */
    private void setUpEnabledOption(int drawable)
    {
            home=findViewById(R.id.home_btn);
            record=findViewById(R.id.meeting_recorder_btn);
            setting=findViewById(R.id.setting_btn);
            home.setImageResource(R.drawable.icn_home_inactive);
            record.setImageResource(R.drawable.icn_mic_inactive);
            setting.setImageResource(R.drawable.icn_settings_inactive);
            switch (drawable)
            {
                case (R.drawable.icn_home_active):
                    home.setImageResource(drawable);
                    break;


                case (R.drawable.icn_mic_active):
                    record.setImageResource(drawable);
                    break;

                case (R.drawable.icn_settings_active):
                    setting.setImageResource(drawable);
                    break;

            }

       }

    /**
     * Wraps the base context with ViewPump, so its inflation interceptors apply to views this
     * activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    /**
     * Uses addFragment, unlike the replaceFragment used for the main tabs, and passes the current
     * filter key.
     */
    private void setUpSearchFragment() {
        Fragment searchFragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putString("net.pritator.playbacks.filter_key", mFilterValue);
        searchFragment.setArguments(args);
        FragmentUtil.addFragment(this, searchFragment, R.id.fragment_container);
    }

    /**
     * Hides the back button, opens settings, syncs the recorder bar and clears search tags.
     */
    private void launchSettingsFragment()
    {
            mBackBtn.setVisibility(View.GONE);
            Fragment settingsFragment = new SettingsFragment();
            FragmentUtil.replaceFragment(this, settingsFragment, R.id.fragment_container);
            handleRecorderSoundbarVisibility();
            clearSearchTag();
    }

    /**
     * Demo accounts open the recorder at once. Other accounts show the progress dialog and ask the
     * presenter for a dub point; onDubPointDataSuccess then opens the recorder, offers to create
     * one or explains why none is available. In both cases the recorder bar is hidden and its
     * timer stopped.
     */
    private void launchMeetingRecorderFragment(){
        if( PreferenceManager.getInstance(this).getIsDemoAccount() )
        {
            Fragment meetingRecorderFragment = new MeetingRecorderFragment();
            FragmentUtil.replaceFragment(this, meetingRecorderFragment, R.id.fragment_container);
            setUpEnabledOption(R.drawable.icn_mic_active);
        }
        else {
            mPresenter.setView(this);
            dialog.show();
            // Transparent here, unlike the themed background used at start-up.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.progressdialog);
            dialog.setCancelable(false);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mPresenter.getDubPoint(this, this.toString());
        }
        if(mRecorderSoundBarModel!=null) {
            mRecorderSoundBarModel.setVisibility(View.GONE);
        }
        clearSearchTag();
        stoptimer();
    }

    /**
     * Opening a playback while a recording runs asks first. Yes stops and queues the recording,
     * releases the player, sets the bar labels and progress for the new item and opens its page;
     * No only refreshes the sound bars. Without a running recording the item opens directly.
     */
    @Override
    public void onItemClick(final PlaybackItem item) {
        if (mRecorderSoundBarModel != null
                && !RecorderManager.getInstance().isRecordingCompleted()) {
            DialogUtil.showAlertDialogWithTwoBtn(this, getString(R.string.recording_msg),
                    getString(R.string.yes_text), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (item.type.equalsIgnoreCase("text")) {
                                mPritatorText.setText("Text Message");
                            }
                            isSeek=false;
                            stopRecordingAndSartUpload();
                            mPlayingPlayback = item;
                            mRecorderSoundBarModel.setVisibility(View.GONE);
                            PlayerManager.getInstance().setAudioCompleteState(false);
                            stoptimer();
                            if (mService != null) {
                                mService.releaseMediaPlayer();
                            }
                            // The service position is in milliseconds and is clamped to the
                            // playback length: 95,000 ms against a 90 s playback shows 90 s and
                            // full progress.
                            int current = mService.getCurrentDuration() / 1000;
                            if (current > mPlayingPlayback.duration) {
                                current = (int) mPlayingPlayback.duration;
                            }
                            String minute_seconds = TimeUtil.getMinutes(current) + ":" + TimeUtil.getSeconds(current);
                            mCurrentDuration.setText(minute_seconds);
                            String duration = " / " + TimeUtil.getMinutes(mPlayingPlayback.duration) + ":" + TimeUtil.getSeconds(mPlayingPlayback.duration);
                            mDuration.setText(duration);
                            // Percent of the length: 45 s of 90 s gives 50.
                            double progress = (double) current / mPlayingPlayback.duration * 100;
                            mPlayProgressBar.setProgress((int) progress);
                            setUpSoundBarModal();
                            launchPlaybackDetailPage(item);
                        }
                    }, getString(R.string.no_text), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        handleSoundBarVisibility();
                        }
                    });
        } else {
            if (item.type.equalsIgnoreCase("text"))
            {
                mPritatorText.setText("Text Message");
            }
            mPlayingPlayback = item;
            setUpSoundBarModal();
            launchPlaybackDetailPage(item);
        }
    }

    @Override
    public void onDeleteClick(String playbackId) {
        // Only the playback loaded in the player is affected, compared ignoring case; deleting any
        // other item leaves the player running.
        if(playbackId.equalsIgnoreCase(PlayerManager.getInstance().getPlaybackId())){
            if(mService !=null) {
                mService.stopMediaPlayer();
            }
            // Player state is cleared before the ticks stop and the bar is resynced, so the bar
            // finds no loaded item.
            cleanPlayerManager();
            mHandler.removeCallbacks(mUpdateTimeTask);
            mPlayingPlayback = null;
            handleSoundBarVisibility();
        }
    }

    /**
     * Clears the loaded playback's id, URL, play and completion state, tags, comment and
     * transcription in PlayerManager.
     */
    private void cleanPlayerManager(){
        PlayerManager.getInstance().setPlaybackId(null);
        PlayerManager.getInstance().setRecordingUrl(null);
        PlayerManager.getInstance().setAudioState(false);
        PlayerManager.getInstance().setAudioCompleteState(false);
        PlayerManager.getInstance().setPlaybackTags(null);
        PlayerManager.getInstance().setPlaybackComment(null);
        PlayerManager.getInstance().setPlaybackTranscription(null);
    }

    /**
     * Opens the detail page for an item, and non-text items with duration 0 only show an error.
     * The call type picks which field names the other party: meetingLabel for "meeting", from for
     * "inbound", to for anything else, each looked up in contacts. The item is remembered for
     * toolbar titles, and is_playback is true when it has a kept time.
     */
    private void launchPlaybackDetailPage(PlaybackItem item) {
        Bundle bundle = new Bundle();
        bundle.putString(StringUtil.buildType+"Tap_PlayerScreen",StringUtil.buildType+"Tap_PlayerScreen");
        firebaseAnalytics.logEvent(StringUtil.buildType+"Tap_PlayerScreen", bundle);
        Bundle args = new Bundle();
        if(item.duration==0 && !item.type.equalsIgnoreCase("text")){
            DialogUtil.showApiError(this, getString(R.string.error_playing_playback));
        }else {
            mPlaybackItem=item;

            if("meeting".equalsIgnoreCase(item.callType)){
            args.putString("net.pritator.playbacks.is_meeting","meeting");
                args.putString("net.pritator.playbacks.phone_no_key", ContactUtil.getContactName(item.meetingLabel,getApplicationContext()));
          }
            else if("inbound".equalsIgnoreCase(item.callType))
        {
            args.putString("net.pritator.playbacks.is_inbound","inbound");
            args.putString("net.pritator.playbacks.phone_no_key", ContactUtil.getContactName(item.from,getApplicationContext()));
        }
            else{
            args.putString("net.pritator.playbacks.is_outbound","outbound");
            args.putString("net.pritator.playbacks.phone_no_key", ContactUtil.getContactName(item.to,getApplicationContext()));
        }
            args.putString("net.pritator.playbacks.type", item.type);
            args.putString("net.pritator.playbacks.playback_id_keyl", item.playbackId);
            args.putString("net.pritator.playbacks.created_date_key", item.startTime);
            args.putString("net.pritator.playbacks.expire_date_key", item.expiryTime);
            args.putString("net.pritator.playbacks.kept_date_key", item.keptAt);
            args.putLong("duration", item.duration);
            args.putBoolean("net.pritator.playbacks.is_held", item.held);
            args.putString("net.pritator.playbacks.recording_url", item.recordingUrl);
            // Held status is also stored in PlayerManager, outside the fragment arguments.
            PlayerManager.getInstance().setRecordingHeldStatus(item.held);
            args.putBoolean("net.pritator.playbacks.is_playback", item.keptAt != null);
         try {
           Log.d("text_name1111",item.type+"  "+item.selfUrl);
            }catch (Exception e){
           Log.d("catched" ,e.getMessage()+ " "+e.getStackTrace());

            }
            if (item.type.equalsIgnoreCase("text")) {


                 mPritatorText.setText("Text Message");
            }
            FragmentUtil.replaceAndAddFragment(this, PlaybackDetailFragment.getInstance(args), R.id.fragment_container);
        }
    }

    /**
     * Pops the top screen immediately.
     */
    @Override
    public void navigateToHome() {
        FragmentUtil.popBackStackImmediate(this);
    }

    @Override
    public void setFilterButtonText(String buttonText) {
        if (mFilterText != null) {
            mFilterText.setText(buttonText);
        }
    }

    /**
     * Null before initView has bound the title view.
     */
    @Override
    public String getFilterButtonText() {
        if (mFilterText != null) {
            return mFilterText.getText().toString().trim();
        }
        return null;
    }

    /**
     * Titles the toolbar for the screen now on top. With entries on the back stack, the listed
     * screen types get their title, back text and a visible back button, and other screens hide
     * both. An empty stack also hides both, except that settings keeps its title. The sound bars
     * are resynced at the end.
     */
    @Override
    public void onBackStackChanged() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                if (fragment != null && (fragment instanceof PlaybackDetailFragment || fragment instanceof ContactFragment
                        || fragment instanceof RegionSelectionFragment || fragment instanceof LanguageSelectionFragment || fragment instanceof CommonWebViewFragment
                        || fragment instanceof SettingsFragment || fragment instanceof MeetingRecorderOptions || fragment instanceof TutorialFragment
                    ) || fragment instanceof SearchFragment || fragment instanceof SecuritySettingsFragment ||  fragment instanceof PinSetUpAtSettingScreen ||
                        fragment instanceof PinLockScreen || fragment instanceof FingerprintLockScreen) {

                    if (fragment instanceof ContactFragment) {
                        mPritatorText.setText(getString(R.string.blacklist) + "/" + getString(R.string.whitelist));
                        mBackBtn.setText(getString(R.string.back_button_text));
                    }
                    if (fragment instanceof RegionSelectionFragment) {
                        mPritatorText.setText(getString(R.string.regions));
                        mBackBtn.setText(getString(R.string.back_button_text));
                    }
                    if (fragment instanceof LanguageSelectionFragment) {
                        mPritatorText.setText(getString(R.string.language));
                        mBackBtn.setText(getString(R.string.back_button_text));
                    }

                    if (fragment instanceof PlaybackDetailFragment) {
                        mPritatorText.setText(getString(R.string.player));
                        // The text-message title overrides the player title when the last opened
                        // item is text.
                        if(mPlaybackItem.type.equalsIgnoreCase("text")){
                            mPritatorText.setText("Text Message"); }
                        mBackBtn.setText("");
                    }

                    if (fragment instanceof CommonWebViewFragment) {
                        String textViewText = ((CommonWebViewFragment) fragment).getHeaderName();
                        mPritatorText.setText(textViewText);
                        mBackBtn.setText(getString(R.string.back_button_text));
                    }
                    if (fragment instanceof TutorialFragment) {
                        String textViewText = ((TutorialFragment) fragment).getHeaderName();
                        mPritatorText.setText(textViewText);
                        fragment.onDestroy();
                        mBackBtn.setText(getString(R.string.back_button_text));
                    }
                    if (fragment instanceof SettingsFragment) {
                        mPritatorText.setText(getString(R.string.settings));
                    }
                    if (fragment instanceof MeetingRecorderOptions) {
                        mPritatorText.setText(getString(R.string.meeting_recorder_options));
                        mBackBtn.setText(getString(R.string.back_button_text));
                    }
                    if (fragment instanceof SecuritySettingsFragment) {
                        mPritatorText.setText(getString(R.string.security_seetings));
                        mBackBtn.setText(getString(R.string.back_button_text));
                    }
                    if ( fragment instanceof FingerprintLockScreen) {
                        if(PreferenceManager.getInstance(this).getSensorToggleStatus())
                        {
                            mPritatorText.setText(getString(R.string.fingerprint_lock_title));
                            // With the sensor on, this returns at once, so the back button keeps
                            // its state and handleSoundBarVisibility is skipped.
                            return;
                        }
                        else
                        {
                            mPritatorText.setText(getString(R.string.fingerprint_setup_header));
                            mBackBtn.setText(getString(R.string.back_button_text));
                        }
                    }

                    if (fragment instanceof  SearchFragment) {
                        mPritatorText.setText("");
                    }
                        showBackButton();

            } else {
                showMenuButton();
            }
        } else {
            showMenuButton();
            if(fragment instanceof SettingsFragment){
                mPritatorText.setVisibility(View.VISIBLE);
                mPritatorText.setText(getString(R.string.settings));
            }

        }

        handleSoundBarVisibility();

    }

    /**
     * Hides both the back button and the title.
     */
    private void showMenuButton() {
        mBackBtn.setVisibility(View.GONE);
        mPritatorText.setVisibility(View.GONE);
    }

    private void showBackButton() {
        // Applies the stored language before showing the back button, so strings fetched
        // afterwards use it.
        SharedPreferences sharedPreferences=android.preference.PreferenceManager.getDefaultSharedPreferences(this);
        String language=sharedPreferences.getString("net.pritator.playbacks.user_language", "");
        Log.d("language122",language);
        LocaleHelper.setLocale(this, language);
        mBackBtn.setVisibility(View.VISIBLE);
        mPritatorText.setVisibility(View.VISIBLE);
        mBackBtn.setTextColor(ContextCompat.getColor(this, R.color.settings_section_header));
    }

    /**
     * Requires the player service to be bound, since mService is used directly.
     */
    @Override
    public void startPlayer(String url,String filename) {
        mService.setMediaPlayer(url,filename);
        initializeVideoPlayer(mPlayerView);
    }

    @Override
    public void stopPlayerToDisplayText(String text) {
        mService.setMediaPlayer1(text);
    }

    /**
     * Attaches the service's ExoPlayer instance to the view only once the player service is bound;
     * before that the call does nothing, and mPlayerView is not stored.
     */
    @Override
    public void initializeVideoPlayer(PlayerView playerView) {
        if(mBound) {
            mPlayerView = playerView;
            mPlayerView.requestFocus();
            SimpleExoPlayer playerInstance = mService.getPlayerInstance();
            mPlayerView.setPlayer(playerInstance);
        }
    }

    @Override
    public void startMp3Player(String url, String filename) {
        mService.setMediaPlayerMp3(url,filename);
        Log.v("buffer1235678","home");
        initializeVideoPlayer(mPlayerView);
    }

    /**
     * The player notification is shown only while audio is playing.
     */
    @Override
    public void displayNotificationForAudio() {
        if(mService!=null && mService.isMediaPlayerPlaying()){
            mService.startForeground();
        }
    }

    @Override
    public void hideNotificationForAudio() {
        if(mService!=null){
            mService.hideForeground();
        }
    }

    /**
     * Only while a recording is still running.
     */
    @Override
    public void displayNotificationForRecording() {
        if(mAudioService !=null && !RecorderManager.getInstance().isRecordingCompleted()){
            mAudioService.startForeground();
        }
    }

    @Override
    public void hideNotificationForRecording() {
        if(mAudioService !=null ){
            mAudioService.hideForeground();
        }
    }

    @Override
    public void startOrStopPlayer() {
        if(mService!=null) {
            mService.playOrPauseMediaPlayer();
        }
    }

    /**
     * 0 until the player service is bound.
     */
    @Override
    public int getCurrentAudioDuration() {
        if(mService!=null) {
            return mService.getCurrentDuration();
        }
        return 0;
    }

    @Override
    public long getTotalAudioDuration() {
        if(mService!=null) {
            return mService.getTotalDuration();
        }
        return 0;
    }

    @Override
    public void resumePlayer() {
        if(mService!=null) {
            mService.requestForAudioFocus();
        }
    }

    /**
     * The position arrives in seconds, so 12 becomes 12000 ms for the service.
     */
    @Override
    public void onCommentClick(long position) {
        mService.forwardAudioToCurrentPosition((int)position*1000);
    }

    /**
     * Leaves the detail page first, then forgets the playback and hides its bar.
     */
    @Override
    public void onDetailDeleteClick(String playbackId) {
        onBackPressed();
        mPlayingPlayback = null;
        mSoundBarModal.setVisibility(View.GONE);

    }

    /**
     * On lock screens back leaves the app: the PIN login and the fingerprint lock with the sensor
     * on both pop and finish. A fingerprint screen with the sensor off, as used for setup, only
     * pops. super.onBackPressed still runs afterwards in every case.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
       if(fragment !=null)
        {
            if((fragment instanceof FingerprintLockScreen) || (fragment instanceof PinLoginScreen))
            {
                if ( (fragment instanceof FingerprintLockScreen))
                {
                    if(!PreferenceManager.getInstance(this).getSensorToggleStatus())
                    {
                        getSupportFragmentManager().popBackStack();
                    }
                    else
                    {
                        getSupportFragmentManager().popBackStack();
                        finish();
                    }

                }
                if (fragment instanceof PinLoginScreen)
                {
                    getSupportFragmentManager().popBackStack();
                    finish();
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    public boolean isPlayerPlaying() {
        if(mService!=null) {
            return mService.isMediaPlayerPlaying();
        }
        return false;
    }

    @Override
    public void onScrollWave(int seconds) {
        mService.forwardAudioToCurrentPosition(seconds*1000);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }



    /**
     * Teardown order: dialog and receivers first, then the player and both bindings, then the
     * singleton state, then the queue hand-off and the recorder, and last the phone listener and
     * the Toothpick scope.
     */
    @Override
    protected void onDestroy() {

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        isUploading = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.myBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.networkStateReceiver);
        mHandler.removeCallbacks(mUpdateTimeTask);
        myHandler.removeCallbacks(myRunnable);
        unregisterReceiver(mPlayerIntentReceiver);
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, as when initView did not run; the catches absorb that.
        try {
            if (myBroadcastReceiver != null) {
                unregisterReceiver(myBroadcastReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        try {
            if (networkStateReceiver != null) {
                unregisterReceiver(networkStateReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        PushRecordingToQueue pushRecordingToQueue = new PushRecordingToQueue();
        if(mService!=null)
        {
            mService.releaseMediaPlayer();
        }

        // Only live bindings are unbound, and the flags are reset with them.
        if (mBound) {
            unbindService(this.mConnection);
            mBound = false;
        }
        if (mAudioBound) {
            unbindService(this.mAudioConnection);
            mAudioBound = false;
        }
        cleanUp();
        // With uploads still queued, the running encode is cancelled and the app-killed action is
        // broadcast; initService registered AppKillInvokeBroadcast for that action. Both SDK
        // branches send the same action.
        if(pushRecordingToQueue.getCount() > 0){

            if (asynch!=null && asynch.getStatus() != AsyncTask.Status.FINISHED) {
                asynch.cancel(true);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("playbacks.pritator.net.start.broadcast.app.killed");
                sendBroadcast(broadcastIntent);
            } else {
                Intent broadcastIntent = new Intent("playbacks.pritator.net.start.broadcast.app.killed");
                sendBroadcast(broadcastIntent);
            }

        }else {
            isUploading = false;
        }

        if (mAudioService != null )
        {
            // Recorder service state is cleared on the way out.
            mAudioService.stopRecordingClear();
        }

        telephonyManager.listen(callReceiver, PhoneStateListener.LISTEN_NONE);
        Toothpick.closeScope(this);
        super.onDestroy();
    }

    /**
     * Depth-first delete: children go before their directory, because File.delete fails on a
     * non-empty directory.
     */
    void deleteDir(File file) {
        if (file.isDirectory()) {
            for (String child : file.list())
                deleteDir(new File(file, child));
        }
        file.delete();
    }

    /**
     * Clears process-wide state set up for this session: player state, base URLs, the database and
     * storage singletons, pending presenter requests under this activity's tag, and search tags.
     */
    private void cleanUp() {
        cleanPlayerManager();
        PlayerManager.getInstance().clear();
        BaseUrlManager.getInstance().clear();
        DatabaseHelper.getInstance(this).clearInstance();
        StorageManager.getInstance(this).clearInstance();
        mPresenter.cancelRequest(this,this.toString());
        clearSearchTag();
        mPresenter.onDestroy();
    }

    /**
     * Binds both services with BIND_AUTO_CREATE, so they are created if needed; mService and
     * mAudioService stay null until onServiceConnected. The local receiver takes each action
     * mMessageReceiver handles. The noisy-audio and app-killed receivers are registered globally,
     * and no reference to the app-killed one is kept.
     */
    private void initService() {
        Intent intent = new Intent(this, AudioPlayerService.class);
        bindService(intent, this.mConnection, Context.BIND_AUTO_CREATE);
        Intent recorderIntent = new Intent(this, AudioRecordService.class);
        bindService(recorderIntent, this.mAudioConnection, Context.BIND_AUTO_CREATE);
        IntentFilter filter = new IntentFilter();
        filter.addAction("prepare");
        filter.addAction("stop");
        filter.addAction("total_duration");
        filter.addAction("enf_player");
        filter.addAction("start_recording");
        filter.addAction("stop_recording");
        filter.addAction("audio_focus_loss");
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
        mPlayerIntentReceiver = new PlayerIntentReceiver();
        registerReceiver(mPlayerIntentReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        registerReceiver(new AppKillInvokeBroadcast(),new IntentFilter("playbacks.pritator.net.start.broadcast.app.killed"));

    }

    /**
     * Routes service broadcasts to the screen on top. Each case returns early once the activity is
     * finishing, then calls the matching method on the detail page, the playback list or the
     * recordings list, and most cases then refresh the player bar.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "stop":
                    // Playback ended, handled only while the network is available. Audio state is
                    // cleared and the screen told; the toggle is unchecked, the position rewound
                    // to 0 for the next play, and the bar and notification hidden.
                    if (NetworkUtil.isAvailable(HomeActivity.this)) {
                        if(isFinishing()){
                            return;
                        }
                        PlayerManager.getInstance().setAudioState(false);
                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                        if(fragment != null && fragment instanceof PlaybackDetailFragment) {
                            ((PlaybackDetailFragment)fragment).onAudioPlayCompleted();

                        }else if(fragment != null && fragment instanceof PlaybackListFragment) {
                            ((PlaybackListFragment)fragment).updatePlayingPlayback();
                        }
                        else if (fragment != null && fragment instanceof RecordingsFragment)
                        {
                            ((RecordingsFragment)fragment).updatePlayingPlayback();
                        }
                        mPlayButton.setChecked(false);
                        mService.setCurrentPosition(0);
                        mSoundBarModal.setVisibility(View.GONE);
                        hideNotificationForAudio();
                    }
                    break;
                // The player is showing an item. On screens other than the three known ones, the
                // notification is shown instead.
                case "enf_player":
                    if(isFinishing()){
                        return;
                    }
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                    if(fragment != null && fragment instanceof PlaybackDetailFragment) {
                        ((PlaybackDetailFragment)fragment).hideProgressBar();

                    }else if(fragment != null && fragment instanceof PlaybackListFragment) {
                        ((PlaybackListFragment)fragment).updatePlayingPlayback();

                    }
                    else if (fragment != null && fragment instanceof RecordingsFragment)
                    {
                        ((RecordingsFragment)fragment).updatePlayingPlayback();
                    }
                    else {
                        displayNotificationForAudio();
                    }
                    setUpSoundBarModal();
                    break;
                case "prepare":
                    if(isFinishing()){
                        return;
                    }
                    // The play toggle is checked with its listener off, so onCheckedChanged does
                    // not toggle the player that has just prepared.
                    if (mPlayButton != null) {
                        mPlayButton.setOnCheckedChangeListener(null);
                        mPlayButton.setChecked(true);
                        mIsPlayerPrepared = true;
                        mPlayButton.setOnCheckedChangeListener(HomeActivity.this);
                    }
                     fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                    if(fragment != null && fragment instanceof PlaybackDetailFragment) {
                        ((PlaybackDetailFragment)fragment).isPlayerPrepared(true);

                    }else if(fragment != null && fragment instanceof PlaybackListFragment) {
                        ((PlaybackListFragment)fragment).updatePlayingPlayback();

                    }
                    else if (fragment != null && fragment instanceof RecordingsFragment)
                    {
                        ((RecordingsFragment)fragment).updatePlayingPlayback();
                    }
                    else {
                        displayNotificationForAudio();
                    }
                    setUpSoundBarModal();
                    break;
                // A recording takes over audio. The record toggle is checked silently, and any
                // loaded playback is stopped, released and forgotten. The play toggle loses its
                // listener until handleSoundBarVisibility or "prepare" sets it again.
                case "start_recording":

                    if(isFinishing()){
                        return;
                    }
                    mRecordButton.setOnCheckedChangeListener(null);
                    mRecordButton.setChecked(true);
                    mIsRecorderPrepared=true;
                    mRecordButton.setOnCheckedChangeListener(HomeActivity.this);
                    if(mService !=null) {
                        if (mService.isMediaPlayerPlaying()||mIsPlayerPrepared) {
                            mService.stopMediaPlayer();
                        }
                        mPlayingPlayback =null;
                        cleanPlayerManager();
                        mHandler.removeCallbacks(mUpdateTimeTask);
                        mService.releaseMediaPlayer();
                        hideNotificationForAudio();
                    }
                    mPlayButton.setOnCheckedChangeListener(null);
                    fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                    // The recorder bar and notification appear only on these screens.
                    if(fragment != null && (fragment instanceof PlaybackListFragment || fragment instanceof SettingsFragment|| fragment instanceof RecordingsFragment) ){

                        handleRecorderSoundbarVisibility();
                        displayNotificationForRecording();
                    }
                    break;

                case "stop_recording":
                    if(isFinishing()){
                        return;
                    }
                    fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                    // The same screens decide whether the recording notification is taken down.
                    if(fragment != null && (fragment instanceof PlaybackListFragment || fragment instanceof SettingsFragment|| fragment instanceof RecordingsFragment) ){
                        hideNotificationForRecording();
                    }
                    break;
                // On the tutorial screen, focus loss only unchecks the play toggle, with its
                // listener detached for the change.
                case "audio_focus_loss":
                    if(isFinishing()){
                        return;
                    }
                    fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                    if (fragment != null && fragment instanceof PlaybackDetailFragment) {
                        ((PlaybackDetailFragment) fragment).setUIWhenAudioFocusLoss();

                    } else if (fragment != null && fragment instanceof PlaybackListFragment) {
                        ((PlaybackListFragment) fragment).updatePlayingPlayback();

                    }
                    else if (fragment != null && fragment instanceof RecordingsFragment) {
                        ((RecordingsFragment) fragment).updatePlayingPlayback();

                    } else if(fragment !=null && fragment instanceof TutorialFragment){
                        mPlayButton.setOnCheckedChangeListener(null);
                        mPlayButton.setChecked(false);
                        mPlayButton.setOnCheckedChangeListener(HomeActivity.this);
                    }
                    else {
                        displayNotificationForAudio();
                    }
                    setUpSoundBarModal();
                    break;
                // Total length known: the detail page draws its waveform and the lists refresh.
                case "total_duration" :
                    if(isFinishing()){
                        return;
                    }
                    fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                    if(fragment != null && fragment instanceof PlaybackDetailFragment) {
                        ((PlaybackDetailFragment)fragment).setWaveform();

                    }else if(fragment != null && fragment instanceof PlaybackListFragment) {
                        ((PlaybackListFragment)fragment).updatePlayingPlayback();

                    }
                    else if (fragment != null && fragment instanceof RecordingsFragment)
                    {
                        ((RecordingsFragment)fragment).updatePlayingPlayback();
                    }
                    else {
                        displayNotificationForAudio();
                    }
                    setUpSoundBarModal();
                    break;

            }
        }
    };


    /**
     * Keeps the player service reference once bound; a disconnect clears only mBound, not
     * mService.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            AudioPlayerService.LocalBinder binder = (AudioPlayerService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBound = false;
        }
    };

    /**
     * Same for the recorder service.
     */
    private ServiceConnection mAudioConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            AudioRecordService.LocalBinder binder = (AudioRecordService.LocalBinder) service;
            mAudioService = binder.getService();
            mAudioBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mAudioBound = false;
        }
    };

    /**
     * The recorder bar shows with the current recording file name while a recording is not
     * complete.
     */
    private void handleRecorderSoundbarVisibility(){
        if(mRecorderSoundBarModel!=null) {
            if (RecorderManager.getInstance().isRecordingCompleted()) {
                mRecorderSoundBarModel.setVisibility(View.GONE);
            } else {
                mRecordingName.setText(FileUtil.getFileName(this));
                mRecorderSoundBarModel.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setSearchButtonVisibility(int visibility) {
        // The stored language is applied first, so the search label is fetched in it.
        LocaleHelper.setLocale(this, android.preference.PreferenceManager.getDefaultSharedPreferences(this).getString
                ("net.pritator.playbacks.user_language", ""));
        if(mSearchTextView != null) {
            mSearchTextView.setText(getString(R.string.search_text));
        }
        if(mSearchView != null) {
            mSearchView.setVisibility(visibility);
        }
    }

    @Override
    public void setFilterButtonVisibility(int visibility) {
        if(mFilterBar != null) {
            mFilterBar.setVisibility(visibility);
        }
    }

    /**
     * Milliseconds, as kept in mRecorderCurrentTime.
     */
    @Override
    public long getRecorderDuration() {
        return mRecorderCurrentTime;
    }

    @Override
    public void setRecorderDuration(long duration) {
        mRecorderCurrentTime = duration;
    }
    /**
     * The current screen, when search-capable, becomes the search listener and has its list
     * cleared.
     */
    private void clearSearchTag(){
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof SearchTagListener) {
            mSearchTagListener = (SearchTagListener) fragment;
            mSearchTagListener.clearSearchList();
        }
    }

    @Override
    public void setTagSearchToolbarVisibility(int visibility, int totalHits, String tag) {
    }

    /**
     * The title follows the toolbar's visibility.
     */
    @Override
    public void setToolbarVisibility(int visibility) {
        if(mToolBar != null) {
            mToolBar.setVisibility(visibility);
            mPritatorText.setVisibility(visibility);
        }
    }

    @Override
    public void setBottomBarVisibility(int visibility) {
        if(mBottomBar != null) {
            mBottomBar.setVisibility(visibility);
        }
    }

    /**
     * Reports visible before initView has bound the bar.
     */
    @Override
    public int getBottomBarVisibility() {
        if(mBottomBar != null){
            return mBottomBar.getVisibility();
        }
        return View.VISIBLE;
    }

    /**
     * Goes through onClick, so the home tap's list, icon and recorder bar handling all apply.
     */
    @Override
    public void setHomeButtonEnabled() {
        View homeView = findViewById(R.id.home_btn);
        homeView.performClick();
    }

    /**
     * Each reply is ignored once the activity is finishing.
     */
    @Override
    public void onProfileDataSuccess() {
        if (isFinishing()) {
            return;
        }
        // After a good profile: launch dialog off, first screen chosen, contact-list access
        // checked, then account details and opt-in info requested.
        hideLaunchDialog();
        showSplashScreen();
        setPlaybackUserFlag();
        mPresenter.getAccountDetails(this, this.toString());
        mPresenter.getOptinInfo(this , this.toString());
    }
    /**
     * Shows the PIN setup parent screen in the main layout after taking down the progress dialog,
     * but not on a new login.
     */
    private void showPinLoginScreen(){
        SplashDialogFragment dialogFragment = SplashDialogFragment.newInstance();
        if(dialog.isShowing()){
            dialog.dismiss();
        }
        if(!dialogFragment.isVisible() && !PreferenceManager.getInstance(this).isNewLogin() )
        {
            initView();
            FragmentUtil.replaceFragment(this, new OnPinSetUpParentScreen(), R.id.fragment_container);
        }
    }

    /**
     * Sends the user back to login; the alert is raised on this activity after finish() has been
     * called.
     */
    @Override
    public void onProfileDataFailure() {
        if (isFinishing()) {
            return;
        }
        hideLaunchDialog();
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
        DialogUtil.showAlertDialogWithOneBtn(this, getString(R.string.app_name), getApplicationContext().getString(R.string.get_profile_error),
                getString(R.string.ok), new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                 }
                });
    }

    /**
     * The reply decides the recorder flow. With no dub point assigned, offered products lead to a
     * dialog asking for a label and a product; otherwise a role-specific message explains, and
     * roles other than "Standard User" and "Administrator" see nothing. With any dub point
     * assigned, the recorder opens.
     */
    @Override
    public void onDubPointDataSuccess(DubPointDetails result) {
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        if(result.assigned_dub_points.size() == 0){

            if (result.available_products.length != 0) {


                final String[] available_products = result.available_products;


                // available_products is non-empty here, so the spinner starts with its first
                // product selected.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item_product, available_products);

                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                LayoutInflater inflater = this.getLayoutInflater();
                builder.setCancelable(true);
                final View dialogView = inflater.inflate(R.layout.label_entry_layout, null);

                final Spinner products = (Spinner) dialogView.findViewById(R.id.products);
                Button submitButton = (Button) dialogView.findViewById(R.id.submit);
                TextView product_name = (TextView)dialogView.findViewById(R.id.product_name);
                products.setAdapter(adapter);
                builder.setView(dialogView);

                final Dialog alertDialog = builder.create();


                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The progress dialog goes up before the label check; an empty label takes
                        // it down again and warns, leaving the label dialog open.
                        dialog.show();
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.progressdialog);
                        dialog.setCancelable(false);
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        product = products.getSelectedItem().toString();
                        EditText labelTxt = (EditText) dialogView.findViewById(R.id.label_field);
                        // The keyboard is hidden before the label dialog closes.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(labelTxt.getWindowToken(), 0);
                        if(product != null) {
                            if (!TextUtils.isEmpty(labelTxt.getText().toString())) {
                                alertDialog.dismiss();
                                // Inside this anonymous listener, this refers to the listener, so
                                // the request tag is the listener's text rather than the
                                // activity's.
                                mPresenter.setDubPoint(HomeActivity.this, this.toString(), labelTxt.getText().toString(), product);
                            } else {
                                if(dialog != null && dialog.isShowing()){
                                    dialog.dismiss();
                                }
                                DialogUtil.showAlertDialogWithOneBtn(HomeActivity.this, getString(R.string.warning_msg), getString(R.string.label_entry_msg),
                                        getString(R.string.ok_text),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                            }
                        }

                    }
                });
                alertDialog.show();
            }
        else if(result.subscription != null){
                // An existing subscription changes only the Administrator message; roles are
                // compared ignoring case.
                String role=   PreferenceManager.getInstance(this).getUserRole();
                if(role.equalsIgnoreCase("Standard User"))
                {
                    DialogUtil.showAlertDialogWithOneBtn(this, getString(R.string.app_name), getString(R.string.no_meeting_recorder_assigned_standard),
                            getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
                else if (role.equalsIgnoreCase("Administrator"))
                {
                    DialogUtil.showAlertDialogWithOneBtn(this, getString(R.string.app_name), getString(R.string.no_meeting_recorder_assigned_subscribed_admin),
                            getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }

            }
        else {
                String role=   PreferenceManager.getInstance(this).getUserRole();
                if(role.equalsIgnoreCase("Standard User"))
                {
                    DialogUtil.showAlertDialogWithOneBtn(this, getString(R.string.app_name), getString(R.string.no_meeting_recorder_assigned_standard),
                            getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
                else if (role.equalsIgnoreCase("Administrator"))
                {
                    DialogUtil.showAlertDialogWithOneBtn(this, getString(R.string.app_name), getString(R.string.no_meeting_recorder_assigned_admin),
                            getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
        }

        }
        else {
            // A dub point exists: highlight the mic, open the recorder, clear search and filters,
            // hide the recorder bar and stop its timer.
            setUpEnabledOption(R.drawable.icn_mic_active);
            FragmentUtil.replaceFragment(this, new MeetingRecorderFragment(),R.id.fragment_container);
            clearSearchTag();
            clearFilterValues();
            if(mRecorderSoundBarModel!=null) {
                mRecorderSoundBarModel.setVisibility(View.GONE);
            }
            stoptimer();

        }

    }

    @Override
    public void onSetDubPointDataSuccess(CreateDubPointResult result) {

        // For demo accounts the new dub point only triggers an opt-in request when the user ticked
        // it; no screen changes and the progress dialog is left as it is.
        if(PreferenceManager.getInstance(this).getIsDemoAccount())
        {
            if (result!=null && result.self!=null)
            {
                boolean status = PreferenceManager.getInstance(this).getOptInChecked();
                Log.d("nov_demo_opt_in11",""+status);
                if(status==true)
                {
                    mPresenter.setOptIn(this, this.toString());
                   }
              }
            }
        else{

            // Other accounts close the progress dialog and open the recorder once the result comes
            // back with a non-null self.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
                if (result!=null && result.self!=null)
                {
                    setUpEnabledOption(R.drawable.icn_mic_active);
                    FragmentUtil.replaceFragment(this, new MeetingRecorderFragment(),R.id.fragment_container);
                    clearSearchTag();
                    clearFilterValues();
                    if(mRecorderSoundBarModel!=null) {
                        mRecorderSoundBarModel.setVisibility(View.GONE);
                    }
                    stoptimer();


                }

            }

        }


    @Override
    public void onDubPointRetrieveFailed(){
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public void onDubPointCreationFailed(){
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        // Demo accounts get no alert on failure.
        if(!PreferenceManager.getInstance(this).getIsDemoAccount())
        {
            DialogUtil.showAlertDialogWithOneBtn(this, getString(R.string.warning_msg), getString(R.string.dub_point_creation_failed),
                    getString(R.string.ok_text),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }

    }


    /**
     * Called when an upload step fails for the head entry. The first nine failures only retry
     * after five seconds. The tenth also clears the upload details, resets the recording id step
     * and deletes the numbered part files. The eleventh does the same, resets the count and hands
     * the entry to addRecordingToEndOfQueue. An empty queue just stops uploading.
     */
    @Override
    public void onUploadFailure() {
        PushRecordingToQueue pushRecordingToQueue = new PushRecordingToQueue();
        if (pushRecordingToQueue.getCount() > 0) {
            RecordingsQueue recordingsQueue = pushRecordingToQueue.getRecordingQueue(0);
            if (recordingsQueue != null) {

                if (this.upload_limit < 9) {
                    this.upload_limit++;
                    // java.util.Timer runs this task on its own background thread, so the retry is
                    // handed to the main thread.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(HomeActivity.this::retryUpload);
                            // Cancelling inside the task ends the Timer's own thread after this
                            // single run.
                            timer.cancel();
                        }
                    }, 5000);

                } else if (this.upload_limit == 9) {
                    this.upload_limit++;

                    // With a level past 0 and more entries than the temporary queue, a
                    // PushRecordingToQueue is built from the head's file names and start time; the
                    // instance itself is not kept.
                    if (recordingsQueue.getLevel() > 0 && pushRecordingToQueue.getCount() > pushRecordingToQueue.getCountTemp()) {
                        String filename_without_extension = recordingsQueue.getAudiofile();
                        String filename_without_extension_temp = recordingsQueue.getAudioRecorder_filename();
                        String starttime = recordingsQueue.getStartTime();

                       PushRecordingToQueue pushRecordingToQueue1 = new PushRecordingToQueue(filename_without_extension,
                                filename_without_extension_temp, starttime);
                    }

                    PreferenceManager.getInstance(this).clearUploadDetails();
                    // The same addRecordingId(0, id) call that comes before a fresh postRecording
                    // in retryUpload.
                    pushRecordingToQueue.addRecordingId(0, recordingsQueue.getRecordingId());

                    String audiofileNameTempWav = recordingsQueue.getAudiofileNameTempWav();
                    ArrayList<UploadedPart> uploadedpart = recordingsQueue.getUploadedpart();

                    // Part files are named with a three-digit number before the WAV name, e.g.
                    // part 7 of "a.wav" is "007a.wav"; one name is tried per recorded uploaded
                    // part.
                    for (int filenumber = 1; filenumber <= uploadedpart.size(); filenumber++) {

                        File file = FileUtil.createFile(this, String.format("%03d", filenumber) + audiofileNameTempWav);
                        if (file.exists()) {
                            file.delete();
                        }
                    }

                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(HomeActivity.this::retryUpload);
                            timer.cancel();
                        }
                    }, 5000);

                } else if (this.upload_limit > 9) {
                    this.upload_limit = 0;

                    if (recordingsQueue.getLevel() > 0 && pushRecordingToQueue.getCount() > pushRecordingToQueue.getCountTemp()) {
                        String filename_without_extension = recordingsQueue.getAudiofile();
                        String filename_without_extension_temp = recordingsQueue.getAudioRecorder_filename();
                        String starttime = recordingsQueue.getStartTime();
                        PushRecordingToQueue pushRecordingToQueue1 = new PushRecordingToQueue(filename_without_extension,
                                filename_without_extension_temp, starttime);
                    }

                    PreferenceManager.getInstance(this).clearUploadDetails();

                    pushRecordingToQueue.addRecordingId(0, recordingsQueue.getRecordingId());

                    String audiofileNameTempWav = recordingsQueue.getAudiofileNameTempWav();
                    ArrayList<UploadedPart> uploadedpart = recordingsQueue.getUploadedpart();

                    for (int filenumber = 1; filenumber <= uploadedpart.size(); filenumber++) {

                        File file = FileUtil.createFile(this, String.format("%03d", filenumber) + audiofileNameTempWav);
                        if (file.exists()) {
                            file.delete();
                        }
                    }

                    // Marks the head circular, so retryUpload passes over it for a non-circular
                    // entry, then lets addRecordingToEndOfQueue drop or rotate it.
                    pushRecordingToQueue.updateCircularQueueState(true);
                    addRecordingToEndOfQueue(pushRecordingToQueue);
                    return;
                }
            }
        } else {
            isUploading = false;
        }
    }

    /**
     * Shared by both encoders; each encode replaces it with a stream on its own output file.
     */
    BufferedOutputStream outputStream;
    /**
     * Encode task most recently started by the upload chain; it is cancelled before a new pass
     * begins.
     */
    encodeFilefromwavTomp3 asynch;

    /**
     * Converts a queued recording's "<name>.wav" to "<name>.mp3" off the main thread. On
     * completion, an existing MP3 replaces the WAV and the entry moves to conversion level 3
     * before uploading continues. A missing MP3 retries the chain, and an empty queue stops it.
     */
    private class encodeFilefromwavTomp3 extends AsyncTask<String, String, String> {
        String filename_temp;

        public encodeFilefromwavTomp3(String filename_temp) {
            this.filename_temp = filename_temp;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String filename_temp) {
            super.onPostExecute(filename_temp);

            PushRecordingToQueue pushRecordingToQueue = new PushRecordingToQueue();
            String filename_Lame = filename_temp + ".mp3";
            // The path is the recording folder plus the name and extension, the same file
            // doInBackground wrote.
            File recordFile = new File(FileUtil.getFileLocation(HomeActivity.this) + "/" + filename_Lame);
            if (pushRecordingToQueue.getCount() > 0) {
                if (recordFile.exists()) {

                    deleteWaveFile(filename_temp);
                    // Level 3 is what retryUpload treats as an MP3 ready to post.
                    pushRecordingToQueue.updateConversionLevel(3, 0);
                    RecordingsQueue recordingsQueue = pushRecordingToQueue.getRecordingQueue(0);
                    if (recordingsQueue != null) {

                        // A level-0 entry still goes through the upload settings check; a later
                        // level resumes directly.
                        if (recordingsQueue.getLevel() == 0) {
                            checkUploadOptionsAndUpload();
                        } else {
                            retryUpload();
                        }
                    }
                } else {
                            retryUpload();
                        }
                    }
                  else {
                       isUploading = false;
                    }
        }

        @Override
        protected String doInBackground(String... params) {


            // Three candidates share the base name: the plain WAV, the MP3 output and the "_e.wav"
            // encrypted copy.
            String inputPath = FileUtil.getFileLocation(HomeActivity.this) + "/" + filename_temp + ".wav";
            String outputPath = FileUtil.getFileLocation(HomeActivity.this) + "/" + filename_temp + ".mp3";
            String temp_wav = FileUtil.getFileLocation(HomeActivity.this) + "/" + filename_temp + "_e.wav";
            final File inputFile = new File(inputPath);

            try{
                if(inputFile.exists()) {
                    final File outputFile = new File(outputPath);
                    // A header read failure is only printed; encoding then runs with whatever the
                    // reader reports.
                    waveReader = new WaveReader(inputFile);

                    try {
                        waveReader.openWave();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // LAME at 128 kbps and quality 5, keeping the input's sample rate and channel
                    // count.
                    final AndroidLame androidLame = new LameBuilder()
                            .setInSampleRate(waveReader.getSampleRate())
                            .setOutChannels(waveReader.getChannels())
                            .setOutBitrate(128)
                            .setOutSampleRate(waveReader.getSampleRate())
                            .setQuality(5)
                            .build();


                    try {
                        outputStream = new BufferedOutputStream(new FileOutputStream(outputFile),
                                OUTPUT_STREAM_BUFFER);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }


                    short[] buffer_l = new short[OUTPUT_STREAM_BUFFER];
                    short[] buffer_r = new short[OUTPUT_STREAM_BUFFER];
                    byte[] mp3buf = new byte[OUTPUT_STREAM_BUFFER];
                    int bytesRead = 0;
                    int samplesRead;
                    int channels = waveReader.getChannels();

                    boolean finishedReading = false;
                    // Reads until the reader returns no samples or the task is cancelled.
                    while (!finishedReading && !isCancelled()) {
                        try {
                            if (channels == 2) {
                                // Stereo is read into separate left and right buffers, up to 8192
                                // samples per channel per pass.
                                samplesRead = waveReader.read(buffer_l, buffer_r, OUTPUT_STREAM_BUFFER);
                                if (samplesRead > 0) {
                                    bytesRead = androidLame.encode(buffer_l, buffer_r, samplesRead, mp3buf);
                                    // Cancellation is checked again after encoding, so a cancelled
                                    // task writes nothing more.
                                    if (!isCancelled()) {
                                        if (bytesRead > 0) {
                                            try {
                                                outputStream.write(mp3buf, 0, bytesRead);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        break;
                                    }
                                } else {
                                    finishedReading = true;
                                }
                            } else {
                                // Mono data is passed as both channels.
                                samplesRead = waveReader.read(buffer_l, OUTPUT_STREAM_BUFFER);
                                if (samplesRead > 0) {
                                    bytesRead = androidLame.encode(buffer_l, buffer_l, samplesRead, mp3buf);
                                    if (bytesRead > 0) {
                                        try {
                                            outputStream.write(mp3buf, 0, bytesRead);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    finishedReading = true;
                                }
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // flush emits the frames LAME still holds; the stream is written and closed
                    // inside this block.
                    int outputMp3buf = androidLame.flush(mp3buf);
                    if (outputMp3buf > 0) {
                        try {
                            outputStream.write(mp3buf, 0, outputMp3buf);
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }
                else
                {
                    // No plain WAV but an encrypted one: conversion level 1 is stored and
                    // retryUpload runs, here on the task's background thread, which leads to a
                    // decrypt before the next encode.
                    if(new File(temp_wav).exists())
                    {
                        Log.d("test:filename",""+temp_wav+"doin backg  "+new File(temp_wav).exists());
                        new PushRecordingToQueue().updateConversionLevel(1,0);
                        retryUpload();
                    }
                }
            }catch (Exception e)
            {

            }

            // The name goes to onPostExecute whether or not encoding ran.
            return filename_temp;
        }
    }

    private void deleteWaveFile(String filename_temp)
    {
        // Deletes only the plain "<name>.wav", not the encrypted copy.
        String inputPath = FileUtil.getFileLocation(HomeActivity.this) + "/" + filename_temp + ".wav";
        File inputFile = new File(inputPath);
        if(inputFile.exists()){
            inputFile.delete();
        }
    }

    /**
     * Same encoding as encodeFilefromwavTomp3, but on the calling thread and with no cancel check.
     */
    private void encodefiletoMP3(String inputPath, String outputPath, String temp_wav) {
        File inputFile = new File(inputPath);
        File outputFile = new File(outputPath);
        waveReader = new WaveReader(inputFile);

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
            outputStream = new BufferedOutputStream(new FileOutputStream(outputFile),
                    OUTPUT_STREAM_BUFFER);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        short[] buffer_l = new short[OUTPUT_STREAM_BUFFER];
        short[] buffer_r = new short[OUTPUT_STREAM_BUFFER];
        byte[] mp3buf = new byte[OUTPUT_STREAM_BUFFER];
        int bytesRead;
        int samplesRead;
        int channels = waveReader.getChannels();

        boolean finishedReading = false;
        while (!finishedReading) {
            try {
                if (channels == 2) {
                    samplesRead = waveReader.read(buffer_l, buffer_r, OUTPUT_STREAM_BUFFER);
                    if (samplesRead > 0) {
                        bytesRead = androidLame.encode(buffer_l, buffer_r, samplesRead, mp3buf);
                        if (bytesRead > 0) {
                            try {
                                outputStream.write(mp3buf, 0, bytesRead);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        finishedReading = true;
                    }
                } else {
                    samplesRead = waveReader.read(buffer_l, OUTPUT_STREAM_BUFFER);
                    if (samplesRead > 0) {
                        bytesRead = androidLame.encode(buffer_l, buffer_l, samplesRead, mp3buf);
                        if (bytesRead > 0) {
                            try {
                                outputStream.write(mp3buf, 0, bytesRead);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        finishedReading = true;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        int outputMp3buf = androidLame.flush(mp3buf);
        if (outputMp3buf > 0) {
            try {
                outputStream.write(mp3buf, 0, outputMp3buf);
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


   private CallReceiver callReceiver;
   private TelephonyManager telephonyManager ;
   /**
    * Pauses playback or recording when a phone call starts. Playback is checked first, so with
    * both bars up only playback pauses. An incoming call pauses the recorder only while it is
    * recording, an outgoing call whenever the recorder bar is visible, and call ends change
    * nothing.
    */
   private class CallReceiver extends PhonecallReceiver {


        @Override
        protected void onIncomingCallStarted() {
            super.onIncomingCallStarted();
            if ( mSoundBarModal != null && mSoundBarModal.getVisibility() == View.VISIBLE ) {
                // Unchecking goes through onCheckedChanged when its listener is attached, which
                // pauses the player there.
                mPlayButton.setChecked(false);
            }
            else if ( mRecorderSoundBarModel != null && mRecorderSoundBarModel.getVisibility() == View.VISIBLE && RecorderManager.getInstance().getRecordingState() )
            {
                // Unchecking the record toggle pauses through onCheckedChanged, and the manager's
                // recording state is also cleared directly.
                mRecordButton.setChecked(false);
                RecorderManager.getInstance().setRecordingState(false);
            }
        }

        @Override
        protected void onOutgoingCallStarted() {
            super.onOutgoingCallStarted();
            if ( mSoundBarModal != null && mSoundBarModal.getVisibility() == View.VISIBLE ) {
                mPlayButton.setChecked(false);
            }
            else if ( mRecorderSoundBarModel != null && mRecorderSoundBarModel.getVisibility() == View.VISIBLE )
            {
                mRecordButton.setChecked(false);
                RecorderManager.getInstance().setRecordingState(false);
            }
        }
        @Override
        protected void onIncomingCallEnded() {
            super.onIncomingCallEnded();

        }
        @Override
        protected void onOutgoingCallEnded() {
            super.onOutgoingCallEnded();
        }


    }


    /**
     * Restores a plain copy of a queued file from its encrypted "_e" version off the main thread,
     * then stores the given conversion level and continues the upload. The level read afterwards
     * comes from the entry object passed in, not from a fresh queue read.
     */
    private class decryptFileAndStartUpload extends AsyncTask{

        RecordingsQueue recordingsQueue ;
        String extension;
        int conversion_level;

        public decryptFileAndStartUpload(RecordingsQueue recordingsQueue,String extension,int conversion_level)
        {
            this.extension=extension;
            this.recordingsQueue=recordingsQueue;
            this.conversion_level=conversion_level;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            String basePath = FileUtil.getFileLocation(HomeActivity.this) + "/" + recordingsQueue.getFilename_temp_no_extension();
            String inputPathEncrypt = basePath+"_e"+extension;
            String outputPathEncrypt = basePath+extension;
            File file_encrypt=new File(inputPathEncrypt);
            File file_no_encrypt=new File(outputPathEncrypt);
            Log.d("level_3",file_encrypt.exists()+"  "+file_no_encrypt.exists());
            // When both copies exist, the encrypted one is only deleted; when only it exists, the
            // service decrypts it part by part into the plain path.
            if(file_encrypt.exists() && file_no_encrypt.exists())
            {
                deleteMP3File(inputPathEncrypt);
            }
            else  if(file_encrypt.exists())
            {
                  // Needs the recorder service bound.
                  mAudioService.decryptByPart(basePath,extension);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            new PushRecordingToQueue().updateConversionLevel(conversion_level,0);
            int level=recordingsQueue.getLevel();
            Log.d("level_4",""+level);
            if( level== 0)
            {
                checkUploadOptionsAndUpload();
            }

            else
            {
                retryUpload();
            }

        }
    }

    /**
     * Restores the plain WAV from "_e.wav", then encodes it to MP3 if the WAV is there; otherwise
     * the chain is retried.
     */
    private class decryptFileAndUploadRecording extends AsyncTask{

        RecordingsQueue recordingsQueue;
        PushRecordingToQueue pushRecordingToQueue;
        public decryptFileAndUploadRecording(RecordingsQueue recordingsQueue,PushRecordingToQueue pushRecordingToQueue)
        {
            this.recordingsQueue = recordingsQueue;
            this.pushRecordingToQueue = pushRecordingToQueue;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            String basePath = FileUtil.getFileLocation(HomeActivity.this) + "/" + recordingsQueue.getFilename_temp_no_extension();
            File file_encrypt=new File(basePath+"_e.wav");
            if(file_encrypt.exists())
            {
                mAudioService.decryptByPart(basePath,".wav");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            String inputPath = FileUtil.getFileLocation(HomeActivity.this) + "/" + recordingsQueue.getFilename_temp_no_extension()+".wav";
            File file = new File(inputPath);
            if(file.exists())
            {
                // Conversion level 0 marks the entry as a WAV awaiting encoding before the encoder
                // starts.
                new PushRecordingToQueue().updateConversionLevel(0,0);
                String filename_without__extension = recordingsQueue.getFilename_temp_no_extension();
                asynch = new encodeFilefromwavTomp3(filename_without__extension);
                asynch.execute();
            }
            else {
                retryUpload();
            }

        }
    }






    /**
     * One-shot marker for a missing upload file: the first miss rebuilds the parts and retries
     * after five seconds, and a second miss in a row drops the head entry. It is reset when a file
     * is found and in onCreate.
     */
    boolean file_not_exist_retry=false;

    /**
     * Moves the head entry of the upload queue one step, and the async steps it starts come back
     * here. Offline stops the pass. If none of the four file forms exist, the entry is dropped and
     * the next tried. A non-circular head goes by level: 0 and 1 convert or post by conversion
     * level, 5 is finished and dropped, other levels upload or complete parts. A circular head
     * yields to the first non-circular entry.
     */
    private void retryUpload() {

        PushRecordingToQueue pushRecordingToQueue = new PushRecordingToQueue();
        if(pushRecordingToQueue.getCount() > 0) {
            isUploading = true;
            if (!NetworkUtil.isAvailable(this)) {
                isUploading = false;
                return;
            }
            RecordingsQueue recordingsQueue = pushRecordingToQueue.getRecordingQueue(0);
            if (recordingsQueue != null) {
                String filename_without__extension = recordingsQueue.getFilename_temp_no_extension();
                String inputPathWave = FileUtil.getFileLocation(HomeActivity.this) + "/" + filename_without__extension + ".wav";
                String inputPathWaveEncrypt = FileUtil.getFileLocation(HomeActivity.this) + "/" + filename_without__extension + "_e.wav";
                String inputPathMp3 = FileUtil.getFileLocation(HomeActivity.this) + "/" + filename_without__extension +".mp3";
                String inputPathMp3Encrypt = FileUtil.getFileLocation(HomeActivity.this) + "/" + filename_without__extension + "_e.mp3";

                File lameFileWave = new File(inputPathWave);
                File lameFileWaveEncrypt = new File(inputPathWaveEncrypt);
                File lameFile = new File(inputPathMp3);
                File lameFileEncrypt = new File(inputPathMp3Encrypt);
                // Checks the plain and "_e" versions of both the WAV and the MP3.
                if( !lameFileWave.exists() && !lameFileWaveEncrypt.exists() && !lameFile.exists() && !lameFileEncrypt.exists()){
                    this.upload_limit = 0;
                    pushRecordingToQueue.PopQueue(0);

                    // Level-0 entries are also held in the temporary queue and are removed there
                    // too.
                    if (recordingsQueue.getLevel() == 0) {
                        pushRecordingToQueue.PopTempQueue();
                    }
                    PushRecordingToQueue pushRecordingToQueue1 = new PushRecordingToQueue();
                    if (pushRecordingToQueue1.getCount() > 0) {

                        retryUpload();
                    } else {
                        isUploading = false;
                    }

                }
                else {

                    long percentageUpload = PreferenceManager.getInstance(this).getPercentageUpload();
                    String recordingIdUpload = PreferenceManager.getInstance(this).getRecordingIdUpload();
                    if (!recordingIdUpload.equalsIgnoreCase("0")) {
                        Log.d("testing_perc11", recordingIdUpload + "  DISPLAY NOTI" + percentageUpload);

                    }

                    if (!recordingsQueue.isCirlcular_queue()) {
                        String audiofile = recordingsQueue.getAudiofile();
                        String dubPointId = recordingsQueue.getDubPointId();
                        String filename_without__extension1 = recordingsQueue.getFilename_temp_no_extension();
                        String inputPath = FileUtil.getFileLocation(HomeActivity.this) + "/" + filename_without__extension1 + ".wav";
                        File file = new File(inputPath);
                        String recorderPritator = recordingsQueue.getAudioRecorder_filename();
                        String starttime = recordingsQueue.getStartTime();
                        int level = recordingsQueue.getLevel();
                        int conversion_level = recordingsQueue.getConversion_level();
                        String audiofileNameTempWav = recordingsQueue.getAudiofileNameTempWav();
                        // Conversion level 3 means the MP3 is ready. Level 0 posts the recording;
                        // level 1 reuses a known id to start splitting, or posts again without
                        // one.
                        if (level == 0 || level == 1) {
                            if (conversion_level == 3) {
                                if (level == 0) {
                                    mPresenter.postRecording(this,dubPointId,starttime,recorderPritator,"meeting",this.toString(),audiofile);
                                }
                                else if (level == 1) {
                                    if (recordingsQueue.getRecordingId() != null) {
                                        this.onPostRecordingSuccess(recordingsQueue.getRecordingId());

                                    } else {
                                        pushRecordingToQueue.addRecordingId(0, recordingsQueue.getRecordingId());
                                        mPresenter.postRecording(this,dubPointId,starttime,recorderPritator,"meeting",this.toString(),audiofile);
                                    }
                                }
                            } else if (conversion_level == 0) {

                                // Conversion level 0: the file under the temp WAV name is deleted
                                // and the encoder starts on the base name.
                                String audio_wav = FileUtil.getFileLocation(HomeActivity.this) + "/" + audiofileNameTempWav;
                                File file1 = new File(audio_wav);
                                String temp_wav = FileUtil.getFileLocation(HomeActivity.this) + "/" + filename_without__extension1 + "_e.wav";
                                File file_Enc = new File(temp_wav);
                                if (file1.exists()) {
                                    file1.delete();
                                }

                                asynch = new encodeFilefromwavTomp3(filename_without__extension1);
                                asynch.execute();
                            } else if (conversion_level == 1) {


                                // Conversion level 1: any MP3 already there is deleted before the
                                // WAV is decrypted and encoded again.
                                String mp3file = FileUtil.getFileLocation(HomeActivity.this) + "/" + filename_without__extension1 + ".mp3";
                                File lamefile = new File(mp3file);
                                if (lamefile.exists()) {
                                    lamefile.delete();
                                }

                                new decryptFileAndUploadRecording(recordingsQueue, pushRecordingToQueue).execute();
                            }
                        } else if (level == 5) {
                            // Level 5 is finished: the entry is dropped, its file deleted through
                            // the service and the next entry tried.
                            this.upload_limit = 0;
                            pushRecordingToQueue.PopQueue(0);
                            deleteMP3File(audiofileNameTempWav);
                            PushRecordingToQueue pushRecordingToQueue1 = new PushRecordingToQueue();
                            if (pushRecordingToQueue1.getCount() > 0) {
                                retryUpload();
                            } else {
                                isUploading = false;
                            }
                        } else {
                            long partCount = FileUtil.getPartCount(this, recordingsQueue.getAudiofileNameTempWav());
                            ArrayList<UploadedPart> uploadedpart = recordingsQueue.getUploadedpart();
                            if (uploadedpart != null) {
                                if (uploadedpart.size() > 0) {
                                    UploadedPart part = uploadedpart.get(uploadedpart.size() - 1);
                                    // Every part is up: level 4 asks the server whether the upload
                                    // is finished, and level 3 sends the completion with the last
                                    // part's eTag.
                                    if (uploadedpart.size() == partCount && (level == 4 || level == 3)) {
                                        if (level == 4) {
                                            mPresenter.checkIfUploaded(this,recordingsQueue.getRecordingId(),this.toString());

                                        } else if (level == 3) {
                                            mPresenter.putCompleteUpload(this, recordingsQueue.getRecordingId(), part.eTag,this.toString(),uploadedpart,audiofileNameTempWav);
                                        }
                                    } else {
                                        // Otherwise the last uploaded part file is deleted and the
                                        // next one uploaded: after part "4" of "a.wav", "004a.wav"
                                        // is removed and "005a.wav" is hashed and requested.
                                        int k = Integer.parseInt(part.partNumber);
                                        File file1 = FileUtil.createFile(this, String.format("%03d", k) + audiofileNameTempWav);
                                        file1.delete();

                                        try {
                                            int parnum = k + 1;
                                            File file11 = FileUtil.createFile(this, String.format("%03d", parnum) + audiofileNameTempWav);
                                            if (file11.exists()) {
                                                file_not_exist_retry = false;
                                                byte[] byteArray = FileUtils.readFileToByteArray(file11);
                                                // MD5 is sent as Base64 and SHA-256 as lowercase
                                                // hex, both over the whole part.
                                                byte[] md5 = DigestUtils.md5(byteArray);
                                                String md5Base64 = new String(Base64.encodeBase64(md5));
                                                byte[] sha256 = DigestUtils.sha256(byteArray);
                                                String sha256Hex = new String(Hex.encodeHex(sha256));
                                                mPresenter.getRecordingUpload(this, recordingsQueue.getRecordingId(), parnum, md5Base64.trim(),
                                                        sha256Hex.trim(), file11.getName(),this.toString(), audiofileNameTempWav,uploadedpart);

                                            } else {
                                                // Missing next part, first time: mark it, reset the
                                                // recording id step, delete each numbered part and
                                                // retry in five seconds. Second time in a row: drop
                                                // the entry and its files and go on.
                                                if (!file_not_exist_retry) {
                                                    file_not_exist_retry = true;
                                                    pushRecordingToQueue.addRecordingId(0, recordingsQueue.getRecordingId());
                                                    String audiofileNameTempWav1 = recordingsQueue.getAudiofileNameTempWav();
                                                    ArrayList<UploadedPart> uploadedpart1 = recordingsQueue.getUploadedpart();

                                                    for (int filenumber = 1; filenumber <= uploadedpart1.size(); filenumber++) {

                                                        File file2 = FileUtil.createFile(this, String.format("%03d", filenumber) + audiofileNameTempWav1);
                                                        if (file2.exists()) {
                                                            file2.delete();
                                                        }

                                                    }
                                                    pushRecordingToQueue.addRecordingUploadedPartIfzero();
                                                    final Timer timer = new Timer();
                                                    timer.schedule(new TimerTask() {
                                                        @Override
                                                        public void run() {
                                                            runOnUiThread(HomeActivity.this::retryUpload);
                                                            timer.cancel();
                                                        }
                                                    }, 5000);

                                                } else {

                                                    file_not_exist_retry = false;
                                                    String audiofileNameTempWav1 = recordingsQueue.getAudiofileNameTempWav();
                                                    ArrayList<UploadedPart> uploadedpart1 = recordingsQueue.getUploadedpart();
                                                    pushRecordingToQueue.PopQueue(0);
                                                    deleteMP3File(audiofileNameTempWav1);
                                                    for (int filenumber = 1; filenumber <= uploadedpart1.size(); filenumber++) {

                                                        File file2 = FileUtil.createFile(this, String.format("%03d", filenumber) + audiofileNameTempWav1);
                                                        if (file2.exists()) {
                                                            file2.delete();
                                                        }

                                                    }
                                                    retryUpload();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                } else {
                                    // No parts uploaded yet: with a known id the file is split
                                    // from the start, otherwise the recording is posted again; a
                                    // null list is treated the same way.
                                    if (recordingsQueue.getRecordingId() != null) {
                                        this.onPostRecordingSuccess(recordingsQueue.getRecordingId());

                                    } else {
                                        pushRecordingToQueue.addRecordingId(0, recordingsQueue.getRecordingId());
                                        mPresenter.postRecording(this,dubPointId,starttime,recorderPritator,"meeting",this.toString(),audiofile);
                                    }
                                }
                            } else {
                                if (recordingsQueue.getRecordingId() != null) {
                                    this.onPostRecordingSuccess(recordingsQueue.getRecordingId());

                                } else {
                                    pushRecordingToQueue.addRecordingId(0, recordingsQueue.getRecordingId());
                                    mPresenter.postRecording(this,dubPointId,starttime,recorderPritator,"meeting",this.toString(),audiofile);
                                }
                            }
                        }
                    } else {

                        // A circular head waits: the first non-circular entry is moved to the
                        // front with a fresh failure count. With one entry only, the pass ends
                        // here.
                        if (pushRecordingToQueue.getCount() > 1) {
                            for (int index = 0; index < pushRecordingToQueue.getCount(); index++) {
                                RecordingsQueue recordingsQueue1 = pushRecordingToQueue.getRecordingQueue(index);
                                if (!recordingsQueue1.isCirlcular_queue()) {
                                    pushRecordingToQueue.addNewItemToStartOfQueue(index);
                                    this.upload_limit = 0;
                                    retryUpload();
                                    break;
                                }
                            }
                        } else {
                            return;
                        }
                    }
                }
            }
        }else {
            isUploading = false;
        }
    }


    /**
     * Does nothing while the recorder service is not bound.
     */
    private void deleteMP3File(String fileName) {
        if(mAudioService!=null){
            mAudioService.deleteMp3File(fileName);
        }
    }

    /**
     * Called with the server id of a posted recording. It refreshes the recordings list when the
     * temporary queue has entries, stores the id and splits the head's file into chunks of
     * Constants.RecorderKeys.SIZE_OF_FILES bytes named "001", "002" and so on before the file
     * name. It then requests the upload of part 1 with an empty uploaded-part list. A missing file
     * takes the same one-shot retry-then-drop path as retryUpload.
     */
    @Override
    public void onPostRecordingSuccess(String recordingId) {
        PushRecordingToQueue pushRecordingToQueue = new PushRecordingToQueue();
        if(pushRecordingToQueue.getCountTemp() > 0){
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragment instanceof RecordingsFragment) {
                ((RecordingsFragment) fragment).updateMeetingRefreshOnUploadId();
            }
        }
        pushRecordingToQueue.addRecordingId(1, recordingId);
        RecordingsQueue recordingsQueue = pushRecordingToQueue.getRecordingQueue(0);
        if (recordingsQueue != null) {
            // Split the recording into 5 MB parts for multipart upload
            byte[] chunk = new byte[Constants.RecorderKeys.SIZE_OF_FILES];
            String audiofileNameTempWav = recordingsQueue.getAudiofileNameTempWav();
            File file = FileUtil.createFile(this, audiofileNameTempWav);
            if (file.exists()) {
                file_not_exist_retry = false;
                final String fileName = file.getName();
                try {
                    final BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
                    int size;
                    int partno = 0;
                    // Each read fills at most one chunk, and only the bytes read are written, so a
                    // file 2.5 chunks long gives two full parts and a half-sized third.
                    while ((size= bufferedInputStream.read(chunk)) > 0) {
                        partno = partno + 1;
                        File newFile = FileUtil.createFile(this, String.format("%03d",partno)+fileName);
                        FileOutputStream fileOutputStream = new FileOutputStream(newFile);
                        fileOutputStream.write(chunk,0,size);
                        fileOutputStream.close();
                    }
                    bufferedInputStream.close();

                    // Only the first part is hashed now; retryUpload hashes each later part when
                    // it reaches it.
                    File file1 = FileUtil.createFile(this, String.format("%03d", 1) + fileName);
                    byte[] byteArray = FileUtils.readFileToByteArray(file1);
                    byte[] md5 = DigestUtils.md5(byteArray);
                    String md5Base64 = new String(Base64.encodeBase64(md5));
                    byte[] sha256 = DigestUtils.sha256(byteArray);
                    String sha256Hex = new String(Hex.encodeHex(sha256));


                    ArrayList<UploadedPart> uploadedpart = new ArrayList<>();

                    String inputPath = FileUtil.getFileLocation(HomeActivity.this) + "/" + recordingsQueue.getFilename_temp_no_extension() + ".wav";
                    File file_encrypt = new File(inputPath);

                    mPresenter.getRecordingUpload(this, recordingId.trim(), 1, md5Base64.trim(), sha256Hex.trim(),
                            file1.getName(), this.toString(), audiofileNameTempWav, uploadedpart);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            } else {
                if (!file_not_exist_retry) {
                    file_not_exist_retry = true;
                    pushRecordingToQueue.addRecordingId(0, recordingsQueue.getRecordingId());
                    String audiofileNameTempWav1 = recordingsQueue.getAudiofileNameTempWav();
                    ArrayList<UploadedPart> uploadedpart1 = recordingsQueue.getUploadedpart();

                    for (int filenumber = 1; filenumber <= uploadedpart1.size(); filenumber++) {

                        File file2 = FileUtil.createFile(this, String.format("%03d", filenumber) + audiofileNameTempWav1);
                        if (file2.exists()) {
                            file2.delete();
                        }

                    }
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(HomeActivity.this::retryUpload);
                            timer.cancel();
                        }
                    }, 5000);

                } else {

                    file_not_exist_retry = false;
                    String audiofileNameTempWav1 = recordingsQueue.getAudiofileNameTempWav();
                    ArrayList<UploadedPart> uploadedpart1 = recordingsQueue.getUploadedpart();
                    pushRecordingToQueue.PopQueue(0);
                    deleteMP3File(audiofileNameTempWav1);
                    for (int filenumber = 1; filenumber <= uploadedpart1.size(); filenumber++) {

                        File file2 = FileUtil.createFile(this, String.format("%03d", filenumber) + audiofileNameTempWav1);
                        if (file2.exists()) {
                            file2.delete();
                        }

                    }
                    retryUpload();
                }
            }
        }



    }

    /**
     * The final part has been accepted. The upload id is read before the stored upload details are
     * cleared, progress goes to 100 and the list refreshes. Five seconds later the head is
     * dropped, its file deleted and the next entry started, through the upload settings for level
     * 0 or directly otherwise.
     */
    @Override
    public void onPutCompleteUploadSuccess(final String originalFile) {
        final String recordingId = PreferenceManager.getInstance(this).getRecordingIdUpload();
        PreferenceManager.getInstance(this).clearUploadDetails();
        UpdateUploadProgress(100,recordingId);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof RecordingsFragment) {
            ((RecordingsFragment) fragment).updateMeetingRefreshOnUpload();
        }

        // A completion notice follows five seconds later for long recordings when that setting is
        // on.
        boolean res=displayLocalNotification();
        if(res){
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NotificationUtil.DisplayNotificationWhenOutOfStorage(HomeActivity.this,
                            HomeActivity.this.getResources().getString(R.string.complete_upload_message_when_notification_on),4);
                }
            }, 5000);

        }

        final PushRecordingToQueue pushRecordingToQueue = new PushRecordingToQueue();
        if (pushRecordingToQueue.getCount() > 0) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    meetingRecordingTime = 0;
                    upload_limit=0;
                    new PushRecordingToQueue().PopQueue(0);
                    deleteMP3File(originalFile);
                    // After the pop, index 0 is read again to find the entry that is now first.
                    RecordingsQueue recordingsQueue = pushRecordingToQueue.getRecordingQueue(0);
                    if (recordingsQueue != null) {

                        if (recordingsQueue.getLevel() == 0) {

                            checkUploadOptionsAndUpload();

                        } else {
                            isUploading = false;
                            retryUpload();
                        }
                    }
                }
            }, 5000);


        } else {
            isUploading = false;
        }

    }

    /**
     * True when the upload notification setting is on and the head lasted at least ten minutes:
     * 600 s gives 10 and qualifies, 599 s gives 9 and does not. It reads the head before that
     * entry is dropped.
     */
    private boolean displayLocalNotification(){
        PushRecordingToQueue pushRecordingToQueue = new PushRecordingToQueue();
        RecordingsQueue queue = pushRecordingToQueue.getRecordingQueue(0);
        long sec = queue.getSec();
        return (PreferenceManager.getInstance(this).getMeetingRecorderUploadStatus() &&
                ((sec/60)) >= 10);
    }

    /**
     * Reply to the finished check: "Active", ignoring case, means done, so the entry is dropped
     * and the next one started. Any other status sends the completion again with the last part's
     * eTag.
     */
    @Override
    public void checkIfUploadedSuccess(String Status) {
        PushRecordingToQueue pushRecordingToQueue = new PushRecordingToQueue();
        RecordingsQueue recordingsQueue = pushRecordingToQueue.getRecordingQueue(0);
        if (recordingsQueue != null) {
            String audiofileNameTempWav = recordingsQueue.getAudiofileNameTempWav();
            if (Status.equalsIgnoreCase("Active")) {
                pushRecordingToQueue.PopQueue(0);
                deleteMP3File(audiofileNameTempWav);
                PushRecordingToQueue pushRecordingToQueue1 = new PushRecordingToQueue();
                if (pushRecordingToQueue1.getCount() > 0) {
                    RecordingsQueue recordingsQueue1 = pushRecordingToQueue1.getRecordingQueue(0);
                    if (recordingsQueue1 != null) {
                        if (recordingsQueue1.getLevel() == 0) {
                            checkUploadOptionsAndUpload();
                        } else {
                            isUploading = false;
                            retryUpload();
                        }
                    }
                } else {
                    isUploading = false;
                }
            }
            else {
                ArrayList<UploadedPart> uploadedpart = recordingsQueue.getUploadedpart();
                UploadedPart part = uploadedpart.get(uploadedpart.size() - 1);
                mPresenter.putCompleteUpload(this, recordingsQueue.getRecordingId(), part.eTag,this.toString(),uploadedpart,audiofileNameTempWav);

            }
        }

       }

    /**
     * A failed check is asked again at once for the same recording id.
     */
    @Override
    public void checkIfUploadedFailure() {
        PushRecordingToQueue pushRecordingToQueue = new PushRecordingToQueue();
        RecordingsQueue recordingsQueue = pushRecordingToQueue.getRecordingQueue(0);
        if (recordingsQueue != null) {
            mPresenter.checkIfUploaded(this,recordingsQueue.getRecordingId(),this.toString());
        }
        }

    /**
     * Resumes the head entry by its conversion level: 3 decrypts the MP3 copy, 1 goes on by level,
     * and 0 decrypts the WAV copy and stores level 0.
     */
    @Override
    public void ContinueUpload(String status) {
        PushRecordingToQueue pushRecordingToQueue = new PushRecordingToQueue();
        RecordingsQueue recordingsQueue = pushRecordingToQueue.getRecordingQueue(0);
        if (recordingsQueue != null) {
            int conversion_level = recordingsQueue.getConversion_level();
            if (conversion_level == 3) {
                new decryptFileAndStartUpload(recordingsQueue,".mp3",3).execute();
            }
            else if(conversion_level==1)
            {

                if(recordingsQueue.getLevel()==0)
                {
                    checkUploadOptionsAndUpload();
                }
                else {
                    retryUpload();
                }
            }

            else if(conversion_level==0){
                new decryptFileAndStartUpload(recordingsQueue,".wav",0).execute();
            }
        }
        }

    /**
     * The head's recording is not found: the recording id step is reset with the same call that
     * precedes a fresh post, and the chain is retried.
     */
    @Override
    public void resourceNotFound() {
        PushRecordingToQueue pushRecordingToQueue = new PushRecordingToQueue();
        RecordingsQueue queue = pushRecordingToQueue.getRecordingQueue(0);
        pushRecordingToQueue.addRecordingId(0,queue.getRecordingId());
        retryUpload();
    }

    /**
     * Applies the upload settings before retrying. With the restriction setting off, or on a
     * network that checkNetworkType accepts, it goes straight to retryUpload. On other networks
     * uploading stops when all files are held back. Otherwise a head MP3 over 100 MB at conversion
     * level 3 lets a smaller entry go first through suffleQueue, starting at index 1. Offline
     * stops the pass.
     */
    private void  checkUploadOptionsAndUpload(){

        if(asynch!=null && asynch.getStatus()!= AsyncTask.Status.FINISHED){
            asynch.cancel(true);
          }

        boolean option = PreferenceManager.getInstance(HomeActivity.this)
                .isUploadOnWifi();

        if (!option) {
            retryUpload();
        } else {
            if (NetworkUtil.isAvailable(this)) {
                if (NetworkUtil.checkNetworkType(this)) {
                    retryUpload();
                } else {

                    boolean isUploadAll = PreferenceManager.getInstance(this)
                            .isAllAudioFileUpload();

                    if (isUploadAll) {
                        isUploading = false;
                    } else {
                        PushRecordingToQueue pushRecordingToQueue = new PushRecordingToQueue();
                        RecordingsQueue recordingsQueue = pushRecordingToQueue.getRecordingQueue(0);
                        if (recordingsQueue != null) {
                            long fileSize = FileUtil.getFileSizeInMB(this, recordingsQueue.getAudiofileNameTempWav());
                            int conversion_level = recordingsQueue.getConversion_level();
                            if (fileSize > 100 && conversion_level == 3) {
                                suffleQueue(1);
                            } else {
                                retryUpload();
                            }
                        }
                    }
                }
            } else {
                isUploading = false;
            }
        }
    }

    /**
     * Handles an entry that keeps failing. If it was recorded 30 or more days ago, it is dropped
     * with its files and the chain continues. Otherwise the user is told about the network
     * failure, and with more than one entry the head moves to the end of both queues before
     * retrying.
     */
    private void addRecordingToEndOfQueue(PushRecordingToQueue recordingQueue) {
        SimpleDateFormat sdf = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss Z");
        RecordingsQueue recordingsQueue = recordingQueue.getRecordingQueue(0);
        String startTime = recordingsQueue.getStartTime();
        long days_temp = 0;
        try {
            Date date1 = sdf.parse(startTime);
            // Now is formatted and parsed with the same pattern, so both dates carry second
            // precision.
            String s = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss Z").format(new Date());
            Date date2 = sdf.parse(s);
            long diff = date2.getTime() - date1.getTime();
            // 86,400,000 ms per day, truncated: 2,700,000,000 ms gives 31 days. A parse failure
            // leaves 0 days, which keeps the entry.
            days_temp = (diff / (1000 * 60 * 60 * 24));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (days_temp >= 30) {
            String audiofileNameTempWav1 = recordingsQueue.getAudiofileNameTempWav();
            ArrayList<UploadedPart> uploadedpart = recordingsQueue.getUploadedpart();
            recordingQueue.PopQueue(0);
            if (recordingsQueue.getLevel() == 0) {
                recordingQueue.PopTempQueue();
            }
            deleteMP3File(audiofileNameTempWav1);
            for (int filenumber = 1; filenumber <= uploadedpart.size(); filenumber++) {
                File file2 = FileUtil.createFile(this, String.format("%03d", filenumber) + audiofileNameTempWav1);
                if (file2.exists()) {
                    file2.delete();
                }
            }
            retryUpload();
        } else {
            DialogUtil.showAlertDialogWithOneBtn(this, getString(R.string.app_name), getString(R.string.network_fail_while_uploading),
                    getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            if (recordingQueue.getCount() > 1) {
                boolean result = recordingQueue.addItemToEndOfQueue();
                if (result) {
                    recordingQueue.addItemToEndOfQueueTemp();
                    retryUpload();
                }

            }
        }
    }

    /**
     * Walks forward from queue_index to the first entry of 100 MB or less and lets swapWithHead move
     * it. For example, sizes [150, 120, 40] start at index 1, skip 120 and shuffle index 2. Past
     * the end of the queue, uploading stops.
     */
    private void suffleQueue(int queue_index){
        PushRecordingToQueue recordingQueue = new PushRecordingToQueue();
        if (recordingQueue.getCount() > queue_index) {
            RecordingsQueue recordingsQueue=recordingQueue.getRecordingQueue(queue_index);
            if (recordingsQueue != null) {
                long fileSize = FileUtil.getFileSizeInMB(this,recordingsQueue.getAudiofileNameTempWav());
                if (fileSize > 100) {
                    suffleQueue(queue_index+1);
                }
                else {
                    boolean shuffle=recordingQueue.swapWithHead(queue_index);
                    if(shuffle)
                    {
                        retryUpload();
                    }

                }
            }
        } else {
            // Reached once each entry from the starting index on is over 100 MB.
            isUploading = false;
            return;
        }
    }

    /**
     * Runs after account details arrive. Demo accounts get a reminder of "10" and upload
     * notifications turned off. A demo account's first login creates its free-trial dub point
     * once, with the flag cleared before the request.
     */
    @Override
    public void getAccountSuccess() {


               boolean status =  PreferenceManager.getInstance(HomeActivity.this).getDemoUserFirstLogin();
               if(PreferenceManager.getInstance(HomeActivity.this).getIsDemoAccount())
               {
                   PreferenceManager.getInstance(HomeActivity.this).setReminderTime("10");
                   PreferenceManager.getInstance(HomeActivity.this).setMeetingRecorderUploadStatus(false);
               }
               else {

                   if (!PreferenceManager.getInstance(HomeActivity.this).getMeetingRecorderUploadStatus()) {
                       PreferenceManager.getInstance(HomeActivity.this).setMeetingRecorderUploadStatus(false);
                   } else {
                       PreferenceManager.getInstance(HomeActivity.this).setMeetingRecorderUploadStatus(true);
                    }
                  }


                 Log.d("nov_demo_test1",""+status+" "+PreferenceManager.getInstance(HomeActivity.this).getIsDemoAccount());
                 if(status==true &&
                 PreferenceManager.getInstance(HomeActivity.this).getIsDemoAccount()) {
                 PreferenceManager.getInstance(HomeActivity.this).setDemoUserFirstLogin(false);
                 // Here this is the activity, so the tag matches the other requests.
                 mPresenter.setDubPoint(HomeActivity.this,this.toString(),
                  "Free Trial","Meeting30d");
        }


    }

    @Override
    public void UpdateUploadLimit() {
        this.upload_limit = 0;
    }

    /**
     * Forwarded only while the recordings list is on screen.
     */
    @Override
    public void UpdateUploadProgress(long perc, String id) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof RecordingsFragment) {
            ((RecordingsFragment) fragment).updateMeetingProgress(perc, id);
        }
    }



    @Override
    public boolean isSoundBarVisible() {
        if(mSoundBarModal!=null && mSoundBarModal.getVisibility()==View.VISIBLE){
            return true;
        }
        return false;
    }

    /**
     * Needs the layout from initView; both bars are hidden at once.
     */
    @Override
    public void setSoundbarGone() {
        mSoundBarModal.setVisibility(View.GONE);
        mRecorderSoundBarModel.setVisibility(View.GONE);
    }

    /**
     * Hides the player bar only while a loaded playback has not finished.
     */
    @Override
    public void hideSoundbar() {
        if(mPlayingPlayback!=null && !PlayerManager.getInstance().isAudioCompleted()) {
            mSoundBarModal.setVisibility(View.GONE);
        }
    }

    /**
     * Text items and finished audio keep the bar hidden.
     */
    @Override
    public void showSoundbar() {
        if(mPlayingPlayback!=null) {
            if (!mPlayingPlayback.type.equalsIgnoreCase("text") && !PlayerManager.getInstance().isAudioCompleted()) {
                mSoundBarModal.setVisibility(View.VISIBLE);
            } else {
                mSoundBarModal.setVisibility(View.GONE);
            }
        }
        else
        {
            if(mSoundBarModal!=null)
            {
                mSoundBarModal.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the recorder bar only while a recording runs.
     */
    @Override
    public void hideRecordingSoundbar() {
        if(mRecorderSoundBarModel!=null && !RecorderManager.getInstance().isRecordingCompleted())
        {
                mRecorderSoundBarModel.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRecordingSoundbar() {
        if(mRecorderSoundBarModel!=null)
        {
            if(!RecorderManager.getInstance().isRecordingCompleted()) {
                mRecorderSoundBarModel.setVisibility(View.VISIBLE);

            }
            else
            {
                mRecorderSoundBarModel.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void hideProgressBar1() {
        // The bar exists only once initView() has run; a start-up call can reach its resend cap earlier.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }
    /**
     * PIN check passed, so settings open.
     */
    @Override
    public void onSuccess() {
         launchSettingsFragment();
    }

    /**
     * Opens security settings after a PIN is entered.
     */
    @Override
    public void onDismissOfPinEntered() {
       onSecuritySettingsButtonClicked();
    }

    @Override
    public void onLogOutButtonClick() {
        removeUserDevice();
    }

    /**
     * Lets a fragment restart the auto-lock countdown the same way a touch does.
     */
    @Override
    public void onUserInteractionUpdateTime() {

        myHandler.removeCallbacks(myRunnable);
        myHandler.postDelayed(myRunnable,timeIntervalSelected());
    }

    @Override
    public void onResetButtonClick() {
        resetPassword();
    }

    /**
     * Opens the fingerprint screen in setup mode on the back stack, committing with state loss
     * allowed so a commit after saved state does not throw.
     */
    @Override
    public void onFingerprintLockSelected() {
        Log.d("code_Check124","::HOME ACTIVITY::"+PreferenceManager.getInstance(HomeActivity.this).isTouchIDOn());
        String message = this.getString(R.string.fingerprint_lock_setup_text1);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new FingerprintLockScreen(message,false,false))
                .addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * Without a PIN lock the PIN is set up first; otherwise the lock screen opens with the sensor
     * flags and message passed through.
     */
    @Override
    public void OnAutoLockButtonClick(boolean isAlreadySensorOn,String message,boolean sensorToggleStatus) {
        if(!PreferencesSettings.getIsPinLock(HomeActivity.this)) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new PinSetUpAtSettingScreen())
                    .addToBackStack(null).commitAllowingStateLoss();
        }
        else {


            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new PinLockScreen(true,isAlreadySensorOn,message,false,sensorToggleStatus))
                    .addToBackStack(null).commitAllowingStateLoss();
        }
    }

    @Override
    public void OnSensorSelected(boolean isAlreadySensorOnOff,String message) {
     getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new PinLockScreen(false,false,message,false,isAlreadySensorOnOff))
                .addToBackStack(null).commitAllowingStateLoss();

    }


    @Override
    public void OnPinSetButtonClick(String message) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new PinLockScreen(false,false,message,true,false))
                .addToBackStack(null).commitAllowingStateLoss();

    }

    @Override
    public void OnPinResetScreenDisplay() {
        FragmentUtil.replaceFragment(this, new PinSetUpAtSettingScreen(), R.id.fragment_container);

    }

    /**
     * Web page with a header, added over the current screen.
     */
    @Override
    public void onGeneralButtonClicked(String headerName,String url) {
        Bundle args = new Bundle();
        args.putString("net.pritator.playbacks.header_key",headerName);
        args.putString("net.pritator.playbacks.general_url",url);
        FragmentUtil.addFragment(this, CommonWebViewFragment.getInstance(args), R.id.fragment_container);
    }

    @Override
    public void onRegionButtonClicked() {
        FragmentUtil.addFragment(this, new RegionSelectionFragment(), R.id.fragment_container);
    }

    /**
     * A running recording must be stopped before the tutorial opens. Yes stops and queues it,
     * hides its bar and releases the player; No does nothing.
     */
    @Override
    public void onTutorialButtonClicked(final String headerName) {
        if( mRecorderSoundBarModel!=null && !RecorderManager.getInstance().isRecordingCompleted() )
        {
            DialogUtil.showAlertDialogWithTwoBtn(this, getString(R.string.recording_msg_youtube),
                    getString(R.string.yes_text), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            stopRecordingAndSartUpload();
                            mRecorderSoundBarModel.setVisibility(View.GONE);
                            PlayerManager.getInstance().setAudioCompleteState(false);
                            stoptimer();
                            if (mService != null) {
                                mService.releaseMediaPlayer();
                            }
                            Bundle args = new Bundle();
                            args.putString("net.pritator.playbacks.header_key",headerName);
                            FragmentUtil.addFragment(HomeActivity.this,TutorialFragment.getInstance(args), R.id.fragment_container);

                        }
                    }, getString(R.string.no_text), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            }

        else
            {
                Bundle args = new Bundle();
                args.putString("net.pritator.playbacks.header_key",headerName);
                FragmentUtil.addFragment(this,TutorialFragment.getInstance(args), R.id.fragment_container);
            }
    }




    @Override
    public void onLanguageButtonClicked() {
           FragmentUtil.addFragment(this, new LanguageSelectionFragment(), R.id.fragment_container);
    }

    /**
     * True unless the blacklist lookup reported the user as not found.
     */
    @Override
    public void onBlacklistWhitelistButtonClicked() {
        if(mIsPlaybackUser)
        {
            FragmentUtil.addFragment(this, new ContactFragment(), R.id.fragment_container);
        }
        else
        {
            DialogUtil.showAlertDialogWithOneBtn(this, getString(R.string.app_name), getString(R.string.playback_dub_point_not_available),
                    getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    @Override
    public void onMeetingRecorderOptionsButtonClicked() {
            FragmentUtil.addFragment(this, new MeetingRecorderOptions(), R.id.fragment_container);
    }

    @Override
    public void onSecuritySettingsButtonClicked() {
        FragmentUtil.addFragment(this, new SecuritySettingsFragment(), R.id.fragment_container);
    }

    /**
     * Refreshes the player bar's other-party name with the same call-type rule as the detail page,
     * once a player is prepared.
     */
    @Override
    public void onContactPermissionButtonClicked() {
        final PlaybackItem item = mPlayingPlayback;
         if(item == null)
         {
             return;
         }
        if(mIsPlayerPrepared)
        {
            if("meeting".equalsIgnoreCase(item.callType))
            {
                mToValue.setText(ContactUtil.getContactName(mPlayingPlayback.meetingLabel,getApplicationContext()));
            }
            else if("inbound".equalsIgnoreCase(item.callType))
            {
                mToValue.setText(ContactUtil.getContactName(mPlayingPlayback.from,getApplicationContext()));

            }
            else {
                mToValue.setText(ContactUtil.getContactName(mPlayingPlayback.to,getApplicationContext()));
            }
        }

    }

    /**
     * Assumes access, then asks for the user's blacklist; a reply with the PLAYBACK_NOT_FOUND code
     * and status "404" turns access off. A failed request keeps it on.
     */
    public void setPlaybackUserFlag(){
        mIsPlaybackUser = true;
        ContactListInteractorImpl contactListInteractor = new ContactListInteractorImpl();
        String url = getString(R.string.blacklist_url).replace("@userId", PreferenceManager.getInstance(this).getUserID());
        url = CommonUtil.getFinalUrl(url, this);
        contactListInteractor.getBlackListContacts(this,url, new APIResponseListener<BlackListDTO>() {
                    @Override
                    public void onSuccessResponse(BlackListDTO responseObject) {
                        if (responseObject == null) {
                            return;
                        }
                        if (responseObject != null && responseObject.code == Constants.ErrorResponseCodes.PLAYBACK_NOT_FOUND
                                && responseObject.status.equalsIgnoreCase("404")) {
                            mIsPlaybackUser = false;
                        }
                    }
                    @Override
                    public void onResponseFailure(String errorCode) {
                    }
                }, this.toString());
    }

    /**
     * Requests a password reset for the stored email, with the client id in the URL. Success
     * clears the stored username, password and setup flag and continues into the logout chain with
     * the progress bar still showing. Failure hides the bar and shows an error.
     */
    private void resetPassword() {
        String userMail= BaseUrlManager.getInstance().getUserEmail();
        mProgressBar .setVisibility(View.VISIBLE);
        ForgotPasswordInteractor forgotPasswordInteractor = new ForgotPasswordInteractorImpl();
        PreferenceManager mPrefs = PreferenceManager.getInstance(this);
        String resetUrl = CommonUtil.getFinalUrl(getString(R.string.reset_password),this).replace("@clientKey",
                BaseUrlManager.getInstance().getClientId());
        Map<String, String> params = new HashMap<String, String>();
        params.put("email",userMail);
        forgotPasswordInteractor.resetPassword(this,resetUrl, StringUtil.getRequestBody(params), new APIResponseListener<ForgotPasswordDTO>() {
            @Override
            public void onSuccessResponse(ForgotPasswordDTO responseObject) {
                mPrefs.setUsername(null);
                mPrefs.setPassword(null);
                mPrefs.setSetupScreenFlag(false);
                removeUserDevice();
            }
            @Override
            public void onResponseFailure(String errorCode) {
                mProgressBar.setVisibility(View.GONE);
                DialogUtil.showAlertDialogWithOneBtn(HomeActivity.this, getString(R.string.app_name),
                        getString(R.string.error_reset_password)+ getString(R.string.app) + getString(R.string.error_logout_last),
                        getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });            }
        }, this.toString());
    }

    /**
     * Unregisters this device for push messages, then logs out. Without a stored device id it logs
     * out directly, and an unregister failure stops the chain with an error.
     */
    private void removeUserDevice() {
        mProgressBar.setVisibility(View.VISIBLE);
        RegistrationConnectionInteractor unregisterPushNotification = new RegistrationConnectionInteractorImpl();
        String url = CommonUtil.getFinalUrl(getString(R.string.device_unreg_url), this);
        if(PreferenceManager.getInstance(this).getDeviceId()!= null) {
            unregisterPushNotification.deviceUnregistration(this,url.replace("@deviceId",PreferenceManager.getInstance(this).getDeviceId()), this.toString(), new APIResponseListener<BaseDTO>() {
                @Override
                public void onSuccessResponse(BaseDTO responseObject) {
                    logoutUser();
                }
                @Override
                public void onResponseFailure(String errorCode) {
                    mProgressBar.setVisibility(View.GONE);
                    DialogUtil.showAlertDialogWithOneBtn(HomeActivity.this, getString(R.string.app_name),
                            getString(R.string.error_logout)+ getString(R.string.app) + getString(R.string.error_logout_last),
                            getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
            });
        }
        else{
            logoutUser();
        }
    }

    /**
     * Revokes the access token using the client id. On success, login flags are set for the next
     * start and tokens, device id, grouping and filter cleared; a running recording is stopped and
     * queued, and LoginActivity opens either way. Failure hides the bar and shows an error.
     */
    private void logoutUser() {
        PreferenceManager mPrefs=PreferenceManager.getInstance(this);
        BaseUrlManager baseUrlManager = BaseUrlManager.getInstance();
        String accessToken = mPrefs.getAccessToken();
        String clientKey = baseUrlManager.getClientId();
        Map<String, String> params = new HashMap<String, String>();
        params.put("client_id", clientKey);
        params.put("token", accessToken);
        mOauthInteractor.logout(this,CommonUtil.getFinalUrl(getString(R.string.revoke_token_url),this), new APIResponseListener<String>() {
            @Override
            public void onSuccessResponse(String responseObject) {
                PreferenceManager.getInstance(getBaseContext()).setIsRootedDeviceAlertDisplayedFlag(true);
                PreferenceManager.getInstance(getBaseContext()).setRedirectToLoginStatus(true);
                PreferenceManager.getInstance(getBaseContext()).setIsNewLogin(true);
                mPrefs.setAccessToken(null);
                mPrefs.setRefreshToken(null);
                mPrefs.setAppFirstDwnldFlag(true);
                mPrefs.setDeviceId(null);
                mPrefs.setGroupByType(null);
                mPrefs.setFilter(null);
                mProgressBar.setVisibility(View.GONE);

                if(!RecorderManager.getInstance().isRecordingCompleted())
                {
                    stopRecordingWhenLogout();
                }
                else
                {
                    Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
            @Override
            public void onResponseFailure(String errorCode) {
                mProgressBar.setVisibility(View.GONE);
                DialogUtil.showAlertDialogWithOneBtn(HomeActivity.this, getString(R.string.app_name),
                        getString(R.string.error_logout) + getString(R.string.app) + getString(R.string.error_logout_last),
                        getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        },params, this.toString());
    }

    @Override
    public void onCancelClick() {
        FragmentUtil.popBackStackImmediate(this);
    }
    /**
     * Syncs both sound bars with the screen on top. With a playback loaded, its detail page and
     * the search and lock screens hide the player bar; elsewhere it shows unless text or finished,
     * the toggle is matched silently and ticks restart, at once when playing and after a second
     * when paused. With none, the player bar hides and the recorder bar shows only while a
     * recording runs off the recorder, search and lock screens.
     */
    private void handleSoundBarVisibility(){
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if(mPlayingPlayback!=null)
        {
            if(fragment instanceof PlaybackDetailFragment)
            {
                mSoundBarModal.setVisibility(View.GONE);
                mPlayButton.setOnCheckedChangeListener( null );
            }
            else
            {
                if(fragment instanceof SearchFragment || fragment instanceof PinLockScreen || fragment instanceof PinSetUpAtSettingScreen
                        || fragment instanceof OnPinSetUpParentScreen || fragment instanceof PinLoginScreen || fragment instanceof FingerprintLockScreen)
                {
                    mSoundBarModal.setVisibility(View.GONE);
                }
                else {
                    if (!mPlayingPlayback.type.equalsIgnoreCase("text") && !PlayerManager.getInstance().isAudioCompleted()) {
                        mSoundBarModal.setVisibility(View.VISIBLE);
                    }
                    mPlayButton.setOnCheckedChangeListener( null );
                    if ( PlayerManager.getInstance().getAudioState()) {
                        mPlayButton.setChecked( true );
                        mHandler.post(mUpdateTimeTask);
                    } else {
                        mPlayButton.setChecked(false);
                        mHandler.postDelayed(mUpdateTimeTask, 1000);
                    }
                    mPlayButton.setOnCheckedChangeListener(HomeActivity.this);
                }
            }
        } else {
            mSoundBarModal.setVisibility(View.GONE);
            mPlayButton.setOnCheckedChangeListener( null );

            if(fragment instanceof MeetingRecorderFragment || fragment instanceof SearchFragment || fragment instanceof PinLockScreen || fragment instanceof PinSetUpAtSettingScreen
                    || fragment instanceof OnPinSetUpParentScreen || fragment instanceof PinLoginScreen || fragment instanceof FingerprintLockScreen )
            {
                mRecorderSoundBarModel.setVisibility(View.GONE);
            }
            else
            {
                if (RecorderManager.getInstance().isRecordingCompleted()) {
                    mRecorderSoundBarModel.setVisibility(View.GONE);
                } else {
                    mRecordingName.setText(FileUtil.getFileName(HomeActivity.this));
                    mRecorderSoundBarModel.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Ticks once a second. With no playback it returns without re-posting, which ends the loop.
     * Until the player is prepared it only re-posts; after that it prints position and length and
     * sets progress, e.g. 30 s of 120 s gives 25.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            if (mPlayingPlayback == null) {
                return;
            }
            if (mIsPlayerPrepared) {
                int current = mService.getCurrentDuration() / 1000;
                if (current > mPlayingPlayback.duration) {
                    current = (int) mPlayingPlayback.duration;
                }
                String minute_seconds = TimeUtil.getMinutes(current) + ":" + TimeUtil.getSeconds(current);
                mCurrentDuration.setText(minute_seconds);
                String duration = " / " + TimeUtil.getMinutes(mPlayingPlayback.duration) + ":" + TimeUtil.getSeconds(mPlayingPlayback.duration);
                mDuration.setText(duration);
                double progress = (double) current / mPlayingPlayback.duration * 100;
                mPlayProgressBar.setProgress((int) progress);
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Fills the player bar's name by call type and starts the progress ticks after a second; text
     * items get neither.
     */
    private void setUpSoundBarModal(){

        if(mPlayingPlayback==null)
        {
            return;
        }
        if(!mPlayingPlayback.type.equalsIgnoreCase("text")) {
            if ("meeting".equalsIgnoreCase(mPlayingPlayback.callType)) {
                mToValue.setText(ContactUtil.getContactName(mPlayingPlayback.meetingLabel, getApplicationContext()));
            } else if ("inbound".equalsIgnoreCase(mPlayingPlayback.callType)) {
                mToValue.setText(ContactUtil.getContactName(mPlayingPlayback.from, getApplicationContext()));

            } else {
                mToValue.setText(ContactUtil.getContactName(mPlayingPlayback.to, getApplicationContext()));
            }
            mHandler.postDelayed(mUpdateTimeTask, 1000);
        }
    }

    /**
     * Counts recording time for the recorder bar. The argument is the time so far in milliseconds;
     * the countdown length is that value in seconds, and the starting offset is it divided by
     * 1000. With 100 the window is 100 s and counting starts at 0; with 5000 it is 5000 s starting
     * at 5. Each tick updates the bar, adds a wave sample and checks the demo limit, free storage
     * and the reminder.
     */
    private void setRecordingTimer(final long time) {
        mCountDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Elapsed seconds since this timer started plus the offset: 7000 ms left of a
                // 100,000 ms window gives 93 + 0 = 93.
                long finishTime=(time*1000-millisUntilFinished)/1000 + (time/1000);
                String minute_seconds = TimeUtil.getMinutes(finishTime) + ":" + TimeUtil.getSeconds(finishTime);


                 mRecorderCurrentTime = finishTime * 1000;
                 int timeDuration   = (int )finishTime;
                 int hours = timeDuration / 3600;

                 int minutes = (timeDuration % 3600) / 60;
                 int seconds = timeDuration % 60;
                String time = minute_seconds;
                 if(hours>0) {
                  time = String.format(Locale.US,"%01d:%02d:%02d", hours, minutes, seconds);
                }

                // Restart the timer shortly before it runs out so recording time keeps counting
                if(millisUntilFinished <= 2000){
                    cancel();
                    // The new timer gets the time in milliseconds, so its offset of time/1000
                    // equals the seconds counted so far and the display continues without a jump.
                    setRecordingTimer(mRecorderCurrentTime);
                }
                HomeActivity.this.setRecorderDuration(mRecorderCurrentTime);
                mRecorderDuration.setText("  -  " + time);
                // One amplitude sample per tick is added to the recorder screen's shared wave
                // list.
                short audioBits = (short) getAudioData();
                MeetingRecorderFragment.mWaveList.add(audioBits);
                boolean status = PreferenceManager.getInstance(HomeActivity.this).getIsDemoAccount();
                if(status==true)
                {
                    checkRecordingDuration(finishTime);

                }
                // Low storage by StorageUtil's measure stops recording: the click unchecks the
                // toggle, then a notification or a dialog follows depending on whether the app is
                // in the background.
                if(StorageUtil.getAvailableInternalMemorySize(HomeActivity.this)<=350)
                {
                    mRecordButton.performClick();
                    if(CommonUtil.isAppIsInBackground(HomeActivity.this))
                    {
                        NotificationUtil.DisplayNotificationWhenOutOfStorage(HomeActivity.this,
                                HomeActivity.this.getResources().getString(R.string.out_of_storage_message),2);
                    }
                    else
                    {
                        DialogUtil.showAlertDialogWhenOutOfStorage(HomeActivity.this,
                                HomeActivity.this.getResources().getString(R.string.out_of_storage_message),getString(R.string.ok));
                    }
                }
                Log.d("nov_demo_test123",finishTime+"");
                duration_rec=finishTime;
                String reminderTime = PreferenceManager.getInstance(HomeActivity.this).getReminderTime();
                // "N/A" means no reminder. With a reminder of 10, a notification fires on the
                // ticks at exactly 600 s, 1200 s and so on, and only while recording.
                if(reminderTime.equalsIgnoreCase("N/A")) {
                    reminderTime = 0 +"";
                }
                int reminderTimeInt = Integer.parseInt(reminderTime);
                if(reminderTimeInt != 0) {
                    long t_min = (finishTime) / 60;
                    long t_sec = (finishTime) % 60;
                    if ((t_min % reminderTimeInt) == 0 && t_sec == 0 && t_min != 0 && !RecorderManager.getInstance().isRecordingCompleted()) {
                        NotificationUtil.DisplayNotificationWhenOutOfStorage(HomeActivity.this,
                                HomeActivity.this.getResources().getString(R.string.reminder_notification_text), 1);
                    }

                }

            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    private void stoptimer()
    {
        // Does nothing without a timer; nulling it lets the home and settings clicks start a new
        // one.
        if(mCountDownTimer!=null)
        {
            mCountDownTimer.cancel();
            mCountDownTimer=null;
        }
    }

    /**
     * Demo limit: 60 minutes with opt-in, 30 without. finishTime/60 equals the limit on each tick
     * of that minute, 1800 s to 1859 s for 30. The toggle is unchecked and disabled before the
     * limit handling runs.
     */
    public void checkRecordingDuration( long finishTime)
    {
        boolean isOptIn = PreferenceManager.getInstance(this).getIsOptIn();
        long maxTime  =  isOptIn ? 60 : 30;
        if(maxTime == (finishTime/60))
        {
            mRecordButton.setChecked(false);
            mRecordButton.setEnabled(false);
            onCheckRecordingDuration(finishTime);
        }
    }
    /**
     * At 30 minutes the recording pauses and a dialog offers to keep it paused or stop and queue
     * it. At 60 minutes it is stopped and queued at once, with a notice. The analytics event is
     * logged in both cases.
     */
    private void onCheckRecordingDuration(long finishTime)
    {
        boolean isOptIn = PreferenceManager.getInstance(this).getIsOptIn();
        long maxTime  =  isOptIn ? 60 : 30 ;
        if(maxTime == (finishTime/60)) {
            if(maxTime==30) {
                stoptimer();
                pauseRecording();
                setRecorderDuration(mRecorderCurrentTime);
                String message = getResources().getString(R.string.demo_user_max_duration_msg_no_optin);
                DialogUtil.showAlertDialogWithTwoBtn(this,message, getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        }, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                stopRecordingAndSartUpload();
                                mRecorderSoundBarModel.setVisibility(View.GONE);
                                RecorderManager.getInstance().setRecordingState(false);
                                stoptimer();
                                RecorderManager.getInstance().setRecordingCompleteState(true);


                            }
                        });
            }

            else if(maxTime == 60)
            {
                String message = getResources().getString(R.string.demo_user_max_duration_msg_optin);
                DialogUtil.showAlertDialogWithOneBtn(this,getResources().getString(R.string.app_name), message, getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                stopRecordingAndSartUpload();
                mRecorderSoundBarModel.setVisibility(View.GONE);
                RecorderManager.getInstance().setRecordingState(false);
                stoptimer();
                RecorderManager.getInstance().setRecordingCompleteState(true);
            }
            Bundle bundle = new Bundle();
            bundle.putString(StringUtil.buildType+"Limit_MRecorder_Duration", StringUtil.buildType+"Limit_MRecorder_Duration");
            firebaseAnalytics.logEvent(StringUtil.buildType+"Limit_MRecorder_Duration", bundle);
        }
    }


    /**
     * Play toggle: checked marks audio playing and starts ticks, unchecked stops them, and unless
     * the audio has finished the player is toggled and the lists refresh. Record toggle: checked
     * resumes and starts the timer when storage allows, unchecked stops the timer, pauses and
     * keeps the time.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int viewId = buttonView.getId();
        switch(viewId) {
            case R.id.play_btn:
                if ( isChecked ) {
                    PlayerManager.getInstance().setAudioState(true);
                    PlayerManager.getInstance().setAudioCompleteState(false);
                    mHandler.postDelayed(mUpdateTimeTask, 1000);
                } else {
                    PlayerManager.getInstance().setAudioState(false);
                    mHandler.removeCallbacks(mUpdateTimeTask);
                }
                // A finished playback is not toggled, so a play tap after the end only updates
                // state.
                if(PlayerManager.getInstance().isAudioCompleted() == false) {
                    startOrStopPlayer();
                    Fragment fragment=getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                    if (fragment != null && fragment instanceof PlaybackListFragment) {
                        ((PlaybackListFragment) fragment).updatePlayingPlayback();
                    }
                    else if (fragment != null && fragment instanceof RecordingsFragment)
                    {
                        ((RecordingsFragment) fragment).updatePlayingPlayback();
                    }
                }
                break;
            case R.id.recorder_btn:
                if ( isChecked ) {
                    if(StorageUtil.getAvailableInternalMemorySize(HomeActivity.this)<=350){
                        // Unchecking here re-enters this method with false, which stops the timer
                        // and pauses the recorder before the storage dialog appears.
                        mRecordButton.setChecked(false);
                        DialogUtil.showAlertDialogWhenOutOfStorage(HomeActivity.this,
                                HomeActivity.this.getResources().getString(R.string.out_of_storage_message),getString(R.string.ok));
                    }
                   else{
                        resumeRecording();
                        setRecordingTimer(mRecorderCurrentTime);
                    }

                } else {
                    stoptimer();
                    pauseRecording();
                    setRecorderDuration(mRecorderCurrentTime);
                }
                break;
        }
    }

    @Override
    public void onAudioReceived(String recordingUrl, String filename) {
        mService.setMediaPlayer(recordingUrl,filename);
    }

    @Override
    public void onEnfAudioReceived(String recordingUrl, String filename) {
        mService.setMediaPlayer(recordingUrl,filename);
    }

    @Override
    public void onMp3AudioReceived(String recordingUrl, String filename) {
        mService.setMediaPlayerMp3(recordingUrl,filename);
    }

    @Override
    public void onLogoutConfirm() {
        removeUserDevice();
    }

    /**
     * Marks the video as done, so hideSplashScreen goes ahead.
     */
    @Override
    public void onVideoCompleted() {
        mIsSplashVideoCompleted = true;
        hideSplashScreen();
    }

    private void hideSearchFilterIcn() {
        setSearchButtonVisibility(View.GONE);
        setFilterButtonVisibility(View.GONE);
    }

    @Override
    public void startRecording() {
        if (mAudioService != null) {
            try {
                mAudioService.startRecording();
            } catch (IOException e) {
                e.printStackTrace( );
            }
        }
    }


    @Override
    public void pauseRecording() {
        if (mAudioService != null) {
            mAudioService.pauseRecording();
        }
    }

    @Override
    public void resumeRecording() {
        if (mAudioService != null) {
            mAudioService.resumeRecording();
        }
    }

    @Override
    public void stopRecording() {
        if (mAudioService != null) {
            mAudioService.stopRecording();
             PreferenceManager.getInstance(getApplicationContext()).getNumOfRecordingsRemaining();
        }
    }

    @Override
    public int getAudioData() {
        if (mAudioService != null) {
            return mAudioService.getAudioBits();
        }
        return 0;
    }

    /**
     * Length of the meeting being uploaded, set by UploadRecording and reset when an upload
     * completes.
     */
    private static long meetingRecordingTime = 0l;

    /**
     * Starts uploading a recording that has just stopped. Offline only clears isUploading. A
     * non-circular head is encoded from the given file name, a circular head goes through the
     * upload settings, and an empty queue starts nothing.
     */
    @Override
    public void UploadRecording(String filename_temp,long meetingRecordingTime) {
        this.upload_limit=0;
        HomeActivity.meetingRecordingTime = meetingRecordingTime;
        PushRecordingToQueue pushRecordingToQueue = new PushRecordingToQueue();
        RecordingsQueue recordingsQueue=pushRecordingToQueue.getRecordingQueue(0);
        if (NetworkUtil.isAvailable(this)) {
            isUploading = true;
            if(recordingsQueue !=null)
            {
                if(!recordingsQueue.isCirlcular_queue()){
                    asynch = new encodeFilefromwavTomp3(filename_temp);
                    asynch.execute();
                }
                else {
                    checkUploadOptionsAndUpload();
                }

            }
        } else {
            isUploading = false;
        }
    }


    /**
     * Same web view as onGeneralButtonClicked.
     */
    @Override
    public void paidAccountSignup(String headerName,String url) {

        Bundle args = new Bundle();
        args.putString("net.pritator.playbacks.header_key",headerName);
        args.putString("net.pritator.playbacks.general_url",url);
        FragmentUtil.addFragment(this, CommonWebViewFragment.getInstance(args), R.id.fragment_container);
    }
    /**
     * Replaces the screen with a recordings list built from the filter query and flags.
     */
    @Override
    public void validateFilterQuery(String query, boolean isGroupByUser, boolean isSearchScreen) {
        Fragment recordingsFragment = new RecordingsFragment();
        Bundle args = new Bundle();
        args.putString("filter_query", query);
        args.putBoolean("is_search_screen", isSearchScreen);
        args.putBoolean("is_group_by_user", isGroupByUser);
        recordingsFragment.setArguments(args);
        FragmentUtil.replaceFragment(this, recordingsFragment, R.id.fragment_container);
    }

    private void setUpFilterFragment() {
    }

    @Override
    public void hideDialogProgressBar() {

    }

    /**
     * Stops AppKillInvokeService when it appears among the running services; it returns nothing.
     */
    void isServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (AppKillInvokeService.class.getName().equals(service.service.getClassName())) {
                 stopService(new Intent(this, AppKillInvokeService.class));
                break;
            }
        }
    }

    /**
     * Stops a running recording during logout, queues it for a later upload, then opens
     * LoginActivity. The stored remaining-recordings count is lowered by one. The new
     * PushRecordingToQueue gets the stored file names with ".mp3" added, the dub point, the
     * current time as start time and the last timer duration, and the instance itself is not kept.
     */
    private void stopRecordingWhenLogout()
    {
       int pending=PreferenceManager.getInstance(this).getNumOfRecordingsRemaining();
        int incrementval=pending-1;
        PreferenceManager.getInstance(this).setNumOfRecordingRemainDemoUser(incrementval);
        stopRecording();

        String recordingDubPoint=PreferenceManager.getInstance(getApplicationContext()).getRecordingDubPoint();
        String filename=PreferenceManager.getInstance(getApplicationContext()).getRecordingStartName();
        String filename_audio=filename+".mp3";
        String recordingStartNameTemp = PreferenceManager.getInstance(getApplicationContext()).getRecordingStartNameTemp();
        String filename_tempaudio=recordingStartNameTemp+".mp3";
        String starttime = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss Z").format(new Date());
       Log.d("nov_demo_tes567",""+duration_rec);
          PushRecordingToQueue pushRecordingToQueue=new PushRecordingToQueue(getApplicationContext(), 0,filename_audio,
                filename,recordingDubPoint,null,starttime,filename_tempaudio,
                recordingStartNameTemp,0,false,duration_rec);
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();

    }
    /**
     * Stops a running recording, queues it and starts uploading. The recorder is marked stopped
     * and complete, so the bars and later checks treat it as finished.
     */
    private void stopRecordingAndSartUpload()
    {
         if(!RecorderManager.getInstance().isRecordingCompleted()){
             int pending=PreferenceManager.getInstance(this).getNumOfRecordingsRemaining();
             int incrementval=pending-1;
             PreferenceManager.getInstance(this).setNumOfRecordingRemainDemoUser(incrementval);
             stopRecording();
             // Stopped and queued here, so the recording no longer counts as running (as the recorder's own stop marks it).
             RecorderManager.getInstance().setRecordingState(false);
             RecorderManager.getInstance().setRecordingCompleteState(true);
             String recordingDubPoint  = PreferenceManager.getInstance(getApplicationContext()).getRecordingDubPoint();
             String filename  = PreferenceManager.getInstance(getApplicationContext()).getRecordingStartName();
             String filename_audio=filename+".mp3";
             String recordingStartNameTemp = PreferenceManager.getInstance(getApplicationContext()).getRecordingStartNameTemp();
             String filename_tempaudio=recordingStartNameTemp+".mp3";
             // The start time uses the pattern addRecordingToEndOfQueue parses back to age the
             // entry.
             String starttime = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss Z").format(new Date());
             Log.d("nov_demo_test89",""+duration_rec);
             hideNotificationForRecording();
             PushRecordingToQueue pushRecordingToQueue=new PushRecordingToQueue(getApplicationContext(), 0, filename_audio,
                     filename,recordingDubPoint,null,starttime,filename_tempaudio,
                     recordingStartNameTemp,0,false,duration_rec);
             retryUpload();

         }
    }

    /**
     * Clears tokens and the device id and flags a new login, then stops and queues any running
     * recording before opening LoginActivity.
     */
    @Override
    public void redirectToLogin()
    {
        PreferenceManager.getInstance(getApplicationContext()).setRedirectToLoginStatus(true);
        PreferenceManager.getInstance(getApplicationContext()).setAccessToken(null);
        PreferenceManager.getInstance(getApplicationContext()).setRefreshToken(null);
        PreferenceManager.getInstance(getApplicationContext()).setDeviceId(null);
        PreferenceManager.getInstance(getApplicationContext()).setAppFirstDwnldFlag(true);
        PreferenceManager.getInstance(getApplicationContext()).setIsNewLogin(true);
        if(!RecorderManager.getInstance().isRecordingCompleted())
        {
            stopRecordingWhenLogout();
        }
        else
        {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

}
