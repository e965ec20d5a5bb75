/*
 * Sends the reset-password request as a Volley POST. It builds an APIRequest that parses the
 * response into ForgotPasswordDTO, sets the string body and the tag, and enqueues the request on
 * the VolleyUtil queue. The Volley success and error callbacks pass straight through to the
 * caller's APIResponseListener.
 */
package net.pritator.playbacks.login.interactor;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import javax.inject.Inject;

import net.pritator.playbacks.common.net.APIResponseListener;
import net.pritator.playbacks.common.util.APIRequest;
import net.pritator.playbacks.common.util.VolleyUtil;
import net.pritator.playbacks.login.dto.ForgotPasswordDTO;

public class ForgotPasswordInteractorImpl implements ForgotPasswordInteractor {

    @Inject
    public ForgotPasswordInteractorImpl() {
    }


    @Override
    public void resetPassword(final Context context, String url, final String requestBody, final APIResponseListener<ForgotPasswordDTO> apiResponseListener, String tag) {

        APIRequest.Builder requestBuilder = new APIRequest.Builder<>(context, Request.Method.POST, ForgotPasswordDTO.class, url, new Response.Listener<ForgotPasswordDTO>() {
            @Override
            public void onResponse(ForgotPasswordDTO response) {
                apiResponseListener.onSuccessResponse(response);

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the localized message reaches the caller, and it is null when the
                // VolleyError was raised without a message.
                apiResponseListener.onResponseFailure(error.getLocalizedMessage());
            }
        });

        requestBuilder.setRequestBody(requestBody);
        APIRequest apiRequest = requestBuilder.build();
        // The tag is set before enqueuing so the request is identifiable by it once it is on the
        // queue.
        apiRequest.setTag(tag);
        VolleyUtil.getInstance(context).addToRequestQueue(apiRequest);
    }
}
