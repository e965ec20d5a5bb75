package net.pritator.playbacks.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import net.pritator.playbacks.common.io.PreferenceManager;

/**
 * Connectivity checks made before server calls and before uploads.
 */
public class NetworkUtil {

    /**
     * True when there is an active, connected network of any kind.
     */
    public static boolean isAvailable(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * True when the current connection may be used for uploads: always when the "upload on
     * Wi-Fi only" setting is off, otherwise only on a connected Wi-Fi network.
     */
    public static boolean checkNetworkType(Context context) {
        if (!PreferenceManager.getInstance(context).isUploadOnWifi()) {
            return true;
        }
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnected()
                && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return null;
        }
        return connectivityManager.getActiveNetworkInfo();
    }
}
