package net.pritator.playbacks;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.FirebaseApp;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import net.pritator.playbacks.common.service.AudioPlayerService;
import net.pritator.playbacks.common.service.AudioRecordService;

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

    @Before
    public void startServer() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> type = Class.forName("net.pritator.playbacks." + name);
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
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

    private void bindable(Class<? extends Service> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, type);
        IBinder binder = Robolectric.buildService(type, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), binder);
    }

    @After
    public void stopServer() {
        server.stop();
        // The Firebase apps are static too; the next test's application makes its own.
        for (FirebaseApp app : FirebaseApp.getApps(RuntimeEnvironment.getApplication())) {
            app.delete();
        }
    }

    /** Runs the main looper until the condition holds, while the network threads answer. */
    protected void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out; server saw " + server.requests(), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Starts the activity that the given one asked for. */
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue(next != null && next.getComponent().getClassName().equals(type.getName()));
        ActivityController<T> controller = Robolectric.buildActivity(type, next);
        return controller.setup().get();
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

    protected String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
