/*
 * Runs a search screen: typed text becomes a trimmed query, and suggestion requests go to the
 * injected SearchPresenter through the debounced mRunnable. Replies arrive through the SearchView
 * callbacks, which fill mPlaybackList, the list shared with the SearchSuggestionAdapter.
 * Submitting a query from the keyboard or from a suggestion goes to validateSearchQuery;
 * showSearchResultsPage then swaps in a RecordingsFragment. onCreate must inject the presenter and
 * read the filter argument before any view work. onActivityCreated attaches the adapter. onDestroy
 * and onDetach undo the toolbar changes, close the scope, cancel tagged requests and clear the
 * handler.
 */
package net.pritator.playbacks.search.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.io.StorageManager;
import net.pritator.playbacks.common.ui.BaseFragment;
import net.pritator.playbacks.common.util.CommonUtil;
import net.pritator.playbacks.common.util.DialogUtil;
import net.pritator.playbacks.common.util.FragmentUtil;
import net.pritator.playbacks.common.view.ViewType;
import net.pritator.playbacks.player.dto.PlaybackItem;
import net.pritator.playbacks.player.ui.PlaybackListFragment;
import net.pritator.playbacks.player.ui.RecordingsFragment;
import net.pritator.playbacks.player.ui.adapter.PlaybackListAdapter;
import net.pritator.playbacks.search.module.SearchModule;
import net.pritator.playbacks.search.presenter.SearchPresenter;
import net.pritator.playbacks.search.ui.adapter.SearchSuggestionAdapter;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

import toothpick.Scope;
import toothpick.Toothpick;

/**
 * <h1>Search Fragment for Recordings.</h1>
 *
 */

public class SearchFragment extends BaseFragment implements TextWatcher, SearchView, View.OnClickListener, PlaybackListAdapter.OnItemOptionsClickListener, SearchSuggestionAdapter.OnSearchClickListener, PlaybackListFragment.OnSearchResultsEmptyListener {


    /**
     * Filled by Toothpick in onCreate from the SearchModule scope; it is package-private so
     * SearchFragment__MemberInjector can assign it directly.
     */
    @Inject
    SearchPresenter mPresenter;


    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment; it only
     * schedules mRunnable, and onDetach empties it.
     */
    private Handler mHandler = new Handler();
    /**
     * Backing list handed to SearchSuggestionAdapter; adapter callbacks index into it by position,
     * so every mutation here is followed by a notify call.
     */
    private List<PlaybackItem> mPlaybackList = new ArrayList<>();


    private RecyclerView mSuggestionView;
    private View mSearchResultsContainer;
    private View mSearchResultsText;

    private EditText mSearchEditView;
    SearchPageListener mPageListener;
    private LinearLayout mActivityRoot;
    private RelativeLayout mSearchEditViewContainer;
    /**
     * Set true when the query is submitted from the keyboard and reset on every text change, so a
     * pending suggestion fetch stops once the user has submitted.
     */
    private boolean mIsSearched;
    /**
     * Read from the arguments in onCreate and passed both to the adapter and to deletePlayback.
     */
    private String mFilterValue;
    private PlaybackListFragment.OnItemClickListener mItemClickListener;
    private boolean isItemClicked = false;

    Unregistrar unregistrar;

    public interface SearchPageListener {

        void onCancelClick();

    }

    /**
     * Fetches suggestions for mSearchQuery, records it as mPreviousQuery and reposts itself after
     * 3 s; the next run finds the query unchanged and stops, unless the text changed meanwhile.
     * Example: typing "abc" runs it at once, and at 3 s "abc" equals "abc", so it removes itself.
     */
    Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            // A hidden fragment returns without reposting, which ends the loop.
            if (!isVisible()) {
                return;
            }

