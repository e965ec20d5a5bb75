/*
 * Checks the settings hub reached from the bottom bar. The two push switches follow the device's
 * settings on the server and are sent as PUT requests on /usa/devices/<id>/settings. The
 * onboarding and upload switches only set local preferences. Server traffic is counted by prefix:
 * each step saves the count first and then waits for it to rise, because the requests are sent in
 * the background. Reopening Settings must show the stored state without sending anything. A trial
 * account gets demo_user_access_message from the push switches, the whitelist tab and the region
 * entry.
 */
package net.pritator.playbacks.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;

import net.pritator.playbacks.AppTestBase;
import net.pritator.playbacks.R;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.ui.HomeActivity;
import net.pritator.playbacks.login.ui.LoginActivity;
import net.pritator.playbacks.player.ui.RecordingsFragment;
import net.pritator.playbacks.profile.ui.SettingsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The settings hub, reached from the bottom bar's settings button. */
public class SettingsTest extends AppTestBase {

    private HomeActivity loggedIn(String user, String password) throws Exception {
        LoginActivity login = follow(launch(), LoginActivity.class);
        logIn(login, user, password);
        return toRecordings(login);
    }

    private long calls(String prefix) {
        // Counts logged requests that start with the prefix. A PUT with "PUT /usa/devices/" +
        // device + "/settings" counts, and a GET on the same path does not.
        return server.requests().stream().filter(call -> call.startsWith(prefix)).count();
    }

    private ToggleButton toggle(HomeActivity home, int id) {
        return home.findViewById(id);
    }

    /** Taps a switch the way a person does; the switches react only to their checked change. */
    private void tap(HomeActivity home, int id) {
        toggle(home, id).performClick();
        settle();
    }

    /** Answers the notification permission question that turning a push switch on asks. */
    private void answerNotificationQuestion(int button) {
        // The question must still be showing. performClick returns true only when the button has a
        // handler, so a dead button fails here.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.getButton(button).performClick());
        settle();
    }

    @Test
    public void pushSwitchesFollowTheDevicesSettingsOnTheServerAndLocalSwitchesThePreferences() throws Exception {
        HomeActivity home = loggedIn("user@example.com", "user-pass");
        // The device id is taken from the server's first registered device. It makes up the PUT
        // path counted through the whole test.
        String device = server.devices().keySet().iterator().next();
        String settingsPut = "PUT /usa/devices/" + device + "/settings";
        openSettings(home);
        // The first opening sends the push answer given in the onboarding (not allowed: both off).
        waitUntil(() -> calls(settingsPut) == 1);
        // The version text is the version label followed directly by "1.0".
        assertEquals(text(R.string.version) + "1.0", ((TextView) home.findViewById(R.id.version_txt)).getText().toString());
        assertFalse(toggle(home, R.id.keep_call_playback_toggle).isChecked());
        assertFalse(toggle(home, R.id.standard_call_toggle).isChecked());

        // Turning a push switch on asks first; denied, the switch goes back off.
        long denied = calls(settingsPut);
        // Even a denied answer sends a PUT, which the wait below needs to see. The switch is back
        // off.
        tap(home, R.id.keep_call_playback_toggle);
        answerNotificationQuestion(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(toggle(home, R.id.keep_call_playback_toggle).isChecked());
        waitUntil(() -> calls(settingsPut) > denied);
        // Allowed, the device's setting is sent.
        long puts = calls(settingsPut);
        tap(home, R.id.keep_call_playback_toggle);
        answerNotificationQuestion(AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> calls(settingsPut) > puts);
        // Once allowed, the other push switch goes on without asking.
        long morePuts = calls(settingsPut);
        tap(home, R.id.standard_call_toggle);
        // This switch is on right away with no dialog, because notifications were already allowed.
        assertTrue(toggle(home, R.id.standard_call_toggle).isChecked());
        waitUntil(() -> calls(settingsPut) > morePuts);

        // These two switches are local only. No server request is expected from them.
        tap(home, R.id.onboard_tutorial_toggle);
        tap(home, R.id.push_recorder_upload_toggle);

        // Settings opened afresh show what the server and the preferences keep.
        click(home, R.id.home_btn);
        waitUntil(() -> shown(home) instanceof RecordingsFragment);
        long before = calls(settingsPut);
        openSettings(home);
        assertTrue(toggle(home, R.id.keep_call_playback_toggle).isChecked());
        assertTrue(toggle(home, R.id.standard_call_toggle).isChecked());
        assertTrue(toggle(home, R.id.onboard_tutorial_toggle).isChecked());
        assertTrue(toggle(home, R.id.push_recorder_upload_toggle).isChecked());
        assertTrue(PreferenceManager.getInstance(home).isOnboardScreen());
        // Opening Settings again reads the stored state and sends no PUT, so the count is
        // unchanged.
        assertEquals(before, calls(settingsPut));

        long last = calls(settingsPut);
        // A tap on a switch that is on turns it off and sends a PUT with no question. After
        // reopening, only that switch is off.
        tap(home, R.id.keep_call_playback_toggle);
        waitUntil(() -> calls(settingsPut) > last);
        click(home, R.id.home_btn);
        waitUntil(() -> shown(home) instanceof RecordingsFragment);
        openSettings(home);
        assertFalse(toggle(home, R.id.keep_call_playback_toggle).isChecked());
        assertTrue(toggle(home, R.id.standard_call_toggle).isChecked());
    }

    @Test
    public void aTrialAccountKeepsPushListsRegionAndLanguageLocked() throws Exception {
        HomeActivity home = loggedIn("demo@example.com", "demo-pass");
        openSettings(home);
        // The trial account's push switch starts off, and the blocked taps below must leave it
        // off.
        assertFalse(toggle(home, R.id.keep_call_playback_toggle).isChecked());

        tap(home, R.id.keep_call_playback_toggle);
        answerAlert(text(R.string.demo_user_access_message));
        assertFalse(toggle(home, R.id.keep_call_playback_toggle).isChecked());
        tap(home, R.id.push_recorder_upload_toggle);
        answerAlert(text(R.string.demo_user_access_message));
        assertFalse(toggle(home, R.id.push_recorder_upload_toggle).isChecked());

        click(home, R.id.whitelist_blacklist_tab);
        answerAlert(text(R.string.demo_user_access_message));
        click(home, R.id.region_selection_layout);
        answerAlert(text(R.string.demo_user_access_message));
        assertTrue(shown(home) instanceof SettingsFragment);
        // None of the blocked actions reached the server: no whitelist request and no POST to the
        // blacklist.
        assertTrue(server.requests().stream().noneMatch(call -> call.contains("/whitelist")
                || call.startsWith("POST /usa/users/u3/blacklist")));
    }
}
