/*
 * Stand-in for the com.daimajia.swipe library (AndroidSwipeLayout), which no registry serves:
 * written from how this app calls it.
 */
package com.daimajia.swipe;

/**
 * A SwipeListener that does nothing, for listeners that only want some of the calls.
 */
public class SimpleSwipeListener implements SwipeLayout.SwipeListener {

    @Override
    public void onStartOpen(SwipeLayout layout) {
    }

    @Override
    public void onOpen(SwipeLayout layout) {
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
}
