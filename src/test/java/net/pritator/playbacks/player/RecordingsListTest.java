package net.pritator.playbacks.player;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.pritator.playbacks.AppTestBase;
import net.pritator.playbacks.R;
import net.pritator.playbacks.common.ui.HomeActivity;
import net.pritator.playbacks.common.ui.adapter.RecyclerViewAdapter;
import net.pritator.playbacks.login.ui.LoginActivity;
import net.pritator.playbacks.player.dto.PlaybackItem;

import org.junit.Test;

/** J10: the recordings screen lists the account's items by category. */
public class RecordingsListTest extends AppTestBase {
    private HomeActivity loggedIn(String user, String password) throws InterruptedException {
        LoginActivity login = follow(launch(), LoginActivity.class);
        logIn(login, user, password);
        return toRecordings(login);
    }

    /** The ids of the rows the list shows, top to bottom. */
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

    private void showsRows(HomeActivity home, String... ids) throws InterruptedException {
        waitUntil(() -> rows(home).equals(List.of(ids)));
    }

    @Test
    public void tabsListTheAccountsItemsOfTheirCategory() throws Exception {
        HomeActivity home = loggedIn("user@example.com", "user-pass");
        showsRows(home, "r5", "r4", "r3", "r2", "r1");
        click(home, R.id.playback_radio_btn);
        showsRows(home, "p2", "p1");
        click(home, R.id.standard_radio_btn);
        showsRows(home, "r2", "r1");
        click(home, R.id.meeting_radio_btn);
        showsRows(home, "r3");
        click(home, R.id.videos_radio_btn);
        showsRows(home, "r4");
        click(home, R.id.text_radio_btn);
        showsRows(home, "r5");
    }
}
