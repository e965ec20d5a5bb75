/*
 * Callbacks a presenter uses to report back to the contact list screen: fetch, add and delete
 * results, network errors, the dialog spinner, and a picked contact's details.
 */
package net.pritator.playbacks.contact.ui;

import java.util.List;

import net.pritator.playbacks.contact.dto.ContactListDTO;

public interface ContactListView {
    void hideDialogProgressBar();

    void onContactListDataFetchSuccess(List<ContactListDTO> contactListContacts);

    void onContactListDataFetchFailed(String message);

    void onContactListDelete();

    void onContactBlackListAddSuccess(ContactListDTO contactListDTO);

    void onContactWhiteListAddSuccess(ContactListDTO contactListDTO);

    void onContactListAddFail(String message);

    void onContactListDeleteFail(String message);

    /**
     * ContactListFragment writes custom into the phone number field and name into the name field.
     */
    void sendContactNameAndNumber( String name, String custom );

    void onNetworkError();
}
