/*
 * Treats a user as logged in when the preference store returns an access token that is neither
 * null nor empty.
 */
package net.pritator.playbacks.login.util;

import android.content.Context;
import android.text.TextUtils;

import net.pritator.playbacks.common.io.PreferenceManager;

public class LoginUtil {

    public static boolean isUserLoggedIn(Context context) {
        PreferenceManager spManager = PreferenceManager.getInstance(context);
        return !TextUtils.isEmpty(spManager.getAccessToken());
    }
}
