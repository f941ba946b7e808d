/*
 * Shifts its content sideways by changing its own left padding as the finger drags. On release it
 * settles into a closed state (0) or an open state (1, padding defaultSpace - width). width comes
 * from onSizeChanged, so it is 0 until the first layout.
 */
package com.cn21.ecloud.ui.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 *         用途：支持触摸反馈的 LinearLayout
 * 
 */
public class TouchLinearLayout extends LinearLayout {

	private int width;
	private int defaultSpace;

	private int downX;
	private int deltaX;
	private int mStatus = 0;// 0,默认界面，1，左面选项界面

	public TouchLinearLayout(Context context) {
		super(context);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
	}

	public int getDefaultSpace() {
		return defaultSpace;
	}

	public int getCurrentToward() {
		return mStatus;
	}

	// 触摸事件
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) event.getRawX(); // 记录初始化手指横坐标
			break;
		case MotionEvent.ACTION_MOVE:
			deltaX = (int) event.getRawX() - downX; // 计算移动的距离
			// Example with width 800 and defaultSpace 0: a deltaX of -300 sets the padding to
			// -300. A deltaX of -900 is ignored, so the last applied padding stays.
			if (mStatus == 0 && deltaX < 0 && (deltaX >= defaultSpace - width)) {
				setPaddings(deltaX, 0, 0, 0); // 调用移动方法移动界面
			}
			if (mStatus == 1 && deltaX > 0) {
				setPaddings(defaultSpace + deltaX - width, 0, 0, 0);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// From state 0, a shift larger than width/8 (100 at width 800) opens; anything smaller
			// snaps back.
			if (mStatus == 0) {
				if (Math.abs(getPaddingLeft()) > width / 8) {
					mStatus = 1;
					setPaddings(defaultSpace - width, 0, 0, 0);
				} else {
					setPaddings(0, 0, 0, 0);
				}
			} else if (mStatus == 1) {
				// At width 800 and defaultSpace 0 the limit is 700. A drag of more than 100 to the
				// right from -800 closes.
				if (Math.abs(getPaddingLeft()) < width - defaultSpace - width
						/ 8) {
					mStatus = 0;
					setPaddings(0, 0, 0, 0);
				} else {
					setPaddings(defaultSpace - width, 0, 0, 0);
				}
			}
			break;
		}
		// Consuming every event keeps the move and up events of the gesture coming here.
		return true;
	}

	private void setPaddings(int left, int top, int right, int bottom) {
		setPadding(left, top, right, bottom);
	}
}
