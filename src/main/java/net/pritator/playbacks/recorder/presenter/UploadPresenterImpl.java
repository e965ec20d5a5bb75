/*
 * Drives the upload of a recording in stages: postRecording registers it and hands the view a
 * recording ID, getRecordingUpload requests upload details for one part and passes them to
 * FileUploader, and putCompleteUpload sends the collected UploadedPart list to finish. Each URL
 * comes from a string resource through CommonUtil.getFinalUrl with placeholders filled, and each
 * request uses a new UploadInteractorImpl and the caller's tag, so cancelRequest can drop it
 * through VolleyUtil. This presenter is FileUploader's listener, and outcomes reach the screen
 * through mView, which onDestroy clears.
 */
package net.pritator.playbacks.recorder.presenter;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.net.APIResponseListener;
import net.pritator.playbacks.common.util.CommonUtil;
import net.pritator.playbacks.common.util.DialogUtil;
import net.pritator.playbacks.common.util.NetworkUtil;
import net.pritator.playbacks.common.util.StringUtil;
import net.pritator.playbacks.common.util.VolleyUtil;
import net.pritator.playbacks.recorder.dto.CompleteMultipartUploadParts;
import net.pritator.playbacks.recorder.dto.PostRecordingRequest;
import net.pritator.playbacks.recorder.dto.RecordingItem;
import net.pritator.playbacks.recorder.dto.UploadRecordDTO;
import net.pritator.playbacks.recorder.dto.UploadedPart;
import net.pritator.playbacks.recorder.interactor.UploadInteractorImpl;
import net.pritator.playbacks.recorder.ui.PushRecordingToQueue;
import net.pritator.playbacks.recorder.ui.RecorderActivityView;
import net.pritator.playbacks.recorder.uploader.FileUploader;
import net.pritator.playbacks.common.util.Constants;

public class UploadPresenterImpl implements UploadPresenter, FileUploader.OnUploadCompleteListener {

    private static final String AUDIO_RECORDER_FOLDER = "Pritator";
    /**
     * Set by setView and cleared by onDestroy; callbacks that run after destruction return early
     * while it is null.
     */
    private RecorderActivityView mView;

    @Inject
    UploadPresenterImpl() {
    }

    @Override
    public void onDestroy() {
        mView = null;
    }

    @Override
    public void cancelRequest(Context context, String requestTag) {
        // Cancels pending requests queued under this tag, the same tag passed to the interactors
        // below.
        VolleyUtil.getInstance(context).cancelRequest(requestTag);
    }

    @Override
    public void setView(RecorderActivityView recorderActivityView) {
        this.mView = recorderActivityView;
    }

    @Override
    public void postRecording(final Context ctx, String dubPointId, String startTime, String meetingName, String callType, String requestTag,
                              String label) {

        // Without a network the call returns silently: no alert is shown and the view gets no
        // callback.
        if (!NetworkUtil.isAvailable(ctx)) {
            return;
        }

        String getRecordingIDURl = CommonUtil.getFinalUrl(ctx.getString(R.string.get_recording_id_url), ctx);
        // @accountId is filled only when both the URL and the stored account ID are non-null.
        if (getRecordingIDURl != null) {
            if (PreferenceManager.getInstance(ctx).getAccountId() != null) {
                String accountId = PreferenceManager.getInstance(ctx).getAccountId();
                getRecordingIDURl = getRecordingIDURl.replace("@accountId", accountId);
            }
        }
        final UploadInteractorImpl uploadInteractor = new UploadInteractorImpl();
        PostRecordingRequest postRecordingRequest = new PostRecordingRequest();
        postRecordingRequest.start_time = startTime;
        // recording_name takes the label parameter, while meeting_label takes meetingName.
        postRecordingRequest.recording_name = label;
        postRecordingRequest.dub_point_id = dubPointId;
        postRecordingRequest.call_type = callType;
        postRecordingRequest.meeting_label = meetingName;

        uploadInteractor.postRecording(ctx, getRecordingIDURl, StringUtil.getRequestBody(postRecordingRequest),
                new APIResponseListener<RecordingItem>() {
                    @Override
                    public void onSuccessResponse(RecordingItem recordingItem) {
                        // A null item or a detached view ends the callback here; any code other
                        // than SUCCESS_CODE counts as an upload failure, and only success passes
                        // recordingItem.recordingId on.
                        if (mView == null || recordingItem == null) return;
                        if (recordingItem.code == Constants.ErrorResponseCodes.SUCCESS_CODE) {
                            mView.onPostRecordingSuccess(recordingItem.recordingId);
                        } else {
                            mView.onUploadFailure();
                        }
                    }

                    @Override
                    public void onResponseFailure(String error) {
                        if (mView == null) return;
                        mView.onUploadFailure();
                    }
                }, requestTag);

    }

