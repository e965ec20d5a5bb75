/*
 * Sends the upload flow's requests through Volley. Each method builds an APIRequest from an HTTP
 * method, a URL and a response class, tags it with className and adds it to the queue obtained
 * from VolleyUtil. Responses parsed into the DTO reach the caller's APIResponseListener, and any
 * VolleyError reaches onResponseFailure as its localized message. Posting a recording and
 * completing an upload also update PushRecordingToQueue before notifying the listener: the first
 * passes 1 with the new recording id, the second passes 5 to updateLevel.
 */
package net.pritator.playbacks.recorder.interactor;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import javax.inject.Inject;

import net.pritator.playbacks.common.net.APIResponseListener;
import net.pritator.playbacks.common.presenter.RestrictionItem;
import net.pritator.playbacks.common.ui.HomeActivity;
import net.pritator.playbacks.common.util.APIRequest;
import net.pritator.playbacks.common.util.VolleyUtil;
import net.pritator.playbacks.recorder.dto.RecordingItem;
import net.pritator.playbacks.recorder.dto.UploadRecordDTO;
import net.pritator.playbacks.recorder.ui.PushRecordingToQueue;

public class UploadInteractorImpl implements UploadInteractor {
    @Inject
    public UploadInteractorImpl() {
    }

    @Override
    public void postRecording(Context mContext, String postRecordingUrl, String requestBody, APIResponseListener<RecordingItem> listener, String className) {
        APIRequest.Builder<RecordingItem> builder = new APIRequest.Builder<>(mContext,
                Request.Method.POST,
                RecordingItem.class,
                postRecordingUrl,
                new Response.Listener<RecordingItem>() {
                    @Override
                    public void onResponse(RecordingItem response) {
                        // A fresh PushRecordingToQueue is created for each response.
                        PushRecordingToQueue pushRecordingToQueue = new PushRecordingToQueue();
                        // If the response has no id, nothing is queued and the listener is
                        // notified of a failure.
                        if (response.recordingId != null) {
                            // addRecordingId runs before onSuccessResponse, so the id is handed
                            // over before the caller continues.
                            pushRecordingToQueue.addRecordingId(1, response.recordingId);
                            listener.onSuccessResponse(response);
                        } else {
                            listener.onResponseFailure("Response contained no recording id");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // getLocalizedMessage can return null, for example for a VolleyError built
                        // without a message, so listeners must accept a null reason.
                        listener.onResponseFailure(error.getLocalizedMessage());
                    }
                });
        builder.setRequestBody(requestBody);
        APIRequest<RecordingItem> request = builder
                .build();
        // The tag groups requests by caller class, and it is the key that Volley's
        // RequestQueue.cancelAll(tag) matches.
        request.setTag(className);
        VolleyUtil.getInstance(mContext).addToRequestQueue(request);
    }

    @Override
    public void getRecordingUpload(Context mContext, String url, APIResponseListener<UploadRecordDTO> listener, String className) {
        APIRequest<UploadRecordDTO> apiRequest = new APIRequest.Builder<>(mContext, Request.Method.GET,
                UploadRecordDTO.class, url, new Response.Listener<UploadRecordDTO>() {
            @Override
            public void onResponse(UploadRecordDTO response) {
                listener.onSuccessResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onResponseFailure(error.getLocalizedMessage());
            }
        }).build();
        apiRequest.setTag(className);
        VolleyUtil.getInstance(mContext).addToRequestQueue(apiRequest);
    }

    @Override
    public void putCompleteUpload(Context mContext, String url, String requestObj, APIResponseListener<RecordingItem> listener, String className) {
        APIRequest.Builder<RecordingItem> builder = new APIRequest.Builder<>(mContext,
                Request.Method.PUT,
                RecordingItem.class,
                url,
                new Response.Listener<RecordingItem>() {
                    @Override
                    public void onResponse(RecordingItem response) {
                        PushRecordingToQueue pushRecordingToQueue = new PushRecordingToQueue();
                        // updateLevel(5) runs before the listener is told of success.
                        pushRecordingToQueue.updateLevel(5);
                        listener.onSuccessResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onResponseFailure(error.getLocalizedMessage());
                    }
                });
        builder.setRequestBody(requestObj);
        APIRequest<RecordingItem> request = builder
                .build();
        request.setTag(className);
        VolleyUtil.getInstance(mContext).addToRequestQueue(request);
    }

    @Override
    public void checkIfUploaded(HomeActivity mActivity, String url, APIResponseListener<RecordingItem> listener, String className) {
        APIRequest<RecordingItem> request = new APIRequest.Builder<>(mActivity, Request.Method.GET,
                RecordingItem.class, url,
                new Response.Listener<RecordingItem>() {
                    @Override
                    public void onResponse(RecordingItem response) {
                        listener.onSuccessResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onResponseFailure(error.getLocalizedMessage());
                    }
                }).build();
        request.setTag(className);
        VolleyUtil.getInstance(mActivity).addToRequestQueue(request);
    }

    @Override
    public void retrieveRestriction(HomeActivity mActivity, String retrieveRegionUrl, APIResponseListener<RestrictionItem> apiResponseListener, String className) {
        APIRequest<RestrictionItem> request = new APIRequest.Builder<>(mActivity, Request.Method.GET,
                RestrictionItem.class, "",
                new Response.Listener<RestrictionItem>() {
                    @Override
                    public void onResponse(RestrictionItem response) {

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }).build();
        request.setTag(className);
        VolleyUtil.getInstance(mActivity).addToRequestQueue(request);
    }
}
