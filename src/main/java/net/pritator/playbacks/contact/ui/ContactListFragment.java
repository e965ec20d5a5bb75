/*
 * Shows the blacklist or the whitelist, as chosen by the fragment's filter argument, and lets the
 * user add numbers through a dialog and delete rows. A presenter does the fetching and the server
 * calls and reports back through the ContactListView callbacks. onCreate injects the presenter in
 * a scope tied to this instance and sets the request tag. onActivityCreated reads the filter,
 * binds the adapter to mContactList and requests the matching list. onDetach cancels that tag's
 * requests and closes the scope. mContactList is shared with the adapter, so it is changed in
 * place and the adapter is then notified.
 */
package net.pritator.playbacks.contact.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.ui.RecyclerViewFragment;
import net.pritator.playbacks.common.util.CommonUtil;
import net.pritator.playbacks.common.util.DialogUtil;
import net.pritator.playbacks.common.util.PermissionUtil;
import net.pritator.playbacks.contact.dto.ContactListDTO;
import net.pritator.playbacks.contact.module.ContactModule;
import net.pritator.playbacks.contact.presenter.ContactListPresenter;
import net.pritator.playbacks.contact.ui.adapter.ContactListAdapter;

import toothpick.Scope;
import toothpick.Toothpick;

public class ContactListFragment extends RecyclerViewFragment implements ContactListView, ContactListAdapter.OnDeleteButtonClickListener, View.OnClickListener {
    private List<ContactListDTO> mContactList;
    private ContactListAdapter mAdapter;
    private String mFilterValue;
    /**
     * CONTACT_ID is the request code for the contact picker result, and REQUEST_CONTACTS is the
     * code for the permission request. Each is matched in its own result callback.
     */
    private static final int CONTACT_ID = 100,REQUEST_CONTACTS = 1;
    private static String[] PERMISSIONS_CONTACT = {Manifest.permission.READ_CONTACTS,};
    private AlertDialog mContactDialog;
    /**
     * These belong to the most recently built add dialog and stay null until showAddContactDialog
     * runs. hideDialogProgressBar and sendContactNameAndNumber write to them, so they expect that
     * dialog to exist.
     */
    private EditText mName, mPhoneNumber;
    private ProgressBar mDialogProgressBar;
    /**
     * Blocks a second delete tap until the presenter reports back through onContactListDelete or
     * onNetworkError.
     */
    private boolean mIsDeleteClicked;

    @Inject
    ContactListPresenter mPresenter;

