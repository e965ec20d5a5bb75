package net.pritator.playbacks.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.util.List;

import net.pritator.playbacks.R;
import net.pritator.playbacks.player.ui.PlaybackDetailFragment;

import org.junit.Test;

/** J18: where the account allows sharing, the player shares a new link of the recording. */
public class ShareTest extends PlayerTestBase {

    @Test
    public void shareHandsTheServersLinkToAShareIntent() throws Exception {
        player().setAccountSetting("a1", "recording_share", true);
        PlaybackDetailFragment detail = open("user@example.com", "user-pass", "r1");
        View screen = detail.getView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.detail_share_btn).getVisibility());

        tap(screen, R.id.detail_share_btn);
        waitUntil(() -> shadowOf(detail.getActivity()).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(detail.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        List<String> shares = player().shares("r1");
        assertEquals(1, shares.size());
        assertEquals(shares.get(0), send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(server.requests().contains("POST /usa/recordings/r1/shares"));
    }
}