    @Override
    public void getRecordingUpload(final Context ctx, String recordingId, int fileNo, String contentMd5, String contentSHA256, String fileName, String requestTag
            , String tempOriginalFile, List<UploadedPart> recordingUploadResults) {
        // Unlike postRecording, a missing network here shows the no-network alert and hides the
        // view's progress dialog.
        if (!NetworkUtil.isAvailable(ctx)) {
            DialogUtil.showNoNetworkAlert(ctx);
            mView.hideDialogProgressBar();
            return;
        }

        String getRecordingURL = CommonUtil.getFinalUrl(ctx.getString(R.string.get_recording_upload), ctx);
        getRecordingURL = getRecordingURL.replace("@recordingId", recordingId);
        Map<String, String> params = new HashMap<>();
        // For part 3 the query holds part_number=3 plus both hashes, each first URL-encoded as
        // UTF-8; Java always supports UTF-8, so the catch is not reached.
        params.put("part_number", String.valueOf(fileNo).trim());
        try {
            params.put("content_md5", URLEncoder.encode(contentMd5, "UTF-8"));
            params.put("content_sha256", URLEncoder.encode(contentSHA256, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The encoded parameter string from StringUtil is appended directly to the URL.
        getRecordingURL = getRecordingURL + StringUtil.getEncodedParameters(params);

        final UploadInteractorImpl uploadInteractor = new UploadInteractorImpl();
        uploadInteractor.getRecordingUpload(ctx, getRecordingURL,
                new APIResponseListener<UploadRecordDTO>() {
                    @Override
                    public void onSuccessResponse(UploadRecordDTO uploadRecordDTO) {
                        // A non-success code stops here, before FileUploader is called.
                        if (uploadRecordDTO.code != Constants.ErrorResponseCodes.SUCCESS_CODE) {
                            mView.onUploadFailure();
                            return;
                        }
                        new PushRecordingToQueue().updateLevel(2) ;
                        // The url, authorization, xAmzDate and host values from the response are
                        // trimmed and sent with the caller's hashes and file and part data;
                        // FileUploader reports back to this presenter through the
                        // OnUploadCompleteListener methods below.
                        FileUploader.getInstance(UploadPresenterImpl.this).putFileUpload(
                                uploadRecordDTO.url.trim(), uploadRecordDTO.authorization.trim(), uploadRecordDTO.xAmzDate.trim(),
                                uploadRecordDTO.host.trim(), contentMd5, contentSHA256,fileName,ctx,recordingId,requestTag, fileNo,
                                tempOriginalFile,recordingUploadResults);
                    }

                    @Override
                    public void onResponseFailure(String error) {
                        if (mView == null) return;
                        mView.onUploadFailure();
                    }
                }, requestTag);
    }

    @Override
    public void onUploadComplete(String recordingId, Context context, String fileName, String requestTag, int fileNo,
                                 String tempOriginalFile, String dubPointId, List<UploadedPart> recordingUploadResults,UploadedPart uploadedPart) {

    }

    @Override
    public void onUploadFailure(Context context, String recordingId, String fileName, int fileNo, String originalFile
            , String requestTag, String title) {
        // A failed part reaches the view as the same onUploadFailure that the request callbacks
        // use.
        if (mView == null) return;
        mView.onUploadFailure();
    }

    @Override
    public void onNetworkError(Context context, String errorMessage) {
        // Matches the no-network branch of getRecordingUpload: an alert through the given context,
        // then the progress dialog is hidden.
        DialogUtil.showNoNetworkAlert(context);
        mView.hideDialogProgressBar();
    }



    @Override
    public void putCompleteUpload( final Context ctx, final String recordingId, String fileName, String requestTag, List<UploadedPart> recordingUploadResults, final String originalFile) {
        // Returns silently without a network, as postRecording does.
        if (!NetworkUtil.isAvailable(ctx)) {
            return;
        }

        String completeUploadURL = CommonUtil.getFinalUrl(ctx.getString(R.string.put_recording_complete_upload), ctx);
        completeUploadURL = completeUploadURL.replace("@recordingId", recordingId);

        CompleteMultipartUploadParts completeMultipartUploadParts = new CompleteMultipartUploadParts();
        // The body wraps recordingUploadResults as its parts field, the same list type that
        // FileUploader receives for each part.
        completeMultipartUploadParts.parts = recordingUploadResults;
        final UploadInteractorImpl uploadInteractor = new UploadInteractorImpl();
        uploadInteractor.putCompleteUpload(ctx, completeUploadURL, StringUtil.getRequestBody(completeMultipartUploadParts),
                new APIResponseListener<RecordingItem>() {
                    @Override
                    public void onSuccessResponse(RecordingItem recordingItem) {
                        if (mView == null || recordingItem == null) return;
                        if (recordingItem.code != Constants.ErrorResponseCodes.SUCCESS_CODE) {
                            mView.onUploadFailure();
                            return;
                        }

                        // On success the view gets originalFile, the path the caller passed in,
                        // not data from the response.
                        mView.onPutCompleteUploadSuccess(originalFile);
                    }

                    @Override
                    public void onResponseFailure(String error) {
                        if (mView == null) return;
                        mView.onUploadFailure();
                    }
                }, requestTag);
    }
}
