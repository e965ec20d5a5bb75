/*
 * Checks that the meeting recorder options store each choice in PreferenceManager and show it
 * again when the screen reopens. The screen is reached through login, the settings button and the
 * meeting_recorder_tab. The device is set to a connected mobile network. On that network,
 * NetworkUtil.checkNetworkType returns true while uploads may use any network and false once Wi-Fi
 * only is on. Switches and radio buttons are changed through tap(), because they react to checked
 * changes rather than clicks.
 */
package net.pritator.playbacks.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import net.pritator.playbacks.AppTestBase;
import net.pritator.playbacks.R;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.ui.HomeActivity;
import net.pritator.playbacks.common.util.NetworkUtil;
import net.pritator.playbacks.login.ui.LoginActivity;
import net.pritator.playbacks.recorder.ui.MeetingRecorderOptions;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The meeting recorder options, set from the settings, land where the recorder and uploader read them. */
public class RecorderOptionsTest extends AppTestBase {

    private HomeActivity openOptions() throws InterruptedException {
        LoginActivity login = follow(launch(), LoginActivity.class);
        logIn(login, "user@example.com", "user-pass");
        HomeActivity home = toRecordings(login);
        click(home, R.id.setting_btn);
        click(home, R.id.meeting_recorder_tab);
        // The tab must open MeetingRecorderOptions; the view lookups that follow search the whole
        // activity and would find nothing otherwise.
        assertTrue(shown(home) instanceof MeetingRecorderOptions);
        return home;
    }

    private CompoundButton button(HomeActivity home, int id) {
        return home.findViewById(id);
    }

    /** Taps a switch or radio button, which have no click listener, only checked-change ones. */
    private void tap(HomeActivity home, int id) {
        button(home, id).performClick();
        settle();
    }

    /** The device is on a mobile network. */
    private void onMobileNetwork(HomeActivity home) {
        // Sets a connected TYPE_MOBILE network as the active one on the shadow
        // ConnectivityManager. A Wi-Fi-only choice then changes the answer of the network check.
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void choicesAreStoredForTheRecorderAndUploaderAndShownAgain() throws Exception {
        HomeActivity home = openOptions();
        PreferenceManager prefs = PreferenceManager.getInstance(home);
        onMobileNetwork(home);
        // Defaults: screen kept on, Wi-Fi only off, file name "Meeting", reminder thirty_min. The
        // large-files radio stays disabled while Wi-Fi only is off.
        assertTrue(button(home, R.id.keep_screen_on_toggle).isChecked());
        assertFalse(button(home, R.id.upload_on_wifi_toggle).isChecked());
        assertFalse(button(home, R.id.upload_large_files_radio).isEnabled());
        assertEquals("Meeting", ((EditText) home.findViewById(R.id.default_file_name)).getText().toString());
        assertEquals(text(R.string.thirty_min), ((Spinner) home.findViewById(R.id.reminder_interval_spinner)).getSelectedItem());
        // With Wi-Fi only off, a mobile network is fine for uploads.
        assertTrue(NetworkUtil.checkNetworkType(home));

        tap(home, R.id.keep_screen_on_toggle);
        tap(home, R.id.upload_on_wifi_toggle);
        // Turning Wi-Fi only on is what enables the large-files radio, so it must be tapped first.
        assertTrue(button(home, R.id.upload_large_files_radio).isEnabled());
        tap(home, R.id.upload_large_files_radio);
        tap(home, R.id.append_date_toggle);
        ((EditText) home.findViewById(R.id.default_file_name)).setText("Standup");
        ((Spinner) home.findViewById(R.id.reminder_interval_spinner)).setSelection(1);
        // The text and spinner changes are made without tap(), so settle runs here before the
        // preferences are read.
        settle();

        assertFalse(prefs.getKeepScreenOnButtonStatus());
        assertTrue(prefs.isUploadOnWifi());
        // Wi-Fi only is on and the network is mobile, so the check now says no.
        assertFalse(NetworkUtil.checkNetworkType(home));
        // Tapping the large-files radio is expected to store all-audio upload as false.
        assertFalse(prefs.isAllAudioFileUpload());
        assertTrue(prefs.isDateAppendToFileName());
        assertEquals("Standup", prefs.getRecordingFileName());
        // Spinner position 1 is stored as the string "10", and shown again as ten_min when the
        // screen reopens.
        assertEquals("10", prefs.getReminderTime());

        // A blank name keeps the last one; turning Wi-Fi-only off lets uploads use any network again.
        ((EditText) home.findViewById(R.id.default_file_name)).setText("  ");
        // The whitespace-only name set just before must not replace "Standup". Wi-Fi only goes
        // off, which disables the radio again and lets the mobile network pass.
        tap(home, R.id.upload_on_wifi_toggle);
        assertFalse(button(home, R.id.upload_large_files_radio).isEnabled());
        assertEquals("Standup", prefs.getRecordingFileName());
        assertTrue(NetworkUtil.checkNetworkType(home));

        // Going back and reopening the tab builds the screen again, so each assertion below reads
        // a stored value rather than the view's leftover state.
        home.onBackPressed();
        settle();
        click(home, R.id.meeting_recorder_tab);
        assertFalse(button(home, R.id.keep_screen_on_toggle).isChecked());
        // The radio choice stays stored and shown checked even though Wi-Fi only is off again.
        assertTrue(button(home, R.id.upload_large_files_radio).isChecked());
        assertTrue(button(home, R.id.append_date_toggle).isChecked());
        assertEquals("Standup", ((EditText) home.findViewById(R.id.default_file_name)).getText().toString());
        assertEquals(text(R.string.ten_min), ((Spinner) home.findViewById(R.id.reminder_interval_spinner)).getSelectedItem());
    }
}
