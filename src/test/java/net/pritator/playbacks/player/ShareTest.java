/*
 * Checks that the player's share button appears when the account setting allows sharing, and what
 * a tap on it hands to Android. The fake player has its "recording_share" setting turned on before
 * login. The test then opens recording r1 and taps share. It captures the chooser intent started
 * from the detail fragment's activity and compares its wrapped send intent with the single link
 * that the fake server created for r1.
 */
package net.pritator.playbacks.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.util.List;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.manager.PlayerManager;
import net.pritator.playbacks.common.ui.HomeActivity;
import net.pritator.playbacks.player.ui.PlaybackDetailFragment;

import org.junit.Test;

/** Where the account allows sharing, the player shares a new link of the recording. */
public class ShareTest extends PlayerTestBase {

    @Test
    public void shareHandsTheServersLinkToAShareIntent() throws Exception {
        player().setAccountSetting("a1", "recording_share", true);
        HomeActivity home = loggedIn("user@example.com", "user-pass");
        // The account's settings have come before the user opens the player.
        waitUntil(() -> PlayerManager.getInstance().getRecordingShareState());
        tapRow(home, "r1");
        waitUntil(() -> shown(home) instanceof PlaybackDetailFragment && shown(home).getView() != null);
        PlaybackDetailFragment detail = (PlaybackDetailFragment) shown(home);
        View screen = detail.getView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.detail_share_btn).getVisibility());

        tap(screen, R.id.detail_share_btn);
        // The chooser is started only after the share call is answered, so the test waits until an
        // activity start is queued.
        waitUntil(() -> shadowOf(detail.getActivity()).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(detail.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        List<String> shares = player().shares("r1");
        assertEquals(1, shares.size());
        // Exactly one share exists for r1, and its link is the plain text the send intent carries.
        assertEquals(shares.get(0), send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(server.requests().contains("POST /usa/recordings/r1/shares"));
    }
}
