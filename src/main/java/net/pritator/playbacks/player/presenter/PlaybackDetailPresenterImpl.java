/*
 * Presents one playback or recording detail screen. The network methods build an endpoint URL from
 * a string resource and put the id in place of "@playbackId" or "@commentId". They send it through
 * an interactor and pass the parsed result to the attached PlaybackDetailView, choosing the
 * playback or recording endpoint by isPlayback. Tags, comments, transcription and sentiment are
 * also copied into the PlayerManager singleton, while waveform samples go through the shared
 * DatParser, which calls back onParseComplete. setView attaches the view and onDestroy drops it.
 * After that, recording results reach the host Context through OnPlayerFragmentNullListener, and
 * recording detail requests keep re-polling on a Timer while the URL contains "enf".
 */
package net.pritator.playbacks.player.presenter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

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
import net.pritator.playbacks.common.util.StringUtil;
import net.pritator.playbacks.common.util.VolleyUtil;
import net.pritator.playbacks.player.dto.AddCommentRequest;
import net.pritator.playbacks.player.dto.AddTagRequest;
import net.pritator.playbacks.player.dto.CommentItem;
import net.pritator.playbacks.player.dto.CommentsDTO;
import net.pritator.playbacks.player.dto.EditCommentRequest;
import net.pritator.playbacks.player.dto.PlaybackDetailDTO;
import net.pritator.playbacks.player.dto.SentenceItem;
import net.pritator.playbacks.player.dto.SentimentDTO;
import net.pritator.playbacks.player.dto.SentimentDocument;
import net.pritator.playbacks.player.dto.ShareDetailDTO;
import net.pritator.playbacks.player.dto.TagDTO;
import net.pritator.playbacks.player.dto.TranscriptionDTO;
import net.pritator.playbacks.player.dto.TranscriptionItem;
import net.pritator.playbacks.player.dto.WaveformDTO;
import net.pritator.playbacks.player.interactor.PlaybackDetailInteractor;
import net.pritator.playbacks.player.interactor.PlaybackDetailInteractorImpl;
import net.pritator.playbacks.player.interactor.PlaybackListInteractor;
import net.pritator.playbacks.player.parser.DatParser;
import net.pritator.playbacks.player.ui.PlaybackDetailView;
import net.pritator.playbacks.common.util.Constants;

/**
 * Serves as the presenter, as the StorageManager listener for local playback removal and as the
 * DatParser parse-complete listener. One instance keeps state across calls (current id, recording
 * URL, tags, cached share link, accumulated comments), so its fields describe the most recently
 * requested playback.
 */
public class PlaybackDetailPresenterImpl implements PlaybackDetailPresenter, StorageManager.PlaybackDbRequestListener, DatParser.OnParseCompleteListener {

    /**
     * Injected interactor used by the recording URL calls and the tag calls. Several other methods
     * declare a local PlaybackDetailInteractorImpl under this same name, which hides this field
     * inside those methods.
     */
    @Inject
    PlaybackDetailInteractor mPlaybackDetailInteractor;
    /**
     * Used only by deletePlayback.
     */
    @Inject
    PlaybackListInteractor mPlaybackListInteractor;
    private PlaybackDetailView mPlaybackDetailView;
    /**
     * Share link cached after the first successful fetch; while it is non-null, getShareUrl
     * answers without a network call.
     */
    private String mShareUrl;
    /**
     * Holds only the last page received by getComments, not the whole list.
     */
    private List<CommentItem> mComment;
    private List<TranscriptionItem> mTranscription;
    private List<SentenceItem> mSentiment;
    private SentimentDocument mSentimentDocument;
    /**
     * Id kept between a removal request to StorageManager and onDeleteComplete, which reports this
     * value to the view.
     */
    private String mDeletePlaybackId;
    /**
     * Latest recording URL; onParseComplete reads it again once the waveform has been parsed.
     */
    private String mRecordingUrl;
    private String mPlaybackId;
    /**
     * Tags from the latest recording detail response, passed along with the URL to the view or the
     * listener.
     */
    private List<String> mtags;
    /**
     * The Context given to the recording URL calls, cast to the listener interface; used when the
     * view has already been detached.
     */
    private OnPlayerFragmentNullListener mFragmentListener;
    /**
     * Collects pages during refreshComments; emptied whenever a refresh starts at page 1.
     */
    private List<CommentItem> mAddedCommentList = new ArrayList<>();
    /**
     * Set by filterTag when any tag was cut to the length limit; read and reset by
     * isTagLengthMore.
     */
    private boolean mIsTagLengthMore;

    /**
     * Collects every page fetched by getComments. It is appended to rather than replaced, and it
     * is handed to PlayerManager when a page shorter than 100 ends the sequence.
     */
    private List<CommentItem> mCommentList = new ArrayList<>();

    /**
     * Delay in milliseconds before the next "enf" poll: 30000 by default, raised to 60000 once a
     * response reports a duration greater than 240. Nothing in this class lowers it again.
     */
    int frequency_getrecord = 30000;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the presenter; used only for the waveform retry.
     */
    final android.os.Handler mHandler = new android.os.Handler();


    /**
     * Instantiates a new Playback Detail presenter impl.
     */
    @Inject
    PlaybackDetailPresenterImpl(){
    }

