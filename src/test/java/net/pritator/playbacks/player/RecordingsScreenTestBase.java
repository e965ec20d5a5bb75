package net.pritator.playbacks.player;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import net.pritator.playbacks.AppTestBase;
import net.pritator.playbacks.R;
import net.pritator.playbacks.common.ui.HomeActivity;
import net.pritator.playbacks.common.ui.adapter.RecyclerViewAdapter;
import net.pritator.playbacks.login.ui.LoginActivity;
import net.pritator.playbacks.player.dto.PlaybackItem;
import net.pritator.playbacks.player.ui.RecordingsFragment;

import org.junit.Before;

/** Steps on the recordings screen shared by its tests: its rows, and a finger on a row. */
abstract class RecordingsScreenTestBase extends AppTestBase {
    /**
     * The search and filter tags of the recordings screen live in static fields, which outlive a
     * test under Robolectric: each test starts without tags, as a new process would.
     */
    @Before
    public void clearTags() throws Exception {
        for (Field field : RecordingsFragment.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                if (List.class.isAssignableFrom(field.getType())) {
                    ((List<?>) field.get(null)).clear();
                } else if (field.getType() == String.class) {
                    field.set(null, null);
                }
            }
        }
    }
    protected HomeActivity loggedIn(String user, String password) throws InterruptedException {
        LoginActivity login = follow(launch(), LoginActivity.class);
        logIn(login, user, password);
        return toRecordings(login);
    }



    protected void showsRows(HomeActivity home, String... ids) throws InterruptedException {
        waitUntil(() -> recordingRows(home).equals(List.of(ids)));
    }

    /** The view of the list row that shows the item. */
    protected View row(HomeActivity home, int listId, String id) {
        RecyclerView list = home.findViewById(listId);
        List<?> items = ((RecyclerViewAdapter<?>) list.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (id.equals(((PlaybackItem) items.get(i)).playbackId)) {
                list.scrollToPosition(i);
                settle();
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                assertTrue("row " + id + " not laid out", holder != null);
                return holder.itemView;
            }
        }
        throw new AssertionError("no row " + id);
    }

    /** A finger drags the row sideways by dx pixels (negative: to the left) and lifts. */
    protected void swipe(View row, float dx) {
        float x = row.getWidth() / 2f;
        float y = row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            row.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 30, MotionEvent.ACTION_MOVE, x + dx * step / 10, y, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(down, down + 330, MotionEvent.ACTION_UP, x + dx, y, 0));
        settle();
        settle();
        settle();
    }

    /** Taps a view of the row, which must be on screen. */
    protected void tap(View row, int id) {
        View view = row.findViewById(id);
        assertTrue(view.getVisibility() == View.VISIBLE && view.performClick());
        settle();
    }

    /** The texts of the tags above the list. */
    protected List<String> tags(HomeActivity home) {
        List<String> texts = new ArrayList<>();
        ViewGroup root = home.findViewById(R.id.root_layout);
        for (int i = 0; root != null && root.isShown() && i < root.getChildCount(); i++) {
            texts.add(((TextView) root.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /** A finger on the close mark at the right end of the tag. */
    protected void closeTag(HomeActivity home, int index) {
        TextView tag = (TextView) ((ViewGroup) home.findViewById(R.id.root_layout)).getChildAt(index);
        long now = SystemClock.uptimeMillis();
        tag.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, tag.getRight() - 2, tag.getHeight() / 2f, 0));
        settle();
    }
}
