/*
 * Performs the app's account, sign-up, dub-point and opt-in network calls by building Volley
 * requests with the APIRequest or APIPostUrlEncodedRequest builders, tagging them and adding them
 * to the shared queue from VolleyUtil. Most methods hand the parsed response to the caller's
 * APIResponseListener and turn a Volley error into a failure message. handleServiceResponse acts
 * on server codes in an already parsed response. For 1019 or 1020 it posts a refresh_token grant,
 * stores the new tokens and queues the original request again. For 1002 it fails that request.
 * When the refresh gives no token or fails, the user is sent to login, either through an
 * Activity's OnAccessTokenExpires callback or through redirectToLoginPage, which clears stored
 * credentials first.
 */
package net.pritator.playbacks.login.interactor;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.net.ssl.HttpsURLConnection;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.dto.BaseDTO;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.net.APIResponseListener;
import net.pritator.playbacks.common.presenter.AccounDetails;
import net.pritator.playbacks.common.presenter.RestrictionItem;
import net.pritator.playbacks.common.ui.HomeActivity;
import net.pritator.playbacks.common.util.APIPostUrlEncodedRequest;
import net.pritator.playbacks.common.util.APIRequest;
import net.pritator.playbacks.common.util.BaseUrlManager;
import net.pritator.playbacks.common.util.CommonUtil;
import net.pritator.playbacks.common.util.Constants;
import net.pritator.playbacks.common.util.DialogUtil;
import net.pritator.playbacks.common.util.StringUtil;
import net.pritator.playbacks.common.util.VolleyUtil;
import net.pritator.playbacks.login.dto.UserDetail;
import net.pritator.playbacks.login.dto.UserProfile;
import net.pritator.playbacks.login.ui.LoginActivity;
import net.pritator.playbacks.player.dto.DubPointDetails;
import net.pritator.playbacks.player.ui.PlaybackListFragment;
import net.pritator.playbacks.player.ui.PlaybackListView;
import net.pritator.playbacks.recorder.presenter.OptInData;

/**
 * Keeps a retry counter and a login callback that last across handleServiceResponse calls on the
 * same instance.
 */
public class OauthInteractorImpl implements OAuthInteractor, Constants.HeaderKeys {

    /**
     * Any Activity passed as ctx to handleServiceResponse must implement this interface, because
     * it is cast without a check and would otherwise throw ClassCastException.
     */
    public interface OnAccessTokenExpires {
        /**
         * Called in place of redirectToLoginPage when the token refresh returns no access token or
         * fails, and ctx is an Activity.
         */
        void redirectToLogin();

        /**
         * Called after a successful refresh once the retry counter has reached 10 and the request
         * is no longer queued again.
         */
        void hideProgressBar1();
    }

    private PlaybackListView mView;
    /**
     * Shared by every refresh on this instance and only ever incremented, so after 10 re-queues
     * later successful refreshes stop queuing the original request.
     */
    private int currentRetryCount = 0;
    /**
     * Assigned only when ctx is an Activity, so a call with another kind of context sees the value
     * left by an earlier call, or null.
     */
    private OnAccessTokenExpires mOnAccessTokenExpires;

    /**
     * No-argument constructor used by the Toothpick factory; all state starts at its defaults.
     */
    @Inject
    public OauthInteractorImpl() {
    }

    /**
     * Sends postBody as form-encoded POST parameters and parses the reply as a UserProfile; on
     * error the listener gets the exception's localized message, which can be null.
     */
    @Override
    public void login(final Context context, String url, final APIResponseListener<UserProfile> listener, final Map<String, String> postBody, String tag) {
        APIPostUrlEncodedRequest.Builder<UserProfile> builder = new APIPostUrlEncodedRequest
                .Builder<>(context, Request.Method.POST, UserProfile.class, url,
                new Response.Listener<UserProfile>() {
                    @Override
                    public void onResponse(UserProfile response) {
                        listener.onSuccessResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onResponseFailure(error.getLocalizedMessage());
            }
        });

        // These parameters become the form-encoded request body.
        builder.setParams(postBody);
        APIPostUrlEncodedRequest instance = builder.build();
        // The tag lets callers cancel this request through Volley's queue with cancelAll(tag).
        instance.setTag(tag);
        VolleyUtil.getInstance(context).addToRequestQueue(instance);
    }


