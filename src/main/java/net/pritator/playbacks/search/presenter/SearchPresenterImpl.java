/*
 * Drives the search screen: it builds API URLs from string resources, sends suggestion, keep and
 * delete requests through PlaybackListInteractorImpl, and passes results to the SearchView given
 * by setView. Each network method first checks connectivity and, when offline, shows a no-network
 * alert instead of sending. The suggestion methods also ask StorageManager for local matches,
 * which arrive through onGetSearchQueriesSuccess, while server results replace the shared
 * pritator_recordings list. Callbacks that touch the view return early when it is null, and each
 * request carries requestTag so that cancelRequest can drop it.
 */
package net.pritator.playbacks.search.presenter;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.dto.BaseDTO;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.io.StorageManager;
import net.pritator.playbacks.common.net.APIResponseListener;
import net.pritator.playbacks.common.util.CommonUtil;
import net.pritator.playbacks.common.util.DialogUtil;
import net.pritator.playbacks.common.util.NetworkUtil;
import net.pritator.playbacks.common.util.SortUtil;
import net.pritator.playbacks.common.util.StringUtil;
import net.pritator.playbacks.common.util.VolleyUtil;
import net.pritator.playbacks.player.dto.PlaybackDTO;
import net.pritator.playbacks.player.dto.PlaybackItem;
import net.pritator.playbacks.player.dto.RecordingDTO;
import net.pritator.playbacks.player.interactor.PlaybackListInteractorImpl;
import net.pritator.playbacks.search.ui.SearchView;
import net.pritator.playbacks.common.util.Constants;

public class SearchPresenterImpl implements SearchPresenter, StorageManager.GetSearchQueries, StorageManager.PlaybackDbRequestListener {

    /**
     * Holds the latest server suggestions; both suggestion methods clear and refill it, and the
     * recording path passes it, or its first five items, to the view.
     */
    private final List<PlaybackItem> pritator_recordings = new ArrayList<>();
    private SearchView mView;

    @Inject
    SearchPresenterImpl() {
    }


