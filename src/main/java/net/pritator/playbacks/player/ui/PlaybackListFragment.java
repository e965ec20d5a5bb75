/*
 * Shows a paged, grouped list of recordings in a RecyclerView and lets the user play, keep or
 * delete them. onCreate injects the presenter through a Toothpick scope and reads the filter,
 * grouping and search arguments. onActivityCreated picks the adapter and asks for the first page.
 * The presenter's callbacks (notifyPlaybackList, notifyUserList, notifyPlaybackListForUser) merge
 * each page into tempList, regroup it into mRecordingList and may auto-scroll to the item
 * PlayerManager reports as playing. Keep and delete requests on items that are not "active" are
 * parked as pending, the list is refreshed, and checkIfKeepable or checkIfDeletable finish them
 * once the fresh status arrives.
 */
package net.pritator.playbacks.player.ui;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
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
import net.pritator.playbacks.common.manager.PlayerManager;
import net.pritator.playbacks.common.ui.RecyclerViewFragment;
import net.pritator.playbacks.common.util.Constants;
import net.pritator.playbacks.common.util.DialogUtil;
import net.pritator.playbacks.common.util.PermissionUtil;
import net.pritator.playbacks.common.util.SortUtil;
import net.pritator.playbacks.common.view.ViewType;
import net.pritator.playbacks.player.dto.PlaybackItem;
import net.pritator.playbacks.player.dto.UserItem;
import net.pritator.playbacks.player.module.PlayModule;
import net.pritator.playbacks.player.presenter.PlaybackListPresenter;
import net.pritator.playbacks.player.presenter.PlaybackListPresenterImpl;
import net.pritator.playbacks.player.ui.adapter.PlaybackListAdapter;
import net.pritator.playbacks.recorder.ui.PushRecordingToQueue;
import net.pritator.playbacks.recorder.ui.TempRecordingQueue;
import net.pritator.playbacks.recorder.uploader.FileUploader;

import toothpick.Scope;
import toothpick.Toothpick;

/**
 * Serves as the presenter's view, as the adapter's option-click listener and as an upload-progress
 * receiver. mRecordingList is the list the adapters draw. Every callback below mutates it and then
 * notifies the current adapter.
 */
