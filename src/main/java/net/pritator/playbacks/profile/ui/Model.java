package net.pritator.playbacks.profile.ui;

/**
 * Holds the user's language as the name shown in the current app language, for the language list
 * to compare taps against. The stored name may be in either language ("Dutch" or "Nederlands"),
 * so it is turned into the shown name by the listener, which the settings screen provides.
 */
public class Model {

    private static Model sInstance;

    private OnLanguageSelectionListener mListener;
    private String mlanguage;

    public interface OnLanguageSelectionListener {
        /**
         * Returns the name shown for a stored language name, or null for an unknown name.
         */
        String getLanguage(String str);
    }

    private Model() {
    }

    public static synchronized Model getInstance() {
        if (sInstance == null) {
            sInstance = new Model();
        }
        return sInstance;
    }

    /**
     * The listener is kept until another one is set.
     */
    public void setLanguageSelectionListener(OnLanguageSelectionListener listener) {
        mListener = listener;
    }

    /**
     * Sets the held language from a stored language name. With no listener set, the stored name
     * is held as it is.
     */
    public void changeLanguage(String storedLanguage) {
        if (mListener != null) {
            mlanguage = mListener.getLanguage(storedLanguage);
        } else {
            mlanguage = storedLanguage;
        }
    }

    public String getMlanguage() {
        return mlanguage;
    }
}
