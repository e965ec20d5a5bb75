/*
 * Stand-in for the com.daimajia.swipe library (AndroidSwipeLayout), which no registry serves:
 * written from how this app calls it.
 */
package com.daimajia.swipe.adapters;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;

/**
 * RecyclerView adapter whose rows hold a SwipeLayout. Subclasses name the SwipeLayout's id per
 * position and register bound rows with {@link #mItemManger}, which keeps track of open rows.
 *
 * @param <VH> the holder type
 */
public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** Keeps the open rows of this adapter (the library's spelling). */
    public SwipeItemRecyclerMangerImpl mItemManger = new SwipeItemRecyclerMangerImpl(this);

    /** The id of the SwipeLayout inside the row at the position. */
    public abstract int getSwipeLayoutResourceId(int position);
}
