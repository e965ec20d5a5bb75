/*
 * Flow layout. onMeasure and onLayout walk the visible children in the same order with the same
 * row-breaking rule, so the rows that are measured are the rows that are placed. A child joins the
 * current row unless the row already holds a child and the gap plus the child would pass the
 * content width. In that case a new row starts one vertical gap lower. GONE children take no
 * space. Each child's margins count as part of its slot, and the LayoutParams overrides make sure
 * every child carries MarginLayoutParams.
 */
package net.pritator.playbacks.player.tags.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right in rows, starting a new row when the next child does not
 * fit in the width left, like tag chips. Children are spaced by a small gap; their margins are
 * added to it.
 */
public class RootLayout extends ViewGroup {

    /**
     * Gaps of 8dp and 6dp converted with the display density; at a density of 2.0 they are 16 and
     * 12 pixels.
     */
    private final int mHorizontalSpacing;
    private final int mVerticalSpacing;

    public RootLayout(Context context) {
        this(context, null);
    }

    public RootLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RootLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mHorizontalSpacing = Math.round(8 * density);
        mVerticalSpacing = Math.round(6 * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width nothing ever passes maxWidth, so all children end up on one
        // row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

        int rowWidth = 0;
        int rowHeight = 0;
        int widest = 0;
        int height = 0;
        boolean rowEmpty = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against the full parent width less padding and its own
            // margins (used width 0), not against the width left on the current row.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            int childHeight = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
            // Example: a row 100px wide, a 50px child and a 16px gap need 166px. With maxWidth 150
            // the child starts a new row instead.
            int needed = rowEmpty ? childWidth : rowWidth + mHorizontalSpacing + childWidth;
            // The first child of a row always stays there, even when wider than maxWidth, so an
            // oversized child gets its own row and no empty row comes before it.
            if (!rowEmpty && needed > maxWidth) {
                widest = Math.max(widest, rowWidth);
                // The vertical gap is added only between rows; the last row is added after the
                // loop without a gap.
                height += rowHeight + mVerticalSpacing;
                rowWidth = childWidth;
                rowHeight = childHeight;
            } else {
                rowWidth = needed;
                rowHeight = Math.max(rowHeight, childHeight);
            }
            rowEmpty = false;
        }
        if (!rowEmpty) {
            widest = Math.max(widest, rowWidth);
            height += rowHeight;
        }
        int width = widest + getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        // resolveSize clamps the wanted size to an EXACTLY or AT_MOST spec from the parent.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right content edge in this view's own coordinates, so it lines up with x starting at the
        // left padding.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        boolean rowEmpty = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            int childHeight = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
            int start = rowEmpty ? x : x + mHorizontalSpacing;
            // This must stay equivalent to the test in onMeasure, or children would be placed on
            // other rows than the height was measured for.
            if (!rowEmpty && start + childWidth > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + mVerticalSpacing;
                rowHeight = 0;
                start = x;
            }
            // The margins lie inside the child's slot: the view is drawn at its measured size,
            // shifted by its left and top margins.
            int left = start + params.leftMargin;
            int top = y + params.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            // The next slot starts right after this one's right margin; the gap is added when the
            // next child is placed.
            x = start + childWidth;
            rowHeight = Math.max(rowHeight, childHeight);
            rowEmpty = false;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Returning false for other params makes ViewGroup convert them through
        // generateLayoutParams, so the casts in onMeasure and onLayout hold.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        // Plain LayoutParams keep their width and height and get zero margins.
        return new MarginLayoutParams(p);
    }
}
