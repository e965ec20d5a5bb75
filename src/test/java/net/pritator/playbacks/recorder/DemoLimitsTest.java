/*
 * Drives a demo account through the meeting recorder under Robolectric. It covers the
 * remaining-meetings counter, the server keeping that count after the app's data is cleared, and
 * the opt-in that raises the limit. It also covers the lock shown once the trial is used up, and
 * the reminder and forced pause on a long recording. demoRecorder logs in and opens the recorder
 * tab, counts waits for the counter text, and the main looper's idleFor moves the recording's
 * clock forward.
 */
package net.pritator.playbacks.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.service.AudioRecordService;
import net.pritator.playbacks.common.ui.CommonWebViewFragment;
import net.pritator.playbacks.common.ui.HomeActivity;
import net.pritator.playbacks.recorder.ui.MeetingRecorderFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A trial (demo) account records within the limits of its trial, and opting in raises them; the reminder that a meeting recording is still in progress. */
public class DemoLimitsTest extends RecorderTestBase {

    /**
     * Logs in with the demo credentials and waits until the recorder fragment is the one shown.
     */
    private HomeActivity demoRecorder() throws Exception {
        HomeActivity home = loggedIn("demo@example.com", "demo-pass");
        click(home, R.id.meeting_recorder_btn);
        waitUntil(() -> shown(home) instanceof MeetingRecorderFragment);
        return home;
    }

    /**
     * The label must read the given count, a space, then the left_meetings string, as "4 out of 5"
     * followed by it; waitUntil polls until it matches.
     */
    private void counts(HomeActivity home, String left) throws InterruptedException {
        TextView count = home.findViewById(R.id.count_recording);
        waitUntil(() -> count.getText().toString().equals(left + " " + text(R.string.left_meetings)));
    }

    @Test
    public void aDemoAccountRecordsWithinItsTrialWhichTheServerCountsAndOptsInForMore() throws Exception {
        HomeActivity home = demoRecorder();
        counts(home, "5 out of 5");

        name(home, "Demo call");
        tap(home, R.id.record_btn);
        AudioRecordService recorder = service(AudioRecordService.class);
        waitUntil(recorder::isRecording);
        // Two seconds of looper time pass between starting and stopping the recording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tap(home, R.id.record_btn);
        answerAlert(text(R.string.first_recording_saving_message));
        // One finished recording takes the count from 5 to 4.
        counts(home, "4 out of 5");

        // Once uploaded, the meeting counts on the server: after a logout, and with the app's data
        // cleared, the next login is told one fewer left.
        waitUntil(() -> uploaded(1));
        click(home, R.id.setting_btn);
        click(home, R.id.logout_text);
        answerAlert(text(R.string.log_out_alert));
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        // Instead of the login screen it opened, the user clears the app's data and starts it again.
        shadowOf(home).getNextStartedActivity();
        // Clearing the package's shared preferences drops what the device kept, so the count seen
        // after the next login has to come from the server.
        home.getSharedPreferences(home.getPackageName(), Context.MODE_PRIVATE).edit().clear().commit();
        HomeActivity again = demoRecorder();
        counts(again, "4 out of 5");

        tap(again, R.id.opt_in_checkbox);
        answerAlert(text(R.string.opt_in_confirm_msg));
        // Opting in adds five to both numbers: 4 out of 5 becomes 9 out of 10.
        counts(again, "9 out of 10");
        assertTrue(server.requests().contains("POST /usa/offers/iwantai4/opt-in"));
        assertEquals(View.GONE, again.findViewById(R.id.opt_in_checkbox).getVisibility());
    }

    @Test
    public void pastItsLimitTheRecorderIsClosedAndOffersThePaidAccount() throws Exception {
        // The server reports five recordings already made by account a2, the whole trial of five,
        // so the counter starts at 0 out of 5.
        server.countMeetingRecordings("a2", 5);
        HomeActivity home = demoRecorder();
        counts(home, "0 out of 5");
        View limit = home.findViewById(R.id.rl_record_limit);
        assertEquals(View.VISIBLE, limit.getVisibility());
        assertTrue(limit.isClickable());
        assertEquals(text(R.string.record_limit_text_no_opt), ((TextView) home.findViewById(R.id.record_limit_text_no_opt_tv)).getText().toString());

        click(home, R.id.signup_btn);
        waitUntil(() -> shown(home) instanceof CommonWebViewFragment);
        WebView page = home.findViewById(R.id.web_view);
        // The sign-up button loads the paid account page, whose address is the signup_paid_account
        // string.
        assertEquals(text(R.string.signup_paid_account), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aDemoRecordingIsRemindedOfAtTenMinutesAndPausedAtThirty() throws Exception {
        HomeActivity home = demoRecorder();
        counts(home, "5 out of 5");
        name(home, "Long call");
        tap(home, R.id.record_btn);
        AudioRecordService recorder = service(AudioRecordService.class);
        waitUntil(recorder::isRecording);
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The user goes to the list; the recorder bar keeps time.
        click(home, R.id.home_btn);

        // At 9 min 50 s no notification with id 1 exists yet; 15 s more reaches 10 min 5 s, past
        // the ten-minute mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9).plusSeconds(50));
        assertEquals(null, shadowOf(notifications).getNotification(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        Notification reminder = shadowOf(notifications).getNotification(1);
        assertEquals(text(R.string.reminder_notification_text), reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Twenty minutes more bring the clock to 30 min 5 s, past thirty, where the limit alert
        // shows and the recording is paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
        answerAlert(text(R.string.demo_user_max_duration_msg_no_optin));
        assertTrue(recorder.isPaused());
        // The recorder bar's button is disabled while the paused demo recording is at its limit.
        assertFalse(home.findViewById(R.id.recorder_btn).isEnabled());
    }
}
