/*
 * Switches a child contact list between a blacklist view and a whitelist view using a two-button
 * radio group. When the activity is created, it hides the bottom bar and several app bar controls,
 * attaches the checked-change listener, and then checks the blacklist button, which loads the
 * first child. Each change of the checked button builds a fresh ContactListFragment with a filter
 * string argument and swaps it into the child container. onDestroy shows the bottom bar again, and
 * onPageSelected turns a page index into a button check, which takes the same path.
 */
package net.pritator.playbacks.contact.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.ui.BaseFragment;
import net.pritator.playbacks.common.util.FragmentUtil;

public class ContactFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * These indexes are used both as page positions in onPageSelected and to choose the filter
     * string in setUpRecentPlaybacksFragment.
     */
    private static final int BLACKLIST_POSITION = 0, WHITELIST_POSITION = 1;
    private RadioGroup mRadioGroup;
    private RadioButton mBlacklistRadioBtn, mWhitelistRadioBtn;


    public ContactFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout id is handed to the base class before its onCreateView runs, and the view
        // that call returns is passed back unchanged.
        setLayout(R.layout.fragment_contact);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shows the bottom bar again, undoing the GONE set in onActivityCreated when this screen
        // opened.
        mHomeWidgetListener.setBottomBarVisibility(View.VISIBLE);
    }

    private void initView(View view) {
        mBlacklistRadioBtn = view.findViewById(R.id.blacklist_radio_btn);
        mWhitelistRadioBtn = view.findViewById(R.id.whitelist_radio_btn);
        mRadioGroup = view.findViewById(R.id.radio_group);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mHomeWidgetListener.setBottomBarVisibility(View.GONE);
        mAppBarContentListener.setSearchButtonVisibility(View.GONE);
        mAppBarContentListener.setFilterButtonVisibility(View.GONE);
        mAppBarContentListener.setToolbarVisibility(View.VISIBLE);
        mAppBarContentListener.setTagSearchToolbarVisibility(View.GONE, View.VISIBLE, null);
        // The listener must be attached before the blacklist button is checked. Checking a button
        // inside the group fires onCheckedChanged, and that is what puts the first child list in
        // the container. With the order reversed, the container would stay empty until the user
        // taps a button.
        mRadioGroup.setOnCheckedChangeListener(mCheckedChangeListener);
        mBlacklistRadioBtn.setChecked(true);
    }

    private RadioGroup.OnCheckedChangeListener mCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            // i is the id of the newly checked button. Any other id, such as the -1 reported when
            // the group is cleared, matches no case and leaves the current child in place.
            switch (i) {
                case R.id.blacklist_radio_btn:
                    setUpRecentPlaybacksFragment(BLACKLIST_POSITION);
                    break;

                case R.id.whitelist_radio_btn:
                    setUpRecentPlaybacksFragment(WHITELIST_POSITION);
                    break;
            }
        }
    };

    /**
     * A new child is created on every call rather than reused, so switching tabs always refetches
     * the list. For example, checking the whitelist button passes position 1, which stores
     * "whitelist" under the filter key. The key string must match the one
     * ContactListFragment.extractArguments reads.
     */
    private void setUpRecentPlaybacksFragment(int position) {
        Fragment anyFragment = new ContactListFragment();
        Bundle args = new Bundle();
        // A position other than 0 or 1 leaves the bundle empty. The child then reads a null
        // filter, which it treats like whitelist.
        switch (position) {
            case BLACKLIST_POSITION:
                args.putString("net.pritator.playbacks.contact_filter_key", "blacklist");
                break;

            case WHITELIST_POSITION:
                args.putString("net.pritator.playbacks.contact_filter_key", "whitelist");
                break;
        }
        anyFragment.setArguments(args);
        FragmentUtil.replaceChildFragment(ContactFragment.this, R.id.child_fragment_container, anyFragment);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // Checking a button here also fires mCheckedChangeListener, so selecting a page replaces
        // the child fragment too.
        switch (position) {
            case BLACKLIST_POSITION:
                mBlacklistRadioBtn.setChecked(true);
                break;

            case WHITELIST_POSITION:
                mWhitelistRadioBtn.setChecked(true);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
