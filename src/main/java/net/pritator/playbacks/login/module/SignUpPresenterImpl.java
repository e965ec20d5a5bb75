/*
 * Presenter for sign-up: it checks connectivity, builds the form fields and headers, fills the
 * client id into the sign-up URL and hands the request to the injected OAuth interactor. The reply
 * is then routed to the attached view. setView must come before signup, which calls the view
 * directly when offline, and onDestroy detaches it so a late success reply is ignored.
 * cancelRequest drops requests carrying the tag that signup passed on.
 */
package net.pritator.playbacks.login.module;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.net.APIResponseListener;
import net.pritator.playbacks.common.util.BaseUrlManager;
import net.pritator.playbacks.common.util.CommonUtil;
import net.pritator.playbacks.common.util.DialogUtil;
import net.pritator.playbacks.common.util.NetworkUtil;
import net.pritator.playbacks.common.util.VolleyUtil;
import net.pritator.playbacks.login.interactor.DemoUserProfile;
import net.pritator.playbacks.login.interactor.OAuthInteractor;
import net.pritator.playbacks.login.ui.SignUpPresenter;
import net.pritator.playbacks.login.ui.SignUpView;

class SignUpPresenterImpl implements SignUpPresenter {
    /**
     * Set by setView and cleared by onDestroy; the success callback checks it so a reply that
     * arrives after the screen is gone is dropped.
     */
    private SignUpView mSignUpView;

    /**
     * Filled by the generated member injector after construction, not by the constructor.
     */
    @Inject
    OAuthInteractor mOauthInteractor;

    @Inject
    SignUpPresenterImpl() {
    }

    @Override
    public void signup(final Context ctx, String email, String firstName, String lastName, String serviceProvider, String tag) {

        if (!NetworkUtil.isAvailable(ctx)) {
            mSignUpView.onNetworkError();
            DialogUtil.showNoNetworkAlert(ctx);
            return;
        }

        final Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("email", email);
        paramsMap.put("first_name", firstName);
        paramsMap.put("last_name", lastName);

        final Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");

        // The service provider is sent only when it holds a real value; null, empty or the literal
        // text "null" leaves out both the field and the client-id header.
        if (serviceProvider != null && !serviceProvider.equals("") && !serviceProvider.equalsIgnoreCase("null") && !serviceProvider.isEmpty()) {
            paramsMap.put("service_provider", serviceProvider);
            headerMap.put("X-Mashery-Oauth-Client-Id", "123");
        }

        // getFinalUrl resolves the resource template, then @clientid is replaced with the client
        // id that BaseUrlManager holds, which login sets for the chosen region.
        String url = CommonUtil.getFinalUrl(ctx.getString(R.string.signup_url), ctx);
        String replace = url.replace("@clientid", BaseUrlManager.getInstance().getClientId());
        mOauthInteractor.demo_signup(ctx, replace, new APIResponseListener<DemoUserProfile>() {

            @Override
            public void onSuccessResponse(DemoUserProfile response) {
                if (mSignUpView == null) {
                    return;
                }
                // A null body or a status of "404" counts as a failed sign-up and shows the
                // generic sign-up error; any other status is success.
                if (response != null && !response.status.equalsIgnoreCase("404")) {
                    mSignUpView.onSuccessSignUp();
                } else {
                    mSignUpView.onError(ctx, ctx.getString(R.string.signup_error));
                }
            }

            @Override
            public void onResponseFailure(String message) {
                // A failure while offline is reported as a network error instead of showing the
                // server message.
                if (!NetworkUtil.isAvailable(ctx)) {
                    mSignUpView.onNetworkError();
                    DialogUtil.showNoNetworkAlert(ctx);
                    return;
                }
                if (mSignUpView == null) {
                    return;
                }
                mSignUpView.onError(ctx, message);
            }
        }, paramsMap, headerMap, tag);
    }


    @Override
    public void setView(SignUpView view) {
        mSignUpView = view;
    }

    @Override
    public void onDestroy() {
        mSignUpView = null;
    }

    @Override
    public void cancelRequest(Context ctx, String tag) {
        // Asks VolleyUtil to cancel requests with this tag, the same tag that signup passes to the
        // interactor.
        VolleyUtil.getInstance(ctx).cancelRequest(tag);
    }

}
