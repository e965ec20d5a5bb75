/*
 * Callback for an API call that receives either the typed result or a failure message.
 */
package net.pritator.playbacks.common.net;

public interface APIResponseListener<T> {
    void onSuccessResponse(T result);
    void onResponseFailure(String message);
}
