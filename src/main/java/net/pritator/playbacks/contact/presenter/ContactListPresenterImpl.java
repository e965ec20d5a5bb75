package net.pritator.playbacks.contact.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import javax.inject.Inject;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.dto.BaseDTO;
import net.pritator.playbacks.common.net.APIResponseListener;
import net.pritator.playbacks.common.util.CommonUtil;
import net.pritator.playbacks.common.util.DialogUtil;
import net.pritator.playbacks.common.util.NetworkUtil;
import net.pritator.playbacks.common.util.StringUtil;
import net.pritator.playbacks.common.util.VolleyUtil;
import net.pritator.playbacks.contact.dto.BlackListDTO;
import net.pritator.playbacks.contact.dto.ContactDTO;
import net.pritator.playbacks.contact.dto.ContactListDTO;
import net.pritator.playbacks.contact.dto.WhiteListDTO;
import net.pritator.playbacks.contact.interactor.ContactListInteractor;
import net.pritator.playbacks.contact.ui.ContactListView;

/**
 * Drives the contact list screen for both the whitelist and the blacklist. Each call first checks
 * connectivity, then builds the list URL from a string resource and the user id, wraps the view
 * callbacks in an APIResponseListener and hands them to the injected interactor. The view set by
 * setView is shared state: callbacks fire later, when responses arrive, and return silently once
 * onDestroy has cleared it. getContactListInformation works locally and reads a picked contact
 * from the contacts provider.
 */
public class ContactListPresenterImpl implements ContactListPresenter {
    /**
     * Set by setView and cleared by onDestroy; the response callbacks read it when they fire, not
     * when the request was made.
     */
    private ContactListView mContactListView;

    /**
     * Filled by the member injector right after construction, so it is still null inside the
     * constructor.
     */
    @Inject
    ContactListInteractor mInteractor;

    @Inject
    ContactListPresenterImpl() {
        super();
    }

    @Override
    public void setView(ContactListView contactListView) {
        mContactListView = contactListView;
    }

    @Override
    public void onDestroy() {
        mContactListView = null;
    }

    @Override
    public void cancelRequest(Context ctx, String tag) {
        // Cancels whatever the interactor queued with this tag, since every request there is
        // tagged with the tag passed in.
        VolleyUtil.getInstance(ctx).cancelRequest(tag);
    }

    //WHITE LIST FILTERS
    @Override
    public void getWhiteListContacts(final Context ctx, String userId, String tag) {
        // When offline, the view is told, an alert appears and no request is queued, so no
        // listener callback follows.
        if (!NetworkUtil.isAvailable(ctx)) {
            mContactListView.onNetworkError();
            DialogUtil.showNoNetworkAlert(ctx);
            return;
        }

        // String.replace swaps every literal "@userId" in the resource for userId;
        // CommonUtil.getFinalUrl then completes the URL before the call below.
        String getWhiteListUrl = ctx.getString(R.string.whitelist_url).replace("@userId", userId);
        APIResponseListener<WhiteListDTO> listener =
                new APIResponseListener<WhiteListDTO>() {
                    @Override
                    public void onSuccessResponse(WhiteListDTO whiteListDTO) {
                        // The screen may be gone by the time the response arrives, and in that
                        // case the result is dropped.
                        if (mContactListView == null)
                            return;

                        // A null DTO counts as a fetch failure; otherwise the list is passed on as
                        // it is, even if the list itself is null.
                        if (whiteListDTO == null) {
                            mContactListView.onContactListDataFetchFailed(ctx.getString
                                    (R.string
                                            .contact_fetch_error));
                        } else {
                            mContactListView.onContactListDataFetchSuccess(whiteListDTO
                                    .whiteListData);
                        }
                    }

                    @Override
                    public void onResponseFailure(String msg) {
                        if (mContactListView == null)
                            return;
                        // The interactor's message is ignored, so the view always sees the same
                        // fetch error string.
                        mContactListView.onContactListDataFetchFailed(ctx.getString(R.string.contact_fetch_error));
                    }
                };
        mInteractor.getWhiteListContacts(ctx, CommonUtil.getFinalUrl(getWhiteListUrl, ctx), listener, tag);
    }

