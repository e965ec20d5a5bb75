package net.pritator.playbacks.common.presenter;

import android.os.Build;

import java.io.File;

/**
 * Detects a rooted device by the two usual signs: a build signed with test keys, or an su
 * binary (or the Superuser app) in one of the places root tools install it.
 */
public class RootedDeviceDetectorImpl implements RootedDeviceDetector {

    private static final String[] SU_PATHS = {
            "/system/app/Superuser.apk",
            "/sbin/su",
            "/system/bin/su",
            "/system/xbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su",
            "/su/bin/su"
    };

    public RootedDeviceDetectorImpl() {
    }

    @Override
    public boolean isRootedPhone() {
        return isTestKeysBuild() || hasSuBinary();
    }

    private boolean isTestKeysBuild() {
        String tags = Build.TAGS;
        return tags != null && tags.contains("test-keys");
    }

    private boolean hasSuBinary() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
