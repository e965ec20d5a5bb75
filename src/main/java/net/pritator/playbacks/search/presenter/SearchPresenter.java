package net.pritator.playbacks.search.presenter;

import android.content.Context;

import net.pritator.playbacks.common.presenter.BasePresenter;
import net.pritator.playbacks.search.ui.SearchView;

/**
 * Presenter contract for the search screen. Results and errors are delivered through the
 * SearchView given to setView, so setView must be called before the other methods. Requests carry
 * a requestTag so they can be cancelled together. Network-backed calls show a no-network alert and
 * do nothing else when offline.
 */
public interface SearchPresenter extends BasePresenter {

    /**
     * Set the view for the Search presenter
     * @param mView The corresponding view
     */
    void setView(SearchView mView);

    /**
     * Validate a search query
     * @param text The given query
     */
    void validateSearchQuery(String text);

    /**
     * Request search suggestions for search queries for dubbed playbacks
     * @param context    The calling context
     * @param query      The query text
     * @param apiMethod  Api name
     * @param requestTag The tag for this request
     */
    void getSearchSuggestions(Context context, String query, String apiMethod, String requestTag);

    /**
     * Request recording suggestions for search queries
     * @param context    The calling context
     * @param query      The query text
     * @param requestTag The tag for this request
     */
    void getRecordingSearchSuggestions(Context context, String query, String requestTag);

    /**
     * Keep a playback
     * @param context    The calling context
     * @param position   The position of the playback in the playback list
     * @param playbackId The unique Id of the playback
     * @param requestTag The tag for this request
     */
    void keepPlayback(Context context, int position, String playbackId, String requestTag);

    /**
     * Delete a playback/recording
     * @param context     The calling context
     * @param position    The position of the playback/recording in the corresponding list
     * @param playbackId  The unique id of the playback/recording
     * @param localPath   The local path of the playback file
     * @param requestTag  The tag for this request
     * @param isPlayback  Is this a playback
     */
    void deletePlayback(Context context, int position, String playbackId, String localPath, String requestTag, boolean isPlayback);

}
