/*
 * Lists the app's regions and, once the user confirms one, stores it and asks the host activity to
 * log out. Raw names come from the region_array resource, are sorted, and are mapped to localized
 * display strings, while tempRegionList keeps the reverse mapping from display string to stored
 * name. RegionSelectionAdapter reports a tap through openConfirmDialog, and onAttach requires the
 * host activity to implement OnRegionButtonClickListener.
 */
package net.pritator.playbacks.profile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.ui.RecyclerViewFragment;
import net.pritator.playbacks.common.util.CommonUtil;
import net.pritator.playbacks.common.util.DialogUtil;
import net.pritator.playbacks.profile.ui.adapter.RegionSelectionAdapter;

public class RegionSelectionFragment extends RecyclerViewFragment implements RegionSelectionAdapter.OnRegionClickListener {
    private OnRegionButtonClickListener mListener;
    /**
     * Display strings shown by the adapter; this same list instance is passed to it, so it is
     * refilled in place rather than replaced.
     */
    private List<String> mRegionList = new ArrayList<>();
    /**
     * Maps each localized display string back to the raw name stored as the user region, for
     * example the japan_region string to "Japan".
     */
    private Map<String,String> tempRegionList = new HashMap<>();


    public RegionSelectionFragment() {
        // Required empty public constructor
    }


