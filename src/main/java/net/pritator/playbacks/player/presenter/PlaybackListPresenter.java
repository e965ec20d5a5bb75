/*
 * Declares the operations of the playback list presenter: fetching playback, user, recording,
 * text, video and meeting lists, deleting and keeping playbacks, pull-down refresh, and account
 * settings. Every method takes a Context and a tag string and returns void. Paging uses page and
 * beforeId strings, except getPullDownPlaybackList, which takes lastFromServer instead.
 */
package net.pritator.playbacks.player.presenter;

import android.content.Context;

import net.pritator.playbacks.common.presenter.BasePresenter;
import net.pritator.playbacks.player.ui.PlaybackListView;

public interface PlaybackListPresenter extends BasePresenter {

    /**
     * Takes the list view the presenter works against.
     */
    void setView(PlaybackListView view);

    /**
     * Paging values are passed as strings, not numbers.
     */
    void getPlaybackList(Context mContext, String page, String beforeId, String filter, String searchQuery, String tag, String group);

    /**
     * Unlike the detail presenter, deletion here also takes an expiryType.
     */
    void deletePlayback(Context mContext, int position, String playbackId, String expiryType, String tag, boolean isPlayback);

    /**
     * Takes a list position and a playback id like deletePlayback, but has no expiryType and no
     * isPlayback flag.
     */
    void keepPlayback(Context mContext, int position, String playbackId, String tag);

    void getPullDownPlaybackList(Context mContext, String lastFromServer, String filter,
                                 String searchQuery, String tag);

    /**
     * Takes a filter but no beforeId or searchQuery, unlike the other paged lists.
     */
    void getUserList(Context mContext, String page, String filter,
                     String tag, String group);

    void getRecordingList(Context mContext, String page, String beforeId,
                          String searchQuery, String tag, String group);

    /**
     * filter comes before searchQuery here, as in getPlaybackList, while getRecordingList and the
     * other recording lists take no filter; match arguments by position.
     */
    void getAllRecordings(Context mContext, String page, String beforeId,
                          String filter, String searchQuery, String tag, String group);

    /**
     * Takes only the Context and the tag.
     */
    void getAccountSettings(Context mContext, String tag);

    /**
     * userId comes before page here and in getRecordingListForUser. These two methods name their
     * last argument grouping, where the others call it group.
     */
    void getAllRecordingListForUser(Context mContext, String userId, String page, String beforeId, String searchQuery, String tag, String grouping);

    void getTextRecordingsList(Context mContext, String page, String beforeId, String searchQuery, String tag, String group);

    void getVideosList(Context mContext, String page, String beforeId, String searchQuery, String tag, String group);

    void getMeetingRecordingList(Context mContext, String page, String beforeId, String searchQuery, String tag, String group);

    void getRecordingListForUser(Context mContext, String userId, String page, String beforeId, String searchQuery, String tag, String grouping);
}
