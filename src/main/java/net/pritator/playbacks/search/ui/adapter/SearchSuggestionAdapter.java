/*
 * RecyclerView adapter for search results that mixes three row kinds (playback item rows,
 * suggested query rows and a single "view all results" row), picked per item from its own
 * viewType. Item rows show a contact label, a duration, an optional icon and per-item swipe
 * permissions. A swipe listener keeps at most one row flagged open through mOpenedPosition and
 * each item's mIsOpened. The fragment passed to the constructor receives every click, both as the
 * options listener and as the search listener. setQuery supplies the text that the view-all row
 * shows and sends.
 */
package net.pritator.playbacks.search.ui.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;

import java.util.List;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.manager.PlayerManager;
import net.pritator.playbacks.common.ui.adapter.RecyclerViewAdapter;
import net.pritator.playbacks.common.util.ContactUtil;
import net.pritator.playbacks.common.util.TimeUtil;
import net.pritator.playbacks.common.view.ViewType;
import net.pritator.playbacks.player.dto.PlaybackItem;
import net.pritator.playbacks.player.ui.adapter.PlaybackListAdapter;
import net.pritator.playbacks.search.ui.SearchFragment;

public class SearchSuggestionAdapter extends RecyclerViewAdapter<PlaybackItem> {

    /**
     * Receives delete, keep and playback requests from item rows; onDestroy sets it to null.
     */
    private PlaybackListAdapter.OnItemOptionsClickListener mClickListener;
    /**
     * Type string from the constructor; when it equals "kept" (ignoring case), each item row
     * starts its bind with left swipe disabled.
     */
    private String mFilterValue;
    private OnSearchClickListener mSearchClickListener;
    /**
     * Query shown by the view-all row and passed on when that row is clicked; null until setQuery
     * is called.
     */
    private String mQuery;
    /**
     * Adapter position of the row last opened by a swipe, or -1 when no row has been opened yet.
     */
    private int mOpenedPosition = -1;

    /**
     * The same fragment object is stored in both listener fields, so it must implement both
     * listener interfaces.
     */
    public SearchSuggestionAdapter(List<PlaybackItem> items, SearchFragment clickListener, String type) {
        super(items);
        mClickListener = clickListener;
        mSearchClickListener = clickListener;
        mFilterValue = type;
    }

    @Override
    public void onDestroy() {
        mClickListener = null;
    }

