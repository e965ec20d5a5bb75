package net.pritator.playbacks.login.ui;

import android.content.Context;

/**
 * LoginView interface for implementing methods for Login related actions.
 */

public interface LoginView {
    void setUsernameError();

    void setPasswordError();

    void navigateToHome();

    /**
     * Called with the context for the error dialog and the message to show.
     */
    void onError(Context context, String message);

    void onNetworkError();
}
