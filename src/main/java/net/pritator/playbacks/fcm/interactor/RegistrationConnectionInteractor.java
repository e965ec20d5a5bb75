/*
 * Declares the network calls for registering a device with a JSON body and unregistering it under
 * a request tag, each reporting back through an APIResponseListener.
 */
package net.pritator.playbacks.fcm.interactor;

import android.content.Context;

import net.pritator.playbacks.common.dto.BaseDTO;
import net.pritator.playbacks.common.net.APIResponseListener;
import net.pritator.playbacks.fcm.dto.DeviceRegistrationDTO;

public interface RegistrationConnectionInteractor {
	void deviceRegistration(Context context, String url, String jsonRequest, APIResponseListener<DeviceRegistrationDTO> apiResponseListener);

	void deviceUnregistration(Context context, String url, String tag, APIResponseListener<BaseDTO> apiResponseListener);
}
