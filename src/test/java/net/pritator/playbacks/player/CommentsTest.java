/*
 * Drives one comment through its whole life on the player screen of a ten-minute recording,
 * checking each step both in the list and in the comments the stub server holds for "m1". First, a
 * blank comment is refused with no POST sent. Then a comment is added and stamped with the
 * player's current second, tapped to seek back to that second, edited through a dialog and deleted
 * from its row. The steps must run in this order because each one acts on the comment the previous
 * step left.
 */
package net.pritator.playbacks.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.pritator.playbacks.R;
import net.pritator.playbacks.player.ui.PlaybackDetailFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Comments on the player screen are added at the current position, edited and deleted. */
public class CommentsTest extends PlayerTestBase {

    /**
     * Counts only requests equal to this exact line, so it proves that the blank comment never
     * reached the server.
     */
    private long commentPosts() {
        return server.requests().stream().filter(call -> call.equals("POST /usa/recordings/m1/comments")).count();
    }

    @Test
    public void commentsAreAddedAtThePositionEditedAndDeleted() throws Exception {
        addLongRecording("m1");
        PlaybackDetailFragment detail = open("user@example.com", "user-pass", "m1");
        View screen = detail.getView();
        RecyclerView comments = screen.findViewById(R.id.detail_comments_list);
        // Playback must be past 2000 ms, so the comment's second is at least 2 and the later seek
        // moves the player back to a point it has already passed.
        waitUntil(() -> screen.findViewById(R.id.detail_no_comments).getVisibility() == View.VISIBLE
                && exoPlayer().getCurrentPosition() > 2000);

        // An empty comment is refused before anything is sent.
        type(screen, R.id.detail_comment_input, "   ");
        tap(screen, R.id.detail_add_comment_btn);
        answerAlert(text(R.string.player_empty_comment));
        assertEquals(0, commentPosts());

        type(screen, R.id.detail_comment_input, "Call back on Monday");
        // The comment is made at the second the player is at when it is sent.
        int at = (int) (exoPlayer().getCurrentPosition() / 1000);
        // The second is read just before the tap: at 2350 ms, at is 2 and the server stores "Call
        // back on Monday@2".
        tap(screen, R.id.detail_add_comment_btn);
        waitUntil(() -> comments.getChildCount() == 1);
        assertEquals(List.of("Call back on Monday@" + at), player().comments("m1"));
        // Minutes unpadded and seconds padded to two digits: at = 2 gives "0:02", and at = 75
        // would give "1:15".
        assertEquals(at / 60 + ":" + String.format("%02d", at % 60), textOf(comments.getChildAt(0), R.id.time_text));
        assertEquals("Call back on Monday", textOf(comments.getChildAt(0), R.id.comment_text));
        assertEquals("", textOf(screen, R.id.detail_comment_input));
        assertEquals(View.GONE, screen.findViewById(R.id.detail_no_comments).getVisibility());

        // Tapping the comment seeks the player to it.
        assertTrue(comments.getChildAt(0).findViewById(R.id.comment_details).performClick());
        // The player lands on the comment's whole second, at * 1000 ms, not on the finer position
        // that was read before sending.
        assertEquals(at * 1000L, exoPlayer().getCurrentPosition());
        settle();

        tap(comments.getChildAt(0), R.id.edit_link);
        // The tap on the edit link opened this dialog, so it is the latest one shown.
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText field = findEditText(edit.getWindow().getDecorView());
        field.setText("Call back on Tuesday");
        // android.R.id.button1 is the positive button of an AlertDialog; clicking it saves the
        // edited text.
        assertTrue(edit.findViewById(android.R.id.button1).performClick());
        settle();
        waitUntil(() -> "Call back on Tuesday".equals(textOf(comments.getChildAt(0), R.id.comment_text)));
        assertEquals(List.of("Call back on Tuesday@" + at), player().comments("m1"));

        // The delete button is clicked directly with no swipe, because this tap helper does not
        // check that the view is visible.
        tap(comments.getChildAt(0), R.id.swipe_delete_btn);
        waitUntil(() -> comments.getChildCount() == 0);
        assertTrue(player().comments("m1").isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.detail_no_comments).getVisibility());
    }

    /**
     * Depth-first search that returns the first EditText in pre-order, or null when the tree holds
     * none; the edit step above assumes the dialog has one.
     */
    private EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
