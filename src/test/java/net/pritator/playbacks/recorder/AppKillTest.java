/*
 * Checks under Robolectric that a recording still queued, or partly uploaded, when the app is
 * closed is kept only encrypted and goes up at the next launch. Each test cuts the network and
 * calls closeApp, which destroys the home screen and runs AppKillInvokeService from the start
 * intent the app sent. It then checks the encrypted file, restores mobile data and launches again.
 * Finally it answers the upload alert and compares the uploaded audio's decoded length with what
 * was heard.
 */
package net.pritator.playbacks.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.ui.AppKillInvokeService;
import net.pritator.playbacks.common.ui.HomeActivity;

/** A recording left half-processed when the app is closed is secured, and the next start uploads it. */
public class AppKillTest extends UploadTestBase {

    @Test
    public void aClosedAppEncryptsItsQueuedRecordingAndTheNextStartStopsThatServiceAndUploadsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity home = loggedIn();
        startMeeting(home, "Offsite");
        // With no network the recording cannot go up, so after stopping it stays on the device as
        // one WAV for closeApp to find.
        network(null);
        stopMeeting(home, 2);
        settle();
        assertEquals(1, files(".wav").length);

        closeApp();
        // Only the encrypted copy of the WAV is left.
        assertEquals(1, files("_e.wav").length);
        assertEquals(1, files(".wav").length);

        network(ConnectivityManager.TYPE_MOBILE);
        launch();
        // The relaunch is expected to stop the service that closeApp ran; getNextStoppedService
        // gives the oldest stop not yet read.
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(AppKillInvokeService.class.getName(), stopped.getComponent().getClassName());
        answerAlert(text(R.string.upload_process_message));
        waitLong(30, () -> uploaded(1));
        // The uploaded audio must decode to the length heard while recording, within 0.08 seconds.
        assertEquals(heardSeconds().get(0), decodedSeconds(server.uploads.content(server.uploads.recordingIds().get(0))), 0.08);
        waitUntil(() -> files("").length == 0);
    }

    @Test
    public void aPartlyUploadedRecordingSecuredAtCloseResumesOnTheSameServerRecordingAtTheNextStart() throws Exception {
        HomeActivity home = loggedIn();
        server.uploads.refusePart(1, 1000);
        recordMeeting(home, "Strategy day", 2);
        waitUntil(() -> server.requests().stream().anyMatch(call -> call.startsWith("PUT /usa/uploads/")));
        network(null);
        // The retry after the failed part finds no network.
        Thread.sleep(6000);

        closeApp();
        // The MP3 is kept only encrypted.
        assertEquals(1, files("_e.mp3").length);
        // Swapping the _e.mp3 suffix for .mp3 gives the plain file's path, which must no longer
        // exist.
        assertFalse(new File(files("_e.mp3")[0].getPath().replace("_e.mp3", ".mp3")).exists());

        server.uploads.refusePart(1, 0);
        network(ConnectivityManager.TYPE_MOBILE);
        launch();
        answerAlert(text(R.string.upload_process_message));
        waitLong(30, () -> server.uploads.content(server.uploads.recordingIds().get(0)) != null);
        String id = server.uploads.recordingIds().get(0);
        // A single server recording id shows the upload resumed on the recording it had started
        // rather than creating another.
        assertEquals(List.of(id), server.uploads.recordingIds());
        assertTrue(server.requests().contains("GET /usa/recordings/" + id));
        assertEquals(heardSeconds().get(0), decodedSeconds(server.uploads.content(id)), 0.08);
    }

    /** The user closes the app; the system runs the service that its broadcast asks for. */
    private void closeApp() {
        Application app = RuntimeEnvironment.getApplication();
        homeScreen.pause().stop().destroy();
        settle();
        Intent started = null;
        // Drains the queue of started services and keeps the last start of AppKillInvokeService,
        // so later reads of the queue see only newer starts.
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            if (intent.getComponent().getClassName().equals(AppKillInvokeService.class.getName())) {
                started = intent;
            }
        }
        // Runs the service as the system would, with flags 0 and start id 1.
        Robolectric.buildService(AppKillInvokeService.class, started).create().startCommand(0, 1);
    }
}