    public ContactListFragment() {
        // The list is created once here and later handed to the adapter. Code that refreshes it
        // uses clear and addAll instead of assigning a new list, so the adapter keeps seeing the
        // same object.
        mContactList = new ArrayList<>();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items that other fragments already added, so only menu_contact's entries show for
        // this screen.
        menu.clear();
        inflater.inflate(R.menu.menu_contact, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onClick(View view) {
        // The add dialog sets this fragment as the click listener for its add_from_contact and
        // cancel buttons, so both reach this method. Cancel hides the keyboard before dismissing
        // the dialog.
        switch (view.getId()) {
            case R.id.add_from_contact:
                showContacts();
                break;
            case R.id.cancel_btn:
                DialogUtil.dismissKeyboard(getActivity(), mPhoneNumber);
                mContactDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_add_contact) {
            showAddContactDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each call inflates a new dialog and replaces the field references. The list the number goes
     * to is taken from the dialog's radio button, not from mFilterValue, so a number can be added
     * to the list that is not on screen.
     */
    private void showAddContactDialog() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View view = layoutInflater.inflate(R.layout.dialog_add_contact, null, false);
        mName = view.findViewById(R.id.add_name_field);
        mPhoneNumber = view.findViewById(R.id.add_contact_field);
        mDialogProgressBar = view.findViewById(R.id.progress_bar);
        RadioButton whiteListRadioButton = view.findViewById(R.id.whitelist);
        CommonUtil.setViewColor(getActivity(), mName, R.color.theme_background_color);
        CommonUtil.setViewColor(getActivity(), mPhoneNumber, R.color.theme_background_color);
        // With the filter set to "whitelist", the whitelist button starts checked. Otherwise the
        // layout's default choice stands.
        if ("whitelist".equalsIgnoreCase(mFilterValue)) {
            whiteListRadioButton.setChecked(true);
        }
        view.findViewById(R.id.add_number).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.dismissKeyboard(getActivity(), mPhoneNumber);
                // The name is checked before the number, and both failures show the same message.
                // Only when both fields have non-blank text does the spinner appear and the
                // presenter get the trimmed values.
                if (validateEmptyData(mName.getText().toString())) {
                    DialogUtil.showAlertDialogWithOneBtn(getActivity(), getString(R.string.app_name), getString(R.string.add_contacts_error),
                            getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                } else if (validateEmptyData(mPhoneNumber.getText().toString())) {
                    DialogUtil.showAlertDialogWithOneBtn(getActivity(), getString(R.string.app_name), getString(R.string.add_contacts_error),
                            getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                } else {
                    // The spinner stays visible until the presenter calls hideDialogProgressBar or
                    // one of the add callbacks dismisses the dialog.
                    mDialogProgressBar.setVisibility(View.VISIBLE);
                    if (whiteListRadioButton.isChecked()) {
                        mPresenter.sendWhiteListContact(getActivity(), PreferenceManager.getInstance(getActivity()).getUserID(), mPhoneNumber.getText().toString().trim(), mName.getText().toString().trim(), mRequestTag);
                    } else {
                        mPresenter.sendBlackListContact(getActivity(), PreferenceManager.getInstance(getActivity()).getUserID(), mPhoneNumber.getText().toString().trim(), mName.getText().toString().trim(), mRequestTag);

                    }
                }
            }
        });
        view.findViewById(R.id.add_from_contact).setOnClickListener(this);
        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
        mContactDialog = DialogUtil.dialogWithNoTitle(getContext(), view);
        mContactDialog.show();
    }

    /**
     * Text made only of whitespace counts as empty: "  " trims to "" and returns true.
     */
    public boolean validateEmptyData(String subject) {
        return TextUtils.isEmpty(subject.trim());
    }

    /**
     * Without the permission, the picker is not opened here. onRequestPermissionsResult opens it
     * once the user grants access.
     */
    private void showContacts() {
        if (ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestContactsPermissions();
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, CONTACT_ID);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code is ignored. On success, the presenter reads
        // the returned intent and fills the dialog through sendContactNameAndNumber.
        if (requestCode == CONTACT_ID) {
            if (resultCode == Activity.RESULT_OK) {
                mPresenter.getContactListInformation(data, getActivity());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // If the user denies, nothing happens and the picker stays closed. Other request codes go
        // to the base class.
        if (requestCode == REQUEST_CONTACTS) {
            if (PermissionUtil.verifyPermissions(grantResults)) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, CONTACT_ID);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void requestContactsPermissions() {
            requestPermissions(PERMISSIONS_CONTACT, REQUEST_CONTACTS);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return linearLayoutManager;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The scope is keyed by this fragment instance and is closed again in onDetach.
        Scope scope = Toothpick.openScope(this);
        scope.installModules(new ContactModule());
        Toothpick.inject(this, scope);
        mPresenter.setView(this);
        // toString differs for each fragment instance, so this tag lets onDetach cancel only the
        // requests this fragment started.
        mRequestTag = toString();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hideSearchEditView();
        setHasOptionsMenu(true);
        // This must run before any check of mFilterValue below. It needs arguments to have been
        // set, as ContactFragment does when it builds this fragment.
        extractArguments();
        showProgressBar();
        setAdapter();
        // Any value other than "blacklist", null included, loads the whitelist.
        if ("blacklist".equalsIgnoreCase(mFilterValue)) {
            mPresenter.getBlackListContacts(getActivity(), PreferenceManager.getInstance(getActivity()).getUserID(), mRequestTag);
        } else {
            mPresenter.getWhiteListContacts(getActivity(), PreferenceManager.getInstance(getActivity()).getUserID(), mRequestTag);
        }
    }

    private void extractArguments() {
        mFilterValue = getArguments().getString("net.pritator.playbacks.contact_filter_key");
    }

    private void setAdapter() {
        mAdapter = new ContactListAdapter(mContactList, this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onNetworkError() {
        // Clears the delete guard so the user can tap delete again after a failure.
        mIsDeleteClicked = false;
        hideProgressBar();
        showEmptyText();
    }

    @Override
    public void hideDialogProgressBar() {
        mDialogProgressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean isSwipeToRefresh() {
        return false;
    }

    @Override
    public void onContactListDataFetchSuccess(List<ContactListDTO> contactListContacts) {
        hideProgressBar();
        // Results replace the existing entries. A null or empty result
        // shows the empty view for the current filter.
        if (contactListContacts != null && contactListContacts.size() > 0) {
            // Fresh results replace the old rows instead of being appended, so a repeated fetch
            // does not duplicate entries.
            mContactList.clear();
            mContactList.addAll(contactListContacts);
            mAdapter.notifyDataSetChanged();
        } else {
            showEmptyText();
        }
    }

    private void showEmptyText() {
        // The icon and message follow the filter, and any value other than "blacklist" gets the
        // whitelist texts.
        if ("blacklist".equalsIgnoreCase(mFilterValue)) {
            setEmptyViewImage(R.drawable.icn_blacklist);
            setEmptyView(getString(R.string.no_blacklist));
        } else {
            setEmptyViewImage(R.drawable.icn_phonebook_illustration);
            setEmptyView(getString(R.string.no_whitelist));
        }
    }

    @Override
    public void onContactListDataFetchFailed(String message) {
        // The list keeps whatever it showed before and only the error message is shown.
        hideProgressBar();
        DialogUtil.showAlertDialogWithOneBtn(getActivity(), getString(R.string.app_name), message,
                getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
    }

    @Override
    public void onContactListDelete() {
        mIsDeleteClicked = false;
    }

    @Override
    public void onContactBlackListAddSuccess(ContactListDTO contactListDTO) {
        hideProgressBar();
        // The new entry is inserted only while the screen shows the blacklist. It is then sorted
        // by number as a string, so "10" comes before "9". The dialog is dismissed in either case.
        if ("blacklist".equalsIgnoreCase(mFilterValue)) {
            mContactList.add(contactListDTO);
            Collections.sort(mContactList, new Comparator<ContactListDTO>() {
                @Override
                public int compare(ContactListDTO listDTO1, ContactListDTO listDTO2) {
                    return listDTO1.number.compareTo(listDTO2.number);
                }
            });
            mAdapter.notifyDataSetChanged();
            hideEmptyView();
        }
        mContactDialog.dismiss();
    }

    @Override
    public void onContactWhiteListAddSuccess(ContactListDTO contactListDTO) {
        hideProgressBar();
        // Mirrors the blacklist case: the entry is added and the list sorted by number string only
        // when the whitelist is on screen. The dialog closes either way.
        if ("whitelist".equalsIgnoreCase(mFilterValue)) {
            mContactList.add(contactListDTO);
            Collections.sort(mContactList, new Comparator<ContactListDTO>() {
                @Override
                public int compare(ContactListDTO lstDto, ContactListDTO lstDto1) {
                    return lstDto.number.compareTo(lstDto1.number);
                }
            });
            mAdapter.notifyDataSetChanged();
            hideEmptyView();
        }
        mContactDialog.dismiss();
    }

    @Override
    public void onContactListAddFail(String message) {
        hideProgressBar();
        DialogUtil.showAlertDialogWithOneBtn(getActivity(), getString(R.string.app_name), message,
                getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        // The add dialog closes after the error alert is shown, so the typed values are dropped.
        mContactDialog.dismiss();
    }

    @Override
    public void onContactListDeleteFail(String message) {
        // Only the message is shown. The list stays as onDeleteClick left it, and mIsDeleteClicked
        // is not changed here.
        DialogUtil.showAlertDialogWithOneBtn(getActivity(), getString(R.string.app_name), message,
                getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
    }

    @Override
    public void sendContactNameAndNumber(String name, String phoneNo) {
        // Fills the fields of the add dialog that is currently open.
        mPhoneNumber.setText(phoneNo);
        mName.setText(name);
    }

    @Override
    public void onDeleteClick(int position) {
        // While a delete is outstanding, further taps return at once.
        if (mIsDeleteClicked)
            return;
        // A negative position, such as the -1 RecyclerView uses for an item with no position, is
        // skipped.
        if (position >= 0) {
            mIsDeleteClicked = true;
            if ("blacklist".equalsIgnoreCase(mFilterValue)) {
                mPresenter.removeBlackListNumber(getActivity(), PreferenceManager.getInstance(getActivity()).getUserID(), mContactList.get(position).number, mRequestTag);
            } else {
                mPresenter.removeWhiteListNumber(getActivity(), PreferenceManager.getInstance(getActivity()).getUserID(), mContactList.get(position).number, mRequestTag);
            }
            // The number is read for the presenter call before the row is removed, and the row is
            // removed at once instead of after the server answers. For example, deleting position
            // 0 from a one-entry list empties it and shows the empty view.
            mContactList.remove(position);
            mAdapter.notifyItemRemoved(position);

            if (mContactList.isEmpty()) {
                showEmptyText();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pending requests are cancelled by tag before the presenter is torn down and the scope is
        // closed.
        mPresenter.cancelRequest(getActivity(), mRequestTag);
        mPresenter.onDestroy();
        Toothpick.closeScope(this);
    }
}
