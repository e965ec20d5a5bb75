/*
 * Drives the search screen of the recordings list end to end through the home activity and the
 * fake server from the base class. The private helpers open the search box, type a key at a time,
 * press the keyboard's search action and read the suggestion list back as plain strings. The tests
 * then check the suggestion rows, the results and tag shown after a search, the recent query
 * offered on the next search, the delay before a lookup for longer text, and the refusal of a
 * blank query. Each test logs in first and waits for the five starting rows r5 to r1.
 */
package net.pritator.playbacks.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.ui.HomeActivity;
import net.pritator.playbacks.common.ui.adapter.RecyclerViewAdapter;
import net.pritator.playbacks.common.view.ViewType;
import net.pritator.playbacks.player.dto.PlaybackItem;
import net.pritator.playbacks.player.ui.RecordingsFragment;
import net.pritator.playbacks.search.ui.SearchFragment;

import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;

/** Searching the recordings, with suggestions, recent queries and results as tags. */
public class SearchTest extends RecordingsScreenTestBase {

    /**
     * Waits until the search fragment is the one shown before looking up the box, since the edit
     * view only exists once that fragment is in place.
     */
    private EditText openSearch(HomeActivity home) throws InterruptedException {
        click(home, R.id.search_icn);
        waitUntil(() -> shown(home) instanceof SearchFragment);
        return home.findViewById(R.id.search_edit_view);
    }

    /** Types the text into the search box, a key at a time. */
    private void type(EditText box, String text) {
        // Appends one character at a time and settles after each, so every keystroke reaches the
        // text watchers as its own change.
        for (char c : text.toCharArray()) {
            box.append(String.valueOf(c));
            settle();
        }
    }

    /** Types the text into a newly opened search box and searches it. */
    private EditText search(HomeActivity home, String text) throws InterruptedException {
        EditText box = openSearch(home);
        type(box, text);
        // Fires the keyboard's search action directly on the box, as a user pressing search on the
        // soft keyboard would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        return box;
    }

    /** The search suggestions: a recording as its id, a recent query as "query:" and its text, the last row as "all". */
    private List<String> suggestions(HomeActivity home) {
        List<String> shown = new ArrayList<>();
        RecyclerView list = home.findViewById(R.id.suggestion_view);
        // A missing, adapter-less or hidden suggestion list counts as showing nothing, so the wait
        // conditions see an empty list rather than failing on a null.
        if (list == null || list.getAdapter() == null || list.getVisibility() != View.VISIBLE) {
            return shown;
        }
        for (Object row : ((RecyclerViewAdapter<?>) list.getAdapter()).getItems()) {
            PlaybackItem item = (PlaybackItem) row;
            // Each row maps to a single string by view type, so a list such as r5, r3, r1,
            // query:Sam, all can be compared with one equals.
            shown.add(item.viewType == ViewType.QUERY ? "query:" + item.query
                    : item.viewType == ViewType.VIEW_ALL ? "all" : item.playbackId);
        }
        return shown;
    }

    private long suggestionCalls() {
        // Suggestion lookups are told apart from other calls by the recordings path of account a1
        // together with the count=5 parameter.
        return server.requests().stream().filter(call -> call.startsWith("GET /usa/accounts/a1/recordings?") && call.contains("count=5")).count();
    }

    @Test
    public void aSearchShowsSuggestionsThenItsResultsAsATagAndIsOfferedAgain() throws Exception {
        HomeActivity home = loggedIn("user@example.com", "user-pass");
        showsRows(home, "r5", "r4", "r3", "r2", "r1");

        EditText box = openSearch(home);
        type(box, "Sam");
        // "Sam" matches r5, r3 and r1, and the suggestions end with the row that offers all
        // results.
        waitUntil(() -> suggestions(home).equals(List.of("r5", "r3", "r1", "all")));
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        waitUntil(() -> shown(home) instanceof RecordingsFragment);
        showsRows(home, "r5", "r3", "r1");
        assertEquals(List.of("Sam"), tags(home));

        // Closing the tag ends the search.
        closeTag(home, 0);
        showsRows(home, "r5", "r4", "r3", "r2", "r1");

        // The next search finds the query again, and a tap on it searches it.
        box = openSearch(home);
        type(box, "Sam");
        // The finished search now also appears as a recent query, placed after the matching
        // recordings and before the last row.
        waitUntil(() -> suggestions(home).equals(List.of("r5", "r3", "r1", "query:Sam", "all")));
        RecyclerView list = home.findViewById(R.id.suggestion_view);
        // Position 3 is the query:Sam row in r5, r3, r1, query:Sam, all; clicking its view holder
        // searches that query.
        assertTrue(list.findViewHolderForAdapterPosition(3).itemView.performClick());
        settle();
        waitUntil(() -> shown(home) instanceof RecordingsFragment);
        showsRows(home, "r5", "r3", "r1");
    }

    @Test
    public void aSearchForADayThatIsNoDateStaysATagBehindATabsLabel() throws Exception {
        HomeActivity home = loggedIn("user@example.com", "user-pass");
        showsRows(home, "r5", "r4", "r3", "r2", "r1");

        // "on:monday" takes the form of a day filter, but the day is not a date.
        search(home, "on:monday");
        waitUntil(() -> shown(home) instanceof RecordingsFragment);
        click(home, R.id.playback_radio_btn);
        // After switching to the playbacks tab, the tab's label comes first in the tags and the
        // query is kept as its own tag.
        assertEquals(List.of(text(R.string.playbacks_text), "on:monday"), tags(home));
    }

    @Test
    public void suggestionsForALongerTextWaitForThreeQuietSeconds() throws Exception {
        HomeActivity home = loggedIn("user@example.com", "user-pass");
        showsRows(home, "r5", "r4", "r3", "r2", "r1");

        EditText box = openSearch(home);
        // Three letters are looked up at once.
        type(box, "Wee");
        waitUntil(() -> suggestions(home).equals(List.of("r3", "all")));
        assertEquals(1, suggestionCalls());
        type(box, "kly");
        // Five more letters make "Weekly". After 2500 ms of quiet, still under three seconds, no
        // second lookup has gone out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(1, suggestionCalls());
        // Only once the three quiet seconds have passed does the second lookup follow, and it
        // carries the whole text.
        waitUntil(() -> suggestionCalls() == 2);
        assertTrue(server.requests().stream().anyMatch(call -> call.contains("query=Weekly")));
        waitUntil(() -> suggestions(home).equals(List.of("r3", "all")));
    }

    @Test
    public void anEmptySearchIsRefused() throws Exception {
        HomeActivity home = loggedIn("user@example.com", "user-pass");
        showsRows(home, "r5", "r4", "r3", "r2", "r1");

        EditText box = search(home, "  ");
        // Two spaces count as empty: the box shows the error and the search fragment stays on
        // screen.
        assertEquals(text(R.string.empty_search_error), String.valueOf(box.getError()));
        assertTrue(shown(home) instanceof SearchFragment);
    }
}
