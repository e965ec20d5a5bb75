/*
 * Implements the playback detail calls on Volley, and every method follows one pattern. It builds
 * an APIRequest through APIRequest.Builder with an HTTP method, the class the response becomes,
 * the URL and two callbacks, optionally sets a body, then builds, tags and adds the request to the
 * queue that VolleyUtil holds for the given context. On success the parsed object goes to the
 * listener's onSuccessResponse. Any VolleyError becomes a call to onResponseFailure carrying only
 * the error's localized message. No state is kept between calls, so one instance can serve many
 * requests at once.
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
import net.pritator.playbacks.player.dto.CommentItem;
import net.pritator.playbacks.player.dto.CommentsDTO;
import net.pritator.playbacks.player.dto.PlaybackDetailDTO;
import net.pritator.playbacks.player.dto.SentimentDTO;
import net.pritator.playbacks.player.dto.ShareDetailDTO;
import net.pritator.playbacks.player.dto.TagDTO;
import net.pritator.playbacks.player.dto.TranscriptionDTO;
import net.pritator.playbacks.player.dto.WaveformDTO;

/**
 * Has no fields, so the injectable no-argument constructor is all the dependency container needs
 * to create it.
 */
public class PlaybackDetailInteractorImpl implements PlaybackDetailInteractor {

    @Inject
    public PlaybackDetailInteractorImpl() {
    }

    @Override
    public void getPlaybackDetail(final Context context, String strUrl, final APIResponseListener<PlaybackDetailDTO> listener, String tag) {
        // GET whose response becomes a PlaybackDetailDTO. The local variable is named APIRequest,
        // the same as its class, so after this declaration that name in an expression means the
        // variable; that is why setTag below acts on this request instance.
        APIRequest<PlaybackDetailDTO> APIRequest = new APIRequest.Builder<>(context, Request.Method.GET, PlaybackDetailDTO.class, strUrl, new Response.Listener<PlaybackDetailDTO>() {
            @Override
            public void onResponse(PlaybackDetailDTO response) {
                // The class passed to the builder decides the type delivered here, and the object
                // is forwarded to the listener unchanged.
                listener.onSuccessResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the message text reaches the listener, not the VolleyError, so status codes
                // and the network response are not passed on. getLocalizedMessage can return null
                // when the error was created without a message.
                listener.onResponseFailure(error.getLocalizedMessage());
            }
        }).build();
        // With a tag set, the request can be matched by Volley's cancelAll with the same tag while
        // it is queued.
        APIRequest.setTag(tag);
        // Enqueueing starts the request; this method returns at once, and the listener is called
        // later when a response or error arrives.
        VolleyUtil.getInstance(context).addToRequestQueue(APIRequest);
    }

