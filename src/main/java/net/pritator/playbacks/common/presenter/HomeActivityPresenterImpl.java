/*
 * Presents the home screen: each public method turns a view request into an HTTP call through an
 * interactor and reports the result to the HomeActivityView given to setView. URLs come from
 * string resources with placeholders such as @userId, @accountId or @recordingId filled in. The
 * view is the only shared state; onDestroy clears it, and most callbacks drop their result when it
 * is null. Recordings upload in numbered part files: postRecording creates the record,
 * getRecordingUpload fetches credentials for one part for FileUploader, onUploadComplete hashes
 * and requests the next part, and putCompleteUpload finishes once every part is listed.
 */
package net.pritator.playbacks.common.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.net.APIResponseListener;
import net.pritator.playbacks.common.ui.HomeActivity;
import net.pritator.playbacks.common.ui.HomeActivityView;
import net.pritator.playbacks.common.util.BaseUrlManager;
import net.pritator.playbacks.common.util.CommonUtil;
import net.pritator.playbacks.common.util.DialogUtil;
import net.pritator.playbacks.common.util.FileUtil;
import net.pritator.playbacks.common.util.NetworkUtil;
import net.pritator.playbacks.common.util.StringUtil;
import net.pritator.playbacks.common.util.VolleyUtil;
import net.pritator.playbacks.fcm.dto.DeviceRegistrationDTO;
import net.pritator.playbacks.fcm.dto.DeviceRegistrationRequest;
import net.pritator.playbacks.fcm.interactor.RegistrationConnectionInteractor;
import net.pritator.playbacks.login.dto.UserDetail;
import net.pritator.playbacks.login.interactor.CreateDubPointResult;
import net.pritator.playbacks.login.interactor.OauthInteractorImpl;
import net.pritator.playbacks.player.dto.DubPointDetails;
import net.pritator.playbacks.recorder.dto.CompleteMultipartUploadParts;
import net.pritator.playbacks.recorder.dto.PostRecordingRequest;
import net.pritator.playbacks.recorder.dto.RecordingItem;
import net.pritator.playbacks.recorder.dto.UploadRecordDTO;
import net.pritator.playbacks.recorder.dto.UploadedPart;
import net.pritator.playbacks.recorder.interactor.UploadInteractorImpl;
import net.pritator.playbacks.recorder.presenter.OptInData;
import net.pritator.playbacks.recorder.ui.PushRecordingToQueue;
import net.pritator.playbacks.recorder.uploader.FileUploader;
import net.pritator.playbacks.common.util.Constants;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class HomeActivityPresenterImpl implements HomeActivityPresenter{
    @Inject
    HomeActivityPresenterImpl() {

    }

    /**
     * Receives all results; it is null before setView and after onDestroy, which is why the
     * callbacks check it before use.
     */
    private HomeActivityView mView;

    /**
     * Filled by the Toothpick member injector after construction, not by the constructor; device
     * registration goes through it.
     */
    @Inject
    RegistrationConnectionInteractor mConnectionInteractor;

    @Override
    public void onDestroy() {
        // Dropping the view lets requests still in flight finish without touching a destroyed
        // screen, since their listeners return early on null.
        mView = null;
    }

    @Override
    public void cancelRequest(final Context ctx, final String requestTag) {
        // Cancels the Volley requests started with this tag; every network method here except
        // device registration passes the caller's tag on.
        VolleyUtil.getInstance(ctx).cancelRequest(requestTag);
    }

    @Override
    public void getProfileData(final Context ctx, final String requestTag) {
        String url = CommonUtil.getFinalUrl(ctx.getString(R.string.get_user_data_url), ctx);
        new OauthInteractorImpl().getUserData(ctx, url, new APIResponseListener<UserDetail>() {
            @Override
            public void onSuccessResponse(UserDetail result) {
                if (mView == null || result == null) {
                    return;
                }
                BaseUrlManager baseUrlManager = BaseUrlManager.getInstance();
                // The user id is saved before registration may run, because
                // sendRegistrationToServer builds its URL from getUserID.
                PreferenceManager.getInstance(ctx).setUserId(result.id);
                baseUrlManager.setUserName(result.firstName + " " + result.lastName);
                baseUrlManager.setUserEmail(result.userName);
                if (result.firstName != null) {
                    PreferenceManager.getInstance(ctx).setUserFirstName(result.firstName);
                }
                if (result.lastName != null) {
                    PreferenceManager.getInstance(ctx).setUserLastName(result.lastName);
                } else {
                    // A null last name is saved as an empty string instead.
                    PreferenceManager.getInstance(ctx).setUserLastName("");
                }
                // With a null or empty last name only the first name is saved, e.g. "Ann" rather
                // than "Ann "; otherwise both are joined, e.g. "Ann Lee".
                if (result.lastName != null && !result.lastName.isEmpty()) {
                    PreferenceManager.getInstance(ctx).setFirstName(result.firstName + " " + result.lastName);
                } else {
                    PreferenceManager.getInstance(ctx).setFirstName(result.firstName);
                }
                PreferenceManager.getInstance(ctx).setUsernameLogin(result.userName);
                PreferenceManager.getInstance(ctx).setUserRole(result.role);
                // Keeps only the text after the last slash of the account reference, e.g.
                // "accounts/42" gives "42"; with no slash lastIndexOf returns -1 and the whole
                // string is kept.
                PreferenceManager.getInstance(ctx).setAccountId(result.account.substring(result.account.lastIndexOf("/") + 1));

                // Registration runs only when the token is marked as refreshed or no device id is
                // saved yet; otherwise success is reported at once.
                if (PreferenceManager.getInstance(ctx).isTokenRefresh() || TextUtils.isEmpty(PreferenceManager.getInstance(ctx).getDeviceId()))
                    sendRegistrationToServer(ctx);
                else
                    mView.onProfileDataSuccess();
            }

            @Override
            public void onResponseFailure(String errorMessage) {
                if (mView == null) {
                    return;
                }
                // A failed profile request is the only path here that reports
                // onProfileDataFailure.
                mView.onProfileDataFailure();
            }
        }, requestTag);
    }

    /**
     * Registers this device's token with the server under the current user, then reports profile
     * success whether registration worked or not, so a registration error never blocks the home
     * screen.
     */
    private void sendRegistrationToServer(final Context ctx) {
        DeviceRegistrationRequest deviceRegistrationRequest = new DeviceRegistrationRequest();
        deviceRegistrationRequest.device_type = "Android";
        deviceRegistrationRequest.name = CommonUtil.getDeviceId(ctx);
        deviceRegistrationRequest.token = PreferenceManager.getInstance(ctx).getDeviceToken();
        deviceRegistrationRequest.app_name = ctx.getPackageName();

        // The @userId placeholder is filled from the id saved by getProfileData just before this
        // call.
        String url = CommonUtil.getFinalUrl(ctx.getString(R.string.device_reg_url), ctx).replace("@userId", PreferenceManager.getInstance(ctx).getUserID());
        mConnectionInteractor.deviceRegistration(ctx, url, StringUtil.getRequestBody(deviceRegistrationRequest), new APIResponseListener<DeviceRegistrationDTO>() {
            @Override
            public void onSuccessResponse(DeviceRegistrationDTO response) {
                if (mView == null) {
                    return;
                }
                PreferenceManager preferenceManager = PreferenceManager.getInstance(ctx);
                preferenceManager.setDeviceId(response.deviceId);
                // Saving the device id and clearing the refresh flag makes the next profile load
                // skip registration.
                preferenceManager.setTokenRefreshStatus(false);
                mView.onProfileDataSuccess();
            }

            @Override
            public void onResponseFailure(String errorMessage) {
                if (mView == null) {
                    return;
                }
                // Failure is still reported as success; the device id and refresh flag are left
                // unchanged, so registration is tried again on the next profile load.
                mView.onProfileDataSuccess();
            }
        });
    }

    @Override
    public void setView(HomeActivityView view) {
        mView = view;
    }

    @Override
    public void getDubPoint(final HomeActivity ctx, final String requestTag) {
        // @userId is replaced only when a user id is saved; otherwise the placeholder stays in the
        // URL.
        String url = CommonUtil.getFinalUrl(ctx.getString(R.string.dubpoint_url), ctx);
        if (url != null) {
            if (PreferenceManager.getInstance(ctx).getUserID() != null) {
                url = url.replace("@userId", PreferenceManager.getInstance(ctx).getUserID());
            }
        }
        new OauthInteractorImpl().getDubPointData(ctx, url, new APIResponseListener<DubPointDetails>() {
            @Override
            public void onSuccessResponse(DubPointDetails result) {
                mView.onDubPointDataSuccess(result);
            }

            @Override
            public void onResponseFailure(String errorMessage) {
                if (mView == null) {
                    return;
                }
                mView.onDubPointRetrieveFailed();
            }
        }, requestTag);
    }

    @Override
    public void setDubPoint(final HomeActivity ctx, final String requestTag, String userLabel, String userLabel1) {
        String url = CommonUtil.getFinalUrl(ctx.getString(R.string.set_dubpoint_url), ctx);
        if (url != null) {
            if (PreferenceManager.getInstance(ctx).getUserID() != null) {
                url = url.replace("@accountId", PreferenceManager.getInstance(ctx).getAccountId());
            }
        }

        // A LinkedHashMap keeps the body fields in the order type, product, user, label; product
        // and label are added only when non-empty.
        HashMap<String, String> body = new LinkedHashMap<>();
        body.put("type", "Meeting");

        if (!TextUtils.isEmpty(userLabel1)) {
            body.put("product", userLabel1);
        }

        body.put("user", PreferenceManager.getInstance(ctx).getUserID());

        if (!TextUtils.isEmpty(userLabel)) {
            body.put("label", userLabel);
        }

        PreferenceManager.getInstance(ctx).getIsDemoAccount();

        new OauthInteractorImpl().setDubPointData(ctx, url, body, new APIResponseListener<CreateDubPointResult>() {
            @Override
            public void onSuccessResponse(CreateDubPointResult result) {
                if (mView == null) {
                    return;
                }
                mView.onSetDubPointDataSuccess(result);
            }

            @Override
            public void onResponseFailure(String errorMessage) {
                Log.d("nov_demo_test4",""+errorMessage);
                if (mView == null) {
                    return;
                }
                mView.onDubPointCreationFailed();
            }
        }, requestTag);
    }


    @Override
    public void postRecording(final Context ctx, String dubPointid, String start, String label, String call_type, final String requestTag, String name) {
        // Without a network the method returns with no callback to the view, so the caller gets
        // neither success nor failure.
        if (!NetworkUtil.isAvailable(ctx)) {
            return;
        }
        String url = CommonUtil.getFinalUrl(ctx.getString(R.string.get_recording_id_url), ctx);

        if (url != null) {
            if (PreferenceManager.getInstance(ctx).getAccountId() != null) {
                url = url.replace("@accountId", PreferenceManager.getInstance(ctx).getAccountId());
            }
        }

        // The request body is built from this object by StringUtil.getRequestBody.
        PostRecordingRequest postRecordingRequest = new PostRecordingRequest();
        postRecordingRequest.start_time = start;
        postRecordingRequest.recording_name = name;
        postRecordingRequest.dub_point_id = dubPointid;
        postRecordingRequest.call_type = call_type;
        postRecordingRequest.meeting_label = label;


        new UploadInteractorImpl()
                .postRecording(ctx, url, StringUtil.getRequestBody(postRecordingRequest), new APIResponseListener<RecordingItem>() {
                    @Override
                    public void onSuccessResponse(RecordingItem response) {
                        if (mView == null || response == null) {
                            return;
                        }

                        // A response whose code is not SUCCESS_CODE counts as a failure even
                        // though the HTTP call itself succeeded.
                        if (response.code != Constants.ErrorResponseCodes.SUCCESS_CODE) {
                            mView.onUploadFailure();
                            return;
                        }

                        // The view is told the new recording id before the queue is tidied below.
                        mView.onPostRecordingSuccess(response.recordingId);

                        PushRecordingToQueue RecQ = new PushRecordingToQueue();

                        String fname = RecQ.getRecordingQueue(0).getAudiofileNameTempWav();

                        FileUtil.getPartCount(ctx, fname);
                        // The temporary queue is popped only when it is non-empty and its count
                        // matches the main queue count.
                        if (RecQ.getCountTemp() > 0 && RecQ.getCountTemp() == RecQ.getCount()) {
                            RecQ.PopTempQueue();
                        }
                        // Upload progress for the new recording starts at 0.
                        PreferenceManager.getInstance(ctx).saveUploadPercentage(0L, response.recordingId);
                        new PushRecordingToQueue().getRecordingQueue(0).getSec();
                    }

                    @Override
                    public void onResponseFailure(String errorMessage) {
                        if (mView == null) {
                            return;
                        }
                        mView.onUploadFailure();
                    }
                }, requestTag);
    }


    /**
     * Requests upload credentials for one part, then passes them with the part's hashes to
     * FileUploader. name is the part file name and name1 the base name that onUploadComplete uses
     * to find later parts; model carries the parts listed so far.
     */
    @Override
    public void getRecordingUpload(Context ctx, String recordingId, int part, String md5Check, String contentSha256, String name, final String requestTag, final String name1, final List<UploadedPart> model) {
        if (!NetworkUtil.isAvailable(ctx)) {
            return;
        }
        String url = CommonUtil.getFinalUrl(ctx.getString(R.string.get_recording_upload), ctx).replace("@recordingId", recordingId);
        Map<String, String> body = new HashMap<>();
        body.put("part_number", String.valueOf(part).trim());
        try {
            // The hashes are URL-encoded with UTF-8; on UnsupportedEncodingException the stack
            // trace is printed and the request is still sent without the values that failed.
            body.put("content_md5", URLEncoder.encode( md5Check, "UTF-8"));
            body.put("content_sha256", URLEncoder.encode( contentSha256, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The map is turned into query parameters and appended to the URL, so this is a
        // parameterised GET-style request rather than a body.
        url = url + StringUtil.getEncodedParameters(body);

        new UploadInteractorImpl().getRecordingUpload(ctx, url, new APIResponseListener<UploadRecordDTO>() {
            @Override
            public void onSuccessResponse(UploadRecordDTO response) {
                // A null response and a non-success code are both reported as upload failure.
                if (response == null || response.code != Constants.ErrorResponseCodes.SUCCESS_CODE) {
                    if (mView != null) {
                        mView.onUploadFailure();
                    }
                    return;
                }
                // Level 2 is recorded on the recording queue before the part upload starts.
                new PushRecordingToQueue().updateLevel(2);
                // The returned url, authorization, date and host are trimmed before use, and this
                // presenter is handed to FileUploader.getInstance together with the part details.
                FileUploader.getInstance(HomeActivityPresenterImpl.this)
                        .putFileUpload(response.url.trim(), response.authorization.trim(), response.xAmzDate.trim(), response.host.trim(), md5Check, contentSha256, name, ctx, recordingId, requestTag, part, name1, model);
            }

            @Override
            public void onResponseFailure(String errorMessage) {
                if (mView == null) {
                    return;
                }
                mView.onUploadFailure();
            }
        }, requestTag);
    }

    @Override
    public void putCompleteUpload(final Context ctx, String recordingId, String name, final String requestTag, List<UploadedPart> model, final String name1) {
        if (!NetworkUtil.isAvailable(ctx)) {
            return;
        }
        if (mView != null) {
            mView.UpdateUploadProgress(99L, recordingId);
        }
        String url = CommonUtil.getFinalUrl(ctx.getString(R.string.put_recording_complete_upload), ctx).replace("@recordingId", recordingId);

        CompleteMultipartUploadParts completeMultipartUploadParts = new CompleteMultipartUploadParts();
        completeMultipartUploadParts.parts = model;
        new UploadInteractorImpl()
                .putCompleteUpload(ctx, url, StringUtil.getRequestBody(completeMultipartUploadParts), new APIResponseListener<RecordingItem>() {
                    @Override
                    public void onSuccessResponse(RecordingItem response) {
                        if (mView == null || response == null) {
                            return;
                        }
                        if (response.code != Constants.ErrorResponseCodes.SUCCESS_CODE) {
                            mView.onUploadFailure();
                            return;
                        }
                        mView.onPutCompleteUploadSuccess(name1);
                    }

                    @Override
                    public void onResponseFailure(String errorMessage) {
                        if (mView == null) {
                            return;
                        }
                        mView.onUploadFailure();
                    }
                }, requestTag);

    }


    @Override
    public void checkIfUploaded(final HomeActivity ctx, String recordingId, final String requestTag) {
        if (!NetworkUtil.isAvailable(ctx)) {
            return;
        }
        String url = CommonUtil.getFinalUrl(ctx.getString(R.string.get_recording), ctx).replace("@recordingId", recordingId);
        new UploadInteractorImpl().checkIfUploaded(ctx, url, new APIResponseListener<RecordingItem>() {
            @Override
            public void onSuccessResponse(RecordingItem response) {
                if (mView == null || response == null) {
                    return;
                }

                if (response.code != Constants.ErrorResponseCodes.SUCCESS_CODE) {
                    mView.onUploadFailure();
                    return;
                }
                mView.checkIfUploadedSuccess(response.status);

            }

            @Override
            public void onResponseFailure(String errorMessage) {
                if (mView == null) {
                    return;
                }
                mView.checkIfUploadedFailure();
            }
        }, requestTag);
    }


    @Override
    public void getRecordingDetails(final HomeActivity ctx, final String requestTag, String requestID) {
        if (!NetworkUtil.isAvailable(ctx)) {
            return;
        }
        String url = CommonUtil.getFinalUrl(ctx.getString(R.string.get_recording), ctx).replace("@recordingId", requestID);
        new UploadInteractorImpl().checkIfUploaded(ctx, url, new APIResponseListener<RecordingItem>() {
            @Override
            public void onSuccessResponse(RecordingItem response) {
                if (mView == null || response == null) {
                    return;
                }
                if(response.code == Constants.ErrorResponseCodes.PLAYBACK_NOT_FOUND){
                    mView.resourceNotFound();
                }
                else{
                    mView.ContinueUpload(response.status);
                }
            }
            @Override
            public void onResponseFailure(String errorMessage) {
                if (mView == null) {
                    return;
                }
                mView.onUploadFailure();
            }
        }, requestTag);
    }

    @Override
    public void getLatestRestrictionsDemoUser(final HomeActivity ctx, final String requestTag) {
        if (!NetworkUtil.isAvailable(ctx)) {
            return;
        }
        String url = CommonUtil.getFinalUrl(ctx.getString(R.string.demo_user_restriction), ctx);
        new UploadInteractorImpl().retrieveRestriction(ctx, url, new APIResponseListener<RestrictionItem>() {
            @Override
            public void onSuccessResponse(RestrictionItem response) {
                if (mView == null || response == null) {
                    return;
                }
            }

            @Override
            public void onResponseFailure(String errorMessage) {
                if (mView == null) {
                    return;
                }
            }
        }, requestTag);
    }


    /**
     * Runs after a part is uploaded; count is the number of part files for name and model the
     * parts listed so far. With count 3: after part 2, model has 2 entries, file "002"+name is
     * deleted and part 3 is hashed and requested; after part 3, model has 3 entries, progress goes
     * to 98 and putCompleteUpload runs. With count 0 or less nothing happens.
     */
    public void onUploadComplete(String name1, Context ctx, String recordingId, String requestTag, int part, final String filePath, String name, List<UploadedPart> model, UploadedPart uploadedPart) {
        if (mView != null) {
            mView.UpdateUploadLimit();
        }
        long count = FileUtil.getPartCount(ctx, name);
        if (count > 0) {
            // Part files carry a three-digit zero-padded prefix, e.g. part 7 of "rec.wav" is
            // "007rec.wav"; the file of the part just uploaded is deleted.
            File file = FileUtil.createFile(ctx, String.format("%03d", part) + name);
            file.delete();
            if (count - model.size() < 1) {
                if (mView != null) {
                    mView.UpdateUploadProgress(98L, recordingId);
                }
            }

            // putCompleteUpload gets name as its last argument, so onPutCompleteUploadSuccess is
            // told the base part name.
            if (model.size() == count) {
                new PushRecordingToQueue().updateLevel(4);
                putCompleteUpload(ctx, recordingId, name1, requestTag, model, name);
                return;
            }
            // upload the next part
            part = (part + 1);
            try {
                // The whole part is read into memory to compute a Base64 MD5 and a hex SHA-256
                // digest for the next upload request.
                File fnew = FileUtil.createFile(ctx, String.format("%03d", part) + name);
                if (fnew.exists()) {
                    byte[] audioBytes = FileUtils.readFileToByteArray(fnew);
                    String md5Check = new String(Base64.encodeBase64(DigestUtils.md5(audioBytes)));
                    // MD5 is Base64-encoded while SHA-256 is lower-case hex; both are trimmed
                    // before they go into the request.
                    String s = new String(Hex.encodeHex(DigestUtils.sha256(audioBytes)));
                    getRecordingUpload(ctx, recordingId, part, md5Check.trim(), s.trim(), fnew.getName(), requestTag, name, model);
                } else {
                    // A missing next-part file ends the chain as an upload failure.
                    onUploadFailure();
                }
            } catch (Exception e) {
                // Errors while reading or hashing are printed and reported as an upload failure.
                e.printStackTrace();
                onUploadFailure();
            }
        }
    }

    /**
     * Shared failure path for the upload chain; it does nothing once the view is gone.
     */
    public void onUploadFailure() {
        if (mView == null) {
            return;
        }
        mView.onUploadFailure();
    }

    public void onNetworkError(Context ctx, String requestTag) {
        // Shows the no-network alert on the given context and hides the view's progress dialog.
        DialogUtil.showNoNetworkAlert(ctx);
        mView.hideDialogProgressBar();
    }


    @Override
    public void setOptIn(Context ctx, String requestTag) {

        String OPT_IN = CommonUtil.getFinalUrl(ctx.getString(R.string.opt_in_api), ctx);
        // The @offerId placeholder is filled with a fixed offer value.
        OPT_IN = OPT_IN.replace("@offerId", "iwantai4");
        new OauthInteractorImpl().sendOptIn(ctx, OPT_IN, new APIResponseListener<OptInData>() {
            @Override
            public void onSuccessResponse(OptInData result) {
            }

            @Override
            public void onResponseFailure(String errorMessage) {
                if (mView == null) {
                    return;
                }
            }
        }, requestTag);
    }

    @Override
    public void getAccountDetails(HomeActivity ctx, String requestTag) {
        // The @accountId placeholder is filled from the account id saved by getProfileData.
        String url = CommonUtil.getFinalUrl(ctx.getString(R.string.account_type_url), ctx).replace("@accountId", PreferenceManager.getInstance(ctx).getAccountId());

        new OauthInteractorImpl().getAccountDetails(ctx, url, new APIResponseListener<AccounDetails>() {
            @Override
            public void onSuccessResponse(AccounDetails result) {
                if (mView == null || result == null) {
                    return;
                }
                Log.d("trial_account jordan",""+result.trial_account);
                // trial_account arrives as text; Boolean.parseBoolean gives true only for "true"
                // in any letter case, and false for anything else, including null.
                PreferenceManager.getInstance(ctx).setIsDemoAccount(Boolean.parseBoolean(result.trial_account));
                mView.getAccountSuccess();


            }

            @Override
            public void onResponseFailure(String errorMessage) {
                Log.d("trial_account111",""+errorMessage);
                if (mView == null) {
                    return;
                }
            }
        }, requestTag);
    }


    @Override
    public void getOptinInfo(HomeActivity activity, String requestTag){

        String url = CommonUtil.getFinalUrl(activity.getString(R.string.trial_config_url), activity).replace("@accountId", PreferenceManager.getInstance(activity).getAccountId());

        new OauthInteractorImpl().getOptinInfo(activity, url, new APIResponseListener<RestrictionItem>() {
            @Override
            public void onSuccessResponse(RestrictionItem result) {
                if (mView == null || result == null) {
                    return;
                }
                // The opt-in flag is set only when the recording limit is "10", ignoring case;
                // otherwise the saved flag is left as is, and the view is told success either way.
                if(result.recordingLimit.equalsIgnoreCase("10")){
                    PreferenceManager.getInstance(activity).setIsOptin(true);
                }

                mView.getAccountSuccess();


            }

            @Override
            public void onResponseFailure(String errorMessage) {
                Log.d("trial_account111",""+errorMessage);
                if (mView == null) {
                    return;
                }
            }
        }, requestTag);
    }
}
