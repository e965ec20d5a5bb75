/*
 * Stand-in for the com.daimajia.swipe library (AndroidSwipeLayout), which no registry serves:
 * written from how this app calls SwipeLayout, with the members the app uses.
 */
package com.daimajia.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row that slides aside to show actions under it. The last child is the surface; the
 * children before it are bottom views, each tied to the edge its layout_gravity names (left or
 * start: Left, right or end: Right, top: Top, bottom: Bottom; no horizontal or vertical gravity:
 * Left). Opening an edge shows that edge's bottom view and moves the surface aside by the bottom
 * view's size; closing moves the surface back and hides the bottom views. A horizontal drag or
 * fling on the row opens or closes it (dragging right opens Left, dragging left opens Right).
 * Every change is reported to the SwipeListeners.
 */
public class SwipeLayout extends FrameLayout {

    private static final long ANIMATION_DURATION = 200;
    private static final int STATUS_CLOSE = 0;
    private static final int STATUS_MIDDLE = 1;
    private static final int STATUS_OPEN = 2;

    /** The edge whose bottom view an opening shows. */
    public enum DragEdge {
        Left,
        Top,
        Right,
        Bottom
    }

    /** Told about every opening, closing and drag of a SwipeLayout. */
    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> mSwipeListeners = new ArrayList<>();
    private final int mTouchSlop;
    private final int mMinFlingVelocity;

    private boolean mSwipeEnabled = true;
    private boolean mLeftSwipeEnabled = true;
    private boolean mRightSwipeEnabled = true;

    /** Edge of the current or last opening. */
    private DragEdge mCurrentEdge;
    private int mStatus = STATUS_CLOSE;

