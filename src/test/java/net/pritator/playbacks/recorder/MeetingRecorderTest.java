/*
 * Records meetings through the recorder tab under Robolectric, for an account with no dub point
 * and for one with two. The first test creates a dub point in the dialog and records. It then
 * checks the waveform, the chronometer, the keep-screen-on flag and pausing, and looks for the
 * saved file. The second test checks that a name is required, picks an existing dub point, and
 * drives the recording from the bar under the list before going back to the recorder. Helpers from
 * RecorderTestBase name the recording, tap toggles and pick dub points.
 */
package net.pritator.playbacks.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.File;
import java.time.Duration;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.service.AudioRecordService;
import net.pritator.playbacks.common.ui.HomeActivity;
import net.pritator.playbacks.common.util.FileUtil;
import net.pritator.playbacks.recorder.ui.MeetingRecorderFragment;

import org.junit.Test;

/** Recording a meeting from the recorder tab. */
public class MeetingRecorderTest extends RecorderTestBase {

    @Test
    public void aUserCreatesADubPointAndRecordsAMeeting() throws Exception {
        HomeActivity home = loggedIn("user@example.com", "user-pass");
        click(home, R.id.meeting_recorder_btn);

        // No dub point yet: the user picks one of the account's products and must name it.
        Dialog create = dialogWith(R.id.label_field);
        ((Spinner) create.findViewById(R.id.products)).setSelection(1);
        // Submitting with the label still empty shows the label_entry_msg alert and sends no
        // creation request.
        assertTrue(create.findViewById(R.id.submit).performClick());
        answerAlert(text(R.string.label_entry_msg));
        assertTrue(server.requests().stream().noneMatch(call -> call.startsWith("POST /usa/accounts/a1/dub-points")));
        ((EditText) create.findViewById(R.id.label_field)).setText("Team room");
        assertTrue(create.findViewById(R.id.submit).performClick());
        waitUntil(() -> shown(home) instanceof MeetingRecorderFragment);
        // Once named, submitting creates the dub point on the server and opens the recorder.
        assertTrue(server.requests().contains("POST /usa/accounts/a1/dub-points"));

        name(home, "Weekly sync");
        tap(home, R.id.record_btn);
        AudioRecordService recorder = service(AudioRecordService.class);
        waitUntil(recorder::isRecording);
        // The recording is tied to the new dub point, whose id begins with dp.
        assertTrue(PreferenceManager.getInstance(home).getRecordingDubPoint().startsWith("dp"));
        // The window keeps the screen on while recording, and the flag is cleared once recording
        // stops.
        assertTrue((home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // The waveform draws what the microphone hears, and the chronometer counts the seconds.
        watch(home, Duration.ofSeconds(3));
        // The tone's peak value set in RecorderTestBase must reach the waveform's list.
        assertTrue(MeetingRecorderFragment.mWaveList.contains(PEAK));
        String shownTime = ((Chronometer) home.findViewById(R.id.recorder_chronometer)).getText().toString();
        // After three seconds watched, any shown time from 00:02 to 00:09 is accepted.
        assertTrue(shownTime, shownTime.matches("00:0[2-9]"));

        tap(home, R.id.pause_btn);
        assertTrue(recorder.isPaused());
        tap(home, R.id.pause_btn);
        assertFalse(recorder.isPaused());

        tap(home, R.id.record_btn);
        assertFalse(recorder.isRecording());
        assertEquals(0, home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        String file = FileUtil.getFileLocation(home) + "/" + PreferenceManager.getInstance(home).getRecordingStartNameTemp();
        // A WAV longer than its 44-byte header holds audio; the file may instead already be
        // encoded to a non-empty MP3.
        assertTrue(new File(file + ".wav").length() > 44 || new File(file + ".mp3").length() > 0);
        answerAlert(text(R.string.first_recording_saving_message));
    }

    @Test
    public void aUserWithDubPointsPicksOneAndTheRecorderBarKeepsTheRecordingAtHand() throws Exception {
        HomeActivity home = loggedIn("admin@example.com", "admin-pass");
        click(home, R.id.meeting_recorder_btn);
        waitUntil(() -> shown(home) instanceof MeetingRecorderFragment);
        AudioRecordService recorder = service(AudioRecordService.class);

        // A recording needs a name.
        click(home, R.id.recorder_text_clear_btn);
        // With the name cleared, the record tap brings the file_name_empty alert and no recording
        // starts.
        tap(home, R.id.record_btn);
        answerAlert(text(R.string.file_name_empty));
        assertFalse(recorder.isRecording());

        // Two dub points: the user picks the second.
        name(home, "Board meeting");
        tap(home, R.id.record_btn);
        // Row 1 is the second of the two dub points, labelled Sales floor, whose id is dp2.
        assertEquals("Sales floor", pickDubPoint(1));
        waitUntil(recorder::isRecording);
        assertEquals("dp2", PreferenceManager.getInstance(home).getRecordingDubPoint());
        // Picking an existing dub point creates none on the server.
        assertTrue(server.requests().stream().noneMatch(call -> call.startsWith("POST /usa/accounts/a1/dub-points")));

        // Leaving the recorder, the bar below the list shows the recording, and pauses and resumes it.
        click(home, R.id.home_btn);
        View bar = home.findViewById(R.id.recorder_sound_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(((TextView) home.findViewById(R.id.recorder_name)).getText().toString().startsWith("Board meeting"));
        // Past the bar's first hundred seconds, a pause stops its clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        tap(home, R.id.recorder_btn);
        assertTrue(recorder.isPaused());
        TextView time = home.findViewById(R.id.recorder_duration);
        String paused = time.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(paused, time.getText().toString());
        tap(home, R.id.recorder_btn);
        assertFalse(recorder.isPaused());

        // The bar leads back to the recorder, where the recording goes on.
        click(home, R.id.recorder_sound_bar);
        waitUntil(() -> shown(home) instanceof MeetingRecorderFragment);
        // Back in the recorder, the record toggle is still checked for the running recording.
        assertTrue(((CompoundButton) home.findViewById(R.id.record_btn)).isChecked());
        assertTrue(recorder.isRecording());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tap(home, R.id.record_btn);
        assertFalse(recorder.isRecording());
        answerAlert(text(R.string.first_recording_saving_message));
    }
}
