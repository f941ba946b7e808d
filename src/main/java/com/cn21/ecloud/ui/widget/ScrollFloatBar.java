/*
 * A draggable bar floats on the right edge of an activity's window, with its top held between minY
 * and maxY. show adds it to the decor view and, once it is laid out, lowers maxY by the bar's own
 * height. After that, both drags and scrollToPosition pass through setPositionY, which clamps the
 * value and stores it in currentY. Drags report the offset py = currentY - minY to a
 * ScrollListener, and setDate fills the year, month and day labels in the inflated content.
 */
package com.cn21.ecloud.ui.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.family.R;

/**
 * 自定义悬浮滚动条
 * 可以随意拖动
 */
public class ScrollFloatBar extends FrameLayout {

    private Activity activity;

    /**
     * Lowest allowed top of the bar. After show it is reduced by the measured height, so the bar's
     * bottom stays at the value given to the constructor.
     */
    private int maxY;

    private ScrollListener scrollBarClickListener;

    /**
     * Last clamped top position, shared by setPositionY, the touch handling and getFloatViewY.
     */
    private int currentY;

    private int minY;

    private View mContentView;

    /**
     * When true, onInterceptTouchEvent takes every touch away from the child views.
     */
    private boolean allowTouch = true;

    public ScrollFloatBar(Activity context, int minY, int maxY, int layout) {
        super(context);
        this.activity = context;
        mContentView = LayoutInflater.from(getContext()).inflate(layout, null);
        this.minY = minY;
        this.maxY = maxY;
        if (mContentView != null) {
            addView(mContentView);
        }
        Logger2.debug("ScrollFloatBar", "最低高度minY--------------------------》" + this.minY);
        Logger2.debug("ScrollFloatBar", "最大高度maxY-----------------------------》" + this.maxY);

    }

    public int getMinY() {
        return minY;
    }

    /**
     * Clamps to [minY, maxY] before moving. With minY 100 and maxY 900, 950 becomes 900 and 50
     * becomes 100.
     */
    public void setPositionY(int py) {
        currentY = py;

        if (currentY >= maxY) {
            currentY = maxY;
        } else if (currentY <= minY) {
            currentY = minY;
        }
        setY(currentY);
    }

    /**
     * py is an offset from minY, the same measure the listener receives, so with minY 100 a py of
     * 300 moves the top to 400. isBottom ignores py and goes to maxY.
     */
    public void scrollToPosition(int py, boolean isBottom) {
        if (isBottom) {
            currentY = maxY;
            Logger2.debug("ScrollFloatBar", "拉到底了----------------------------》" + currentY);
        } else {
            currentY = minY + py;
        }
        setPositionY(currentY);
    }

    public void setScrollBarClickListener(ScrollListener l) {
        scrollBarClickListener = l;
    }

    public boolean show() {
        Window window = activity.getWindow();
        ViewGroup root_View = (ViewGroup) window.getDecorView();

        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.RIGHT;
        root_View.addView(this, param);
        updateMaxY();
        return true;
    }

    private void updateMaxY() {
        // Posted so the measured height is read after the layout pass that follows the addView in
        // show.
        this.post(new Runnable() {
            @Override
            public void run() {
                Logger2.debug("ScrollFloatBar", "getMeasuredHeight:" + getMeasuredHeight() + " getMeasuredWidth:" + getMeasuredWidth());
                maxY = maxY - ScrollFloatBar.this.getMeasuredHeight();
            }
        });
    }

    public void setIsAllowTouch(boolean value) {
        allowTouch = value;
    }

    /**
     * Splits on '-' and appends 年, 月 and 日 to the first three parts, so "a-b-c" sets all three
     * labels. Fewer parts leave the missing labels unchanged, and an empty or null string changes
     * nothing.
     */
    public void setDate(String mDate) {
        if (TextUtils.isEmpty(mDate)) {
            return;
        }
        String[] str = mDate.split("-");
        if ((str.length >= 1) && (str[0] != null)) {
            TextView yearView = (TextView) mContentView.findViewById(R.id.year);
            yearView.setText(str[0] + "年");
        }

        if ((str.length >= 2) && (str[1] != null)) {
            TextView monthView = (TextView) mContentView.findViewById(R.id.month);
            monthView.setText(str[1] + "月");
        }

        if ((str.length >= 3) && (str[2] != null)) {
            TextView dayView = (TextView) mContentView.findViewById(R.id.day);
            dayView.setText(str[2] + "日");
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return allowTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger2.debug("ScrollFloatBar", "minY:" + minY);
        Logger2.debug("ScrollFloatBar", "this.maxY:" + maxY);
        int y = 0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Centres the bar on the finger: rawY 500 with a measured height of 80 gives y
                // 460.
                y = (int)event.getRawY() - getMeasuredHeight()/2;
                Logger2.debug("ScrollFloatBar", "y:" +y);
                if (y >= minY && y <= maxY) {
                    setPositionY(y);
                    int py = currentY - minY;
                    if (scrollBarClickListener != null) {
                        scrollBarClickListener.onScrollStart(py);
                    }

                }
                // Runs even when y is out of range, so a tap outside the limits snaps the bar to
                // the nearest end without calling onScrollStart.
                setPositionY(y);
                break;

            case MotionEvent.ACTION_MOVE:
                y = (int)event.getRawY() - getMeasuredHeight()/2;
                Logger2.debug("ScrollFloatBar", "y:" +y);
                Logger2.debug("ScrollFloatBar", "event.getRawY:" +event.getRawY());
                if (y >= minY && y <= maxY) {
                    Logger2.debug("ScrollFloatBar", "ACTION_MOVE wmParams.y:" + currentY);
                    // Moves of 10 pixels or less from the current top are ignored, and
                    // out-of-range moves leave the bar where it is.
                    if (Math.abs(currentY-y)>10) {
                        setPositionY(y);
                        int py = currentY - minY;
                        if (scrollBarClickListener != null) {
                            scrollBarClickListener.onScrollMove(py);
                        }
                    }
                } else {
                    Logger2.debug("ScrollFloatBar", "else ACTION_MOVE");
                }
                break;

            case MotionEvent.ACTION_UP:
                if (scrollBarClickListener != null) {
                    scrollBarClickListener.onTouchUp();
                }
                Logger2.debug("ScrollFloatBar", " MotionEvent.ACTION_UP");
                break;
            // Other actions, such as ACTION_CANCEL, return false and do not call onTouchUp.
            default:
                return false;

        }

        return true;
    }

    public interface ScrollListener {
        void onScrollStart(int py);

        void onScrollMove(int py);

        void onTouchUp();
    }

    public int getFloatViewY() {
        return currentY;
    }
}
