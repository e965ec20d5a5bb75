/*
 * Tests the upload of recorded meetings under Robolectric against the test server's uploads. It
 * covers encoding to MP3, parts, retries of a refused part, the Wi-Fi-only settings, the
 * completion notification, and starting over on a new server recording after repeated failures.
 * Each test records through recordMeeting and waits with waitLong for the uploaded count. It then
 * compares the decoded audio length with what was heard, within 0.08 seconds. answerAlertWithin
 * waits longer than answerAlert for an alert to appear.
 */
package net.pritator.playbacks.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.net.ConnectivityManager;


import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.ui.HomeActivity;

/** A recorded meeting is encoded to MP3 and uploaded in parts, and the list shows it. */
public class UploadTest extends UploadTestBase {


    @Test
    public void aRecordedMeetingIsUploadedAsMp3AndListed() throws Exception {
        HomeActivity home = loggedIn();
        recordMeeting(home, "Weekly sync", 3);

        waitLong(60, () -> uploaded(1));
        String id = server.uploads.recordingIds().get(0);
        assertEquals(heardSeconds().get(0), decodedSeconds(server.uploads.content(id)), 0.08);

        click(home, R.id.home_btn);
        // Back on the list, a row for the uploaded recording's id must appear.
        waitUntil(() -> recordingRows(home).contains(id));
    }

    @Test
    public void aFailedPartIsRetriedWhileAMeetingRecordedMeanwhileWaitsEncrypted() throws Exception {
        HomeActivity home = loggedIn();
        // Part 1 of the first upload is refused three times before it is accepted.
        server.uploads.refusePart(1, 3);
        recordMeeting(home, "Sales call", 2);
        waitUntil(() -> server.requests().stream().anyMatch(call -> call.startsWith("PUT /usa/uploads/")));

        // The second meeting is recorded while the first is still retrying.
        recordMeeting(home, "Follow-up", 2);
        // While the first still uploads, the second waits encrypted: no plain WAV of it is kept.
        waitUntil(() -> files("_e.wav").length == 1
                && !new File(files("_e.wav")[0].getPath().replace("_e.wav", ".wav")).exists());
        byte[] head = Arrays.copyOf(Files.readAllBytes(files("_e.wav")[0].toPath()), 4);
        // A WAV file begins with the ASCII bytes RIFF, so different first four bytes show the file
        // is not a plain WAV.
        assertFalse(Arrays.equals("RIFF".getBytes(StandardCharsets.US_ASCII), head));

        waitLong(90, () -> uploaded(2));
        List<String> ids = server.uploads.recordingIds();
        // Three refused tries plus the one that succeeded make four PUTs of part 1.
        assertEquals(4, server.requests().stream().filter(call -> call.equals("PUT /usa/uploads/" + ids.get(0) + "/parts/1")).count());
        assertEquals(heardSeconds().get(0), decodedSeconds(server.uploads.content(ids.get(0))), 0.08);
        assertEquals(heardSeconds().get(1), decodedSeconds(server.uploads.content(ids.get(1))), 0.08);
        // The uploaded files are deleted once the queue moved on.
        waitUntil(() -> files("").length == 0);
    }

    @Test
    public void withUploadsOnWifiOnlyAMeetingWaitsOnMobileDataAndGoesWhenWifiConnectsUnlessOnlyLargeFilesWait() throws Exception {
        HomeActivity home = loggedIn();
        click(home, R.id.setting_btn);
        click(home, R.id.meeting_recorder_tab);
        toggle(home, R.id.upload_on_wifi_toggle);
        recordMeeting(home, "Board meeting", 2);

        // Encoded, then held back: the network is mobile data.
        waitUntil(() -> files(".mp3").length == 1 && files(".wav").length == 0);
        // Half a second of real time plus settle give the upload the chance to start, had it not
        // been held back.
        Thread.sleep(500);
        settle();
        assertFalse(server.requests().contains("POST /usa/accounts/a1/recordings"));

        network(ConnectivityManager.TYPE_WIFI);
        waitLong(30, () -> uploaded(1));

        // Back on mobile data, with only recordings over 100 MB waiting for Wi-Fi: a meeting goes at once.
        network(ConnectivityManager.TYPE_MOBILE);
        click(home, R.id.setting_btn);
        click(home, R.id.meeting_recorder_tab);
        // Now only recordings over 100 MB wait for Wi-Fi, so a two-second meeting uploads on
        // mobile data.
        toggle(home, R.id.upload_large_files_radio);
        recordMeeting(home, "Lunch and learn", 2);
        waitLong(30, () -> uploaded(2));
    }

    @Test
    public void aTenMinuteMeetingGoesUpInFiveMegabytePartsAndTheUploadCompleteNotificationFollows() throws Exception {
        HomeActivity home = loggedIn();
        // The user asks to be told about finished uploads.
        openSettings(home);
        toggle(home, R.id.push_recorder_upload_toggle);
        // button1 is the dialog's positive button, which confirms the notification setting.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick());
        settle();

        // 600 seconds make the ten-minute meeting.
        recordMeeting(home, "Quarterly review", 600);
        waitLong(400, () -> uploaded(1));
        String id = server.uploads.recordingIds().get(0);
        Map<Integer, Integer> parts = server.uploads.partSizes(id);
        assertEquals(List.of(1, 2), new ArrayList<>(parts.keySet()));
        // Two parts, the first exactly 5 × 1024 × 1024 = 5,242,880 bytes, with the second carrying
        // the rest of the MP3.
        assertEquals(5 * 1024 * 1024, (int) parts.get(1));
        // The second part goes up once: the digests signed for it are its own.
        assertEquals(1, server.requests().stream().filter(call -> call.equals("PUT /usa/uploads/" + id + "/parts/2")).count());
        assertEquals(heardSeconds().get(0), decodedSeconds(server.uploads.content(id)), 0.08);

        NotificationManager notifications = home.getSystemService(NotificationManager.class);
        // The upload-complete notification has id 4.
        waitUntil(() -> shadowOf(notifications).getNotification(4) != null);
        assertEquals(text(R.string.complete_upload_message_when_notification_on),
                shadowOf(notifications).getNotification(4).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void afterTenFailedTriesTheUploadStartsOverOnANewServerRecordingAndOneMoreFailureTellsTheUser() throws Exception {
        HomeActivity home = loggedIn();
        // With 1000 refusals, part 1 is in effect never accepted.
        server.uploads.refusePart(1, 1000);
        recordMeeting(home, "Town hall", 2);

        answerAlertWithin(120, text(R.string.network_fail_while_uploading));
        List<String> ids = server.uploads.recordingIds();
        // Two server recordings: the first upload and the one it started over on.
        assertEquals(2, ids.size());
        // Ten tries on the first recording's part 1, then one on the new recording, before the
        // alert.
        assertEquals(10, server.requests().stream().filter(call -> call.equals("PUT /usa/uploads/" + ids.get(0) + "/parts/1")).count());
        assertEquals(1, server.requests().stream().filter(call -> call.equals("PUT /usa/uploads/" + ids.get(1) + "/parts/1")).count());
    }

    /** As answerAlert, for an alert that takes longer to come. */
    private void answerAlertWithin(int seconds, String message) throws InterruptedException {
        // Polls for up to the given seconds until the latest dialog is showing with exactly this
        // message, then answers it through answerAlert.
        waitLong(seconds, () -> {
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            android.widget.TextView shown = dialog == null ? null : dialog.findViewById(android.R.id.message);
            return shown != null && dialog.isShowing() && message.equals(shown.getText().toString());
        });
        answerAlert(message);
    }
}
