/*
 * Callbacks a home screen view implements to receive upload progress, upload limits and
 * completion, dub point creation and retrieval results, account and profile loading, and failure
 * states such as upload errors and missing resources.
 */
package net.pritator.playbacks.common.ui;

import net.pritator.playbacks.login.interactor.CreateDubPointResult;
import net.pritator.playbacks.player.dto.DubPointDetails;

public interface HomeActivityView {

    /**
     * Receives the progress value together with the id of the recording it belongs to.
     */
    void UpdateUploadProgress(long percent, String recordingId);

    void UpdateUploadLimit();

    void onPostRecordingSuccess(String recordingId);

    void getAccountSuccess();

    void onDubPointCreationFailed();

    void ContinueUpload(String status);

    void onPutCompleteUploadSuccess(String originalFile);

    void checkIfUploadedSuccess(String status);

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
