package net.pritator.playbacks.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.pritator.playbacks.common.dto.BaseDTO;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.login.interactor.OAuthInteractor;
import net.pritator.playbacks.login.interactor.OauthInteractorImpl;

/**
 * Authorized call to the API. It sends "Authorization: Bearer <access token>" with the token
 * stored at the time it goes out, an optional JSON body and extra headers, and reads the JSON
 * answer into the response class (String gives the raw body). An answer whose code asks for a new
 * token (1019, 1020) or denies permission (1002) is handed to the OAuth interactor instead of the
 * listener: it refreshes the token and queues this same request again, or fails it.
 */
public class APIRequest<T> extends Request<T> {

    private static final String BEARER = "Bearer ";
    private static final String JSON_CONTENT_TYPE = "application/json; charset=utf-8";
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final Context mContext;
    private final Class<T> mResponseType;
    private final Response.Listener<T> mListener;
    private final String mRequestBody;
    private final Map<String, String> mHeaders;
    /**
     * Kept for the life of the request, so its cap on resends counts every resend of this request.
     */
    private OAuthInteractor mServiceResponseHandler;

    private APIRequest(Builder<T> builder) {
        super(builder.mMethod, builder.mUrl, builder.mErrorListener);
        mContext = builder.mContext;
        mResponseType = builder.mResponseType;
        mListener = builder.mListener;
        mRequestBody = builder.mRequestBody;
        mHeaders = builder.mHeaders;
        // Answers depend on the signed-in user and token, and a request may be sent again after a
        // token refresh, so nothing is served from or kept in the disk cache.
        setShouldCache(false);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // Read when the request goes out, so a request queued again after a refresh carries the
        // new token.
        String accessToken = PreferenceManager.getInstance(mContext).getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            headers.put(Constants.HeaderKeys.AUTHORIZATION, BEARER + accessToken);
        }
        if (mHeaders != null) {
            headers.putAll(mHeaders);
        }
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return JSON_CONTENT_TYPE;
    }

    /**
     * The JSON text given to the builder, or no body when none was given. Volley sends bodies for
     * POST and PUT; VolleyUtil's stack sends a DELETE's too.
     */
    @Override
    public byte[] getBody() {
        if (mRequestBody == null) {
            return null;
        }
        return mRequestBody.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        return parse(response, mResponseType);
    }

    /**
     * The body read into the response class with Jackson; String.class gives the raw text. Shared
     * with APIPostUrlEncodedRequest.
     */
    static <T> Response<T> parse(NetworkResponse response, Class<T> responseType) {
        try {
            String body = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, StandardCharsets.UTF_8.name()));
            T result;
            if (responseType == String.class) {
                result = responseType.cast(body);
            } else {
                result = MAPPER.readValue(body, responseType);
            }
            return Response.success(result, null);
        } catch (IOException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (response instanceof BaseDTO && isHandledByInteractor(((BaseDTO) response).code)) {
            if (mServiceResponseHandler == null) {
                mServiceResponseHandler = new OauthInteractorImpl();
            }
            mServiceResponseHandler.handleServiceResponse(mContext, (BaseDTO) response, this);
            return;
        }
        mListener.onResponse(response);
    }

    private static boolean isHandledByInteractor(int code) {
        return code == Constants.ErrorResponseCodes.USER_UNAUTHENTICATED
                || code == Constants.ErrorResponseCodes.USER_INACTIVE
                || code == Constants.ErrorResponseCodes.PERMISSION_DENIED;
    }

    /**
     * Collects what the request needs; build() makes the request, which the caller tags and queues.
     */
    public static class Builder<T> {

        private final Context mContext;
        private final int mMethod;
        private final Class<T> mResponseType;
        private final String mUrl;
        private final Response.Listener<T> mListener;
        private final Response.ErrorListener mErrorListener;
        private String mRequestBody;
        private Map<String, String> mHeaders;

        /**
         * @param method one of Request.Method.GET, POST, PUT, DELETE
         * @param responseType class the JSON answer is read into; String.class for the raw body
         */
        public Builder(Context context, int method, Class<T> responseType, String url,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
            mContext = context;
            mMethod = method;
            mResponseType = responseType;
            mUrl = url;
            mListener = listener;
            mErrorListener = errorListener;
        }

        /**
         * JSON text sent as the body.
         */
        public Builder<T> setRequestBody(String requestBody) {
            mRequestBody = requestBody;
            return this;
        }

        /**
         * Headers sent besides Authorization; a header given here replaces one of the same name.
         */
        public Builder<T> setHeaders(Map<String, String> headers) {
            mHeaders = headers;
            return this;
        }

        public APIRequest<T> build() {
            return new APIRequest<>(this);
        }
    }
}
