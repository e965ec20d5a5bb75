/*
 * Checks under Robolectric that the recorder refuses to start when storage is low. It also checks
 * that a recording in progress is paused once storage runs low while the app is in the background.
 * The pause posts notification id 2, whose tap reopens the recorder. Free storage is switched
 * between LOW and PLENTY through RecorderTestBase.storage.
 */
package net.pritator.playbacks.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import java.time.Duration;
import java.util.List;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.service.AudioRecordService;
import net.pritator.playbacks.common.ui.HomeActivity;
import net.pritator.playbacks.recorder.ui.MeetingRecorderFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Low storage refuses a recording, and pauses one with a notification in the background,
 * whose tap opens the recorder.
 */
public class StorageNotificationTest extends RecorderTestBase {

    @Test
    public void lowStorageRefusesARecordingAndPausesOneWithANotificationInTheBackground() throws Exception {
        HomeActivity home = loggedIn("admin@example.com", "admin-pass");
        click(home, R.id.meeting_recorder_btn);
        waitUntil(() -> shown(home) instanceof MeetingRecorderFragment);
        AudioRecordService recorder = service(AudioRecordService.class);
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        name(home, "Budget review");

        // LOW registers 80,000 free 4 KB blocks, 327,680,000 bytes.
        storage(LOW);
        tap(home, R.id.record_btn);
        answerAlert(text(R.string.out_of_storage_message));
        assertFalse(recorder.isRecording());

        storage(PLENTY);
        tap(home, R.id.record_btn);
        // With PLENTY set, the start goes on to the dub point picker, and its first row is taken.
        pickDubPoint(0);
        waitUntil(recorder::isRecording);
        assertNull(shadowOf(notifications).getNotification(2));

        // The user goes to the list, where the recorder bar keeps time, then leaves the app, and the storage runs low.
        click(home, R.id.home_btn);
        // A process entry for this app with cached importance makes the app appear to be in the
        // background.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                home.getPackageName(), android.os.Process.myPid(), new String[]{home.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setProcesses(List.of(process));
        storage(LOW);
        // Two seconds of looper time pass before the paused state and the notification are
        // expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(recorder.isPaused());
        Notification low = shadowOf(notifications).getNotification(2);
        assertEquals(text(R.string.out_of_storage_message), low.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    
        // A tap on the notification brings the recorder back.
        Intent tapped = shadowOf(low.contentIntent).getSavedIntent();
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, tapped);
        waitUntil(() -> shown(home) instanceof MeetingRecorderFragment);
    }
}
