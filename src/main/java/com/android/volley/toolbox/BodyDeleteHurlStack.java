package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * HurlStack that also sends the body of a DELETE request: HurlStack writes bodies for POST, PUT
 * and PATCH only, but the app's tag removal names the tags to remove in the body of its DELETE
 * (PlaybackDetailInteractorImpl.deleteTags). It lives in Volley's package because the method
 * that sets the method and body is package-private.
 */
public class BodyDeleteHurlStack extends HurlStack {
    @Override
    void setConnectionParametersForRequest(HttpURLConnection connection, Request<?> request)
            throws IOException, AuthFailureError {
        super.setConnectionParametersForRequest(connection, request);
        byte[] body = request.getBody();
        if (request.getMethod() == Request.Method.DELETE && body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", request.getBodyContentType());
            try (DataOutputStream out = new DataOutputStream(connection.getOutputStream())) {
                out.write(body);
            }
        }
    }
}
