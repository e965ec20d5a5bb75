/*
 * Adds and removes tags on the player screen of recording r1 and checks the chips against the fake
 * player's stored tags after each step. Chips are read from the detail screen's tag container. One
 * is removed by clicking its view and confirming the alert whose message is built from the tag's
 * name. The test covers trimming spaces, cutting an overlong tag to 25 characters after a warning,
 * and removing the tags one after another until none remain.
 */
package net.pritator.playbacks.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.pritator.playbacks.R;
import net.pritator.playbacks.player.ui.PlaybackDetailFragment;

import org.junit.Test;

/** Tags of a recording are added (25 characters at most) and removed on the player screen. */
public class TagsTest extends PlayerTestBase {

    private List<String> chips(View screen) {
        ViewGroup container = screen.findViewById(R.id.detail_tags_container);
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            // The two spaces and the trailing mark added to each chip's text are stripped, so only
            // the tag name is compared.
            tags.add(((android.widget.TextView) container.getChildAt(i)).getText().toString().replace("  \u2715", ""));
        }
        return tags;
    }

    private void removeChip(View screen, String tag) throws InterruptedException {
        ViewGroup container = screen.findViewById(R.id.detail_tags_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            // A chip is matched by its name followed by a space, so a tag whose name only begins
            // with the given one is not matched. Every matching chip is clicked.
            if (((android.widget.TextView) container.getChildAt(i)).getText().toString().startsWith(tag + " ")) {
                assertTrue(container.getChildAt(i).performClick());
            }
        }
        // The confirmation message is formatted with the tag name, so answerAlert can recognise
        // the right alert.
        answerAlert(getString(R.string.player_delete_tag_confirm, tag));
    }

    private String getString(int id, Object arg) {
        // Formats a string resource with one argument using the application's resources, in the
        // app's current locale.
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id, arg);
    }

    @Test
    public void tagsAreAddedCutTo25CharactersAndRemoved() throws Exception {
        PlaybackDetailFragment detail = open("user@example.com", "user-pass", "r1");
        View screen = detail.getView();
        // The detail has come and shown its tags: the waveform is asked for after it.
        waitUntil(() -> server.requests().contains("GET /usa/recordings/r1/waveform"));

        // The spaces around " pricing " are trimmed, and the chip and stored tag read "pricing".
        type(screen, R.id.detail_tag_input, " pricing ");
        tap(screen, R.id.detail_add_tag_btn);
        waitUntil(() -> chips(screen).equals(List.of("pricing")));
        assertEquals(List.of("pricing"), player().tags("r1"));

        // This text has 27 characters. After the length warning it is cut to its first 25,
        // "quarterly-review-follow-u".
        type(screen, R.id.detail_tag_input, "quarterly-review-follow-ups");
        tap(screen, R.id.detail_add_tag_btn);
        answerAlert(text(R.string.player_tag_length_msg));
        waitUntil(() -> chips(screen).equals(List.of("pricing", "quarterly-review-follow-u")));
        assertEquals(List.of("pricing", "quarterly-review-follow-u"), player().tags("r1"));

        // Removing a tag sends its name in the body of the DELETE, then adds the rest again.
        removeChip(screen, "pricing");
        waitUntil(() -> chips(screen).equals(List.of("quarterly-review-follow-u")));
        assertEquals(List.of("quarterly-review-follow-u"), player().tags("r1"));

        removeChip(screen, "quarterly-review-follow-u");
        waitUntil(() -> chips(screen).isEmpty());
        assertTrue(player().tags("r1").isEmpty());
    }
}
