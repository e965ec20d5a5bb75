/*
 * Contract for the forgot-password screen: attach a view, then request a reset email for an
 * address under a request tag.
 */
package net.pritator.playbacks.login.presenter;

import android.content.Context;

import net.pritator.playbacks.common.presenter.BasePresenter;
import net.pritator.playbacks.login.ui.ForgotPasswordView;

public interface ForgotPasswordPresenter extends BasePresenter {

    void setView(ForgotPasswordView forgotPasswordView);

    void sendEmail(Context ctx, String mEmail, String TAG);
}