    @Override
    public void sendWhiteListContact(final Context ctx, String userId, String phoneText,
                                     String nameText, String tag) {
        // When offline, the add calls hide the progress dialog instead of calling onNetworkError
        // as fetch and remove do.
        if (!NetworkUtil.isAvailable(ctx)) {
            DialogUtil.showNoNetworkAlert(ctx);
            mContactListView.hideDialogProgressBar();
            return;
        }

        ContactDTO contactDTO = new ContactDTO();
        contactDTO.label = nameText;
        contactDTO.number = phoneText;
        String getWhiteListUrl = ctx.getString(R.string.whitelist_url).replace("@userId", userId);
        // The label and number are serialized into the POST body, which goes to the same list URL
        // the fetch uses, with no number suffix.
        String requestBody = StringUtil.getRequestBody(contactDTO);
        APIResponseListener<ContactListDTO> listener =
                new APIResponseListener<ContactListDTO>() {
                    @Override
                    public void onSuccessResponse(ContactListDTO response) {
                        if (mContactListView == null)
                            return;

                        // A success with no parsed body is reported as an add failure.
                        if (response == null) {
                            mContactListView.onContactListAddFail(ctx.getString(R.string.add_contacts_fail));
                        } else {
                            mContactListView.onContactWhiteListAddSuccess(response);
                        }
                    }

                    @Override
                    public void onResponseFailure(String msg) {
                        if (mContactListView == null)
                            return;

                        // With the shown interactor, the message is always one of its add strings,
                        // such as the duplicate-number one; an empty message falls back to the
                        // generic add failure.
                        if (!TextUtils.isEmpty(msg)) {
                            mContactListView.onContactListAddFail(msg);
                        } else {
                            mContactListView.onContactListAddFail(ctx.getString(R.string.add_contacts_fail));
                        }
                    }
                };
        mInteractor.sendContact(ctx, CommonUtil.getFinalUrl(getWhiteListUrl, ctx), requestBody, listener, tag);
    }

    @Override
    public void removeWhiteListNumber(final Context ctx, String userId, String phoneText, String tag) {
        if (!NetworkUtil.isAvailable(ctx)) {
            mContactListView.onNetworkError();
            DialogUtil.showNoNetworkAlert(ctx);
            return;
        }
        // The delete URL is the list URL plus "/" and the number after it has passed through
        // CommonUtil.getEncodedUrl.
        String removeWhiteListUrl = ctx.getString(R.string.whitelist_url).replace("@userId", userId) +
                "/" + CommonUtil.getEncodedUrl(phoneText);
        APIResponseListener<BaseDTO> listener =
                new APIResponseListener<BaseDTO>() {
                    @Override
                    public void onSuccessResponse(BaseDTO response) {
                        if (mContactListView == null)
                            return;
                        // The DELETE response content is not used; reaching this point only means
                        // the request succeeded.
                        mContactListView.onContactListDelete();
                    }

                    @Override
                    public void onResponseFailure(String msg) {
                        if (mContactListView == null)
                            return;
                        // onContactListDelete also runs on failure, before the error message, so
                        // the view's post-delete step happens for either outcome.
                        mContactListView.onContactListDelete();
                        mContactListView.onContactListDeleteFail(ctx.getString(R.string.delete_contact_error));
                    }
                };
        mInteractor.deleteContact(ctx, CommonUtil.getFinalUrl(removeWhiteListUrl, ctx), listener, tag);
    }

    //BLACK LIST FILTERS

    @Override
    public void getBlackListContacts(final Context ctx, String userId, String tag) {
        // Uses the same offline handling as the whitelist fetch.
        if (!NetworkUtil.isAvailable(ctx)) {
            mContactListView.onNetworkError();
            DialogUtil.showNoNetworkAlert(ctx);
            return;
        }
        // Follows the same flow as getWhiteListContacts, but with blacklist_url and the entries
        // read from the "blacklists" key.
        String getBlackListUrl = ctx.getString(R.string.blacklist_url).replace("@userId", userId);
        APIResponseListener<BlackListDTO> listener =
                new APIResponseListener<BlackListDTO>() {
                    @Override
                    public void onSuccessResponse(BlackListDTO blackListDTO) {
                        if (mContactListView == null)
                            return;

                        if (blackListDTO == null) {
                            mContactListView.onContactListDataFetchFailed(ctx.getString(R
                                    .string.contact_fetch_error));
                        } else {
                            mContactListView.onContactListDataFetchSuccess(blackListDTO
                                    .blackListData);
                        }
                    }

                    @Override
                    public void onResponseFailure(String msg) {
                        if (mContactListView == null)
                            return;

                        mContactListView.onContactListDataFetchFailed(ctx.getString(R.string
                                .contact_fetch_error));
                    }
                };
        mInteractor.getBlackListContacts(ctx, CommonUtil.getFinalUrl(getBlackListUrl, ctx), listener, tag);
    }

