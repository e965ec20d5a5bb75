/*
 * Keeps and deletes playbacks from their list rows, and checks both the requests sent to the stub
 * server and the app's local table of kept playbacks. keptLocally reads that table directly
 * through a read-only SQLite connection. storeKept writes a kept playback through StorageManager,
 * waits until the row exists, then reads it back through the listener. swipeToDelete drags a row
 * until its delete button shows, and keep taps a row and then its keep indicator. The tests cover
 * a kept playback that opens the player, playbacks that expired while the list was on screen, and
 * a held recording whose delete the server refuses.
 */
package net.pritator.playbacks.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.io.StorageManager;
import net.pritator.playbacks.common.ui.HomeActivity;
import net.pritator.playbacks.player.dto.PlaybackItem;
import net.pritator.playbacks.player.ui.PlaybackDetailFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Keeping a playback and deleting playbacks and recordings from their rows. */
public class KeepDeleteTest extends RecordingsScreenTestBase {

    /** Whether the app's table of kept playbacks holds the id. */
    private boolean keptLocally(String id) {
        // Opens a fresh read-only connection on each call and closes it in finally, so waitUntil
        // can poll this repeatedly.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("RAPPORTER_DB.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery("select 1 from kept_playbacks where playback_id = ?", new String[]{id})) {
            // True when at least one row matches the id.
            return cursor.moveToFirst();
        } finally {
            db.close();
        }
    }

    /**
     * The device holds the playback in its table of kept playbacks, as the app stores it; it reads
     * back with its own update and kept-at times.
     */
    private void storeKept(String id) throws InterruptedException {
        PlaybackItem item = new PlaybackItem();
        item.playbackId = id;
        item.dateUpdated = "2026-03-01T10:00:00Z";
        item.keptAt = "2026-03-02T10:00:00Z";
        StorageManager storage = StorageManager.getInstance(RuntimeEnvironment.getApplication());
        storage.addToPlaybacks(item, null);
        // The read-back below starts only once the row can be seen in the table.
        waitUntil(() -> keptLocally(id));
        List<PlaybackItem> stored = new ArrayList<>();
        // The listener copies the stored playbacks into stored, which the wait below checks is no
        // longer empty.
        storage.getPlaybacks(new StorageManager.GetPlaybacksListener() {
            @Override
            public void onGetPlaybacksSuccess(List<PlaybackItem> data) {
                stored.addAll(data);
            }

            @Override
            public void onGetPlaybacksFailure() {
            }
        });
        waitUntil(() -> !stored.isEmpty());
        // Only the first stored item is compared; its update and kept-at times must match what was
        // written.
        assertEquals(item.dateUpdated, stored.get(0).dateUpdated);
        assertEquals(item.keptAt, stored.get(0).keptAt);
    }

    private void swipeToDelete(HomeActivity home, String id) throws InterruptedException {
        // A refresh of the list that lands after the swipe binds the row closed again: the finger swipes again.
        waitUntil(() -> {
            if (row(home, R.id.recycler_view, id).findViewById(R.id.delete_btn).getVisibility() != View.VISIBLE) {
                // A drag of 300 pixels to the left reveals the row's delete button.
                swipe(row(home, R.id.recycler_view, id), -300);
            }
            return row(home, R.id.recycler_view, id).findViewById(R.id.delete_btn).getVisibility() == View.VISIBLE;
        });
        tap(row(home, R.id.recycler_view, id), R.id.delete_btn);
    }

    private void keep(HomeActivity home, String id) {
        View row = row(home, R.id.recycler_view, id);
        // A tap on a playback that is not kept shows its keep action.
        tap(row, R.id.play_record_container);
        // The keep indicator can only be tapped after the tap on the row has shown it.
        tap(row, R.id.kept_indicator);
    }

    @Test
    public void aKeptPlaybackOpensInThePlayerAndADeletedOneLeavesTheAccountAndTheDevice() throws Exception {
        HomeActivity home = loggedIn("user@example.com", "user-pass");
        click(home, R.id.playback_radio_btn);
        showsRows(home, "p2", "p1");

        keep(home, "p1");
        waitUntil(() -> shown(home) instanceof PlaybackDetailFragment);
        // The player is given the playback as the server kept it.
        assertTrue(shown(home).getArguments().getBoolean("net.pritator.playbacks.is_playback"));
        assertTrue(server.requests().contains("PUT /usa/playbacks/p1/keep"));

        home.onBackPressed();
        showsRows(home, "p2", "p1");
        storeKept("p2");
        swipeToDelete(home, "p2");
        // Deleting from the row also removes the playback from the local kept table, not only from
        // the server.
        waitUntil(() -> !keptLocally("p2"));
        assertTrue(server.requests().contains("DELETE /usa/playbacks/p2"));
        assertEquals(List.of("p1"), recordingRows(home));
        // The kept playback stays, and the deleted one is gone from the account.
        click(home, R.id.all_radio_btn);
        click(home, R.id.playback_radio_btn);
        showsRows(home, "p1");
    }

    @Test
    public void aPlaybackThatExpiredWhileListedCannotBeKeptOrDeleted() throws Exception {
        // Both playbacks expire two seconds from now, after they are listed but before they are
        // acted on.
        String soon = Instant.now().plusSeconds(2).toString();
        for (String id : new String[]{"p3", "p4"}) {
            server.addPlayback("a1", "{\"id\": \"" + id + "\", \"self\": \"/playbacks/" + id + "\", \"user\": \"/users/u2\","
                    + " \"start_time\": \"2026-12-16T09:00:00Z\", \"duration\": 30, \"call_type\": \"inbound\", \"type\": \"audio\","
                    + " \"status\": \"active\", \"from\": \"+15550107\", \"to\": \"Sam\", \"expiry_time\": \"" + soon + "\"}");
        }
        HomeActivity home = loggedIn("user@example.com", "user-pass");
        click(home, R.id.playback_radio_btn);
        showsRows(home, "p3", "p4", "p2", "p1");
        // Sleeps until 500 ms past expiry: with 2000 ms left at creation and 300 ms spent logging
        // in, it sleeps 2200 ms, and never less than 0.
        Thread.sleep(Math.max(0, Instant.parse(soon).toEpochMilli() - System.currentTimeMillis() + 500));

        // The local copy is stored first so the test can see that refusing the keep also removes
        // it from the device.
        storeKept("p3");
        keep(home, "p3");
        answerAlert(text(R.string.keep_expired_playback_error));
        waitUntil(() -> !keptLocally("p3"));
        // The expired playback's row is removed and the player does not open.
        assertFalse(recordingRows(home).contains("p3"));
        assertFalse(shown(home) instanceof PlaybackDetailFragment);

        swipeToDelete(home, "p4");
        answerAlert(text(R.string.delete_expired_playback_error));
        // Refusing the delete also removes p4's row, leaving only the unexpired playbacks.
        assertEquals(List.of("p2", "p1"), recordingRows(home));
    }

    @Test
    public void anAdministratorDeletesARecordingButAHeldOneIsRefused() throws Exception {
        // "held": true marks this recording as the one whose delete must be refused.
        server.addRecording("a1", "{\"id\": \"h1\", \"self\": \"/recordings/h1\", \"account\": \"/accounts/a1\", \"user\": \"/users/u2\","
                + " \"start_time\": \"2026-12-16T12:00:00Z\", \"duration\": 30, \"call_type\": \"inbound\", \"type\": \"audio\","
                + " \"status\": \"active\", \"from\": \"+15550108\", \"to\": \"Sam\", \"held\": true}");
        HomeActivity home = loggedIn("admin@example.com", "admin-pass");
        showsRows(home, "h1", "r5", "r4", "r3", "r2", "r1");

        swipeToDelete(home, "r1");
        // Waits for the DELETE request itself, since the row can be gone from the list before the
        // request is recorded.
        waitUntil(() -> server.requests().contains("DELETE /usa/recordings/r1"));
        assertEquals(List.of("h1", "r5", "r4", "r3", "r2"), recordingRows(home));

        // The row of a held recording offers no delete; the player's delete is refused by the server.
        swipe(row(home, R.id.recycler_view, "h1"), -300);
        assertTrue(row(home, R.id.recycler_view, "h1").findViewById(R.id.delete_btn).getVisibility() != View.VISIBLE);
        tap(row(home, R.id.recycler_view, "h1"), R.id.play_record_container);
        waitUntil(() -> shown(home) instanceof PlaybackDetailFragment);
        click(home, R.id.detail_delete_btn);
        // The first alert is the player's delete confirmation; the second carries the server's
        // refusal for the held recording.
        answerAlert(text(R.string.player_delete_confirm));
        answerAlert(text(R.string.held_recording_delete_msg));
        assertTrue(server.requests().contains("DELETE /usa/recordings/h1"));
    }
}
