package net.pritator.playbacks.profile.ui;

/**
 * Implemented by the host activity of {@link LanguageSelectionFragment}.
 */
public interface LanguageSelectionInterface {

    /**
     * Called once the app language has been switched and the language list has been closed, so
     * the host can show the settings again in the new language.
     */
    void onSuccess();
}
