/*
 * Declares the playback detail presenter's operations: comments, tags, transcriptions, sentiment,
 * share and recording or waveform URLs, playback deletion and waveform data. Most take a Context,
 * a playback id, a tag string and an isPlayback flag, and return void. The tag-list helpers and
 * the waveform and flag accessors return their values directly.
 */
package net.pritator.playbacks.player.presenter;

import android.content.Context;

import java.util.List;

import net.pritator.playbacks.common.presenter.BasePresenter;
import net.pritator.playbacks.player.ui.PlaybackDetailView;

public interface PlaybackDetailPresenter extends BasePresenter {

    void setView(PlaybackDetailView playbackDetailView);

    /**
     * pageNo is an int here, while the list presenter passes its paging values as strings.
     */
    void getComments(Context mContext, String playbackId, String tag, boolean isPlayback, int pageNo);

    void addComment(Context mContext, String playbackId, String comment, String time, String tag,
                    boolean isPlayback);

    void editComment(Context mContext, String commentId, String comment, int position, String tag);

    void deleteComment(Context mContext, String commentId, int position, String tag,
                       boolean isPlayback, String playbackId);

    /**
     * The int is the playback's list position, not its id; the playback id is a String, as in the
     * other methods.
     */
    void deletePlayback(Context mContext, int position, String playbackId, String tag,
                        boolean isPlayback);

    void getTranscriptions(Context mContext, String playbackId, String tag, boolean isPlayback);

    void getSentiment(Context mContext, String playbackId, String tag, boolean isPlayback);

    void getShareUrl(Context mContext, String playbackId, String tag, boolean isPlayback);

    /**
     * getRecordingUrlSecondTime, getRecordingUrltoCheckEnf and getRecordingUrl share the same
     * leading arguments. Only the last two add an isAppStart flag.
     */
    void getRecordingUrlSecondTime(Context mContext, String playbackId, String tag, boolean isPlayback);

    void getRecordingUrltoCheckEnf(Context mContext, String playbackId, String tag, boolean isPlayback,
                                   boolean isAppStart);

    /**
     * Takes a tag list and returns a list of tags instead of reporting through a callback, as
     * filterTag does.
     */
    List<String> removeDuplicateTag(List<String> tagList);

    void addTags(Context mContext, String playbackId, List<String> tagsList, String tag, boolean isPlayback);

    /**
     * Takes both the full tag list and a filtered list, unlike addTags, which takes one list.
     */
    void deleteTags(Context mContext, String playbackId, List<String> tagsList, List<String> filteredTag,
                    String tag, boolean isPlayback);

    /**
     * Carries the tags to remove and the tags to add in one call, in that order.
     */
    void deleteAndAddTag(Context mContext, String playbackId, List<String> tagsListToDelete,
                         List<String> tagsListToAdd, String tag, boolean isPlayback);

    List<String> filterTag(List<String> tagList);

    void getRecordingUrl(Context mContext, String playbackId, String tag, boolean isPlayback, boolean isAppStart);

    void getWaveformUrl(Context mContext, String playbackId, String tag, boolean isPlayback);

    /**
     * Takes List<Short>, the same element type that DatParser's waveform list holds.
     */
    void setWaveformData(List<Short> waveformData);

    /**
     * The long duration is the only input, and the waveform values come back as the return value.
     */
    List<Short> getWaveformData(long duration);

    boolean isDataProcessed();

    boolean isTagLengthMore();
}
