package net.pritator.playbacks;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.fingerprint.FingerprintManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import net.pritator.playbacks.common.service.AudioPlayerService;
import net.pritator.playbacks.common.service.AudioRecordService;
import net.pritator.playbacks.common.ui.HomeActivity;
import net.pritator.playbacks.common.ui.adapter.RecyclerViewAdapter;
import net.pritator.playbacks.login.ui.LoginActivity;
import net.pritator.playbacks.login.ui.OnPinSetUpParentScreen;
import net.pritator.playbacks.player.dto.PlaybackItem;
import net.pritator.playbacks.player.ui.RecordingsFragment;
import net.pritator.playbacks.profile.ui.SettingsFragment;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the stub server, started in-process for each test. The
 * app's singletons live in static fields that outlive a test under Robolectric, so each test
 * starts them afresh, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static final String[] SINGLETONS = {
            "common.io.PreferenceManager", "common.io.StorageManager", "common.io.DatabaseHelper",
            "common.util.VolleyUtil", "common.util.BaseUrlManager", "common.manager.PlayerManager",
            "common.manager.RecorderManager", "contact.dto.EncryptDecryptUtils", "profile.ui.Model",
            "login.ui.FingerprintPresenterModel"};

    protected StubServer server;
    private final Map<Class<?>, Service> services = new HashMap<>();
    private final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    @Before
    public void startServer() throws Exception {
        for (String name : SINGLETONS) {
            forget(Class.forName("net.pritator.playbacks." + name));
        }
        FakeAndroidKeyStore.install();
        server = StubServer.fromSettings();
        server.start();
        // A device grants the normal permissions of the manifest at install.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.USE_FINGERPRINT,
                Manifest.permission.WAKE_LOCK, Manifest.permission.FOREGROUND_SERVICE, Manifest.permission.VIBRATE);
        // As a device would, binding to the app's own services creates them and hands back their binders.
        bindable(AudioPlayerService.class);
        bindable(AudioRecordService.class);
    }

    private static void forget(Class<?> type) throws IllegalAccessException {
        for (Field field : type.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    private void bindable(Class<? extends Service> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, type);
        Service service = Robolectric.buildService(type, intent).create().get();
        services.put(type, service);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), service.onBind(intent));
    }

    /** The app's own service: the one whose binder its activities get when they bind it. */
    protected <T extends Service> T service(Class<T> type) {
        return type.cast(services.get(type));
    }

    @After
    public void stopServer() throws IllegalAccessException, InterruptedException {
        // The app's AsyncTasks (a recording's encoding) finish within the test, so that their
        // results land in its activities rather than in the next test's.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (long end = System.currentTimeMillis() + 10000; tasks.getActiveCount() > 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        // Its receivers are this test's activities', which never unregister them; the next
        // test's application makes a new one.
        forget(LocalBroadcastManager.class);
        // The app never cancels its java.util.Timer threads (login follow-ups, resends); they end
        // with the test, as with its process, rather than call the next test's server.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-")) {
                thread.stop();
            }
        }
        // The Firebase apps are static too; the next test's application makes its own.
        for (FirebaseApp app : FirebaseApp.getApps(RuntimeEnvironment.getApplication())) {
            app.delete();
        }
    }

    /** Runs the main looper until the condition holds, while the network threads answer. */
    protected void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out; server saw " + server.requests(), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Starts the app from its launcher icon. */
    protected HomeActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /**
     * Turns the screen to the other orientation: the activity, which handles no configuration
     * change itself, is destroyed and made again from its saved state.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T rotate(T activity) {
        ActivityController<T> controller = (ActivityController<T>) controllers.get(activity);
        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        turned.orientation = turned.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(turned);
        controllers.put(controller.get(), controller);
        settle();
        return controller.get();
    }

    /** On the login screen: picks the USA region, types the credentials and taps log in. */
    protected void logIn(LoginActivity login, String user, String password) {
        Spinner regions = login.findViewById(R.id.top_spinner);
        for (int i = 0; i < regions.getCount(); i++) {
            if (regions.getItemAtPosition(i).equals(text(R.string.usa_region))) {
                regions.setSelection(i);
            }
        }
        ((EditText) login.findViewById(R.id.user_name)).setText(user);
        ((EditText) login.findViewById(R.id.user_pwd)).setText(password);
        settle();
        click(login, R.id.login_image);
    }

    /**
     * After a first login: skips the PIN set-up (trial accounts get none), plays the splash clip,
     * skips the onboarding and waits for the recordings.
     */
    protected HomeActivity toRecordings(LoginActivity login) throws InterruptedException {
        waitUntil(() -> login.getSupportFragmentManager().findFragmentById(R.id.login_container) instanceof OnPinSetUpParentScreen
                || shadowOf(login).peekNextStartedActivity() != null);
        if (shadowOf(login).peekNextStartedActivity() == null) {
            click(login, R.id.skip_text);
        }
        HomeActivity home = follow(login, HomeActivity.class);
        throughIntro(home);
        waitUntil(() -> shown(home) instanceof RecordingsFragment);
        return home;
    }

    /** From a first start's splash: plays the clip, skips the onboarding and continues past the permissions. */
    protected void throughIntro(HomeActivity home) throws InterruptedException {
        waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag("splash") != null);
        playSplashVideoToEnd(home);
        click(home, R.id.skip_text);
        click(home, R.id.btn_continue);
    }

    /** The ids of the item rows the recordings list shows, top to bottom. */
    protected List<String> recordingRows(HomeActivity home) {
        List<String> ids = new ArrayList<>();
        RecyclerView list = home.findViewById(R.id.recycler_view);
        if (list != null && list.getAdapter() instanceof RecyclerViewAdapter) {
            for (Object item : ((RecyclerViewAdapter<?>) list.getAdapter()).getItems()) {
                if (item instanceof PlaybackItem && ((PlaybackItem) item).selfUrl != null) {
                    ids.add(((PlaybackItem) item).playbackId);
                }
            }
        }
        return ids;
    }

    /** Whether the server holds that many uploads, the last of them complete. */
    protected boolean uploaded(int count) {
        List<String> ids = server.uploads.recordingIds();
        return ids.size() == count && server.uploads.content(ids.get(count - 1)) != null;
    }

    /** The screen in the activity's main container. */
    protected Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Waits for an alert with the message and taps its positive button. */
    protected void answerAlert(String message) throws InterruptedException {
        waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView shown = dialog == null ? null : dialog.findViewById(android.R.id.message);
            return shown != null && dialog.isShowing() && message.equals(shown.getText().toString());
        });
        assertTrue(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick());
        settle();
    }

    /** The device's fingerprint sensor. */
    protected ShadowFingerprintManager sensor() {
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
    }

    /** Starts the activity that the given one asked for. */
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue(next != null && next.getComponent().getClassName().equals(type.getName()));
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** The splash clip of a new login plays to its end, as the device's media player would. */
    protected void playSplashVideoToEnd(FragmentActivity activity) {
        DialogFragment splash = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("splash");
        VideoView video = splash.getDialog().findViewById(R.id.splash_image);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the screen settle for a few frames, as between a person's taps. */
    protected void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
        settle();
    }

    /**
     * Opens Settings and waits until it shows the device settings that the server answered; its
     * switches answer taps only then.
     */
    protected void openSettings(HomeActivity home) throws InterruptedException {
        long reads = deviceSettingsReads();
        click(home, R.id.setting_btn);
        assertTrue(shown(home) instanceof SettingsFragment);
        waitUntil(() -> deviceSettingsReads() > reads
                && shown(home).getView().findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE);
    }

    private long deviceSettingsReads() {
        return server.requests().stream().filter(call -> call.startsWith("GET /usa/devices/")).count();
    }

    protected String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
