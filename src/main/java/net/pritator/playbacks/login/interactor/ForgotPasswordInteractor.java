/*
 * Sends a password reset request with a raw string body to url. The parsed ForgotPasswordDTO or an
 * error message goes to the listener, and tag labels the request.
 */
package net.pritator.playbacks.login.interactor;

import android.content.Context;

import net.pritator.playbacks.common.net.APIResponseListener;
import net.pritator.playbacks.login.dto.ForgotPasswordDTO;

/**
 * Forgot password interactor interface
 */
public interface ForgotPasswordInteractor {
    void resetPassword(Context context, String url, final String requestBody, final APIResponseListener<ForgotPasswordDTO> apiResponseListener, String tag);
}
