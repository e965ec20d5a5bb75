/*
 * Shows a list of filter name strings in a RecyclerView, one row per string. The constructor gives
 * the same list to the base adapter and keeps it for counting and binding, so the row count and
 * bound text both come from that one list. Each row is inflated from the adapter_filter layout.
 * Binding puts the string at the row's position into the name TextView and leaves the selection
 * image visible. Clicks on a row's filter_layout view go to the holder base class's onClick.
 */
package net.pritator.playbacks.player.filter.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.ui.adapter.RecyclerViewAdapter;

public class FilterSelectionAdapter extends RecyclerViewAdapter<String> {
    private List<String> mGroupByList = new ArrayList<>();
    private OnFilterClickListener mListener;


    public FilterSelectionAdapter(List<String> items, OnFilterClickListener listener) {
        super(items);
        // The caller's list is stored by reference, not copied, so outside changes to it change
        // what getItemCount and binding see, and the adapter needs a notify call to redraw.
        this.mGroupByList = items;
        this.mListener = listener;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return 0;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mRootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_filter, parent, false);
        mRootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_filter, parent, false);
        return new FilterListHolder(mRootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Base binding runs first. The cast to FilterListHolder then holds because
        // onCreateViewHolder creates only that type.
        super.onBindViewHolder(holder, position);
        FilterListHolder filterHolder = (FilterListHolder) holder;
        setFilterList(filterHolder, position);
    }

    private void setFilterList(FilterListHolder holder, int position) {
        // A position past the end of the list leaves the row as it was.
        if (mGroupByList.size() > position) {
            holder.mImageView.setVisibility(View.GONE);
            String listItem = mGroupByList.get(position);
            holder.mImageView.setVisibility(View.VISIBLE);
            holder.mRegionName.setText(listItem);

        }
    }

    @Override
    public int getItemCount() {
        return mGroupByList.size();
    }

    public interface OnFilterClickListener {
        void openConfirmDialog(String filterName);
    }

    private class FilterListHolder extends RecyclerViewHolder {

        TextView mRegionName;
        ImageView mImageView;

        public FilterListHolder(View itemView) {
            super(itemView);
            mRegionName = itemView.findViewById(R.id.filter_name);
            mImageView = itemView.findViewById(R.id.filter_selection_box);
            View mFilterLayout = itemView.findViewById(R.id.filter_layout);
            mFilterLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
        }
    }
}
