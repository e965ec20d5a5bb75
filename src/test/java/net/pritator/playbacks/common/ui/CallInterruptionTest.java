package net.pritator.playbacks.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import net.pritator.playbacks.AppTestBase;
import net.pritator.playbacks.R;
import net.pritator.playbacks.common.manager.RecorderManager;
import net.pritator.playbacks.common.service.AudioRecordService;
import net.pritator.playbacks.login.ui.LoginActivity;
import net.pritator.playbacks.player.ui.RecordingsFragment;
import net.pritator.playbacks.recorder.ui.MeetingRecorderFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** J34: a phone call or a transient loss of audio focus pauses the meeting recording. */
public class CallInterruptionTest extends AppTestBase {
    private AudioRecordService recorder;

    /** Logs in, opens the recorder from the bottom bar and starts a named recording. */
    private HomeActivity recording() throws InterruptedException {
        LoginActivity login = follow(launch(), LoginActivity.class);
        logIn(login, "push@example.com", "push-pass");
        HomeActivity home = toRecordings(login);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats(home.getFilesDir(), 1000000, 500000, 500000);
        click(home, R.id.meeting_recorder_btn);
        waitUntil(() -> shown(home) instanceof MeetingRecorderFragment);
        ((EditText) home.findViewById(R.id.recorder_filename)).setText("Stand-up");
        home.findViewById(R.id.record_btn).performClick();
        settle();
        home.bindService(new Intent(home, AudioRecordService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                recorder = ((AudioRecordService.LocalBinder) service).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        waitUntil(() -> recorder != null && recorder.isRecording() && RecorderManager.getInstance().getRecordingState());
        assertFalse(recorder.isPaused());
        return home;
    }

    private void call(HomeActivity home, int state) {
        shadowOf((TelephonyManager) home.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        settle();
    }

    private void pausedOnTheRecorder(HomeActivity home, boolean paused) {
        assertEquals(paused, recorder.isPaused());
        assertEquals(!paused, RecorderManager.getInstance().getRecordingState());
        // A paused recording's pause button pulses.
        assertEquals(paused, home.findViewById(R.id.pause_btn).getAnimation() != null);
    }

    @Test
    public void aCallPausesTheRecordingShownInTheRecorderBarAndItStaysPausedAfterTheCall() throws Exception {
        HomeActivity home = recording();
        click(home, R.id.home_btn);
        waitUntil(() -> shown(home) instanceof RecordingsFragment);
        CompoundButton bar = home.findViewById(R.id.recorder_btn);
        assertEquals(View.VISIBLE, home.findViewById(R.id.recorder_sound_bar).getVisibility());
        assertTrue(bar.isChecked());

        call(home, TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(bar.isChecked());
        assertTrue(recorder.isPaused());
        assertFalse(RecorderManager.getInstance().getRecordingState());
        call(home, TelephonyManager.CALL_STATE_IDLE);
        assertTrue(recorder.isPaused());
        assertFalse(bar.isChecked());
    }

    @Test
    public void onTheRecorderOnlyATransientFocusLossPausesTheRecording() throws Exception {
        HomeActivity home = recording();
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) home.getSystemService(Context.AUDIO_SERVICE))
                .getLastAudioFocusRequest().listener;
        // The call itself is not watched on the recorder screen; the focus it takes is.
        call(home, TelephonyManager.CALL_STATE_RINGING);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        settle();
        pausedOnTheRecorder(home, false);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        settle();
        pausedOnTheRecorder(home, true);
        call(home, TelephonyManager.CALL_STATE_IDLE);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        settle();
        pausedOnTheRecorder(home, true);
    }
}
