/*
 * Tests the app lock: PIN setup after the first login, the PIN lock at each start and after
 * idling, the fingerprint lock once it is turned on in security settings, rotation while a lock is
 * shown, and a forgotten PIN. A PIN is typed by clicking keypad buttons looked up in DIGITS. Idle
 * time is advanced on the main looper with idleFor after a touch event starts the count. The
 * helpers build on each other. loginTo waits for a given login screen. setPinAndGoHome enters
 * 123456 twice and goes on to the recordings. loginWithSensorLock adds touch ID setup and turns on
 * the sensor toggle.
 */
package net.pritator.playbacks.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.time.Duration;

import net.pritator.playbacks.AppTestBase;
import net.pritator.playbacks.R;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.ui.HomeActivity;
import net.pritator.playbacks.login.ui.FingerprintSetup;
import net.pritator.playbacks.login.ui.LoginActivity;
import net.pritator.playbacks.login.ui.OnPinSetUpParentScreen;
import net.pritator.playbacks.login.ui.PinLoginScreen;
import net.pritator.playbacks.login.ui.PreferencesSettings;
import net.pritator.playbacks.player.ui.RecordingsFragment;
import net.pritator.playbacks.profile.ui.FingerprintLockScreen;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

/**
 * A PIN is set up after the first login, then the PIN, or a finger once the sensor
 * lock is on, is asked for at start and after idling.
 */
public class PinTest extends AppTestBase {
    /**
     * Indexed by digit value, so DIGITS[3] is button_3.
     */
    private static final int[] DIGITS = {R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3,
            R.id.button_4, R.id.button_5, R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9};

    /** Logs in from the launcher as the standard user and waits for the given screen. */
    private LoginActivity loginTo(Class<? extends Fragment> screen) throws Exception {
        LoginActivity login = follow(launch(), LoginActivity.class);
        logIn(login, "user@example.com", "user-pass");
        waitUntil(() -> screen.isInstance(login.getSupportFragmentManager().findFragmentById(R.id.login_container)));
        return login;
    }

    private void typePin(Activity activity, String pin) {
        for (char digit : pin.toCharArray()) {
            // digit - '0' turns the character into its index, e.g. '7' - '0' = 7; any non-digit
            // character gives an index outside 0..9 and throws.
            click(activity, DIGITS[digit - '0']);
        }
    }

    /** Sets up the PIN 123456 after login and goes on to the recordings, past splash and onboarding. */
    private HomeActivity loginWithPin() throws Exception {
        return setPinAndGoHome(loginTo(OnPinSetUpParentScreen.class));
    }

