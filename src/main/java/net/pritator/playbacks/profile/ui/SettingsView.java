package net.pritator.playbacks.profile.ui;

import net.pritator.playbacks.profile.dto.DeviceSettingsDTO;

/**
 * @purpose: to be used for implementing the SettingsView methods in the
 * {@link SettingsFragment} class
 * */
public interface SettingsView {
    /**
     * Called when fetching device settings fails. Pairs with the success callback below.
     */
    void onGettingDeviceSettingError();

    void onGettingDeviceSettingSuccess(DeviceSettingsDTO deviceSettingsDTO);
}
