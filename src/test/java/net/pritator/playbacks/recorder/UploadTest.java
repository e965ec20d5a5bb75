package net.pritator.playbacks.recorder;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.ui.HomeActivity;
import net.pritator.playbacks.common.ui.adapter.RecyclerViewAdapter;
import net.pritator.playbacks.player.dto.PlaybackItem;

/** J21, J22: a recorded meeting is encoded to MP3 and uploaded in parts, and the list shows it. */
public class UploadTest extends UploadTestBase {

    /** The ids of the rows the recordings list shows. */
    private List<String> rows(HomeActivity home) {
        List<String> ids = new ArrayList<>();
        RecyclerView list = home.findViewById(R.id.recycler_view);
        if (list != null && list.getAdapter() instanceof RecyclerViewAdapter) {
            for (Object item : ((RecyclerViewAdapter<?>) list.getAdapter()).getItems()) {
                if (item instanceof PlaybackItem && ((PlaybackItem) item).selfUrl != null) {
                    ids.add(((PlaybackItem) item).playbackId);
                }
            }
        }
        return ids;
    }

    @Test
    public void aRecordedMeetingIsUploadedAsMp3AndListed() throws Exception {
        HomeActivity home = loggedIn();
        recordMeeting(home, "Weekly sync", 3);

        waitLong(60, () -> server.uploads.recordingIds().size() == 1
                && server.uploads.content(server.uploads.recordingIds().get(0)) != null);
        String id = server.uploads.recordingIds().get(0);
        assertEquals(heardSeconds().get(0), decodedSeconds(server.uploads.content(id)), 0.08);

        click(home, R.id.home_btn);
        waitUntil(() -> rows(home).contains(id));
    }
}
