/*
 * Tests touch ID setup and touch ID login against the stub server, with the fingerprint sensor
 * driven through Robolectric's fingerprint manager shadow. Each test first logs in with a password
 * on a device with one enrolled finger and waits for FingerprintSetup. It then makes the sensor
 * succeed, fail or get skipped, and checks the fragment in the login container and the username or
 * access token kept in PreferenceManager. skipPinAndLogOut is the shared path back to a fresh
 * LoginActivity. Which screen that activity opens on shows what the earlier step stored.
 */
package net.pritator.playbacks.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import net.pritator.playbacks.AppTestBase;
import net.pritator.playbacks.R;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.ui.HomeActivity;
import net.pritator.playbacks.login.ui.FingerprintSetup;
import net.pritator.playbacks.login.ui.LoginActivity;
import net.pritator.playbacks.login.ui.LoginFragment;
import net.pritator.playbacks.login.ui.OnPinSetUpParentScreen;
import net.pritator.playbacks.login.ui.TouchIdLoginFragment;
import net.pritator.playbacks.player.ui.RecordingsFragment;
import net.pritator.playbacks.profile.ui.SettingsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Touch ID is set up with a finger after login, then a finger logs in again; a wrong one does not. */
public class FingerprintTest extends AppTestBase {

    /**
     * Gives the fragment now in the login container, or null when none is attached.
     */
    private Fragment shown(LoginActivity login) {
        return login.getSupportFragmentManager().findFragmentById(R.id.login_container);
    }

    /** Logs in with a password on a device with one enrolled finger and waits for the touch ID offer. */
    private LoginActivity loginToFingerprintSetup() throws Exception {
        // Sensor state is set before launch, so it is already in place when login reaches the
        // point of offering touch ID.
        sensor().setIsHardwareDetected(true);
        sensor().setDefaultFingerprints(1);
        LoginActivity login = follow(launch(), LoginActivity.class);
        logIn(login, "user@example.com", "user-pass");
        waitUntil(() -> shown(login) instanceof FingerprintSetup);
        return login;
    }

    /** Skips the PIN, goes past splash and onboarding, and logs out from the settings tab. */
    private LoginActivity skipPinAndLogOut(LoginActivity login) throws Exception {
        click(login, R.id.skip_text);
        HomeActivity home = follow(login, HomeActivity.class);
        throughIntro(home);
        waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof RecordingsFragment);
        click(home, R.id.setting_btn);
        waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SettingsFragment);
        click(home, R.id.logout_text);
        // The latest dialog is the logout confirmation that the click just opened; the cast
        // reaches its positive button.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // performClick returns true only when a click listener is attached, so this also checks
        // that the button does something.
        assertTrue(confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        // Logout starts a new activity; waiting for it lets follow pick up the LoginActivity.
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        return follow(home, LoginActivity.class);
    }

    @Test
    public void fingerSetsUpTouchIdAfterLoginAndLogsInAgain() throws Exception {
        LoginActivity login = loginToFingerprintSetup();
        sensor().authenticationSucceeds();
        settle();
        // A matching finger on the setup screen moves on to PIN setup and stores the username,
        // which the later touch ID login needs.
        assertTrue(shown(login) instanceof OnPinSetUpParentScreen);
        assertEquals("user@example.com", PreferenceManager.getInstance(login).getUsername());

        LoginActivity again = skipPinAndLogOut(login);
        // With a username stored, the login screen after logout is the touch ID one rather than
        // the password form, unlike the skipped case below.
        assertTrue(shown(again) instanceof TouchIdLoginFragment);
        // Counting first makes index calls point at the first request the finger causes.
        int calls = server.requests().size();
        sensor().authenticationSucceeds();
        waitUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals("POST /usa/oauth/token", server.requests().get(calls));
        assertTrue(PreferenceManager.getInstance(again).getAccessToken() != null);
        follow(again, HomeActivity.class);
    }

    @Test
    public void unrecognisedFingerNeitherSetsUpNorLogsIn() throws Exception {
        LoginActivity login = loginToFingerprintSetup();
        // A finger that does not match shows the fingerprint alert, keeps the setup screen and
        // stores no username.
        sensor().authenticationFails();
        settle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(text(R.string.fingerprint_alert_message), message.getText().toString());
        assertTrue(shown(login) instanceof FingerprintSetup);
        assertNull(PreferenceManager.getInstance(login).getUsername());

        // A later match on the same screen still completes setup, so the second half can reach the
        // touch ID login.
        sensor().authenticationSucceeds();
        settle();
        LoginActivity again = skipPinAndLogOut(login);
        int calls = server.requests().size();
        sensor().authenticationFails();
        settle();
        // A failed finger at touch ID login sends nothing: the request count is unchanged and no
        // token is stored.
        assertEquals(calls, server.requests().size());
        assertTrue(shown(again) instanceof TouchIdLoginFragment);
        assertNull(PreferenceManager.getInstance(again).getAccessToken());
    }

    @Test
    public void skippedTouchIdStoresNothingAndIsNotOfferedAgain() throws Exception {
        LoginActivity login = loginToFingerprintSetup();
        // Skipping moves on to PIN setup without storing a username.
        click(login, R.id.fingerprint_setup_skip);
        assertTrue(shown(login) instanceof OnPinSetUpParentScreen);
        assertNull(PreferenceManager.getInstance(login).getUsername());

        LoginActivity again = skipPinAndLogOut(login);
        // With no username stored, the password LoginFragment is shown, and a normal password
        // login still reaches home.
        assertTrue(shown(again) instanceof LoginFragment);
        logIn(again, "user@example.com", "user-pass");
        waitUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        follow(again, HomeActivity.class);
    }
}