    @Override
    public void getWaveformUrl(final Context context, String strUrl, final APIResponseListener<WaveformDTO> listener, String tag) {
        // Same GET pattern, with the response parsed into WaveformDTO.
        APIRequest<WaveformDTO> APIRequest = new APIRequest.Builder<>(context, Request.Method.GET, WaveformDTO.class, strUrl, new Response.Listener<WaveformDTO>() {
            @Override
            public void onResponse(WaveformDTO response) {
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
    public void getComments(final Context context, String strUrl, final APIResponseListener<CommentsDTO> listener, String tag) {
        // GET whose response becomes a CommentsDTO.
        APIRequest<CommentsDTO> APIRequest = new APIRequest.Builder<>(context, Request.Method.GET, CommentsDTO.class, strUrl, new Response.Listener<CommentsDTO>() {
            @Override
            public void onResponse(CommentsDTO response) {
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
    public void addComment(final Context context, String strUrl, String strBody, final APIResponseListener<CommentItem> listener, String tag) {
        // Requests with a body keep the builder in a variable so setRequestBody can be called
        // before build. Chaining build() straight away, as the GET methods do, would leave no
        // point at which to add the body.
        APIRequest.Builder<CommentItem> builder  = new APIRequest.Builder<>(context, Request.Method.POST, CommentItem.class, strUrl, new Response.Listener<CommentItem>() {
            @Override
            public void onResponse(CommentItem response) {
                listener.onSuccessResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onResponseFailure(error.getLocalizedMessage());
            }
        });
        // The caller's body string is passed on unchanged, and the reply becomes a single
        // CommentItem.
        builder.setRequestBody(strBody);
        APIRequest<CommentItem> APIRequest = builder.build();
        APIRequest.setTag(tag);
        VolleyUtil.getInstance(context).addToRequestQueue(APIRequest);
    }

    @Override
    public void editComment(final Context context, String strUrl, String strBody, final APIResponseListener<CommentItem> listener, String tag) {
        // Same shape as addComment but sent with PUT; the reply is again parsed into a
        // CommentItem.
        APIRequest.Builder<CommentItem> builder  = new APIRequest.Builder<>(context, Request.Method.PUT, CommentItem.class, strUrl, new Response.Listener<CommentItem>() {
            @Override
            public void onResponse(CommentItem response) {
                listener.onSuccessResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onResponseFailure(error.getLocalizedMessage());
            }
        });
        builder.setRequestBody(strBody);
        APIRequest<CommentItem> APIRequest = builder.build();
        APIRequest.setTag(tag);
        VolleyUtil.getInstance(context).addToRequestQueue(APIRequest);
    }

    @Override
    public void deleteComment(final Context context, String strUrl, final APIResponseListener<BaseDTO> listener, String tag) {
        // DELETE without a body, with the reply parsed into BaseDTO rather than a comment type.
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
        VolleyUtil.getInstance(context).addToRequestQueue(APIRequest);
    }

    @Override
    public void getShareDetail(final Context context, String strUrl, final APIResponseListener<ShareDetailDTO> listener, String tag) {
        // Sent as POST. Unlike the other methods that carry a body, its body is a fixed literal
        // rather than a parameter, so only the URL varies between calls.
        APIRequest.Builder<ShareDetailDTO> builder  = new APIRequest.Builder<>(context, Request.Method.POST, ShareDetailDTO.class, strUrl, new Response.Listener<ShareDetailDTO>() {
            @Override
            public void onResponse(ShareDetailDTO response) {
                listener.onSuccessResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onResponseFailure(error.getLocalizedMessage());
            }
        });
        builder.setRequestBody("");
        APIRequest<ShareDetailDTO> APIRequest = builder.build();
        APIRequest.setTag(tag);
        VolleyUtil.getInstance(context).addToRequestQueue(APIRequest);
    }

    @Override
    public void addTags(final Context context, String strUrl, String strBody, final APIResponseListener<TagDTO> listener, String tag) {
        // The String parameter named tag is the Volley request tag set below. The content to add
        // travels in strBody, and the reply is parsed into TagDTO.
        APIRequest.Builder<TagDTO> builder  = new APIRequest.Builder<>(context, Request.Method.POST, TagDTO.class, strUrl, new Response.Listener<TagDTO>() {
            @Override
            public void onResponse(TagDTO response) {
                listener.onSuccessResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onResponseFailure(error.getLocalizedMessage());
            }
        });
        builder.setRequestBody(strBody);
        APIRequest<TagDTO> APIRequest = builder.build();
        APIRequest.setTag(tag);
        VolleyUtil.getInstance(context).addToRequestQueue(APIRequest);
    }

    @Override
    public void deleteTags(final Context context, String strUrl, String strBody, final APIResponseListener<TagDTO> listener, String tag) {
        // Removes tags with a DELETE that still carries strBody, and expects a TagDTO back, as
        // addTags does.
        APIRequest.Builder<TagDTO> builder  = new APIRequest.Builder<>(context, Request.Method.DELETE, TagDTO.class, strUrl, new Response.Listener<TagDTO>() {
            @Override
            public void onResponse(TagDTO response) {
                listener.onSuccessResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onResponseFailure(error.getLocalizedMessage());
            }
        });
        builder.setRequestBody(strBody);
        APIRequest<TagDTO> APIRequest = builder.build();
        APIRequest.setTag(tag);
        VolleyUtil.getInstance(context).addToRequestQueue(APIRequest);
    }

    @Override
    public void getTranscription(final Context context, String strUrl, final APIResponseListener<TranscriptionDTO> listener, String tag) {
        // GET whose response becomes a TranscriptionDTO.
        APIRequest<TranscriptionDTO> APIRequest = new APIRequest.Builder<>(context, Request.Method.GET, TranscriptionDTO.class, strUrl, new Response.Listener<TranscriptionDTO>() {
            @Override
            public void onResponse(TranscriptionDTO response) {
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
    public void getSentiment(final Context context, String strUrl, final APIResponseListener<SentimentDTO> listener, String tag) {
        // GET whose response becomes a SentimentDTO; like every method here, it returns before the
        // request completes.
        APIRequest<SentimentDTO> APIRequest = new APIRequest.Builder<>(context, Request.Method.GET, SentimentDTO.class, strUrl, new Response.Listener<SentimentDTO>() {
            @Override
            public void onResponse(SentimentDTO response) {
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
