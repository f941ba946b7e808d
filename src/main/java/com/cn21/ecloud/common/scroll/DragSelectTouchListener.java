/*
 * Lets a user in selection mode select a run of list items by swiping sideways onto one and then
 * dragging up or down. onTouch tracks the gesture through the down/last raw coordinates and the
 * dragging and scrollingVertically flags. A mostly horizontal swipe starts a drag via
 * beginSelection, later moves extend it with selectRange, and a short press is reported as a tap.
 * While dragging, an AutoScrollTask on the Timer posts autoScroll to the Handler every 90 ms,
 * scrolling the list when the finger is above or below it.
 */
package com.cn21.ecloud.common.scroll;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.common.adapter.SelectionState;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public class DragSelectTouchListener implements View.OnTouchListener {
	/**
	 * Movement limit that separates taps, drags and vertical scrolls, read once when the class is
	 * initialized; a 1080-px-wide screen gives about 67 px.
	 */
	private static final float dragThreshold = AppState.screenWidth / 16;
	private SelectionState selector;

	private SelectionListener listener;

	/* 当前点击的item的索引 */
	private int lastIndex;
	private float downRawX;
	private float downRawY;
	private float lastRawX;
	private float lastRawY;
	/**
	 * True from beginSelection until the gesture ends; while set, every move extends the range and
	 * is consumed.
	 */
	boolean dragging = false;
	/**
	 * Set once vertical movement reaches the threshold without a drag, which blocks any drag for
	 * the rest of the gesture so the list scrolls normally.
	 */
	boolean scrollingVertically = false;
	private Timer timer = null;
	private Handler mHandler;
	private AutoScrollTask autoScrollTask = null;

	private WeakReference<AbsListView> listView;
	
	private ItemHitTester hitTester;

	/**
	 * Selection state of the anchor item when the drag started; the range is set to its opposite,
	 * so a drag that starts on a selected item deselects.
	 */
	boolean selectValue;

	/**
	 * The Handler binds to the calling thread, so construct this on the UI thread for autoScroll
	 * to run there; the list is held weakly.
	 */
	public DragSelectTouchListener(SelectionListener listener, AbsListView listView) {
		this.listener = listener;
		this.listView = new WeakReference<AbsListView>(listView);
		timer = new Timer();
		mHandler = new Handler();
	}
	
	public void setSelector(SelectionState selector) {
		this.selector = selector;
	}
	
	public void setHitTester(ItemHitTester tester) {
		this.hitTester = tester;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false outside selection mode leaves every touch to the list itself.
		if (selector == null || !selector.isSelectionMode()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new gesture: reset coordinates, flags and anchor, and stop any auto-scroll left
			// over from the last one.
			downRawX = event.getRawX();
			downRawY = event.getRawY();
			lastRawX = downRawX;
			lastRawY = downRawY;
			dragging = false;
			scrollingVertically = false;
			lastIndex = -1;
			cancelAutoScroll();
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				finishDrag();
				dragging = false;
			} else if (isTap()){
				notifyTapped(lastRawX, lastRawY);
			}
			cancelAutoScroll();
			scrollingVertically = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				finishDrag();
				dragging = false;
			}
			cancelAutoScroll();
			scrollingVertically = false;
			break;
		default:
			lastRawX = event.getRawX();
			lastRawY = event.getRawY();
			boolean dragHandled = false;
			if (!scrollingVertically) {
				// Uses the view-relative y for bounds checks, unlike the raw coordinates used for
				// hit testing.
				dragHandled = handleDragSelect(event.getY());
			}
			if (dragHandled) {
				// The first handled move schedules auto-scroll after 1 ms and then every 90 ms;
				// later moves only update the point it reads.
				if (autoScrollTask == null) {
					autoScrollTask = new AutoScrollTask();
					autoScrollTask.setTouchPoint(event.getX(), event.getY());
					timer.schedule(autoScrollTask, 1, 45 * 2);
				} else {
					autoScrollTask.setTouchPoint(event.getX(), event.getY());
				}
				// Consuming the move keeps the list from scrolling under the finger during a drag.
				return true;
			}
			if (isVerticalMove()) {
				scrollingVertically = true;
			}
			break;
		}

		return false;
	}

	private boolean handleDragSelect(float y) {
		if (dragging) {
			AbsListView view = null;
			if (listView != null) {
				view = listView.get();
			}
			// Only in-bounds moves change the range; beyond the edges autoScroll moves the list,
			// and the move still counts as handled.
			if (view != null && y >= 0 && y < view.getHeight()) {
				selectRange(downRawX, downRawY, lastRawX, lastRawY);
			} else if (listView == null) {
				selectRange(downRawX, downRawY, lastRawX, lastRawY);
			}
			return true;
		} else if (Math.abs(lastRawY - downRawY) < dragThreshold
				&& Math.abs(lastRawX - downRawX) >= dragThreshold) {
			// A drag starts when the finger moved at least the threshold sideways but less than it
			// vertically and the press point hits an item. For example, with a 67 px threshold, 80
			// px right and 20 px down starts one.
			if (beginSelection(downRawX, downRawY)) {
				dragging = true;
				AbsListView view = null;
				if (listView != null) {
					view = listView.get();
				}
				if (view != null) {
					// Friction is zeroed for the drag and restored in finishDrag.
					view.setFriction(ViewConfiguration.getScrollFriction() * 0);
				}
				return true;
			}
		}
		return false;
	}
	
	private boolean isVerticalMove(){
		return Math.abs(lastRawY - downRawY) >= dragThreshold;
	}
	
	private boolean isTap(){
		return Math.abs(lastRawX - downRawX) < dragThreshold
				 && Math.abs(lastRawY - downRawY) < dragThreshold;
	}

	/**
	 * 点击了坐标为x,y的item
	 * @param x 点击的x坐标
	 * @param y 点击的y坐标
	 */
	private void notifyTapped(float x, float y) {
		if (hitTester != null && selector != null && listener != null) {
			int index = hitTester.indexAt(x, y);
			if (index >= 0) {
				listener.onItemClicked(index);
			}
		}
	}

	private boolean beginSelection(float x, float y) {
		if (hitTester != null && selector != null) {
			int index = hitTester.indexAt(x, y);
			if (index >= 0) {
				// Snapshot taken before any change, so selectRange can rebuild the range from it
				// on every move.
				selector.saveSelection();
				selectValue = selector.isSelected(index);
				lastIndex = index;
				return true;
			}
		}
		return false;
	}

	private void selectRange(float x1, float y1, float x2, float y2) {
		if (hitTester != null && selector != null && listener != null) {
			final int prev = lastIndex;
			int cur = hitTester.indexAt(x2, y2);
			// Nothing changes when either the anchor or the current point misses every item.
			if (prev < 0 || cur < 0) {
				return;
			}
			// Restoring first lets a shrinking range revert: anchor 3 dragged to 7 sets items 3 to
			// 7; moving back to 5 restores the snapshot and then sets only 3 to 5, so 6 and 7
			// return to their saved state.
			selector.restoreSelection();

			int start = Math.min(prev, cur);
			int end = Math.max(prev, cur);

			for (int i = start; i <= end; i++) {
				selector.setItemSelected(i, !selectValue);
			}

			listener.onSelectionChanged();
		}
	}

	private void autoScroll(float x, float y) {
		AbsListView view = null;
		if (listView != null) {
			view = listView.get();
		}
		if (view != null) {
			// Distance per tick is height × speed / 50: with height 1000 and the point 30 px
			// below, speed is 10, giving 200 px over 100 ms.
			if (y > view.getHeight()) {
				float spd = computeScrollSpeed(y, view.getHeight());
				smoothScrollByDistance(view, (int) (view.getHeight() * spd / 50),
						100);
			} else if (y < 0) {
				float spd = computeScrollSpeed(y, view.getHeight());
				smoothScrollByDistance(view, (int) (-view.getHeight() * spd / 50),
						100);
			} else {
				// Back inside the list, a zero scroll stops any scroll still running.
				view.smoothScrollBy(0, 0);
			}
		}
	}

	private void smoothScrollByDistance(AbsListView listView, int distance, int duration) {
		Logger2.info(getClass().getName(), "smoothScrollByLinear distance:"
				+ distance + ", duration:" + duration);
		try {
			// Calls AbsListView's non-public three-argument smoothScrollBy by reflection; any
			// failure falls back to the public two-argument form.
			Method smoothScrollBy = AbsListView.class.getDeclaredMethod(
					"smoothScrollBy", new Class[] { int.class, int.class,
							boolean.class });
			if (smoothScrollBy != null) {
				smoothScrollBy.setAccessible(true);
				smoothScrollBy.invoke(listView,
						new Object[] { distance, duration, true });
			}
		} catch (Exception e) {
			e.printStackTrace();
			listView.smoothScrollBy(distance, duration);
		}
	}

	private float computeScrollSpeed(float y, float height) {
		// d is how far the point lies past the nearer edge. Speed grows linearly from 1 toward 16
		// across the first 5% of the height and is 16 beyond that.
		float d = y > 0 ? y - height : y;
		d = Math.abs(d);
		float threshold = 0.05f;
		float thresholdDist = height * threshold;
		if (d < thresholdDist) {
			return 1 + (d / thresholdDist) * 1f * 15;
		}
		return 16;
	}

	private void cancelAutoScroll() {
		if (autoScrollTask != null) {
			// Only this task is cancelled; the Timer stays alive for the next drag, and an
			// autoScroll already posted may still run once.
			autoScrollTask.cancel();
			autoScrollTask = null;
		}
	}

	private void finishDrag() {
		AbsListView view = null;
		if (listView != null) {
			view = listView.get();
		}
		if (view != null) {
			// Stops the auto-scroll motion and restores the default friction.
			view.smoothScrollBy(0, 0);
			view.setFriction(ViewConfiguration.getScrollFriction());
		}
		if (this.hitTester != null && this.selector != null) {
		}

	}

	/**
	 * Runs on the Timer thread and posts each step to mHandler, because the list may only be
	 * scrolled from the UI thread.
	 */
	class AutoScrollTask extends TimerTask {
		private float touchX;
		private float touchY;

		public void setTouchPoint(float x, float y) {
			this.touchX = x;
			this.touchY = y;
		}

		@Override
		public void run() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					autoScroll(touchX, touchY);
				}
			});
		}
	}

	/**
	 * onItemClicked receives taps; onSelectionChanged follows each range update.
	 */
	public interface SelectionListener {
		public void onItemClicked(int index);

		public void onSelectionChanged();
	}
}
