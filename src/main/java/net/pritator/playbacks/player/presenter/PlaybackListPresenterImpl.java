/*
 * Builds REST request URLs for playbacks, recordings, users and account settings, sends them
 * through PlaybackListInteractorImpl, and forwards each parsed reply or failure to the attached
 * PlaybackListView. Every list loader follows one path: it checks connectivity, expands a URL
 * template from resources with the stored account or user id, appends query parameters, then
 * reacts inside an anonymous APIResponseListener. The shared state is small: the view reference
 * (set by setView, cleared by onDestroy), the reused pritator_recordings buffer, and the
 * onButtonClicked bridge to the hosting activity. getFinalGroupByList and returnDay turn a fetched
 * list into a date-sectioned list with header items, and they read and write the activity's filter
 * button label. Keep and delete requests also update local storage through StorageManager, which
 * reports back through the listener methods at the end of the class.
 */
package net.pritator.playbacks.player.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.dto.BaseDTO;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.io.StorageManager;
import net.pritator.playbacks.common.manager.PlayerManager;
import net.pritator.playbacks.common.net.APIResponseListener;
import net.pritator.playbacks.common.util.CommonUtil;
import net.pritator.playbacks.common.util.DialogUtil;
import net.pritator.playbacks.common.util.NetworkUtil;
import net.pritator.playbacks.common.util.SortUtil;
import net.pritator.playbacks.common.util.StringUtil;
import net.pritator.playbacks.common.util.VolleyUtil;
import net.pritator.playbacks.common.view.ViewType;
import net.pritator.playbacks.player.dto.AccountSettingsDTO;
import net.pritator.playbacks.player.dto.PlaybackDTO;
import net.pritator.playbacks.player.dto.PlaybackItem;
import net.pritator.playbacks.player.dto.RecordingDTO;
import net.pritator.playbacks.player.dto.UserDTO;
import net.pritator.playbacks.player.interactor.PlaybackListInteractorImpl;
import net.pritator.playbacks.player.ui.PlaybackListView;
import net.pritator.playbacks.common.util.Constants;

