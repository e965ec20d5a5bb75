package net.pritator.playbacks.login.ui;

/**
 * View of the forgot password screen, called by ForgotPasswordPresenterImpl with the outcome of a
 * reset request.
 */
public interface ForgotPasswordView {

    /**
     * The address was rejected or the server could not send the mail; message is shown as is.
     */
    void onError(String message);

    /**
     * No connection; the presenter has already shown the no-network alert.
     */
    void onNetworkError();

    void onResetPasswordSuccess();
}
