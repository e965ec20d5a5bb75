/*
 * Callbacks through which the playback detail screen receives results: playback URL and MP3
 * loading with tags, waveform, transcription and sentiment data, listing, adding, editing and
 * deleting comments, tag additions, sharing, and deleting the playback. Success and failure
 * outcomes arrive through separate methods.
 */
package net.pritator.playbacks.player.ui;

import java.util.List;

import net.pritator.playbacks.player.dto.CommentItem;
import net.pritator.playbacks.player.dto.SentenceItem;
import net.pritator.playbacks.player.dto.SentimentDocument;
import net.pritator.playbacks.player.dto.TranscriptionItem;

public interface PlaybackDetailView {
    void onSuccess(String url, List<String> tags);

    void onError();

    void setTranscriptionView(List<TranscriptionItem> items);

    void setEmptyTextForTranscriptions();

    void setNoCommentsError();

    /**
     * Receives the whole sentiment document together with its per-sentence items.
     */
    void setSentimentView(SentimentDocument  document, List<SentenceItem> sentimentSentences);

    void onPlaybackDeleteSuccess(String playbackId);

    void startPlay(String playUrl, List<String> tags);

    void onSuccessPlay();

    void refreshCommentFailure();

    void onPlaybackDeleteError();

    /**
     * Passes the link to share along with a flag choosing the simple export form.
     */
    void shareUrl(String shareUrl, boolean simpleExport);

    void setNoSentimentError();

    void onSuccessMp3(String mp3, List<String> tags);

    void onWaveformError();

    void hideMainProgressBar();

    void setAddedCommentItem(List<CommentItem> list);

    void setCommentsListView(List<CommentItem> list);

    void getCommentFailure();

    void addTagItemSuccess(List<String> finalTagsList);

    void addTagItemFailure();

    void notifyDeleteAtPosition(int position);

    void notifyDeleteFailure();

    void setEditCommentFailure();

    /**
     * Carries the replacement comment and the list position it belongs at.
     */
    void setEditedCommentItem(CommentItem commentItem, int position);

    /**
     * The flag tells the screen whether the playback is missing because it was deleted.
     */
    void showPlaybackNotExist(boolean deleted);

    void enfFile();

    void setAddCommentFailure();

    void onHeldRecordingDeleted();
}
