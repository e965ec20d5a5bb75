/*
 * Stores the user's chosen language name in the default SharedPreferences and maps it to a
 * language code through string resources. It also applies that code as the locale for the JVM
 * default and for the context's resources. onAttach reads the persisted name, or a fallback if
 * none is stored, and passes it to setLocale. setLocale resolves the code, writes both the name
 * and the code back, and then updates the configuration. Any name reaching setLocale must match a
 * Language constant exactly.
 */
package net.pritator.playbacks.common.locale;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import java.util.Locale;

import net.pritator.playbacks.R;

public class LocaleHelper {

    /**
     * The fallback is the JVM default locale's language, used only when nothing is stored under
     * the user_language key.
     */
    public static Context onAttach(Context context) {
        String lang = getPersistedData(context, Locale.getDefault().getLanguage());
        return setLocale(context, lang);
    }

    public static Context onAttach(Context context, String defaultLanguage) {
        String lang = getPersistedData(context, defaultLanguage);
        return setLocale(context, lang);
    }

    /**
     * Language.valueOf is case-sensitive, throws IllegalArgumentException for any other name, and
     * throws NullPointerException on null. English and Engels both give english_code, and Dutch
     * and Nederlands give dutch_code. For example, "Nederlands" becomes Language.Nederlands, which
     * returns R.string.dutch_code.
     */
    public static String returnLanguageCode(Context context, String lang) {
        Language languageEnum = Language.valueOf(lang);
        String languageCode = null;
        switch (languageEnum) {
            case English:
                languageCode = context.getString(R.string.english_code);
                break;
            case Dutch:
                languageCode = context.getString(R.string.dutch_code);
                break;
            case Engels:
                languageCode = context.getString(R.string.english_code);
                break;
            case Nederlands:
                languageCode = context.getString(R.string.dutch_code);
                break;
        }
        return languageCode;
    }

    private static String getPersistedData(Context context, String defaultLanguage) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("net.pritator.playbacks.user_language", defaultLanguage);
    }

    /**
     * The full name goes under the key that getPersistedData reads back, and the code goes under
     * its own key. apply writes asynchronously.
     */
    private static void persist(Context context, String language, String fullLanguage) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("net.pritator.playbacks.user_language", fullLanguage);
        editor.putString("net.pritator.playbacks.language_code", language);
        editor.apply();
    }

    public static Context setLocale(Context context, String fullLanguage) {
        // The code is resolved first, so an unknown name throws before anything is persisted.
        String language = returnLanguageCode(context, fullLanguage);
        persist(context, language, fullLanguage);
        return updateResource(context, language);
    }

    /**
     * Locale.setDefault changes the process-wide default, so later Locale.getDefault calls see
     * this language. The same context is returned after its resources are updated in place.
     */
    private static Context updateResource(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);

        return context;
    }

    private enum Language {
        English,
        Dutch,
        Engels,
        Nederlands
    }

}
