/*
 * Opens the player screen for two recordings and checks which analysis panel each one shows.
 * Recording r3 has sentiment data, so its overall label and each sentence with its own sentiment
 * in brackets appear. Recording r1 has none, so the transcription panel appears with the
 * no-transcription text and the sentiment panel stays gone.
 */
package net.pritator.playbacks.player;

import static org.junit.Assert.assertEquals;

import android.view.View;

import net.pritator.playbacks.R;
import net.pritator.playbacks.player.ui.PlaybackDetailFragment;

import org.junit.Test;

/** The player screen shows a recording's sentiment and transcription where it has them. */
public class TranscriptionTest extends PlayerTestBase {

    @Test
    public void aTranscribedMeetingShowsItsSentimentByOverallScoreAndSentence() throws Exception {
        PlaybackDetailFragment detail = open("user@example.com", "user-pass", "r3");
        View screen = detail.getView();
        // The sentiment panel only becomes visible once its data has arrived, so the text checks
        // wait for it.
        waitUntil(() -> screen.findViewById(R.id.detail_sentiment_container).getVisibility() == View.VISIBLE);
        assertEquals("Overall: positive", textOf(screen, R.id.detail_sentiment_overall));
        // Sentences are joined by a blank line, and each one ends with its sentiment in
        // parentheses.
        assertEquals("Welcome to the weekly review. (neutral)\n\nSales went well this week. (positive)",
                textOf(screen, R.id.detail_sentiment_sentences));
    }

    @Test
    public void aRecordingWithoutSentimentShowsItsTranscriptionOrThatItHasNone() throws Exception {
        PlaybackDetailFragment detail = open("user@example.com", "user-pass", "r1");
        View screen = detail.getView();
        waitUntil(() -> screen.findViewById(R.id.detail_transcription_container).getVisibility() == View.VISIBLE);
        // The transcription panel appears even though there is no transcription, and it shows the
        // string that says so.
        assertEquals(text(R.string.player_no_transcription), textOf(screen, R.id.detail_transcription_text));
        assertEquals(View.GONE, screen.findViewById(R.id.detail_sentiment_container).getVisibility());
    }
}
