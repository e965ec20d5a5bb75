package net.pritator.playbacks.common.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.List;

/**
 * Base of the app's list adapters: holds the list of items the rows show, so subclasses only
 * create and bind their own holders. Rows a subclass does not create itself get an empty plain
 * row from {@link #onCreateViewHolder(ViewGroup, int)}. Extends the swipe adapter so that rows
 * may contain a SwipeLayout.
 *
 * @param <T> type of the list items
 */
public abstract class RecyclerViewAdapter<T> extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {

    private final List<T> mItems;

    /**
     * The list is kept, not copied: changes the caller makes to it show after a notify call.
     */
    public RecyclerViewAdapter(List<T> items) {
        mItems = items;
    }

    /**
     * Releases the listeners the adapter holds; called when the hosting fragment is destroyed.
     */
    public abstract void onDestroy();

    /**
     * Returns the item at the position, or null when the position is outside the list (for
     * example -1, the position of a holder that is no longer in the adapter).
     */
    public T getItemAtPosition(int position) {
        if (position < 0 || position >= mItems.size()) {
            return null;
        }
        return mItems.get(position);
    }

    public List<T> getItems() {
        return mItems;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Plain row for view types a subclass does not handle: an empty view that takes no space.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = new View(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerViewHolder(view);
    }

    /**
     * Plain rows show nothing, so there is nothing to bind here; subclasses bind their own rows.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    /**
     * Called when a comment of the list has been edited. The base adapter keeps no edit state.
     */
    public void setEditCommentStatus() {
    }

    /**
     * Base of the app's row holders. Holders pass themselves as click listener to the views of
     * their row; subclasses handle the click and call this first or last.
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RecyclerViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * A plain row does nothing on a click.
         */
        @Override
        public void onClick(View v) {
        }
    }
}