    @Override
    public void onAttach(Context context) {
        // The host activity itself becomes the listener; if it does not implement the interface,
        // attaching fails with a ClassCastException naming that activity.
        Activity activity = (Activity) context;
        try {
            mListener = (OnRegionButtonClickListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
            throw new ClassCastException(activity.getLocalClassName()
                    + " must implement OnRegionButtonClickListener");
        }
        super.onAttach(context);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        return layoutManager;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        hideSearchEditView();
        mAppBarContentListener.setSearchButtonVisibility(View.GONE);
        mAppBarContentListener.setFilterButtonVisibility(View.GONE);
        mHomeWidgetListener.setBottomBarVisibility(View.GONE);
        mAppBarContentListener.setTagSearchToolbarVisibility(View.GONE,
                View.GONE, null);

        // Both collections are cleared before being rebuilt so a repeated onActivityCreated does
        // not duplicate rows or mappings.
        mRegionList.clear();
        tempRegionList.clear();
        mRegionList.addAll(getRegionString(getSortedRegionList()));
        setAdapter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shows the bottom bar again, since onActivityCreated hid it.
        mHomeWidgetListener.setBottomBarVisibility(View.VISIBLE);
    }

    @Override
    public boolean isSwipeToRefresh() {
        return false;
    }

    private void setAdapter() {
        mRecyclerView.setAdapter(new RegionSelectionAdapter(mRegionList, this));
    }

    private void searchRegionFromRegionList(String s) {

        String searchText = s.toLowerCase(Locale.getDefault());
        if (searchText.length() == 0) {
            mRegionList.clear();
            mRegionList.addAll(getRegionString(getSortedRegionList()));
            CommonUtil.hideKeyboard(getActivity());
        } else {
            List<String> newDataList = new ArrayList<>();
            if (mRegionList.size() == 0) {
                mRegionList.addAll(getRegionString(getSortedRegionList()));
            }
            for (String text : mRegionList) {
                if (text.toLowerCase(Locale.getDefault()).contains(searchText))
                    newDataList.add(text);
            }

            mRegionList.clear();
            mRegionList.addAll(newDataList);
        }

        mRecyclerView.getAdapter().notifyDataSetChanged();


    }
    private List<String> getSortedRegionList() {
        // Arrays.asList is backed by the resource array, so the sort works in place; the order
        // follows the raw names, not their translated display strings.
        List<String> regionList = Arrays.asList(getActivity().getResources().getStringArray(R.array.region_array));
        Collections.sort(regionList);
        return regionList;
    }
    /**
     * Converts raw names to display strings in the same order and fills tempRegionList as a side
     * effect; openConfirmDialog depends on that map holding an entry for every string currently
     * shown.
     */
    private List<String> getRegionString(List<String> regionList){
        List<String> regionList1 = new ArrayList<>();
        for(int i = 0 ; i < regionList.size();i++){
            // Matching uses String.equals, so it is exact and case-sensitive on the raw names from
            // region_array.
            switch (regionList.get(i)){
                case "Canada": regionList1.add(i, getString(R.string.ca_region));
                tempRegionList.put(getString(R.string.ca_region),"Canada");
                break;
                case "Europe": regionList1.add(i, getString(R.string.eu_region));
                tempRegionList.put(getString(R.string.eu_region),"Europe");
                break;
                case "Singapore": regionList1.add(i, getString(R.string.singapore_region));
                tempRegionList.put(getString(R.string.singapore_region),"Singapore");
                break;
                case "Sandbox/Lab": regionList1.add(i, getString(R.string.sandbox_region));
                tempRegionList.put(getString(R.string.sandbox_region),"Sandbox/Lab");
                break;
                case "Japan": regionList1.add(i,getString(R.string.japan_region));
                tempRegionList.put(getString(R.string.japan_region),"Japan");
                break;
                case "USA": regionList1.add(i,getString(R.string.usa_region));
                tempRegionList.put(getString(R.string.usa_region),"USA");
                break;
                case "UK/Europe": regionList1.add(i,getString(R.string.uk_region));
                tempRegionList.put(getString(R.string.uk_region),"UK/Europe");
                break;
                case "Australia": regionList1.add(i,getString(R.string.australia_region));
                tempRegionList.put(getString(R.string.australia_region),"Australia");
                break;
                case "Great Britain": regionList1.add(i,getString(R.string.uk1_region));
                tempRegionList.put(getString(R.string.uk1_region),"Great Britain");
                break;
                case "User Acceptance Testing": regionList1.add(i,getString(R.string.uat_region));
                tempRegionList.put(getString(R.string.uat_region),"User Acceptance Testing");
                break;
                case "Development": regionList1.add(i,getString(R.string.dev_region));
                tempRegionList.put(getString(R.string.dev_region),"Development");
                break;
                default:
                    break;
            }
        }
        return regionList1;
    }

    /**
     * RegionSelectionFragment Interface to communicate between fragment and activity
     */
    public interface OnRegionButtonClickListener {
        /**
         * Called only after the chosen region and the reset preferences have been saved, so the
         * host logs out with the new region already stored.
         */
        void onLogoutConfirm();
    }

    /**
     * Opens the alert dialog asking to confirm switching to the selected region
     */
    @Override
    public void openConfirmDialog(final String selectedRegion) {

        // On OK the tapped display string is turned back into its raw name through tempRegionList
        // and saved, the stored setup state and credentials are reset, the dialog is dismissed and
        // the host is told to log out; Cancel only dismisses.
        DialogUtil.showAlertDialogWithTwoBtn(getActivity(), getString(R.string.switch_region), getActivity().getResources().getString(R.string.ok_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                int selectedIndex = mRegionList.indexOf(selectedRegion);
                String region_code = tempRegionList.get(selectedRegion);
                // If selectedRegion has no entry in tempRegionList, region_code is null and null
                // is passed to setUserRegion.
                PreferenceManager.getInstance(getActivity()).setUserRegion(region_code);
                // The skip flag and setup flag are cleared, the first-download flag set, and
                // username and password set to null, so none of these values from the previous
                // session remain.
                PreferenceManager.getInstance(getContext()).setSkipButtonPressed(false);
                PreferenceManager.getInstance(getContext()).setSetupScreenFirstDownloadFlag(true);
                PreferenceManager.getInstance(getContext()).setSetupScreenFlag(false);
                PreferenceManager.getInstance(getContext()).setUsername(null);
                PreferenceManager.getInstance(getContext()).setPassword(null);
                dialogInterface.dismiss();
                mListener.onLogoutConfirm();

            }
        }, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

    }




    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides any keyboard still open when the view is destroyed.
        CommonUtil.hideKeyboard(getActivity());
    }
}
