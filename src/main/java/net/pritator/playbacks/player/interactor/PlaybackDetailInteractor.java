/*
 * Declares the network calls behind a playback's detail view: fetching the detail, waveform,
 * comments, share detail, transcription and sentiment, and adding, editing or deleting comments
 * and tags. Every method returns nothing and works asynchronously. Its outcome arrives later
 * through the APIResponseListener, which is typed to the response class that call yields. Each
 * method takes a Context, the full request URL and a tag that labels the request. The methods that
 * send content also take the request body as one string.
 */
package net.pritator.playbacks.player.interactor;

import android.content.Context;

import net.pritator.playbacks.common.dto.BaseDTO;
import net.pritator.playbacks.common.net.APIResponseListener;
import net.pritator.playbacks.player.dto.CommentItem;
import net.pritator.playbacks.player.dto.CommentsDTO;
import net.pritator.playbacks.player.dto.PlaybackDetailDTO;
import net.pritator.playbacks.player.dto.SentimentDTO;
import net.pritator.playbacks.player.dto.ShareDetailDTO;
import net.pritator.playbacks.player.dto.TagDTO;
import net.pritator.playbacks.player.dto.TranscriptionDTO;
import net.pritator.playbacks.player.dto.WaveformDTO;

public interface PlaybackDetailInteractor {
    void getPlaybackDetail(final Context context, String strUrl, final APIResponseListener<PlaybackDetailDTO> listener, String tag);
    void getWaveformUrl(final Context context, String strUrl, final APIResponseListener<WaveformDTO> listener, String tag);
    void getComments(final Context context, String strUrl, final APIResponseListener<CommentsDTO> listener, String tag);
    /**
     * The caller supplies the complete request body as a single string.
     */
    void addComment(final Context context, String strUrl, String strBody, final APIResponseListener<CommentItem> listener, String tag);
    void editComment(final Context context, String strUrl, String strBody, final APIResponseListener<CommentItem> listener, String tag);
    void deleteComment(final Context context, String strUrl, final APIResponseListener<BaseDTO> listener, String tag);
    void getShareDetail(final Context context, String strUrl, final APIResponseListener<ShareDetailDTO> listener, String tag);
    void addTags(final Context context, String strUrl, String strBody, final APIResponseListener<TagDTO> listener, String tag);
    void deleteTags(final Context context, String strUrl, String strBody, final APIResponseListener<TagDTO> listener, String tag);
    void getTranscription(final Context context, String strUrl, final APIResponseListener<TranscriptionDTO> listener, String tag);
    void getSentiment(final Context context, String strUrl, final APIResponseListener<SentimentDTO> listener, String tag);
}
