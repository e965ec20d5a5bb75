/*
 * Shows the onboarding pages in a ViewPager with a circle page indicator. On Get Started or Skip
 * it either opens the permission screen or asks the host activity to go to the player. While
 * creating its view it hides the search and filter buttons, the tag-search toolbar, the bottom bar
 * and the toolbar through listeners from BaseFragment. The pager is looked up in onViewCreated and
 * given its adapter in onActivityCreated, so the adapter setup depends on that lifecycle order.
 */
package net.pritator.playbacks.common.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.ui.adapter.OnBoardScreenAdapter;
import net.pritator.playbacks.common.util.FragmentUtil;
import net.pritator.playbacks.common.view.CirclePageIndicator;

/** This class is responsible for displaying OnBoard Screen of the application. */

public class OnBoardScreenFragment extends BaseFragment implements View.OnClickListener {
    private ViewPager mViewPager;
    private CirclePageIndicator mIndicator;
    private OnButtonClicked mButtonClicked;

    @Override
    public void onAttach(Context context) {
        // The context must be an Activity that implements OnButtonClicked. If it does not, a
        // ClassCastException naming the activity class is thrown, which stops the attach.
        Activity activity = (Activity)context;
        try {
            mButtonClicked = (OnBoardScreenFragment.OnButtonClicked)activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
            throw new ClassCastException(activity.getLocalClassName()
                    + " must implement OnButtonClicked");
        }
        super.onAttach(context);
    }

    private void initView(View view) {
        mViewPager = view.findViewById(R.id.view_pager);
        mIndicator = view.findViewById(R.id.pager_indicator);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout id is set before super.onCreateView is called, and that call returns the
        // fragment's view.
        setLayout(R.layout.fragment_onboard_screen);
        mAppBarContentListener.setSearchButtonVisibility(View.GONE);
        mAppBarContentListener.setFilterButtonVisibility(View.GONE);
        mAppBarContentListener.setTagSearchToolbarVisibility(View.GONE,View.GONE,null);
        mHomeWidgetListener.setBottomBarVisibility(View.GONE);
        mAppBarContentListener.setToolbarVisibility(View.GONE);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final OnBoardScreenAdapter adapter = new OnBoardScreenAdapter(this);
        mViewPager.setAdapter(adapter);
        mIndicator.setViewPager(mViewPager);
        // Starts on the first page with a smooth scroll, and the indicator follows the pager it
        // was bound to above.
        mViewPager.setCurrentItem(0,true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Both buttons do the same thing.
            case R.id.get_started_button:
            case R.id.skip_text:
                // While the tutorial flag is false, the permission screen replaces whatever is in
                // fragment_container. Once the flag is true, the host navigates straight to the
                // player.
                if (!PreferenceManager.getInstance(getContext()).getTutorialButtonStatus()) {
                    FragmentUtil.replaceFragment(getActivity(), new PermissionScreenFragment(), R.id.fragment_container);
                } else {
                    mButtonClicked.navigateToPlayerScreen();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the references to the host and the pager once the fragment is detached.
        mButtonClicked = null;
        mViewPager = null;
    }

    public interface OnButtonClicked {
        void navigateToPlayerScreen();
    }
}
