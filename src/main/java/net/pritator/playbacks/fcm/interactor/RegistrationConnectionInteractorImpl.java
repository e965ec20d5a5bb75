/*
 * Sends device registration and unregistration requests through a shared Volley queue. Each method
 * first checks connectivity; when offline it shows a no-network alert and returns without ever
 * calling the listener. Otherwise it builds an APIRequest whose success and error callbacks
 * forward to the caller's listener. Registration is a POST carrying the JSON body, with the
 * response parsed into DeviceRegistrationDTO. Unregistration is a DELETE with no body, tagged with
 * the caller's tag so the queue can cancel it by tag.
 */
package net.pritator.playbacks.fcm.interactor;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import javax.inject.Inject;

import net.pritator.playbacks.common.dto.BaseDTO;
import net.pritator.playbacks.common.net.APIResponseListener;
import net.pritator.playbacks.common.util.APIRequest;
import net.pritator.playbacks.common.util.DialogUtil;
import net.pritator.playbacks.common.util.NetworkUtil;
import net.pritator.playbacks.common.util.VolleyUtil;
import net.pritator.playbacks.fcm.dto.DeviceRegistrationDTO;

public class RegistrationConnectionInteractorImpl implements RegistrationConnectionInteractor {

	/**
	 * The empty constructor is marked for injection, and the Toothpick factory creates instances
	 * through it.
	 */
	@Inject
	public RegistrationConnectionInteractorImpl() {
	}

	/**
	 * Api to register device with server
	 *
	 * @param context                     - Application context
	 * @param url                         - Url to post data
	 * @param jsonRequest                 - RequestPojo as json string
	 * @param apiResponseListener         - Registration response listener
	 */
	@Override
	public void deviceRegistration(Context context, String url, String jsonRequest,
	                                final APIResponseListener<DeviceRegistrationDTO> apiResponseListener) {
		if (!NetworkUtil.isAvailable(context)) {
			DialogUtil.showNoNetworkAlert(context);
			return;
		}
		final APIRequest.Builder<DeviceRegistrationDTO> builder = new APIRequest.Builder<>(context,
				Request.Method.POST,
				DeviceRegistrationDTO.class,
				url,
				new Response.Listener<DeviceRegistrationDTO>() {
					@Override
					public void onResponse(DeviceRegistrationDTO response) {
						apiResponseListener.onSuccessResponse(response);
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Failures reach the listener only as the error's localized message, which is null
				// when the error carries no message.
				apiResponseListener.onResponseFailure(error.getLocalizedMessage());
			}
		});
		// The body is set on the builder before build, as the built request is queued unchanged.
		builder.setRequestBody(jsonRequest);
		final APIRequest<DeviceRegistrationDTO> apiRequest = builder.build();
		VolleyUtil.getInstance(context).addToRequestQueue(apiRequest);
	}

	@Override
	public void deviceUnregistration(Context context, String url, String tag,
	                                  final APIResponseListener<BaseDTO> apiResponseListener) {
		if (!NetworkUtil.isAvailable(context)) {
			DialogUtil.showNoNetworkAlert(context);
			return;
		}
		final APIRequest.Builder<BaseDTO> builder = new APIRequest.Builder<>(context,
				Request.Method.DELETE,
				BaseDTO.class,
				url,
				new Response.Listener<BaseDTO>() {
					@Override
					public void onResponse(BaseDTO response) {
						apiResponseListener.onSuccessResponse(response);
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				apiResponseListener.onResponseFailure(error.getLocalizedMessage());
			}
		});
		final APIRequest<BaseDTO> apiRequest = builder.build();
		// The tag is set on the built request itself before queuing.
		apiRequest.setTag(tag);
		VolleyUtil.getInstance(context).addToRequestQueue(apiRequest);
	}
}
