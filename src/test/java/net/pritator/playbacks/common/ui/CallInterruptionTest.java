/*
 * Brings the app through login to either a running meeting recording or a playing recording, then
 * either changes the call state on the shadow TelephonyManager or calls the last audio-focus
 * listener directly. Each test checks the service, the manager singleton and the on-screen toggle
 * together, since all three must agree. recording and playing build the starting state and set the
 * service fields; call drives the phone; pausedOnTheRecorder and paused gather the checks.
 */
package net.pritator.playbacks.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import net.pritator.playbacks.AppTestBase;
import net.pritator.playbacks.R;
import net.pritator.playbacks.common.manager.PlayerManager;
import net.pritator.playbacks.common.manager.RecorderManager;
import net.pritator.playbacks.common.service.AudioPlayerService;
import net.pritator.playbacks.common.service.AudioRecordService;
import net.pritator.playbacks.common.ui.adapter.RecyclerViewAdapter;
import net.pritator.playbacks.login.ui.LoginActivity;
import net.pritator.playbacks.player.dto.PlaybackItem;
import net.pritator.playbacks.player.ui.PlaybackDetailFragment;
import net.pritator.playbacks.player.ui.RecordingsFragment;
import net.pritator.playbacks.recorder.ui.MeetingRecorderFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/** A phone call or a transient loss of audio focus pauses the playback or the meeting recording. */
public class CallInterruptionTest extends AppTestBase {
    /**
     * Set by recording, and player by playing; the helpers that read them work only after those
     * ran.
     */
    private AudioRecordService recorder;
    private AudioPlayerService player;
    /**
     * The device's speaker takes what the player writes and has not played it yet within the test;
     * under Robolectric a write counts as played at once, and the player would race through the
     * file between buffering and ready.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> {
        // Takes the written length back off the shadow's numBytesReceived, so a write's net effect
        // on it is zero.
        ShadowAudioTrack shadow = Shadow.extract(track);
        int received = ReflectionHelpers.getField(shadow, "numBytesReceived");
        ReflectionHelpers.setField(shadow, "numBytesReceived", received - data.length);
    };

    /**
     * The listener is added only in playing but removed after every test, so that it does not act
     * on a later test's tracks.
     */
    @After
    public void quietSpeaker() {
        ShadowAudioTrack.removeAudioDataListener(speaker);
    }

    /** Logs in, opens the recorder from the bottom bar and starts a named recording. */
    private HomeActivity recording() throws InterruptedException {
        LoginActivity login = follow(launch(), LoginActivity.class);
        logIn(login, "push@example.com", "push-pass");
        HomeActivity home = toRecordings(login);
        // These runtime permissions are not among those the base class grants, so they are granted
        // here, before the recorder screen is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // StatFs queries on the files directory then report 500000 free and 500000 available
        // blocks out of 1000000.
        ShadowStatFs.registerStats(home.getFilesDir(), 1000000, 500000, 500000);
        click(home, R.id.meeting_recorder_btn);
        waitUntil(() -> shown(home) instanceof MeetingRecorderFragment);
        ((EditText) home.findViewById(R.id.recorder_filename)).setText("Stand-up");
        home.findViewById(R.id.record_btn).performClick();
        settle();
        recorder = service(AudioRecordService.class);
        // Waits until both the service and the manager report recording, as the later checks
        // compare both.
        waitUntil(() -> recorder.isRecording() && RecorderManager.getInstance().getRecordingState());
        assertFalse(recorder.isPaused());
        return home;
    }

    private void call(HomeActivity home, int state) {
        // Changing the shadow's call state notifies the app's phone-state listeners; settle then
        // runs what they posted to the main looper.
        shadowOf((TelephonyManager) home.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        settle();
    }

    private void pausedOnTheRecorder(HomeActivity home, boolean paused) {
        // A paused recording shows as the service paused and the manager's recording state false,
        // and a running one as the reverse.
        assertEquals(paused, recorder.isPaused());
        assertEquals(!paused, RecorderManager.getInstance().getRecordingState());
        // A paused recording's pause button pulses.
        assertEquals(paused, home.findViewById(R.id.pause_btn).getAnimation() != null);
    }

    @Test
    public void aCallPausesTheRecordingShownInTheRecorderBarItStaysPausedAfterTheCallAndOnceResumedAnotherCallPausesIt() throws Exception {
        HomeActivity home = recording();
        // Leaving the recorder screen keeps the recording going, and the recorder bar on the list
        // shows it.
        click(home, R.id.home_btn);
        waitUntil(() -> shown(home) instanceof RecordingsFragment);
        CompoundButton bar = home.findViewById(R.id.recorder_btn);
        assertEquals(View.VISIBLE, home.findViewById(R.id.recorder_sound_bar).getVisibility());
        assertTrue(bar.isChecked());

        call(home, TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(bar.isChecked());
        assertTrue(recorder.isPaused());
        assertFalse(RecorderManager.getInstance().getRecordingState());
        // The end of the call does not resume; only a tap on the bar does.
        call(home, TelephonyManager.CALL_STATE_IDLE);
        assertTrue(recorder.isPaused());
        assertFalse(bar.isChecked());

        bar.performClick();
        settle();
        assertFalse(recorder.isPaused());
        assertTrue(RecorderManager.getInstance().getRecordingState());
        // Ringing pauses as off-hook did, so either call state is enough.
        call(home, TelephonyManager.CALL_STATE_RINGING);
        assertFalse(bar.isChecked());
        assertTrue(recorder.isPaused());
        assertFalse(RecorderManager.getInstance().getRecordingState());
    }

    @Test
    public void onTheRecorderOnlyATransientFocusLossPausesTheRecording() throws Exception {
        HomeActivity home = recording();
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) home.getSystemService(Context.AUDIO_SERVICE))
                .getLastAudioFocusRequest().listener;
        // The call itself is not watched on the recorder screen; the focus it takes is.
        call(home, TelephonyManager.CALL_STATE_RINGING);
        // A duckable loss and a permanent loss both leave the recording running; only the
        // transient loss checked next pauses it.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        settle();
        pausedOnTheRecorder(home, false);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        settle();
        pausedOnTheRecorder(home, true);
        call(home, TelephonyManager.CALL_STATE_IDLE);
        // Regaining focus does not resume the paused recording.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        settle();
        pausedOnTheRecorder(home, true);
    }