    /**
     * Sends postBody as a body built by StringUtil.getRequestBody, together with the caller's
     * headers. On a 400 reply it maps the server's "details" text onto one of three fixed signup
     * messages.
     */
    @Override
    public void demo_signup(final Context ctx, String url, final APIResponseListener<DemoUserProfile> listener, final Map<String, String> postBody, final Map<String, String> headers, String tag) {
        APIRequest.Builder<DemoUserProfile> builder = new APIRequest
                .Builder<>(ctx, Request.Method.POST, DemoUserProfile.class, url,

                new Response.Listener<DemoUserProfile>() {
                    @Override
                    public void onResponse(DemoUserProfile response) {
                        Log.d("demouser_response1", "success");
                        listener.onSuccessResponse(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors without a response body, such as timeouts or no connection, skip
                        // this block and fall through to the generic signup_error below.
                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            String str = new String(error.networkResponse.data);
                            int code = error.networkResponse.statusCode;
                            if (code == HttpsURLConnection.HTTP_BAD_REQUEST) {
                                // Email-taken is checked before name-taken, so a details text
                                // containing both strings reports the email message. Text matching
                                // neither gives signup_error.
                                String msg = StringUtil.getErrorMessage(str, "details");
                                if (msg.contains(ctx.getString(R.string.signup_error_email_taken)))
                                    listener.onResponseFailure(ctx.getString(R.string.signup_error_email_taken));
                                else
                                if (msg.contains(ctx.getString(R.string.signup_error_name_taken)))
                                    listener.onResponseFailure(ctx.getString(R.string.signup_error_name_taken));
                                else
                                    listener.onResponseFailure(ctx.getString(R.string.signup_error));
                                // Without this return, the generic failure below would be
                                // delivered a second time for the same 400 response.
                                return;
                            }
                        }
                        listener.onResponseFailure(ctx.getString(R.string.signup_error));
                    }
                });
        builder.setHeaders(headers);
        builder.setRequestBody(StringUtil.getRequestBody(postBody));
        APIRequest instance = builder.build();
        instance.setTag(tag);
        VolleyUtil.getInstance(ctx).addToRequestQueue(instance);
    }

    /**
     * GETs the URL and parses the reply as a UserDetail; errors pass through as the localized
     * message.
     */
    @Override
    public void getUserData(Context context, String url, final APIResponseListener<UserDetail> listener, String tag) {
        APIRequest instance = new APIRequest
                .Builder<>(context, Request.Method.GET, UserDetail.class, url,
                new Response.Listener<UserDetail>() {
                    @Override
                    public void onResponse(UserDetail response) {
                        listener.onSuccessResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onResponseFailure(error.getLocalizedMessage());
            }
        }).build();
        instance.setTag(tag);
        VolleyUtil.getInstance(context).addToRequestQueue(instance);
    }

