/*
 * Shows a two-level swipeable list in a RecyclerView: user rows (UserItem) that expand into pages
 * of their playback and recording rows (PlaybackItem). All rows live in one flat list. Each parent
 * is followed by its loaded children and, where present, an END_VIEW "show more" row or an
 * EMPTY_VIEW row. Tapping a parent either removes its child rows or asks the fragment to load page
 * 1. Tapping a show-more row asks for the next page. notifylistWhenChildAdded inserts the returned
 * rows after the position that those clicks saved in id.
 */
package net.pritator.playbacks.player.ui;

import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.dto.BaseDTO;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.manager.PlayerManager;
import net.pritator.playbacks.common.util.CommonUtil;
import net.pritator.playbacks.common.util.ContactUtil;
import net.pritator.playbacks.common.util.TimeUtil;
import net.pritator.playbacks.common.view.ViewType;
import net.pritator.playbacks.player.dto.PlaybackItem;
import net.pritator.playbacks.player.dto.UserItem;
import net.pritator.playbacks.player.ui.adapter.PlaybackListAdapter;

/**
 * Adapter over the flat parent/child row list. It inherits mItemManger from RecyclerSwipeAdapter,
 * which tracks which swipe layouts are open so only one row stays open at a time.
 */
class UserListAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {
    /**
     * Fragment that receives the page-load requests sent from the parent and show-more clicks.
     */
    private PlaybackListView mView;
    private RecyclerView recyclerView;
    private UserListAdapter recyclerAdapter;
    /**
     * Flat row list in display order: UserItem parents, each followed by its PlaybackItem rows.
     * Row kinds are told apart by isParent() and, for children, by viewType.
     */
    private List<BaseDTO> general;
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int PARENT = 1, CHILD = 0;
    /**
     * Position saved by the last click. A parent click stores the parent's row; a show-more click
     * stores the row just above the show-more row. notifylistWhenChildAdded inserts new rows right
     * after it, so no rows may be inserted or removed before that position in between.
     */
    private int id;
    private PlaybackListAdapter.OnItemOptionsClickListener mClickListener;
    /**
     * Page counter per parent id. It is reset to 1 when a parent expands and raised by one on each
     * show-more request.
     */
    private Map<String, Integer> pageList;
    /**
     * Expand icon of the parent that was clicked last. noData reads it, so a parent must have been
     * clicked before noData is called.
     */
    private ImageView expand;
    /**
     * Name and id of the last expanded parent.
     */
    private String personName, personID;

    /**
     * Copies the given parents into a new internal list, all collapsed. pageList starts empty and
     * is filled as parents are bound or expanded.
     */
    public UserListAdapter(RecyclerView recyclerView,
                           List<UserItem> general,
                           PlaybackListFragment listFragment,
                           PlaybackListAdapter.OnItemOptionsClickListener mClickListener) {
        this.recyclerView = recyclerView;
        // Kept so the inner holder classes and the list methods can send change notifications
        // through one reference.
        this.recyclerAdapter = this;
        mView = listFragment;
        this.general = new ArrayList<>();
        setParent(general);
        this.mClickListener = mClickListener;
        pageList = new HashMap<>();
    }

    //Replaces the list with the given parent items, all collapsed
    public void setParent(List<UserItem> general) {
        this.general.clear();
        for (int i = 0; i < general.size(); i++) {
            BaseDTO obj = general.get(i);
            this.general.add(obj);
            ((UserItem) obj).setChildrenVisible(false);
        }
    }

    /**
     * Removes a single row, redraws the whole list and closes every open swipe layout. Closing
     * them keeps the open-state records of the swipe manager from pointing at shifted positions.
     */
    public void setParent1(int position) {
        Log.d("positions", position + "");
        this.general.remove(position);
        this.notifyItemRemoved(position);
        this.notifyDataSetChanged();
        mItemManger.closeAllItems();
    }

