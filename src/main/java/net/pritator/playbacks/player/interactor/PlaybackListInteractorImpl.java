/*
 * Implements the playback list calls with the same Volley pattern as the detail interactor. Each
 * method builds an APIRequest for one HTTP method and response class, tags it, and adds it to the
 * queue that VolleyUtil holds for the given context. Four calls are GETs, one is a PUT and one a
 * DELETE, and none sets a request body. Results go to the listener's onSuccessResponse, while
 * failures pass only the VolleyError's localized message to onResponseFailure. The class holds no
 * state.
 */
package net.pritator.playbacks.player.interactor;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import javax.inject.Inject;

import net.pritator.playbacks.common.dto.BaseDTO;
import net.pritator.playbacks.common.net.APIResponseListener;
import net.pritator.playbacks.common.util.APIRequest;
import net.pritator.playbacks.common.util.VolleyUtil;
import net.pritator.playbacks.player.dto.AccountSettingsDTO;
import net.pritator.playbacks.player.dto.PlaybackDTO;
import net.pritator.playbacks.player.dto.PlaybackItem;
import net.pritator.playbacks.player.dto.RecordingDTO;
import net.pritator.playbacks.player.dto.UserDTO;

public class PlaybackListInteractorImpl implements PlaybackListInteractor {

    /**
     * The injectable no-argument constructor is what the factory calls, and there is nothing to
     * set up.
     */
    @Inject
    public PlaybackListInteractorImpl() {
    }

    @Override
    public void downloadPlaybackList(final Context context, String strUrl, final APIResponseListener<PlaybackDTO> listener, String tag) {
        // GET whose response becomes a PlaybackDTO. The local variable reuses the class name
        // APIRequest, so from here on that name means this request instance.
        APIRequest<PlaybackDTO> APIRequest = new APIRequest.Builder<>(context, Request.Method.GET, PlaybackDTO.class, strUrl, new Response.Listener<PlaybackDTO>() {
            @Override
            public void onResponse(PlaybackDTO response) {
                listener.onSuccessResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // getLocalizedMessage may return null if the VolleyError carries no message, so
                // the listener can receive a null string.
                listener.onResponseFailure(error.getLocalizedMessage());
            }
        }).build();
        // The tag lets the caller cancel its pending list requests through the queue by using the
        // same tag.
        APIRequest.setTag(tag);
        VolleyUtil.getInstance(context).addToRequestQueue(APIRequest);
    }

    @Override
    public void keepPlayback(final Context context, String strUrl, final APIResponseListener<PlaybackItem> listener, String tag) {

        // PUT with no body, built in one chain because nothing has to be set between the
        // constructor and build; the reply is parsed into a PlaybackItem.
        APIRequest<PlaybackItem> APIRequest = new APIRequest.Builder<>(context, Request.Method.PUT, PlaybackItem.class, strUrl, new Response.Listener<PlaybackItem>() {
            @Override
            public void onResponse(PlaybackItem response) {
                listener.onSuccessResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onResponseFailure(error.getLocalizedMessage());
            }
        }).build();
        APIRequest.setTag(tag);
        VolleyUtil.getInstance(context).addToRequestQueue(APIRequest);
    }

    @Override
    public void deletePlayback(final Context context, String strUrl, final APIResponseListener<BaseDTO> listener, String tag) {
        // DELETE with no body; only a BaseDTO comes back, not the removed item.
        APIRequest<BaseDTO> APIRequest = new APIRequest.Builder<>(context, Request.Method.DELETE, BaseDTO.class, strUrl, new Response.Listener<BaseDTO>() {
            @Override
            public void onResponse(BaseDTO response) {
                listener.onSuccessResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onResponseFailure(error.getLocalizedMessage());
            }
        }).build();
        APIRequest.setTag(tag);
        // The call returns as soon as the request is queued, and the listener fires later.
        VolleyUtil.getInstance(context).addToRequestQueue(APIRequest);
    }

    @Override
    public void downloadRecordingList(final Context context, String strUrl, final APIResponseListener<RecordingDTO> listener, String tag) {
        // GET whose response becomes a RecordingDTO.
        APIRequest<RecordingDTO> APIRequest = new APIRequest.Builder<>(context, Request.Method.GET, RecordingDTO.class, strUrl, new Response.Listener<RecordingDTO>() {
            @Override
            public void onResponse(RecordingDTO response) {
                listener.onSuccessResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onResponseFailure(error.getLocalizedMessage());
            }
        }).build();
        APIRequest.setTag(tag);
        VolleyUtil.getInstance(context).addToRequestQueue(APIRequest);
    }

    @Override
    public void downloadUserList(final Context context, String strUrl, final APIResponseListener<UserDTO> listener, String tag) {
        // GET whose response becomes a UserDTO.
        APIRequest<UserDTO> APIRequest = new APIRequest.Builder<>(context, Request.Method.GET, UserDTO.class, strUrl, new Response.Listener<UserDTO>() {
            @Override
            public void onResponse(UserDTO response) {
                listener.onSuccessResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onResponseFailure(error.getLocalizedMessage());
            }
        }).build();
        APIRequest.setTag(tag);
        VolleyUtil.getInstance(context).addToRequestQueue(APIRequest);
    }


    @Override
    public void getAccountSettingsList(final Context context, String strUrl, final APIResponseListener<AccountSettingsDTO> listener, String tag) {
        // GET whose response becomes an AccountSettingsDTO; like the other methods, it only
        // enqueues the request and returns.
        APIRequest<AccountSettingsDTO> APIRequest = new APIRequest.Builder<>(context, Request.Method.GET, AccountSettingsDTO.class, strUrl, new Response.Listener<AccountSettingsDTO>() {
            @Override
            public void onResponse(AccountSettingsDTO response) {
                listener.onSuccessResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onResponseFailure(error.getLocalizedMessage());
            }
        }).build();
        APIRequest.setTag(tag);
        VolleyUtil.getInstance(context).addToRequestQueue(APIRequest);
    }
}
