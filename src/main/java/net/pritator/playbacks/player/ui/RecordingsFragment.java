/*
 * Hosts the home screen's recordings list: a row of six tab icons picks a filter, the choice is
 * saved in preferences, and a PlaybackListFragment is placed in the child container with that
 * filter plus the current search and date queries. Active search terms appear as removable tag
 * views in a RootLayout above the list, built from a static list that outlives any one fragment
 * instance. Lifecycle order matters: onCreate reads arguments and drops stale date tags,
 * onViewCreated binds views and appends the new query, and onActivityCreated restores the saved
 * tab and creates the first child list. Closing a tag removes it from the list and the query text,
 * then rebuilds the child list for the current tab. Demo accounts are held to the meetings tab,
 * and public update methods forward player and upload events to whichever child list is showing.
 */
package net.pritator.playbacks.player.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.ui.BaseFragment;
import net.pritator.playbacks.common.util.DialogUtil;
import net.pritator.playbacks.common.util.FragmentUtil;
import net.pritator.playbacks.common.util.StringUtil;
import net.pritator.playbacks.player.tags.util.RootLayout;
import net.pritator.playbacks.recorder.ui.PushRecordingToQueue;

public class RecordingsFragment extends BaseFragment implements ViewPager.OnPageChangeListener, SearchTagListener, View.OnClickListener {

