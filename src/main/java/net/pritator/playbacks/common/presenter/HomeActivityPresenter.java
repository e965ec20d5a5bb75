package net.pritator.playbacks.common.presenter;

import android.content.Context;

import java.util.List;

import net.pritator.playbacks.common.ui.HomeActivity;
import net.pritator.playbacks.common.ui.HomeActivityView;
import net.pritator.playbacks.recorder.dto.UploadedPart;

/**
 * Presenter for the home screen.
 */
public interface HomeActivityPresenter extends BasePresenter {

    void setView(HomeActivityView view);

    void getRecordingDetails(HomeActivity context, String requestTag, String recordingId);

    void postRecording(Context context, String dubPointId, String startTime, String label, String callType, String requestTag, String recordingName);

    /**
     * partNumber identifies the part being requested. recordingId and originalFile must match the
     * upload that the part belongs to, and uploadedParts carries the parts already sent.
     */
    void getRecordingUpload(Context context, String recordingId, int partNumber, String md5Check, String contentSha256, String fileName, String requestTag, String originalFile, List<UploadedPart> uploadedParts);

    /**
     * Receives the same recordingId and originalFile as the part requests, together with the
     * collected uploadedParts.
     */
    void putCompleteUpload(Context context, String recordingId, String eTag, String requestTag, List<UploadedPart> uploadedParts, String originalFile);

    void checkIfUploaded(HomeActivity context, String recordingId, String requestTag);

    void getProfileData(Context context, String requestTag);

    void getAccountDetails(HomeActivity homeActivity, String s);

    void setOptIn(Context context, String s);

    void getOptinInfo(HomeActivity homeActivity, String userId);

    void getDubPoint(HomeActivity homeActivity, String userId);

    void setDubPoint(HomeActivity homeActivity, String pfzId, String points, String reason);

    void getLatestRestrictionsDemoUser(HomeActivity homeActivity, String pfzId);
}