    private HomeActivity setPinAndGoHome(LoginActivity login) throws Exception {
        // Precondition: the PIN setup screen must be showing before its digits are typed.
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.login_container) instanceof OnPinSetUpParentScreen);
        // The first six digits set the PIN and the second six verify it.
        typePin(login, "123456");
        typePin(login, "123456");
        HomeActivity home = follow(login, HomeActivity.class);
        throughIntro(home);
        waitUntil(() -> shown(home) instanceof RecordingsFragment);
        return home;
    }

    /**
     * With touch ID set up by a finger at login and the PIN 123456, turns the fingerprint sensor
     * lock on in security settings (the PIN is asked first).
     */
    private HomeActivity loginWithSensorLock() throws Exception {
        ShadowFingerprintManager sensor = sensor();
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        LoginActivity login = loginTo(FingerprintSetup.class);
        // A matching finger on FingerprintSetup completes touch ID setup and moves on to the PIN
        // setup that setPinAndGoHome expects.
        sensor.authenticationSucceeds();
        settle();
        HomeActivity home = setPinAndGoHome(login);
        click(home, R.id.setting_btn);
        click(home, R.id.security_settings_text);
        // Turning the toggle on asks for the PIN first, so 123456 is typed right after the click.
        click(home, R.id.enable_sensor_lock_toggle);
        typePin(home, "123456");
        // After the PIN, a notice dialog has to be confirmed before the toggle is stored as on.
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        settle();
        assertTrue(PreferenceManager.getInstance(home).getSensorToggleStatus());
        return home;
    }

    /**
     * The lock screen's title text changes to the invalid_pin text after a wrong PIN.
     */
    private String lockTitle(Activity activity) {
        return ((TextView) activity.findViewById(R.id.title_text_view)).getText().toString();
    }

    @Test
    public void firstLoginSetsUpPinRefusingAMismatchOnVerify() throws Exception {
        LoginActivity login = loginTo(OnPinSetUpParentScreen.class);
        typePin(login, "123456");
        // After the first six digits, the header switches to the verify prompt.
        assertEquals(text(R.string.verify_pin_setup), ((TextView) login.findViewById(R.id.screen_header)).getText().toString());
        typePin(login, "654321");
        // A mismatch shows the invalid title, starts no activity and does not turn the PIN lock
        // on.
        assertEquals(text(R.string.invalid_pin), lockTitle(login));
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertFalse(PreferencesSettings.getIsPinLock(login));

        // Back from the verify pass starts over with a new PIN.
        click(login, R.id.back_btn);
        assertEquals(text(R.string.pin_setup), ((TextView) login.findViewById(R.id.screen_header)).getText().toString());
        typePin(login, "222222");
        typePin(login, "222222");
        // Only a matching second entry turns the lock on and stores the new PIN, here 222222.
        assertTrue(PreferencesSettings.getIsPinLock(login));
        assertEquals("222222", PreferencesSettings.getCode(login));
        follow(login, HomeActivity.class);
    }

    @Test
    public void pinUnlocksAfterIdleAndAtNextStartButAWrongOneDoesNot() throws Exception {
        HomeActivity home = loginWithPin();
        // A touch starts the inactivity count; the default interval is 20 minutes.
        home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // 19 minutes is still inside the 20-minute interval, so the recordings stay; 2 more, 21 in
        // all, pass it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(19));
        assertTrue(shown(home) instanceof RecordingsFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        waitUntil(() -> shown(home) instanceof PinLoginScreen);
        // A wrong PIN keeps the lock screen up with the invalid title.
        typePin(home, "111111");
        assertEquals(text(R.string.invalid_pin), lockTitle(home));
        assertTrue(shown(home) instanceof PinLoginScreen);
        typePin(home, "123456");
        waitUntil(() -> shown(home) instanceof RecordingsFragment);

        // Turned while the PIN is asked at start, the app asks again.
        HomeActivity started = launch();
        waitUntil(() -> shown(started) instanceof PinLoginScreen);
        // typePin needs the keypad in the new activity, so the wait also requires button_1 to
        // exist there, not just the fragment.
        HomeActivity next = rotate(started);
        waitUntil(() -> shown(next) instanceof PinLoginScreen && next.findViewById(R.id.button_1) != null);
        typePin(next, "654321");
        assertTrue(shown(next) instanceof PinLoginScreen);
        typePin(next, "123456");
        waitUntil(() -> shown(next) instanceof RecordingsFragment);

        // Turned after a touch, the gone activity's idle lock does not fire; the new one asks at its start.
        next.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        HomeActivity turned = rotate(next);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(21));
        waitUntil(() -> shown(turned) instanceof PinLoginScreen);
    }

    @Test
    public void fingerUnlocksAfterIdleAndAtNextStartOnceTheSensorLockIsOn() throws Exception {
        HomeActivity home = loginWithSensorLock();
        // Unlocking is checked against the fragment class that was showing before the lock, not
        // against a fixed screen.
        Class<? extends Fragment> underLock = shown(home).getClass();
        home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(21));
        waitUntil(() -> shown(home) instanceof FingerprintLockScreen);
        // A finger that does not match leaves the fingerprint lock in place.
        sensor().authenticationFails();
        settle();
        assertTrue(shown(home) instanceof FingerprintLockScreen);
        sensor().authenticationSucceeds();
        waitUntil(() -> underLock.isInstance(shown(home)));

        // Turned while the finger is asked at start, the app asks again.
        HomeActivity started = launch();
        waitUntil(() -> shown(started) instanceof FingerprintLockScreen);
        HomeActivity next = rotate(started);
        // The wait also requires the lock message view, so the sensor event comes after the
        // rotated screen is built.
        waitUntil(() -> shown(next) instanceof FingerprintLockScreen && next.findViewById(R.id.fingerprint_lock_message) != null);
        sensor().authenticationSucceeds();
        waitUntil(() -> shown(next) instanceof RecordingsFragment);
    }

    @Test
    public void forgottenPinClearsItAndLogsOut() throws Exception {
        loginWithPin();
        // Waiting for the device to register first means the empty device map at the end shows
        // that it was removed.
        waitUntil(() -> !server.devices().isEmpty());
        HomeActivity next = launch();
        waitUntil(() -> shown(next) instanceof PinLoginScreen);
        // The bottom text on the PIN screen opens a confirmation; accepting it clears the PIN and
        // logs out.
        click(next, R.id.bottom_txt);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        waitUntil(() -> shadowOf(next).peekNextStartedActivity() != null);
        follow(next, LoginActivity.class);
        assertFalse(PreferencesSettings.getIsPinLock(next));
        assertNull(PreferenceManager.getInstance(next).getAccessToken());
        // The message carries the devices and requests, so a failure shows what the server saw.
        assertTrue(server.devices() + " " + server.requests(), server.devices().isEmpty());
        // endsWith matches the revoke call whatever region path comes before it.
        assertTrue(server.requests().stream().anyMatch(call -> call.endsWith("/oauth/revoke")));
    }
}
