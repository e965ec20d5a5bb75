package net.pritator.playbacks.common.presenter;

/**
 * Interface to detect if a device is rooted
 */
public interface RootedDeviceDetector {

    /**
     * Returns true if the phone is rooted
     *
     * @return true if the phone is rooted
     */
    boolean isRootedPhone();
}
