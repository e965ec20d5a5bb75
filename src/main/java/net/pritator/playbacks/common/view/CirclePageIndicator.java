/*
 * Draws a horizontally centred row of circles, one per page of the attached pager's adapter, and
 * fills the dot at mCurrentPage. The page-selection listener and setViewPager keep mCurrentPage up
 * to date. onMeasure and onDraw both read the live adapter count, so until a pager with an adapter
 * is attached the view is only its padding.
 */
package net.pritator.playbacks.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import net.pritator.playbacks.R;

/**
 * Row of dots under a ViewPager, one per page, with the current page's dot filled. Follows the
 * current page of the pager given to {@link #setViewPager(ViewPager)}, whose adapter gives the
 * number of pages.
 */
public class CirclePageIndicator extends View {

    private final Paint mCurrentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mGap;
    private ViewPager mViewPager;
    private int mCurrentPage;

    /**
     * Fires only when a page becomes selected, not while the user is dragging, so the filled dot
     * moves in one step.
     */
    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            mCurrentPage = position;
            invalidate();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // Radius 4 dp and gap 8 dp in pixels; at density 2 that is 8 px and 16 px.
        mRadius = 4 * density;
        mGap = 8 * density;
        mCurrentPaint.setStyle(Paint.Style.FILL);
        mCurrentPaint.setColor(ContextCompat.getColor(context, R.color.color_azure));
        mPagePaint.setStyle(Paint.Style.FILL);
        mPagePaint.setColor(0xFFC8C8C8);
    }

    /** Shows the pages of the pager and follows its current page from now on. */
    public void setViewPager(ViewPager viewPager) {
        // Detaching from the previous pager stops it from moving this view's dots.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        mCurrentPage = viewPager.getCurrentItem();
        // The page count may differ from the previous pager's, which changes the measured width.
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        return mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Three pages at density 2 give 3 × 16 + 2 × 16 = 80 px plus padding. Math.max keeps the
        // gap term at zero when there are no pages.
        int width = Math.round(count * 2 * mRadius + Math.max(0, count - 1) * mGap)
                + getPaddingLeft() + getPaddingRight();
        int height = Math.round(2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float total = count * 2 * mRadius + (count - 1) * mGap;
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Starts at the first dot's centre, half the spare content width in from the left padding.
        float x = getPaddingLeft() + (contentWidth - total) / 2 + mRadius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // If mCurrentPage is not between 0 and count - 1, no dot is filled.
            canvas.drawCircle(x, y, mRadius, i == mCurrentPage ? mCurrentPaint : mPagePaint);
            x += 2 * mRadius + mGap;
        }
    }
}
