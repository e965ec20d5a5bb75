/*
 * Covers Settings › Security: auto-lock with its PIN, the auto-lock timer, the sensor and Touch ID
 * locks, PIN reset, password reset, and the trial-account limits. Each test logs in, passes the
 * first PIN set-up and onboarding, and opens SecuritySettingsFragment. PINs are entered by
 * clicking pad buttons through DIGITS. Fingerprint hardware and authentication results are driven
 * through the Robolectric FingerprintManager shadow. Dialogs are read from
 * ShadowDialog.getLatestDialog, so each check concerns the dialog shown most recently. The flows
 * rely on order: auto-lock must be on with a PIN before the sensor lock or reset PIN can be used,
 * and most protected changes show PinLockScreen first.
 */
package net.pritator.playbacks.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import net.pritator.playbacks.AppTestBase;
import net.pritator.playbacks.R;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.ui.HomeActivity;
import net.pritator.playbacks.login.ui.LoginActivity;
import net.pritator.playbacks.login.ui.PinLoginScreen;
import net.pritator.playbacks.login.ui.PreferencesSettings;
import net.pritator.playbacks.player.ui.RecordingsFragment;
import net.pritator.playbacks.profile.ui.FingerprintLockScreen;
import net.pritator.playbacks.profile.ui.PinLockScreen;
import net.pritator.playbacks.profile.ui.PinSetUpAtSettingScreen;
import net.pritator.playbacks.profile.ui.SecuritySettingsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadow.api.Shadow;

/** Security settings, reached from the settings tab after logging in. */
public class SecuritySettingsTest extends AppTestBase {

    /**
     * Index i holds the id of the pad button for digit i. typePin indexes it with digit - '0', so
     * "123456" clicks button_1 to button_6. Any character outside 0-9 would fall outside the array
     * and throw.
     */
    private static final int[] DIGITS = {R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3,
            R.id.button_4, R.id.button_5, R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9};

    /** Logs in from the launcher, skips the first PIN set-up and the onboarding, opens Settings › Security. */
    private HomeActivity openSecuritySettings(String user, String password) throws Exception {
        LoginActivity login = follow(launch(), LoginActivity.class);
        logIn(login, user, password);
        HomeActivity home = toRecordings(login);
        click(home, R.id.setting_btn);
        click(home, R.id.security_settings_text);
        // The helpers below find views on the activity, so this fragment must be the one shown.
        assertTrue(shown(home) instanceof SecuritySettingsFragment);
        return home;
    }

    /** Types the digits on the PIN pad that the screen shows. */
    private void typePin(HomeActivity home, String pin) {
        for (char digit : pin.toCharArray()) {
            // There is no settle between digits; callers settle after the whole PIN when they need
            // the result.
            click(home, DIGITS[digit - '0']);
        }
    }

    private ToggleButton toggle(HomeActivity home, int id) {
        return home.findViewById(id);
    }

    /** Taps the Touch ID switch, which has no click listener, only a checked-change one. */
    private void tapTouchId(HomeActivity home) {
        toggle(home, R.id.touchID_toggle).performClick();
        settle();
    }

    /** Turns auto-lock on from security settings with a new PIN, typed twice. */
    private void turnOnAutoLock(HomeActivity home, String pin) {
        // The click opens the PIN set-up. The first PIN is the new one and the second is the
        // confirmation, and settle lets the screen go back to security settings.
        click(home, R.id.enable_auto_lock_toggle);
        typePin(home, pin);
        typePin(home, pin);
        settle();
    }

    private ShadowFingerprintManager fingerprintSensor(HomeActivity home) {
        // The returned shadow lets a test switch hardware detection on and fire authentication
        // failures or successes at the app.
        return Shadow.extract(home.getSystemService(FingerprintManager.class));
    }

    /** The message of the dialog shown last (the app's dialogs are AppCompat ones). */
    private String dialogMessage() {
        // Reads the standard message view of the latest dialog. String.valueOf turns a null text
        // into "null" instead of throwing, so a bad match shows up as an assertion failure.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return String.valueOf(message.getText());
    }

