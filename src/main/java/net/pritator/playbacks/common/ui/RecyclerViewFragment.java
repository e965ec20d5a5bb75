/*
 * Base class for list screens that share one recycler layout with pull-to-refresh and an
 * empty-state panel. Subclasses supply the layout manager and say whether pull-to-refresh is
 * allowed at all. Views are bound in onViewCreated, so every helper that touches them must run
 * after it. Scroll handling is expected to call canLoadMore, which also re-checks whether the pull
 * gesture should be live for the current scroll position. On destroy, an attached
 * RecyclerViewAdapter gets its own onDestroy before the fragment is torn down.
 */
package net.pritator.playbacks.common.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.ui.adapter.RecyclerViewAdapter;
import net.pritator.playbacks.common.util.NetworkUtil;

public abstract class RecyclerViewFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    protected RecyclerView mRecyclerView;
    private View mEmptyContainer;
    private TextView mEmptyView;
    private ImageView mEmptyImageView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * While true, canLoadMore returns false, so a subclass can hold it during a fetch to keep page
     * loads from overlapping.
     */
    protected boolean mLoading = false;
    protected EditText mSearchEditText;
    protected final int START_INDEX = 0;
    protected final int FOOTER_COUNT = 1;
    private LinearLayout mUserCell;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is set before delegating so it is in place when the base class builds and
        // returns the view.
        setLayout(R.layout.fragment_recyclerview);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEmptyView = (TextView)view.findViewById(R.id.empty_view);
        mEmptyImageView = (ImageView)view.findViewById(R.id.pritator_icon);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mUserCell = (LinearLayout) view.findViewById(R.id.user_cell);
        mEmptyContainer = view.findViewById(R.id.empty_container);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // getFirstVisibleItemPosition later casts this manager to GridLayoutManager or
        // LinearLayoutManager, so it must be one of those.
        mRecyclerView.setLayoutManager(getLayoutManager());
        // The first state here depends only on the subclass flag; handleSwipeToRefresh refines it
        // later by scroll position.
        enableSwipeToRefresh(isSwipeToRefresh());
    }

    public abstract RecyclerView.LayoutManager getLayoutManager();

    protected void setEmptyView(String text) {
        // Shows the panel only when an adapter is attached and reports zero items; with no adapter
        // or with items the call does nothing, and it never hides the panel.
        if (null != mRecyclerView.getAdapter() && mRecyclerView.getAdapter().getItemCount() == 0) {
            mEmptyView.setText(text);
            mEmptyContainer.setVisibility(View.VISIBLE);
        }
    }

    protected void hideEmptyView() {
        mEmptyContainer.setVisibility(View.GONE);
    }

    protected void showSearchEditView() {

    }

    protected void hideSearchEditView() {

    }

    protected void setEmptyViewImage(int imageId) {
        // The cast requires the empty container's parent in the layout to be a RelativeLayout;
        // CENTER_IN_PARENT then centres the panel.
        RelativeLayout.LayoutParams emptyContainerParams = (RelativeLayout.LayoutParams) mEmptyContainer.getLayoutParams();
        emptyContainerParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        mEmptyContainer.setLayoutParams(emptyContainerParams);
        mEmptyImageView.setImageDrawable(getResources().getDrawable(imageId));
    }

    private int getFirstVisibleItemPosition() {

        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        // GridLayoutManager is a LinearLayoutManager, so both branches give the same result; any
        // other manager type fails the cast.
        return layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager)
                .findFirstVisibleItemPosition() : ((LinearLayoutManager) layoutManager).
                findFirstVisibleItemPosition();
    }

    protected boolean canLoadMore(boolean isRefreshing) {

        // Runs on each scroll check so the pull gesture tracks whether the list is back at its
        // top.
        handleSwipeToRefresh();

        boolean canLoadMore = false;

        if (!NetworkUtil.isAvailable(getActivity())) {
            return false;
        }

        // True only when the last item is on screen, e.g. first visible 17 plus 3 attached
        // children equals 20 items; with 19 items or first visible 16 it stays false.
        if ((getFirstVisibleItemPosition() + mRecyclerView.getChildCount())
                == mRecyclerView.getLayoutManager().getItemCount()) {
            if (!isRefreshing && !mLoading) {
                canLoadMore = true;
            }
        }

        return canLoadMore;
    }

    public abstract boolean isSwipeToRefresh();

    protected void handleSwipeToRefresh() {

        // Pull-to-refresh is allowed only at the very top: no children, or position 0 visible with
        // its top edge at y 0.
        boolean shouldEnable = false;

        if (null == mRecyclerView) {
            shouldEnable = false;

        } else if (mRecyclerView.getChildCount() == 0) {
            // An empty list can always be pulled to refresh
            shouldEnable = true;

        } else if (mRecyclerView.getChildCount() > 0) {

            boolean firstItemVisible = getFirstVisibleItemPosition() == 0;
            boolean topOfTheRecyclerView = mRecyclerView.getChildAt(0).getTop() == 0;

            if (firstItemVisible && topOfTheRecyclerView) {
                shouldEnable = true;
            } else {
                shouldEnable = false;
            }
        }

        // A subclass that returns false from isSwipeToRefresh keeps the gesture disabled whatever
        // this method computes.
        enableSwipeToRefresh(shouldEnable);
    }

    @Override
    public void onRefresh() {
        // Only keeps the spinner showing; reloading the data is left to overriding classes.
        setRefreshing(true);
    }

    private void enableSwipeToRefresh(boolean enableRefresh) {
        if (!isSwipeToRefresh()) {
            mSwipeRefreshLayout.setEnabled(false);
        } else {
            mSwipeRefreshLayout.setEnabled(enableRefresh);
        }
    }


    protected boolean isRefreshing() {
        return mSwipeRefreshLayout.isRefreshing();
    }

    protected void setRefreshing(boolean refreshing) {
        mSwipeRefreshLayout.setRefreshing(refreshing);
    }

    @Override
    public void onDestroy() {
        // The adapter is released first, while the list still holds it.
        if (mRecyclerView.getAdapter() instanceof RecyclerViewAdapter) {
            ((RecyclerViewAdapter) mRecyclerView.getAdapter()).onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Overridden by inherited classes.
    }
}
