/*
 * Contract between the contact list screen and its logic. The view is attached with setView;
 * fetch, add and remove calls then run for each list, keyed by the user id and a request tag used
 * for cancelling, and results come back through ContactListView.
 */
package net.pritator.playbacks.contact.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import net.pritator.playbacks.common.presenter.BasePresenter;
import net.pritator.playbacks.contact.ui.ContactListView;

public interface ContactListPresenter extends BasePresenter {

    /**
     * Must be called before the other methods, because the implementation calls the view directly
     * when it finds the device offline.
     */
    void setView(ContactListView contactListView);

    void getWhiteListContacts(Context ctx, String userId, String tag);

    void sendWhiteListContact(Context ctx, String userId, String phoneText,
                              String nameText, String tag);

    void removeWhiteListNumber(Context ctx, String userId, String phoneText,
                               String tag);

    void getBlackListContacts(Context ctx, String userId, String tag);

    void sendBlackListContact(Context ctx, String userId, String phoneText,
                              String nameText, String tag);

    void removeBlackListNumber(Context ctx, String userId, String phoneText, String tag);

    /**
     * Reads the contact chosen in a picker result and passes its name and number to the view.
     */
    void getContactListInformation(Intent data, Activity activity);
}
