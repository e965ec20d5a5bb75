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

    void getRecordingDetails(HomeActivity context, String userId, String pfzId);

    void postRecording(Context context, String pfzId, String title, String description, String fileExtension, String contentType, String tags);

    /**
     * partNumber identifies the part being requested. uploadId and key must match the upload that
     * the part belongs to, and uploadedParts carries the parts already sent.
     */
    void getRecordingUpload(Context context, String pfzId, int partNumber, String fileExtension, String contentType, String fileName, String uploadId, String key, List<UploadedPart> uploadedParts);

    /**
     * Receives the same uploadId and key as the part requests, together with the collected
     * uploadedParts.
     */
    void putCompleteUpload(Context context, String pfzId, String fileExtension, String uploadId, List<UploadedPart> uploadedParts, String key);

    void checkIfUploaded(HomeActivity context, String pfzId, String fileExtension);

    void getProfileData(Context context, String userId);

    void getAccountDetails(HomeActivity homeActivity, String s);

    void setOptIn(Context context, String s);

    void getOptinInfo(HomeActivity homeActivity, String userId);

    void getDubPoint(HomeActivity homeActivity, String userId);

    void setDubPoint(HomeActivity homeActivity, String pfzId, String points, String reason);

    void getLatestRestrictionsDemoUser(HomeActivity homeActivity, String pfzId);
}
