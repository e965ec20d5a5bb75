/*
 * Stand-in for the com.daimajia.swipe library (AndroidSwipeLayout), which no registry serves:
 * written from how this app calls it. The package name keeps the library's spelling.
 */
package com.daimajia.swipe.implments;

import android.view.View;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps track of which rows of a RecyclerSwipeAdapter are open. A bound row's SwipeLayout is
 * opened or closed to match its position's state, so recycled rows do not show another row's
 * open state, and all rows or all but one can be closed at once.
 */
public class SwipeItemRecyclerMangerImpl {

    private final RecyclerSwipeAdapter<?> mAdapter;
    private final Set<Integer> mOpenPositions = new HashSet<>();
    /** Bound SwipeLayouts and the position each one shows now. */
    private final WeakHashMap<SwipeLayout, PositionTracker> mLayouts = new WeakHashMap<>();

    public SwipeItemRecyclerMangerImpl(RecyclerSwipeAdapter<?> adapter) {
        mAdapter = adapter;
    }

    /**
     * Registers the SwipeLayout of the row view bound to the position (found by the adapter's
     * getSwipeLayoutResourceId) and sets it open or closed as that position was left.
     */
    public void bindView(View target, int position) {
        View found = target.findViewById(mAdapter.getSwipeLayoutResourceId(position));
        if (!(found instanceof SwipeLayout)) {
            return;
        }
        SwipeLayout swipeLayout = (SwipeLayout) found;
        PositionTracker tracker = mLayouts.get(swipeLayout);
        if (tracker == null) {
            tracker = new PositionTracker();
            swipeLayout.addSwipeListener(tracker);
            mLayouts.put(swipeLayout, tracker);
        }
        tracker.mPosition = position;
        if (mOpenPositions.contains(position)) {
            swipeLayout.open(false);
        } else {
            swipeLayout.close(false, false);
            tracker.mOpen = false;
        }
    }

    /** Closes every open row except the given one. */
    public void closeAllExcept(SwipeLayout layout) {
        for (SwipeLayout swipeLayout : new HashSet<>(mLayouts.keySet())) {
            if (swipeLayout != layout) {
                swipeLayout.close(true, true);
            }
        }
        mOpenPositions.clear();
        PositionTracker tracker = layout == null ? null : mLayouts.get(layout);
        if (tracker != null && tracker.mOpen) {
            mOpenPositions.add(tracker.mPosition);
        }
    }

    /** Closes every row. */
    public void closeAllItems() {
        mOpenPositions.clear();
        for (SwipeLayout swipeLayout : new HashSet<>(mLayouts.keySet())) {
            swipeLayout.close(true, true);
        }
    }

    /** Follows one SwipeLayout and records its position as open or closed. */
    private class PositionTracker extends SimpleSwipeListener {
        int mPosition;
        boolean mOpen;

        @Override
        public void onOpen(SwipeLayout layout) {
            mOpen = true;
            mOpenPositions.add(mPosition);
        }

        @Override
        public void onClose(SwipeLayout layout) {
            mOpen = false;
            mOpenPositions.remove(mPosition);
        }
    }
}
