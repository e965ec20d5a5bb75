package net.pritator.playbacks.player.presenter;

import android.content.Context;

import java.util.List;

import net.pritator.playbacks.common.presenter.BasePresenter;
import net.pritator.playbacks.player.ui.PlaybackDetailView;

/**
 * Contract for the single-playback detail screen: comments, tags, transcriptions, sentiment,
 * sharing, recording and waveform URLs.
 */
public interface PlaybackDetailPresenter extends BasePresenter {

    void setView(PlaybackDetailView playbackDetailView);

    void getComments(Context mContext, String accessToken, String playbackId, boolean isLoadMore, int pageIndex);

    void addComment(Context mContext, String accessToken, String recordingId, String description, String createdBy,
                    boolean showProgressBar);

    void editComment(Context mContext, String accessToken, String recordingId, int commentId, String description);

    void deleteComment(Context mContext, String accessToken, int commentId, String recordingId,
                       boolean showProgressBar, String editTransId);

    /**
     * The playback id is an int here but a String in most other methods; getWaveformData takes a
     * long.
     */
    void deletePlayback(Context mContext, int playbackId, String accessToken, String editTransId,
                        boolean showProgressBar);

    void getTranscriptions(Context mContext, String accessToken, String playbackId, boolean isLoadMore);

    void getSentiment(Context mContext, String accessToken, String recordingId, boolean isLoadMore);

    void getShareUrl(Context mContext, String accessToken, String playbackId, boolean isLoadMore);

    void getRecordingUrlSecondTime(Context mContext, String accessToken, String recordingId, boolean isLoadMore);

    void getRecordingUrltoCheckEnf(Context mContext, String accessToken, String recordingId, boolean isLoadMore,
                                   boolean isAddSliderMarkers);

    /**
     * Returns a list, so callers should use the returned value.
     */
    List<String> removeDuplicateTag(List<String> tagList);

    void addTags(Context mContext, String accessToken, List<String> tagsList, String playbackId, boolean showProgressBar);

    void deleteTags(Context mContext, String accessToken, List<String> tagsList, List<String> tagsNameList,
                    String playbackId, boolean showProgressBar);

    /**
     * Deletes one set of tags and adds another in a single call.
     */
    void deleteAndAddTag(Context mContext, String accessToken, List<String> tagsListToDelete,
                         List<String> tagsListToAdd, String playbackId, boolean showProgressBar);

    List<String> filterTag(List<String> tagList);

    void getRecordingUrl(Context mContext, String accessToken, String recordingId, boolean isLoadMore, boolean isForDownloadAudio);

    void getWaveformUrl(Context mContext, String accessToken, String recordingId, boolean isLoadMore);

    /**
     * Waveform data is a list of 16-bit samples, the same type that DatParser.getWaveformList
     * returns.
     */
    void setWaveformData(List<Short> waveformData);

    List<Short> getWaveformData(long playbackId);

    boolean isDataProcessed();

    boolean isTagLengthMore();
}