public class PlaybackListFragment extends RecyclerViewFragment
        implements PlaybackListView, PlaybackListAdapter.OnItemOptionsClickListener, Constants.PlaybackStatus, FileUploader.OnUploadProgress {

    /**
     * The host activity must implement this; onAttach casts the context to it. isPlayerPlaying
     * gates the delayed re-expand of the playing row in notifyUserList.
     */
    public interface OnItemClickListener {
        void onItemClick(PlaybackItem item);
        boolean isPlayerPlaying();
        void onDeleteClick(String recordingId);
    }



    public interface OnSearchResultsEmptyListener {
        void onSearchResultsEmpty();
    }

    /**
     * Filled by Toothpick.inject in onCreate, so it is null until onCreate has run.
     */
    @Inject
    PlaybackListPresenter mPresenter;

    /**
     * Assigned in onAttach from the host context and used for item clicks, delete notices and the
     * player-playing check.
     */
    private OnItemClickListener mItemClickListener;

    /**
     * A single footer instance created in onActivityCreated. It is appended by addFooterView and
     * taken out by removeFooterView through List.remove(Object).
     */
    private PlaybackItem mFooter;
    /**
     * Filter key from the fragment arguments, compared ignoring case. It selects the presenter
     * call in getPritatorRecordings, the swipe-to-refresh rule and the empty-view text. Later code
     * calls methods on it directly, so the argument must be present.
     */
    private String mFilterValue;
    /**
     * Grouping mode from the arguments, passed to every presenter call and to the grouping helper.
     */
    private String mGroupByType;
    /**
     * Read with getBoolean, so it is false when the argument is missing. When true, the user-list
     * adapter is used and "all" asks for users instead of recordings.
     */
    private boolean mGroupByUser;
    /**
     * Non-null means a search list. Search pages are requested by page number, other lists by the
     * last item id.
     */
    private String mSearchQuery;
    /**
     * Handed to canLoadMore. It is set to true when a page shorter than 20 items arrives (or when
     * user lists are shown in the non-refresh path), and reset to false before each paging result
     * is merged.
     */
    private boolean mIsEndOfList;

    /**
     * Blocks a second delete while one delete request is in flight. onDeleteSuccess,
     * onDeleteFailure and onHeldRecordingDeleted clear it.
     */
    private boolean mIsDeleteClicked;
    /**
     * Set when keep is pressed on a non-active item. The next refreshed result runs
     * checkIfKeepable, which clears it.
     */
    private boolean mIsPendingKeepClicked;
    /**
     * Delete counterpart of mIsPendingKeepClicked, consumed by checkIfDeletable.
     */
    private boolean mIsPendingDeleteClicked;
    /**
     * The item whose keep or delete waits for a refresh. It is always set together with one of the
     * pending flags and nulled once that flag is handled.
     */
    private PlaybackItem mPendingItem;
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CONTACTS = 1;
    private static String[] PERMISSIONS_CONTACT = {
            Manifest.permission.READ_CONTACTS
    };
    /**
     * Rows shown by the adapter. Besides ITEM rows it can hold grouping labels, the footer, an
     * END_VIEW row that marks the end of the list, or an EMPTY_VIEW row.
     */
    private List<PlaybackItem> mRecordingList = new ArrayList<>();
    private List<UserItem> mUserList = new ArrayList<>();
    /**
     * Grouping helper that builds labelled lists with getFinalGroupByList and adjusts them with
     * returnDay. showErrorMessage replaces it with a new instance.
     */
    private PlaybackListPresenterImpl mPlaybackListPresenterImpl;
    /**
     * Raw server items accumulated across pages, without labels. Each page is appended here and
     * the whole list is regrouped into mRecordingList, so earlier pages survive when a later page
     * arrives.
     */
    private List<PlaybackItem> tempList = new ArrayList<>();
    /**
     * Accumulated user rows. The logged-in user is swapped to index 0 before the rows are copied
     * into mUserList.
     */
    private List<UserItem> mTempUserList = new ArrayList<>();
    private boolean mIsShowMore;
    /**
     * Starts at 1, so the first search load-more asks for page "2". recordListEmpty resets it to 1
     * on refresh.
     */
    private int page = 1;//pagenumber while searching
    /**
     * True once a load-more has been started. While it is true, notifyPlaybackList skips appending
     * locally queued recordings, and the value is passed to getFinalGroupByList. recordListEmpty
     * clears it on refresh.
     */
    private boolean isScrolled = false;
    /**
     * True once autoScrollToPlaying found the playing item. It stops further auto-scrolling until
     * a playback click resets it.
     */
    private boolean isScrollReached;
    /**
     * Incremented on each step of the auto-scroll scan and reset to 0 on a playback click.
     */
    private int position_selected = 0;
    /**
     * Only assigned when the playback adapter is chosen, so it stays null in user-list mode.
     */
    private PlaybackListAdapter playbackListAdapter;

    /**
     * Forwards an upload progress value for one recording id to the playback adapter and redraws
     * the whole list. It does nothing while the user-list adapter is in use.
     */
    public void updateMeetingProgress(long progress, String recordingId)
    {
        if(playbackListAdapter != null) {
            playbackListAdapter.updateList(getContext(),progress, recordingId);
            playbackListAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Fails fast with a ClassCastException when the host does not implement OnItemClickListener,
     * because every click path dereferences mItemClickListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mItemClickListener = (OnItemClickListener) context;
        } catch (ClassCastException ex) {
            ex.printStackTrace();
            throw new ClassCastException("HomeActivity must implement " +
                    "OnItemClickListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Supplies a vertical LinearLayoutManager for the RecyclerView.
     */
    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return layoutManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Opens a scope keyed on this fragment instance and installs PlayModule into it; onDestroy
        // closes the same scope. Injection must run before mPresenter is used on the next line.
        Scope scope = Toothpick.openScope(this);
        scope.installModules(new PlayModule());
        Toothpick.inject(this, scope);

        mPresenter.setView(this);
        // The instance's toString serves as a per-instance tag for every request, so onDetach can
        // cancel exactly this fragment's requests.
        mRequestTag = toString();

        mPlaybackListPresenterImpl = new PlaybackListPresenterImpl();
        // Syncs the stored contact-permission flags with the system. Without the grant, both flags
        // are forced to false. With the grant, each flag is written back from its own getter, so
        // the stored values stay as they were.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            PreferenceManager.getInstance(getContext()).setIsContactPermission(false);
            PreferenceManager.getInstance(getActivity()).setIsGrantedPermissionFlag(false);
        } else {
            PreferenceManager.getInstance(getContext()).setIsContactPermission(PreferenceManager.getInstance(getActivity()).isContactPermission());
            PreferenceManager.getInstance(getActivity()).setIsGrantedPermissionFlag(PreferenceManager.getInstance(getActivity()).isGrantedPermission());
        }
        // getArguments must be non-null here. The filter key is required because onActivityCreated
        // calls equalsIgnoreCase on it.
        mFilterValue = getArguments().getString("net.pritator.playbacks.filter_key");

        mGroupByType = getArguments().getString("net.pritator.playbacks.group_by_type");
        // The group type is persisted to preferences only when the argument was passed; otherwise
        // the stored value is left alone.
        if(mGroupByType != null)
            PreferenceManager.getInstance(getContext()).setGroupByType(mGroupByType);
        mSearchQuery = getArguments().getString("search_query");
        mGroupByUser = getArguments().getBoolean("is_group_by_user");

        setHasOptionsMenu(true);
    }

    /**
     * Returns true only for the eight listed filter values, ignoring case. Any other value, or
     * null, disables pull-to-refresh.
     */
    @Override
    public boolean isSwipeToRefresh() {
        return "all".equalsIgnoreCase(mFilterValue) || "kept".equalsIgnoreCase(mFilterValue)
                || "unkept".equalsIgnoreCase(mFilterValue)|| "playbacks".equalsIgnoreCase(mFilterValue)|| "standard_recordings".equalsIgnoreCase(mFilterValue)
                || "meetings".equalsIgnoreCase(mFilterValue) || "videos".equalsIgnoreCase(mFilterValue) || "text".equalsIgnoreCase(mFilterValue);
    }

    public void contactPermission() {
    }

    /**
     * Asks for READ_CONTACTS under REQUEST_CONTACTS. The answer arrives in
     * onRequestPermissionsResult.
     */
    private void requestContactsPermissions() {
        requestPermissions(PERMISSIONS_CONTACT, REQUEST_CONTACTS);
    }

    /**
     * Only REQUEST_CONTACTS is handled. Both stored flags follow the result. On a grant the list
     * is redrawn so rows can use the new permission state; on a denial nothing is redrawn.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CONTACTS: {
                if (PermissionUtil.verifyPermissions(grantResults)) {
                    PreferenceManager.getInstance(getContext()).setIsContactPermission(true);
                    PreferenceManager.getInstance(getActivity()).setIsGrantedPermissionFlag(true);
                   mRecyclerView.getAdapter().notifyDataSetChanged();
                } else {
                    PreferenceManager.getInstance(getContext()).setIsContactPermission(false);
                    PreferenceManager.getInstance(getActivity()).setIsGrantedPermissionFlag(false);
                }
            }
        }
    }

    /**
     * Sets up the list once the activity exists. It wires the app bar, installs the scroll
     * listener and adapter, then clears the lists and requests the first page. The list stays
     * empty until a presenter callback fills it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hideSearchEditView();

        // Demo accounts always have the contact-permission flag cleared.
        if (PreferenceManager.getInstance(getContext()).getIsDemoAccount()) {
            PreferenceManager.getInstance(getActivity()).setIsContactPermission(false);
        }
        else{
            contactPermission();
        }
        // The filter button and bottom bar are only shown for a plain list. A search result list
        // leaves the app bar as the search set it.
        if (TextUtils.isEmpty(mSearchQuery)) {
            mAppBarContentListener.setFilterButtonVisibility(View.VISIBLE);
            mAppBarContentListener.setToolbarVisibility(View.GONE);
            mAppBarContentListener.setTagSearchToolbarVisibility(View.GONE,View.VISIBLE,null);
            mHomeWidgetListener.setBottomBarVisibility(View.VISIBLE);
        }



        // The footer must exist before the scroll listener can call addFooterView.
        mFooter = new PlaybackItem(ViewType.FOOTER);
        // Pull-to-refresh state is re-evaluated whenever the scroll state changes.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                handleSwipeToRefresh();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // When canLoadMore allows it, the footer is shown and mLoading is set so the next
                // page is requested once. mLoading is cleared again in notifyPlaybackList,
                // notifyUserList, showErrorMessage and showNoInternetMessage.
                if (canLoadMore(mIsEndOfList)) {
                    addFooterView();
                    isScrolled = true;
                    mLoading = true;
                    // The loop stops before the last entry, which is the footer just added, and
                    // keeps the id of the last row with a selfUrl. For example, with [label, A, B,
                    // footer] it visits indices 0 to 2 and lastId ends as B's playbackId.
                    String lastId = null;
                    for (int i = 0; i < mRecordingList.size() - 1; i++) {
                        if (mRecordingList.get(i).selfUrl != null) {
                            lastId = mRecordingList.get(i).playbackId;
                        }
                    }


                    // Search lists page by number. For example, after two load-mores page is 3 and
                    // "3" is sent. Plain lists page by the last item id instead, and send no page
                    // number.
                    if (mSearchQuery != null) {
                        page++;
                        getPritatorRecordings(getContext(), Integer.toString(page), null, mFilterValue,
                                mSearchQuery, mRequestTag, mGroupByType,mGroupByUser);
                    } else {
                        getPritatorRecordings(getContext(), null, lastId, mFilterValue,
                                mSearchQuery, mRequestTag, mGroupByType,mGroupByUser);
                    }
                }
            }
        });

        // The user-list adapter is used for an Administrator on standard_recordings, or when
        // grouping by user. Because && short-circuits, userRole is only read for the
        // standard_recordings filter. All other cases use PlaybackListAdapter.
        String userRole = PreferenceManager.getInstance(getContext()).getUserRole();
        if ((mFilterValue.equalsIgnoreCase("standard_recordings") && userRole.equalsIgnoreCase("Administrator")) || mGroupByUser) {
            mRecyclerView.setAdapter(new UserListAdapter(mRecyclerView, mUserList, this, this));
        } else {
            // The last stored upload percentage and recording id are handed to the adapter, so a
            // row with an upload in progress shows its progress from the first draw.
            long progress_upload = PreferenceManager.getInstance(getContext()).getPercentageUpload();
            String recordingID_upload = PreferenceManager.getInstance(getContext()).getRecordingIdUpload();
           playbackListAdapter = new PlaybackListAdapter(mRecordingList, this, mSearchQuery,
                   progress_upload,
                   recordingID_upload);
            mRecyclerView.setAdapter(playbackListAdapter);
        }

        // Both lists are cleared before the first request, so the first page does not merge with
        // rows left from an earlier view.
        showProgressBar();
        mRecordingList.clear();
        tempList.clear();
        getPritatorRecordings(getContext(), null, null, mFilterValue,
                mSearchQuery, mRequestTag, mGroupByType,mGroupByUser);


        // Account settings are fetched alongside the list. onAccountSettingSuccess and
        // onAccountSettingFailure store the resulting delete and share permissions in
        // PlayerManager.
        mPresenter.getAccountSettings(getContext(), mRequestTag);
    }

    /**
     * Routes a list request to the presenter method matching the filter, ignoring case. "all" with
     * user grouping and "standard_recordings" for an Administrator ask for users; the others ask
     * for items. Search requests pass a page number and a null lastId; other requests pass a null
     * page number and a lastId. A filter value outside these six makes no request. Nothing is
     * returned, and the list only changes when a callback such as notifyPlaybackList runs.
     */
    public void getPritatorRecordings(Context context, String pageNumber, String lastId, String filterVal,
                                    String searchQuery, String mRequestTag, String groupByType, boolean groupByUser) {
        if (filterVal.equalsIgnoreCase("all")) {
            if(groupByUser){
                mPresenter.getUserList(context, pageNumber, mSearchQuery, mRequestTag,groupByType);
            }else{
                mPresenter.getAllRecordings(context, pageNumber, lastId, null, mSearchQuery, mRequestTag,groupByType);
            }

        } else if (filterVal.equalsIgnoreCase("playbacks")) {
            mPresenter.getPlaybackList(getContext(), pageNumber, lastId, null, mSearchQuery, mRequestTag,groupByType);

        } else if (filterVal.equalsIgnoreCase("standard_recordings")) {
            String userRole = PreferenceManager.getInstance(getContext()).getUserRole();
            if(userRole != null && userRole.equalsIgnoreCase("Administrator")){
                mPresenter.getUserList(getContext(),pageNumber,mSearchQuery,mRequestTag,groupByType);
            }else{
                mPresenter.getRecordingList(getContext(), pageNumber, lastId, mSearchQuery, mRequestTag,groupByType);
            }

        } else if (filterVal.equalsIgnoreCase("meetings")) {
            if(mSearchQuery != null){
                mPresenter.getMeetingRecordingList(getContext(), pageNumber, lastId, mSearchQuery, mRequestTag,groupByType);
            }else{
                mPresenter.getMeetingRecordingList(getContext(), pageNumber, lastId, null, mRequestTag,groupByType);
            }

        }
        else if (filterVal.equalsIgnoreCase("videos")) {
            if(mSearchQuery != null){
                mPresenter.getVideosList(getContext(), pageNumber, lastId, mSearchQuery, mRequestTag,groupByType);
            }else{
                mPresenter.getVideosList(getContext(), pageNumber, lastId, null, mRequestTag,groupByType);
            }

        }
        else if (filterVal.equalsIgnoreCase("text")) {
            if(mSearchQuery != null){
                mPresenter.getTextRecordingsList(getContext(), pageNumber, lastId, mSearchQuery, mRequestTag,groupByType);
            }else{
                mPresenter.getTextRecordingsList(getContext(), pageNumber, lastId, null, mRequestTag,groupByType);
            }

        }

    }

    /**
     * Re-reads filter and group type from the arguments, hides the empty view and asks for the
     * first page. A null page number and a null lastId mean the start of the list. mSearchQuery
     * and mGroupByUser are kept as they are.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        mFilterValue = getArguments().getString("net.pritator.playbacks.filter_key");
        mGroupByType = getArguments().getString("net.pritator.playbacks.group_by_type");
        hideEmptyView();
        Log.d("recordListEmpty000", " ONREFRESH " );
        getPritatorRecordings(getContext(), null, null, mFilterValue,
                mSearchQuery, mRequestTag,mGroupByType,mGroupByUser);
    }

    /**
     * Waits 5000 ms on the Handler of the calling thread, which must have a Looper. It then drops
     * the accumulated pages, zeroes the shown and stored upload progress, and refreshes the list.
     */
    void RefreshOnUpload() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                    tempList.clear();
                    setUploadProgress(0l);
                    onRefresh();
                    PreferenceManager.getInstance(getActivity()).saveUploadPercentage(0l,"recordingId");
            }
        }, 5000);

    }

    /**
     * Posts a refresh to the UI thread. getActivity must still return an activity when this is
     * called.
     */
    void RefreshOnUploadId() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
    }

    /**
     * Notifies at index mRecordingList.size() after the removal, which is the footer's old index
     * only when the footer was the last row. For example, with 11 rows and the footer at 10,
     * removal leaves size 10 and index 10 is notified.
     */
    @Override
    public void removeFooterView() {
        if (mRecordingList.remove(mFooter)) {
            mRecyclerView.getAdapter().notifyItemRemoved(mRecordingList.size());
        }
    }

    /**
     * Re-enables delete clicks after a failed delete.
     */
    @Override
    public void onDeleteFailure() {
        mIsDeleteClicked = false;
    }

    /**
     * Re-enables delete clicks and tells the user that a held recording was deleted.
     */
    @Override
    public void onHeldRecordingDeleted() {
        mIsDeleteClicked = false;
        DialogUtil.showToast(getContext(), getString(R.string.held_recording_delete_msg));
    }

    @Override
    public void onDeleteExpireFailure() {
        DialogUtil.showToast(getContext(), getString(R.string.delete_expired_playback_error));
    }

    /**
     * Drops the row at position and rebuilds the grouping from the remaining ITEM rows, then
     * appends END_VIEW. For example, [label, A, B, END] with a failure on A at 1 becomes [label,
     * B, END], is stripped to [B], regrouped, and gets a new END. If only END_VIEW remains it is
     * removed too, and an empty list shows the empty text.
     */
    @Override
    public void onKeepFailure(int position) {
        hideProgressBar();
        DialogUtil.showToast(getContext(), getString(R.string.keep_expired_playback_error));

        mRecordingList.remove(position);
        List<PlaybackItem> clearList = new ArrayList<>();
        clearList.addAll(0, removeAllLabel(mRecordingList));
        mRecordingList.clear();
        mRecordingList.addAll(0, mPlaybackListPresenterImpl.getFinalGroupByList(getContext(), mGroupByType, clearList, isScrolled, mSearchQuery));

        mPlaybackListPresenterImpl.returnDay(getContext(), mRecordingList, mGroupByType);
        mRecordingList.add(new PlaybackItem(ViewType.END_VIEW));
        mRecyclerView.getAdapter().notifyItemRemoved(position);
        mRecyclerView.getAdapter().notifyDataSetChanged();

        if (mRecordingList.size() == 1 && mRecordingList.get(0).viewType == ViewType.END_VIEW) {
            mRecordingList.remove(  0);
            mPlaybackListPresenterImpl.returnDay(getContext(), mRecordingList, mGroupByType);
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
        if (mRecordingList.isEmpty()) {
            showEmptyText();
        }
    }

    /**
     * Called with user rows. It stops the spinner and loading state and cancels all notifications
     * of the app. On refresh, a non-empty result replaces the users and runs the pending keep and
     * delete checks. Otherwise the rows are appended to mTempUserList and mIsEndOfList is set, so
     * no further user pages are requested.
     */
    @Override
    public void notifyUserList(List<UserItem> userList) {

        hideProgressBar();
        mLoading = false;
        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        if (isRefreshing()) {
            setRefreshing(false);
            if (userList.isEmpty()) {
                if (mUserList.isEmpty()) {
                    showErrorMessage();
                    ((UserListAdapter) mRecyclerView.getAdapter()).refreshUserList(mUserList);
                }
            } else {
                // The refreshed rows replace the accumulated list, and mUserList gets a copy in
                // case no row matches the logged-in user.
                mTempUserList.clear();
                mTempUserList.addAll(userList);
                mUserList.clear();
                mUserList.addAll(mTempUserList);
                String loginUser = PreferenceManager.getInstance(getContext()).getUsernameLogin();
                // move the logged-in user to the top of the list
                if (mTempUserList.size() > 0) {
                    // Only the first match is moved; the former first row takes the matched row's
                    // place. For example, with [bob, ann, cy] and ann logged in, a swap of 0 and 1
                    // gives [ann, bob, cy].
                    for (int i = 0; i < mTempUserList.size(); i++) {
                        if (mTempUserList.get(i).username != null && loginUser != null && mTempUserList.get(i).username.equalsIgnoreCase(loginUser)) {
                            Collections.swap(mTempUserList, 0, i);
                            mUserList.clear();
                            mUserList.addAll(mTempUserList);
                            break;
                        }
                    }
                }
                ((UserListAdapter) mRecyclerView.getAdapter()).refreshUserList(mUserList);
                // The refreshed list has current statuses, so a keep or delete parked by
                // onConfirmClick or onDeleteClick is finished here.
                checkIfKeepable();
                checkIfDeletable();
            }
        } else {
            mIsEndOfList = false;
            // The empty view is shown only when this page is empty and no user rows were collected
            // before.
            if (userList != null && userList.isEmpty() && mTempUserList.isEmpty()) {
                showErrorMessage();
                showEmptyText();
            } else {
                mTempUserList.addAll(userList);
                String loginUser = PreferenceManager.getInstance(getContext()).getUsernameLogin();
                // The same move of the logged-in user to the top runs on the accumulated rows. A
                // null loginUser matches nothing, since equalsIgnoreCase(null) returns false.
                for (int i = 0; i < mTempUserList.size(); i++) {
                    if (mTempUserList.get(i).username != null && mTempUserList.get(i).username.equalsIgnoreCase(loginUser)) {
                        Collections.swap(mTempUserList, 0, i);
                        mUserList.clear();
                        mUserList.addAll(mTempUserList);
                        break;
                    }
                }
                // When no row matched the logged-in user, the swap loop never filled mUserList, so
                // the accumulated rows are copied here.
                if (mUserList.isEmpty()) {
                    mUserList.addAll(mTempUserList);
                }
                mIsEndOfList = true;
                hideEmptyView();
                ((UserListAdapter) mRecyclerView.getAdapter()).notifylist(mUserList);
                // When the player is playing and auto-scroll has not reached its row, the row at
                // PlayerManager's expanded position is clicked after 2000 ms to expand it again.
                // The delay leaves time for the list to lay out; findViewByPosition returns null
                // for rows not on screen, and then nothing happens.
                if (mItemClickListener.isPlayerPlaying() && !isScrollReached) {
                    android.os.Handler handler = new android.os.Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int position = PlayerManager.getInstance().getExpandedPlayingItem();
                            View v = mRecyclerView.getLayoutManager().findViewByPosition(position);
                            if (v != null) {

                                RelativeLayout play_record_container = (RelativeLayout) v.findViewById(R.id.play_record_container);
                                if (play_record_container != null) {
                                    play_record_container.performClick();
                                }

                            }
                        }
                    }, 2000);
                }
            }
        }
    }

    /**
     * Loads one user's recordings. A search sends lastId and drops offset; a plain list sends
     * offset and drops lastId. The row labelled with the "my recordings" string asks for all
     * recordings of that email under "all" with user grouping. Other users, and every user under
     * standard_recordings, go through getRecordingListForUser.
     */
    @Override
    public void loadRecordingForUser(String username, String email, String lastId, String offset
    ) {
        showProgressBar();
        if (mSearchQuery != null) {//this is for pagination
            offset = null;
        } else {
            lastId = null;
        }
        if (mFilterValue.equalsIgnoreCase("all") && mGroupByUser) {
            if (username.equalsIgnoreCase(getString(R.string.my_recordings))) {
                mPresenter.getAllRecordingListForUser(getContext(), email, lastId, offset,
                        mSearchQuery, mRequestTag, mGroupByType);
            } else {
                mPresenter.getRecordingListForUser(getContext(), email, lastId, offset,
                        mSearchQuery, mRequestTag, mGroupByType);
            }

        } else if (mFilterValue.equalsIgnoreCase("standard_recordings")) {
            mPresenter.getRecordingListForUser(getContext(), email, lastId, offset,
                    mSearchQuery, mRequestTag, mGroupByType);
        }
    }

    private void autoScrollToPlaying1(List<PlaybackItem> playbackItems) {
        for (int i = position_selected; i < playbackItems.size(); i++) {
            position_selected++;
            System.out.println("LIST POSITION::START::" + playbackItems.get(i).playbackId);
            if(playbackItems.get(i).playbackId!=null) {
                if (playbackItems.get(i).playbackId.equalsIgnoreCase(PlayerManager.getInstance().getPlayingItem().playbackId)) {
                    System.out.println("LIST POSITION::IF EQUALS::" + i);
                    mRecyclerView.smoothScrollToPosition(i);
                    isScrollReached = true;
                    break;
                }else {
                    if (i == playbackItems.size() - 1) {
                        addFooterView();
                        mRecyclerView.smoothScrollToPosition(playbackItems.size());
                        System.out.println("LIST POSITION:: SECOND IF::" + i);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (canLoadMore(mIsEndOfList)) {
                                    isScrolled = true;
                                    mLoading = true;
                                    String lastId = null;
                                    for (int i = 0; i < playbackItems.size() - 1; i++) {
                                        if (playbackItems.get(i).selfUrl != null) {
                                            lastId = playbackItems.get(i).playbackId;
                                        }
                                    }

                                    if (mSearchQuery != null) {
                                        page++;
                                        getPritatorRecordings(getContext(), Integer.toString(page), null, mFilterValue,
                                                mSearchQuery, mRequestTag, mGroupByType, mGroupByUser);
                                    } else {
                                        getPritatorRecordings(getContext(), null, lastId, mFilterValue,
                                                mSearchQuery, mRequestTag, mGroupByType, mGroupByUser);
                                    }
                                }
                            }
                        }, 5000);
                    }

                }
            }
        }
    }

    /**
     * Looks for the row whose playbackId matches the playing item, ignoring case, and
     * smooth-scrolls to it, marking isScrollReached. If the scan reaches the last row without a
     * match, and that row has a playbackId, the footer is added and the list scrolled to the
     * bottom. After 5000 ms it asks for the next page, using the same cursor rules as the scroll
     * listener. The next page's callback then calls this method again to keep looking. Rows with a
     * null playbackId are skipped.
     */
    private void autoScrollToPlaying(List<PlaybackItem> playbackItems) {
        for (int i = 0; i < playbackItems.size(); i++) {
            position_selected++;
            System.out.println("PlayerManager.hi " + PlayerManager.getInstance().getPlayingItem());
            if (playbackItems.get(i).playbackId != null && PlayerManager.getInstance().getPlayingItem() != null) {
                if (playbackItems.get(i).playbackId.equalsIgnoreCase(PlayerManager.getInstance().getPlayingItem().playbackId)) {
                    System.out.println("LIST POSITION::IF EQUALS::" + i);
                    mRecyclerView.smoothScrollToPosition(i);
                    isScrollReached = true;
                    break;
                } else {
                    if (i == playbackItems.size() - 1) {
                        addFooterView();
                        mRecyclerView.smoothScrollToPosition(playbackItems.size());
                        System.out.println("LIST POSITION:: SECOND IF::" + position_selected);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (canLoadMore(mIsEndOfList)) {
                                    isScrolled = true;
                                    mLoading = true;
                                    String lastId = null;
                                    // playbackItems is mRecordingList, which now ends with the
                                    // footer, so the last entry is left out just as in the scroll
                                    // listener.
                                    for (int i = 0; i < playbackItems.size() - 1; i++) {
                                        if (playbackItems.get(i).selfUrl != null) {
                                            lastId = playbackItems.get(i).playbackId;
                                        }
                                    }

                                    if (mSearchQuery != null) {
                                        page++;
                                        getPritatorRecordings(getContext(), Integer.toString(page), null, mFilterValue,
                                                mSearchQuery, mRequestTag, mGroupByType, mGroupByUser);
                                    } else {
                                        getPritatorRecordings(getContext(), null, lastId, mFilterValue,
                                                mSearchQuery, mRequestTag, mGroupByType, mGroupByUser);
                                    }
                                }
                            }
                        }, 5000);
                    }


                }
            }
        }
    }

    /**
     * Fills the per-user list and assumes the current adapter is a UserListAdapter; any other
     * adapter throws a ClassCastException at the cast.
     */
    @Override
    public void notifyPlaybackListForUser(List<PlaybackItem> userList) {
        UserListAdapter adapter = ((UserListAdapter) mRecyclerView.getAdapter());
        List<PlaybackItem> filterList = new ArrayList<>();
        filterList.addAll(userList);
        hideProgressBar();

        // On refresh, the user's items plus a trailing END_VIEW replace the list. They are then
        // sorted in reverse SortUtil order. A comparator that breaks its contract can make the
        // sort throw IllegalArgumentException; this is only logged and the list is used as it is.
        if (isRefreshing()) {
            mRecordingList.clear();
            setRefreshing(false);
            if (userList.isEmpty()) {
                mRecordingList.add(new PlaybackItem(ViewType.END_VIEW));
                adapter.notifylistWhenChildAdded(mRecordingList);
            } else {
                mRecordingList.addAll(userList);
                mRecordingList.add(new PlaybackItem(ViewType.END_VIEW));
                adapter.notifylistWhenChildAdded(mRecordingList);

            }
            try {
                Comparator comp = Collections.reverseOrder(new SortUtil());
                Collections.sort(mRecordingList, comp);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            // Parked keep and delete actions are resolved against the refreshed rows before the
            // adapter is told again.
            checkIfKeepable();
            checkIfDeletable();
            adapter.notifylistWhenChildAdded(mRecordingList);
            Log.d("testing123", " " + "text".equalsIgnoreCase(mFilterValue) +" "+isScrollReached);
            // Auto-scroll runs only while a playing item and a filter tab exist and the audio has
            // not completed. The filter must also be "all", contain the playing item's type as a
            // substring, or equal the player's filter tab. For example, a type "meeting" is
            // contained in the filter "meetings".
            if (PlayerManager.getInstance().getPlayingItem() != null && PlayerManager.getInstance().getFilterTab() != null) {
                if (!PlayerManager.getInstance().isAudioCompleted() && ("all".equalsIgnoreCase(mFilterValue) || mFilterValue.contains(PlayerManager.getInstance().getPlayingItem().type) || PlayerManager.getInstance().getFilterTab().equalsIgnoreCase(mFilterValue))) {
                    if (!isScrollReached) {
                        autoScrollToPlaying(mRecordingList);
                    }
                }


            }

        } else {

            // An empty result first puts a single EMPTY_VIEW row in the list.
            if (userList.isEmpty()) {
                mRecordingList.clear();
                mRecordingList.add(new PlaybackItem(ViewType.EMPTY_VIEW));
                hideEmptyView();

                adapter.notifylistWhenChildAdded(mRecordingList);
            }

            // 20 is the page size. Fewer than 20 rows replace the list without an END_VIEW row.
            if (userList.size() < 20) {
                mRecordingList.clear();
                mRecordingList.addAll(userList);
                adapter.notifylistWhenChildAdded(mRecordingList);
                Log.d("testing123", " " + "text".equalsIgnoreCase(mFilterValue) +" "+isScrollReached);

                if (PlayerManager.getInstance().getPlayingItem() != null && PlayerManager.getInstance().getFilterTab() != null) {
                    if (!PlayerManager.getInstance().isAudioCompleted() && ("all".equalsIgnoreCase(mFilterValue) || mFilterValue.contains(PlayerManager.getInstance().getPlayingItem().type) || PlayerManager.getInstance().getFilterTab().equalsIgnoreCase(mFilterValue))) {
                        if (!isScrollReached) {
                            autoScrollToPlaying(mRecordingList);
                        }
                    }


                }
            } else {
                // With 20 or more rows the list is replaced. END_VIEW is appended only when
                // exactly 20 rows came back.
                mRecordingList.clear();
                mRecordingList.addAll(userList);
                if (mRecordingList.size() == 20) {
                    mRecordingList.add(new PlaybackItem(ViewType.END_VIEW));
                }
                hideEmptyView();

                adapter.notifylistWhenChildAdded(mRecordingList);

                if (PlayerManager.getInstance().getPlayingItem() != null && PlayerManager.getInstance().getFilterTab() != null) {
                    if (!PlayerManager.getInstance().isAudioCompleted() && ("all".equalsIgnoreCase(mFilterValue) || mFilterValue.contains(PlayerManager.getInstance().getPlayingItem().type) || PlayerManager.getInstance().getFilterTab().equalsIgnoreCase(mFilterValue))) {
                        if (!isScrollReached) {
                            autoScrollToPlaying(mRecordingList);
                        }
                    }

                }
            }
        }
    }

    /**
     * Stops the spinner and refresh indicator and lets the user-list adapter show its no-data
     * state. The adapter must be a UserListAdapter.
     */
    @Override
    public void showNoInternetMessageUserPlaybacks() {
        hideProgressBar();
        setRefreshing(false);
        ((UserListAdapter) mRecyclerView.getAdapter()).noData();
    }

    /**
     * The server's delete and share permissions are stored in PlayerManager, which holds them for
     * later use.
     */
    @Override
    public void onAccountSettingSuccess(boolean deleteAllow, boolean shareAllow) {
        PlayerManager.getInstance().setRecordingDeleteState(deleteAllow);
        PlayerManager.getInstance().setRecordingShareState(shareAllow);
    }

    /**
     * Only a "404" answer changes the stored permissions: demo accounts get delete and share
     * turned off, and all other accounts get both turned on. Any other error code, or null, leaves
     * the stored permissions as they were.
     */
    @Override
    public void onAccountSettingFailure(String errorCode) {
        if (errorCode != null && errorCode.equalsIgnoreCase("404")) {
            if (PreferenceManager.getInstance(getContext()).getIsDemoAccount()) {
                PlayerManager.getInstance().setRecordingDeleteState(false);
                PlayerManager.getInstance().setRecordingShareState(false);
            } else {
                PlayerManager.getInstance().setRecordingDeleteState(true);
                PlayerManager.getInstance().setRecordingShareState(true);
            }
        }
    }

    /**
     * Redraws the single row at index i.
     */
    public void notifyitem(int i) {
        mRecyclerView.getAdapter().notifyItemChanged(i);
    }

    /**
     * Appends the footer as the last row and notifies that one insertion. removeFooterView relies
     * on the footer being last.
     */
    public void addFooterView() {
        mRecordingList.add(mFooter);
        mRecyclerView.getAdapter().notifyItemInserted(mRecordingList.size() - 1);
    }

    /**
     * Merges a page of recordings into the list. serverCount is taken before local rows are added,
     * so only server rows count toward the page size of 20. For example, 5 server rows plus 2
     * queued rows give 7 rows with a serverCount of 5, so the page is treated as the last one.
     */
    @Override
    public void notifyPlaybackList(List<PlaybackItem> playbackList) {
        PushRecordingToQueue pushRecordingToQueue = new PushRecordingToQueue();
        int serverCount = playbackList.size();

        // On a first page of a plain "meetings" or "all" list, tempList is reset and the
        // recordings waiting in the temporary upload queue are added to the incoming list. Each
        // one is built from its file names and start time. This also modifies the list the caller
        // passed in.
        if(!isScrolled && mSearchQuery == null &&
                (mFilterValue.equalsIgnoreCase("meetings") || mFilterValue.equalsIgnoreCase("all"))) {
            tempList.clear();
            if (pushRecordingToQueue.getCountTemp() > 0) {

                List<TempRecordingQueue> queueTemp = pushRecordingToQueue.getRecordingFromPreferenceTemp();
                for (int i = 0; i < queueTemp.size(); i++) {

                    PlaybackItem playbackItem = new PlaybackItem(
                                    queueTemp.get(i).getAudioFileName(),
                                    queueTemp.get(i).getAudioRecorder_filename(),
                                    queueTemp.get(i).getStartTime()
                    );
                    playbackList.add( playbackItem);
                }
            }
    }

        hideProgressBar();
        mLoading = false;
        // Every notification of the app is cancelled whenever a page arrives.
        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        // On refresh, an empty result keeps the current rows; the empty view is shown only if
        // there are none. A non-empty result clears the rows, resets the end flag and rebuilds
        // through recordListEmpty, then finishes any parked keep or delete.
        if (isRefreshing()) {
            setRefreshing(false);
            if (playbackList.isEmpty()) {
                if (mRecordingList.isEmpty()) {
                    showErrorMessage();
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                }
            } else {
                if (!mRecordingList.isEmpty()) {
                    mRecordingList.clear();
                    mIsEndOfList = false;
                   recordListEmpty(playbackList, isScrolled);
                } else {
                    recordListEmpty(playbackList, isScrolled);
                }
                mRecyclerView.getAdapter().notifyDataSetChanged();
                checkIfKeepable();
                checkIfDeletable();

            }

        } else {
            // Paging result. Fewer than 20 server rows means the last page. Its rows are added to
            // tempList, and the whole accumulation is regrouped, sorted in reverse SortUtil order
            // and closed with END_VIEW, with mIsEndOfList set.
            mIsEndOfList = false;
            if (serverCount < 20) {
                // The empty text appears only when this page is empty and no earlier page was
                // collected.
                if (playbackList.isEmpty() && tempList.isEmpty()) {
                    showErrorMessage();
                    showEmptyText();
                } else {
                    mRecordingList.clear();
                    tempList.addAll(playbackList);
                    mRecordingList.addAll(mPlaybackListPresenterImpl.getFinalGroupByList(getContext(), mGroupByType, tempList, isScrolled, mSearchQuery));
                    try {
                        Comparator comp1 = Collections.reverseOrder(new SortUtil());
                        Collections.sort(mRecordingList, comp1);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }

                    mIsEndOfList = true;
                    mRecordingList.add(new PlaybackItem(ViewType.END_VIEW));
                    hideEmptyView();
                    mRecyclerView.getAdapter().notifyItemInserted(mRecordingList.size());
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                    if (PlayerManager.getInstance().getPlayingItem() != null) {
                        Log.d("testing123", " " + (PlayerManager.getInstance().getPlayingItem()
                                .type
                                .equalsIgnoreCase(
                                        mFilterValue)) + " " + PlayerManager.getInstance().getPlayingItem()
                                .type + "  " + mFilterValue);
                    }
                    // Java binds && tighter than ||. Auto-scroll therefore runs when the audio is
                    // not completed and the filter matches as in notifyPlaybackListForUser, or
                    // when the audio is completed and both the player's tab and this filter are
                    // "text".
                    if (PlayerManager.getInstance().getFilterTab() != null) {
                        if (!PlayerManager.getInstance().isAudioCompleted()
                                && ("all".equalsIgnoreCase(mFilterValue) || mFilterValue.contains(PlayerManager.getInstance().getPlayingItem().type) || PlayerManager.getInstance().getFilterTab().equalsIgnoreCase(mFilterValue))
                                ||PlayerManager.getInstance().isAudioCompleted() &&  PlayerManager.getInstance().getFilterTab().equalsIgnoreCase("text") && "text".equalsIgnoreCase(mFilterValue)) {
                            if (!isScrollReached) {
                                autoScrollToPlaying(mRecordingList);
                            }
                        }


                    }

                }

            } else {
                tempList.addAll(playbackList);
                mRecordingList.clear();
                mRecordingList.addAll(mPlaybackListPresenterImpl.getFinalGroupByList(getContext(), mGroupByType, tempList, isScrolled, mSearchQuery));
                Log.d("recordListEmpty1234", "HI  : " + (mFilterValue) + "  " + ("text".equalsIgnoreCase(mFilterValue)));
                try {
                    Comparator comp1 = Collections.reverseOrder(new SortUtil());
                    Collections.sort(mRecordingList, comp1);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

                Log.d("recordListEmpty1", " LIST SIZE "+tempList.size() + "actual::"+mRecordingList.size() +
                        "scrolled::"+isScrolled);
                Log.d("recordListEmpty1", "HI  : "+(mFilterValue) +"  "+ ("text".equalsIgnoreCase(mFilterValue)));
                mRecyclerView.getAdapter().notifyDataSetChanged();
                if (PlayerManager.getInstance().getPlayingItem() != null) {
                    Log.d("testing123", " " + (PlayerManager.getInstance().getPlayingItem().type.equalsIgnoreCase(mFilterValue)) + " " + PlayerManager.getInstance().getPlayingItem().type + "  " + mFilterValue);
                    if (PlayerManager.getInstance().getFilterTab() != null) {
                        if (!PlayerManager.getInstance().isAudioCompleted()
                                && ("all".equalsIgnoreCase(mFilterValue) || mFilterValue.contains(PlayerManager.getInstance().getPlayingItem().type) || PlayerManager.getInstance().getFilterTab().equalsIgnoreCase(mFilterValue))
                                ||PlayerManager.getInstance().isAudioCompleted() &&  PlayerManager.getInstance().getFilterTab().equalsIgnoreCase("text") && "text".equalsIgnoreCase(mFilterValue)) {
                            if (!isScrollReached) {
                                autoScrollToPlaying(mRecordingList);
                            }
                        }


                    }

                }
            }
        }
    }

    /**
     * Rebuilds the list after a refresh. tempList restarts from the new first page and the search
     * page number goes back to 1. The caller has already cleared mRecordingList, so the grouped
     * rows inserted at index 0 are the whole list.
     */
    private void recordListEmpty(List<PlaybackItem> playbackList, boolean scrolled) {
        tempList.clear();
        tempList.addAll(0, playbackList);
        page = 1;
        PushRecordingToQueue pushRecordingToQueue = new PushRecordingToQueue();

        // After a load-more, notifyPlaybackList skipped the queued local recordings because
        // isScrolled was true. They are added to tempList here for plain "meetings" and "all"
        // lists, and isScrolled is reset. getFinalGroupByList still receives the original scrolled
        // value.
        if (scrolled) {
            isScrolled = false;
            if (mSearchQuery == null &&
                    (mFilterValue.equalsIgnoreCase("meetings") || mFilterValue.equalsIgnoreCase("all"))) {
               if(pushRecordingToQueue.getCountTemp() > 0) {
                   List<TempRecordingQueue> queueTemp = pushRecordingToQueue.getRecordingFromPreferenceTemp();
                   for (int i = 0; i < queueTemp.size(); i++) {

                       PlaybackItem playbackItem = new PlaybackItem(
                               queueTemp.get(i).getAudioFileName(),
                               queueTemp.get(i).getAudioRecorder_filename(),
                               queueTemp.get(i).getStartTime()
                       );
                           tempList.add(playbackItem);
                        }
               }
            }
        }

        mRecordingList.addAll(0, mPlaybackListPresenterImpl.getFinalGroupByList(getContext(), mGroupByType, tempList, scrolled, mSearchQuery));
        // A first page shorter than 20 rows is the whole list, so END_VIEW is added and loading
        // more is stopped.
        if (playbackList.size() < 20) {
            mRecordingList.add(new PlaybackItem(ViewType.END_VIEW));
            mIsEndOfList = true;
        }
    }

    /**
     * Finishes a keep parked by onConfirmClick. It finds the first row with the parked id,
     * ignoring case. If that row is now "active", keep is sent with its current index; otherwise
     * the keep error dialog is shown. The flag and the parked item are cleared even when no row
     * matches. It runs only after a refresh.
     */
    private void checkIfKeepable() {
        if (mIsPendingKeepClicked) {
            mIsPendingKeepClicked = false;
            for (int i = 0; i < mRecordingList.size(); i++) {
                PlaybackItem item = mRecordingList.get(i);
                if (item.playbackId != null && item.playbackId.equalsIgnoreCase(mPendingItem.playbackId)) {
                    if ("active".equalsIgnoreCase(item.status)) {
                        mPresenter.keepPlayback(getContext(), i, item.playbackId, mRequestTag);
                    } else {
                        DialogUtil.showAlertDialogWithOneBtn(getActivity(), getString(R.string.app_name),
                                getString(R.string.keep_playback_error),
                                getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                });
                    }
                    break;
                }
            }
            mPendingItem = null;
        }
    }

    /**
     * Finishes a delete parked by onDeleteClick. An "active" row is deleted on the server,
     * reported to the host and removed locally at once. A non-active row gets the keep error
     * dialog. The flag and the parked item are cleared even when no row matches.
     */
    private void checkIfDeletable() {
        if (mIsPendingDeleteClicked) {
            mIsPendingDeleteClicked = false;
            for (int i = 0; i < mRecordingList.size(); i++) {
                PlaybackItem item = mRecordingList.get(i);
                if (item.playbackId != null && item.playbackId.equalsIgnoreCase(mPendingItem.playbackId)) {
                    if ("active".equalsIgnoreCase(item.status)) {
                        mIsDeleteClicked = true;

                        // A recording counts as external only when it has a selfUrl that does not
                        // contain the text "recordings". A null selfUrl counts as not external.
                        boolean isExternal = mRecordingList.get(i).selfUrl != null && !mRecordingList.get(i).selfUrl.contains("recordings");
                        mPresenter.deletePlayback(getContext(), i, mRecordingList.get(i).playbackId,
                                mFilterValue, mRequestTag, isExternal);
                        mItemClickListener.onDeleteClick(mRecordingList.get(i).playbackId);
                        mRecordingList.remove(i);
                        mRecyclerView.getAdapter().notifyItemRemoved(i);
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                        // When the removal leaves only the END_VIEW row, that row is removed too,
                        // so the empty text can show.
                        if (mRecordingList.size() == 1 && mRecordingList.get(0).viewType == ViewType.END_VIEW) {
                            mRecordingList.remove(0);
                            mRecyclerView.getAdapter().notifyDataSetChanged();
                        }
                        if (mRecordingList.isEmpty()) {
                            showEmptyText();
                        }
                    } else {
                        DialogUtil.showAlertDialogWithOneBtn(getActivity(), getString(R.string.app_name),
                                getString(R.string.keep_playback_error),
                                getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                });
                    }
                    break;
                }
            }
            mPendingItem = null;
        }
    }

    /**
     * With a search query, the empty text names the query. Otherwise the text depends on the
     * filter, ignoring case, and any other filter gets the generic recordings text. The same
     * illustration is used in every case.
     */
    private void showEmptyText() {

        if (!TextUtils.isEmpty(mSearchQuery)) {
            setEmptyView(String.format(getString(R.string.search_empty_text), mSearchQuery));
        } else {
            if ("playbacks".equalsIgnoreCase(mFilterValue)) {
                setEmptyView(getString(R.string.playback_data_not_available));
            } else if ("meetings".equalsIgnoreCase(mFilterValue)) {
                setEmptyView(getString(R.string.meeting_recording_not_available));
            } else if ("videos".equalsIgnoreCase(mFilterValue)) {
                setEmptyView(getString(R.string.video_data_not_available));
            }else if ("text".equalsIgnoreCase(mFilterValue)) {
                setEmptyView(getString(R.string.text_data_not_available));
            } else if ("standard_recordings".equalsIgnoreCase(mFilterValue)) {
                setEmptyView(getString(R.string.standard_recording_data_not_available));
            } else {
                setEmptyView(getString(R.string.recording_data_not_available));
            }
        }
        setEmptyViewImage(R.drawable.icn_handset_illustration);
    }

    /**
     * Ends loading and refreshing after a failed or empty result and installs a new grouping
     * helper. Rows already shown stay; the empty text appears only when there are none.
     */
    @Override
    public void showErrorMessage() {
        mPlaybackListPresenterImpl = new PlaybackListPresenterImpl();
        hideProgressBar();
        mLoading = false;
        setRefreshing(false);
        if (mRecordingList.isEmpty()) {
            showEmptyText();
        }
    }

    /**
     * Same handling as showErrorMessage, but the grouping helper is kept.
     */
    @Override
    public void showNoInternetMessage() {
        hideProgressBar();
        mLoading = false;
        setRefreshing(false);
        if (mRecordingList.isEmpty()) {
            showEmptyText();
        }
    }

    /**
     * A kept recording leaves this list. The row is removed, the END_VIEW-only case is cleared and
     * the empty text shown if needed. The kept item is then passed to the host's onItemClick.
     */
    @Override
    public void onKeptSuccess(PlaybackItem item, int position) {
        hideProgressBar();
        mRecordingList.remove(position);
        mRecyclerView.getAdapter().notifyItemRemoved(position);
        mRecyclerView.getAdapter().notifyItemInserted(position);
        mRecyclerView.getAdapter().notifyDataSetChanged();
        if (mRecordingList.size() == 1 && mRecordingList.get(0).viewType == ViewType.END_VIEW) {
            mRecordingList.remove(0);
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
        if (mRecordingList.isEmpty()) {
            showEmptyText();
        }
        mItemClickListener.onItemClick(item);
    }

    /**
     * Re-enables delete clicks. In user-list mode the position is passed on to
     * UserListAdapter.setParent1.
     */
    @Override
    public void onDeleteSuccess(int position) {
        mIsDeleteClicked = false;
        if (mRecyclerView.getAdapter() instanceof UserListAdapter)
            ((UserListAdapter) mRecyclerView.getAdapter()).setParent1(position);
    }

    @Override
    public void hideCentralProgressBar() {
        hideProgressBar();
    }

    /**
     * Negative positions are ignored. An "active" row is kept at once. For any other status the
     * row is parked and a refresh is started with setRefreshing(true). That matters because
     * notifyPlaybackList and notifyUserList run checkIfKeepable only on their refreshing branch.
     */
    @Override
    public void onConfirmClick(int position) {
        if (position < 0) {
            return;
        }
        if ("active".equalsIgnoreCase(mRecordingList.get(position).status)) {
            showProgressBar();
            mPresenter.keepPlayback(getContext(), position, mRecordingList.get(position).playbackId, mRequestTag);
        } else {
            mIsPendingKeepClicked = true;
            mPendingItem = mRecordingList.get(position);
            setRefreshing(true);
            mLoading = true;
            getPritatorRecordings(getContext(), null, null, mFilterValue,
                    mSearchQuery, mRequestTag,mGroupByType,mGroupByUser);
        }
    }

    /**
     * Starts playback of the passed item. The auto-scroll state is reset so the next list load can
     * scroll to it. PlayerManager stores the item, its position and this filter, and later
     * callbacks compare that filter with the player's filter tab.
     */
    @Override
    public void onPlaybackClick(int position, PlaybackItem item) {
        if (position >= 0) {
            mItemClickListener.onItemClick(item);
            isScrollReached = false;
            position_selected = 0;
            PlayerManager.getInstance().setCurrentPlayingItem(item, position, mFilterValue);
        }

    }

    /**
     * Same as the item overload, but the row is looked up by index in mRecordingList, so position
     * must index that list.
     */
    @Override
    public void onPlaybackClick(int position) {
        if (position >= 0) {

            mItemClickListener.onItemClick(mRecordingList.get(position));
            isScrollReached = false;
            position_selected = 0;
            PlayerManager.getInstance().setCurrentPlayingItem(mRecordingList.get(position), position, mFilterValue);
        }
    }

    @Override
    public void onDeleteClick(int position) {
        if(mIsDeleteClicked) return; // disable multiple delete click while API call happens...
            if (position >= 0) {
                // Only "active" items are deleted at once. For any other status the item is stored
                // as pending and the list is refreshed; checkIfDeletable finishes the delete once
                // the fresh status is known.
                if ("active".equalsIgnoreCase(mRecordingList.get(position).status)) {
                    // The guard is set before the request, so repeated taps are ignored until a
                    // success or failure callback clears it.
                    mIsDeleteClicked = true;
                    boolean isExternal = mRecordingList.get(position).selfUrl != null && !mRecordingList.get(position).selfUrl.contains("recordings");
                    mPresenter.deletePlayback(getContext(), position, mRecordingList.get(position).playbackId,
                            mFilterValue, mRequestTag, isExternal);
                    mItemClickListener.onDeleteClick(mRecordingList.get(position).playbackId);

                    // Copies of the deleted id are removed from the accumulated pages, so a later
                    // regroup of tempList does not bring the row back.
                    for (int i = 0; i < tempList.size(); i++) {

                        if (tempList.get(i).playbackId != null && tempList.get(i).playbackId.equals(mRecordingList.get(position).playbackId)) {
                            tempList.remove(i);
                        }

                    }
                    mRecordingList.remove(position);
                    // Records whether END_VIEW was the last row before the labels are stripped,
                    // because removeAllLabel keeps only ITEM rows. For example, [label, A, B, END]
                    // with A deleted becomes [label, B, END] (isEndView true), is stripped to [B],
                    // regrouped, and gets END again.
                    boolean isEndView = mRecordingList.get(mRecordingList.size() - 1).viewType.equals(ViewType.END_VIEW);

                    List<PlaybackItem> clearList = new ArrayList<>();
                    clearList.addAll(0, removeAllLabel(mRecordingList));
                    mRecordingList.clear();
                    mRecordingList.addAll(0, mPlaybackListPresenterImpl.getFinalGroupByList(getContext(), mGroupByType, clearList, false, mSearchQuery));
                    if (isEndView) {
                        mRecordingList.add(new PlaybackItem(ViewType.END_VIEW));
                    }

                    mRecyclerView.getAdapter().notifyItemRemoved(position);
                    mRecyclerView.getAdapter().notifyDataSetChanged();

                    // When only END_VIEW is left, it is removed and returnDay is applied to the
                    // now-empty list before the empty text shows.
                    if (mRecordingList.size() == 1 && mRecordingList.get(0).viewType == ViewType.END_VIEW) {
                        mRecordingList.remove(0);
                        mPlaybackListPresenterImpl.returnDay(getContext(), mRecordingList, mGroupByType);
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                    }
                    if (mRecordingList.isEmpty()) {
                        showEmptyText();
                    }
                } else {
                    mIsPendingDeleteClicked = true;
                    mPendingItem = mRecordingList.get(position);
                    setRefreshing(true);
                    mLoading = true;
                    getPritatorRecordings(getContext(), null, null, mFilterValue,
                            mSearchQuery, mRequestTag,mGroupByType,mGroupByUser);
                }
            }


    }


    /**
     * Same flow as onConfirmClick(int), but status and id come from the passed item. position is
     * only forwarded to the presenter and is never used to index mRecordingList.
     */
    @Override
    public void onConfirmClick(int position, PlaybackItem playbackItem) {
        if (position < 0) {
            return;
        }
        if ("active".equalsIgnoreCase(playbackItem.status)) {
            showProgressBar();
            mPresenter.keepPlayback(getContext(), position, playbackItem.playbackId, mRequestTag);
        } else {
            mIsPendingKeepClicked = true;
            mPendingItem = playbackItem;
            setRefreshing(true);
            mLoading = true;
            getPritatorRecordings(getContext(), null, null, mFilterValue,
                    mSearchQuery, mRequestTag,mGroupByType,mGroupByUser);
        }
    }


    /**
     * Item-based delete used with a passed item. Unlike onDeleteClick(int), it leaves
     * mRecordingList and tempList untouched and only sends the request and tells the host.
     * Non-active items are parked for checkIfDeletable, as in the other overload.
     */
    @Override
    public void onDeleteClick(int position, PlaybackItem playbackItem) {
        if(mIsDeleteClicked) return; // disable multiple delete click while API call happens...
        if (position >= 0) {
            Log.d("mrecording_sizze", mUserList.size() + "");
            if ("active".equalsIgnoreCase(playbackItem.status)) {
                mIsDeleteClicked = true;
                boolean isExternal = playbackItem.selfUrl != null && !playbackItem.selfUrl.contains("recordings");
                mPresenter.deletePlayback(getContext(), position, playbackItem.playbackId,
                        mFilterValue, mRequestTag, isExternal);
                mItemClickListener.onDeleteClick(playbackItem.playbackId);
                Log.d("mrecording_sizze", mUserList.size() + "");
            } else {
                mIsPendingDeleteClicked = true;
                mPendingItem = playbackItem;
                setRefreshing(true);
                mLoading = true;
                getPritatorRecordings(getContext(), null, null, mFilterValue,
                        mSearchQuery, mRequestTag,mGroupByType,mGroupByUser);
            }

        }

    }

    /**
     * Returns a new list holding only the ITEM rows, in their order, without labels, footer,
     * END_VIEW or EMPTY_VIEW. The input list is not changed.
     */
    private List<PlaybackItem> removeAllLabel(List<PlaybackItem> recordingList) {
        List<PlaybackItem> playbackItemsNew = new ArrayList<>();
        for (int i = 0; i < recordingList.size(); i++) {
            if (recordingList.get(i).viewType.equals(ViewType.ITEM))
                playbackItemsNew.add(recordingList.get(i));
        }
        return playbackItemsNew;
    }

    /**
     * Redraws every row so the playing-state indicators refresh.
     */
    public void notifyPlayingRecord() {
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Redraws whichever fragment sits in R.id.fragment_container. That fragment must be a
     * PlaybackListFragment, or the cast throws.
     */
    public void updatePlayingPlayback() {
        PlaybackListFragment fragment = (PlaybackListFragment) getFragmentManager().findFragmentById(R.id.fragment_container);

        fragment.notifyPlayingRecord();
    }

    /**
     * Removes the first row whose id matches, ignoring case. Breaking right after the removal
     * avoids a ConcurrentModificationException from the for-each iterator. playbackId must not be
     * null. The whole list is redrawn even when nothing matched.
     */
    public void deletePlayback(String playbackId) {
        for (PlaybackItem item : mRecordingList) {
            if (playbackId.equalsIgnoreCase(item.playbackId)) {
                mRecordingList.remove(item);
                break;
            }
        }
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onDetach() {
        // Cancels the requests sent under this fragment's tag before the fragment detaches.
        mPresenter.cancelRequest(getContext(), mRequestTag);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Releases the presenter, then closes the Toothpick scope that onCreate opened for this
        // instance.
        mPresenter.onDestroy();
        Toothpick.closeScope(this);
        super.onDestroy();
    }



}