    /**
     * Logs in, plays a ten-minute recording from its row in the list.
     */
    private HomeActivity playing() throws Exception {
        ShadowAudioTrack.addAudioDataListener(speaker);
        // A 600-second recording with id 7003 in the account, added before login so that the list
        // loads it.
        server.addRecording("a7", "{\"id\": \"7003\", \"self\": \"/recordings/7003\", \"account\": \"/accounts/a7\","
                + " \"user\": \"/users/u7\", \"start_time\": \"2026-12-17T12:00:00Z\", \"duration\": 600,"
                + " \"call_type\": \"outbound\", \"type\": \"audio\", \"status\": \"active\", \"from\": \"Pat\","
                + " \"from_label\": \"Pat\", \"to\": \"+15550703\", \"to_label\": \"+15550703\"}");
        LoginActivity login = follow(launch(), LoginActivity.class);
        logIn(login, "push@example.com", "push-pass");
        HomeActivity home = toRecordings(login);
        RecyclerView list = home.findViewById(R.id.recycler_view);
        // Waits until the row is bound to a visible child, since row only looks at attached views.
        waitUntil(() -> row(list, "7003") != null);
        assertTrue(row(list, "7003").findViewById(R.id.play_record_container).performClick());
        settle();
        waitUntil(() -> shown(home) instanceof PlaybackDetailFragment);
        player = service(AudioPlayerService.class);
        // Playback counts as started only when ExoPlayer wants to play and has reached
        // STATE_READY.
        waitUntil(() -> player.getPlayerInstance() != null && player.getPlayerInstance().getPlayWhenReady()
                && player.getPlayerInstance().getPlaybackState() == com.google.android.exoplayer2.Player.STATE_READY);
        // The device reports music output while the player plays.
        shadowOf((AudioManager) home.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
        return home;
    }

    private View row(RecyclerView list, String id) {
        for (int i = 0; list != null && list.getAdapter() instanceof RecyclerViewAdapter && i < list.getChildCount(); i++) {
            // A child being removed has no adapter position and is passed over. The result is null
            // when the list is missing, has another adapter or has no bound row with that id.
            int position = list.getChildAdapterPosition(list.getChildAt(i));
            Object item = position < 0 ? null : ((RecyclerViewAdapter<?>) list.getAdapter()).getItems().get(position);
            if (item instanceof PlaybackItem && id.equals(((PlaybackItem) item).playbackId)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private void paused(HomeActivity home) {
        // A paused playback shows in three places: the bar's toggle, the manager's audio state and
        // the player's playWhenReady.
        assertFalse(((CompoundButton) home.findViewById(R.id.play_btn)).isChecked());
        assertFalse(PlayerManager.getInstance().getAudioState());
        assertFalse(player.getPlayerInstance().getPlayWhenReady());
    }

    @Test
    public void anIncomingCallPausesThePlaybackInThePlayerBar() throws Exception {
        HomeActivity home = playing();
        // Back from the detail screen leaves playback running in the player bar above the list.
        home.onBackPressed();
        waitUntil(() -> shown(home) instanceof RecordingsFragment);
        assertEquals(View.VISIBLE, home.findViewById(R.id.sound_bar).getVisibility());
        assertTrue(((CompoundButton) home.findViewById(R.id.play_btn)).isChecked());
        call(home, TelephonyManager.CALL_STATE_RINGING);
        paused(home);
        // The end of the call leaves playback paused.
        call(home, TelephonyManager.CALL_STATE_IDLE);
        paused(home);
    }

    @Test
    public void aTransientFocusLossPausesThePlaybackOnThePlayer() throws Exception {
        HomeActivity home = playing();
        assertTrue(((CompoundButton) home.findViewById(R.id.detail_play_btn)).isChecked());
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) home.getSystemService(Context.AUDIO_SERVICE))
                .getLastAudioFocusRequest().listener;
        // The player service itself is the focus listener, so its own handling is what this test
        // drives.
        assertTrue(focus instanceof AudioPlayerService);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        settle();
        assertFalse(PlayerManager.getInstance().getAudioState());
        assertFalse(player.getPlayerInstance().getPlayWhenReady());
        assertFalse(((CompoundButton) home.findViewById(R.id.detail_play_btn)).isChecked());
    }
}
