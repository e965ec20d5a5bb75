/*
 * Covers switching the region from Settings. A full account picks Europe in the region list and
 * confirms. The app then deletes the device and revokes the token on the old region's server,
 * stores "Europe" and clears the access token. The login screen that follows preselects Europe,
 * and the next login uses /europe paths. A trial account gets an alert from both the region and
 * language entries and keeps "USA". Server traffic is read from the test server's log of "METHOD
 * /path" strings.
 */
package net.pritator.playbacks.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.pritator.playbacks.AppTestBase;
import net.pritator.playbacks.R;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.ui.HomeActivity;
import net.pritator.playbacks.login.ui.LoginActivity;
import net.pritator.playbacks.player.ui.RecordingsFragment;
import net.pritator.playbacks.profile.ui.RegionSelectionFragment;
import net.pritator.playbacks.profile.ui.SettingsFragment;

import org.junit.Test;

/** Switching the region from the settings logs out; the next login goes to the new region. */
public class RegionTest extends AppTestBase {

    private HomeActivity loggedIn(String user, String password) throws InterruptedException {
        LoginActivity login = follow(launch(), LoginActivity.class);
        logIn(login, user, password);
        return toRecordings(login);
    }

    /** The row of the list whose name reads the given text, scrolled into view. */
    private View row(HomeActivity home, String name) {
        // Scrolls to each adapter position in turn, starting at 0, because
        // findViewHolderForAdapterPosition gives no holder for rows not laid out. Returns the
        // first row whose region_name matches, or fails with an AssertionError naming the text.
        RecyclerView list = shown(home).getView().findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            settle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(((TextView) row.findViewById(R.id.region_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void switchingRegionLogsOutAndTheNextLoginGoesToTheNewRegion() throws Exception {
        HomeActivity home = loggedIn("user@example.com", "user-pass");
        // The device is registered on the server in the background after login. The test waits for
        // it and takes the first key as the device id used in the delete request below.
        waitUntil(() -> !server.devices().isEmpty());
        String device = server.devices().keySet().iterator().next();
        click(home, R.id.setting_btn);
        click(home, R.id.region_selection_layout);
        assertTrue(shown(home) instanceof RegionSelectionFragment);
        // The region in use, USA, is the row whose selection box is visible.
        assertEquals(View.VISIBLE, row(home, text(R.string.usa_region)).findViewById(R.id.region_selection_box).getVisibility());

        assertTrue(row(home, text(R.string.eu_region)).performClick());
        answerAlert(text(R.string.switch_region));
        // The logout ends by starting another activity. Waiting for that means the logout requests
        // have been logged by the time they are read.
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        List<String> calls = server.requests();
        // The last two requests must be the device delete followed by the token revoke, in that
        // order and both under /usa, the region before the switch.
        assertEquals(List.of("DELETE /usa/devices/" + device, "POST /usa/oauth/revoke"), calls.subList(calls.size() - 2, calls.size()));
        assertEquals("Europe", PreferenceManager.getInstance(home).getUserRegion());
        assertNull(PreferenceManager.getInstance(home).getAccessToken());

        LoginActivity login = follow(home, LoginActivity.class);
        Spinner regions = login.findViewById(R.id.top_spinner);
        // The login screen's region spinner must already show Europe, read from the stored region.
        assertEquals(text(R.string.eu_region), regions.getSelectedItem());
        ((EditText) login.findViewById(R.id.user_name)).setText("user@example.com");
        ((EditText) login.findViewById(R.id.user_pwd)).setText("user-pass");
        settle();
        click(login, R.id.login_image);
        // The PIN set-up and the onboarding were seen at the first login.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        HomeActivity again = follow(login, HomeActivity.class);
        // The splash fragment has to appear before its video can be played to the end. Only after
        // that does RecordingsFragment show.
        waitUntil(() -> again.getSupportFragmentManager().findFragmentByTag("splash") != null);
        playSplashVideoToEnd(again);
        waitUntil(() -> shown(again) instanceof RecordingsFragment);
        // The token and profile calls go under /europe, so the stored region decides the server
        // paths for the new login.
        assertTrue(server.requests().contains("POST /europe/oauth/token"));
        assertTrue(server.requests().contains("GET /europe/me"));
        click(again, R.id.setting_btn);
        assertEquals(text(R.string.eu_region), ((TextView) again.findViewById(R.id.region_name)).getText().toString());
    }

    @Test
    public void aTrialAccountCannotSwitchRegionOrLanguage() throws Exception {
        HomeActivity home = loggedIn("demo@example.com", "demo-pass");
        click(home, R.id.setting_btn);
        click(home, R.id.region_selection_layout);
        answerAlert(text(R.string.demo_user_access_message));
        click(home, R.id.language_selection_layout);
        // The language entry is blocked with the same alert, and the screen stays on
        // SettingsFragment.
        answerAlert(text(R.string.demo_user_access_message));
        assertTrue(shown(home) instanceof SettingsFragment);
        // Neither alert changes the stored region from the default "USA".
        assertEquals("USA", PreferenceManager.getInstance(home).getUserRegion());
    }
}
