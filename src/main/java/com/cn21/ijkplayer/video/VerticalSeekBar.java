/*
 * A SeekBar laid out and drawn sideways so it runs bottom to top. Measurement and size callbacks
 * swap width and height, and onDraw rotates the canvas. Touches are mapped from the y coordinate
 * to progress, with onSizeChanged called afterwards to move the thumb.
 */
package com.cn21.ijkplayer.video;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 继承自最基本的seekbar
 */
public class VerticalSeekBar extends SeekBar {

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring with the specs swapped and then swapping the result makes the stock horizontal
        // layout fit a tall view.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    // 宽高对调
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected void onDraw(Canvas c) {
        c.rotate(-90);
        // Rotating by -90 degrees moves the content above the origin; shifting by -height brings
        // it back, with progress growing upward.
        c.translate(-getHeight(), 0);
        Log.i("--getHeight()",""+getHeight());
        super.onDraw(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                // y at the top maps to max and at the bottom to 0; e.g. max 100, height 200 and y
                // 50 give 75. setProgress clamps values outside the range.
                setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                Log.i("--Progress",""+getProgress());
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                Log.i("--getWidth()",""+getWidth());
                Log.i("--getHeight()",""+getHeight());
                break;
        }

        return true;
    }

    /**
     * 设置进度并刷新滑块位置
     * @param i 进度
     */
    public synchronized void setProgressAndThumb(int i) {
        setProgress(getMax() - (getMax() - i));
        onSizeChanged(getWidth() , getHeight() , 0 , 0);
    }
}
