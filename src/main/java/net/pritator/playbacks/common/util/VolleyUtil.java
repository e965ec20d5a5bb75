package net.pritator.playbacks.common.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.BodyDeleteHurlStack;

/**
 * One Volley request queue for the whole app. Requests carry the caller's tag, so a screen can
 * cancel its own pending requests with cancelRequest.
 */
public class VolleyUtil {

    private static VolleyUtil sInstance;
    private final RequestQueue mRequestQueue;

    private VolleyUtil(Context context) {
        // The response cache is the one HomeActivity clears when it migrates old preferences: in
        // filesDir, 10 MB at most. The stack sends the body of a DELETE too (tag removal).
        mRequestQueue = new RequestQueue(new DiskBasedCache(context.getApplicationContext().getFilesDir(),
                10 * 1024 * 1024), new BasicNetwork(new BodyDeleteHurlStack()));
        mRequestQueue.start();
    }

    public static synchronized VolleyUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VolleyUtil(context);
        }
        return sInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }

    /**
     * Cancels every queued or running request that was given this tag; their listeners are not
     * called.
     */
    public void cancelRequest(String tag) {
        mRequestQueue.cancelAll(tag);
    }
}
