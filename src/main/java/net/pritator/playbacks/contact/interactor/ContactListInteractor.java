/*
 * Declares the network operations behind the contact lists: fetch the whitelist, fetch the
 * blacklist, add an entry and delete one. Each takes a complete URL, a listener typed to the DTO
 * the response is parsed into, and a tag that allows later cancellation.
 */
package net.pritator.playbacks.contact.interactor;

import android.content.Context;

import net.pritator.playbacks.common.dto.BaseDTO;
import net.pritator.playbacks.common.net.APIResponseListener;
import net.pritator.playbacks.contact.dto.BlackListDTO;
import net.pritator.playbacks.contact.dto.ContactListDTO;
import net.pritator.playbacks.contact.dto.WhiteListDTO;

public interface ContactListInteractor {
    void getWhiteListContacts(Context ctx, String url,
                              APIResponseListener<WhiteListDTO> listener,
                              String tag);

    /**
     * requestBody is sent as given, so the caller serializes the contact first.
     */
    void sendContact(Context ctx, String url, String requestBody, APIResponseListener<ContactListDTO> listener, String tag);

    void deleteContact(Context ctx, String url,
                          APIResponseListener<BaseDTO> listener,
                          String tag);

    void getBlackListContacts(Context ctx, String url,
                              APIResponseListener<BlackListDTO> listener,
                              String tag);
}