    @Override
    public void getSearchSuggestions(Context context, String query, String apiMethod, String requestTag) {

        if (!NetworkUtil.isAvailable(context)) {
            DialogUtil.showNoNetworkAlert(context);
            return;
        }

        // Local matches are requested before the server URL is built; they come back separately
        // through onGetSearchQueriesSuccess.
        StorageManager.getInstance(context).getSearchQueries(query, this);

        String url = CommonUtil.getFinalUrl(context.getString(R.string.all_recordings_url), context);
        // The @userId placeholder is filled in only when both the URL and the user ID are
        // non-null; otherwise the URL keeps the placeholder.
        if (null != url && PreferenceManager.getInstance(context).getUserID() != null) {
            url = url.replace("@userId", PreferenceManager.getInstance(context).getUserID());
        }
        Map<String,String> params = new HashMap<>();
        // Every Java platform must support UTF-8, so this catch is not expected to run; if it did,
        // params would have no query entry.
        try {
            params.put("query", URLEncoder.encode(query,"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("count",String.valueOf(5));
        url += StringUtil.getEncodedParams(params);
        new PlaybackListInteractorImpl().downloadPlaybackList(context, url, new APIResponseListener<PlaybackDTO>() {
            @Override
            public void onSuccessResponse(PlaybackDTO response) {
                if (mView == null) return;
                if (null == response) return;
                pritator_recordings.clear();
                // A PLAYBACK_NOT_FOUND code leaves the list empty after the clear; any other code
                // copies playbackList in at the front.
                if (null != response && response.code != Constants.ErrorResponseCodes.PLAYBACK_NOT_FOUND) {
                    pritator_recordings.addAll(0, response.playbackList);
                }
            }

            @Override
            public void onResponseFailure(String error) {
            }
        }, requestTag);

    }

    @Override
    public void getRecordingSearchSuggestions(Context context, String query, String requestTag) {

        if (!NetworkUtil.isAvailable(context)) {
            DialogUtil.showNoNetworkAlert(context);
            return;
        }

        StorageManager.getInstance(context).getSearchQueries(query, this);

        String recordingListUrl = CommonUtil.getFinalUrl(context.getString(R.string.all_recordings_url), context);
        // Fills @accountId here, while getSearchSuggestions fills @userId in the URL built from
        // the same string resource.
        if (null != recordingListUrl && PreferenceManager.getInstance(context).getAccountId() != null) {
            recordingListUrl = recordingListUrl.replace("@accountId", PreferenceManager.getInstance(context).getAccountId());
        }
        Map<String,String> params = new HashMap<>();
        try {
            params.put("query",URLEncoder.encode(query,"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("count",String.valueOf(5));
        recordingListUrl = recordingListUrl + StringUtil.getEncodedParameters(params);

        new PlaybackListInteractorImpl().downloadRecordingList(context, recordingListUrl, new APIResponseListener<RecordingDTO>() {
            @Override
            public void onSuccessResponse(RecordingDTO response) {
                if (mView == null) return;
                if (null == response) return;
                pritator_recordings.clear();
                // Results are sorted in reverse SortUtil order and capped at 5. subList is a view
                // backed by pritator_recordings, so the view must copy it if it keeps it past the
                // next clear.
                if (null != response && !"404".equals(String.valueOf(response.code))) {
                    // The code is compared as a string, so a 404 of any numeric type skips this
                    // block, leaving the list empty and the view not called.
                    pritator_recordings.addAll(0, response.recordingList);
                    Comparator sorter = Collections.reverseOrder(new SortUtil());
                    Collections.sort(pritator_recordings, sorter);
                    if(pritator_recordings.size()>5)
                    mView.notifySuggestionListView(pritator_recordings.subList(0,5),query);
                    else mView.notifySuggestionListView(pritator_recordings,query);
                }
            }

            @Override
            public void onResponseFailure(String error) {
            }
        }, requestTag);

    }

    @Override
    public void setView(SearchView mView) {
        this.mView = mView;
    }

    @Override
    public void validateSearchQuery(String query) {
        // query must be non-null because it is trimmed before the check; an all-space string such
        // as "   " counts as empty.
        if (TextUtils.isEmpty(query.trim())) {
            mView.setEmptyError();
        } else {
            mView.showSearchResultsPage(query);
        }
    }

    @Override
    public void keepPlayback(Context context, int position, String playbackId, String requestTag) {
        // When offline, this method also hides the central progress bar before returning.
        if (!NetworkUtil.isAvailable(context)) {
            DialogUtil.showNoNetworkAlert(context);
            mView.hideCentralProgressBar();
            return;
        }

        String keepPlaybackUrl = CommonUtil.getFinalUrl(context.getString(R.string.keep_url), context);
        keepPlaybackUrl = keepPlaybackUrl.replace("@playbackId", playbackId);


        new PlaybackListInteractorImpl().keepPlayback(context, keepPlaybackUrl, new APIResponseListener<PlaybackItem>() {
            @Override
            public void onSuccessResponse(PlaybackItem response) {

                if (null == mView) return;
                // A PLAYBACK_NOT_FOUND reply removes the item from local storage and reports a
                // keep failure at that position; any other non-null reply is passed to the view as
                // kept.
                if (null != response && response.code == Constants.ErrorResponseCodes.PLAYBACK_NOT_FOUND) {

                    mView.hideCentralProgressBar();

                    StorageManager.getInstance(context).removeFromPlaybacks(playbackId, SearchPresenterImpl.this, position);

                    mView.onKeepFailure(position);

                } else if (null != response) {

                    mView.onKeptSuccess(response, position);
                }
            }

            @Override
            public void onResponseFailure(String error) {
                if (null == mView) return;
                mView.hideCentralProgressBar();
            }
        }, requestTag);
    }

    @Override
    public void deletePlayback(Context context, int position, String playbackId, String localPath, String requestTag, boolean isPlayback) {
        if (!NetworkUtil.isAvailable(context)) {
            DialogUtil.showNoNetworkAlert(context);
            return;
        }

        // Playbacks and recordings use different delete endpoints, but both URLs take the id
        // through the @playbackId placeholder.
        String deletePlaybackUrl = isPlayback ? CommonUtil.getFinalUrl(context.getString(R.string.delete_playback_url), context)
                : CommonUtil.getFinalUrl(context.getString(R.string.delete_recording_url), context);
        deletePlaybackUrl = deletePlaybackUrl.replace("@playbackId", playbackId);

        new PlaybackListInteractorImpl().deletePlayback(context, deletePlaybackUrl, new APIResponseListener<BaseDTO>() {
            @Override
            public void onSuccessResponse(BaseDTO response) {

                if (null == mView) return;
                // On success, the item is removed from local storage with this presenter as the
                // listener; its listener callbacks in this class are empty.
                StorageManager.getInstance(context).removeFromPlaybacks(playbackId, SearchPresenterImpl.this, position);
            }

            @Override
            public void onResponseFailure(String error) {
                if (null == mView) return;
                mView.hideCentralProgressBar();
                mView.onDeleteFailure();
            }
        }, requestTag);
    }

    @Override
    public void cancelRequest(Context context, String requestTag) {
        // Cancels by the same tag that the other methods pass to the interactor with each request.
        VolleyUtil.getInstance(context).cancelRequest(requestTag);
    }

    @Override
    public void onGetSearchQueriesSuccess(List<PlaybackItem> response, String query) {
        if (null == mView) return;
        // Local matches go to the view together with the query they answer.
        mView.notifyLocalQueries(response, query);
    }

    /**
     * These listener callbacks are required by the implemented interfaces and do nothing here.
     */
    @Override
    public void onGetSearchQueriesFailure() {
    }

    @Override
    public void onRequestComplete(int code) {
    }

    @Override
    public void onDeleteComplete(int position) {
    }

    @Override
    public void onDestroy() {
    }
}
