/*
 * Callbacks a recorder screen implements to receive upload results and hide progress.
 */
package net.pritator.playbacks.recorder.ui;

public interface RecorderActivityView {
    void onPostRecordingSuccess(String resp);

    void onPutCompleteUploadSuccess(String resp);

    void hideDialogProgressBar();

    void onUploadFailure();
}
