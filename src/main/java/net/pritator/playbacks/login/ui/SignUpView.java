/*
 * Callbacks a sign-up screen receives for success, a network failure or an error message.
 */
package net.pritator.playbacks.login.ui;

import android.content.Context;

public interface SignUpView {
    void onSuccessSignUp();

    void onNetworkError();

    void onError(Context context, String errors);
}
