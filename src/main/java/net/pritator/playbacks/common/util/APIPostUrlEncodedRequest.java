package net.pritator.playbacks.common.util;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Request with a form-encoded body (application/x-www-form-urlencoded), used for the token calls:
 * login, token refresh and revoke. The client credentials travel in the form, so no Authorization
 * header is sent. The JSON answer is read into the response class; String gives the raw body.
 */
public class APIPostUrlEncodedRequest<T> extends Request<T> {

    private final Class<T> mResponseType;
    private final Response.Listener<T> mListener;
    private final Map<String, String> mParams;

    private APIPostUrlEncodedRequest(Builder<T> builder) {
        super(builder.mMethod, builder.mUrl, builder.mErrorListener);
        mResponseType = builder.mResponseType;
        mListener = builder.mListener;
        mParams = builder.mParams;
        // Token answers must never come from or go to the disk cache.
        setShouldCache(false);
    }

    /**
     * The form fields as "k1=v1&k2=v2", UTF-8 URL-encoded; a null value is sent as an empty one.
     * Volley's default content type for a body, form-urlencoded, is kept.
     */
    @Override
    public byte[] getBody() {
        if (mParams == null || mParams.isEmpty()) {
            return null;
        }
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), getParamsEncoding()))
                        .append('=');
                if (entry.getValue() != null) {
                    form.append(URLEncoder.encode(entry.getValue(), getParamsEncoding()));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always present.
            throw new IllegalStateException(e);
        }
        return form.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        return APIRequest.parse(response, mResponseType);
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    /**
     * Collects what the request needs; build() makes the request, which the caller queues.
     */
    public static class Builder<T> {

        private final int mMethod;
        private final Class<T> mResponseType;
        private final String mUrl;
        private final Response.Listener<T> mListener;
        private final Response.ErrorListener mErrorListener;
        private Map<String, String> mParams;

        /**
         * @param responseType class the JSON answer is read into; String.class for the raw body
         */
        public Builder(Context context, int method, Class<T> responseType, String url,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
            mMethod = method;
            mResponseType = responseType;
            mUrl = url;
            mListener = listener;
            mErrorListener = errorListener;
        }

        /**
         * Form fields sent as the body.
         */
        public Builder<T> setParams(Map<String, String> params) {
            mParams = params;
            return this;
        }

        public APIPostUrlEncodedRequest<T> build() {
            return new APIPostUrlEncodedRequest<>(this);
        }
    }
}
