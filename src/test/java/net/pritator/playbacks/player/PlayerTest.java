/*
 * Plays a ten-minute recording through the ExoPlayer of the app's player service and checks what
 * the player screen and the mini player show. The first test keeps the waveform marked as in
 * progress so the app has to ask again. It then clears that mark and advances the main looper's
 * clock by five seconds, so the next request returns the waveform without a real wait. The second
 * test leaves the player while audio is playing, checks the mini player bar and the one
 * notification, then goes back through the bar. It checks that the notification is removed and
 * playback never stopped.
 */
package net.pritator.playbacks.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.ui.HomeActivity;
import net.pritator.playbacks.player.ui.PlaybackDetailFragment;
import net.pritator.playbacks.player.ui.RecordingsFragment;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Playing a recording from the list, with its waveform, seeking and the mini player bar. */
public class PlayerTest extends PlayerTestBase {

    /**
     * Counts only the exact waveform request for this id, so repeated polls can be told apart.
     */
    private int waveformCalls(String id) {
        return (int) server.requests().stream().filter(call -> call.equals("GET /usa/recordings/" + id + "/waveform")).count();
    }

    @Test
    public void tappingARecordingPlaysItsMediaFromTheServerAndDrawsItsWaveformOnceMade() throws Exception {
        addLongRecording("m1");
        // The server is still making the waveform: the app asks again every 5 seconds.
        player().setWaveformInProgress("m1", true);
        PlaybackDetailFragment detail = open("user@example.com", "user-pass", "m1");
        View screen = detail.getView();
        SimpleExoPlayer exo = exoPlayer();
        // Waits until the media is loaded and set to play, as opening from the row starts it
        // playing.
        waitUntil(() -> exo.getPlaybackState() == Player.STATE_READY && exo.getPlayWhenReady());
        assertTrue(server.requests().contains("GET /usa/recordings/m1"));
        assertTrue(server.requests().contains("GET /usa/media/m1.wav"));
        // The 600-second duration of addLongRecording is 600000 ms in the player.
        assertEquals(600000, exo.getDuration());
        // 600 s gives 10 minutes and 0 seconds, shown after a slash as " / 10:00".
        assertEquals(" / 10:00", textOf(screen, R.id.detail_total_time));
        ToggleButton play = screen.findViewById(R.id.detail_play_btn);
        assertTrue(play.isChecked());
        // Sharing is off in this account's settings.
        assertEquals(View.GONE, screen.findViewById(R.id.detail_share_btn).getVisibility());

        RecyclerView waveform = screen.findViewById(R.id.detail_waveform);
        // No bars are shown while the server reports that the waveform is still being made.
        assertEquals(0, waveform.getAdapter().getItemCount());
        waitUntil(() -> waveformCalls("m1") >= 1);
        player().setWaveformInProgress("m1", false);
        // idleFor moves the main looper's clock forward 5 s and runs the tasks that become due,
        // including the app's next waveform request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // One bar per second of the audio.
        waitUntil(() -> waveform.getAdapter().getItemCount() == 600);
        // At least two waveform requests prove that the app asked again after the first reply.
        assertTrue(waveformCalls("m1") >= 2);
        assertTrue(server.requests().contains("GET /usa/waveforms/m1.dat"));

    }

    @Test
    public void leavingThePlayerShowsTheMiniPlayerBarAndANotificationThatLeadBack() throws Exception {
        addLongRecording("m1");
        PlaybackDetailFragment detail = open("user@example.com", "user-pass", "m1");
        HomeActivity home = (HomeActivity) detail.getActivity();
        SimpleExoPlayer exo = exoPlayer();
        waitUntil(() -> exo.getPlaybackState() == Player.STATE_READY && exo.getPlayWhenReady());
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        // The shadow AudioManager is set to report music as active for the checks made after
        // leaving the player.
        shadowOf(audio).setIsMusicActive(true);
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // No notification exists while the player screen is open.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        home.onBackPressed();
        waitUntil(() -> shown(home) instanceof RecordingsFragment);
        View bar = home.findViewById(R.id.sound_bar);
        waitUntil(() -> bar.getVisibility() == View.VISIBLE);
        // The bar shows the recording's "to" number.
        assertEquals("+15550107", textOf(home.getWindow().getDecorView(), R.id.to_text));
        assertTrue(((ToggleButton) home.findViewById(R.id.play_btn)).isChecked());
        // Exactly one notification is posted once the player screen is left.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        click(home, R.id.sound_bar);
        waitUntil(() -> shown(home) instanceof PlaybackDetailFragment);
        // Returning to the player through the bar removes the notification while playback goes on.
        waitUntil(() -> shadowOf(notifications).getAllNotifications().isEmpty());
        assertTrue(exo.getPlayWhenReady());
    }
}
