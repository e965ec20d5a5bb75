package net.pritator.playbacks.profile.presenter;

import android.content.Context;

import java.util.Map;

import net.pritator.playbacks.common.presenter.BasePresenter;
import net.pritator.playbacks.profile.ui.SettingsView;

/**
 * Reads and changes this device's push settings on the server. Results of getDeviceSettings go
 * to the view given to setView, so set the view first.
 */
public interface SettingsPresenter extends BasePresenter {

    void setView(SettingsView settingsView);

    void getDeviceSettings(Context context, String tag);

    /**
     * Sends the given settings, keyed by their JSON names (e.g. "push_keep_for_playback"), as they
     * are.
     */
    void setDeviceSettings(Context context, String tag, Map<String, Boolean> deviceSettings);
}