    @Override
    public void sendBlackListContact(final Context ctx, String userId, String phoneText,
                                     String nameText, String tag) {
        if (!NetworkUtil.isAvailable(ctx)) {
            DialogUtil.showNoNetworkAlert(ctx);
            // As with the whitelist add, being offline hides the progress dialog and stops the
            // call.
            mContactListView.hideDialogProgressBar();
            return;
        }

        ContactDTO contactDTO = new ContactDTO();
        contactDTO.label = nameText;
        contactDTO.number = phoneText;
        String getBlackListUrl = ctx.getString(R.string.blacklist_url).replace("@userId", userId);
        // Posted to the blacklist URL; a success goes to onContactBlackListAddSuccess instead of
        // the whitelist callback.
        String requestBody = StringUtil.getRequestBody(contactDTO);
        APIResponseListener<ContactListDTO> listener =
                new APIResponseListener<ContactListDTO>() {
                    @Override
                    public void onSuccessResponse(ContactListDTO response) {
                        if (mContactListView == null)
                            return;

                        if (response == null) {
                            mContactListView.onContactListAddFail(ctx.getString(R.string.add_contacts_fail));
                        } else {
                            mContactListView.onContactBlackListAddSuccess(response);
                        }
                    }

                    @Override
                    public void onResponseFailure(String msg) {
                        if (mContactListView == null)
                            return;

                        if (!TextUtils.isEmpty(msg)) {
                            mContactListView.onContactListAddFail(msg);
                        } else {
                            mContactListView.onContactListAddFail(ctx.getString(R.string.add_contacts_fail));
                        }
                    }
                };
        mInteractor.sendContact(ctx, CommonUtil.getFinalUrl(getBlackListUrl, ctx), requestBody, listener, tag);
    }

    @Override
    public void removeBlackListNumber(final Context ctx, String userId, String phoneText, String tag) {
        if (!NetworkUtil.isAvailable(ctx)) {
            mContactListView.onNetworkError();
            DialogUtil.showNoNetworkAlert(ctx);
            return;
        }
        // Built like the whitelist delete URL, with blacklist_url as the base.
        String removeBlackListUrl = ctx.getString(R.string.blacklist_url).replace("@userId", userId) +
                "/" + CommonUtil.getEncodedUrl(phoneText);
        APIResponseListener<BaseDTO> listener =
                new APIResponseListener<BaseDTO>() {
                    @Override
                    public void onSuccessResponse(BaseDTO response) {
                        if (mContactListView == null)
                            return;

                        mContactListView.onContactListDelete();
                    }

                    @Override
                    public void onResponseFailure(String msg) {
                        if (mContactListView == null)
                            return;

                        // As with the whitelist, the delete step runs before the failure message.
                        mContactListView.onContactListDelete();
                        mContactListView.onContactListDeleteFail(ctx.getString(R.string.delete_contact_error));
                    }
                };
        mInteractor.deleteContact(ctx, CommonUtil.getFinalUrl(removeBlackListUrl, ctx), listener, tag);
    }

    @Override
    public void getContactListInformation(Intent data, Activity activity) {
        // The picker result's data URI points at one contact; its row is read first, and then its
        // phone rows.
        Uri contactData = data.getData();
        Cursor c = activity.getContentResolver().query(contactData, null, null, null, null);
        if (c.moveToFirst()) {
            String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
            String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            // HAS_PHONE_NUMBER holds "1" when the contact has a number; for any other value
            // nothing is passed to the view.
            if (hasPhone.equalsIgnoreCase("1")) {
                // Phone rows are matched by comparing CONTACT_ID with the contact's _ID, passed as
                // a bound selection argument.
                Cursor phones = activity.getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                        new String[]{id}, null);
                // Only the first phone row is read, so a contact with several numbers yields just
                // one of them.
                phones.moveToFirst();
                String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                String name = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                // The phone cursor is closed before the view check so that it is released on both
                // paths.
                phones.close();
                if (mContactListView == null) {
                    // This early return skips the close at the end of the method, so the contact
                    // cursor is closed here.
                    c.close();
                    return;
                }
                mContactListView.sendContactNameAndNumber(name, number);
            }
        }
        c.close();
    }
}