    /**
     * One icon per tab. Only the icon image shows which tab is selected; setUpEnabledIcon keeps
     * exactly one of the six on an active drawable.
     */
    private ImageView mAllRadioBtn;
    private ImageView mPlaybackRadioBtn;
    private ImageView mMyTeamRadioBtn;
    private ImageView mMyVideosBtn;
    private ImageView mTextRecordingsBtn;
    private ImageView mMeetingRecorderRadioBtn;
    /**
     * Space-separated search text passed to each new child list. addSearchTag rebuilds it from the
     * visible tags, and closing a tag cuts that tag out of it.
     */
    private String mSearchQuery;
    /**
     * Date filter text from the arguments. It is cleared when a tag matching the four-two-two
     * digit date pattern is closed, or when the last tag goes.
     */
    private String mFilterQuery;
    /**
     * Static scratch list rebuilt by every addSearchTag call: the optional tab label first, then
     * the search tags. Because it is static, every instance writes to the same list.
     */
    private static List<String> newSearchTag = new ArrayList<>();
    private LinearLayout mSearchTagContainer;
    /**
     * Role string from preferences. Only a case-insensitive "Administrator" changes behaviour, by
     * choosing the label shown on the recordings tab.
     */
    private String userType;
    private RootLayout mRootLayout;
    /**
     * Read only in onViewCreated to decide whether this screen's query and filter text are
     * appended to the tag list.
     */
    private boolean isSearch;
    private ScrollView mSearchScrollview;
    /**
     * Static copy of the filter query, set when a date tag is drawn while mFilterQuery is
     * non-null. Tag removal uses it to keep the filter's own text when a shorter tag occurs inside
     * it.
     */
    private static String filterTag;
    /**
     * Mirrors the filter name saved in PreferenceManager. The two are always written together, and
     * the name is mapped back to a child index when a tag is closed.
     */
    private String mFilter;
    /**
     * Static list of the active search tags. It survives the fragment being recreated, so a new
     * instance shows the tags left by the previous one until clearSearchList empties it.
     */
    private static List<String> mSearchTag = new ArrayList<>();
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * The bundle supplies "search_query", "filter_query" and "is_search_screen". onCreate calls
     * getArguments() with no null check, so a null bundle makes that call throw.
     */
    public static RecordingsFragment getInstance(Bundle bundle) {
        RecordingsFragment fragment = new RecordingsFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Gives the layout id to the base fragment before delegating to its onCreateView, which
        // returns the view.
        setLayout(R.layout.fragment_recordings);
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys give null strings and a false flag, so a plain home screen adds no tags of
        // its own.
        mSearchQuery = getArguments().getString("search_query");
        isSearch=getArguments().getBoolean("is_search_screen");
        mFilterQuery=getArguments().getString("filter_query");
        userType = PreferenceManager.getInstance(getContext()).getUserRole();
        mFilter=PreferenceManager.getInstance(getContext()).getFilter();
        // A new date filter replaces any earlier one, so every stored tag holding "after:" or
        // "on:" is dropped first. Stepping i back after a removal re-checks the element that
        // shifted into slot i. For example, with ["after:a", "on:b", "cat"], both date tags are
        // removed and "cat" stays.
        if(getArguments().getString("filter_query")!=null){
            for (int i=0;i<mSearchTag.size();i++){
                if(mSearchTag.get(i).contains("after:")||mSearchTag.get(i).contains("on:")) {
                    mSearchTag.remove(i);
                    i--;
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init
        mAllRadioBtn = view.findViewById(R.id.all_radio_btn);
        mMyTeamRadioBtn = view.findViewById(R.id.standard_radio_btn);
        mPlaybackRadioBtn = view.findViewById(R.id.playback_radio_btn);
        mMyVideosBtn = view.findViewById(R.id.videos_radio_btn);
        mTextRecordingsBtn = view.findViewById(R.id.text_radio_btn);
        mMeetingRecorderRadioBtn = view.findViewById(R.id.meeting_radio_btn);
        mSearchTagContainer = view.findViewById(R.id.search_container);
        mSearchTagContainer.setVisibility(View.GONE);
        mRootLayout = (RootLayout) view.findViewById(R.id.root_layout);
        mSearchScrollview = (ScrollView) view.findViewById(R.id.search_scrollview);
        // listener
        mAllRadioBtn.setOnClickListener(this);
        mMyTeamRadioBtn.setOnClickListener(this);
        mPlaybackRadioBtn.setOnClickListener(this);
        mMyVideosBtn.setOnClickListener(this);
        mTextRecordingsBtn.setOnClickListener(this);
        mMeetingRecorderRadioBtn.setOnClickListener(this);
        firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());


        // Query and filter text are appended only on a search screen, so returning to home does
        // not add them again. The tags are then drawn without a tab label. The tab label is added
        // later, when onActivityCreated calls setUpEnabledIcon.
        if(mSearchTag!=null) {
            if (mSearchQuery != null&&isSearch==true) {
                mSearchTag.add(mSearchQuery);

            }
            if (mFilterQuery != null&&isSearch==true) {
                mSearchTag.add(mFilterQuery);

            }

            // Installs the layout listener that caps the tag area's height before tags are added
            // to it.
            getHeight();
            addSearchTag(mSearchTag, null);
            isSearch=false;
        }else {
            mSearchTag = new ArrayList<>();
        }
        // demo accounts only get the meetings tab
        if(PreferenceManager.getInstance(getContext()).getIsDemoAccount()) {
            mMeetingRecorderRadioBtn.performClick();
            mMeetingRecorderRadioBtn.setEnabled(false);
            mMeetingRecorderRadioBtn.setImageResource(R.drawable.icn_home_mic_active);
            mAllRadioBtn.setImageResource(R.drawable.icn_home_all_inactive);
            mPlaybackRadioBtn.setImageResource(R.drawable.icn_home_playback_inactive);
            mMyTeamRadioBtn.setImageResource(R.drawable.icn_home_recordings_inactive);
            mMyVideosBtn.setImageResource(R.drawable.icn_home_video_inactive);
            mTextRecordingsBtn.setImageResource(R.drawable.icn_home_text_inactive);
        }

        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            // Event and parameter names carry the build-type prefix, so each build reports under
            // its own event names.
            bundle.putString(StringUtil.buildType+"Tap_HomeScreen", StringUtil.buildType+"Tap_HomeScreen");
            firebaseAnalytics.logEvent(StringUtil.buildType+"Tap_HomeScreen", bundle);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Uses listeners from the base fragment to show the filter button and bottom bar and to
        // hide the plain toolbar while this screen is up.
        mAppBarContentListener.setFilterButtonVisibility(View.VISIBLE);
        mHomeWidgetListener.setBottomBarVisibility(View.VISIBLE);
        mAppBarContentListener.setTagSearchToolbarVisibility(View.GONE, View.VISIBLE, null);
        mAppBarContentListener.setToolbarVisibility(View.GONE);


        // Restores the last chosen tab. Names map to child indices: all 0, standard_recordings 1,
        // playbacks 2, meetings 3, videos 4, text 5. A null value falls back to all. A non-null
        // value that matches none of these creates no child list.
        String color= PreferenceManager.getInstance(getContext()).getFilter();

        if (color!=null) {
            if (color.equalsIgnoreCase("all")) {
                setUpEnabledIcon(R.drawable.icn_home_all_active);
                setUpRecordingsFragment(0);
            } else if (color.equalsIgnoreCase("meetings")) {
                setUpEnabledIcon(R.drawable.icn_home_mic_active);
                setUpRecordingsFragment(3);
            } else if (color.equalsIgnoreCase("playbacks")) {
                setUpEnabledIcon(R.drawable.icn_home_playback_active);
                setUpRecordingsFragment(2);
            } else if (color.equalsIgnoreCase("standard_recordings")) {
                setUpEnabledIcon(R.drawable.icn_home_recordings_active);
                setUpRecordingsFragment(1);
            }else if (color.equalsIgnoreCase("videos")) {
                setUpEnabledIcon(R.drawable.icn_home_video_active);
                setUpRecordingsFragment(4);
            }else if (color.equalsIgnoreCase("text")) {
                setUpEnabledIcon(R.drawable.icn_home_text_active);
                setUpRecordingsFragment(5);
            }
        }else {
            setUpEnabledIcon(R.drawable.icn_home_all_active);
            setUpRecordingsFragment(0);
        }

        new PushRecordingToQueue();
    }

    /**
     * Each forwarder looks up the fragment in child_fragment_container and casts it to
     * PlaybackListFragment. This assumes a list has already been placed there by
     * setUpRecordingsFragment; before that, findFragmentById returns null and the call throws.
     */
    public void updatePlayingPlayback() {
        ((PlaybackListFragment) getChildFragmentManager().findFragmentById(R.id.child_fragment_container)).notifyPlayingRecord();
    }

    /**
     * Passes a playback position and item id straight through to the visible list.
     */
    public void updateMeetingProgress(long pos, String id) {
        ((PlaybackListFragment) getChildFragmentManager().findFragmentById(R.id.child_fragment_container)).updateMeetingProgress(pos, id);
    }


    /**
     * Asks the visible list to refresh after an upload. The Id variant below calls the child's
     * RefreshOnUploadId instead.
     */
    public void updateMeetingRefreshOnUpload() {
        ((PlaybackListFragment) getChildFragmentManager().findFragmentById(R.id.child_fragment_container)).RefreshOnUpload();
    }

    public void updateMeetingRefreshOnUploadId() {
        ((PlaybackListFragment) getChildFragmentManager().findFragmentById(R.id.child_fragment_container)).RefreshOnUploadId();
    }

    /**
     * Removal is handled by the child list; the tag area is not touched.
     */
    public void deletePlayback(String itemId) {
        ((PlaybackListFragment) getChildFragmentManager().findFragmentById(R.id.child_fragment_container)).deletePlayback(itemId);
    }


    /**
     * Creates a fresh child list on every call, so any tab change or tag removal reloads the list
     * from these arguments. "is_search_screen" is always false for the child. Only the all tab
     * also passes the group-by-user preference. An index outside 0 to 5 leaves the filter key
     * unset.
     */
    private void setUpRecordingsFragment(int index) {
        Fragment playbackListFragment = new PlaybackListFragment();

        Bundle bundle = new Bundle();
        bundle.putString("search_query", mSearchQuery);
        bundle.putBoolean("is_search_screen", false);
        bundle.putString("filter_query", mFilterQuery);


        switch (index) {
            case 0:
                bundle.putString("net.pritator.playbacks.filter_key", "all");
                bundle.putBoolean("is_group_by_user", PreferenceManager.getInstance(getContext()).getFilterGroupByUser());
                break;
            case 1:
                bundle.putString("net.pritator.playbacks.filter_key", "standard_recordings");
                break;
            case 2:
                bundle.putString("net.pritator.playbacks.filter_key", "playbacks");
                break;
            case 3:
                bundle.putString("net.pritator.playbacks.filter_key", "meetings");
                break;
            case 4:
                bundle.putString("net.pritator.playbacks.filter_key", "videos");
                break;
            case 5:
                bundle.putString("net.pritator.playbacks.filter_key", "text");
                break;
        }
        playbackListFragment.setArguments(bundle);

        // Replaces the fragment in the child container, so the update methods above act on this
        // new instance from then on.
        FragmentUtil.replaceChildFragment(this, R.id.child_fragment_container, playbackListFragment);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Position to icon mapping: 0 all, 1 recordings, 2 videos, 3 text, 5 playbacks, 6
        // meetings. Position 4 and any others leave the icons unchanged. Only the icon changes
        // here; no child list is created.
        switch (position) {
            case 0:
                setUpEnabledIcon(R.drawable.icn_home_all_active);
                break;
            case 1:
                setUpEnabledIcon(R.drawable.icn_home_recordings_active);
                break;
            case 2:
                setUpEnabledIcon(R.drawable.icn_home_video_active);
                break;
            case 3:
                setUpEnabledIcon(R.drawable.icn_home_text_active);
                break;
            case 5:
                setUpEnabledIcon(R.drawable.icn_home_playback_active);
                break;
            case 6:
                setUpEnabledIcon(R.drawable.icn_home_mic_active);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void clearSearchList() {
        // Clears the static list shared by all instances. The tag views already on screen stay
        // until addSearchTag rebuilds them.
        if (mSearchTag != null)
            mSearchTag.clear();
    }

    @Override
    public void onClick(View v) {
        // Each case follows the same order: highlight the icon and redraw the tags, save the
        // filter name, then rebuild the child list for that index.
        switch (v.getId()) {

            case R.id.all_radio_btn:

                // Demo accounts may not leave the meetings tab: the tap is logged, a one-button
                // alert is shown, and break leaves the tab, preference and list as they were. The
                // same guard repeats for the other non-meeting tabs.
                if(PreferenceManager.getInstance(getContext()).getIsDemoAccount()) {
                    // add firebase event
                    Bundle bundle = new Bundle();
                    bundle.putString(StringUtil.buildType+"Tap_DisabledHomeTabs", StringUtil.buildType+"Tap_DisabledHomeTabs");
                    firebaseAnalytics.logEvent(StringUtil.buildType+"Tap_DisabledHomeTabs", bundle);

                    DialogUtil.showAlertDialogWithOneBtn(getActivity(), getString(R.string.app_name), getString(R.string.demo_user_access_message), getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // Exits the switch here, so the tab change below runs only for non-demo
                    // accounts.
                    break;
                }
                setUpEnabledIcon(R.drawable.icn_home_all_active);
                mFilter="all";
                PreferenceManager.getInstance(getContext()).setFilter(mFilter);
                setUpRecordingsFragment(0);
                break;
            case R.id.standard_radio_btn:

                if(PreferenceManager.getInstance(getContext()).getIsDemoAccount()) {
                    // add firebase event
                    Bundle bundle = new Bundle();
                    bundle.putString(StringUtil.buildType+"Tap_DisabledHomeTabs", StringUtil.buildType+"Tap_DisabledHomeTabs");
                    firebaseAnalytics.logEvent(StringUtil.buildType+"Tap_DisabledHomeTabs", bundle);

                    DialogUtil.showAlertDialogWithOneBtn(getActivity(), getString(R.string.app_name), getString(R.string.demo_user_access_message), getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    break;
                }
                setUpEnabledIcon(R.drawable.icn_home_recordings_active);
                mFilter="standard_recordings";
                PreferenceManager.getInstance(getContext()).setFilter(mFilter);
                setUpRecordingsFragment(1);
                break;
            case R.id.playback_radio_btn:

                if(PreferenceManager.getInstance(getContext()).getIsDemoAccount()) {
                    // add firebase event
                    Bundle bundle = new Bundle();
                    bundle.putString(StringUtil.buildType+"Tap_DisabledHomeTabs", StringUtil.buildType+"Tap_DisabledHomeTabs");
                    firebaseAnalytics.logEvent(StringUtil.buildType+"Tap_DisabledHomeTabs", bundle);

                    DialogUtil.showAlertDialogWithOneBtn(getActivity(), getString(R.string.app_name), getString(R.string.demo_user_access_message), getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    break;
                }
                setUpEnabledIcon(R.drawable.icn_home_playback_active);
                mFilter="playbacks";
                PreferenceManager.getInstance(getContext()).setFilter(mFilter);
                setUpRecordingsFragment(2);
                break;
            case R.id.videos_radio_btn:

                if(PreferenceManager.getInstance(getContext()).getIsDemoAccount()) {
                    // add firebase event
                    Bundle bundle = new Bundle();
                    bundle.putString(StringUtil.buildType+"Tap_DisabledHomeTabs", StringUtil.buildType+"Tap_DisabledHomeTabs");
                    firebaseAnalytics.logEvent(StringUtil.buildType+"Tap_DisabledHomeTabs", bundle);

                    DialogUtil.showAlertDialogWithOneBtn(getActivity(), getString(R.string.app_name), getString(R.string.demo_user_access_message), getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    break;
                }
                setUpEnabledIcon(R.drawable.icn_home_video_active);
                mFilter="videos";
                PreferenceManager.getInstance(getContext()).setFilter(mFilter);
                // The videos tab uses index 4 and the meetings tab uses index 3, matching the
                // order in setUpRecordingsFragment rather than the order of the buttons.
                setUpRecordingsFragment(4);
                break;

            case R.id.text_radio_btn:
                if(PreferenceManager.getInstance(getContext()).getIsDemoAccount()) {
                    // add firebase event
                    Bundle bundle = new Bundle();
                    bundle.putString(StringUtil.buildType+"Tap_DisabledHomeTabs", StringUtil.buildType+"Tap_DisabledHomeTabs");
                    firebaseAnalytics.logEvent(StringUtil.buildType+"Tap_DisabledHomeTabs", bundle);
                    DialogUtil.showAlertDialogWithOneBtn(getActivity(), getString(R.string.app_name), getString(R.string.demo_user_access_message), getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    break;
                }
                setUpEnabledIcon(R.drawable.icn_home_text_active);
                mFilter="text";
                PreferenceManager.getInstance(getContext()).setFilter(mFilter);
                setUpRecordingsFragment(5);
                break;
            // No demo guard on this case, since it is the one tab demo accounts keep.
            // onViewCreated also relies on this to select it through performClick.
            case R.id.meeting_radio_btn:
                setUpEnabledIcon(R.drawable.icn_home_mic_active);
                mFilter="meetings";
                PreferenceManager.getInstance(getContext()).setFilter(mFilter);
                setUpRecordingsFragment(3);
                break;
        }
    }


    /*
     * resets all tab icons, highlights the given one and shows the matching tag
     * */
    private void setUpEnabledIcon(int index) {

        // All six icons are reset first, so the switch below only has to turn one of them on.
        mAllRadioBtn.setImageResource(R.drawable.icn_home_all_inactive);
        mMyTeamRadioBtn.setImageResource(R.drawable.icn_home_recordings_inactive);
        mPlaybackRadioBtn.setImageResource(R.drawable.icn_home_playback_inactive);
        mMyVideosBtn.setImageResource(R.drawable.icn_home_video_inactive);
        mTextRecordingsBtn.setImageResource(R.drawable.icn_home_text_inactive);
        mMeetingRecorderRadioBtn.setImageResource(R.drawable.icn_home_mic_inactive);

        // The argument is the active drawable id; it selects the case and is also the image set on
        // the chosen button. Any other id leaves every icon inactive and the tags unchanged.
        switch (index) {
            case R.drawable.icn_home_all_active:
                // The all tab has no label tag: with no search tags the area is hidden, otherwise
                // just the search tags are drawn.
                if (mSearchTag.size() == 0) {
                    mSearchTagContainer.setVisibility(View.GONE);
                } else {
                    addSearchTag(mSearchTag, null);
                }
                mAllRadioBtn.setImageResource(index);
                break;
            case R.drawable.icn_home_recordings_active:
                mMyTeamRadioBtn.setImageResource(index);
                // A null role, or any role other than Administrator, gets the my-recordings label.
                if( userType!=null&&userType.equalsIgnoreCase("Administrator")){
                    addSearchTag(mSearchTag,getResources().getString(R.string.my_team));
                }else {
                    addSearchTag(mSearchTag,getResources().getString(R.string.my_recordings));
                }

                break;
            case R.drawable.icn_home_playback_active:
                mPlaybackRadioBtn.setImageResource(index);
                addSearchTag(mSearchTag,getResources().getString(R.string.playbacks_text));
                break;
            case R.drawable.icn_home_video_active:
                mMyVideosBtn.setImageResource(index);
                addSearchTag(mSearchTag,getResources().getString(R.string.videos));
                break;

            case R.drawable.icn_home_text_active:
                mTextRecordingsBtn.setImageResource(index);
                addSearchTag(mSearchTag,getResources().getString(R.string.text));
                break;

            case R.drawable.icn_home_mic_active:
                mMeetingRecorderRadioBtn.setImageResource(index);
                addSearchTag(mSearchTag,getResources().getString(R.string.meetings));
                break;
        }
    }

    /**
     * Builds a standalone styled tag with a close icon. Styling and showing the container apply
     * only when the text is non-null. The view is built here but this method never adds it to a
     * layout.
     */
    public void setIconTagView(String iconString) {
        final TextView iconTagView = new TextView(getActivity());
        if (iconString != null) {
            mSearchTagContainer.setVisibility(View.VISIBLE);
            iconTagView.setText(iconString);
            iconTagView.setTextSize(12);
            iconTagView.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.tag_close_icon_padding));
            iconTagView.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_text_theme_colour));
            iconTagView.setBackgroundResource(R.drawable.tag_background);
            iconTagView.setPadding((int) getResources().getDimension(R.dimen.tag_image_top_padding), (int) getResources().getDimension(R.dimen.tag_image_top_padding), (int) getResources().getDimension(R.dimen.tag_image_top_padding), (int) getResources().getDimension(R.dimen.tag_image_top_padding));
            iconTagView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icn_close_btn, 0);
            iconTagView.setVisibility(View.VISIBLE);

        }

        iconTagView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // touch on the close icon at the right edge of the tag
                if (event.getRawX() >= v.getRight() - ((TextView) v).getCompoundDrawables()[2].getBounds().width()) {

                    // Demo accounts cannot close the label, so they stay on their tab.
                    if(PreferenceManager.getInstance(getContext()).getIsDemoAccount()) {
                        return false;
                    }
                        setUpEnabledIcon(R.drawable.icn_home_all_active);
                        iconTagView.setVisibility(View.GONE);
                        if (mSearchTag.size() == 0) {
                            mSearchTagContainer.setVisibility(View.GONE);
                        }
                        mFilter="all";
                        PreferenceManager.getInstance(getContext()).setFilter(mFilter);
                        setUpRecordingsFragment(0);


                }
                // Returning false lets the touch pass on to other handlers, whether or not the tag
                // was closed.
                return false;
            }
        });

    }

    /**
     * The listener is never removed, so it runs on every layout pass. Heights are in pixels: a
     * container 260px tall caps the scroll view at 190px so the tags scroll, while 200px or less
     * lets the container wrap its content. Layout params are set only when they change, since
     * each set asks for another layout pass.
     */
    private void getHeight() {
        ViewTreeObserver vto = mSearchTagContainer.getViewTreeObserver();
        // Resets the tag container to wrap its content before the listener starts measuring it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mSearchTagContainer.setLayoutParams(params);
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = mSearchTagContainer.getHeight();
                if (height > 200) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 190);
                    if (mSearchScrollview.getLayoutParams().height != 190) {
                        mSearchScrollview.setLayoutParams(params);
                    }
                } else if (mSearchTagContainer.getLayoutParams().height != LinearLayout.LayoutParams.WRAP_CONTENT) {
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    mSearchTagContainer.setLayoutParams(params1);
                }


            }
        });
    }

    /**
     * Parses with the pattern yyyy-mm-dd and formats the result with dd-mm-yyyy. If the text does
     * not parse, it is returned unchanged, so a bad date still shows as typed.
     */
    private String getDateFormat(String datestr) {
        SimpleDateFormat old_format = new SimpleDateFormat("yyyy-mm-dd");
        SimpleDateFormat desired_format = new SimpleDateFormat("dd-mm-yyyy");
        Date date = null;
        try {
            date = old_format.parse(datestr);
        } catch (ParseException e) {
            e.printStackTrace();
            return datestr;
        }
        String dateString = desired_format.format(date);
        return dateString;
    }

    /**
     * Redraws the whole tag area from scratch: it removes every view, rebuilds the static
     * newSearchTag, and recreates one TextView per non-null entry. The query text is rebuilt at
     * the same time, in list order.
     */
    private void addSearchTag(final List<String> mSearchTag, final String iconString) {
        final StringBuilder tempSearchQuery = new StringBuilder();
        final StringBuilder FinalString = new StringBuilder();

        mSearchTagContainer.setVisibility(View.VISIBLE);
        mRootLayout.setVisibility(View.VISIBLE);
        mRootLayout.removeAllViews();
        newSearchTag.clear();


        // With a label the order is [label, search tags...]. Without one it is just the search
        // tags. For example, "Videos" with ["cat"] gives ["Videos", "cat"].
        if (iconString != null) {
            newSearchTag.add(0, iconString);
            if (mSearchTag.size() > 0) {
                newSearchTag.addAll(1, mSearchTag);
            }


        } else {
            newSearchTag.addAll(mSearchTag);
        }


        for (final String tag : newSearchTag) {
            if (tag != null) {
                final TextView tagView = new TextView(getActivity());
                // Here the list holds a single entry and no label was given, which means the lone
                // search tag is shown verbatim even when it holds a date range. With a label and
                // no search tags, mSearchTag.size() is 0, so this branch is skipped.
                if (newSearchTag.size() == 1 && tag.equals(newSearchTag.get(0)) && mSearchTag.size() > 0)
                    tagView.setText(tag);
                else if (tag.contains("after:")) {
                    // The split uses the first 'a' and the first 'b' in the tag. For "after:X
                    // before:Y", str1 is "after:X " and str2 is "before:Y", shown as the formatted
                    // X, then " to ", then the formatted Y. Text with an earlier 'a' or 'b' splits
                    // in the wrong place.
                    String str1 = tag.substring(tag.indexOf("a"), tag.indexOf("b"));
                    String str2 = tag.substring(tag.indexOf("b"));
                    tagView.setText(getDateFormat(str1.replace("after:", "").trim()) + " to " + getDateFormat(str2.replace("before:", "").trim()));
                    if (mFilterQuery != null) {
                        filterTag = mFilterQuery;
                    }
                } else if (tag.contains("on:")) {
                    // The substring starts at the first 'o', so "on:X" gives "on:X". The "on:"
                    // prefix is stripped and the date is reformatted before being shown.
                    String str1 = tag.substring(tag.indexOf("o"));
                    tagView.setText("on:" + getDateFormat(str1.replace("on:", "").trim()));
                    if (mFilterQuery != null) {
                        filterTag = mFilterQuery;
                    }
                } else {
                    tagView.setText(tag);
                }

                tagView.setTextSize(12);
                tagView.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.tag_close_icon_padding));
                tagView.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_text_theme_colour));
                tagView.setBackgroundResource(R.drawable.tag_background);
                tagView.setPadding((int) getResources().getDimension(R.dimen.tag_image_top_padding), (int) getResources().getDimension(R.dimen.tag_image_top_padding), (int) getResources().getDimension(R.dimen.tag_image_top_padding), (int) getResources().getDimension(R.dimen.tag_image_top_padding));
                tagView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icn_close_btn, 0);

                // Only search tags go into the query text; the tab label never does. Without a
                // label every tag counts. With ["Videos", "dog", "cat"], both builders end as "dog
                // cat ", and mSearchQuery is updated after each appended tag.
                if (iconString == null || (newSearchTag.size() > 1 && !tag.equals(newSearchTag.get(0)) && mSearchTag.contains(tag))) {

                    tempSearchQuery.append(tag).append(" ");
                    // FinalString starts as an identical copy of tempSearchQuery and only has text
                    // blanked, never deleted, so its indexes can be used to locate a tag inside
                    // the query.
                    FinalString.append(tag).append(" ");
                    mSearchQuery = tempSearchQuery.toString();
                }


                tagView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        // touch on the close icon at the right edge of the tag
                        if (event.getRawX() >= v.getRight() - ((TextView) v).getCompoundDrawables()[2].getBounds().width()) {

                            // tagList is a local copy that is never read after this point.
                            // mSearchTag here is the parameter, which is the same list the caller
                            // passed in, normally the static field.
                            List<String> tagList = new ArrayList<>();
                            tagList.addAll(mSearchTag);

                            // A tag holding four digits, a dash, two digits, a dash and two digits
                            // is taken to be the date filter. Closing it clears the filter query,
                            // filterTag and both stored filter dates.
                            Pattern pattern  = Pattern.compile("\\d\\d\\d\\d-\\d\\d-\\d\\d");
                            Matcher matcher = pattern.matcher(tag);
                            if(matcher.find()){
                                mFilterQuery=null;
                                filterTag=null;
                                PreferenceManager.getInstance(getContext()).setFilterFromDate(null);
                                PreferenceManager.getInstance(getContext()).setFilterToDate(null);
                            }
                            // Closing the label tag switches tabs instead of removing a search
                            // term. The label is the first child and was drawn from newSearchTag's
                            // first entry; the identity check on child 0 separates it from a
                            // search tag with the same text. Demo accounts go back to meetings,
                            // others go to all.
                            if (iconString != null && newSearchTag.size() > 0 && tag.equals(newSearchTag.get(0)) && tagView == mRootLayout.getChildAt(0)) {
                                if(!PreferenceManager.getInstance(getContext()).getIsDemoAccount()) {
                                    mFilter = "all";
                                    PreferenceManager.getInstance(getContext()).setFilter(mFilter);
                                    setUpEnabledIcon(R.drawable.icn_home_all_active);
                                }else {
                                    mFilter = "meetings";
                                    PreferenceManager.getInstance(getContext()).setFilter(mFilter);
                                    setUpEnabledIcon(R.drawable.icn_home_mic_active);
                                }

                            } else {
                                mSearchTag.remove(tag);
                                tagList.remove(tag);

                                if (tempSearchQuery != null) {
                                    // When the closed tag occurs inside the filter text but is not
                                    // the whole filter, the filter's span is blanked in
                                    // FinalString so indexOf finds the tag's own copy. Example:
                                    // tempSearchQuery "on:X on " with tag "on" blanks indexes 0-3,
                                    // finds "on" at 5, and deletes 5-7, leaving "on:X  ".
                                    if((filterTag!=null&&filterTag.contains(tag))&&!tag.equals(filterTag)){
                                        int startIndex = tempSearchQuery.indexOf(filterTag);
                                        // If the filter text is not in the query, startIndex is -1
                                        // and endIndex equals it, so the blanking loop does not
                                        // run.
                                        int endIndex = startIndex < 0 ? startIndex : startIndex + filterTag.length();
                                        for(int i=startIndex;i<endIndex;i++){
                                            FinalString.replace(i, i + 1, " ");
                                        }
                                        int start = FinalString.indexOf(tag);
                                        if (start != -1)
                                            tempSearchQuery.delete(start, (start + tag.length()));
                                    }else {
                                        // Otherwise the first occurrence is deleted. Only the
                                        // tag's characters go; its trailing space stays, so gaps
                                        // can build up in the query text.
                                        int start = tempSearchQuery.indexOf(tag);
                                        if (start != -1)
                                            tempSearchQuery.delete(start, (start + tag.length()));}


                                    if (tempSearchQuery != null) {
                                        mSearchQuery = tempSearchQuery.toString();
                                    }
                                }
                            }
                            // Clears and detaches only this view. The scroll view is set back to
                            // wrap content so the 190px cap from getHeight no longer applies once
                            // tags shrink.
                            tagView.setText("");
                            mRootLayout.removeView(tagView);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            mSearchScrollview.setLayoutParams(params);

                            // With no search tags left, the query and filter state is dropped. The
                            // tag area is hidden only on the all tab, because the other tabs still
                            // show their label.
                            if (mSearchTag.size() == 0) {
                                if("all".equals(mFilter)) {
                                    mSearchTagContainer.setVisibility(View.GONE);
                                }
                                mSearchQuery = null;
                                filterTag = null;
                                mFilterQuery = null;
                            }
                            // Maps the current filter name back to its child index, saves it
                            // again, and rebuilds the list so it reloads without the closed tag.
                            // An unrecognised name leaves color1 at -1, and nothing is rebuilt. A
                            // null name falls back to the all tab.
                            if(mFilter!=null) {
                                int color1 =-1;
                                switch (mFilter){
                                    case "all":
                                        color1=0;
                                        break;
                                    case "standard_recordings":
                                        color1=1;
                                        break;
                                    case "playbacks":
                                        color1=2;
                                        break;
                                    case "videos":
                                        color1=4;
                                        break;
                                    case "meetings":
                                        color1=3;
                                        break;
                                    case "text":
                                        color1=5;
                                        break;
                                }
                                switch (color1) {
                                    case 0:
                                        mFilter = "all";
                                        PreferenceManager.getInstance(getContext()).setFilter(mFilter);
                                        setUpRecordingsFragment(0);
                                        break;
                                    case 1:
                                        mFilter = "standard_recordings";
                                        PreferenceManager.getInstance(getContext()).setFilter(mFilter);
                                        setUpRecordingsFragment(1);
                                        break;
                                    case 2:
                                        mFilter = "playbacks";
                                        PreferenceManager.getInstance(getContext()).setFilter(mFilter);
                                        setUpRecordingsFragment(2);
                                        break;
                                    case 4:
                                        mFilter = "videos";
                                        PreferenceManager.getInstance(getContext()).setFilter(mFilter);
                                        setUpRecordingsFragment(4);
                                        break;
                                    case 3:
                                        mFilter = "meetings";
                                        PreferenceManager.getInstance(getContext()).setFilter(mFilter);
                                        setUpRecordingsFragment(3);
                                        break;
                                    case 5:
                                        mFilter = "text";
                                        PreferenceManager.getInstance(getContext()).setFilter(mFilter);
                                        setUpRecordingsFragment(5);
                                        break;
                                }

                            }else {
                                mFilter="all";
                                PreferenceManager.getInstance(getContext()).setFilter(mFilter);
                                setUpRecordingsFragment(0);
                            }
                        }
                        return false;
                    }
                });
                // Views are added in newSearchTag order, so when a label is present it is always
                // child 0, which the close check at 620 depends on.
                mRootLayout.addView(tagView);
            }
        }
    }
}
