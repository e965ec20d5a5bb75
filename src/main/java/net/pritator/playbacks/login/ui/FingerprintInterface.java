/*
 * Listener for FingerprintHandler outcomes: success, failure, and the delayed lockout callback.
 */
package net.pritator.playbacks.login.ui;

public interface FingerprintInterface {

    void onAuthenticationSuccess();

    void onAuthenticationFailed();

    void callBack();

}