    private void pressDialogButton(int which) {
        // performClick returns true only when a listener handled the click, so a button with no
        // handler fails here.
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick());
        settle();
    }

    @Test
    public void autoLockTurnsOnWithANewPinAndTheTimerChangesAfterThePin() throws Exception {
        HomeActivity home = openSecuritySettings("user@example.com", "user-pass");
        assertFalse(toggle(home, R.id.enable_auto_lock_toggle).isChecked());

        click(home, R.id.enable_auto_lock_toggle);
        // Auto-lock is not turned on by the click itself; it opens PinSetUpAtSettingScreen, which
        // needs the PIN typed twice.
        assertTrue(shown(home) instanceof PinSetUpAtSettingScreen);
        typePin(home, "123456");
        typePin(home, "123456");
        settle();
        assertTrue(shown(home) instanceof SecuritySettingsFragment);
        assertTrue(toggle(home, R.id.enable_auto_lock_toggle).isChecked());
        // Both the PIN-lock flag and the code "123456" are stored once the confirmation matches.
        assertTrue(PreferencesSettings.getIsPinLock(home));
        assertEquals("123456", PreferencesSettings.getCode(home));

        Spinner timer = home.findViewById(R.id.auto_lock_spinner);
        // A timer change needs the PIN. The selection change shows PinLockScreen, and ten_min is
        // stored and selected only after the right PIN is typed.
        timer.setSelection(1);
        settle();
        assertTrue(shown(home) instanceof PinLockScreen);
        typePin(home, "123456");
        settle();
        assertTrue(shown(home) instanceof SecuritySettingsFragment);
        assertEquals(text(R.string.ten_min), PreferenceManager.getInstance(home).getAutoLockTime());
        assertEquals(text(R.string.ten_min), ((Spinner) home.findViewById(R.id.auto_lock_spinner)).getSelectedItem());

        // Turned while the PIN is asked for a change, the app starts over at its PIN lock.
        ((Spinner) home.findViewById(R.id.auto_lock_spinner)).setSelection(2);
        // A second timer change brings the PIN lock up again, and the activity is rotated while
        // that lock is shown.
        settle();
        assertTrue(shown(home) instanceof PinLockScreen);
        // rotate returns a new activity. The test waits for PinLoginScreen and its pad buttons
        // before typing, since the old activity's views are gone.
        HomeActivity turned = rotate(home);
        waitUntil(() -> shown(turned) instanceof PinLoginScreen && turned.findViewById(R.id.button_1) != null);
        typePin(turned, "123456");
        waitUntil(() -> shown(turned) instanceof RecordingsFragment);
    }

    @Test
    public void sensorLockTurnsOnAfterPinAndFingerprintAndGoesOffWithAutoLock() throws Exception {
        HomeActivity home = openSecuritySettings("user@example.com", "user-pass");
        // With hardware detected, turning the sensor lock on leads to the fingerprint screen
        // instead of an error.
        fingerprintSensor(home).setIsHardwareDetected(true);
        turnOnAutoLock(home, "123456");

        click(home, R.id.enable_sensor_lock_toggle);
        // The sensor lock asks for the PIN first, then shows popup_when_sensor_enabled. Its
        // positive button opens FingerprintLockScreen.
        assertTrue(shown(home) instanceof PinLockScreen);
        typePin(home, "123456");
        assertEquals(text(R.string.popup_when_sensor_enabled), dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shown(home) instanceof FingerprintLockScreen);
        // A failed fingerprint shows fingerprint_alert_message, keeps the fingerprint screen and
        // stores nothing. Only a success stores the sensor status and returns to settings.
        fingerprintSensor(home).authenticationFails();
        settle();
        assertEquals(text(R.string.fingerprint_alert_message), dialogMessage());
        assertTrue(shown(home) instanceof FingerprintLockScreen);
        assertFalse(PreferenceManager.getInstance(home).getSensorToggleStatus());
        fingerprintSensor(home).authenticationSucceeds();
        settle();
        assertTrue(shown(home) instanceof SecuritySettingsFragment);
        assertTrue(PreferenceManager.getInstance(home).getSensorToggleStatus());
        assertTrue(toggle(home, R.id.enable_sensor_lock_toggle).isChecked());

        // Auto-lock off, behind the PIN, forgets the PIN and takes the sensor lock with it.
        click(home, R.id.enable_auto_lock_toggle);
        // Turning auto-lock off is also behind the PIN lock.
        assertTrue(shown(home) instanceof PinLockScreen);
        typePin(home, "123456");
        settle();
        assertTrue(shown(home) instanceof SecuritySettingsFragment);
        assertFalse(toggle(home, R.id.enable_auto_lock_toggle).isChecked());
        assertFalse(PreferencesSettings.getIsPinLock(home));
        assertFalse(PreferenceManager.getInstance(home).getSensorToggleStatus());
    }

    @Test
    public void resetPinAsksForTheOldPinAndTakesANewOneOnceConfirmed() throws Exception {
        HomeActivity home = openSecuritySettings("user@example.com", "user-pass");
        turnOnAutoLock(home, "123456");

        click(home, R.id.reset_pin);
        assertTrue(shown(home) instanceof PinLockScreen);
        // A wrong old PIN shows invalid_pin in the title and keeps the lock screen. Only the right
        // PIN opens the set-up screen.
        typePin(home, "000000");
        assertEquals(text(R.string.invalid_pin), ((TextView) home.findViewById(R.id.title_text_view)).getText().toString());
        assertTrue(shown(home) instanceof PinLockScreen);
        typePin(home, "123456");
        settle();
        assertTrue(shown(home) instanceof PinSetUpAtSettingScreen);

        // The confirmation "111111" does not match "654321", so invalid_pin shows and "123456"
        // stays stored. The next entry alone completes the reset, so the first entry is kept and
        // only the confirmation is asked again.
        typePin(home, "654321");
        typePin(home, "111111");
        assertEquals(text(R.string.invalid_pin), ((TextView) home.findViewById(R.id.title_text_view)).getText().toString());
        assertEquals("123456", PreferencesSettings.getCode(home));
        typePin(home, "654321");
        settle();
        assertTrue(shown(home) instanceof SecuritySettingsFragment);
        assertEquals("654321", PreferencesSettings.getCode(home));
        assertTrue(PreferencesSettings.getIsPinLock(home));
    }

    @Test
    public void touchIdAndSensorLockFollowTheFingerprintHardware() throws Exception {
        HomeActivity home = openSecuritySettings("user@example.com", "user-pass");
        // Hardware is not yet marked as detected. The Touch ID tap shows
        // fingerprint_hardware_not_detected and the switch and its preference stay off.
        tapTouchId(home);
        assertEquals(text(R.string.fingerprint_hardware_not_detected), dialogMessage());
        assertFalse(toggle(home, R.id.touchID_toggle).isChecked());
        assertFalse(PreferenceManager.getInstance(home).isTouchIDOn());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);

        turnOnAutoLock(home, "123456");
        click(home, R.id.enable_sensor_lock_toggle);
        // Without hardware, the sensor lock shows fingerprint_not_supported straight away. No PIN
        // screen opens and the toggle stays off.
        assertEquals(text(R.string.fingerprint_not_supported), dialogMessage());
        assertFalse(toggle(home, R.id.enable_sensor_lock_toggle).isChecked());
        assertTrue(shown(home) instanceof SecuritySettingsFragment);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);

        fingerprintSensor(home).setIsHardwareDetected(true);
        // Once hardware is marked as detected, the same tap turns Touch ID on and stores it.
        tapTouchId(home);
        assertTrue(PreferenceManager.getInstance(home).isTouchIDOn());
        // With Touch ID on, the PIN alone turns the sensor lock on: no fingerprint is asked for.
        click(home, R.id.enable_sensor_lock_toggle);
        // Only the PIN and the popup stand between the tap and the sensor lock here.
        typePin(home, "123456");
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shown(home) instanceof SecuritySettingsFragment);
        assertTrue(toggle(home, R.id.enable_sensor_lock_toggle).isChecked());
        assertTrue(PreferenceManager.getInstance(home).getSensorToggleStatus());

        // Turning Touch ID off also clears the set-up-screen flag.
        tapTouchId(home);
        assertFalse(PreferenceManager.getInstance(home).isTouchIDOn());
        assertFalse(PreferenceManager.getInstance(home).isSetUpScreenOn());
    }

    @Test
    public void resetPasswordMailsANewOneAndLogsOut() throws Exception {
        HomeActivity home = openSecuritySettings("user@example.com", "user-pass");
        click(home, R.id.reset_password_text);
        assertEquals(text(R.string.reset_alert), dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        // Both the password reset for client-usa and the token revoke must be sent. The server's
        // device list being empty shows the device was removed too.
        assertTrue(server.requests().containsAll(List.of("POST /usa/clients/client-usa/password-resets", "POST /usa/oauth/revoke")));
        assertTrue(server.devices().isEmpty());
        // The test server keeps the password it mailed for the address. Logging in with it proves
        // the old one was replaced.
        String mailed = server.mailedPassword("user@example.com");
        assertNotNull(mailed);

        LoginActivity login = follow(home, LoginActivity.class);
        logIn(login, "user@example.com", mailed);
        // The first PIN set-up was offered at the first login only.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        // After this login, the next activity is HomeActivity itself, with no PIN set-up screen in
        // between.
        assertEquals(HomeActivity.class.getName(), shadowOf(login).peekNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resetPasswordWithoutTheServerKeepsTheSession() throws Exception {
        HomeActivity home = openSecuritySettings("user@example.com", "user-pass");
        // The server is stopped before the reset is asked for, so the request fails.
        server.stop();
        click(home, R.id.reset_password_text);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // startsWith allows the message to carry more text after error_reset_password. The access
        // token stays and no activity starts, so the session is kept.
        waitUntil(() -> dialogMessage().startsWith(text(R.string.error_reset_password)));
        assertNotNull(PreferenceManager.getInstance(home).getAccessToken());
        assertNull(shadowOf(home).peekNextStartedActivity());
    }

    @Test
    public void trialAccountCannotTurnOnTheLocks() throws Exception {
        HomeActivity home = openSecuritySettings("demo@example.com", "demo-pass");
        // Hardware is marked as detected so that the trial limit, not missing hardware, is what
        // blocks the locks.
        fingerprintSensor(home).setIsHardwareDetected(true);
        click(home, R.id.enable_auto_lock_toggle);
        // The trial account gets demo_user_access_message instead of the PIN set-up. Nothing is
        // stored, and reset PIN and the sensor lock stay disabled.
        assertEquals(text(R.string.demo_user_access_message), dialogMessage());
        assertFalse(toggle(home, R.id.enable_auto_lock_toggle).isChecked());
        assertFalse(PreferencesSettings.getIsPinLock(home));
        assertTrue(shown(home) instanceof SecuritySettingsFragment);
        assertFalse(home.findViewById(R.id.reset_pin).isEnabled());
        assertFalse(home.findViewById(R.id.enable_sensor_lock_toggle).isEnabled());
    }
}
