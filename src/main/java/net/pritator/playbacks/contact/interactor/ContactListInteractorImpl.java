/*
 * Turns each list operation into a Volley request built with APIRequest.Builder: GET for the
 * white- and blacklists, POST with a JSON body to add, and DELETE to remove. The response is
 * parsed into the DTO class handed to the builder and passed to the caller's listener, and a
 * failure is reduced to a single string. Every request is tagged before it goes onto the shared
 * VolleyUtil queue, so the caller can later cancel it by that tag.
 */
package net.pritator.playbacks.contact.interactor;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import javax.inject.Inject;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.dto.BaseDTO;
import net.pritator.playbacks.common.net.APIResponseListener;
import net.pritator.playbacks.common.util.APIRequest;
import net.pritator.playbacks.common.util.StringUtil;
import net.pritator.playbacks.common.util.VolleyUtil;
import net.pritator.playbacks.contact.dto.BlackListDTO;
import net.pritator.playbacks.contact.dto.ContactListDTO;
import net.pritator.playbacks.contact.dto.WhiteListDTO;

public class ContactListInteractorImpl implements ContactListInteractor {

    @Inject
    public ContactListInteractorImpl() {
        super();
    }

    @Override
    public void getWhiteListContacts(Context ctx, String url,
                                     final APIResponseListener<WhiteListDTO> listener,
                                     String tag) {
        // The url arrives complete from the presenter; WhiteListDTO.class tells APIRequest which
        // type to parse the response body into.
        APIRequest<WhiteListDTO> apiRequest =
                new APIRequest.Builder<>(ctx, Request.Method.GET,
                        WhiteListDTO.class,
                        url, new Response.Listener<WhiteListDTO>() {
                    @Override
                    public void onResponse(WhiteListDTO response) {
                        listener.onSuccessResponse(response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only the error's localized message reaches the listener, and it can be
                        // null; the presenter ignores it for fetches and shows its own string.
                        listener.onResponseFailure(error.getLocalizedMessage());
                    }
                }).build();
        // The tag is set before queuing so that a cancel with the same tag can still drop the
        // request.
        apiRequest.setTag(tag);
        VolleyUtil.getInstance(ctx).addToRequestQueue(apiRequest);
    }


    @Override
    public void getBlackListContacts(Context ctx, String url,
                                     final APIResponseListener<BlackListDTO> listener,
                                     String tag) {
        // Mirrors the whitelist fetch and differs only in the DTO type, which reads the
        // "blacklists" key.
        APIRequest<BlackListDTO> apiRequest =
                new APIRequest.Builder<>(ctx, Request.Method.GET,
                        BlackListDTO.class,
                        url, new Response.Listener<BlackListDTO>() {
                    @Override
                    public void onResponse(BlackListDTO response) {
                        listener.onSuccessResponse(response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onResponseFailure(error.getLocalizedMessage());
                    }
                }).build();
        apiRequest.setTag(tag);
        VolleyUtil.getInstance(ctx).addToRequestQueue(apiRequest);
    }

    @Override
    public void sendContact(final Context ctx, String url, String requestBody,
                            final APIResponseListener<ContactListDTO>
                                    listener, String tag) {
        // The builder is kept in a variable because the body must be set on it before build(); the
        // one-expression form used elsewhere leaves no room for that.
        APIRequest.Builder<ContactListDTO> builder = new APIRequest.Builder<>(ctx, Request.Method.POST,
                ContactListDTO.class,
                url, new Response.Listener<ContactListDTO>() {
            @Override
            public void onResponse(ContactListDTO response) {
                listener.onSuccessResponse(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // When the error carries no response body, the generic add failure is passed on.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    // Only a 400 is inspected: its body is decoded as a string and its "details"
                    // field is searched for the duplicate-number phrase. For example, a 400 whose
                    // details contain "Number has already been taken" yields
                    // bad_request_for_add_contacts, while a 400 with other details, or a 409 with
                    // a body, yields add_contacts_fail.
                    if (error.networkResponse.statusCode == 400) {
                        String jsonError = new String(error.networkResponse.data);
                        String detailsMessage = StringUtil.getErrorMessage(jsonError, "details");
                        if (detailsMessage.contains("Number has already been taken")) {
                            listener.onResponseFailure(ctx.getString(R.string.bad_request_for_add_contacts));
                        } else {
                            listener.onResponseFailure(ctx.getString(R.string.add_contacts_fail));
                        }
                    } else {
                        listener.onResponseFailure(ctx.getString(R.string.add_contacts_fail));
                    }
                } else {
                    listener.onResponseFailure(ctx.getString(R.string.add_contacts_fail));
                }
            }
        });
        // The body goes in unchanged, because the presenter has already serialized the ContactDTO.
        builder.setRequestBody(requestBody);
        APIRequest<ContactListDTO> apiRequest = builder.build();
        apiRequest.setTag(tag);
        VolleyUtil.getInstance(ctx).addToRequestQueue(apiRequest);
    }

    @Override
    public void deleteContact(Context ctx, String url,
                          final APIResponseListener<BaseDTO> listener,
                          String tag) {
        // The DELETE result is read as a plain BaseDTO, since the caller only needs to know
        // whether it succeeded or failed.
        APIRequest<BaseDTO> apiRequest =
                new APIRequest.Builder<>(ctx, Request.Method.DELETE,
                        BaseDTO.class,
                        url, new Response.Listener<BaseDTO>() {
                    @Override
                    public void onResponse(BaseDTO response) {
                        listener.onSuccessResponse(response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Unlike sendContact, this path examines no status code.
                        listener.onResponseFailure(error.getLocalizedMessage());
                    }
                }).build();
        apiRequest.setTag(tag);
        VolleyUtil.getInstance(ctx).addToRequestQueue(apiRequest);
    }
}