    public void setQuery(String query) {
        mQuery = query;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Turns the int from getItemViewType back into the enum; any kind not handled here is
        // built by the base adapter.
        switch (ViewType.valueOf(viewType)) {
            case ITEM:
                return new SuggestionViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_suggestion_item, parent, false));
            case QUERY:
                return new QueryViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_query_item, parent, false));
            case VIEW_ALL:
                return new AllItemsHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_all_view, parent, false));
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        PlaybackItem item = getItemAtPosition(position);


        switch (ViewType.valueOf(getItemViewType(position))) {
            case ITEM:
                SuggestionViewHolder suggestionViewHolder = (SuggestionViewHolder) holder;
                // A recycled holder may still be swiped open from another row, so it is closed
                // without smooth animation unless this item is flagged open.
                if (!item.mIsOpened) {
                    suggestionViewHolder.mSwipeLayout.close(false, true);
                }

                // Meeting rows show the contact name for meetingLabel with no prefix, inbound rows
                // put the "from" string before the caller's name, and any other callType, null
                // included, puts the "to" string before the name for item.to.
                if ("meeting".equalsIgnoreCase(item.callType)){
                    String name = ContactUtil.getContactName(item.meetingLabel,suggestionViewHolder.mToValue.getContext());
                    suggestionViewHolder.mToValue.setText(name);
                }else if ("inbound".equalsIgnoreCase(item.callType)) {
                    String name = ContactUtil.getContactName(item.from,suggestionViewHolder.mToValue.getContext());
                    name = (suggestionViewHolder.mToValue.getContext().getString(R.string.from) + name);
                    suggestionViewHolder.mToValue.setText(name);
                }else{
                    String name = ContactUtil.getContactName(item.to,suggestionViewHolder.mToValue.getContext());
                    name = (suggestionViewHolder.mToValue.getContext().getString(R.string.to) + name);
                    suggestionViewHolder.mToValue.setText(name);
                }

                // Reset to visible on each bind because text items set it INVISIBLE on a holder
                // that may be reused.
                suggestionViewHolder.mTimeText.setVisibility(View.VISIBLE);
                // A zero duration skips TimeUtil and writes "0:00" followed by the minute_text
                // suffix.
                if (item.duration != 0) {

                    String value = TimeUtil.getMinutes(item.duration) + ":" + TimeUtil.getSeconds(item.duration) + suggestionViewHolder.mTimeText.getContext().getString(R.string.minute_text);
                    suggestionViewHolder.mTimeText.setText(value);
                }else{
                    String value = "0:00"+suggestionViewHolder.mTimeText.getContext().getString(R.string.minute_text);
                    suggestionViewHolder.mTimeText.setText(value);
                }

                // Applied before the selfUrl rules below, whose last branch turns left swipe back
                // on.
                if ("kept".equalsIgnoreCase(mFilterValue)) {
                    suggestionViewHolder.mSwipeLayout.setLeftSwipeEnabled(false);
                }

                // Holders are recycled, so the icon starts cleared. When selfUrl is null, the swipe
                // flags keep whatever an earlier bind set on this holder.
                suggestionViewHolder.mToValue.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                // A selfUrl containing "recordings" blocks swiping in both directions and picks an
                // icon by type; otherwise a non-null keptAt allows only right swipe; otherwise
                // both directions are allowed and the bell icon is shown.
                if (item.selfUrl!=null){
                    if (item.selfUrl.contains("recordings")) {
                        suggestionViewHolder.mSwipeLayout.setLeftSwipeEnabled(false);
                        suggestionViewHolder.mSwipeLayout.setRightSwipeEnabled(false);

                        if (item.type.equalsIgnoreCase("video")) {
                            Drawable drawable = suggestionViewHolder.mToValue.getContext().getResources().getDrawable(R.drawable.video_icon);
                            suggestionViewHolder.mToValue.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                            // setCompoundDrawablePadding takes pixels, so this gap is 5 px on any
                            // screen density.
                            suggestionViewHolder.mToValue.setCompoundDrawablePadding(5);

                        } else if (item.type.equalsIgnoreCase("text")) {
                            Drawable drawable = suggestionViewHolder.mToValue.getContext().getResources().getDrawable(R.drawable.icn_text);

                            suggestionViewHolder.mToValue.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                            suggestionViewHolder.mToValue.setCompoundDrawablePadding(5);
                            // INVISIBLE rather than GONE, so the duration keeps its space in the
                            // layout.
                            suggestionViewHolder.mTimeText.setVisibility(View.INVISIBLE);

                        }

                    }else if (item.keptAt != null) {
                        suggestionViewHolder.mSwipeLayout.setLeftSwipeEnabled(false);
                        suggestionViewHolder.mSwipeLayout.setRightSwipeEnabled(true);
                    }else{
                        suggestionViewHolder.mSwipeLayout.setLeftSwipeEnabled(true);
                        suggestionViewHolder.mSwipeLayout.setRightSwipeEnabled(true);
                        Drawable drawable = suggestionViewHolder.mToValue.getContext().getResources().getDrawable(R.drawable.icn_playback_bell);
                        suggestionViewHolder.mToValue.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    }
                }
                break;
            case QUERY:
                QueryViewHolder queryViewHolder = (QueryViewHolder) holder;
                queryViewHolder.mQueryText.setText(item.query);
                break;
            case VIEW_ALL:
                AllItemsHolder allItemsHolder = (AllItemsHolder) holder;
                // The string resource is used as a format pattern with mQuery as its argument.
                String value = allItemsHolder.mAllText.getContext().getString(R.string.all_search_results);
                value = String.format(value, mQuery);
                allItemsHolder.mAllText.setText(value);
                break;

        }

        // Runs after the row-specific binding for every view type.
        super.onBindViewHolder(holder, position);
    }

    /**
     * Builds the platform search icon tinted azure with a MULTIPLY filter; query and view-all
     * holders attach it once when they are created.
     */
    private Drawable getSearchButton(Context context) {
        Drawable searchBtn = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_search);
        searchBtn.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.color_azure), PorterDuff.Mode.MULTIPLY));
        return searchBtn;
    }

    @Override
    public int getItemViewType(int position) {
        // Each item carries its own viewType, which is how one list holds items, query rows and
        // the view-all row together.
        return getItemAtPosition(position).viewType.getValue();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Returns 0 for every position; item rows locate their SwipeLayout by the swipe_container
        // id instead.
        return 0;
    }

    /**
     * Called with query text from query rows and from the view-all row.
     */
    public interface OnSearchClickListener {
        void onSearchClick(String query);
    }

    private class QueryViewHolder extends RecyclerViewHolder {

        private TextView mQueryText;

        QueryViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            mQueryText = (TextView) view.findViewById(R.id.query_text);
            mQueryText.setCompoundDrawablesWithIntrinsicBounds(getSearchButton(mQueryText.getContext()), null, null, null);
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
            // Skips clicks that arrive while the holder is not bound to a position, such as during
            // a removal animation.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                mSearchClickListener.onSearchClick(getItemAtPosition(position).query);
            }
        }
    }

    private class AllItemsHolder extends RecyclerViewHolder {

        private TextView mAllText;

        AllItemsHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            mAllText = (TextView) view.findViewById(R.id.all_text);
            mAllText.setCompoundDrawablesWithIntrinsicBounds(getSearchButton(mAllText.getContext()), null, null, null);

        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
            // Sends the adapter's current query, not a query stored on an item.
            mSearchClickListener.onSearchClick(mQuery);
        }
    }

    private class SuggestionViewHolder extends RecyclerViewHolder {

        private TextView mToValue;
        private TextView mTimeText;
        private SwipeLayout mSwipeLayout;

        /**
         * The swipe listener is attached once per holder and reads getAdapterPosition when it
         * fires, so it follows whichever item the holder shows.
         */
        public SuggestionViewHolder(View view) {
            super(view);
            mToValue = (TextView) view.findViewById(R.id.to_text);
            mTimeText = (TextView) view.findViewById(R.id.total_duration);

            mSwipeLayout = (SwipeLayout) view.findViewById(R.id.swipe_container);

            mSwipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout layout) {

                }

                @Override
                public void onOpen(SwipeLayout layout) {
                    // When a different row opens, the previous item is flagged closed and rebound,
                    // and that bind closes its layout. For example, with row 2 open, opening row 5
                    // clears item 2, calls notifyItemChanged(2), then sets mOpenedPosition to 5
                    // and flags item 5. The size check skips an old index after the list shrinks,
                    // and a -1 position flags nothing.
                    if (mOpenedPosition != getAdapterPosition()) {
                        if (mOpenedPosition != -1 && getItems().size() > mOpenedPosition) {
                            getItemAtPosition(mOpenedPosition).mIsOpened = false;
                            notifyItemChanged(mOpenedPosition);
                        }

                        mOpenedPosition = getAdapterPosition();
                        if (mOpenedPosition >= 0) {
                            getItemAtPosition(mOpenedPosition).mIsOpened = true;
                        }
                    }
                }

                @Override
                public void onStartClose(SwipeLayout layout) {

                }

                @Override
                public void onClose(SwipeLayout layout) {
                }

                @Override
                public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                }

                @Override
                public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
                }
            });


            // Only these three children are routed to onClick; clicks on the row itself are not.
            view.findViewById(R.id.keep_btn).setOnClickListener(this);
            view.findViewById(R.id.delete_btn).setOnClickListener(this);
            view.findViewById(R.id.suggestion_details).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.delete_btn:
                    // Deleting only applies to items whose status is "active"; the item's held
                    // value is handed to PlayerManager before the listener is asked to delete.
                    if (getItemAtPosition(getAdapterPosition()) != null && "active".equalsIgnoreCase(getItemAtPosition(getAdapterPosition()).status)) {
                        PlaybackItem playbackItem = getItemAtPosition(getAdapterPosition());
                        PlayerManager.getInstance().setRecordingHeldStatus(playbackItem.held);
                        mClickListener.onDeleteClick(getAdapterPosition());
                    }
                    break;
                case R.id.keep_btn:
                    // Like delete, keeping is offered only for items with status "active".
                    if (getItemAtPosition(getAdapterPosition()) != null && "active".equalsIgnoreCase(getItemAtPosition(getAdapterPosition()).status)) {
                        mClickListener.onConfirmClick(getAdapterPosition());
                    }
                    break;
                case R.id.suggestion_details:
                    // Ignored for a null selfUrl or a text item. Kept items (non-empty keptAt) and
                    // recordings start playback, while any other item slides its swipe layout open
                    // from the left edge.
                    if (getItemAtPosition(getAdapterPosition()) != null  && getItemAtPosition(getAdapterPosition()).selfUrl != null && !getItemAtPosition(getAdapterPosition()).type.equalsIgnoreCase("text")) {

                        if (!TextUtils.isEmpty(getItemAtPosition(getAdapterPosition()).keptAt) || getItemAtPosition(getAdapterPosition()).selfUrl.contains("recordings"))
                        {
                            mClickListener.onPlaybackClick(getAdapterPosition());
                        } else {
                            mSwipeLayout.open(SwipeLayout.DragEdge.Left);
                        }
                    }
                    break;
            }

            // The base click handling runs after the routing above for each of the three views.
            super.onClick(view);
        }
    }

}
