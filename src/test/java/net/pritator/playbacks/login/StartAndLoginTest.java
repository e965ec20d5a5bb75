/*
 * Tests the first steps of the app against the stub server. A launch with no session makes
 * HomeActivity finish and open LoginActivity. A correct password login stores an access token,
 * goes through PIN setup, which is skipped, and the intro, and ends at the recordings with the
 * device registered. A wrong password, blank fields or a server lost during login do not log in.
 * The request order and count on the server show what login sends and that blank fields send
 * nothing.
 */
package net.pritator.playbacks.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import net.pritator.playbacks.AppTestBase;
import net.pritator.playbacks.R;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.ui.HomeActivity;
import net.pritator.playbacks.login.ui.LoginActivity;
import net.pritator.playbacks.login.ui.OnPinSetUpParentScreen;
import net.pritator.playbacks.player.ui.RecordingsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The launcher routes to login; logging in with a region leads to the recordings. */
public class StartAndLoginTest extends AppTestBase {

    private LoginActivity loginScreen() {
        HomeActivity home = launch();
        // With no session, HomeActivity finishes at once after starting login.
        assertTrue(home.isFinishing());
        return follow(home, LoginActivity.class);
    }

    @Test
    public void launcherWithoutSessionRoutesToLogin() {
        LoginActivity login = loginScreen();
        // The user name field shows that the password login form is on screen.
        assertNotNull(login.findViewById(R.id.user_name));
    }

    @Test
    public void loginWithRegionLoadsProfileRegistersDeviceAndShowsRecordings() throws Exception {
        LoginActivity login = loginScreen();
        logIn(login, "user@example.com", "user-pass");
        // By the time PIN setup shows, the access token is already stored.
        waitUntil(() -> login.getSupportFragmentManager().findFragmentById(R.id.login_container) instanceof OnPinSetUpParentScreen);
        assertNotNull(PreferenceManager.getInstance(login).getAccessToken());
        click(login, R.id.skip_text);
        HomeActivity home = follow(login, HomeActivity.class);
        throughIntro(home);
        waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof RecordingsFragment);
        waitUntil(() -> !server.devices().isEmpty());
        // The token grant is the first request login sends.
        assertEquals("POST /usa/oauth/token", server.requests().get(0));
    }

    @Test
    public void aProfileOutOfReachAfterTheTokenSaysTheLoginFailed() throws Exception {
        LoginActivity login = loginScreen();
        logIn(login, "user@example.com", "user-pass");
        // The profile is asked for a second after the token; by then the server is out of reach.
        waitUntil(() -> PreferenceManager.getInstance(login).getAccessToken() != null);
        // The server is stopped once the token is stored and before the profile call, so only that
        // call fails.
        server.stop();
        // getMessage gives a CharSequence, so String.valueOf makes it comparable with the string
        // resource.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && text(R.string.login_error)
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    @Test
    public void wrongPasswordAndEmptyFieldsDoNotLogIn() throws Exception {
        LoginActivity login = loginScreen();
        logIn(login, "user@example.com", "wrong");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && text(R.string.login_error)
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertNull(PreferenceManager.getInstance(login).getAccessToken());

        // A user name of spaces or an empty password sends no request and stores no token.
        int calls = server.requests().size();
        logIn(login, "  ", "user-pass");
        logIn(login, "user@example.com", "");
        assertEquals(calls, server.requests().size());
        assertNull(PreferenceManager.getInstance(login).getAccessToken());
    }
}