    /**
     * Takes the parsed BaseDTO and the request that produced it. Codes other than 1019, 1020 and
     * 1002 are ignored.
     */
    @Override
    public void handleServiceResponse(final Context ctx, final BaseDTO baseResponse, final Request<?> request) {

        // 1019 and 1020: refresh the access token, then retry the original request
        if (baseResponse.code == 1020 || baseResponse.code == 1019) {
            BaseUrlManager instance = BaseUrlManager.getInstance();
            // The refresh grant is form-encoded. It carries the client credentials from
            // BaseUrlManager and the refresh token stored in PreferenceManager.
            final Map<String, String> postBody = new HashMap<>();
            postBody.put("client_id", instance.getClientId());
            postBody.put("client_secret", instance.getClientSecret());
            postBody.put("grant_type", "refresh_token");
            postBody.put("refresh_token", PreferenceManager.getInstance(ctx).getRefreshToken());

            // Posts to the same login URL that login() uses, but with grant_type set to
            // refresh_token.
            String url = CommonUtil.getFinalUrl(ctx.getString(R.string.login_url), ctx);
            mView = new PlaybackListFragment();
            if (ctx instanceof Activity)
                mOnAccessTokenExpires = ((OnAccessTokenExpires) ctx);
            APIPostUrlEncodedRequest.Builder<UserProfile> builder = new APIPostUrlEncodedRequest
                    .Builder<>(ctx, Request.Method.POST, UserProfile.class, url,
                    new Response.Listener<UserProfile>() {
                        @Override
                        public void onResponse(UserProfile response) {
                            // Once the Activity is finishing, the refresh result is dropped so no
                            // dialog or navigation starts on a closing screen.
                            if (ctx instanceof Activity) {
                                if (((Activity) ctx).isFinishing())
                                    return;
                            }
                            // Both tokens are stored before the original request is queued again.
                            // A reply without an access token is handled like a rejected refresh.
                            if (response != null && response.accessToken != null) {
                                PreferenceManager.getInstance(ctx).setAccessToken(response.accessToken);
                                PreferenceManager.getInstance(ctx).setRefreshToken(response.refreshToken);
                                // For example, with the counter at 0 through 9 the request is
                                // re-queued and the counter rises by one. At 10 the request is not
                                // sent and only the progress bar is hidden.
                                if (currentRetryCount < 10) {
                                    VolleyUtil.getInstance(ctx).addToRequestQueue(request);
                                    currentRetryCount++;
                                }
                                else if (currentRetryCount >= 10) {
                                    // mOnAccessTokenExpires is set only for Activity contexts, so
                                    // it may still be null here.
                                    if (mOnAccessTokenExpires != null)
                                        mOnAccessTokenExpires.hideProgressBar1();
                                }
                            } else {
                                // For 1019 the user first sees a token-expired dialog and is
                                // redirected when pressing OK; for 1020 the redirect happens
                                // immediately. Either way, an Activity with a callback uses
                                // redirectToLogin, and anything else uses redirectToLoginPage.
                                if (baseResponse.code == 1019) {
                                    DialogUtil.showAlertDialogWithOneBtn(ctx, ctx.getResources().getString(R.string.app_name),
                                            ctx.getResources().getString(R.string.token_expired_error_msg),
                                            ctx.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    if (ctx instanceof Activity && mOnAccessTokenExpires != null)
                                                        mOnAccessTokenExpires.redirectToLogin();
                                                    else
                                                        redirectToLoginPage(ctx);
                                                }
                                            });
                                } else {
                                    if (ctx instanceof Activity && mOnAccessTokenExpires != null)
                                        mOnAccessTokenExpires.redirectToLogin();
                                    else
                                        redirectToLoginPage(ctx);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // For an Activity context, a failed refresh follows the same 1019 dialog or
                    // 1020 immediate-redirect rules as a reply with no token.
                    if (ctx instanceof Activity) {
                        if (((Activity) ctx).isFinishing())
                            return;
                        if (baseResponse.code == 1019) {
                            DialogUtil.showAlertDialogWithOneBtn(ctx, ctx.getResources().getString(R.string.app_name),
                                    ctx.getResources().getString(R.string.token_expired_error_msg),
                                    ctx.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            if (ctx instanceof Activity && mOnAccessTokenExpires != null)
                                                mOnAccessTokenExpires.redirectToLogin();
                                            else
                                                redirectToLoginPage(ctx);
                                        }
                                    });
                        } else {
                            if (ctx instanceof Activity && mOnAccessTokenExpires != null)
                                mOnAccessTokenExpires.redirectToLogin();
                            else
                                redirectToLoginPage(ctx);
                        }
                    } else {
                        // Called from a service: open the login screen in a new task
                        Intent intent = new Intent(ctx, LoginActivity.class);
                        // Starting an activity from a context that is not an Activity requires
                        // FLAG_ACTIVITY_NEW_TASK. The context is then cast to IntentService to
                        // stop it, so it must be one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(intent);
                        ((IntentService) ctx).stopSelf();
                    }
                }
            });

