/*
 * Drives a draggable ScrollFloatBar that shows the date group for a position in a long list.
 * Dragging the bar maps its pixel offset to an index in dateList and reports the date through
 * ScrollListener. When no drag is in progress, updateScroll moves the bar to follow the list. The
 * scrolling flag separates these two directions and is cleared 500 ms after touch-up by a handler
 * message; the same handler hides the bar 3 s after it was last shown. init needs non-zero sizes
 * and a non-empty map; otherwise scrollBarView stays null and most methods return early.
 */
package com.cn21.ecloud.ui.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.family.R;

import java.util.ArrayList;
import java.util.Map;

public class TimeScrollBarManager {
	/**
	 * The order comes from the map's key iteration order, so positions only map to dates in
	 * sequence if the map is ordered, such as a LinkedHashMap or TreeMap.
	 */
	private ArrayList<String> dateList = new ArrayList<String>();
	private ArrayList<Integer> valueList = new ArrayList<Integer>();
	/**
	 * The bar's track runs from scrollBarY to scrollBarY + scrollRange.
	 */
	private int scrollRange;//component height
	private ScrollFloatBar scrollBarView;

	private ScrollListener listener;

	public interface ScrollListener {
		void onScrollBegin();

		void onScrollEnd();

		void onDateChanged(String date, int range);
	}

	/** The name the photo screens use for ScrollListener. */
	public interface DateScrollCallback extends ScrollListener {
	}

	private boolean scrolling = false;

	public TimeScrollBarManager(Activity activity, int scrollBarY, int scrollRange, Map<String, Integer> groupItemList,
								ScrollListener listener) {
		this.listener = listener;
		init(activity, scrollBarY, scrollRange, groupItemList);
	}