    /**
     * Polls the detail endpoint until the recording URL no longer contains "enf". Without network
     * it returns silently, unlike the other methods, so the poll chain simply ends there.
     */
    @Override
    public void getRecordingUrltoCheckEnf(Context context, final String playbackId, final String tag, final boolean isPlayback, final boolean isAppStart) {

        if (!NetworkUtil.isAvailable(context))
            return;

        String url = "";

        if (isPlayback)
            url = CommonUtil.getFinalUrl(context.getString(R.string.get_playback_detail_url), context);
        else
            url = CommonUtil.getFinalUrl(context.getString(R.string.get_recording_detail_url), context);

        // String.replace substitutes every occurrence of the placeholder in the template.
        url = url.replace("@playbackId", playbackId);
        mPlaybackId = playbackId;

        // Stored for the callbacks below. If the context does not implement
        // OnPlayerFragmentNullListener, this cast throws ClassCastException before any request is
        // sent.
        mFragmentListener = (OnPlayerFragmentNullListener) context;

        final Context ctx = context;
        // Only the first call of a chain can pass true. Every rescheduled poll passes false, so
        // enfFile reaches the view at most once per chain.
        final boolean isAppstart = isAppStart;

        mPlaybackDetailInteractor.getPlaybackDetail(context, url, new APIResponseListener<PlaybackDetailDTO>() {
            @Override
            public void onSuccessResponse(PlaybackDetailDTO response) {

                // A null body counts as "not ready yet". The view hears of it only on the first
                // call and only while PlayerManager reports its audio state as true, and a new
                // poll is scheduled either way.
                if (response == null) {

                    if(!PlayerManager.getInstance().getAudioState()) {

                    }
                    else if(isAppstart){
                        if(mPlaybackDetailView != null)
                        mPlaybackDetailView.enfFile();
                    }

                    // Each poll gets its own Timer. Its task re-enters this method on the Timer's
                    // background thread after frequency_getrecord milliseconds, then cancels that
                    // Timer so its thread ends.
                    Timer t = new Timer();
                    t.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            getRecordingUrltoCheckEnf(ctx, playbackId, tag, isPlayback, false);
                            t.cancel();
                        }
                    }, frequency_getrecord);

                    return;
                }
                // Checked for any non-null response before the other branches, so the longer
                // interval applies from the next scheduled poll. Example: a duration of 300 sets
                // 60000, while 240 leaves the current value.
                if (response.duration > (4 * 60))
                    frequency_getrecord = 60000;


                // The item is gone on the server. It is removed locally at position 0,
                // onDeleteComplete later reports mDeletePlaybackId to the view, a toast is shown,
                // and polling stops.
                if (response.code == Constants.ErrorResponseCodes.PLAYBACK_NOT_FOUND) {
                    mDeletePlaybackId = playbackId;
                    StorageManager.getInstance(ctx).removeFromPlaybacks(mDeletePlaybackId, PlaybackDetailPresenterImpl.this, 0);
                    showPlaybackNotExist(ctx, isPlayback);

                    return;
                }

                // An empty URL is handled exactly like a null body: enfFile on the first call if
                // the audio state allows it, then another poll.
                if (TextUtils.isEmpty(response.recordingUrl)) {

                    if(!PlayerManager.getInstance().getAudioState()) {

                    }
                    else if(isAppstart){
                        if(mPlaybackDetailView != null)
                        mPlaybackDetailView.enfFile();
                    }

                    Timer t = new Timer();
                    t.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            getRecordingUrltoCheckEnf(ctx, playbackId, tag, isPlayback, false);
                            t.cancel();
                        }
                    }, frequency_getrecord);

                    return;
                }

                mRecordingUrl = response.recordingUrl;

                // A URL that still contains "enf" keeps polling only while the audio state is
                // true. When it is false, the view gets onSuccessPlay and the chain ends without a
                // reschedule.
                if (mRecordingUrl.contains("enf")) {

                    if (PlayerManager.getInstance().getAudioState()) {
                        if (isAppstart && mPlaybackDetailView != null)
                            mPlaybackDetailView.enfFile();

                        Timer t = new Timer();
                        t.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                getRecordingUrltoCheckEnf(ctx, playbackId, tag, isPlayback, false);
                                t.cancel();
                            }
                        }, frequency_getrecord);
                    } else if (mPlaybackDetailView != null) {
                        mPlaybackDetailView.onSuccessPlay();
                    }
                } else {

                    // Any other URL ends the chain. The tags are kept and the URL goes to the
                    // view, or to the host context through onMp3AudioReceived if the view was
                    // detached meanwhile.
                    mtags = response.tags;

                    if (mPlaybackDetailView != null) {
                        mPlaybackDetailView.onSuccessMp3(mRecordingUrl, mtags);
                    } else {
                        mFragmentListener.onMp3AudioReceived(mRecordingUrl, mPlaybackId);
                    }
                }
            }

            @Override
            public void onResponseFailure(String error) {
                // With the view detached, a failure ends the chain; otherwise it is retried after
                // the same interval as an empty response.
                if (mPlaybackDetailView == null)
                    return;

                if(!PlayerManager.getInstance().getAudioState()) {

                }
                else if(isAppstart){
                    if(mPlaybackDetailView != null)
                    mPlaybackDetailView.enfFile();
                }

                Timer t = new Timer();
                t.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        getRecordingUrltoCheckEnf(ctx, playbackId, tag, isPlayback,false);
                        t.cancel();
                    }
                }, frequency_getrecord);

            }
        }, tag);

    }

    /**
     * Initial load of a playback or recording. It starts playback on the view, requests the
     * waveform, and for an "enf" URL starts the poll chain of getRecordingUrltoCheckEnf. Null,
     * empty-URL and failed responses all end in onError.
     */
    @Override
    public void getRecordingUrl(Context context, final String playbackId, final String tag, final boolean isPlayback, final boolean isAppStart) {

        Log.d("test_get_req", "getRecordingUrl_1");

        // Here, unlike the poll method, a missing network is shown to the user.
        if (!NetworkUtil.isAvailable(context)) {
            DialogUtil.showNoNetworkAlert(context);
            return;
        }
        String url = "";
        if (isPlayback)
            url = CommonUtil.getFinalUrl(context.getString(R.string.get_playback_detail_url), context);
        else
            url = CommonUtil.getFinalUrl(context.getString(R.string.get_recording_detail_url), context);

        url = url.replace("@playbackId", playbackId);

        mPlaybackId = playbackId;

        mFragmentListener = (OnPlayerFragmentNullListener) context;
        final Context ctx = context;
        final boolean isAppstart = isAppStart;

        // Cleared before the waveform is fetched so that getWaveformData reduces the new samples.
        // A true flag left by an earlier setWaveformData would otherwise make it return the stored
        // list unchanged.
        DatParser.getInstance(this).setDataProcessed(false);

        mPlaybackDetailInteractor.getPlaybackDetail(context, url, new APIResponseListener<PlaybackDetailDTO>() {
            @Override
            public void onSuccessResponse(PlaybackDetailDTO response) {

                if (response == null) {
                    if (mPlaybackDetailView == null)
                        return;

                    mPlaybackDetailView.onError();
                    return;
                }


                if (response.code == Constants.ErrorResponseCodes.PLAYBACK_NOT_FOUND) {
                    mDeletePlaybackId = playbackId;
                    StorageManager.getInstance(ctx).removeFromPlaybacks(mDeletePlaybackId, PlaybackDetailPresenterImpl.this, 0);
                    showPlaybackNotExist(ctx, isPlayback);
                    return;
                }

                if (TextUtils.isEmpty(response.recordingUrl)) {
                    if (mPlaybackDetailView != null)
                        mPlaybackDetailView.onError();
                    return;
                }

                mRecordingUrl = response.recordingUrl;
                mtags = response.tags;

                // The tags go to the PlayerManager singleton as well as to the view; a null tag
                // list is passed on as is.
                PlayerManager.getInstance().setPlaybackTags(mtags);

                if (mPlaybackDetailView != null)
                {
                    mPlaybackDetailView.startPlay(mRecordingUrl, mtags);
                }

                // Called even when the view is null, so the waveform is still parsed and
                // onParseComplete can route the result to mFragmentListener.
                getWaveformUrl(ctx, playbackId, tag, isPlayback);

                // Here the longer poll interval is chosen only inside the "enf" branch, while the
                // poll method checks it for any response.
                if (mRecordingUrl.contains("enf")) {
                    if (response.duration > (4 * 60))
                        frequency_getrecord = 60000;

                    // Same audio-state rule as the poll method. True starts a poll chain, with
                    // enfFile only when isAppStart is set; false reports onSuccessPlay once.
                    if (PlayerManager.getInstance().getAudioState()) {
                        if (isAppstart && mPlaybackDetailView != null)
                            mPlaybackDetailView.enfFile();

                        Timer t = new Timer();
                        t.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                getRecordingUrltoCheckEnf(ctx, playbackId, tag, isPlayback, false);
                                t.cancel();
                            }
                        }, frequency_getrecord);
                    } else if (mPlaybackDetailView != null) {
                        mPlaybackDetailView.onSuccessPlay();
                    }

                }

            }

            @Override
            public void onResponseFailure(String error) {
                if (mPlaybackDetailView == null)
                    return;
                mPlaybackDetailView.onError();
            }
        }, tag);
    }

    /**
     * Lighter reload of the same endpoint. It refreshes mRecordingUrl, the tags and PlayerManager
     * and restarts playback on the view, but it does not reset the DatParser flag, request the
     * waveform or check for "enf". It still casts the context to OnPlayerFragmentNullListener and
     * shares the not-found handling.
     */
    @Override
    public void getRecordingUrlSecondTime(Context context, final String playbackId, final String tag, final boolean isPlayback) {

        Log.d("test_get_req", "getRecordingUrl_1");

        if (!NetworkUtil.isAvailable(context)) {
            DialogUtil.showNoNetworkAlert(context);
            return;
        }
        String url = "";
        if (isPlayback)
            url = CommonUtil.getFinalUrl(context.getString(R.string.get_playback_detail_url), context);
        else
            url = CommonUtil.getFinalUrl(context.getString(R.string.get_recording_detail_url), context);

        url = url.replace("@playbackId", playbackId);

        mPlaybackId = playbackId;

        mFragmentListener = (OnPlayerFragmentNullListener) context;
        final Context ctx = context;

        mPlaybackDetailInteractor.getPlaybackDetail(context, url, new APIResponseListener<PlaybackDetailDTO>() {
            @Override
            public void onSuccessResponse(PlaybackDetailDTO response) {

                if (response == null) {
                    if (mPlaybackDetailView == null)
                        return;

                    mPlaybackDetailView.onError();
                    return;
                }


                if (response.code == Constants.ErrorResponseCodes.PLAYBACK_NOT_FOUND) {
                    mDeletePlaybackId = playbackId;
                    StorageManager.getInstance(ctx).removeFromPlaybacks(mDeletePlaybackId, PlaybackDetailPresenterImpl.this, 0);
                    showPlaybackNotExist(ctx, isPlayback);
                    return;
                }

                if (TextUtils.isEmpty(response.recordingUrl) && mPlaybackDetailView != null) {
                    mPlaybackDetailView.onError();
                    return;
                }

                mRecordingUrl = response.recordingUrl;
                mtags = response.tags;

                PlayerManager.getInstance().setPlaybackTags(mtags);

                if (mPlaybackDetailView != null)
                {
                    mPlaybackDetailView.startPlay(mRecordingUrl, mtags);
                }

            }

            @Override
            public void onResponseFailure(String error) {
                if (mPlaybackDetailView == null)
                    return;
                mPlaybackDetailView.onError();
            }
        }, tag);
    }

    /**
     * Picks the toast text by item type. It runs right after the local removal is requested,
     * independently of that removal's callback.
     */
    private void showPlaybackNotExist(Context context, boolean isPlayback) {
        if (isPlayback)
            DialogUtil.showToast(context, context.getString(R.string.playback_doesnt_exist));
        else
            DialogUtil.showToast(context, context.getString(R.string.recording_no_longer_exist));
    }

    /**
     * Fetches the waveform location and hands it to the shared DatParser, which loads and parses
     * the data and then calls onParseComplete on this presenter. While the returned waveform URL
     * stays empty, the view is told and the request repeats every 5000 ms through mHandler. A null
     * response stops the cycle with no view call.
     */
    @Override
    public void getWaveformUrl(final Context context, final String playbackId, final String tag, final boolean isPlayback) {

        final Context ctx = context;
        if (!NetworkUtil.isAvailable(context)) {
            DialogUtil.showNoNetworkAlert(context);
            return;
        }
        String url = "";
        if (isPlayback)
            url = CommonUtil.getFinalUrl(context.getString(R.string.waveform_url), context);
        else
            url = CommonUtil.getFinalUrl(context.getString(R.string.recordings_waveform_url), context);

        url = url.replace("@playbackId", playbackId);


        // A fresh interactor per call, declared under the field's name so it hides the injected
        // one in this method.
        PlaybackDetailInteractor mPlaybackDetailInteractor = new PlaybackDetailInteractorImpl();
        mPlaybackDetailInteractor.getWaveformUrl(context, url, new APIResponseListener<WaveformDTO>() {
            @Override
            public void onSuccessResponse(WaveformDTO response) {


                if (response != null && !TextUtils.isEmpty(response.waveformUrl)) {
                    DatParser.getInstance(PlaybackDetailPresenterImpl.this).getAudioWaveformDataStream(response.waveformUrl);
                } else if (response != null && TextUtils.isEmpty(response.waveformUrl)) {

                    // Wrapped in try because the view may already be null; any exception is
                    // dropped and the retry is still posted.
                    try {
                        mPlaybackDetailView.onWaveformError();
                    } catch (Exception e) {

                    }

                    // Waveform not ready yet; retry shortly
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getWaveformUrl(ctx, playbackId, tag, isPlayback);
                        }
                    }, 5000);

                }

            }

            @Override
            public void onResponseFailure(String error) {
                if (mPlaybackDetailView == null)
                    return;
                mPlaybackDetailView.onError();
            }
        }, tag);
    }


    private String updateShareUrlHostname(Context context, String url) {
        URI uri = null;
        try {
            if (url != null) {
                uri = new URI(url);
                if (!context.getResources().getString(R.string.share_url_hostname).isEmpty()) {
                    String hostname = uri.getHost();
                    return url.replace(hostname, context.getResources().getString(R.string.share_url_hostname));
                }
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return url;
    }


    /**
     * Returns the cached link when present, passing it through updateShareUrlHostname again, which
     * leaves it unchanged once the host already matches. Otherwise it fetches, caches and shows
     * the link; on failure it only hides the main progress bar.
     */
    @Override
    public void getShareUrl(final Context context, final String playbackId, final String tag, final boolean isPlayback) {

        if (mShareUrl != null) {
            mShareUrl = updateShareUrlHostname(context, mShareUrl);
            mPlaybackDetailView.hideMainProgressBar();
            mPlaybackDetailView.shareUrl(mShareUrl, isPlayback);
            return;
        }
        if (!NetworkUtil.isAvailable(context)) {
            DialogUtil.showNoNetworkAlert(context);
            return;
        }
        String url = "";
        if (isPlayback)
            url = CommonUtil.getFinalUrl(context.getString(R.string.get_playback_share_url), context);
        else
            url = CommonUtil.getFinalUrl(context.getString(R.string.get_recording_share_url), context);
        if (url != null)
            url = url.replace("@playbackId", playbackId);

        PlaybackDetailInteractor mPlaybackDetailInteractor = new PlaybackDetailInteractorImpl();
        mPlaybackDetailInteractor.getShareDetail(context, url, new APIResponseListener<ShareDetailDTO>() {
            @Override
            public void onSuccessResponse(ShareDetailDTO response) {
                if (mPlaybackDetailView == null)
                    return;
                if (response == null || TextUtils.isEmpty(response.shareUrl)) {
                    return;
                }
                mShareUrl = response.shareUrl;
                mShareUrl = updateShareUrlHostname(context, mShareUrl);
                mPlaybackDetailView.hideMainProgressBar();
                mPlaybackDetailView.shareUrl(mShareUrl, isPlayback);
            }

            @Override
            public void onResponseFailure(String error) {
                if (mPlaybackDetailView == null)
                    return;
                mPlaybackDetailView.hideMainProgressBar();

            }
        }, tag);
    }

    /**
     * Attaches the view that callbacks report to; before this call and after onDestroy, most
     * callbacks return early.
     */
    @Override
    public void setView(PlaybackDetailView view) {
        mPlaybackDetailView = view;
    }

    /**
     * Loads comments 100 per page from pageNo and recurses with the next page while pages come
     * back full. Each page is shown through setCommentsListView and appended to mCommentList; the
     * first shorter page publishes the whole list to PlayerManager. Example: 230 comments give
     * pages of 100, 100 and 30 and three view calls. Exactly 200 gives a third, empty page that
     * adds nothing and triggers the publish.
     */
    @Override
    public void getComments(final Context context, final String playbackId, final String tag, final boolean isPlayback, final int pageNo) {

        final Context ctx = context;

        if (!NetworkUtil.isAvailable(context)) {
            DialogUtil.showNoNetworkAlert(context);
            return;
        }

        String url = "";
        if (isPlayback)
            url = CommonUtil.getFinalUrl(context.getString(R.string.get_comments_url), context);
        else
            url = CommonUtil.getFinalUrl(context.getString(R.string.get_recording_comments_url), context);

        url = url.replace("@playbackId", playbackId);

        // Example: pageNo 2 appends "?page=2&count=100" after the id substitution.
        url = url + "?page=" + Integer.toString(pageNo) + "&count=100";

        PlaybackDetailInteractor mPlaybackDetailInteractor = new PlaybackDetailInteractorImpl();
        mPlaybackDetailInteractor.getComments(context, url, new APIResponseListener<CommentsDTO>() {
            @Override
            public void onSuccessResponse(CommentsDTO response) {


                if (mPlaybackDetailView == null)
                    return;

                // A 404 status in the body is reported as a failure. A null body or null list ends
                // the sequence silently, leaving PlayerManager as it was.
                if (response != null && "404".equals(response.status)) {
                    mPlaybackDetailView.getCommentFailure();
                    return;
                }

                if (response == null)
                    return;
                if (response.commentsList == null)
                    return;

                mPlaybackDetailView.setCommentsListView(response.commentsList);
                mComment = response.commentsList;


                // A full page means there may be more comments to fetch
                if (mComment.size() == 100) {

                    mCommentList.addAll(mComment);
                    int pageNum = pageNo + 1;
                    getComments(ctx, playbackId, tag, isPlayback, pageNum);

                } else {

                    if (mComment.size() > 0)
                        mCommentList.addAll(mComment);

                    PlayerManager.getInstance().setPlaybackComment(mCommentList);
                }


            }

            @Override
            public void onResponseFailure(String error) {
                if (mPlaybackDetailView == null)
                    return;
                mPlaybackDetailView.getCommentFailure();
            }
        }, tag);
    }

    /**
     * Posts a new comment at a playback position. It then rebuilds the view's list through
     * refreshComments from page 1 instead of inserting the returned item. Empty or whitespace-only
     * text is rejected locally with setNoCommentsError.
     */
    @Override
    public void addComment(final Context context, final String playbackId, String comment, String time, final String tag, final boolean isPlayback) {

        if (!NetworkUtil.isAvailable(context)) {
            DialogUtil.showNoNetworkAlert(context);
            return;
        }
        if (TextUtils.isEmpty(comment) || TextUtils.isEmpty(comment.trim())) {
            mPlaybackDetailView.setNoCommentsError();
            return;
        }

        // Text longer than 1000 characters is cut to its first 999; text of exactly 1000 is sent
        // whole.
        if(comment.length() > 1000)
            comment = comment.substring(0,999);

        String url = "";
        if (isPlayback)
            url = CommonUtil.getFinalUrl(context.getString(R.string.get_comments_url), context);
        else
            url = CommonUtil.getFinalUrl(context.getString(R.string.get_recording_comments_url), context);

        url = url.replace("@playbackId", playbackId);
        final Context ctx = context;
        AddCommentRequest request = new AddCommentRequest();
        request.user = PreferenceManager.getInstance(context).getUserID();
        request.comment = comment;
        // The position text is turned into seconds by CommonUtil.timeToSeconds before it is sent.
        request.position = CommonUtil.timeToSeconds(time);

        PlaybackDetailInteractor mPlaybackDetailInteractor = new PlaybackDetailInteractorImpl();
        mPlaybackDetailInteractor.addComment(context, url, StringUtil.getRequestBody(request), new APIResponseListener<CommentItem>() {
            @Override
            public void onSuccessResponse(CommentItem response) {


                if (mPlaybackDetailView == null)
                    return;

                // A null item or a 404 status both count as failure; on success the returned item
                // itself is not used.
                if (response == null || "404".equals(response.status)) {
                    mPlaybackDetailView.setAddCommentFailure();
                    return;
                }
                refreshComments(ctx, playbackId, tag, isPlayback, 1);
            }

            @Override
            public void onResponseFailure(String error) {
                if (mPlaybackDetailView == null)
                    return;
                mPlaybackDetailView.setAddCommentFailure();
            }
        }, tag);

    }

    /**
     * Re-reads all comments after an add, paging like getComments, but collects them in
     * mAddedCommentList and hands the full list to setAddedCommentItem once. It does not touch
     * PlayerManager or mCommentList.
     */
    private void refreshComments(final Context context, final String playbackId, final String tag, final boolean isPlayback, final int pageNo) {

        // Only the first page resets the buffer; recursive calls for later pages keep appending to
        // it.
        if (pageNo == 1) {
            mAddedCommentList.clear();
        }
        if (!NetworkUtil.isAvailable(context)) {

            DialogUtil.showNoNetworkAlert(context);
            return;
        }

        String url = "";
        if (isPlayback)
            url = CommonUtil.getFinalUrl(context.getString(R.string.get_comments_url), context);
        else
            url = CommonUtil.getFinalUrl(context.getString(R.string.get_recording_comments_url), context);

        url = url.replace("@playbackId", playbackId);

        url = url + "?page=" + Integer.toString(pageNo) + "&count=100";


        PlaybackDetailInteractor mPlaybackDetailInteractor = new PlaybackDetailInteractorImpl();
        mPlaybackDetailInteractor.getComments(context, url, new APIResponseListener<CommentsDTO>() {
            @Override
            public void onSuccessResponse(CommentsDTO response) {


                if (mPlaybackDetailView == null)
                    return;
                if (response != null && "404".equals(response.status)) {
                    mPlaybackDetailView.refreshCommentFailure();
                    return;
                }

                // A null or empty page ends the sequence and delivers what was collected so far.
                // This also covers a total that is an exact multiple of 100.
                if (response == null || response.commentsList == null || response.commentsList.isEmpty()) {

                    mPlaybackDetailView.setAddedCommentItem(mAddedCommentList);

                    return;
                }

                if (response.commentsList.size() == 100) {

                    mAddedCommentList.addAll(response.commentsList);

                    int pageNum = pageNo + 1;
                    refreshComments(context, playbackId, tag, isPlayback, pageNum);
                } else {

                    if (response.commentsList.size() > 0)
                        mAddedCommentList.addAll(response.commentsList);

                    mPlaybackDetailView.setAddedCommentItem(mAddedCommentList);
                }


            }

            @Override
            public void onResponseFailure(String error) {
                if (mPlaybackDetailView == null)
                    return;
                mPlaybackDetailView.refreshCommentFailure();
            }
        }, tag);

    }


    /**
     * Sends new text for one comment id. On success the returned item is handed to
     * setEditedCommentItem together with the list position. It applies the same blank-text check
     * and 999-character cut as addComment.
     */
    @Override
    public void editComment(final Context context, String commentId, String comment, final int position, final String tag) {

        if (!NetworkUtil.isAvailable(context)) {
            DialogUtil.showNoNetworkAlert(context);
            return;
        }

        if (TextUtils.isEmpty(comment) || TextUtils.isEmpty(comment.trim())) {
            mPlaybackDetailView.setNoCommentsError();
            return;
        }

        if(comment.length() > 1000)
            comment = comment.substring(0,999);

        String url = CommonUtil.getFinalUrl(context.getString(R.string.edit_comment_url), context);
        url = url.replace("@commentId", commentId);

        EditCommentRequest request = new EditCommentRequest();
        request.id = commentId;
        request.comment = comment;

        PlaybackDetailInteractor mPlaybackDetailInteractor = new PlaybackDetailInteractorImpl();
        mPlaybackDetailInteractor.editComment(context, url, StringUtil.getRequestBody(request), new APIResponseListener<CommentItem>() {
            @Override
            public void onSuccessResponse(CommentItem response) {


                if (mPlaybackDetailView == null)
                    return;
                if (response == null || "404".equals(response.status)) {
                    mPlaybackDetailView.setEditCommentFailure();
                    return;
                }
                mPlaybackDetailView.setEditedCommentItem(response, position);


            }

            @Override
            public void onResponseFailure(String error) {
                if (mPlaybackDetailView == null)
                    return;
                mPlaybackDetailView.setEditCommentFailure();
            }
        }, tag);

    }

    /**
     * Deletes a comment by id and asks the view to remove the row at position. A body with status
     * 404 counts as failure even though the success callback fired.
     */
    @Override
    public void deleteComment(final Context context, String commentId, final int position, final String tag, final boolean isPlayback, final String playbackId) {

        if (!NetworkUtil.isAvailable(context)) {
            DialogUtil.showNoNetworkAlert(context);
            return;
        }

        String url = CommonUtil.getFinalUrl(context.getString(R.string.delete_comment_url), context);
        url = url.replace("@commentId", commentId);

        PlaybackDetailInteractor mPlaybackDetailInteractor = new PlaybackDetailInteractorImpl();
        mPlaybackDetailInteractor.deleteComment(context, url, new APIResponseListener<BaseDTO>() {
            @Override
            public void onSuccessResponse(final BaseDTO response) {


                if (mPlaybackDetailView == null)
                    return;
                if (response == null || "404".equals(response.status)) {
                    mPlaybackDetailView.notifyDeleteFailure();
                    return;
                }

                mPlaybackDetailView.notifyDeleteAtPosition(position);

            }

            @Override
            public void onResponseFailure(String error) {
                if (mPlaybackDetailView == null)
                    return;
                mPlaybackDetailView.notifyDeleteFailure();
            }
        }, tag);

    }


    /**
     * Sends the given tags for the playback. The view gets addTagItemSuccess with the response's
     * tags, or addTagItemFailure when the response carries no tag list. A null response produces
     * no view call.
     */
    @Override
    public void addTags(Context context, String playbackId, List<String> listTags, final String tag, final boolean isPlayback) {

        if (!NetworkUtil.isAvailable(context)) {
            DialogUtil.showNoNetworkAlert(context);
            return;
        }

        String url = "";
        if (isPlayback)
            url = CommonUtil.getFinalUrl(context.getString(R.string.add_delete_tag_url), context);
        else
            url = CommonUtil.getFinalUrl(context.getString(R.string.recording_add_delete_tag_url), context);
        url = url.replace("@playbackId", playbackId);
        AddTagRequest request = new AddTagRequest();
        request.tags = listTags;

        mPlaybackDetailInteractor.addTags(context, url, StringUtil.getRequestBody(request), new APIResponseListener<TagDTO>() {
            @Override
            public void onSuccessResponse(TagDTO response) {


                if (mPlaybackDetailView == null)
                    return;

                if (response != null) {
                    if (response.tags != null) {
                        mPlaybackDetailView.addTagItemSuccess(response.tags);
                    } else {
                        mPlaybackDetailView.addTagItemFailure();
                    }
                }
            }

            @Override
            public void onResponseFailure(String error) {
                if (mPlaybackDetailView == null)
                    return;
                mPlaybackDetailView.addTagItemFailure();
            }
        }, tag);

    }


    /**
     * Replaces tags in two requests. It first deletes listTags, then, if filteredTag is non-empty,
     * adds it through addTags, which reports the outcome to the view. When nothing is left to add,
     * PlayerManager's tags are set to null and the view is notified through addTagItemFailure.
     */
    @Override
    public void deleteTags(final Context context, final String playbackId, List<String> listTags, final List<String> filteredTag, final String tag, final boolean isPlayback) {

        if (!NetworkUtil.isAvailable(context)) {
            DialogUtil.showNoNetworkAlert(context);
            return;
        }

        String url = "";
        if (isPlayback)
            url = CommonUtil.getFinalUrl(context.getString(R.string.add_delete_tag_url), context);
        else
            url = CommonUtil.getFinalUrl(context.getString(R.string.recording_add_delete_tag_url), context);
        url = url.replace("@playbackId", playbackId);

        AddTagRequest request = new AddTagRequest();
        request.tags = listTags;

        final Context ctx = context;

        mPlaybackDetailInteractor.deleteTags(context, url, StringUtil.getRequestBody(request), new APIResponseListener<TagDTO>() {
            @Override
            public void onSuccessResponse(TagDTO response) {


                if (mPlaybackDetailView == null)
                    return;

                if (response != null) {
                    if (filteredTag.size() > 0) {
                        addTags(ctx, playbackId, filteredTag, tag, isPlayback);
                    } else {
                        PlayerManager.getInstance().setPlaybackTags(null);
                        mPlaybackDetailView.addTagItemFailure();
                    }
                }

            }

            @Override
            public void onResponseFailure(String error) {
                if (mPlaybackDetailView == null)
                    return;
                mPlaybackDetailView.addTagItemFailure();
            }
        }, tag);

    }

    /**
     * Deletes a playback or recording on the server and on success removes it from local storage.
     * The view learns of the success only later, through onDeleteComplete. Without network the
     * view gets onPlaybackDeleteError before the alert.
     */
    @Override
    public void deletePlayback(final Context context, final int position, final String playbackId, final String tag, final boolean isPlayback) {

        if (!NetworkUtil.isAvailable(context)) {
            mPlaybackDetailView.onPlaybackDeleteError();
            DialogUtil.showNoNetworkAlert(context);
            return;
        }

        String url = "";
        if (isPlayback)
            url = CommonUtil.getFinalUrl(context.getString(R.string.delete_playback_url), context);
        else
            url = CommonUtil.getFinalUrl(context.getString(R.string.delete_recording_url), context);

        url = url.replace("@playbackId", playbackId);

        mPlaybackListInteractor.deletePlayback(context, url, new APIResponseListener<BaseDTO>() {
            @Override
            public void onSuccessResponse(BaseDTO response) {
                if (mPlaybackDetailView == null)
                    return;
                mDeletePlaybackId = playbackId;
                // position travels through StorageManager and comes back in onDeleteComplete.
                StorageManager.getInstance(context).removeFromPlaybacks(mDeletePlaybackId, PlaybackDetailPresenterImpl.this, position);
            }

            @Override
            public void onResponseFailure(String error) {

                if (mPlaybackDetailView == null)
                    return;
                // For a recording while PlayerManager reports a held status, a failed delete first
                // reports onHeldRecordingDeleted and then the usual error.
                if (!isPlayback && PlayerManager.getInstance().getRecordingHeldStatus()) {
                    mPlaybackDetailView.onHeldRecordingDeleted();
                }

                mPlaybackDetailView.onPlaybackDeleteError();

            }
        }, tag);
    }


    /**
     * Loads transcription items, trims them for demo accounts and publishes the shown part to both
     * the view and PlayerManager. A 404 body only shows the empty text; a null body or null list
     * also sets PlayerManager's transcription to null.
     */
    @Override
    public void getTranscriptions(Context context, final String playbackId, final String tag, final boolean isPlayback) {

        if (!NetworkUtil.isAvailable(context)) {
            DialogUtil.showNoNetworkAlert(context);
            return;
        }
        String url = "";
        if (isPlayback)
            url = CommonUtil.getFinalUrl(context.getString(R.string.get_playback_transcription_url), context);
        else
            url = CommonUtil.getFinalUrl(context.getString(R.string.get_recording_transcription_url), context);

         url = url.replace("@playbackId", playbackId);

        final Context ctx = context;

        PlaybackDetailInteractor mPlaybackDetailInteractor = new PlaybackDetailInteractorImpl();
        mPlaybackDetailInteractor.getTranscription(context, url, new APIResponseListener<TranscriptionDTO>() {
            @Override
            public void onSuccessResponse(TranscriptionDTO response) {


                if (mPlaybackDetailView == null)
                    return;
                if (response != null && "404".equals(response.status)) {
                    mPlaybackDetailView.setEmptyTextForTranscriptions();
                    return;
                }
                if (response == null || response.transcriptionItemList == null) {
                    mTranscription = null;
                    PlayerManager.getInstance().setPlaybackTranscription(mTranscription);
                    mPlaybackDetailView.setEmptyTextForTranscriptions();
                    return;
                }

                mTranscription = response.transcriptionItemList;
                int size = mTranscription.size();
                // Demo accounts only see the first 30% of the transcription
                if(PreferenceManager.getInstance(ctx).getIsDemoAccount())
                    size = (mTranscription.size()*30)/100;

                // Demo example: 25 items give 25*30/100 = 7, so the first 7 are shown. 3 items
                // give 0, and a size of 0 falls back to the full list. subList returns a view
                // backed by the received list, not a copy.
                List<TranscriptionItem> transcriptionItemList;
                if(size > 0)
                    transcriptionItemList  = mTranscription.subList(0,size);
                else
                    transcriptionItemList = mTranscription;

                mPlaybackDetailView.setTranscriptionView(transcriptionItemList);
                PlayerManager.getInstance().setPlaybackTranscription(transcriptionItemList);


            }

            @Override
            public void onResponseFailure(String error) {
                if (mPlaybackDetailView == null)
                    return;
                mPlaybackDetailView.setEmptyTextForTranscriptions();
            }
        }, tag);
    }

    /**
     * Loads document-level and per-sentence sentiment, trims the sentences for demo accounts as
     * getTranscriptions does, and publishes both parts to the view and PlayerManager. If the
     * sentence list is present but empty, it goes on to request the transcription.
     */
    @Override
    public void getSentiment(Context context, String playbackId, final String tag, final boolean isPlayback) {

        if (!NetworkUtil.isAvailable(context)) {
            DialogUtil.showNoNetworkAlert(context);
            return;
        }
        String url = "";
        if (isPlayback)
            url = CommonUtil.getFinalUrl(context.getString(R.string.get_playback_sentiment), context);
        else
            url = CommonUtil.getFinalUrl(context.getString(R.string.get_recording_sentiment), context);

        url = url.replace("@playbackId", playbackId);

        final Context ctx = context;

        PlaybackDetailInteractor mPlaybackDetailInteractor = new PlaybackDetailInteractorImpl();
        mPlaybackDetailInteractor.getSentiment(context, url, new APIResponseListener<SentimentDTO>() {
            @Override
            public void onSuccessResponse(SentimentDTO response) {


                if (mPlaybackDetailView == null)
                    return;
                if (response != null && "404".equals(response.status)) {
                    mPlaybackDetailView.setNoSentimentError();
                    return;
                }
                // A missing body, document or sentence list counts as no sentiment; both
                // PlayerManager values are set to null before the error is shown.
                if (response == null || response.sentimentDocument == null || response.sentimentSentence == null) {
                    mSentiment = null;
                    mSentimentDocument = null;
                    PlayerManager.getInstance().setPlaybackSentiment(mSentiment);
                    PlayerManager.getInstance().setSentimentDocument(mSentimentDocument);
                    mPlaybackDetailView.setNoSentimentError();
                    return;
                }


                mSentiment = response.sentimentSentence;
                int size = mSentiment.size();
                // Demo accounts only see the first 30% of the sentiment sentences
                if(PreferenceManager.getInstance(ctx).getIsDemoAccount())
                    size = (mSentiment.size()*30)/100;

                // Demo example: 10 sentences give 3. An empty list stays empty, because a size of
                // 0 takes the full list.
                List<SentenceItem> sentenceItems;
                if(size > 0)
                    sentenceItems  = mSentiment.subList(0,size);
                else
                    sentenceItems = mSentiment;


                mSentimentDocument = response.sentimentDocument;
                mPlaybackDetailView.setSentimentView(response.sentimentDocument, sentenceItems);
                PlayerManager.getInstance().setPlaybackSentiment(sentenceItems);
                PlayerManager.getInstance().setSentimentDocument(mSentimentDocument);


                // Reached only with a non-null list, so this is the present-but-empty case;
                // getTranscriptions runs with the captured context and the same tag.
                if (response.sentimentSentence != null && response.sentimentSentence.isEmpty()) {

                    getTranscriptions(ctx, playbackId, tag, isPlayback);

                }

            }

            @Override
            public void onResponseFailure(String error) {
                if (mPlaybackDetailView == null)
                    return;
                mPlaybackDetailView.setNoSentimentError();
            }
        }, tag);
    }

    /**
     * Normalizes entered tags. A tag whose raw length exceeds MAX_TAG_CHARACTER_LIMIT is trimmed,
     * cut to that limit and sets mIsTagLengthMore; other non-empty tags are trimmed and kept;
     * empty strings are dropped. The length test uses the untrimmed text, and order is preserved.
     */
    @Override
    public List<String> filterTag(List<String> tagsList) {

        List<String> filterTag = new ArrayList<>();

        for (String tag : tagsList) {
            if (tag.length() > Constants.GeneralKeys.MAX_TAG_CHARACTER_LIMIT) {
                filterTag.add(tag.trim().substring(0, Constants.GeneralKeys.MAX_TAG_CHARACTER_LIMIT));
                mIsTagLengthMore = true;
            } else if (tag.length() > 0) {
                filterTag.add(tag.trim());
            }
        }


        return filterTag;
    }

    /**
     * Read-once flag: it returns whether any filterTag call cut a tag since the last read, then
     * resets it. Calling it before filterTag, or twice for one check, gives false.
     */
    @Override
    public boolean isTagLengthMore() {
        boolean b = mIsTagLengthMore;
        mIsTagLengthMore = false;
        return b;
    }

    /**
     * Keeps the first occurrence of each tag in the original order, comparing with String.equals,
     * so "Work" and "work" both stay. Example: [a, b, a, c] gives [a, b, c]. The contains check
     * makes it quadratic in the list size.
     */
    @Override
    public List<String> removeDuplicateTag(List<String> tagsList) {

        List<String> uniqueList = new ArrayList<>();
        for (String tag : tagsList) {
            if (!uniqueList.contains(tag))
                uniqueList.add(tag);
        }
        return uniqueList;
    }

    /**
     * Same delete-then-add sequence as deleteTags, but the add request is built inline. Neither
     * its result nor a delete failure reaches the view or PlayerManager.
     */
    @Override
    public void deleteAndAddTag(final Context context, final String playbackId, List<String> listTags, final List<String> filteredTag, final String tag, final boolean isPlayback) {

        if (!NetworkUtil.isAvailable(context)) {
            DialogUtil.showNoNetworkAlert(context);
            return;
        }

        String url = "";
        if (isPlayback)
            url = CommonUtil.getFinalUrl(context.getString(R.string.add_delete_tag_url), context);
        else
            url = CommonUtil.getFinalUrl(context.getString(R.string.recording_add_delete_tag_url), context);

        url = url.replace("@playbackId", playbackId);

        AddTagRequest request = new AddTagRequest();
        request.tags = listTags;


        mPlaybackDetailInteractor.deleteTags(context, url, StringUtil.getRequestBody(request), new APIResponseListener<TagDTO>() {
            @Override
            public void onSuccessResponse(TagDTO response) {


                if (mPlaybackDetailView == null)
                    return;

                if (response != null) {
                    if (filteredTag.size() > 0) {
                        // Hides the outer url and request; the add endpoint is rebuilt from the
                        // same resources as the delete.
                        String url = "";
                        if (isPlayback)
                            url = CommonUtil.getFinalUrl(context.getString(R.string.add_delete_tag_url), context);
                        else
                            url = CommonUtil.getFinalUrl(context.getString(R.string.recording_add_delete_tag_url), context);

                        url = url.replace("@playbackId", playbackId);

                        AddTagRequest request = new AddTagRequest();
                        request.tags = filteredTag;

                        mPlaybackDetailInteractor.addTags(context, url, StringUtil.getRequestBody(request), new APIResponseListener<TagDTO>() {
                            @Override
                            public void onSuccessResponse(TagDTO response) {


                            }

                            @Override
                            public void onResponseFailure(String error) {

                            }
                        }, tag);

                    }
                }

            }

            @Override
            public void onResponseFailure(String error) {

            }
        }, tag);
    }

    /**
     * Reads the flag kept in the DatParser instance: false once getRecordingUrl starts, true after
     * setWaveformData.
     */
    @Override
    public boolean isDataProcessed() {
        return DatParser.getInstance(this).isDataProcessed();
    }

    /**
     * Returns the parsed samples, reduced to one peak per second only when the processed flag is
     * false, the duration is non-zero and the list is non-empty; otherwise the stored list is
     * returned as is. A duration of 1000 or more is read as milliseconds and rounded to seconds,
     * and smaller values are used unchanged as the second count.
     */
    @Override
    public List<Short> getWaveformData(long duration) {
        List<Short> mWaveformList = DatParser.getInstance(this).getWaveformList();

        if (duration != 0 && !mWaveformList.isEmpty() && !DatParser.getInstance(this).isDataProcessed()) {
            List<Short> tempWaveform = new ArrayList<>();

            int duration_in_secs = Math.round(duration);
            int size = mWaveformList.size();
            if (duration >= 1000)
                duration_in_secs = Math.round((float) duration / 1000);

            // Math.max keeps the step at least 1. With fewer samples than seconds, for example 50
            // samples over 120 seconds, every sample forms its own bucket and the result has 50
            // entries.
            if (duration_in_secs != 0) {

                // Reduce the samples to one peak value per second
                int dif = Math.max(1, Math.round(size / duration_in_secs));

                tempWaveform = new ArrayList<>();
                int large = 0;

                // Example: a duration of 120000 gives 120 seconds. 2450 samples give dif =
                // 2450/120 = 20 by integer division, so the loop makes 123 buckets, the last
                // holding only 10 samples.
                for (int i = 0; i < size; i += dif) {
                    large = 0;
                    for (int j = 0; j < dif && (i + j) < mWaveformList.size(); j++) {

                        if (large < Math.abs(mWaveformList.get(i + j))) {
                            large = Math.abs(mWaveformList.get(i + j));
                        }
                    }

                    // Each bucket keeps the largest absolute sample, computed as an int and cast
                    // back to short.
                    tempWaveform.add((short) large);

                }
            }

            return tempWaveform;
        } else {
            return mWaveformList;
        }
    }

    /**
     * Marks the data processed and stores the given list, so later getWaveformData calls return it
     * without reducing it again.
     */
    @Override
    public void setWaveformData(List<Short> data) {
        DatParser.getInstance(this).setDataProcessed(true);
        DatParser.getInstance(this).setWaveformList(data);
    }

    /**
     * Drops the view reference. Every callback checks for null afterwards, and some then fall back
     * to mFragmentListener.
     */
    @Override
    public void onDestroy() {
        mPlaybackDetailView = null;
    }

    /**
     * Cancels the pending Volley requests carrying the tag; every request in this class is sent
     * with the caller's tag. Timer polls and Handler retries already scheduled are not affected
     * and will send new requests later.
     */
    @Override
    public void cancelRequest(Context context, String tag) {
        VolleyUtil.getInstance(context).cancelRequest(tag);
    }

    /**
     * StorageManager callback after local removal. It reports the id saved in mDeletePlaybackId
     * rather than the position, so it relies on no later removal having overwritten that field.
     */
    @Override
    public void onDeleteComplete(int position) {

        if (mPlaybackDetailView == null)
            return;
        mPlaybackDetailView.onPlaybackDeleteSuccess(mDeletePlaybackId);
    }

    @Override
    public void onRequestComplete(int position) {

    }

    /**
     * DatParser callback once waveform data is parsed. It sends the stored recording URL and tags
     * to the view's onSuccess, or, with the view detached, the URL and id to the host's
     * onAudioReceived. With both missing, the result is dropped.
     */
    @Override
    public void onParseComplete() {
        if (mPlaybackDetailView == null) {
            if (mFragmentListener != null) {
                mFragmentListener.onAudioReceived(mRecordingUrl, mPlaybackId);
            }
        } else {
            mPlaybackDetailView.onSuccess(mRecordingUrl, mtags);
        }
    }

    /**
     * Implemented by the Context passed to the recording URL calls, so results still reach the
     * host after the view has been detached.
     */
    public interface OnPlayerFragmentNullListener {
        public void onAudioReceived(String url, String playbackId);

        public void onMp3AudioReceived(String url, String playbackId);

        public void onEnfAudioReceived(String url, String playbackId);
    }

}
