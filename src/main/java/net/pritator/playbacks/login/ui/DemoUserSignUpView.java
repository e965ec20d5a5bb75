/*
 * Callbacks for demo-user sign-up: success, network failure, or an error message.
 */
package net.pritator.playbacks.login.ui;

public interface DemoUserSignUpView {
    void onDemoUserSignUpSuccess();
    void onNetworkError();
    void onSignUpError(String errorMessage);
}
