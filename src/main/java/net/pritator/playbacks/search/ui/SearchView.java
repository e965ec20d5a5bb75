package net.pritator.playbacks.search.ui;

import java.util.List;

import net.pritator.playbacks.player.dto.PlaybackItem;

/**
 * SearchFragment implements this. The presenter reports suggestions, search results and keep or
 * delete outcomes through it.
 */
public interface SearchView {
    /**
     * Updating the suggestion list view.
     *
     * @param data list of items to display
     * @param status query status
     */
    void notifySuggestionListView(List<PlaybackItem> data, String status);

    /**
     * Updating the suggestion view with local search queries.
     *
     * @param data list containing search queries
     * @param query current query
     */
    void notifyLocalQueries(List<PlaybackItem> data, String query);

    /**
     * Show empty search error.
     */
    void setEmptyError();

    /**
     * Loads the search results page.
     *
     * @param query search query
     */
    void showSearchResultsPage(String query);

    void onKeptSuccess(PlaybackItem item, int position);

    /**
     * position indexes the item whose keep failed. The view removes that row.
     */
    void onKeepFailure(int position);

    void onDeleteFailure();

    void hideCentralProgressBar();
}
