/*
 * Presenter for the reset-password request. sendEmail checks connectivity, rejects blank or
 * malformed addresses, builds the reset URL with the client id and a body holding the address, and
 * passes them to the injected interactor. The callback reports success only when the reply carries
 * an email. The view is attached with setView and released by onDestroy; it must be attached
 * before sendEmail, which reports validation errors to it directly.
 */
package net.pritator.playbacks.login.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.net.APIResponseListener;
import net.pritator.playbacks.common.util.BaseUrlManager;
import net.pritator.playbacks.common.util.CommonUtil;
import net.pritator.playbacks.common.util.DialogUtil;
import net.pritator.playbacks.common.util.NetworkUtil;
import net.pritator.playbacks.common.util.StringUtil;
import net.pritator.playbacks.common.util.VolleyUtil;
import net.pritator.playbacks.login.dto.ForgotPasswordDTO;
import net.pritator.playbacks.login.interactor.ForgotPasswordInteractor;
import net.pritator.playbacks.login.ui.ForgotPasswordView;

public class ForgotPasswordPresenterImpl implements ForgotPasswordPresenter {

    /**
     * Name of the single body field that carries the address.
     */
    private static final String EMAIL = "email";

    private ForgotPasswordView mForgotPasswordView;

    @Inject
    ForgotPasswordInteractor mForgotPasswordInteractor;

    @Inject
    ForgotPasswordPresenterImpl() { }

    @Override
    public void sendEmail(final Context ctx, String mEmail, String TAG){

        if (!NetworkUtil.isAvailable(ctx)) {
            mForgotPasswordView.onNetworkError();
            DialogUtil.showNoNetworkAlert(ctx);
            return;
        }

        if (validateEmptyEmailId(mEmail)) {
            mForgotPasswordView.onError(ctx.getString(R.string.invalid_email));
        } else if (Patterns.EMAIL_ADDRESS.matcher(mEmail).matches()) {

            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put(EMAIL, mEmail);

            // The @clientKey placeholder takes the client id that login stored for the selected
            // region; getFinalUrl then resolves the full address.
            String url = ctx.getString(R.string.reset_password)
                    .replace("@clientKey", BaseUrlManager.getInstance().getClientId());

            // StringUtil turns the one-entry map into the request body; TAG lets cancelRequest
            // drop this request later.
            mForgotPasswordInteractor.resetPassword(ctx, CommonUtil.getFinalUrl(url, ctx),
                    StringUtil.getRequestBody(paramsMap), new APIResponseListener<ForgotPasswordDTO>() {
                        @Override
                        public void onSuccessResponse(ForgotPasswordDTO response) {
                            if (mForgotPasswordView == null) {
                                return;
                            }

                            // An empty email in the reply is treated as a failed reset even though
                            // the call itself succeeded.
                            if (TextUtils.isEmpty(response.email))
                                mForgotPasswordView.onError(ctx.getString(R.string.reset_password_error));
                            else
                                mForgotPasswordView.onResetPasswordSuccess();
                        }

                        @Override
                        public void onResponseFailure(String message) {

                            // Offline failures are reported as network errors; otherwise the view
                            // shows reset_password_error whether or not the server sent a message.
                            if (!NetworkUtil.isAvailable(ctx)) {
                                mForgotPasswordView.onNetworkError();
                                DialogUtil.showNoNetworkAlert(ctx);
                                return;
                            }

                            if (mForgotPasswordView == null) {
                                return;
                            }

                            if (TextUtils.isEmpty(message))
                                mForgotPasswordView.onError(ctx.getString(R.string.reset_password_error));
                            else {
                                mForgotPasswordView.onError(ctx.getString(R.string.reset_password_error));
                            }
                        }
                    }, TAG);
        } else {
            mForgotPasswordView.onError(ctx.getString(R.string.reset_password_error));
        }
    }

    /**
     * Trims before testing, so input made only of whitespace counts as empty; the argument must
     * not be null, since trim is called on it.
     */
    public boolean validateEmptyEmailId(String emailId) {
        return TextUtils.isEmpty(emailId.trim());
    }

    @Override
    public void setView(ForgotPasswordView forgotPasswordView) {
        mForgotPasswordView = forgotPasswordView;
    }

    @Override
    public void onDestroy() {
        mForgotPasswordView = null;
    }

    @Override
    public void cancelRequest(Context ctx, String TAG) {
        // Cancels the requests queued under TAG, the tag that sendEmail hands to the interactor.
        VolleyUtil.getInstance(ctx).cancelRequest(TAG);
    }
}