            if (mIsSearched) {
                mHandler.removeCallbacks(mRunnable);
                return;
            }
            if (mSearchQuery.equalsIgnoreCase(mPreviousQuery)) {
                mHandler.removeCallbacks(mRunnable);
                return;
            }
            // Old suggestions are cleared and the in-flight request with this tag is cancelled, so
            // results for two queries don't mix.
            mPlaybackList.clear();
            mSuggestionView.getAdapter().notifyDataSetChanged();
            mPresenter.cancelRequest(getContext(), SearchFragment.this.toString());
            mPresenter.getRecordingSearchSuggestions(getContext(), mSearchQuery, SearchFragment.this.toString());
            mPreviousQuery = mSearchQuery;
            mHandler.postDelayed(this, 3000L);
        }
    };
    /**
     * Starts as null, and equalsIgnoreCase(null) is false, so the first query is always fetched.
     */
    private String mPreviousQuery;
    /**
     * Only assigned when the trimmed text has at least three characters, and always before
     * mRunnable is posted.
     */
    private String mSearchQuery;

    /**
     * Asks the presenter to keep the playback at this list index; the outcome returns through
     * onKeptSuccess or onKeepFailure with the same position.
     */
    @Override
    public void onConfirmClick(int position) {
        showProgressBar();
        isItemClicked = true;
        mPresenter.keepPlayback(getContext(), position, mPlaybackList.get(position).playbackId, mRequestTag);
    }

    /**
     * Callback invoked on Playback item clicked.
     *
     * @param position List item position
     */
    @Override
    public void onPlaybackClick(int position) {
        // A negative position, such as RecyclerView's NO_POSITION of -1, is ignored.
        if (position >= 0) {
            mItemClickListener.onItemClick(mPlaybackList.get(position));
            CommonUtil.hideKeyboard(getActivity());
            isItemClicked = true;
        }

    }


    @Override
    public void onPlaybackClick(int position, PlaybackItem item) {
        if (position >= 0) {
            mItemClickListener.onItemClick(item);
            CommonUtil.hideKeyboard(getActivity());
            isItemClicked = true;
        }

    }

    /**
     * Callback invoked on delete action of Playback.
     *
     * @param position List item position
     */
    @Override
    public void onDeleteClick(int position) {
        if (position >= 0) {
            // True only when selfUrl is non-null and lacks "recordings"; a null selfUrl gives
            // false.
            boolean isNotRecording = mPlaybackList.get(position).selfUrl != null && !mPlaybackList.get(position).selfUrl.contains("recordings");
            // The playback id is read and the presenter and host are told before the local
            // removal, because remove shifts every later index down by one.
            mPresenter.deletePlayback(getContext(), position, mPlaybackList.get(position).playbackId, mFilterValue, mRequestTag, isNotRecording);
            mItemClickListener.onDeleteClick(mPlaybackList.get(position).playbackId);
            mPlaybackList.remove(position);
            mSuggestionView.getAdapter().notifyItemRemoved(position);
        }
    }

    @Override
    public void onConfirmClick(int position, PlaybackItem item) {
        showProgressBar();
        mPresenter.keepPlayback(getContext(), position, item.playbackId, mRequestTag);
        isItemClicked = true;

    }

    @Override
    public void onDeleteClick(int position, PlaybackItem item) {
        if (position >= 0) {
            // Same rule as above, but it reads the item passed in rather than looking it up by
            // position.
            boolean isNotRecording = item.selfUrl != null && !item.selfUrl.contains("recordings");
            mPresenter.deletePlayback(getContext(), position, item.playbackId, mFilterValue, mRequestTag, isNotRecording);
            mItemClickListener.onDeleteClick(item.playbackId);
            mPlaybackList.remove(position);
            mSuggestionView.getAdapter().notifyItemRemoved(position);
            isItemClicked = true;
        }

    }

    /**
     * Callback invoked on clicking the search suggestion.
     *
     * @param query search query
     */
    @Override
    public void onSearchClick(String query) {
        // The query is validated by the presenter, which may report an empty-query error or open
        // the results page.
        CommonUtil.hideKeyboard(getActivity());
        mPresenter.validateSearchQuery(query);
        isItemClicked = false;
    }

    public SearchFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement both interfaces; otherwise these casts throw
        // ClassCastException.
        mPageListener = (SearchPageListener) context;
        mItemClickListener = (PlaybackListFragment.OnItemClickListener) context;


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The scope is keyed to this fragment instance and closed in onDestroy.
        Scope scope = Toothpick.openScope(this);
        scope.installModules(new SearchModule());
        Toothpick.inject(this, scope);

        // The identity string tags this fragment's presenter requests so cancelRequest can drop
        // them; mRunnable uses the same toString value.
        mRequestTag = toString();
        // getArguments must not be null here, so the fragment has to be created with an arguments
        // Bundle.
        mFilterValue = getArguments().getString("net.pritator.playbacks.filter_key");
        // The view is registered before any presenter call, so callbacks have a target.
        mPresenter.setView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setLayout(R.layout.fragment_search);
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSuggestionView = (RecyclerView) view.findViewById(R.id.suggestion_view);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mSuggestionView.setLayoutManager(manager);
        mSearchResultsContainer = view.findViewById(R.id.search_results_container);
        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
        mSearchEditView = (EditText) view.findViewById(R.id.search_edit_view);
        mSearchEditView.addTextChangedListener(this);
        mActivityRoot = (LinearLayout) view.findViewById(R.id.activityRoot);
        mActivityRoot.setOnClickListener(this);
        view.findViewById(R.id.back_icn).setOnClickListener(this);
        mSearchEditViewContainer = (RelativeLayout) view.findViewById(R.id.search_edit_view_container);

        // When the view is rebuilt and a query already exists, its suggestions are fetched again.
        if (mSearchQuery != null) {
            mPlaybackList.clear();
            mPresenter.cancelRequest(getContext(), toString());
            mPresenter.getRecordingSearchSuggestions(getContext(), mSearchQuery, toString());
        }
        mSearchEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                // Accepts the IME search action, the KEYCODE_SEARCH value, or IME_NULL, which is
                // sent for a hardware Enter key; setting mIsSearched stops the pending suggestion
                // fetch.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == KeyEvent.KEYCODE_SEARCH
                        || actionId == EditorInfo.IME_NULL)
                {
                    mIsSearched = true;
                    CommonUtil.hideKeyboard(getActivity());
                    mPresenter.validateSearchQuery(mSearchEditView.getText().toString());
                    return true;
                }
                return false;
            }
        });


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Forces the soft keyboard open and focuses the field; the app bar, bottom bar and toolbar
        // buttons are hidden until onDestroy restores them.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        mSearchEditView.requestFocus();
        mAppBarContentListener.setToolbarVisibility(View.GONE);
        mHomeWidgetListener.setBottomBarVisibility(View.GONE);
        mAppBarContentListener.setTagSearchToolbarVisibility(View.GONE, View.GONE, null);
        mAppBarContentListener.setSearchButtonVisibility(View.GONE);
        mAppBarContentListener.setFilterButtonVisibility(View.GONE);
        mSearchEditViewContainer.setVisibility(View.VISIBLE);
        // The adapter wraps the same mPlaybackList that the presenter callbacks change.
        mSuggestionView.setAdapter(new SearchSuggestionAdapter(mPlaybackList, this, mFilterValue));

        // When returning with a query and existing suggestions, the adapter is given the query
        // again.
        if (!TextUtils.isEmpty(mSearchQuery)) {
            if (!mPlaybackList.isEmpty()) {
                ((SearchSuggestionAdapter) mSuggestionView.getAdapter()).setQuery(mSearchQuery);
                (mSuggestionView.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence data, int i, int i1, int i2) {
        // A new edit clears the submitted state, so mRunnable may fetch again.
        mIsSearched = false;
        String query = data.toString().trim();


        // The trimmed length picks the path, so "  abc " counts as three characters and fetches at
        // once.
        if (!TextUtils.isEmpty(query) && query.length() == 3) {
            mSearchQuery = query;
            mSearchResultsContainer.setVisibility(View.GONE);
            mSuggestionView.setVisibility(View.VISIBLE);
            mHandler.post(mRunnable);
        } else if (!TextUtils.isEmpty(query) && query.length() > 3) {
            mSearchQuery = query;
            mSearchResultsContainer.setVisibility(View.GONE);
            mSuggestionView.setVisibility(View.VISIBLE);
            if (!mSearchQuery.equalsIgnoreCase(mPreviousQuery)) {
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(mRunnable, 3000L);
            }


        } else if (TextUtils.isEmpty(query)) {
            // Emptying the field hides both suggestions and results.
            mSuggestionView.setVisibility(View.GONE);
            mSearchResultsContainer.setVisibility(View.GONE);
        } else {
            ((SearchSuggestionAdapter) mSuggestionView.getAdapter()).setQuery(query);
            (mSuggestionView.getAdapter()).notifyDataSetChanged();
            // One or two characters only pass the query to the adapter over the current list and
            // cancel any pending fetch.
            mHandler.removeCallbacks(mRunnable);
        }

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onPause() {
        super.onPause();
        CommonUtil.hideKeyboard(getActivity());
    }

    @Override
    public void notifySuggestionListView(List<PlaybackItem> data, String status) {
        // Remote results go to the front, so local entries added by notifyLocalQueries stay after
        // them.
        mPlaybackList.addAll(0, data);
        mSuggestionView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void notifyLocalQueries(List<PlaybackItem> data, String query) {
        // Adds a VIEW_ALL row to the caller's list, so it becomes the last local entry.
        data.add(new PlaybackItem(ViewType.VIEW_ALL));
        mPlaybackList.addAll(data);
        ((SearchSuggestionAdapter) mSuggestionView.getAdapter()).setQuery(query);
        (mSuggestionView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void setEmptyError() {
        // The error is shown on the edit field itself.
        mSearchEditView.setError(getString(R.string.empty_search_error));
    }

    @Override
    public void showSearchResultsPage(String query) {
        mSearchResultsContainer.setVisibility(View.VISIBLE);
        mSuggestionView.setVisibility(View.GONE);
        // The stored recent query is the raw field text, while the RecordingsFragment gets the
        // query passed in.
        StorageManager.getInstance(getContext()).addToSearchQueries(mSearchEditView.getText().toString());
        Fragment fragment = new RecordingsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("search_query", query);
        bundle.putBoolean("is_search_screen", true);
        bundle.putString("filter_query", null);
        fragment.setArguments(bundle);
        // Replaces the main container with the results fragment, then runs the activity's back
        // handling.
        FragmentUtil.replaceFragment(getActivity(), fragment, R.id.fragment_container);
        getActivity().onBackPressed();


    }

    private void hideSearchView() {
        if (mSearchEditViewContainer != null)
            mSearchEditViewContainer.setVisibility(View.GONE);
    }

    @Override
    public void onSearchResultsEmpty() {

    }

    @Override
    public void onKeptSuccess(PlaybackItem item, int position) {
        hideProgressBar();
        CommonUtil.hideKeyboard(getActivity());
        mItemClickListener.onItemClick(item);
    }

    @Override
    public void hideCentralProgressBar() {
        hideProgressBar();
    }

    @Override
    public void onKeepFailure(int position) {
        // Drops the item at the position given to keepPlayback, so the list no longer shows it.
        DialogUtil.showToast(getContext(), getString(R.string.keep_expired_playback_error));
        mPlaybackList.remove(position);
        mSuggestionView.getAdapter().notifyItemRemoved(position);
        mSuggestionView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onDeleteFailure() {

    }


    @Override
    public void onDestroy() {
        // Restores the bars and buttons hidden in onActivityCreated, then closes the injection
        // scope opened in onCreate.
        mAppBarContentListener.setToolbarVisibility(View.GONE);
        mAppBarContentListener.setSearchButtonVisibility(View.VISIBLE);
        mAppBarContentListener.setFilterButtonVisibility(View.VISIBLE);
        mHomeWidgetListener.setBottomBarVisibility(View.VISIBLE);
        Toothpick.closeScope(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cancels in-flight requests by tag, releases the presenter and empties the handler, so
        // mRunnable can't run after detach.
        mPresenter.cancelRequest(getActivity(), mRequestTag);
        mPresenter.onDestroy();
        mHandler.removeCallbacks(mRunnable);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Callback invoked on cancel search action.
     *
     * @param view View
     */
    @Override
    public void onClick(View view) {
        // The back icon and the cancel button both end the search through the host; only cancel
        // hides the keyboard, and clicks on the root layout match no branch.
        int id = view.getId();
        if (id == R.id.back_icn) {
            mPageListener.onCancelClick();
        } else if (id == R.id.cancel_btn) {
            CommonUtil.hideKeyboard(getActivity());
            mPageListener.onCancelClick();
        }
    }


}