    /**
     * Same effect as refreshUserList: resets to collapsed parents and redraws everything.
     */
    public void notifylist(List<UserItem> general) {
        setParent(general);
        recyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Inserts a loaded page of child rows after position id. An empty page does nothing. When the
     * row at id is a parent, this is the first page and the rows go directly under it. Otherwise
     * id is the last loaded child, so the old END_VIEW row after it is removed first.
     */
    public void notifylistWhenChildAdded(List<PlaybackItem> general) {
        if (general.size() > 0) {
            boolean isParent = this.general.get(id).isParent();
            int index = 0;
            if (!isParent) {
                PlaybackItem playbackItem = (PlaybackItem) this.general.get(id + 1);
                // Only an END_VIEW row is removed here. Any other row at id + 1 stays, and the new
                // rows are inserted in front of it.
                if (playbackItem.viewType == ViewType.END_VIEW) {
                    this.general.remove(id + 1);
                }
                // A follow-up page made of only an EMPTY_VIEW row is dropped, so no "no
                // recordings" row appears under existing children. This clears the caller's list,
                // so the loop below then inserts nothing.
                if (general.size() == 1 && general.get(0).viewType == ViewType.EMPTY_VIEW) {
                    general.clear();
                }
            }
            // The rows keep their order. For example, with id 3 and a page of [a, b, END], they
            // land at positions 4, 5 and 6.
            for (int i = id + 1; i < id + 1 + general.size(); i++) {
                this.general.add(i, general.get(index));
                index++;
            }
            recyclerAdapter.notifyItemInserted(general.size());
            // A full redraw re-binds every row, including the alternating backgrounds that depend
            // on the shifted positions.
            recyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Resets the icon of the last clicked parent to the minimise image.
     */
    public void noData() {
       expand.setImageResource(R.drawable.icn_minimise);
    }

    public void refreshUserList(List<UserItem> general) {
        setParent(general);
        recyclerAdapter.notifyDataSetChanged();
    }

    public void refreshUserList1(List<UserItem> general) {
        setParent(general);
        recyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Parents get PARENT (1), while child, END_VIEW and EMPTY_VIEW rows all get CHILD (0). Their
     * differences are handled while binding.
     */
    @Override
    public int getItemViewType(int position) {
        if (general.get(position).isParent()) {
            return PARENT;
        } else {
            return CHILD;
        }

    }


    /**
     * The id is the current position, so a row's id changes whenever rows are inserted or removed
     * above it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every row layout has its swipe layout under the same view id, and the swipe manager looks it
     * up by that id.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe_container;
    }

    /**
     * Child-type rows use the child layout, and all other rows use the parent layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == CHILD) {
            View childView = inflater.inflate(R.layout.adapter_user_child_list, parent, false);
            holder = new ChildViewHolder(childView);

        } else {
            View parentView = inflater.inflate(R.layout.adapter_user_list, parent, false);
            holder = new ParentViewHolder(parentView);


        }
        return holder;
    }

     void expand_view() {

    }

    void expandView(){
       recyclerView.getLayoutManager().findViewByPosition(0);

    }
    /**
     * Binds a child row by its viewType, or binds a parent row's name and expand icon.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder is never put back into the recycling pool, so each binding starts from a
        // freshly inflated layout. The visibility changes below never carry over from another row.
        holder.setIsRecyclable(false);
        if (holder.getItemViewType() == CHILD) {
            ChildViewHolder childViewHolder = (ChildViewHolder) holder;
            TextView idText = childViewHolder.viewID;
            TextView durationText = childViewHolder.parentID;
            TextView childText = childViewHolder.mTimeText;
            RelativeLayout playbackItemContainer = childViewHolder.mPlayContainer;
            View showMoreContainer = childViewHolder.mShowMoreContainer;
            TextView showMoreText = childViewHolder.mShowMore;
            SwipeLayout swipeLayout = childViewHolder.mSwipeLayout;
            TextView expiryText = childViewHolder.mExpiryText;
            TextView nowPlayingText = childViewHolder.mNowPlayingText;
            View nowPlayingIndicator = childViewHolder.mNowPlayingContainer;
            View mStartHighlightSeparator = childViewHolder.mStartHighlightSeparator;
            View mEndHighlightSeparator = childViewHolder.mEndHighlightSeparator;
            View noRecordingContainer = childViewHolder.mNoRecordingContainer;
            TextView filterColorText = childViewHolder.mToFromDetails;
            // Hidden at the start. The start-time step below only sets its text and never makes it
            // visible again.
            childText.setVisibility(View.GONE);
            PlaybackItem childDataItem = (PlaybackItem) general.get(position);
            // The show-more marker row hides the swipeable content and shows only the "more"
            // button, which ChildViewHolder.onClick handles.
            if (childDataItem.viewType == ViewType.END_VIEW) {
                swipeLayout.setVisibility(View.GONE);
                showMoreContainer.setVisibility(View.VISIBLE);
                showMoreText.setText(R.string.more_description_msg);
            } else if (childDataItem.viewType == ViewType.EMPTY_VIEW) {
                swipeLayout.setVisibility(View.GONE);
                showMoreContainer.setVisibility(View.GONE);
                noRecordingContainer.setVisibility(View.VISIBLE);
            } else if (childDataItem.viewType == ViewType.ITEM) {
                PlaybackItem childObject = (PlaybackItem) general.get(position);
                // Registers this row with the swipe manager, which then restores or closes its
                // open state by position.
                mItemManger.bindView(holder.itemView, position);
                // Opening one row's swipe layout closes all others, so only one row shows its
                // actions at a time. The holder is never recycled, so this listener is added once
                // per holder.
                childViewHolder.mSwipeLayout.addSwipeListener(new SimpleSwipeListener() {
                    @Override
                    public void onStartOpen(SwipeLayout layout) {
                        super.onStartOpen(layout);
                        mItemManger.closeAllExcept(layout);
                    }
                });

                // The main label depends on the call type. Meetings show the meeting label,
                // "inbound" calls show "from" plus the caller, and all other types show "to" plus
                // the callee. Each name goes through ContactUtil.getContactName.
                if ("meeting".equalsIgnoreCase(childObject.callType)) {
                    idText.setText(ContactUtil.getContactName(childObject.meetingLabel, idText.getContext()));
                } else if ("inbound".equalsIgnoreCase(childObject.callType)) {
                    idText.setText(idText.getContext().getString(R.string.from) + ContactUtil.getContactName(childObject.from, idText.getContext()));
                } else {
                    idText.setText(idText.getContext().getString(R.string.to) + ContactUtil.getContactName(childObject.to, idText.getContext()));
                }
                // A nonzero duration is shown as the minutes part, a colon and the seconds part,
                // from TimeUtil, followed by the minute suffix. A zero duration shows the zero
                // string with the same suffix.
                if (childObject.duration != 0) {
                    String duration = TimeUtil.getMinutes(childObject.duration) + ":" +
                            TimeUtil.getSeconds(childObject.duration);
                    durationText.setText(duration + durationText.getContext().getString(R.string.minute_text));
                } else {
                    durationText.setText(durationText.getContext().getString(R.string.zero_text) + durationText.getContext().getString(R.string.minute_text));
                }
                // Defaults before highlighting: the now-playing container is hidden, the expiry is
                // shown and the to/from line is hidden.
                nowPlayingIndicator.setVisibility(View.GONE);
                expiryText.setVisibility(View.VISIBLE);
                filterColorText.setVisibility(View.GONE);

                //To Highlight Current Playing text
                if (!TextUtils.isEmpty(PlayerManager.getInstance().getPlaybackId())) {

                    // This row is the item PlayerManager is currently handling. The ids are
                    // compared without regard to case.
                    if (PlayerManager.getInstance().getPlaybackId().equalsIgnoreCase(childObject.playbackId)) {

                        //Show the highlight separators while playback is not completed
                        if (!PlayerManager.getInstance().isAudioCompleted()) {
                            // Separators frame the row only while audio is not completed. Text
                            // items still get them but skip the now-playing label below.
                            mStartHighlightSeparator.setVisibility(View.VISIBLE);
                            mEndHighlightSeparator.setVisibility(View.VISIBLE);
                        }


                        //Highlight only if current playing item is not text
                        if (!childObject.type.equalsIgnoreCase("text")) {
                            // The expiry text is replaced by the now-playing container. Its label
                            // reads "now playing" or "paused" depending on getAudioState, as long
                            // as audio has not completed.
                            expiryText.setVisibility(View.GONE);
                            nowPlayingIndicator.setVisibility(View.VISIBLE);
                            if (!PlayerManager.getInstance().isAudioCompleted()) {
                                childViewHolder.mStartHighlightSeparator.setVisibility(View.VISIBLE);
                                childViewHolder.mEndHighlightSeparator.setVisibility(View.VISIBLE);
                                if (PlayerManager.getInstance().getAudioState()) {
                                    childViewHolder.mNowPlayingText.setText(R.string.now_playing_text);
                                }
                                else {
                                    childViewHolder.mNowPlayingText.setText(R.string.paused_text);
                                }
                            } else {
                                // After completion the row goes back to showing the expiry and the
                                // to/from line, with the now-playing container and its label
                                // hidden.
                                expiryText.setVisibility(View.VISIBLE);
                                childViewHolder.mNowPlayingContainer.setVisibility(View.GONE);
                                childViewHolder.mNowPlayingText.setVisibility(View.GONE);
                                childViewHolder.mToFromDetails.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // Another item is active. The now-playing container is shown here but with
                        // no playing label set, and the to/from line may be filled in below.
                        mStartHighlightSeparator.setVisibility(View.GONE);
                        mEndHighlightSeparator.setVisibility(View.GONE);
                        nowPlayingIndicator.setVisibility(View.VISIBLE);

                        // For inbound calls the other party is toLabel; for outbound calls it is
                        // fromLabel. In both cases a label equal to the logged-in username hides
                        // the container. A label that differs from the user's first name shows
                        // "to" or "from" plus the contact name.
                        if ("inbound".equalsIgnoreCase(childObject.callType)) {
                            String loginUser = PreferenceManager.getInstance(nowPlayingText.getContext()).getUsernameLogin();
                            String toUserName = childObject.toLabel;
                            // A literal "null" string is treated like a missing label for the
                            // username check, but it still takes part in the first-name comparison
                            // below. getFirstName must return non-null here.
                            if (toUserName != null) {
                                if (!toUserName.equalsIgnoreCase("null")) {
                                    if (toUserName.equalsIgnoreCase(loginUser)) {
                                        nowPlayingIndicator.setVisibility(View.GONE);
                                        filterColorText.setVisibility(View.GONE);
                                    }
                                }
                                String name = PreferenceManager.getInstance(nowPlayingText.getContext()).getFirstName();
                                // This check runs after the username check. For example, if
                                // toLabel equals the username but not the first name, the to/from
                                // line is made visible again.
                                if (!name.equalsIgnoreCase(toUserName)) {
                                    filterColorText.setVisibility(View.VISIBLE);
                                    filterColorText.setText(idText.getContext().getString(R.string.to) +
                                            ContactUtil.getContactName(childObject.toLabel, nowPlayingText.getContext()));
                                }
                            }
                        } else {
                            String loginUser = PreferenceManager.getInstance(nowPlayingText.getContext()).getUsernameLogin();
                            String fromUserName = childObject.fromLabel;
                            if (fromUserName != null) {
                                if (!fromUserName.equalsIgnoreCase("null")) {
                                    // Unlike the inbound branch, a match with the login user hides
                                    // only the container and leaves the to/from line as it was.
                                    if (fromUserName.equalsIgnoreCase(loginUser)) {
                                        nowPlayingIndicator.setVisibility(View.GONE);
                                    }
                                }
                                String name = PreferenceManager.getInstance(nowPlayingText.getContext()).getFirstName();
                                if (!name.equalsIgnoreCase(fromUserName)) {
                                    filterColorText.setVisibility(View.VISIBLE);
                                    filterColorText.setText(idText.getContext().getString(R.string.from) +
                                            ContactUtil.getContactName(childObject.fromLabel, nowPlayingText.getContext()));
                                }
                            }
                        }
                        mStartHighlightSeparator.setVisibility(View.GONE);
                        mEndHighlightSeparator.setVisibility(View.GONE);
                    }
                } else {
                    // Nothing is playing. The container and the to/from line start visible, and a
                    // label equal to the login username hides both. A first-name mismatch only
                    // sets the text and does not change visibility.
                    nowPlayingIndicator.setVisibility(View.VISIBLE);
                    filterColorText.setVisibility(View.VISIBLE);

                    if ("inbound".equalsIgnoreCase(childObject.callType)) {
                        String loginUser = PreferenceManager.getInstance(nowPlayingText.getContext()).getUsernameLogin();
                        String toUserName = childObject.toLabel;
                        if (toUserName != null) {
                            if (!toUserName.equalsIgnoreCase("null")) {
                                if (toUserName.equalsIgnoreCase(loginUser)) {
                                    nowPlayingIndicator.setVisibility(View.GONE);
                                    filterColorText.setVisibility(View.GONE);
                                }
                            }
                            String name = PreferenceManager.getInstance(nowPlayingText.getContext()).getFirstName();
                            if (!name.equalsIgnoreCase(toUserName)) {
                                filterColorText.setText(idText.getContext().getString(R.string.to) +
                                        ContactUtil.getContactName(childObject.toLabel, nowPlayingText.getContext()));
                            }
                        }
                    } else {
                        String loginUser = PreferenceManager.getInstance(nowPlayingText.getContext()).getUsernameLogin();
                        String fromUserName = childObject.fromLabel;
                        if (fromUserName != null) {
                            if (!fromUserName.equalsIgnoreCase("null")) {
                                if (fromUserName.equalsIgnoreCase(loginUser)) {
                                    nowPlayingIndicator.setVisibility(View.GONE);
                                    filterColorText.setVisibility(View.GONE);
                                }
                            }
                            String name = PreferenceManager.getInstance(nowPlayingText.getContext()).getFirstName();
                            if (!name.equalsIgnoreCase(fromUserName)) {
                                filterColorText.setText(idText.getContext().getString(R.string.from) +
                                        ContactUtil.getContactName(childObject.fromLabel, nowPlayingText.getContext()));
                            }
                        }
                    }
                    // Without a current playback, no row shows the highlight separators.
                    mStartHighlightSeparator.setVisibility(View.GONE);
                    mEndHighlightSeparator.setVisibility(View.GONE);
                }


                //To Set Start Time
                Date keptAtDate = CommonUtil.getDate(childObject.startTime);
                // Start time is parsed by CommonUtil.getDate. An unparsable value gives null, and
                // the row keeps its start-time view hidden.
                if (keptAtDate != null) {
                    childText.setText(CommonUtil.getTimeAndDate(childViewHolder.mTimeText.getContext(), keptAtDate.getTime()));
                } else {
                    childText.setVisibility(View.GONE);
                }

                //To Set Expiry Time
                if ("active".equalsIgnoreCase(childObject.status) && (childObject.expiryTime != null)) {
                    // An active item with an expiry time shows the remaining time from
                    // CommonUtil.getExpireTime at 12sp and hides the to/from line.
                    Date expiredDate = CommonUtil.getExpiryDate(childObject.expiryTime);
                    filterColorText.setVisibility(View.GONE);
                    expiryText.setText(CommonUtil.getExpireTime(expiryText.getContext(), expiredDate));
                    expiryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

                } else if ("active".equalsIgnoreCase(childObject.status) && (childObject.expiryTime == null) && (childObject.keptAt != null)) {
                    // An active, kept item without an expiry shows the "expires indefinitely"
                    // text.
                    filterColorText.setVisibility(View.GONE);
                    expiryText.setText(expiryText.getContext().getString(R.string.expires_indefinitely));
                    // When that text equals this literal, it is set at 11sp; any other resolved
                    // text is set at 12sp.
                    if (expiryText.getText().equals("Bewaard voor onbepaalde tijd")) {
                        expiryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    } else {
                        expiryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

                    }
                } else if ("active".equalsIgnoreCase(childObject.status) && (childObject.expiryTime == null)) {
                    // An active item that has neither an expiry nor a kept time shows the trimmed
                    // R.string.label text.
                    expiryText.setText((expiryText.getContext().getString(R.string.label).trim()));
                } else {
                    // Any status other than "active" shows the pending text and hides both the
                    // now-playing container and the to/from line.
                    nowPlayingIndicator.setVisibility(View.GONE);
                    filterColorText.setVisibility(View.GONE);
                    expiryText.setText(expiryText.getContext().getString(R.string.pending));
                }

                //To Get Unique url type like kept or recording.
                if (childObject.selfUrl != null) {

                    //Recordings: set swipe options and type icon
                    if (childObject.selfUrl.contains("recordings")) {
                        // Recordings never open from the left edge. Whether the right edge, which
                        // holds delete, can open is decided below.
                        childViewHolder.mSwipeLayout.setLeftSwipeEnabled(false);

                        // When PlayerManager reports the account-settings API, the right swipe is
                        // enabled only if recording deletion is allowed and the item is not held.
                        // Without that API it is always enabled.
                        if (PlayerManager.getInstance().isAccountSettingsApiExist()) {
                            if (PlayerManager.getInstance().getRecordingDeleteState()) {
                                if (childObject.held) {
                                    childViewHolder.mSwipeLayout.setRightSwipeEnabled(false);
                                } else {
                                    childViewHolder.mSwipeLayout.setRightSwipeEnabled(true);
                                }
                            } else if (!PlayerManager.getInstance().getRecordingDeleteState()) {
                                childViewHolder.mSwipeLayout.setRightSwipeEnabled(false);
                            }
                        } else {
                            childViewHolder.mSwipeLayout.setRightSwipeEnabled(true);
                        }
                        // Recordings show no bell icon and no extra padding on the expiry and
                        // to/from texts, and the duration is shown. This undoes settings that
                        // other branches may apply.
                        expiryText.setCompoundDrawables(null, null, null, null);
                        childViewHolder.mToFromDetails.setCompoundDrawables(null, null, null, null);
                        childViewHolder.mRecordingImg.setVisibility(View.GONE);
                        childViewHolder.parentID.setVisibility(View.VISIBLE);
                        childViewHolder.mToFromDetails.setPadding(0, 0, 0, 0);
                        expiryText.setPadding(0, 0, 0, 0);
                        // Video recordings get a video icon, unless the now-playing label is
                        // visible, in which case the icon is hidden to leave room for it.
                        if (childObject.type.equalsIgnoreCase("video")) {
                            childViewHolder.mRecordingImg.setVisibility(View.VISIBLE);
                            childViewHolder.mRecordingImg.setImageDrawable(childViewHolder.mRecordingImg.getResources().getDrawable(R.drawable.video_icon));
                            childViewHolder.mRecordingImg.setPadding(5, 15, 23, 0);
                            if (childViewHolder.mNowPlayingText.getVisibility() == View.VISIBLE) {
                                childViewHolder.mRecordingImg.setVisibility(View.GONE);
                            }
                        } else if (childObject.type.equalsIgnoreCase("text")) {
                            // Text recordings get a text icon. Their duration is made INVISIBLE,
                            // not GONE, so the row keeps its layout spacing.
                            childViewHolder.mRecordingImg.setVisibility(View.VISIBLE);
                            childViewHolder.mRecordingImg.setImageDrawable(childViewHolder.mRecordingImg.getResources().getDrawable(R.drawable.icn_text));
                            childViewHolder.mRecordingImg.setPadding(-5, -10, 23, 0);
                            childViewHolder.parentID.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        //Kept items: no left swipe and no bell icon
                        if (childObject.keptAt != null) {
                            // A kept playback can only swipe right and shows no bell icon. A
                            // playback that is not kept can swipe both ways and shows a bell next
                            // to its expiry.
                            swipeLayout.setLeftSwipeEnabled(false);
                            swipeLayout.setRightSwipeEnabled(true);
                            expiryText.setCompoundDrawables(null, null, null, null);

                        } else {
                            swipeLayout.setLeftSwipeEnabled(true);
                            swipeLayout.setRightSwipeEnabled(true);
                            expiryText.setCompoundDrawablesWithIntrinsicBounds(expiryText.getContext().getResources()
                                    .getDrawable(R.drawable.icn_playback_bell), null, null, null);

                        }
                    }
                }

                // Row shading alternates by absolute list position, so parent rows count too. For
                // example, with a parent at 0, its children at 1 and 2 get the dark and then the
                // light colour.
                if ((position % 2) == 0) {
                    playbackItemContainer.setBackgroundColor(ContextCompat.getColor(playbackItemContainer.getContext(), R.color.light_table_cell_color));
                } else {
                    playbackItemContainer.setBackgroundColor(ContextCompat.getColor(playbackItemContainer.getContext(), R.color.dark_table_cell_color));

                }
            }
        } else {
            // Parent row: the expand icon follows isExpanded, and the title becomes "my
            // recordings" when the username matches the logged-in username. Otherwise the title is
            // first name, a space, and last name.
            UserItem mParentItem = (UserItem) general.get(position);
            ParentViewHolder parentViewHolder = (ParentViewHolder) holder;
            TextView idText = parentViewHolder.personNameID;
            ImageView expandIdText = parentViewHolder.mexpand;
            if (mParentItem.isExpanded()) {
                expandIdText.setImageResource(R.drawable.icn_maximise);
            } else {
                expandIdText.setImageResource(R.drawable.icn_minimise);
            }
            if (mParentItem.username != null) {
                // Binding a parent with a username starts its page counter at 1 if it has none.
                if (!pageList.containsKey(mParentItem.id)) {
                    // An existing counter is left alone, so re-binding after show-more requests
                    // does not reset the page number.
                    pageList.put(mParentItem.id, 1);
                }
                // A literal "null" username is treated as absent and falls through to the first
                // and last name.
                if (!mParentItem.username.equalsIgnoreCase("null")) {
                    String loginUser = PreferenceManager.getInstance(idText.getContext()).getUsernameLogin();
                    if (mParentItem.username.equalsIgnoreCase(loginUser)) {
                        idText.setText(R.string.my_recordings);
                    } else {
                        idText.setText(mParentItem.first_name + " " + mParentItem.last_name);
                    }
                } else {
                    idText.setText(mParentItem.first_name + " " + mParentItem.last_name);
                }
            } else {
                idText.setText(mParentItem.first_name + " " + mParentItem.last_name);
            }
        }
    }

    @Override
    public int getItemCount() {
        return general.size();
    }

    /**
     * Walks back from position to the nearest parent row. For example, in [P0, c1, c2, END3] a
     * search from 2 checks 2, 1, then 0 and returns P0. It returns null if no parent is found at
     * or before the position.
     */
    private UserItem findParentItem(int position) {
        for (int i = position; i >= 0; i--) {
            if (general.get(i).isParent()) {
                return (UserItem) general.get(i);
            }
        }
        return null;
    }

    /**
     * Gives the same title rule as parent binding. The result is sent with show-more requests so
     * the fragment receives the parent's displayed name.
     */
    private String getDisplayName(UserItem item, View view) {
        if (item.username != null && !item.username.equalsIgnoreCase("null")
                && item.username.equalsIgnoreCase(PreferenceManager.getInstance(view.getContext()).getUsernameLogin())) {
            return view.getContext().getString(R.string.my_recordings);
        }
        return item.first_name + " " + item.last_name;
    }


    /**
     * Holder for a parent row. Its container click expands or collapses that parent's children.
     */
    private class ParentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView personNameID;
        private RelativeLayout play_record_container;
        private ImageView mexpand;

        private ParentViewHolder(View itemView) {
            super(itemView);
            personNameID = itemView.findViewById(R.id.number_txt);
            play_record_container = itemView.findViewById(R.id.play_record_container);
            mexpand = itemView.findViewById(R.id.expand);
            // The click is attached to the whole container, and onClick expects that container's
            // first child to be the expand ImageView.
            play_record_container.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The layout position is stored in the shared id field, so a page that arrives later
            // is inserted under this parent.
            id = getLayoutPosition();
            UserItem expandableItem = (UserItem) general.get(id);
            RelativeLayout parentContainerLayout = (RelativeLayout) view;
            expand = (ImageView) parentContainerLayout.getChildAt(0);
            // Collapsing removes each row after the parent until the next parent or the end of the
            // list. Each pass removes at id + 1, so the next child moves up into that slot.
            if (expandableItem.isChildrenVisible()) {
                expandableItem.setExpandable(false);
                expand.setImageResource(R.drawable.icn_minimise);
                expandableItem.setChildrenVisible(false);
                int count = general.size();
                int i = id + 1;
                // The loop runs at most count - id - 1 times, the number of rows after the parent.
                // For example, with [P0, c1, c2] and id 0, passes 1 and 2 remove c1 and c2, then i
                // reaches 3 and the loop stops.
                while (i < count) {

                    if (general.get(id + 1).isParent()) {
                        break;
                    } else {
                        general.remove(id + 1);
                        recyclerAdapter.notifyDataSetChanged();
                    }
                    i++;
                }
            } else {
                // Expanding records the parent's position in PlayerManager, marks the item
                // expanded, and remembers its name and id.
                PlayerManager.getInstance().setExpandedPlayingItem(id);
                expandableItem.setExpandable(true);
                expand.setImageResource(R.drawable.icn_maximise);
                expandableItem.setChildrenVisible(true);
                personName = personNameID.getText().toString();
                personID = expandableItem.id;
                // Every expansion starts again at page 1 and sends no previous playback id. The
                // child rows are added later through notifylistWhenChildAdded.
                pageList.put(expandableItem.id, 1);
                mView.loadRecordingForUser(personNameID.getText().toString(), expandableItem.id,
                        String.valueOf(pageList.get(expandableItem.id)), null);
            }
        }
    }

    /**
     * Holder for every child-type row: playback items and the show-more and empty marker rows. One
     * click handler serves delete, kept indicator, show-more and the row body.
     */
    public class ChildViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView viewID, parentID, mTimeText;
        private RelativeLayout mPlayContainer;
        private View mShowMoreContainer;
        private TextView mShowMore, mExpiryText,mNowPlayingText;
        SwipeLayout mSwipeLayout;
        private View mStartHighlightSeparator, mEndHighlightSeparator, mKeptIndicator,mNowPlayingContainer;
        private TextView mToFromDetails;
        private View mNoRecordingContainer;
        private ImageView mRecordingImg;

        /**
         * Attaches the click listener to the row body, show-more button, delete button and kept
         * indicator; other views are only looked up.
         */
        public ChildViewHolder(View itemView) {
            super(itemView);
            viewID = (TextView) itemView.findViewById(R.id.number_txt);
            parentID = (TextView) itemView.findViewById(R.id.duration);
            mTimeText = (TextView) itemView.findViewById(R.id.time_txt);
            mPlayContainer = itemView.findViewById(R.id.play_record_container);
            mPlayContainer.setOnClickListener(this);
            mShowMoreContainer = itemView.findViewById(R.id.showMore_button_container);
            mShowMore = (TextView) itemView.findViewById(R.id.show_more_text);
            mSwipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe_container);
            mShowMoreContainer.setOnClickListener(this);
            mExpiryText = (TextView) itemView.findViewById(R.id.expiry_txt);
            mStartHighlightSeparator = itemView.findViewById(R.id.highlight_start_separator);
            mEndHighlightSeparator = itemView.findViewById(R.id.highlight_end_separator);
            View deleteBtn = itemView.findViewById(R.id.delete_btn);
            deleteBtn.setOnClickListener(this);
            mKeptIndicator = itemView.findViewById(R.id.kept_indicator);
            mKeptIndicator.setOnClickListener(this);
            mNowPlayingContainer =itemView.findViewById(R.id.play_loading_container);
            mNowPlayingText = itemView.findViewById(R.id.play_state_text);
            mToFromDetails = itemView.findViewById(R.id.toFromDetails_txt);
            mNoRecordingContainer = itemView.findViewById(R.id.no_recordings_container);
            mRecordingImg = itemView.findViewById(R.id.recording_image);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Delete first stores the item's held flag in PlayerManager, then passes the
                // current adapter position and item to the listener.
                case R.id.delete_btn:
                    PlaybackItem callInfo = (PlaybackItem) general.get(getAdapterPosition());
                    PlayerManager.getInstance().setRecordingHeldStatus(callInfo.held);
                    mClickListener.onDeleteClick(getAdapterPosition(), callInfo);
                    break;
                case R.id.kept_indicator:
                    callInfo = (PlaybackItem) general.get(getAdapterPosition());
                    // Confirm is offered only for items whose selfUrl contains "playbacks". A null
                    // selfUrl ends the check before any use.
                    if (callInfo.selfUrl != null) {
                        if(callInfo != null) {
                            if (callInfo.selfUrl.contains("playbacks")) {
                                mClickListener.onConfirmClick(getAdapterPosition(), callInfo);
                            }
                        }
                    }
                    break;
                case R.id.showMore_button_container:
                    // The show-more row sits directly after the last loaded child, so id becomes
                    // that child's position. notifylistWhenChildAdded uses it to replace this
                    // show-more row.
                    id = getLayoutPosition() - 1;
                    PlaybackItem parentItem = (PlaybackItem) general.get(id);
                    // The owning parent is found by walking back from the last child. Its page
                    // counter reads 0 if none was stored.
                    UserItem userItem = findParentItem(id);
                    int pageNo = 0;
                    if (pageList.containsKey(userItem.id)) {
                        pageNo = (int) pageList.get(userItem.id);
                    }
                    // Asks for the next page, using the last loaded item's playbackId as the
                    // starting point. For example, after an expansion that stored 1, this requests
                    // page "2" and then stores 2.
                    mView.loadRecordingForUser(getDisplayName(userItem, view), userItem.id, String.valueOf(pageNo + 1), parentItem.playbackId);
                    pageList.put(userItem.id, pageNo + 1);
                    break;
                default:
                    // A tap on the row body plays kept items and recordings directly. Any other
                    // item opens its left swipe actions instead. This needs a non-null selfUrl
                    // when keptAt is empty.
                    callInfo = (PlaybackItem) general.get(getAdapterPosition());
                    if (callInfo != null) {
                        //Kept items and recordings are played directly, others reveal the swipe options
                        if (!TextUtils.isEmpty(callInfo.keptAt) || callInfo.selfUrl.contains("recordings")) {
                            mClickListener.onPlaybackClick(getAdapterPosition(), callInfo);
                        } else {
                            mSwipeLayout.open(SwipeLayout.DragEdge.Left);
                        }
                    }
            }
        }
    }
}
