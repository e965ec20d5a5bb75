/*
 * Stores the app PIN and a PIN-lock flag in the private "settings_pref" shared preferences file
 * through static helpers. The PIN passes through Cryptography on both write and read, so callers
 * only handle plain digits, while the flag is a plain boolean that reads false until it is set.
 */
package net.pritator.playbacks.login.ui;

import android.content.Context;
import android.content.SharedPreferences;

import net.pritator.playbacks.common.util.Cryptography;

public class PreferencesSettings {

    private final static String PREF_FILE = "settings_pref";

    public static void saveToPref(Context context, String code) {

//SAVE VALUES TO SHARED PREFERENCE
        SharedPreferences sharedPref = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPref.edit();
        Cryptography cryptography = new Cryptography(context);
        // Only the encrypted form is kept under "code"; apply() writes asynchronously, but a
        // getCode right after still sees the in-memory value.
        prefsEditor.putString("code", cryptography.encryptData(code));
        prefsEditor.apply();
    }

    public static String getCode( Context context){
        SharedPreferences myPrefs = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        Cryptography cryptography = new Cryptography(context);
        // Each read builds a new Cryptography and decrypts; no plain copy is cached.
        return cryptography.decryptData(myPrefs.getString("code", ""));

    }

    public static void setPinLock(Context context, boolean isCodeSet) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPref.edit();
        prefsEditor.putBoolean("isPinLock", isCodeSet);
        prefsEditor.apply();
    }

    public static boolean getIsPinLock(Context context) {
        SharedPreferences myPrefs = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);

        return myPrefs.getBoolean("isPinLock", false);
    }

    public static boolean clearIsPinLock(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        // clear() removes every key in the file, the code included, not just the flag; commit()
        // writes synchronously and returns whether it succeeded.
        return settings.edit().clear().commit();
    }

}
