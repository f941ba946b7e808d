/*
 * Draws a pie-style progress indicator: a full disc in the background color, with a filled sector
 * on top whose sweep is proportional to a percent value. Colors, percent and start angle come from
 * styled attributes and can be changed later through the setters, each of which redraws the view.
 * The drawing oval is the view bounds minus padding, recomputed on every size change.
 */
package com.cn21.ecloud.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cn21.ecloud.family.StyleableIds;

public class SectorProgressView extends View {
    private int mBackgroundColor;
    private int mFrontColor;
    private float mStartAngle;
    private float mPercent;
    private Paint mPaint;
    private Paint mBackgroundPaint;
    private RectF mRectF;

    public SectorProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, StyleableIds.WheelViewStyleable.SectorProgressView, 0, 0);
        try {
            // Attributes are read by position in the styleable array: 0 background, 1 front, 2
            // percent, 3 start angle; the color defaults are transparent and translucent black.
            mBackgroundColor = a.getColor(0, 0x00000000);
            mFrontColor = a.getColor(1, 0x99000000);
            mPercent = a.getFloat(2, 0.0f);
            // drawArc measures angles clockwise from 3 o'clock, so adding 270 makes an attribute
            // of 0 start at 12 o'clock.
            mStartAngle = a.getFloat(3, 0.0f) + 270;
        } finally {
            a.recycle();
        }

        mPaint = new Paint();
        mBackgroundPaint = new Paint();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float xPadding = (float) (getPaddingLeft() + getPaddingRight());
        float yPadding = (float) (getPaddingBottom() + getPaddingTop());

        float left = (float) (getPaddingLeft());
        float top = (float) (getPaddingTop());
        // This equals width minus right padding; e.g. width 100 with 10 px padding on each side
        // gives an oval from 10 to 90.
        float right = getPaddingLeft() + (w - xPadding);
        float bottom = getPaddingTop() + (h - yPadding);

        // mRectF stays null until the first size change, and onDraw depends on it.
        mRectF = new RectF(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mBackgroundPaint.setColor(mBackgroundColor);
        mBackgroundPaint.setAntiAlias(true);
        // The full 360-degree disc is drawn first so the sector covers part of it.
        canvas.drawArc(mRectF, 0, 360, true, mBackgroundPaint);

        mPaint.setColor(mFrontColor);
        mPaint.setAntiAlias(true);
        // Percent runs 0 to 100 and is turned into degrees by 3.6; e.g. 25 sweeps 90 degrees, and
        // values of 100 or more fill the whole disc.
        canvas.drawArc(mRectF, mStartAngle, mPercent * 3.6f, true, mPaint);
    }

    /**
     * Gets the background color attribute value.
     *
     * @return The background color attribute value.
     */
    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    /**
     * Sets the background color attribute value.
     *
     * @param color The background color attribute value to use.
     */
    @Override
    public void setBackgroundColor(int color) {
        // Overrides View's version without calling it, so only the disc color changes, not the
        // view's own background.
        mBackgroundColor = color;
        invalidateAndRequestLayout();
    }

    /**
     * Gets the front color attribute value.
     *
     * @return The front color attribute value.
     */
    public int getFrontColor() {
        return mFrontColor;
    }

    /**
     * Sets the front color attribute value.
     *
     * @param color The front color attribute value to use.
     */
    public void setFrontColor(int color) {
        mFrontColor = color;
        invalidateAndRequestLayout();
    }

    private void invalidateAndRequestLayout() {
        invalidate();
        requestLayout();
    }

    /**
     * Returns the stored value with its 270 offset; e.g. after setStartAngle(0) this reports 270.
     */
    public float getStartAngle() {
        return mStartAngle;
    }

    public void setStartAngle(float mStartAngle) {
        this.mStartAngle = mStartAngle + 270;
        invalidate();
        requestLayout();
    }

    public float getPercent() {
        return mPercent;
    }

    public void setPercent(float percent) {
        this.mPercent = percent;
        invalidate();
        requestLayout();
    }
}
