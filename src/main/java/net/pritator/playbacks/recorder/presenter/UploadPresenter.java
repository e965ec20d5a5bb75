/*
 * Contract for uploading a recording in three stages: postRecording registers it and yields a
 * recording ID, getRecordingUpload fetches upload details for one numbered part and sends that
 * part, and putCompleteUpload sends the list of uploaded parts to finish. Each call carries a
 * request tag, and outcomes reach the view given to setView.
 */
package net.pritator.playbacks.recorder.presenter;

import android.content.Context;

import java.util.List;

import net.pritator.playbacks.common.presenter.BasePresenter;
import net.pritator.playbacks.recorder.dto.UploadedPart;
import net.pritator.playbacks.recorder.ui.RecorderActivityView;

public interface UploadPresenter extends BasePresenter {

    void setView(RecorderActivityView recorderActivityView);

    void postRecording(Context context, String dubPointId, String startTime, String meetingName, String callType, String requestTag,
                       String recordingName);

    void getRecordingUpload(Context ctx, String recordingId, int partNo, String contentMd5, String contentSha256, String fileName,
                            String requestTag, String tempOriginalFile, List<UploadedPart> recordingUploadResults);

    void putCompleteUpload(final Context context, final String recordingId, String fileName, String requestTag,
                           List<UploadedPart> recordingUploadResults, final String originalFile);
}
