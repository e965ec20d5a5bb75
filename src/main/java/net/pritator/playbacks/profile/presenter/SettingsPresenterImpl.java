package net.pritator.playbacks.profile.presenter;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import javax.inject.Inject;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.net.APIResponseListener;
import net.pritator.playbacks.common.util.CommonUtil;
import net.pritator.playbacks.common.util.StringUtil;
import net.pritator.playbacks.common.util.VolleyUtil;
import net.pritator.playbacks.profile.dto.DeviceSettingsDTO;
import net.pritator.playbacks.profile.interactor.SettingsInteractor;
import net.pritator.playbacks.profile.ui.SettingsView;

/**
 * The settings belong to the device the server registered for this user, so both calls need the
 * stored device id. The view can be detached by onDestroy while a request is still in flight, so
 * every callback checks it for null before use.
 */
public class SettingsPresenterImpl implements SettingsPresenter {

    private SettingsView mSettingsView;
    private final SettingsInteractor mSettingsInteractor;

    @Inject
    SettingsPresenterImpl(SettingsInteractor settingsInteractor) {
        mSettingsInteractor = settingsInteractor;
    }

    @Override
    public void setView(SettingsView settingsView) {
        mSettingsView = settingsView;
    }

    @Override
    public void getDeviceSettings(final Context context, String tag) {
        String url = getDeviceSettingsUrl(context);
        // Without a registered device there are no settings to read.
        if (url == null) {
            if (mSettingsView != null) {
                mSettingsView.onGettingDeviceSettingError();
            }
            return;
        }
        mSettingsInteractor.getDeviceSettings(context, url, new APIResponseListener<DeviceSettingsDTO>() {
            @Override
            public void onSuccessResponse(DeviceSettingsDTO deviceSettingsDTO) {
                if (mSettingsView == null) {
                    return;
                }
                // An empty answer has no values to show, so it counts as a failure.
                if (deviceSettingsDTO == null) {
                    mSettingsView.onGettingDeviceSettingError();
                } else {
                    mSettingsView.onGettingDeviceSettingSuccess(deviceSettingsDTO);
                }
            }

            @Override
            public void onResponseFailure(String message) {
                if (mSettingsView == null) {
                    return;
                }
                mSettingsView.onGettingDeviceSettingError();
            }
        }, tag);
    }

    @Override
    public void setDeviceSettings(final Context context, final String tag, Map<String, Boolean> deviceSettings) {
        String url = getDeviceSettingsUrl(context);
        if (url == null) {
            return;
        }
        mSettingsInteractor.sendDeviceSettings(context, url, StringUtil.getRequestBody(deviceSettings),
                new APIResponseListener<DeviceSettingsDTO>() {
                    @Override
                    public void onSuccessResponse(DeviceSettingsDTO deviceSettingsDTO) {
                        // The toggles already show what was sent.
                    }

                    @Override
                    public void onResponseFailure(String message) {
                        if (mSettingsView == null) {
                            return;
                        }
                        // The server kept its old values, so they are read again to put the
                        // toggles back in step with it.
                        getDeviceSettings(context, tag);
                    }
                }, tag);
    }

    /**
     * Absolute URL of this device's settings, or null when no device id is stored yet
     * (HomeActivityPresenterImpl registers the device and stores its id).
     */
    private String getDeviceSettingsUrl(Context context) {
        String deviceId = PreferenceManager.getInstance(context).getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        return CommonUtil.getFinalUrl(context.getString(R.string.settings_device_settings_url), context)
                .replace("@deviceId", deviceId);
    }

    @Override
    public void cancelRequest(Context context, String tag) {
        VolleyUtil.getInstance(context).cancelRequest(tag);
    }

    @Override
    public void onDestroy() {
        mSettingsView = null;
    }
}