            // The refresh request gets no tag, so cancelling the caller's tag does not cancel it.
            builder.setParams(postBody);
            APIPostUrlEncodedRequest instance1 = builder.build();
            VolleyUtil.getInstance(ctx).addToRequestQueue(instance1);
        }
        else if (baseResponse.code == 1002) {
            // For 1002 there is no refresh; the original request fails through its own error
            // listener with the message "1002".
            request.deliverError(new VolleyError("1002"));
        }
    }

    /**
     * Posts postBody as form parameters and returns the raw reply as a String; errors pass through
     * as the localized message.
     */
    @Override
    public void logout(final Context ctx, String url, final APIResponseListener<String> listener, final Map<String, String> postBody, String tag) {
        APIPostUrlEncodedRequest.Builder<String> builder = new APIPostUrlEncodedRequest
                .Builder<>(ctx, Request.Method.POST, String.class, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        listener.onSuccessResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onResponseFailure(error.getLocalizedMessage());
            }
        });
        // These parameters become the form-encoded body of the logout POST.
        builder.setParams(postBody);
        APIPostUrlEncodedRequest instance1 = builder.build();
        instance1.setTag(tag);
        VolleyUtil.getInstance(ctx).addToRequestQueue(instance1);
    }

    /**
     * GETs the URL and parses the reply as DubPointDetails; errors pass through as the localized
     * message.
     */
    @Override
    public void getDubPointData(Context context, String url, final APIResponseListener<DubPointDetails> listener, String tag) {
        APIRequest instance = new APIRequest
                .Builder<>(context, Request.Method.GET, DubPointDetails.class, url,
                new Response.Listener<DubPointDetails>() {
                    @Override
                    public void onResponse(DubPointDetails response) {
                        listener.onSuccessResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onResponseFailure(error.getLocalizedMessage());
            }
        }).build();
        instance.setTag(tag);
        VolleyUtil.getInstance(context).addToRequestQueue(instance);
    }

    /**
     * POSTs postBody as a body built by StringUtil.getRequestBody, with no headers set here, and
     * parses the reply as a CreateDubPointResult.
     */
    @Override
    public void setDubPointData(final Context context, String url, final Map<String, String> postBody, final APIResponseListener<CreateDubPointResult> listener, String tag) {
        APIRequest.Builder<CreateDubPointResult> builder = new APIRequest.Builder<>(context, Request.Method.POST, CreateDubPointResult.class, url, new Response.Listener<CreateDubPointResult>() {
            @Override
            public void onResponse(CreateDubPointResult response) {
                listener.onSuccessResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("nov_demo_test6", "" + error.getLocalizedMessage());
                listener.onResponseFailure(error.getLocalizedMessage());
            }
        });
        // The map is turned into a body string, unlike login and logout, which send form
        // parameters.
        builder.setRequestBody(StringUtil.getRequestBody(postBody));
        APIRequest instance = builder.build();
        instance.setTag(tag);
        VolleyUtil.getInstance(context).addToRequestQueue(instance);
    }

    /**
     * POSTs with no body and a single Content-Type: application/json header, and parses the reply
     * as OptInData.
     */
    @Override
    public void sendOptIn(final Context context, String url, final APIResponseListener<OptInData> listener, String tag) {
        APIRequest.Builder<OptInData> builder = new APIRequest.Builder<>(context, Request.Method.POST, OptInData.class, url, new Response.Listener<OptInData>() {
            @Override
            public void onResponse(OptInData response) {
                listener.onSuccessResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("nov_demo_opt_in_err", "" + error.getLocalizedMessage());
                listener.onResponseFailure(error.getLocalizedMessage());
            }
        });
        // Only this header is set, so any others come from APIRequest's own defaults.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        builder.setHeaders(headers);
        APIRequest instance = builder.build();
        instance.setTag(tag);
        VolleyUtil.getInstance(context).addToRequestQueue(instance);
    }

    /**
     * GETs the URL and parses the reply as a RestrictionItem; only successful replies reach the
     * listener.
     */
    @Override
    public void getRemainingNumberRecordings(Context context, String url, final APIResponseListener<RestrictionItem> listener, String tag) {
        APIRequest instance = new APIRequest
                .Builder<>(context, Request.Method.GET, RestrictionItem.class, url,
                new Response.Listener<RestrictionItem>() {
                    @Override
                    public void onResponse(RestrictionItem response) {
                        listener.onSuccessResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }).build();
        instance.setTag(tag);
        VolleyUtil.getInstance(context).addToRequestQueue(instance);
    }

    /**
     * GETs the URL and parses the reply as AccounDetails; errors are logged and passed on as the
     * localized message.
     */
    @Override
    public void getAccountDetails(Context context, String url, final APIResponseListener<AccounDetails> listener, String tag) {
        APIRequest instance = new APIRequest
                .Builder<>(context, Request.Method.GET, AccounDetails.class, url,
                new Response.Listener<AccounDetails>() {
                    @Override
                    public void onResponse(AccounDetails response) {
                        listener.onSuccessResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("trial_accountdfdxcsxdff", "" + error.getLocalizedMessage());
                listener.onResponseFailure(error.getLocalizedMessage());
            }
        }).build();
        instance.setTag(tag);
        VolleyUtil.getInstance(context).addToRequestQueue(instance);
    }

    /**
     * Takes a HomeActivity as context and parses the reply into the same RestrictionItem type as
     * getRemainingNumberRecordings.
     */
    @Override
    public void getOptinInfo(HomeActivity context, String url, final APIResponseListener<RestrictionItem> listener, String tag) {
        APIRequest instance = new APIRequest
                .Builder<>(context, Request.Method.GET, RestrictionItem.class, url,
                new Response.Listener<RestrictionItem>() {
                    @Override
                    public void onResponse(RestrictionItem response) {
                        listener.onSuccessResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onResponseFailure(error.getLocalizedMessage());
            }
        }).build();
        instance.setTag(tag);

        VolleyUtil.getInstance(context).addToRequestQueue(instance);
    }

    /**
     * An Activity ctx is finished after the login screen starts; other contexts start it in a new task.
     * The access token, refresh token and device id are cleared and the fresh-login flags are set
     * before LoginActivity is launched.
     */
    private void redirectToLoginPage(Context ctx) {
        // The flags and cleared credentials are written before LoginActivity starts, so it opens
        // with no stored access token, refresh token or device id.
        PreferenceManager.getInstance(ctx).setRedirectToLoginStatus(true);
        PreferenceManager.getInstance(ctx).setAccessToken(null);
        PreferenceManager.getInstance(ctx).setRefreshToken(null);
        PreferenceManager.getInstance(ctx).setDeviceId(null);
        PreferenceManager.getInstance(ctx).setAppFirstDwnldFlag(true);
        PreferenceManager.getInstance(ctx).setIsNewLogin(true);
        Intent intent1 = new Intent(ctx, LoginActivity.class);
        // A non-Activity context cannot start an activity without FLAG_ACTIVITY_NEW_TASK.
        if (!(ctx instanceof Activity))
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent1);
        // The Activity finishes only after the login screen has been started, so it does not stay
        // in the back stack behind login.
        if (ctx instanceof Activity)
            ((Activity) ctx).finish();
    }
}
