/*
 * Exercises the date filter dialog of the recordings list and the grouping by user that only
 * administrators can turn on. openFilter waits for the DialogFragment tagged "filter" and hands
 * back its Dialog, and pickDate and apply then act inside that dialog. groupedRows reads the
 * grouped adapter's private "general" list by reflection, and expand opens one user's group by
 * tapping that user's row. The tests check three things: the tag text shown above the list, which
 * rows appear, and which query strings were sent to the stub server.
 */
package net.pritator.playbacks.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.ui.HomeActivity;
import net.pritator.playbacks.player.dto.PlaybackItem;
import net.pritator.playbacks.player.dto.UserItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The date filter of the recordings, and their grouping by user for administrators. */
public class FilterTest extends RecordingsScreenTestBase {

    private Dialog openFilter(HomeActivity home) throws InterruptedException {
        click(home, R.id.filter_btn);
        waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag("filter") != null);
        // The date fields and buttons are looked up in this Dialog's views, not in the activity's.
        return ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("filter")).getDialog();
    }

    /** Taps the date field and picks the day in the calendar that opens (month from 1). */
    private void pickDate(Dialog filter, int field, int year, int month, int day) {
        assertTrue(filter.findViewById(field).performClick());
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months run from 0, so December, passed here as 12, becomes 11.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private void apply(Dialog filter) {
        // The id is spelt "apply_filer" in the layout and is used as it stands.
        assertTrue(filter.findViewById(R.id.apply_filer).performClick());
        settle();
    }

    /** What the grouped list shows: a user row as "user:" and its title, a recording row as its id. */
    private List<String> groupedRows(HomeActivity home) throws Exception {
        List<String> shown = new ArrayList<>();
        RecyclerView list = home.findViewById(R.id.recycler_view);
        // Any other adapter, such as the flat list, yields an empty list, so waits on grouped rows
        // keep waiting until the grouped adapter is in place.
        if (!list.getAdapter().getClass().getSimpleName().equals("UserListAdapter")) {
            return shown;
        }
        Field general = list.getAdapter().getClass().getDeclaredField("general");
        general.setAccessible(true);
        for (Object row : (List<?>) general.get(list.getAdapter())) {
            if (row instanceof UserItem) {
                shown.add("user:" + ((UserItem) row).first_name);
            } else if (row instanceof PlaybackItem && ((PlaybackItem) row).selfUrl != null) {
                shown.add(((PlaybackItem) row).playbackId);
            }
        }
        return shown;
    }

    private void expand(HomeActivity home, String firstName) throws Exception {
        RecyclerView list = home.findViewById(R.id.recycler_view);
        List<String> shown = groupedRows(home);
        // The index in the shown list is used as the adapter position; this holds only while no
        // skipped row comes before the user's row.
        int position = shown.indexOf("user:" + firstName);
        list.scrollToPosition(position);
        settle();
        // Tapping the user row's container expands that user's recordings under it.
        assertTrue(list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.play_record_container).performClick());
        settle();
    }

    @Test
    public void anAdministratorFiltersADateRangeGroupedByUser() throws Exception {
        HomeActivity home = loggedIn("admin@example.com", "admin-pass");
        showsRows(home, "r5", "r4", "r3", "r2", "r1");

        Dialog filter = openFilter(home);
        pickDate(filter, R.id.from_date, 2026, 12, 12);
        pickDate(filter, R.id.to_date, 2026, 12, 13);
        ToggleButton byUser = filter.findViewById(R.id.group_by_user);
        assertTrue(byUser.isEnabled());
        byUser.performClick();
        apply(filter);

        waitUntil(() -> {
            // groupedRows throws checked reflection exceptions that the wait's lambda cannot
            // throw, so they are rethrown as an AssertionError that fails the test.
            try {
                return groupedRows(home).equals(List.of("user:Ada", "user:Sam"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // A range is shown as one tag holding both ends, after: and before:.
        assertEquals(List.of("after:2026-12-12 before:2026-12-13"), tags(home));
        // Sam's standard recordings of those days; the meeting of the 13th is not one.
        expand(home, "Sam");
        waitUntil(() -> {
            try {
                return groupedRows(home).equals(List.of("user:Ada", "user:Sam", "r1"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The administrator's own row holds all of their recordings of those days.
        expand(home, "Ada");
        waitUntil(() -> {
            try {
                return groupedRows(home).equals(List.of("user:Ada", "r2", "user:Sam", "r1"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Expanding Sam fetches through the per-user endpoint, with the tag's text URL-encoded
        // into query: ":" becomes %3A and the space becomes "+".
        assertTrue(server.requests().toString(), server.requests().stream().anyMatch(call ->
                call.startsWith("GET /usa/accounts/a1/users/u2/recordings?") && call.contains("type=audio")
                        && call.contains("query=after%3A2026-12-12+before%3A2026-12-13")));
    }

    @Test
    public void aSingleDayIsFilteredOnItsOwnUntilItsTagIsClosed() throws Exception {
        HomeActivity home = loggedIn("user@example.com", "user-pass");
        showsRows(home, "r5", "r4", "r3", "r2", "r1");

        Dialog filter = openFilter(home);
        // A standard user cannot group by user.
        assertFalse(((ToggleButton) filter.findViewById(R.id.group_by_user)).isEnabled());
        pickDate(filter, R.id.from_date, 2026, 12, 12);
        pickDate(filter, R.id.to_date, 2026, 12, 12);
        apply(filter);
        showsRows(home, "r2", "r1");
        // When from and to are the same day, the tag reads on: instead of after:/before:.
        assertEquals(List.of("on:2026-12-12"), tags(home));

        closeTag(home, 0);
        showsRows(home, "r5", "r4", "r3", "r2", "r1");
        assertEquals(List.of(), tags(home));
        // The closed filter's days are not offered again.
        filter = openFilter(home);
        // Reopening the dialog after the tag is closed shows an empty from date.
        assertEquals("", ((TextView) filter.findViewById(R.id.from_date)).getText().toString());
    }

    @Test
    public void aRangeThatEndsBeforeItStartsIsRefused() throws Exception {
        HomeActivity home = loggedIn("user@example.com", "user-pass");
        showsRows(home, "r5", "r4", "r3", "r2", "r1");

        Dialog filter = openFilter(home);
        pickDate(filter, R.id.from_date, 2026, 12, 13);
        pickDate(filter, R.id.to_date, 2026, 12, 12);
        apply(filter);
        // A from date later than the to date brings up the range error alert, and apply does
        // nothing else.
        answerAlert(text(R.string.date_and_range_error));
        assertTrue(filter.isShowing());
        assertEquals(List.of("r5", "r4", "r3", "r2", "r1"), recordingRows(home));
        // No request with a query was ever sent, so the refused range never reached the server.
        assertTrue(server.requests().stream().noneMatch(call -> call.contains("query=")));
    }
}
