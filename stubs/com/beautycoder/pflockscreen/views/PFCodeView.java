/*
 * Stand-in for the PFLockScreen library (com.beautycoder.pflockscreen), which no registry
 * serves: written from how this app calls it.
 */
package com.beautycoder.pflockscreen.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Holds the digits entered on the PIN pad and shows one dot per digit of the code length,
 * filled for each digit entered. Tells its listener after every change whether the code is
 * complete.
 */
public class PFCodeView extends View {

    /** Told whether the code is complete after each digit. */
    public interface OnPFCodeListener {
        void onCodeCompleted(String code);

        void onCodeNotCompleted(String code);
    }

    private final StringBuilder mCode = new StringBuilder();
    private final Paint mFilledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEmptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mGap;
    private int mCodeLength = 4;
    private OnPFCodeListener mListener;

    public PFCodeView(Context context) {
        this(context, null);
    }

    public PFCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PFCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 7 * density;
        mGap = 16 * density;
        // Dots take the theme's primary text colour, like the pad's digits.
        TypedArray themeColors = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        int dotColor = themeColors.getColor(0, Color.DKGRAY);
        themeColors.recycle();
        mFilledPaint.setStyle(Paint.Style.FILL);
        mFilledPaint.setColor(dotColor);
        mEmptyPaint.setStyle(Paint.Style.STROKE);
        mEmptyPaint.setStrokeWidth(1.5f * density);
        mEmptyPaint.setColor(dotColor);
    }

    public void setListener(OnPFCodeListener listener) {
        mListener = listener;
    }

    /** Sets how many digits make a complete code; drops digits beyond it. */
    public void setCodeLength(int codeLength) {
        mCodeLength = codeLength;
        if (mCode.length() > codeLength) {
            mCode.setLength(codeLength);
        }
        requestLayout();
        invalidate();
    }

    /**
     * Adds a digit unless the code is already complete, tells the listener whether the code is
     * now complete, and returns the code's length after the listener ran (a listener that
     * clears the code makes this 0).
     */
    public int input(String digit) {
        if (mCode.length() >= mCodeLength) {
            return mCode.length();
        }
        mCode.append(digit);
        invalidate();
        notifyListener();
        return mCode.length();
    }

    /** Removes the last digit, tells the listener, and returns the new length. */
    public int delete() {
        if (mCode.length() == 0) {
            return 0;
        }
        mCode.deleteCharAt(mCode.length() - 1);
        invalidate();
        notifyListener();
        return mCode.length();
    }

    /** Removes all digits. */
    public void clearCode() {
        mCode.setLength(0);
        invalidate();
    }

    /** The digits entered so far. */
    public String getCode() {
        return mCode.toString();
    }

    private void notifyListener() {
        if (mListener == null) {
            return;
        }
        String code = mCode.toString();
        if (code.length() == mCodeLength) {
            mListener.onCodeCompleted(code);
        } else {
            mListener.onCodeNotCompleted(code);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = Math.round(mCodeLength * 2 * mRadius + Math.max(0, mCodeLength - 1) * mGap
                + mEmptyPaint.getStrokeWidth()) + getPaddingLeft() + getPaddingRight();
        int height = Math.round(2 * mRadius + mEmptyPaint.getStrokeWidth())
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = mCodeLength * 2 * mRadius + Math.max(0, mCodeLength - 1) * mGap;
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float x = getPaddingLeft() + (contentWidth - total) / 2 + mRadius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < mCodeLength; i++) {
            canvas.drawCircle(x, y, mRadius, i < mCode.length() ? mFilledPaint : mEmptyPaint);
            x += 2 * mRadius + mGap;
        }
    }
}
