/*
 * Runs the settings calls as Volley requests built with APIRequest: a GET to read settings and a
 * PUT with a caller-built body to write them, each reply parsed into DeviceSettingsDTO. Success
 * passes the parsed object to the listener and failure passes the error's localized message. Each
 * request carries the caller's tag and is queued on the shared VolleyUtil queue, so both methods
 * return before any reply arrives.
 */
package net.pritator.playbacks.profile.interactor;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import javax.inject.Inject;

import net.pritator.playbacks.common.net.APIResponseListener;
import net.pritator.playbacks.common.util.APIRequest;
import net.pritator.playbacks.common.util.VolleyUtil;
import net.pritator.playbacks.profile.dto.DeviceSettingsDTO;

public class SettingsInteractorImpl implements SettingsInteractor {

    @Inject
    SettingsInteractorImpl() {

    }

    @Override
    public void getDeviceSettings(Context context, String url,
                                  final APIResponseListener<DeviceSettingsDTO> listener, String tag) {
        final APIRequest<DeviceSettingsDTO> request = new APIRequest.Builder<>(context, Request.Method.GET,
                DeviceSettingsDTO.class, url, new Response.Listener<DeviceSettingsDTO>() {

            @Override
            public void onResponse(DeviceSettingsDTO response) {
                listener.onSuccessResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the message reaches the listener; the error's status and body are not
                // passed on.
                listener.onResponseFailure(error.getLocalizedMessage());
            }
        }).build();
        // The tag lets callers cancel pending requests as a group through the Volley queue.
        request.setTag(tag);
        VolleyUtil.getInstance(context).addToRequestQueue(request);
    }

    @Override
    public void sendDeviceSettings(Context context, String url, String notificationSettings, final APIResponseListener<DeviceSettingsDTO> listener, String tag) {
        APIRequest.Builder<DeviceSettingsDTO> builder = new APIRequest.Builder<>(context, Request.Method.PUT,
                DeviceSettingsDTO.class, url, new Response.Listener<DeviceSettingsDTO>() {

            @Override
            public void onResponse(DeviceSettingsDTO response) {
                listener.onSuccessResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onResponseFailure(error.getLocalizedMessage());
            }
        });
        // The body is the given string as passed in; turning settings into that string is up to
        // the caller.
        builder.setRequestBody(notificationSettings);
        APIRequest<DeviceSettingsDTO> request = builder.build();
        request.setTag(tag);
        VolleyUtil.getInstance(context).addToRequestQueue(request);
    }
}