	private ScrollFloatBar.ScrollListener scrollBarClickListener = new ScrollFloatBar.ScrollListener() {

		@Override
		public void onScrollStart(int position) {
			// setTimeBarVisible(true) also removes every pending handler message, including an
			// earlier request to clear scrolling.
			scrolling = true;
			setTimeBarVisible(true);

			String date = getDateAt(position);
			if (date != null){
				scrollBarView.setDate(date);
			}
			if (listener != null) {
				listener.onScrollBegin();
			}
		}

		@Override
		public void onScrollMove(int range) {
			scrolling = true;

			String date = getDateAt(range);
			if (date != null) {
				scrollBarView.setDate(date);
			}
			if (listener != null) {
				// The date can be null when the offset maps outside dateList, for example at range
				// == scrollRange.
				listener.onDateChanged(date, range);
			}
		}

		@Override
		public void onTouchUp() {
			// The hide message is queued before the reset message. setScrollBarVisible clears the
			// queue before adding its own message, so both messages survive.
			setScrollBarVisible(true);
			if (listener != null) {
				listener.onScrollEnd();
			}
			mHandler.sendEmptyMessageDelayed(1, 500);
		}
	};

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Neither message has any effect while scrollBarView.isDirty() returns true or before
			// init has created the bar.
			if (scrollBarView == null || scrollBarView.isDirty()) {
				return;
			}
			switch (msg.what) {
				case 0:
					scrollBarView.findViewById(R.id.scrollbar_rly).setVisibility(View.GONE);
					scrollBarView.findViewById(R.id.scroll_bar).setVisibility(View.INVISIBLE);
					Logger2.debug("ListViewScrollBar", "setScrollBarVisibility handleMessage");
					break;
				case 1:
					scrolling = false;
					break;
			}
		};
	};

	private String getDateAt(int range) {
		String dateStr = null;
		if (dateList.size() > 0) {
			// Multiplying before dividing keeps small offsets from truncating to zero. With 12
			// dates, scrollRange 600 and range 250, 12*250/600 = 5 gives the sixth date; range 600
			// gives 12, which is out of bounds, so null is returned.
			int idx = dateList.size() * range / scrollRange;
			if (idx >= 0 && idx < dateList.size()) {
				dateStr = dateList.get(idx);
			}
		}
		return dateStr;
	}

	/**
	 * True only while a drag is in progress and the bar is at offset 0.
	 */
	public boolean isTopPosition(int range) {
		return scrollBarView != null && scrolling && range == 0;
	}

	public void updateScroll(int top, int bottom, int total) {
		// The list does not move the bar while the user is dragging it.
		if (scrolling) {
			return;
		}
		if (scrollBarView != null) {
			setScrollBarVisible(true);
			if(top ==0){
				scrollBarView.scrollToPosition(0, false);
			}else{
				// With scrollRange 600, top 50 and total 200, the bar goes to 150. The flag is
				// true once top + bottom reaches total - 1.
				int range = scrollRange * top / total;
				if(top+bottom >= total-1){
					scrollBarView.scrollToPosition(range, true);
				}else{
					scrollBarView.scrollToPosition(range, false);
				}
			}
		}
	}

	public void setData(Map<String, Integer> groupItemList) {
		// The lists are replaced only when the number of groups changes; a map with the same count
		// but different dates leaves them as they are, and the bar's displayed date is not updated
		// here.
		if (groupItemList.size() != dateList.size()) {
			dateList = new ArrayList<String>(groupItemList.keySet());
			valueList = new ArrayList<Integer>(groupItemList.values());
		}
	}

	public boolean isDetached() {
		return scrollBarView == null;
	}

	public void init(Activity activity, int scrollBarY, int scrollRange, Map<String, Integer> groupItemList) {
		// On any of these zero or empty inputs, nothing is set and scrollBarView stays null.
		if (scrollBarY == 0 || groupItemList.size() <= 0 || scrollRange == 0) {
			return;
		}

		dateList = new ArrayList<String>(groupItemList.keySet());
		valueList = new ArrayList<Integer>(groupItemList.values());
		this.scrollRange = scrollRange;
		scrollBarView = new ScrollFloatBar(activity, scrollBarY, scrollBarY + scrollRange, R.layout.time_scroll_bar);
		scrollBarView.setScrollBarClickListener(scrollBarClickListener);
		scrollBarView.show();
		scrollBarView.setIsAllowTouch(true);
		// Safe because the map was checked to be non-empty above.
		scrollBarView.setDate(dateList.get(0));
	}

	public void setTimeBarVisible(boolean visable) {
		if (scrollBarView == null) {
			return;
		}
		// Switches to the date label and cancels both the pending hide and the pending reset of
		// scrolling; false only hides scroll_bar.
		if (visable) {
			scrollBarView.findViewById(R.id.scrollbar_rly).setVisibility(View.VISIBLE);
			scrollBarView.findViewById(R.id.time_scrollbar).setVisibility(View.VISIBLE);
			scrollBarView.findViewById(R.id.scroll_bar).setVisibility(View.GONE);
			mHandler.removeCallbacksAndMessages(null);
		} else {
			scrollBarView.findViewById(R.id.scroll_bar).setVisibility(View.GONE);
		}
	}

	public void setScrollBarVisible(boolean visable) {
		if (scrollBarView == null) {
			return;
		}
		if (visable) {
			scrollBarView.findViewById(R.id.scrollbar_rly).setVisibility(View.VISIBLE);
			scrollBarView.findViewById(R.id.scroll_bar).setVisibility(View.VISIBLE);
			scrollBarView.findViewById(R.id.time_scrollbar).setVisibility(View.GONE);
			mHandler.removeCallbacksAndMessages(null);
			// Each call clears earlier messages and restarts the 3 s hide timer.
			mHandler.sendEmptyMessageDelayed(0, 3000);
		} else {
			scrollBarView.findViewById(R.id.scroll_bar).setVisibility(View.GONE);
		}
	}

	/** A list scroll shows the bar (which hides itself 3 s later); the user's own drag keeps it as it is. */
	public void setScrollState(int scrollState) {
		if (scrollState != android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !scrolling) {
			setScrollBarVisible(true);
		}
	}

	public void hideScrollBar() {
		// Pending messages are cancelled even when no bar exists.
		mHandler.removeCallbacksAndMessages(null);
		if (scrollBarView == null) {
			return;
		}
		this.scrollBarView.findViewById(R.id.scrollbar_rly).setVisibility(View.GONE);
		// With false, both setters only hide scroll_bar; scrollbar_rly was hidden just above.
		setScrollBarVisible(false);
		setTimeBarVisible(false);
	}
}
