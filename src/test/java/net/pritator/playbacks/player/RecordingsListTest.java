/*
 * Lists the recordings screen's items tab by tab for a standard user and checks paging for a trial
 * account. The paging test adds 22 meeting recordings so the first page holds only some of them.
 * It scrolls to the end and waits for the next page, which is requested with the id of the last
 * row shown. Switching that account to the all tab brings up an alert and sends no request for the
 * full list.
 */
package net.pritator.playbacks.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.ui.HomeActivity;

import org.junit.Test;

/** The recordings screen lists the account's items by category. */
public class RecordingsListTest extends RecordingsScreenTestBase {
    @Test
    public void tabsListTheAccountsItemsOfTheirCategory() throws Exception {
        HomeActivity home = loggedIn("user@example.com", "user-pass");
        showsRows(home, "r5", "r4", "r3", "r2", "r1");
        // Each radio button shows only the items of its category, in the order the list waits for.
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

    @Test
    public void scrollingToTheEndAsksForTheNextPageAndATrialAccountSeesMeetingsOnly() throws Exception {
        List<String> ids = new ArrayList<>();
        // Inserts m22 down to m1, each starting at minute i of the same hour, so ids is ordered
        // newest first and matches the list order.
        for (int i = 22; i >= 1; i--) {
            ids.add("m" + i);
            server.addRecording("a2", String.format("{\"id\": \"m%d\", \"self\": \"/recordings/m%d\", \"user\": \"/users/u3\","
                    + " \"start_time\": \"2026-12-15T10:%02d:00Z\", \"duration\": 60, \"call_type\": \"meeting\","
                    + " \"type\": \"audio\", \"status\": \"active\", \"meeting_label\": \"Stand-up %d\"}", i, i, i, i));
        }
        HomeActivity home = loggedIn("demo@example.com", "demo-pass");
        // The first page holds 20 rows, m22 down to m3.
        showsRows(home, ids.subList(0, 20).toArray(new String[0]));

        RecyclerView list = home.findViewById(R.id.recycler_view);
        // Scrolling to the last row asks for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // After the remaining meetings m2 and m1, the list ends with r6.
        ids.add("r6");
        showsRows(home, ids.toArray(new String[0]));
        // The next page is requested with before_id=m3, the id of the last row on the first page.
        assertTrue(server.requests().toString(), server.requests().stream()
                .anyMatch(call -> call.startsWith("GET /usa/accounts/a2/meeting-recordings?") && call.contains("before_id=m3")));

        // The other tabs are closed to a trial account: an alert, and the meetings stay.
        click(home, R.id.all_radio_btn);
        answerAlert(text(R.string.demo_user_access_message));
        // The list still holds every meeting and r6 after the refusal.
        assertEquals(ids, recordingRows(home));
        assertTrue(server.requests().stream().noneMatch(call -> call.startsWith("GET /usa/accounts/a2/recordings")));
    }
}
