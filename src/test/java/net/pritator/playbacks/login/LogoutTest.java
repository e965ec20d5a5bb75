/*
 * Tests the ways a session ends: logout from settings, a stale access token that is refreshed, a
 * refresh the stub server no longer accepts, and a cap on resends. Checks read the server's
 * recorded requests, each a "METHOD path" string, and its map of registered devices. loggedIn
 * reaches the recordings and waits for their first calls, so counts taken later start from a
 * settled state. opensLogin is the shared end check: a LoginActivity was started, the old activity
 * is finishing, and no access token is left.
 */
package net.pritator.playbacks.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import java.util.List;

import net.pritator.playbacks.AppTestBase;
import net.pritator.playbacks.R;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.ui.HomeActivity;
import net.pritator.playbacks.login.ui.LoginActivity;
import net.pritator.playbacks.player.ui.RecordingsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Logging out from the settings; a stale access token refreshed, and a session that cannot be. */
public class LogoutTest extends AppTestBase {
    /** Logs user@example.com in from the launcher and goes on to the recordings. */
    private HomeActivity loggedIn() throws InterruptedException {
        LoginActivity login = follow(launch(), LoginActivity.class);
        logIn(login, "user@example.com", "user-pass");
        HomeActivity home = toRecordings(login);
        // The recordings screen has made its calls.
        waitUntil(() -> count("GET /usa/accounts/a1/settings") > 0 && count("GET /usa/accounts/a1/recordings?count=20") > 0);
        return home;
    }

    private void showsRecordings(HomeActivity home) throws InterruptedException {
        waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof RecordingsFragment);
    }
    private void opensLogin(Activity from) throws InterruptedException {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        follow(from, LoginActivity.class);
        assertTrue(from.isFinishing());
        assertNull(PreferenceManager.getInstance(from).getAccessToken());
    }

    /**
     * Counts exact matches only, so a path with a different query string is not counted; "GET
     * /usa/me" matches only that call.
     */
    private long count(String request) {
        return server.requests().stream().filter(request::equals).count();
    }

    @Test
    public void logoutUnregistersDeviceRevokesTokenAndOpensLogin() throws Exception {
        HomeActivity home = loggedIn();
        // The device registers after login; its id, the map's only key here, builds the expected
        // DELETE path.
        waitUntil(() -> !server.devices().isEmpty());
        String device = server.devices().keySet().iterator().next();
        click(home, R.id.setting_btn);
        click(home, R.id.logout_text);
        answerAlert(text(R.string.log_out_alert));
        opensLogin(home);
        assertTrue(server.devices().isEmpty());
        List<String> calls = server.requests();
        // The last two requests must be the device removal and then the token revoke, in that
        // order.
        assertEquals(List.of("DELETE /usa/devices/" + device, "POST /usa/oauth/revoke"), calls.subList(calls.size() - 2, calls.size()));
        assertNull(PreferenceManager.getInstance(home).getDeviceId());
    }

    @Test
    public void staleTokenIsRefreshedAndResentUntilTheServerForgetsTheSession() throws Exception {
        loggedIn();
        // After the tokens expire, a new launch still reaches the recordings; two token posts
        // means the login grant plus one refresh.
        server.expireAccessTokens();
        showsRecordings(launch());
        assertEquals(2, count("POST /usa/oauth/token"));

        // A server that no longer knows the refresh token ends the session.
        server.stop();
        // The fresh server's request list starts empty, so the whole list can be compared below:
        // one profile call, one refused refresh, nothing else.
        server = StubServer.fromSettings();
        server.start();
        HomeActivity home = launch();
        // The expiry dialog has to be answered before login opens.
        answerAlert(text(R.string.token_expired_error_msg));
        opensLogin(home);
        assertEquals(List.of("GET /usa/me", "POST /usa/oauth/token"), server.requests());
    }

    @Test
    public void resendsStopAtTheCapAndAnInactiveUserGoesStraightToLogin() throws Exception {
        loggedIn();
        // With a lifetime of 0, each refreshed token is already expired, so every resend fails
        // again until the cap stops it.
        server.setTokenLifetimeSeconds(0);
        server.expireAccessTokens();
        // Baselines are taken first because the requests from loggedIn stay in the list.
        long profiles = count("GET /usa/me");
        long grants = count("POST /usa/oauth/token");
        HomeActivity capped = launch();
        // After the eleventh profile call, 20 rounds of settling with 20 ms sleeps, about 400 ms,
        // give any extra resend time to show up before counting.
        waitUntil(() -> count("GET /usa/me") == profiles + 11);
        for (int i = 0; i < 20; i++) {
            settle();
            Thread.sleep(20);
        }
        // The first call and 10 resends, each after a refresh; the refresh after the last is not followed by one.
        assertEquals(profiles + 11, count("GET /usa/me"));
        assertEquals(grants + 11, count("POST /usa/oauth/token"));
        // Reaching the cap does not start another activity, so login is not opened.
        assertNull(shadowOf(capped).peekNextStartedActivity());

        // The normal lifetime is restored, so the next launch meets the deactivated user rather
        // than an expired token.
        server.setTokenLifetimeSeconds(3600);
        server.deactivateUser("user@example.com");
        HomeActivity home = launch();
        opensLogin(home);
        // Code 1020 leaves without the expiry dialog that 1019 shows.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView shown = dialog.findViewById(android.R.id.message);
            // Every dialog shown so far must either have no message view or a message other than
            // the token expiry text.
            assertTrue(shown == null || !text(R.string.token_expired_error_msg).equals(shown.getText().toString()));
        }
    }
}
