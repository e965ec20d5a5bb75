package net.pritator.playbacks.player;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.List;

import net.pritator.playbacks.AppTestBase;
import net.pritator.playbacks.R;
import net.pritator.playbacks.common.service.AudioPlayerService;
import net.pritator.playbacks.common.ui.HomeActivity;
import net.pritator.playbacks.common.ui.adapter.RecyclerViewAdapter;
import net.pritator.playbacks.login.ui.LoginActivity;
import net.pritator.playbacks.player.dto.PlaybackItem;
import net.pritator.playbacks.player.ui.PlaybackDetailFragment;

import org.robolectric.RuntimeEnvironment;

import stubserver.PlayerRoutes;

/** Steps shared by the player tests: from the start of the app to an item's player screen. */
abstract class PlayerTestBase extends AppTestBase {

    /**
     * A recording of ten minutes on the standard user's account, newest in its list. Under
     * Robolectric the audio output takes the decoded sound much faster than it would play, so a
     * long recording keeps playing through a test.
     */
    protected void addLongRecording(String id) throws Exception {
        server.addRecording("a1", "{\"id\": \"" + id + "\", \"self\": \"/recordings/" + id + "\", \"account\": \"/accounts/a1\","
                + " \"user\": \"/users/u2\", \"start_time\": \"2026-12-16T12:00:00Z\", \"date_created\": \"2026-12-16T12:00:00Z\","
                + " \"duration\": 600, \"call_type\": \"outbound\", \"type\": \"audio\", \"status\": \"active\","
                + " \"from\": \"Sam\", \"from_label\": \"Sam\", \"to\": \"+15550107\", \"to_label\": \"+15550107\"}");
    }

    protected PlayerRoutes player() {
        return PlayerRoutes.of(server);
    }

    protected HomeActivity loggedIn(String user, String password) throws InterruptedException {
        LoginActivity login = follow(launch(), LoginActivity.class);
        logIn(login, user, password);
        return toRecordings(login);
    }

    /** Logs in, taps the item's row in the recordings list and waits for the player screen. */
    protected PlaybackDetailFragment open(String user, String password, String id) throws InterruptedException {
        HomeActivity home = loggedIn(user, password);
        tapRow(home, id);
        waitUntil(() -> shown(home) instanceof PlaybackDetailFragment && shown(home).getView() != null);
        return (PlaybackDetailFragment) shown(home);
    }

    /** Taps the row of the item in the recordings list, scrolled into view. */
    protected void tapRow(HomeActivity home, String id) throws InterruptedException {
        RecyclerView list = home.findViewById(R.id.recycler_view);
        waitUntil(() -> {
            if (list.getAdapter() instanceof RecyclerViewAdapter) {
                List<?> items = ((RecyclerViewAdapter<?>) list.getAdapter()).getItems();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) instanceof PlaybackItem && id.equals(((PlaybackItem) items.get(i)).playbackId)) {
                        list.scrollToPosition(i);
                    }
                }
            }
            settle();
            return rowView(list, id) != null;
        });
        assertTrue(rowView(list, id).findViewById(R.id.play_record_container).performClick());
        settle();
    }

    private View rowView(RecyclerView list, String id) {
        if (list == null || !(list.getAdapter() instanceof RecyclerViewAdapter)) {
            return null;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            int position = list.getChildAdapterPosition(child);
            Object item = position < 0 ? null : ((RecyclerViewAdapter<?>) list.getAdapter()).getItems().get(position);
            if (item instanceof PlaybackItem && id.equals(((PlaybackItem) item).playbackId)
                    && child.findViewById(R.id.play_record_container) != null) {
                return child;
            }
        }
        return null;
    }

    /** The ExoPlayer of the app's player service, which the activity binds. */
    protected SimpleExoPlayer exoPlayer() {
        return service(AudioPlayerService.class).getPlayerInstance();
    }

    protected String textOf(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
        settle();
    }

    protected void tap(View root, int id) {
        assertTrue(root.findViewById(id).performClick());
        settle();
    }

    /** Taps the player's play/pause toggle. */
    protected void togglePlay(View screen) {
        screen.findViewById(R.id.detail_play_btn).performClick();
        settle();
    }

    /** "m:ss" as the player shows it, in seconds. */
    protected static int seconds(String time) {
        String[] parts = time.replace("/", "").trim().split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }
}
