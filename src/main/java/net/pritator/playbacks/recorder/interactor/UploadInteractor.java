/*
 * Declares the network calls of the recording upload flow: posting a recording, fetching upload
 * details, completing an upload, checking upload status and fetching restrictions. Each method
 * returns nothing and reports its result through an APIResponseListener typed to the expected
 * response. className is used as the request tag by the implementation.
 */
package net.pritator.playbacks.recorder.interactor;

import android.content.Context;

import net.pritator.playbacks.common.net.APIResponseListener;
import net.pritator.playbacks.common.presenter.RestrictionItem;
import net.pritator.playbacks.common.ui.HomeActivity;
import net.pritator.playbacks.recorder.dto.RecordingItem;
import net.pritator.playbacks.recorder.dto.UploadRecordDTO;

public interface UploadInteractor {

    void postRecording(Context mContext, String postRecordingUrl, String requestBody, APIResponseListener<RecordingItem> apiResponseListener, String className);

    void getRecordingUpload(Context mContext, String url, APIResponseListener<UploadRecordDTO> apiResponseListener, String className);

    void putCompleteUpload(Context mContext, String url, String requestObj, APIResponseListener<RecordingItem> apiResponseListener, String className);

    void checkIfUploaded(HomeActivity mActivity, String url, APIResponseListener<RecordingItem> apiResponseListener, String className);

    void retrieveRestriction(HomeActivity mActivity, String retrieveRegionUrl, APIResponseListener<RestrictionItem> apiResponseListener, String className);

}
