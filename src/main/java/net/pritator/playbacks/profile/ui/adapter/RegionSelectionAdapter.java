/*
 * Shows the region list in a RecyclerView, marks the row that matches the stored user region, and
 * reports taps on the other rows. getRegionString turns the region name stored by
 * PreferenceManager into a display string from resources. Binding and the click handler both use
 * it, comparing the result with the row text while ignoring case. A tap on a differing row calls
 * OnRegionClickListener.openConfirmDialog with that row's text; a tap on the current region does
 * nothing more.
 */
package net.pritator.playbacks.profile.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.ui.adapter.RecyclerViewAdapter;

public class RegionSelectionAdapter extends RecyclerViewAdapter<String> {

    /**
     * Per instance, unlike the language adapter's static list; it holds the list reference passed
     * to the constructor until onDestroy sets it to null.
     */
    private List<String> mRegionList = new ArrayList<>();
    private OnRegionClickListener mListener;

    public RegionSelectionAdapter(List<String> items, RegionSelectionAdapter.OnRegionClickListener mListener) {
        super(items);
        mRegionList = items;
        this.mListener = mListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_region_selection, parent, false);
        return new RegionSelectionAdapter.RegionListHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RegionSelectionAdapter.RegionListHolder regionListHolder = (RegionSelectionAdapter.RegionListHolder) holder;
        setRegionList(regionListHolder, position);
    }

    public interface OnRegionClickListener {
        void openConfirmDialog(String mRegion);
    }

    /**
     * Maps the eleven stored region names to string resources. Any other name returns null, which
     * never equals a row text, so no row is marked and every tap opens the dialog. A null
     * userRegion throws NullPointerException in the String switch. Example: Great Britain gives
     * uk1_region, while UK/Europe gives uk_region, two separate resources.
     */
    private String getRegionString(Context context, String userRegion) {
        String region = null;

        switch (userRegion) {

            case "Development":
                region = context.getString(R.string.dev_region);
                break;

            case "User Acceptance Testing":
                region = context.getString(R.string.uat_region);
                break;

            case "USA":
                region = context.getString(R.string.usa_region);
                break;

            case "Canada":
                region = context.getString(R.string.ca_region);
                break;

            case "Great Britain":
                region = context.getString(R.string.uk1_region);
                break;

            case "UK/Europe":
                region = context.getString(R.string.uk_region);
                break;

            case "Europe":
                region = context.getString(R.string.eu_region);
                break;

            case "Australia":
                region = context.getString(R.string.australia_region);
                break;

            case "Japan":
                region = context.getString(R.string.japan_region);
                break;

            case "Singapore":
                region = context.getString(R.string.singapore_region);
                break;

            case "Sandbox/Lab":
                region = context.getString(R.string.sandbox_region);
                break;

        }

        return region;
    }

    /**
     * Positions at or past the list size are skipped.
     */
    private void setRegionList(RegionSelectionAdapter.RegionListHolder holder, int position) {
        if (mRegionList.size() > position) {
            String userRegion = PreferenceManager.getInstance(holder.mImageView.getContext()).getUserRegion();
            String region = getRegionString(holder.mImageView.getContext(), userRegion);

            // Reset before the match test so a recycled holder does not keep a previous row's
            // mark.
            holder.mImageView.setVisibility(View.GONE);

            String regionsList = mRegionList.get(position);
            if (regionsList.equalsIgnoreCase(region)) {
                holder.mImageView.setVisibility(View.VISIBLE);
            }
            holder.mRegionName.setText(regionsList);
        }
    }

    @Override
    public int getItemCount() {
        return mRegionList.size();
    }

    @Override
    public void onDestroy() {
        // Both references become null, so getItemCount and binding must not run afterward.
        mListener = null;
        mRegionList = null;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return 0;
    }

    private class RegionListHolder extends RecyclerViewHolder {
        TextView mRegionName;
        ImageView mImageView;

        RegionListHolder(View itemView) {
            super(itemView);
            mRegionName = itemView.findViewById(R.id.region_name);
            mImageView = itemView.findViewById(R.id.region_selection_box);
            // Only the region_layout view triggers this holder's onClick.
            itemView.findViewById(R.id.region_layout).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            switch (v.getId()) {
                case R.id.region_layout:
                    String userRegion = PreferenceManager.getInstance(v.getContext()).getUserRegion();
                    // Recomputed on each tap from the stored region, so a changed preference is
                    // seen without rebinding the row.
                    String region = getRegionString(v.getContext(), userRegion);

                    // Uses the position at tap time from getAdapterPosition.
                    String regionsList = mRegionList.get(getAdapterPosition());
                    if (!regionsList.equalsIgnoreCase(region)) {
                        mListener.openConfirmDialog(regionsList);
                    }
                    break;
            }
        }
    }
}