public class PlaybackListPresenterImpl implements
        PlaybackListPresenter,
        StorageManager.GetPlaybacksListener,
        StorageManager.PlaybackDbRequestListener {
    /**
     * Page size sent as the count parameter by every paged playback and recording loader.
     * getUserList uses USER_COUNT and getPullDownPlaybackList uses PULL_DOWN_COUNT instead.
     */
    public static final int COUNT = 20;
    public static final int PULL_DOWN_COUNT = 20;
    public static final int USER_COUNT = 100;

    /**
     * Attached view. It is null before setView and after onDestroy. Every network callback tests
     * it first, so a response that arrives after the screen is gone is dropped.
     */
    private PlaybackListView mView;

    /**
     * Bridge to the hosting activity's filter button. It is assigned by casting the Context in
     * getFinalGroupByList, and returnDay plus the section-header logic read and write the button
     * label through it.
     */
    private onButtonClicked mOnButtonClicked;

    /**
     * Reused result buffer for getAllRecordings. Each successful response clears it, refills it
     * and hands this same list object to the view, so its contents change on every call.
     */
    private final List<PlaybackItem> pritator_recordings = new ArrayList<PlaybackItem>();

    /**
     * No-argument constructor for injection; the view is attached later through setView.
     */
    @Inject
    public PlaybackListPresenterImpl() {
    }

    @Override
    public void getPlaybackList(Context context, String page, String beforeID, String filter, String mSearchQuery, String tag, String group) {
        // Without a connection a dialog is shown and the view, if attached, switches to its
        // offline state; no request is made.
        if (!NetworkUtil.isAvailable(context)) {
            DialogUtil.showNoNetworkAlert(context);
            if (mView != null) {
                mView.showNoInternetMessage();
            }
            return;
        }
        String finalUrl = CommonUtil.getFinalUrl(context.getString(R.string.playbacks_url),context);
        if (finalUrl != null && PreferenceManager.getInstance(context).getUserID() != null) {
            finalUrl = finalUrl.replace("@accountId", PreferenceManager.getInstance(context).getAccountId());
        }
        // A LinkedHashMap keeps insertion order, so the parameters reach getEncodedParams as
        // count, filter, page, before_id, query.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("count", String.valueOf(COUNT));
        if (!TextUtils.isEmpty(filter)) {
            params.put("filter", filter);
        }
        if (!TextUtils.isEmpty(page)) {
            params.put("page", page);
        }
        // TextUtils.isEmpty treats null and "" alike, so either value leaves the parameter out.
        if (!TextUtils.isEmpty(beforeID)) {
            params.put("before_id", beforeID);
        }
        // Leading and trailing spaces are trimmed before encoding; for example " jazz live "
        // becomes "jazz+live".
        if (mSearchQuery != null && !TextUtils.isEmpty(mSearchQuery)) {
            try {
                params.put("query", URLEncoder.encode(mSearchQuery.trim(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        String url = finalUrl + StringUtil.getEncodedParams(params);
        PlaybackListInteractorImpl interactor = new PlaybackListInteractorImpl();
        // The tag labels the request so cancelRequest can cancel it later.
        interactor.downloadPlaybackList(context, url, new APIResponseListener<PlaybackDTO>() {

            @Override
            public void onSuccessResponse(PlaybackDTO playbackDTO) {
                // The response arrived after onDestroy, so there is no view to update.
                if (mView == null) {
                    return;
                }
                // The loading footer is removed on every outcome, success or error, so the list
                // never keeps a spinner after a reply.
                mView.removeFooterView();
                // A null body and a body whose code equals PLAYBACK_NOT_FOUND both show the error
                // state. Any other body passes its list on, even an empty one.
                if (playbackDTO == null || playbackDTO.code == Constants.ErrorResponseCodes.PLAYBACK_NOT_FOUND) {
                    mView.showErrorMessage();
                } else {
                    mView.notifyPlaybackList(playbackDTO.playbackList);
                }

            }

            // Any transport or parse failure ends in the same generic error state once the footer
            // is removed.
            @Override
            public void onResponseFailure(String message) {
                if (mView == null) {
                    return;
                }
                mView.removeFooterView();
                mView.showErrorMessage();
            }
        }, tag);
    }

    /**
     * Loads one page of recordings. Unlike getPlaybackList, the account id is substituted whenever
     * one is stored, the search text is encoded without trimming, and an encoding failure sends
     * the raw text instead of dropping it. The filter and group arguments do not reach the URL.
     */
    @Override
    public void getRecordingList(Context context, String page, String beforeID, String mSearchQuery, String tag, String group) {
        if (!NetworkUtil.isAvailable(context)) {
            DialogUtil.showNoNetworkAlert(context);
            if (mView != null) {
                mView.showNoInternetMessage();
            }
            return;
        }
        String finalUrl = CommonUtil.getFinalUrl(context.getString(R.string.recordings_url),context);
        if (finalUrl != null && PreferenceManager.getInstance(context).getAccountId() != null) {
            finalUrl = finalUrl.replace("@accountId", PreferenceManager.getInstance(context).getAccountId());
        }
        Map<String, String> params = new LinkedHashMap<>();
        params.put("count", String.valueOf(COUNT));
        if (!TextUtils.isEmpty(page)) {
            params.put("page", page);
        }
        if (!TextUtils.isEmpty(beforeID)) {
            params.put("before_id", beforeID);
        }
        if (!TextUtils.isEmpty(mSearchQuery)) {
            try {
                params.put("query", URLEncoder.encode(mSearchQuery, "utf-8"));
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
                params.put("query", mSearchQuery);
            }
        }
        String url = finalUrl + StringUtil.getEncodedParams(params);
        PlaybackListInteractorImpl interactor = new PlaybackListInteractorImpl();
        // The reply is parsed as a RecordingDTO, and its recordingList goes to the same
        // notifyPlaybackList used for playbacks.
        interactor.downloadRecordingList(context, url, new APIResponseListener<RecordingDTO>() {
            @Override
            public void onSuccessResponse(RecordingDTO recordingDTO) {
                if (mView == null) {
                    return;
                }
                mView.removeFooterView();
                if (recordingDTO == null || recordingDTO.code == Constants.ErrorResponseCodes.PLAYBACK_NOT_FOUND) {
                    mView.showErrorMessage();
                } else {
                    mView.notifyPlaybackList(recordingDTO.recordingList);
                }

            }

            @Override
            public void onResponseFailure(String message) {
                if (mView == null) {
                    return;
                }
                mView.removeFooterView();
                mView.showErrorMessage();
            }
        }, tag);
    }

    /**
     * Same request shape as getRecordingList, but against the meeting recordings template. The
     * reply goes through downloadRecordingList with identical footer and error handling.
     */
    @Override
    public void getMeetingRecordingList(Context context, String page, String beforeID, String mSearchQuery, String tag, String group) {
        if (!NetworkUtil.isAvailable(context)) {
            DialogUtil.showNoNetworkAlert(context);
            if (mView != null) {
                mView.showNoInternetMessage();
            }
            return;
        }
        String finalUrl = CommonUtil.getFinalUrl(context.getString(R.string.meeting_recordings_url),context);
        if (finalUrl != null && PreferenceManager.getInstance(context).getAccountId() != null) {
            finalUrl = finalUrl.replace("@accountId", PreferenceManager.getInstance(context).getAccountId());
        }
        Map<String, String> params = new LinkedHashMap<>();
        params.put("count", String.valueOf(COUNT));
        if (!TextUtils.isEmpty(page)) {
            params.put("page", page);
        }
        if (!TextUtils.isEmpty(beforeID)) {
            params.put("before_id", beforeID);
        }
        if (!TextUtils.isEmpty(mSearchQuery)) {
            try {
                params.put("query", URLEncoder.encode(mSearchQuery, "utf-8"));
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
                params.put("query", mSearchQuery);
            }
        }
        String url = finalUrl + StringUtil.getEncodedParams(params);
        PlaybackListInteractorImpl interactor = new PlaybackListInteractorImpl();
        interactor.downloadRecordingList(context, url, new APIResponseListener<RecordingDTO>() {
            @Override
            public void onSuccessResponse(RecordingDTO recordingDTO) {
                if (mView == null) {
                    return;
                }
                mView.removeFooterView();
                if (recordingDTO == null || recordingDTO.code == Constants.ErrorResponseCodes.PLAYBACK_NOT_FOUND) {
                    mView.showErrorMessage();
                } else {
                    mView.notifyPlaybackList(recordingDTO.recordingList);
                }

            }

            @Override
            public void onResponseFailure(String message) {
                if (mView == null) {
                    return;
                }
                mView.removeFooterView();
                mView.showErrorMessage();
            }
        }, tag);
    }

    /**
     * Video list loader. It reuses downloadRecordingList, so the videos reply is parsed as a
     * RecordingDTO (a code plus recordingList).
     */
    @Override
    public void getVideosList(Context context, String page, String beforeID, String mSearchQuery, String tag, String group) {
        if (!NetworkUtil.isAvailable(context)) {
            DialogUtil.showNoNetworkAlert(context);
            if (mView != null) {
                mView.showNoInternetMessage();
            }
            return;
        }
        String finalUrl = CommonUtil.getFinalUrl(context.getString(R.string.videos_url),context);
        if (finalUrl != null && PreferenceManager.getInstance(context).getAccountId() != null) {
            finalUrl = finalUrl.replace("@accountId", PreferenceManager.getInstance(context).getAccountId());
        }
        Map<String, String> params = new LinkedHashMap<>();
        params.put("count", String.valueOf(COUNT));
        if (!TextUtils.isEmpty(page)) {
            params.put("page", page);
        }
        if (!TextUtils.isEmpty(beforeID)) {
            params.put("before_id", beforeID);
        }
        if (!TextUtils.isEmpty(mSearchQuery)) {
            try {
                params.put("query", URLEncoder.encode(mSearchQuery, "utf-8"));
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
                params.put("query", mSearchQuery);
            }
        }
        String url = finalUrl + StringUtil.getEncodedParams(params);
        PlaybackListInteractorImpl interactor = new PlaybackListInteractorImpl();
        interactor.downloadRecordingList(context, url, new APIResponseListener<RecordingDTO>() {
            @Override
            public void onSuccessResponse(RecordingDTO recordingDTO) {
                if (mView == null) {
                    return;
                }
                mView.removeFooterView();
                if (recordingDTO == null || recordingDTO.code == Constants.ErrorResponseCodes.PLAYBACK_NOT_FOUND) {
                    mView.showErrorMessage();
                } else {
                    mView.notifyPlaybackList(recordingDTO.recordingList);
                }

            }

            @Override
            public void onResponseFailure(String message) {
                if (mView == null) {
                    return;
                }
                mView.removeFooterView();
                mView.showErrorMessage();
            }
        }, tag);
    }

    /**
     * Text recordings loader with the same parameters and response handling as getRecordingList;
     * only the URL template differs.
     */
    @Override
    public void getTextRecordingsList(Context context, String page, String beforeID, String mSearchQuery, String tag, String group) {
        if (!NetworkUtil.isAvailable(context)) {
            DialogUtil.showNoNetworkAlert(context);
            if (mView != null) {
                mView.showNoInternetMessage();
            }
            return;
        }
        String finalUrl = CommonUtil.getFinalUrl(context.getString(R.string.text_recordings_url),context);
        if (finalUrl != null && PreferenceManager.getInstance(context).getAccountId() != null) {
            finalUrl = finalUrl.replace("@accountId", PreferenceManager.getInstance(context).getAccountId());
        }
        Map<String, String> params = new LinkedHashMap<>();
        params.put("count", String.valueOf(COUNT));
        if (!TextUtils.isEmpty(page)) {
            params.put("page", page);
        }
        if (!TextUtils.isEmpty(beforeID)) {
            params.put("before_id", beforeID);
        }
        if (!TextUtils.isEmpty(mSearchQuery)) {
            try {
                params.put("query", URLEncoder.encode(mSearchQuery, "utf-8"));
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
                params.put("query", mSearchQuery);
            }
        }
        String url = finalUrl + StringUtil.getEncodedParams(params);
        PlaybackListInteractorImpl interactor = new PlaybackListInteractorImpl();
        interactor.downloadRecordingList(context, url, new APIResponseListener<RecordingDTO>() {
            @Override
            public void onSuccessResponse(RecordingDTO recordingDTO) {
                if (mView == null) {
                    return;
                }
                mView.removeFooterView();
                if (recordingDTO == null || recordingDTO.code == Constants.ErrorResponseCodes.PLAYBACK_NOT_FOUND) {
                    mView.showErrorMessage();
                } else {
                    mView.notifyPlaybackList(recordingDTO.recordingList);
                }

            }

            @Override
            public void onResponseFailure(String message) {
                if (mView == null) {
                    return;
                }
                mView.removeFooterView();
                mView.showErrorMessage();
            }
        }, tag);
    }
    /**
     * Fetches all recordings into the shared pritator_recordings list and sorts it before handing it
     * to the view.
     */
    @Override
        public void getAllRecordings(Context context, String page, String beforeID, String filter, String mSearchQuery, String tag,String group) {

            if (!NetworkUtil.isAvailable(context)) {
                DialogUtil.showNoNetworkAlert(context);
                if (mView != null) {
                    mView.showNoInternetMessage();
                }
                return;
            }
        // Unlike the other paged loaders, this one builds the query string with
        // getEncodedParameters.
        String finalUrl = CommonUtil.getFinalUrl(context.getString(R.string.all_recordings_url),context);
           if (finalUrl != null && PreferenceManager.getInstance(context).getAccountId() != null) {
                finalUrl = finalUrl.replace("@accountId", PreferenceManager.getInstance(context).getAccountId());
            }
            Map<String, String> params = new LinkedHashMap<>();
            params.put("count", String.valueOf(COUNT));
            if (!TextUtils.isEmpty(page)) {
                params.put("page", page);
            }
            if (!TextUtils.isEmpty(beforeID)) {
                params.put("before_id", beforeID);
            }
            // The query is trimmed and encoded as in getPlaybackList, and an encoding failure
            // leaves it out.
            if (!TextUtils.isEmpty(mSearchQuery)) {
                try {
                    params.put("query", URLEncoder.encode(mSearchQuery.trim(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            String url = finalUrl + StringUtil.getEncodedParameters(params);
            PlaybackListInteractorImpl interactor = new PlaybackListInteractorImpl();
            // The all-recordings reply is also parsed as a RecordingDTO.
            interactor.downloadRecordingList(context, url, new APIResponseListener<RecordingDTO>() {
                @Override
                public void onSuccessResponse(RecordingDTO recordingDTO) {
                    if (mView == null) {
                        return;
                    }
                    // The buffer is emptied at the start of every successful reply, before the
                    // status check, so an error reply also leaves it empty.
                    pritator_recordings.clear();
                    mView.removeFooterView();
                    // Errors here are recognised by the status string "404" rather than by the
                    // numeric code that the other loaders compare.
                    if (recordingDTO == null || "404".equals(recordingDTO.status)) {
                        mView.showErrorMessage();
                    } else {

                        // Both the insert-at-index path (used with a query) and the append loop
                        // (used without one) fill the freshly cleared buffer with the page in
                        // response order. The result is re-sorted right after.
                        if (mSearchQuery != null) {
                            if (pritator_recordings.size() != 0)
                                pritator_recordings.addAll(pritator_recordings.size() - 1, recordingDTO.recordingList);
                            else
                                pritator_recordings.addAll(0, recordingDTO.recordingList);
                        } else {
                            for (int i = 0; i < recordingDTO.recordingList.size(); i++) {
                                pritator_recordings.add(recordingDTO.recordingList.get(i));
                            }
                        }

                        // The sort uses the reverse of SortUtil's order, so the item SortUtil
                        // ranks last comes first. The view receives the sorted buffer object
                        // itself.
                        Comparator<PlaybackItem> comparator = Collections.reverseOrder(new SortUtil());
                        Collections.sort(pritator_recordings, comparator);
                        mView.notifyPlaybackList(pritator_recordings);

                    }

                }

                @Override
                public void onResponseFailure(String message) {
                    if (mView == null) {
                        return;
                    }
                    mView.removeFooterView();
                    mView.showErrorMessage();
                }
            }, tag);



    }

    /**
     * Loads the account's users, up to USER_COUNT (100) per page. Only count and page are sent;
     * filter and group are not. On the success path, only a null body counts as an error, and
     * users go to notifyUserList instead of the playback list.
     */
    @Override
    public void getUserList(Context context, String page, String filter, String tag,String group) {
        if (!NetworkUtil.isAvailable(context)) {
            DialogUtil.showNoNetworkAlert(context);
            mView.showNoInternetMessage();
            return;
        }
        String finalUrl = CommonUtil.getFinalUrl(context.getString(R.string.user_url),context);
        if (finalUrl != null && PreferenceManager.getInstance(context).getAccountId() != null) {
            finalUrl = finalUrl.replace("@accountId", PreferenceManager.getInstance(context).getAccountId());
        }
        Map<String, String> params = new LinkedHashMap<>();

        params.put("count", String.valueOf(USER_COUNT));
        if (!TextUtils.isEmpty(page)) {
            params.put("page", page);
        }


        String url = finalUrl + StringUtil.getEncodedParameters(params);
        PlaybackListInteractorImpl interactor = new PlaybackListInteractorImpl();
        interactor.downloadUserList(context, url, new APIResponseListener<UserDTO>() {
            @Override
            public void onSuccessResponse(UserDTO userDTO) {
                if (mView == null) {
                    return;
                }
                mView.removeFooterView();
                if (userDTO == null) {

                    mView.showErrorMessage();
                } else {
                    mView.notifyUserList(userDTO.userList);
                }

            }

            @Override
            public void onResponseFailure(String message) {
                if (mView == null) {
                    return;
                }
                mView.removeFooterView();
                mView.showErrorMessage();
            }
        }, tag);
    }

    @Override
    public void getRecordingListForUser(Context context, String userId, String page, String beforeId, String searchQuery, String tag, String grouping) {
        if (!NetworkUtil.isAvailable(context)) {
            DialogUtil.showNoNetworkAlert(context);
            if (mView != null) {
                mView.showNoInternetMessageUserPlaybacks();
            }
            return;
        }
        String finalUrl = CommonUtil.getFinalUrl(context.getString(R.string.get_standard_recordings),context);
        if (finalUrl != null && PreferenceManager.getInstance(context).getAccountId() != null) {
            finalUrl = finalUrl.replace("@accountId", PreferenceManager.getInstance(context).getAccountId());
        }
        // A null userId leaves the @userId placeholder unreplaced in the URL.
        if (finalUrl != null && userId != null) {
            finalUrl = finalUrl.replace("@userId", userId);
        }
        Map<String, String> params = new LinkedHashMap<>();
        params.put("type", "audio");
        params.put("count", String.valueOf(COUNT));
        if (!TextUtils.isEmpty(page)) {
            params.put("page", page);
        }
        if (!TextUtils.isEmpty(beforeId)) {
            params.put("before_id", beforeId);
        }
        if (!TextUtils.isEmpty(searchQuery)) {
            try {
                params.put("query", URLEncoder.encode(searchQuery.trim(), "utf-8"));
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
                // The fallback sends the trimmed text unencoded.
                params.put("query", searchQuery.trim());
            }
        }
        String url = finalUrl + StringUtil.getEncodedParams(params);
        PlaybackListInteractorImpl interactor = new PlaybackListInteractorImpl();
        interactor.downloadRecordingList(context, url, new APIResponseListener<RecordingDTO>() {
            @Override
            public void onSuccessResponse(RecordingDTO recordingDTO) {
                if (mView == null) {
                    return;
                }
                // Only a non-null body without PLAYBACK_NOT_FOUND reaches
                // notifyPlaybackListForUser; everything else shows the user-playbacks message.
                if (recordingDTO != null && recordingDTO.code != Constants.ErrorResponseCodes.PLAYBACK_NOT_FOUND) {
                    mView.notifyPlaybackListForUser(recordingDTO.recordingList);
                } else {
                    mView.showNoInternetMessageUserPlaybacks();
                }

            }

            @Override
            public void onResponseFailure(String message) {
                if (mView == null) {
                    return;
                }
                mView.showNoInternetMessageUserPlaybacks();
            }
        }, tag);
    }

    /**
     * Same endpoint and substitutions as getRecordingListForUser, but without the type=audio
     * parameter. The search text is not trimmed before encoding.
     */
    @Override
    public void getAllRecordingListForUser(Context context, String userId, String page, String beforeId, String searchQuery, String tag, String grouping) {
        if (!NetworkUtil.isAvailable(context)) {
            DialogUtil.showNoNetworkAlert(context);
            mView.showNoInternetMessageUserPlaybacks();
            return;
        }
        String finalUrl = CommonUtil.getFinalUrl(context.getString(R.string.get_standard_recordings),context);
        if (finalUrl != null && PreferenceManager.getInstance(context).getAccountId() != null) {
            finalUrl = finalUrl.replace("@accountId", PreferenceManager.getInstance(context).getAccountId());
        }
        if (finalUrl != null && userId != null) {
            finalUrl = finalUrl.replace("@userId", userId);
        }
        Map<String, String> params = new LinkedHashMap<>();
        params.put("count", String.valueOf(COUNT));
        if (!TextUtils.isEmpty(page)) {
            params.put("page", page);
        }
        if (!TextUtils.isEmpty(beforeId)) {
            params.put("before_id", beforeId);
        }
        if (!TextUtils.isEmpty(searchQuery)) {
            try {
                params.put("query", URLEncoder.encode(searchQuery, "utf-8"));
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
                params.put("query", searchQuery);
            }
        }
        String url = finalUrl + StringUtil.getEncodedParams(params);
        PlaybackListInteractorImpl interactor = new PlaybackListInteractorImpl();
        interactor.downloadRecordingList(context, url, new APIResponseListener<RecordingDTO>() {
            @Override
            public void onSuccessResponse(RecordingDTO recordingDTO) {
                if (mView == null) {
                    return;
                }
                if (recordingDTO != null && recordingDTO.code != Constants.ErrorResponseCodes.PLAYBACK_NOT_FOUND) {
                    mView.notifyPlaybackListForUser(recordingDTO.recordingList);
                } else {
                    mView.showNoInternetMessageUserPlaybacks();
                }

            }

            @Override
            public void onResponseFailure(String message) {
                if (mView == null) {
                    return;
                }
                mView.showNoInternetMessageUserPlaybacks();
            }
        }, tag);
    }

    /**
     * Fetches the account settings, reduces them to two flags for the view, and records in
     * PlayerManager whether the settings call worked. When offline it returns silently, with no
     * dialog and no view callback.
     */
    @Override
    public void getAccountSettings(Context context, String tag) {
        if (!NetworkUtil.isAvailable(context)) {
            return;

        }
        // No query parameters are appended; the expanded template is the whole URL.
        String finalUrl = CommonUtil.getFinalUrl(context.getString(R.string.get_account_settings),context);

        if (finalUrl != null && PreferenceManager.getInstance(context).getAccountId() != null) {
            finalUrl = finalUrl.replace("@accountId", PreferenceManager.getInstance(context).getAccountId());
        }
        PlaybackListInteractorImpl interactor = new PlaybackListInteractorImpl();
        interactor.getAccountSettingsList(context, finalUrl, new APIResponseListener<AccountSettingsDTO>() {
            @Override
            public void onSuccessResponse(AccountSettingsDTO accountSettingsDTO) {
                if (mView == null) {
                    return;
                }
                // A "404" status marks the settings API as absent and reports failure, but
                // processing continues. If the body also carries a settings list, the flag is set
                // back to true and onAccountSettingSuccess follows.
                if (accountSettingsDTO.status != null && accountSettingsDTO.status.equals("404")) {
                    PlayerManager.getInstance().setAccountSettingsApiExist(false);
                    mView.onAccountSettingFailure(accountSettingsDTO.status);
                }
                if (accountSettingsDTO.accountSettings != null) {
                    PlayerManager.getInstance().setAccountSettingsApiExist(true);
                    // Both flags default to false, so a setting missing from the list counts as
                    // disabled.
                    boolean isRecordingDeletable = false;
                    boolean isRecordingShare = false;
                    // Names are compared case-insensitively, and a later entry with the same name
                    // overwrites an earlier one. For example, single_recording_deletion=true
                    // followed by SINGLE_RECORDING_DELETION=false gives
                    // isRecordingDeletable=false. Other setting names are ignored.
                    for (int i = 0; i < accountSettingsDTO.accountSettings.size(); i++) {
                        if (accountSettingsDTO.accountSettings.get(i).settingsName.equalsIgnoreCase("single_recording_deletion") || accountSettingsDTO.accountSettings.get(i).settingsName.equalsIgnoreCase("recording_share")) {
                            if (accountSettingsDTO.accountSettings.get(i).settingsName.equalsIgnoreCase("single_recording_deletion")) {
                                isRecordingDeletable = accountSettingsDTO.accountSettings.get(i).settingsValue;
                            } else if (accountSettingsDTO.accountSettings.get(i).settingsName.equalsIgnoreCase("recording_share")) {
                                isRecordingShare = accountSettingsDTO.accountSettings.get(i).settingsValue;
                            }
                        }

                    }
                  // Success is reported once, after the whole list has been scanned.
                  mView.onAccountSettingSuccess(isRecordingDeletable,isRecordingShare);
                }
            }

            @Override
            public void onResponseFailure(String message) {
                if (mView == null) {
                    return;
                }
                // A transport failure also marks the settings API as unavailable and passes the
                // raw message to the view.
                PlayerManager.getInstance().setAccountSettingsApiExist(false);
                mView.onAccountSettingFailure(message);
            }
        },tag);
    }

    /**
     * Returns the list to display: sorted by reversed SortUtil order and, for date grouping,
     * interleaved with header items. mContext must be an Activity that implements onButtonClicked,
     * or the casts throw ClassCastException. The grouping list is sorted in place, so the caller's
     * list is reordered even when it is returned unchanged. skipday suppresses the returnDay pass
     * that relabels the filter button.
     */
    public List<PlaybackItem> getFinalGroupByList(Context mContext, String group, List<PlaybackItem> grouping , boolean skipday,String from) {
        // Captured once, so every item is measured against the same instant.
        long currentTime = Calendar.getInstance().getTimeInMillis();
        List<PlaybackItem> final_grouping = new ArrayList<>();
        Activity activity = (Activity) mContext;

        try {
            // Collections.sort throws IllegalArgumentException when a comparator breaks its
            // contract. That exception is swallowed, and the list is used in whatever order the
            // sort left it.
            Collections.sort(grouping, Collections.reverseOrder(new SortUtil()));
        }  catch ( IllegalArgumentException e)  {
        }


        mOnButtonClicked = (onButtonClicked) activity;
        // A non-null from, a null group, or the group value no_group (in any case) skips
        // sectioning and returns the sorted input list itself.
        if(from != null) {
            return grouping;
        } else if ( group != null ) {
            if ( group.equalsIgnoreCase("no_group") ) {
                return grouping;
            } else {
                // When group is days_and_week, this sets the filter button to the label of the
                // first item's bucket. That bucket then gets no header row below, because the
                // button label stands in for it.
                if(!skipday)
                    returnDay(mContext, grouping, group);

                // Each source item is copied into final_grouping at most once. An item is skipped
                // if its date is null (date.getTime() throws inside the try), or if its day count
                // is negative and it is neither today nor yesterday.
                for ( int i = 0; i < grouping.size(); i++ ) {
                    Date date = CommonUtil.getDate(grouping.get(i).startTime);
                    try {

                        long startTime = date.getTime();

                        // Elapsed days, rounded. A start 36 hours ago is 2160 minutes, and 2160 /
                        // 60 / 24 = 1.5, which rounds to 2. A start 11 hours ago gives 0.46, which
                        // rounds to 0.
                        int days = Math.round(TimeUnit.MILLISECONDS.toMinutes(currentTime - startTime) / 60.0F / 24.0F);

                        // Buckets are tested in this order: today, yesterday, 0 to 6 days, 7 to 30
                        // days, over 30 days. The calendar checks come first, so an item from
                        // yesterday lands in the yesterday bucket even when its rounded count is 0
                        // or 2.
                        if ( DateUtils.isToday(date.getTime()) ) {

                            // Today's items never get a header row.
                            final_grouping.add(grouping.get(i));
                        } else if ( CommonUtil.isYesterday(date) ) {
                            // A section header is inserted only when the filter button does not
                            // already show this bucket's label.
                            if (!mOnButtonClicked.getFilterButtonText().equalsIgnoreCase(mContext.getResources().getString(R.string.days_week_yesterday ))) {
                                // The header is added once, just before the first item of its
                                // bucket. Detecting an existing header depends on
                                // PlaybackItem.equals matching a new header of the same ViewType.
                                if (!(final_grouping.contains(new PlaybackItem(ViewType.YESTERDAY)))) {
                                    final_grouping.add(new PlaybackItem(ViewType.YESTERDAY));
                                    final_grouping.add(grouping.get(i));
                                } else {
                                    final_grouping.add(grouping.get(i));
                                }
                            } else {
                                final_grouping.add(grouping.get(i));
                            }

                        }  else if ( days >= 0 && days <= 6) {

                            if (!mOnButtonClicked.getFilterButtonText().equalsIgnoreCase(mContext.getResources().getString(R.string.days_week_thisweek))) {


                                if (!(final_grouping.contains(new PlaybackItem(ViewType.THIS_WEEK)))) {
                                    final_grouping.add(new PlaybackItem(ViewType.THIS_WEEK));
                                    final_grouping.add(grouping.get(i));
                                } else {
                                    final_grouping.add(grouping.get(i));
                                }
                            }

                            else {
                                final_grouping.add(grouping.get(i));
                            }

                        } else if ( days > 6 && days <= 30) {
                            if (!mOnButtonClicked.getFilterButtonText().equalsIgnoreCase(mContext.getResources().getString(R.string.days_week_thismonth))) {
                                if (!(final_grouping.contains(new PlaybackItem(ViewType.THIS_MONTH)))) {
                                    final_grouping.add(new PlaybackItem(ViewType.THIS_MONTH));
                                    final_grouping.add(grouping.get(i));
                                } else {
                                    final_grouping.add(grouping.get(i));
                                }
                            }  else {
                                final_grouping.add(grouping.get(i));
                            }

                        } else if ( days > 30) {

                            if (!mOnButtonClicked.getFilterButtonText().equalsIgnoreCase(mContext.getResources().getString(R.string.days_week_old ))) {

                                if (!(final_grouping.contains(new PlaybackItem(ViewType.OLD)))) {
                                    final_grouping.add(new PlaybackItem(ViewType.OLD));
                                    final_grouping.add(grouping.get(i));
                                } else {
                                    final_grouping.add(grouping.get(i));
                                }
                            } else {
                                final_grouping.add(grouping.get(i));
                            }

                        }

                    } catch (NullPointerException e) {
                        // The failure is logged and the loop moves on to the next item.
                        e.printStackTrace();
                    }


                }
            }
        } else {
            return grouping;
        }

        return final_grouping;
    }

    /**
     * Callbacks the hosting activity provides for the filter button label. getFinalGroupByList
     * compares section labels against getFilterButtonText, and returnDay writes through
     * setFilterButtonText.
     */
    public interface onButtonClicked {
        String getFilterButtonText();
        void setFilterButtonText(String text);
    }

    /**
     * Only for the days_and_week grouping, sets the filter button label to the bucket of the first
     * item that fits one, using the same bucket rules as getFinalGroupByList. If no item fits, the
     * label is unchanged. mOnButtonClicked must already be assigned, as getFinalGroupByList does
     * before calling this.
     */
    public void returnDay(Context mContext, List<PlaybackItem> grouping, String group){
        long currentTime = Calendar.getInstance().getTimeInMillis();

        if ( group != null ) {
            if ( group.equalsIgnoreCase("days_and_week") ) {
                {
                    for (int i = 0; i < grouping.size(); i++) {
                        Date date = CommonUtil.getDate(grouping.get(i).startTime);
                        try {

                            long startTime = date.getTime();

                            int days = Math.round(TimeUnit.MILLISECONDS.toMinutes(currentTime - startTime) / 60.0F / 24.0F);

                            // Only the first item that matches a bucket matters, because each
                            // branch returns immediately after setting the label.
                            if (DateUtils.isToday(date.getTime())) {
                              mOnButtonClicked.setFilterButtonText(mContext.getResources().getString(R.string.days_week_today ));
                              return;

                            } else if (CommonUtil.isYesterday(date)) {
                                mOnButtonClicked.setFilterButtonText(mContext.getResources().getString(R.string.days_week_yesterday ));
                                return;

                            } else if ( days >= 0 && days <= 6) {

                               mOnButtonClicked.setFilterButtonText(mContext.getResources().getString(R.string.days_week_thisweek));
                                return;

                            } else if ( days > 6 && days <= 30) {

                               mOnButtonClicked.setFilterButtonText(mContext.getResources().getString(R.string.days_week_thismonth));
                                return;

                            } else if ( days > 30) {
                             mOnButtonClicked.setFilterButtonText(mContext.getResources().getString(R.string.days_week_old ));
                                return;

                            }

                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }


                    }
                }
            }
        }


    }



    @Override
    public void getPullDownPlaybackList(Context context, String lastFromServer, String filter, String mSearchQuery, String tag) {
        if (!NetworkUtil.isAvailable(context)) {
            DialogUtil.showNoNetworkAlert(context);
            mView.showNoInternetMessage();
            return;
        }
        String finalUrl = CommonUtil.getFinalUrl(context.getString(R.string.playbacks_url),context);
        if (finalUrl != null && PreferenceManager.getInstance(context).getUserID() != null) {
            finalUrl = finalUrl.replace("@userId", PreferenceManager.getInstance(context).getUserID());
        }
        Map<String, String> params = new LinkedHashMap<>();
        params.put("count", String.valueOf(PULL_DOWN_COUNT));
        if (!TextUtils.isEmpty(filter)) {
            params.put("filter", filter);
        }
        if (!TextUtils.isEmpty(lastFromServer)) {
            params.put("after_id", lastFromServer);
        }
        if (!TextUtils.isEmpty(mSearchQuery)) {
            params.put("query", mSearchQuery);
        }
        String url = finalUrl + StringUtil.getEncodedParams(params);
        PlaybackListInteractorImpl interactor = new PlaybackListInteractorImpl();
        interactor.downloadPlaybackList(context, url, new APIResponseListener<PlaybackDTO>() {
            @Override
            public void onSuccessResponse(PlaybackDTO playbackDTO) {
                if (mView == null) {
                    return;
                }
                if (playbackDTO != null) {
                    mView.notifyPlaybackList(playbackDTO.playbackList);
                } else {
                    mView.showErrorMessage();
                }
            }

            @Override
            public void onResponseFailure(String message) {
                if (mView == null) {
                    return;
                }
                mView.showErrorMessage();
            }
        }, tag);
    }

    /**
     * Callbacks read this field when they run, not when the request was made, so a view set later
     * still receives replies to earlier requests.
     */
    @Override
    public void setView(PlaybackListView view) {
        this.mView = view;
    }

    /**
     * Sends a keep request for one playback. A PLAYBACK_NOT_FOUND reply is handled as the playback
     * being gone: the progress bar is hidden, the local copy is removed from storage, and
     * onKeepFailure receives the row position. Any other non-null reply goes to onKeptSuccess with
     * the returned item; a transport failure only hides the progress bar.
     */
    @Override
    public void keepPlayback(final Context context, final int position, final String playbackId, final String tag) {
        if (!NetworkUtil.isAvailable(context)) {
            DialogUtil.showNoNetworkAlert(context);
            mView.hideCentralProgressBar();
            return;
        }
        String finalUrl = CommonUtil.getFinalUrl(context.getString(R.string.keep_url),context);
        // The playback id replaces @playbackId; no query parameters are added.
        finalUrl = finalUrl.replace("@playbackId", playbackId);
        PlaybackListInteractorImpl interactor = new PlaybackListInteractorImpl();
        interactor.keepPlayback(context, finalUrl, new APIResponseListener<PlaybackItem>() {
            @Override
            public void onSuccessResponse(PlaybackItem item) {
                if (mView == null) {
                    return;
                }
                // A null item matches neither branch below, so no view callback runs.
                if (item != null && item.code == Constants.ErrorResponseCodes.PLAYBACK_NOT_FOUND) {
                    mView.hideCentralProgressBar();
                    // Storage removal is given position 0, not the row position, with this
                    // presenter as the listener.
                    StorageManager.getInstance(context).removeFromPlaybacks(playbackId, PlaybackListPresenterImpl.this, 0);
                    mView.onKeepFailure(position);
                    return;
                }

                if (item != null) {
                    mView.onKeptSuccess(item, position);
                }
            }

            @Override
            public void onResponseFailure(String message) {
                if (mView == null) {
                    return;
                }
                mView.hideCentralProgressBar();
            }
        }, tag);
    }

    @Override
    public void deletePlayback(final Context context, final int position, final String playbackId, String expiryType, String tag,  boolean isPlayback) {
        if (!NetworkUtil.isAvailable(context)) {
            DialogUtil.showNoNetworkAlert(context);
            return;
        }
        String finalUrl = "";
        if (isPlayback) {
            finalUrl = CommonUtil.getFinalUrl(context.getString(R.string.delete_playback_url),context);
        } else {
            finalUrl = CommonUtil.getFinalUrl(context.getString(R.string.delete_recording_url),context);
        }
        finalUrl = finalUrl.replace("@playbackId", playbackId);

        PlaybackListInteractorImpl interactor = new PlaybackListInteractorImpl();
        interactor.deletePlayback(context, finalUrl, new APIResponseListener<BaseDTO>() {
            @Override
            public void onSuccessResponse(BaseDTO base) {
                if (mView == null) {
                    return;
                }
                // A PLAYBACK_NOT_FOUND code first triggers onDeleteExpireFailure, but the local
                // removal below still happens.
                if (base.code == Constants.ErrorResponseCodes.PLAYBACK_NOT_FOUND) {
                    mView.onDeleteExpireFailure();
                }
                // The row position and this presenter as listener go to StorageManager for every
                // parsed reply.
                StorageManager.getInstance(context).removeFromPlaybacks(playbackId, PlaybackListPresenterImpl.this, position);
            }

            @Override
            public void onResponseFailure(String message) {
                if (mView == null) {
                    return;
                }
                // A failed recording delete while PlayerManager reports a held recording also
                // notifies the view, before the general failure handling.
                if(!isPlayback && PlayerManager.getInstance().getRecordingHeldStatus()){
                    mView.onHeldRecordingDeleted();
                }

                mView.hideCentralProgressBar();
                mView.onDeleteFailure();
            }
        }, tag);
    }

    /**
     * Detaches the view. In-flight requests are not cancelled here; their callbacks simply find
     * mView null. Use cancelRequest to stop them.
     */
    @Override
    public void onDestroy() {
        mView = null;
    }

    /**
     * Cancels requests that were started with this tag, through VolleyUtil.
     */
    @Override
    public void cancelRequest(Context context, String tag) {
        VolleyUtil.getInstance(context).cancelRequest(tag);
    }

    /**
     * Storage read result. A null or empty list shows the error state instead of an empty list.
     */
    @Override
    public void onGetPlaybacksSuccess(List<PlaybackItem> playbacks) {
        if (mView == null) {
            return;
        }
        if (playbacks == null || playbacks.isEmpty()) {
            mView.showErrorMessage();
        } else {
            mView.notifyPlaybackList(playbacks);
        }
    }

    @Override
    public void onGetPlaybacksFailure() {
        if (mView == null) {
            return;
        }
        mView.showErrorMessage();
    }

    /**
     * Storage status reports are not acted on.
     */
    @Override
    public void onRequestComplete(int status) {

    }

    /**
     * Passes the position given by StorageManager after a removal to the view so it can update
     * that row.
     */
    @Override
    public void onDeleteComplete(int position) {
        if (mView == null) {
            return;
        }
        mView.onDeleteSuccess(position);
    }
}
