/*
 * Declares the network calls of the sign-in and account flow. Each call except
 * handleServiceResponse takes a target url and a tag for the request, and reports back through an
 * APIResponseListener typed to its parsed result. Logout's listener receives a plain String.
 * Login, demo signup and logout also take a params map, while demo signup and setDubPointData send
 * a string map as the request body. getOptinInfo is the only call that needs a HomeActivity rather
 * than any Context. handleServiceResponse takes an already parsed BaseDTO together with its
 * request and has no listener.
 */
package net.pritator.playbacks.login.interactor;

import android.content.Context;

import com.android.volley.Request;

import java.util.Map;

import net.pritator.playbacks.common.dto.BaseDTO;
import net.pritator.playbacks.common.net.APIResponseListener;
import net.pritator.playbacks.common.presenter.AccounDetails;
import net.pritator.playbacks.common.presenter.RestrictionItem;
import net.pritator.playbacks.common.ui.HomeActivity;
import net.pritator.playbacks.login.dto.UserDetail;
import net.pritator.playbacks.login.dto.UserProfile;
import net.pritator.playbacks.player.dto.DubPointDetails;
import net.pritator.playbacks.recorder.presenter.OptInData;

/**
 * OAuth interactor interface
 */
public interface OAuthInteractor {

    /**
     * Login is the only call here whose listener receives a UserProfile, the type that holds
     * access_token, refresh_token and expires_in, so the session tokens arrive through it.
     */
    void login(Context context, String url, APIResponseListener<UserProfile> apiResponseListener,
               final Map<String, String> params,
               String tag);

    //Get demo user account
    void demo_signup(Context context, String url, APIResponseListener<DemoUserProfile> apiResponseListener,
                     final Map<String, String> params,
                     final Map<String, String> requestBody,
                     String tag);

    //Log out
    void logout(Context context, final String url, APIResponseListener<String> apiResponseListener,
                final Map<String, String> params,
                 String tag);

    //Get optin  info
    void getOptinInfo(HomeActivity context, String url, APIResponseListener<RestrictionItem> apiResponseListener, String tag);

    //Get account details
    void getAccountDetails(Context context, String url, APIResponseListener<AccounDetails> apiResponseListener, String tag);

    //Get user details
    void getUserData(Context context, String url, APIResponseListener<UserDetail> apiResponseListener, String tag);

    //Get Remaining recording  count
    void getRemainingNumberRecordings(Context context, String url, APIResponseListener<RestrictionItem> apiResponseListener, String tag);

    //Get DubPoint data
    void getDubPointData(Context context, String url, APIResponseListener<DubPointDetails> apiResponseListener, String tag);

    //Update dubPoint
    void setDubPointData(Context context, String url, Map<String, String> requestBody, APIResponseListener<CreateDubPointResult> apiResponseListener, String tag);

    //Send Optin info
    void sendOptIn(Context context, String url, APIResponseListener<OptInData> apiResponseListener, final String tag);

    //Handle code,issue if response is not valid from service
    void handleServiceResponse(Context context, final BaseDTO baseDTO, Request<?> request);

}