    private float mDownX;
    private float mDownY;
    private float mStartOffset;
    private boolean mDragging;
    private VelocityTracker mVelocityTracker;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
    }

    public void addSwipeListener(SwipeListener listener) {
        mSwipeListeners.add(listener);
    }

    /** Turns dragging on or off; open and close calls still work. */
    public void setSwipeEnabled(boolean enabled) {
        mSwipeEnabled = enabled;
    }

    /** Turns dragging towards the Left edge's bottom view on or off. */
    public void setLeftSwipeEnabled(boolean enabled) {
        mLeftSwipeEnabled = enabled;
    }

    /** Turns dragging towards the Right edge's bottom view on or off. */
    public void setRightSwipeEnabled(boolean enabled) {
        mRightSwipeEnabled = enabled;
    }

    /** Opens the given edge, animated. Does nothing when the row has no bottom view there. */
    public void open(DragEdge edge) {
        openEdge(edge, true);
    }

    /**
     * Opens the edge of the last opening (the first bottom view's edge when the row was never
     * opened), animated when smooth is true.
     */
    public void open(boolean smooth) {
        DragEdge edge = mCurrentEdge;
        if (edge == null) {
            View first = getBottomView(null);
            if (first == null) {
                return;
            }
            edge = edgeOf(first);
        }
        openEdge(edge, smooth);
    }

    /**
     * Closes the row, animated when smooth is true; the listeners hear of it only when notify is
     * true.
     */
    public void close(boolean smooth, boolean notify) {
        View surface = getSurfaceView();
        if (surface == null || (mStatus == STATUS_CLOSE && surface.getTranslationX() == 0
                && surface.getTranslationY() == 0)) {
            return;
        }
        if (notify && mStatus == STATUS_OPEN) {
            for (SwipeListener listener : new ArrayList<>(mSwipeListeners)) {
                listener.onStartClose(this);
            }
        }
        mStatus = STATUS_MIDDLE;
        moveSurface(0, 0, smooth, () -> {
            mStatus = STATUS_CLOSE;
            hideBottomViews();
            if (notify) {
                for (SwipeListener listener : new ArrayList<>(mSwipeListeners)) {
                    listener.onClose(this);
                }
            }
        });
    }

    private void openEdge(DragEdge edge, boolean smooth) {
        View surface = getSurfaceView();
        View bottom = getBottomView(edge);
        if (surface == null || bottom == null) {
            return;
        }
        float[] target = openOffset(edge, bottom);
        if (mStatus == STATUS_OPEN && edge == mCurrentEdge
                && surface.getTranslationX() == target[0] && surface.getTranslationY() == target[1]) {
            return;
        }
        if (mStatus == STATUS_CLOSE) {
            for (SwipeListener listener : new ArrayList<>(mSwipeListeners)) {
                listener.onStartOpen(this);
            }
        }
        mCurrentEdge = edge;
        showBottomView(bottom);
        mStatus = STATUS_MIDDLE;
        moveSurface(target[0], target[1], smooth, () -> {
            mStatus = STATUS_OPEN;
            for (SwipeListener listener : new ArrayList<>(mSwipeListeners)) {
                listener.onOpen(this);
            }
        });
    }

    private void moveSurface(float x, float y, boolean smooth, Runnable end) {
        View surface = getSurfaceView();
        surface.animate().cancel();
        if (!smooth) {
            surface.setTranslationX(x);
            surface.setTranslationY(y);
            notifyUpdate(surface);
            end.run();
            return;
        }
        surface.animate()
                .translationX(x)
                .translationY(y)
                .setDuration(ANIMATION_DURATION)
                .setUpdateListener(animation -> notifyUpdate(surface))
                .setListener(new AnimatorListenerAdapter() {
                    private boolean mCancelled;

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        mCancelled = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        surface.animate().setListener(null).setUpdateListener(null);
                        if (!mCancelled) {
                            end.run();
                        }
                    }
                })
                .start();
    }

    private void notifyUpdate(View surface) {
        int left = surface.getLeft() + Math.round(surface.getTranslationX());
        int top = surface.getTop() + Math.round(surface.getTranslationY());
        for (SwipeListener listener : new ArrayList<>(mSwipeListeners)) {
            listener.onUpdate(this, left, top);
        }
    }

    private float[] openOffset(DragEdge edge, View bottom) {
        switch (edge) {
            case Left:
                return new float[]{bottom.getWidth(), 0};
            case Right:
                return new float[]{-bottom.getWidth(), 0};
            case Top:
                return new float[]{0, bottom.getHeight()};
            default:
                return new float[]{0, -bottom.getHeight()};
        }
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /** The first bottom view tied to the edge, or the first bottom view at all for null. */
    private View getBottomView(DragEdge edge) {
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            if (edge == null || edgeOf(child) == edge) {
                return child;
            }
        }
        return null;
    }

    private DragEdge edgeOf(View child) {
        int gravity = ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity;
        if (gravity == LayoutParams.UNSPECIFIED_GRAVITY) {
            return DragEdge.Left;
        }
        int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection())
                & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.RIGHT) {
            return DragEdge.Right;
        }
        if (horizontal == Gravity.LEFT) {
            return DragEdge.Left;
        }
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        if (vertical == Gravity.TOP) {
            return DragEdge.Top;
        }
        if (vertical == Gravity.BOTTOM) {
            return DragEdge.Bottom;
        }
        return DragEdge.Left;
    }

    private void showBottomView(View bottom) {
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            child.setVisibility(child == bottom ? VISIBLE : INVISIBLE);
        }
    }

    private void hideBottomViews() {
        for (int i = 0; i < getChildCount() - 1; i++) {
            getChildAt(i).setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (mStatus == STATUS_CLOSE) {
            hideBottomViews();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Bottom views may have changed size: an open row keeps its bottom view fully shown.
        View surface = getSurfaceView();
        if (mStatus == STATUS_OPEN && surface != null && mCurrentEdge != null) {
            View bottomView = getBottomView(mCurrentEdge);
            if (bottomView != null) {
                float[] target = openOffset(mCurrentEdge, bottomView);
                surface.setTranslationX(target[0]);
                surface.setTranslationY(target[1]);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mSwipeEnabled || getSurfaceView() == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(event);
                float dx = event.getX() - mDownX;
                float dy = event.getY() - mDownY;
                // Only a mostly horizontal move past the touch slop starts a drag in this stub, so
                // Top and Bottom bottom views open only through open calls; the library's
                // SwipeLayout can also be dragged open towards its Top and Bottom bottom views.
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    beginDrag(event);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopTracking();
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mSwipeEnabled || getSurfaceView() == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(event);
                super.onTouchEvent(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(event);
                if (!mDragging) {
                    float dx = event.getX() - mDownX;
                    float dy = event.getY() - mDownY;
                    if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        beginDrag(event);
                    } else {
                        return super.onTouchEvent(event);
                    }
                }
                dragTo(mStartOffset + event.getX() - mDownX);
                return true;
            case MotionEvent.ACTION_UP:
                trackVelocity(event);
                if (mDragging) {
                    release();
                    return true;
                }
                stopTracking();
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    release();
                    return true;
                }
                stopTracking();
                return super.onTouchEvent(event);
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startTracking(MotionEvent event) {
        mDownX = event.getX();
        mDownY = event.getY();
        mDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
        }
        mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(event);
    }

    private void trackVelocity(MotionEvent event) {
        if (mVelocityTracker != null) {
            mVelocityTracker.addMovement(event);
        }
    }

    private void stopTracking() {
        mDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void beginDrag(MotionEvent event) {
        mDragging = true;
        View surface = getSurfaceView();
        surface.animate().cancel();
        mStartOffset = surface.getTranslationX();
        // The drag starts where the finger is now, so the surface does not jump by the slop.
        mDownX = event.getX();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /** Moves the surface horizontally to offset, within the enabled bottom views' widths. */
    private void dragTo(float offset) {
        View surface = getSurfaceView();
        View left = mLeftSwipeEnabled ? getBottomView(DragEdge.Left) : null;
        View right = mRightSwipeEnabled ? getBottomView(DragEdge.Right) : null;
        float max = left == null ? 0 : left.getWidth();
        float min = right == null ? 0 : -right.getWidth();
        offset = Math.max(min, Math.min(max, offset));
        DragEdge edge = offset > 0 ? DragEdge.Left : offset < 0 ? DragEdge.Right : null;
        if (edge != null) {
            if (mStatus == STATUS_CLOSE) {
                for (SwipeListener listener : new ArrayList<>(mSwipeListeners)) {
                    listener.onStartOpen(this);
                }
            } else if (mStatus == STATUS_OPEN && Math.abs(offset) < Math.abs(surface.getTranslationX())) {
                for (SwipeListener listener : new ArrayList<>(mSwipeListeners)) {
                    listener.onStartClose(this);
                }
            }
            mStatus = STATUS_MIDDLE;
            mCurrentEdge = edge;
            showBottomView(edge == DragEdge.Left ? left : right);
        }
        surface.setTranslationX(offset);
        notifyUpdate(surface);
    }

    /** Ends a drag: opens when dragged past half the bottom view or flung outwards, else closes. */
    private void release() {
        View surface = getSurfaceView();
        float xvel = 0;
        float yvel = 0;
        if (mVelocityTracker != null) {
            mVelocityTracker.computeCurrentVelocity(1000);
            xvel = mVelocityTracker.getXVelocity();
            yvel = mVelocityTracker.getYVelocity();
        }
        stopTracking();
        for (SwipeListener listener : new ArrayList<>(mSwipeListeners)) {
            listener.onHandRelease(this, xvel, yvel);
        }
        float offset = surface.getTranslationX();
        if (offset == 0) {
            if (mStatus != STATUS_CLOSE) {
                close(false, true);
            }
            return;
        }
        DragEdge edge = offset > 0 ? DragEdge.Left : DragEdge.Right;
        View bottom = getBottomView(edge);
        float outwards = edge == DragEdge.Left ? xvel : -xvel;
        boolean open;
        if (Math.abs(xvel) >= mMinFlingVelocity) {
            open = outwards > 0;
        } else {
            open = bottom != null && Math.abs(offset) >= bottom.getWidth() / 2f;
        }
        if (open) {
            mStatus = STATUS_MIDDLE;
            showBottomView(bottom);
            mCurrentEdge = edge;
            moveSurface(edge == DragEdge.Left ? bottom.getWidth() : -bottom.getWidth(), 0, true, () -> {
                mStatus = STATUS_OPEN;
                for (SwipeListener listener : new ArrayList<>(mSwipeListeners)) {
                    listener.onOpen(this);
                }
            });
        } else {
            mStatus = STATUS_MIDDLE;
            moveSurface(0, 0, true, () -> {
                mStatus = STATUS_CLOSE;
                hideBottomViews();
                for (SwipeListener listener : new ArrayList<>(mSwipeListeners)) {
                    listener.onClose(this);
                }
            });
        }
    }
}
