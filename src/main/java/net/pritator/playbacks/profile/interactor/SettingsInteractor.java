/*
 * Declares the device settings calls: one fetches settings and one sends a settings string, both
 * reporting a DeviceSettingsDTO or a failure to the listener and tagging the request.
 */
package net.pritator.playbacks.profile.interactor;

import android.content.Context;

import net.pritator.playbacks.common.net.APIResponseListener;
import net.pritator.playbacks.profile.dto.DeviceSettingsDTO;

public interface SettingsInteractor {

    void getDeviceSettings(Context context, String url, APIResponseListener<DeviceSettingsDTO> listener, String tag);

    void sendDeviceSettings(Context context, String url, String notificationSettings, APIResponseListener<DeviceSettingsDTO> listener, String tag);

}
