package net.pritator.playbacks.common.ui;

import net.pritator.playbacks.login.interactor.CreateDubPointResult;
import net.pritator.playbacks.player.dto.DubPointDetails;

/**
 * Contract the home screen implements for upload progress, upload limit, dub point, profile and
 * account results.
 */
public interface HomeActivityView {

    void UpdateUploadProgress(long mBytesUploaded, String mVideoId);

    void UpdateUploadLimit();

    void onPostRecordingSuccess(String postId);

    void getAccountSuccess();

    void onDubPointCreationFailed();

    void ContinueUpload(String requestId);

    void onPutCompleteUploadSuccess(String fileId);

    void checkIfUploadedSuccess(String url);

    void checkIfUploadedFailure();

    void onSetDubPointDataSuccess(CreateDubPointResult createDubPointResult);

    void onDubPointDataSuccess(DubPointDetails dubPointDetails);

    void onDubPointRetrieveFailed();

    void onProfileDataSuccess();

    void onProfileDataFailure();

    void onUploadFailure();

    void hideDialogProgressBar();

    void resourceNotFound();
}
