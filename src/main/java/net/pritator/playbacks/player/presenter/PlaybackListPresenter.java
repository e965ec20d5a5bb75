package net.pritator.playbacks.player.presenter;

import android.content.Context;

import net.pritator.playbacks.common.presenter.BasePresenter;
import net.pritator.playbacks.player.ui.PlaybackListView;

/**
 * Contract for the playback list screens: playback, recording, user, text, video and meeting
 * lists, plus delete, keep and account settings.
 */
public interface PlaybackListPresenter extends BasePresenter {

    void setView(PlaybackListView view);

    /**
     * Paging and date values are passed as strings, not numbers.
     */
    void getPlaybackList(Context mContext, String userId, String searchPreference, String fromDate, String toDate, String pageIndex, String jsonData);

    /**
     * Unlike the detail presenter, deletion here also takes an audioId.
     */
    void deletePlayback(Context mContext, int playbackId, String accessToken, String editTransId, String audioId, boolean showProgressBar);

    void keepPlayback(Context mContext, int playbackId, String accessToken, String editTransId);

    void getPullDownPlaybackList(Context mContext, String preference, String searchText,
                                 String order, String pageSize);

    void getUserList(Context mContext, String preference, String searchText,
                     String order, String pageSize);

    void getRecordingList(Context mContext, String preference, String searchText,
                          String order, String pageIndex, String pageSize);

    /**
     * pageSize comes before pageIndex here, while getRecordingList and the others take pageIndex
     * first; match arguments by position.
     */
    void getAllRecordings(Context mContext, String preference, String searchText,
                          String order, String pageSize, String pageIndex, String jsonData);

    void getAccountSettings(Context mContext, String jsonData);

    void getAllRecordingListForUser(Context mContext, String searchPreference, String preference, String filterBy, String sortBy, String pageIndex, String pageSize);

    void getTextRecordingsList(Context mContext, String preference, String searchText, String order, String pageIndex, String pageSize);

    void getVideosList(Context mContext, String preference, String searchText, String order, String pageIndex, String pageSize);

    void getMeetingRecordingList(Context mContext, String preference, String searchText, String order, String pageIndex, String pageSize);

    void getRecordingListForUser(Context mContext, String searchPreference, String preference, String searchText, String order, String pageIndex, String pageSize);
}
