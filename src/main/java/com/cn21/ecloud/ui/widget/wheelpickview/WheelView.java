/*
 * Draws a vertical picker wheel that lays adapter items on a half circle, squashing rows toward
 * the top and bottom and drawing the row between two divider lines in the center paint. Dragging
 * changes scrollOffset directly, while flings and releases start FlingTask or SnapTask on a
 * single-thread scheduler, one at a time. recalculateLayout, run from setAdapter and onMeasure,
 * must set item height, radius and dividers before drawing. onDraw records the row between the
 * dividers as currentItem, which notifySelectedDelayed reports to the listener 200 ms later.
 */
package com.cn21.ecloud.ui.widget.wheelpickview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.StyleableIds;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class WheelView extends View {

	/**
	 * How a scroll began; FLING and DAGGLE make startScroll compute its own snap offset, while
	 * CLICK uses the one onTouchEvent set.
	 */
	public enum ScrollType {
		CLICK,

		/** 惯性滚动 */
		FLING,

		/** 手指拖动 */
		DAGGLE
	}

	/** 记录每一次触点的y坐标 */
	private float lastTouchY = 0;

	/** 记录每一次Touch Down的时间戳 */
	long startTime = 0;

	/** 适配器 */
	WheelAdapter adapter;

	/** 手势识别器 */
	private GestureDetector gestureDetector;
	OnItemSelectedListener itemSelectedListener;

	/** 当前选中项在适配器中的索引 */
	private int currentItem;

	/** 某次绘制时 选中项在子项中的位置 */
	int drawIndex;

	/** 选中的索引 */
	int selectedIndex;

	/** 单个条目的高度 */
	float itemHeight;

	/** 最大的文本宽度 */
	int maxTextWidth;

	/** 最大的文本高度 */
	int maxTextHeight;

	/** 选中线 */
	Paint dividerPaint;

	/** 非选中项目的颜色值和画笔 */
	Paint outerPaint;

	/** Center item's text color */
	Paint centerPaint;

	/** 选中线的纵坐标 */
	float dividerTopY;
	/**
	 * With dividerTopY, frames a band one itemHeight tall centered in totalHeight.
	 */
	float dividerBottomY;

	/** option label */
	private String label;

	Context context;

	Handler handler;

	/**
	 * Text alignment; only CENTER, LEFT and RIGHT change the x positions computed for each row.
	 */
	private int mGravity = Gravity.CENTER;
	private int centerCenterX = 0;
	private int centerOuterX = 0;

	// 正在执行的滚动任务
	private ScheduledFuture<?> scheduledTask;

	/** 半圆周长度 */
	int circumference;

	/** 文字水平偏移的方向 */
	private int circleGravity = Gravity.CENTER;

	/** 半径 */
	int radius;

	/** 控件高度（圆的直径） */
	int totalHeight;

	/** 控件宽度 */
	int viewWidth;

	/** Offset passed to the snap scroll task. */
	private int mOffset = 0;

	/** 已滚过的条目数 */
	int itemOffset;

	/** Number of items show in the picker view */
	int visibleItemCount = 9;

	boolean isLoop;

	int outerTextColor = getResources().getColor(R.color.pickerview_wheelview_textcolor_out);
	int centerTextColor = getResources().getColor(R.color.pickerview_wheelview_textcolor_center);
	int dividerColor = getResources().getColor(R.color.pickerview_wheelview_textcolor_divider);

	/** Scrolling offset in pixel */
	int scrollOffset;

	float centerY;

	boolean textSizeLocked = false;

	/**
	 * Last width spec from onMeasure; recalculateLayout reads viewWidth from it.
	 */
	int widthMeasureSpec;

	/**
	 * Runs fling and snap tasks; shut down on detach and recreated on reattach.
	 */
	ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

	int textSize = getResources().getDimensionPixelSize(com.cn21.ijkplayer.R.dimen.normal_text_size);

	// constructor

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attrs to styleable

		if (attrs != null) {
			// Attribute indexes: 0 gravity, 1 text size, 2 outer color, 3 center color, 4 divider
			// color, each falling back to its resource default; init runs afterwards so the paints
			// use these values.
			TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.WheelViewStyleable.wheelview, 0, 0);
			mGravity = a.getInt(0, Gravity.CENTER);
			outerTextColor = a.getColor(2, outerTextColor);
			centerTextColor = a.getColor(3, centerTextColor);
			dividerColor = a.getColor(4, dividerColor);

			textSize = a.getDimensionPixelOffset(1, textSize);

			a.recycle();
		}

		init(context);
	}

	private void init(Context context) {
		this.context = context;
		handler = new WheelMessageHandler(this);
		gestureDetector = new GestureDetector(context, new FlingGestureListener(this));
		gestureDetector.setIsLongpressEnabled(false);

		isLoop = true;

		scrollOffset = 0;

		selectedIndex = -1;

		initPaints();
	}

	private void initPaints() {
		outerPaint = new Paint();
		outerPaint.setColor(outerTextColor);
		outerPaint.setAntiAlias(true);
		outerPaint.setTypeface(Typeface.MONOSPACE);
		outerPaint.setTextSize(textSize);

		centerPaint = new Paint();
		centerPaint.setColor(centerTextColor);
		centerPaint.setAntiAlias(true);
		centerPaint.setTextScaleX(1F);
		centerPaint.setTypeface(Typeface.MONOSPACE);
		centerPaint.setTextSize(textSize);

		dividerPaint = new Paint();
		dividerPaint.setColor(dividerColor);
		dividerPaint.setAntiAlias(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			/** 设置view为software rendering */
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}
	}

	/**
	 * 重新计算坐标
	 */
	private void recalculateLayout() {
		if (adapter == null) {
			return;
		}

		measureItemBounds();

		// Visible rows span half a circle: itemHeight 26 with 9 rows gives circumference 208,
		// totalHeight 2*208/π = 132 and radius 66.
		circumference = (int) (itemHeight * (visibleItemCount - 1));
		totalHeight = (int) ((circumference * 2) / Math.PI);
		radius = (int) (circumference / Math.PI);
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);

		// calculate line's position y coordinates
		dividerTopY = (totalHeight - itemHeight) / 2.0F;
		dividerBottomY = (totalHeight + itemHeight) / 2.0F;
		centerY = (totalHeight + maxTextHeight) / 2.0F;

		// A start row is chosen only while none is set: the middle when looping, e.g. 7 items give
		// (7+1)/2 = 4, else the first.
		if (selectedIndex == -1) {
			if (isLoop) {
				selectedIndex = (adapter.getItemsCount() + 1) / 2;
			} else {
				selectedIndex = 0;
			}
		}
		drawIndex = selectedIndex;
	}

	private void measureItemBounds() {
		Rect rect = new Rect();
		// Width is the widest item text; height uses a fixed two-character sample, so it ignores
		// content. Both maxima only ever grow.
		for (int i = 0; i < adapter.getItemsCount(); i++) {
			String s1 = getItemText(adapter.getItem(i));
			centerPaint.getTextBounds(s1, 0, s1.length(), rect);
			int textWidth = rect.width();
			if (textWidth > maxTextWidth) {
				maxTextWidth = textWidth;
			}
			centerPaint.getTextBounds("星期", 0, 2, rect);// 用固定的两个字计算文字高度
			int textHeight = rect.height();
			if (textHeight > maxTextHeight) {
				maxTextHeight = textHeight;
			}
		}
		itemHeight = maxTextHeight * 1.3F;
	}

	/**
	 * 惯性滚动
	 * 
	 * @param velocityY
	 */
	protected final void fling(float velocityY) {
		// Cancelling first keeps a single scroll task; FlingTask then repeats every 5 ms.
		cancelScroll();
		scheduledTask = scheduler.scheduleWithFixedDelay(new FlingTask(this, velocityY), 0, 5, TimeUnit.MILLISECONDS);
	}

	void startScroll(ScrollType scrollType) {
		cancelScroll();

		if (scrollType == ScrollType.FLING || scrollType == ScrollType.DAGGLE) {
			// Remainder of scrollOffset within one row, made non-negative, turned into the step to
			// the nearest row boundary: with itemHeight 26, scrollOffset -10 leaves 16, past half,
			// so mOffset is 10 (reaching 0); scrollOffset 8 gives -8.
			mOffset = (int) ((scrollOffset % itemHeight + itemHeight) % itemHeight);
			if ((float) mOffset > itemHeight / 2.0F) {
				mOffset = (int) (itemHeight - (float) mOffset);
			} else {
				mOffset = -mOffset;
			}
		}

		scheduledTask = scheduler.scheduleWithFixedDelay(new SnapTask(this, mOffset), 0, 10, TimeUnit.MILLISECONDS);
	}

	public void cancelScroll() {
		if (scheduledTask != null && !scheduledTask.isCancelled()) {
			scheduledTask.cancel(true);
			scheduledTask = null;
		}
	}

	/**
	 * 设置滚动是否循环
	 * 
	 * @param cyclic
	 */
	public final void setCyclic(boolean cyclic) {
		this.isLoop = cyclic;
	}

	/**
	 * 以dp为单位设置文字大小
	 * 
	 * @param size
	 *            the text size in dp
	 */
	public final void setTextSize(float size) {
		if (size > 0.0F && !textSizeLocked) {
			// dp to pixels by display density, e.g. 16 dp at density 2 is 32 px; row height
			// follows only at the next recalculateLayout.
			textSize = (int) (context.getResources().getDisplayMetrics().density * size);
			outerPaint.setTextSize(textSize);
			centerPaint.setTextSize(textSize);
		}
	}

	/**
	 * Set the current item index. Note that the item have to existed in adapter.
	 * 
	 * @param index
	 */
	public final void setCurrentItem(int index) {
		// Moves the centered row without range checks and clears the scroll; currentItem follows
		// only when onDraw finds that row between the dividers.
		this.selectedIndex = index;
		scrollOffset = 0;
		invalidate();
	}

	/**
	 * Set listener for item selected event.
	 * 
	 * @param listener
	 */
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.itemSelectedListener = listener;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		this.recalculateLayout();
		this.invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/**
	 * 获取当前项目文本的索引
	 * 
	 * @return
	 */
	public int getCurrentItem() {
		return currentItem;
	}

	protected void notifySelectedDelayed() {
		if (this.itemSelectedListener != null) {
			// currentItem is read when the runnable runs, 200 ms later, not at call time.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					itemSelectedListener.onItemSelected(getCurrentItem());
				}
			}, 200L);
		}
	}

	// draw

	@Override
	protected void onDraw(Canvas canvas) {

		if (adapter == null)
			return;

		Object[] items = new Object[visibleItemCount];
		itemOffset = (int) (scrollOffset / itemHeight);
		try {
			// The modulo applies to itemOffset alone, so drawIndex may leave 0..count-1 and is
			// fixed below; an empty adapter throws ArithmeticException here, which is caught and
			// printed, leaving drawIndex as before.
			drawIndex = selectedIndex + itemOffset % adapter.getItemsCount();// 当getItemsCount == 0
																				// 会抛出ArithmeticException
		} catch (ArithmeticException e) {
			System.out.println("出错了！adapter.getItemsCount() == 0，联动数据不匹配");
		}

		// Non-looping clamps to the ends; looping wraps once by the count, e.g. with 7 items -2
		// becomes 5 and 8 becomes 1.
		if (!isLoop) {

			// 不循环时限制在边界内
			if (drawIndex < 0) {
				drawIndex = 0;
			}

			if (drawIndex > adapter.getItemsCount() - 1) {
				drawIndex = adapter.getItemsCount() - 1;
			}
		} else {
			// 循环时首尾相接
			if (drawIndex < 0) {
				drawIndex = adapter.getItemsCount() + drawIndex;
			}

			if (drawIndex > adapter.getItemsCount() - 1) {
				drawIndex = drawIndex - adapter.getItemsCount();
			}
		}

		/** 可见的偏移量 */
		int iVisibleOffset = (int) (scrollOffset % itemHeight);

		// 设置数组中每个元素的值
		for (int i = 0; i < visibleItemCount; i++) {
			// Slot i holds the row i - visibleItemCount/2 away from drawIndex: with 9 slots, slot
			// 0 is drawIndex-4 and slot 8 is drawIndex+4; non-looping rows off the list become
			// empty strings.
			int index = drawIndex - (visibleItemCount / 2 - i);// 选中下标-4

			if (isLoop) {
				index = wrapIndex(index);
				items[i] = adapter.getItem(index);
			} else if (index < 0) {
				items[i] = "";
			} else if (index > adapter.getItemsCount() - 1) {
				items[i] = "";
			} else {
				items[i] = adapter.getItem(index);
			}
		}

		// 绘制上下两条横线
		canvas.drawLine(0F, dividerTopY, viewWidth, dividerTopY, dividerPaint);
		canvas.drawLine(0F, dividerBottomY, viewWidth, dividerBottomY, dividerPaint);

		// 绘制每项的内容，到中心会被放大
		for (int i = 0; i < visibleItemCount; i++) {
			canvas.save();

			/** 每格的高度 */
			float itemHeight = maxTextHeight * 1.3F;

			/** 偏移后的位置 */
			double shifted = i * itemHeight - iVisibleOffset;

			// Row position maps to 0..π along the half circle and angle to 90..-90 degrees; rows
			// at either end are skipped, so with 9 slots and no scroll, slots 0 and 8 sit exactly
			// at the ends and 7 rows show.
			double currentItemAngleInRadian = shifted * Math.PI / circumference;
			float angle = (float) (90D - (currentItemAngleInRadian / Math.PI) * 180D);

			if (angle >= 90F || angle <= -90F) { // 画布回滚到原来的状态
				canvas.restore();
			} else {
				// 获取内容文字
				String contentText = getItemText(items[i]);
				computeCenterX(contentText);
				computeOuterX(contentText);

				// 计算开始弧所在的坐标
				float translateY = (float) (radius - Math.cos(currentItemAngleInRadian) * radius - (Math.sin(currentItemAngleInRadian) * maxTextHeight) / 2D);
				// 计算文字的水平偏移
				float arcOffsetX = (float) (radius - Math.sin(Math.PI * (maxTextHeight / 3) / circumference + currentItemAngleInRadian) * radius);
				// Sideways lean is 20% of the arc's distance from the edge, applied only for LEFT
				// or RIGHT circleGravity.
				float translateX = 0.2F * arcOffsetX;
				Log.d("translateX", "" + arcOffsetX);
				if (circleGravity == Gravity.LEFT) {
					canvas.translate(translateX, translateY);
				} else if (circleGravity == Gravity.RIGHT) {
					canvas.translate(-translateX, translateY);
				} else {
					canvas.translate(0, translateY);
				}
				canvas.scale(1F, (float) Math.sin(currentItemAngleInRadian));

				// 绘制内容的渐变显示效果，
				if (translateY <= dividerTopY && maxTextHeight + translateY >= dividerTopY) {
					// 条目经过第一条分割线
					canvas.save();
					// A row crossing a divider is drawn twice with clips: the part outside the
					// band in the outer paint at 80% height, the part inside in the center paint;
					// the bottom-divider case mirrors this.
					canvas.clipRect(0, 0, viewWidth, dividerTopY - translateY);
					canvas.scale(1.0F, (float) Math.sin(currentItemAngleInRadian) * 0.8F);
					// slim地绘制外面的文字
					canvas.drawText(contentText, centerOuterX, maxTextHeight, outerPaint);
					canvas.restore();

					canvas.save();
					canvas.clipRect(0, dividerTopY - translateY, viewWidth, (int) (itemHeight));
					canvas.scale(1.0F, (float) Math.sin(currentItemAngleInRadian) * 1.0F);
					// 再画中间部分的文字
					canvas.drawText(contentText, centerCenterX, maxTextHeight - 6.0F, centerPaint);
					canvas.restore();
				} else if (translateY <= dividerBottomY && maxTextHeight + translateY >= dividerBottomY) {
					// 条目经过第二条分割线
					canvas.save();
					canvas.clipRect(0, 0, viewWidth, dividerBottomY - translateY);
					canvas.scale(1.0F, (float) Math.sin(currentItemAngleInRadian) * 1.0F);
					// 先画中间部分的文字
					canvas.drawText(contentText, centerCenterX, maxTextHeight - 6.0F, centerPaint);
					canvas.restore();

					canvas.save();
					canvas.clipRect(0, dividerBottomY - translateY, viewWidth, (int) (itemHeight));
					canvas.scale(1.0F, (float) Math.sin(currentItemAngleInRadian) * 0.8F);
					canvas.drawText(contentText, centerOuterX, maxTextHeight, outerPaint);

					canvas.restore();
				} else if (translateY >= dividerTopY && maxTextHeight + translateY <= dividerBottomY) {
					// A row wholly inside the band is the selected one; its adapter index becomes
					// currentItem unless indexOf returns -1.
					canvas.clipRect(0, 0, viewWidth, (int) (itemHeight));
					// 画中间部分的文字
					canvas.drawText(contentText, centerCenterX, maxTextHeight - 6.0F, centerPaint);
					// 若为中项目
					int index = adapter.indexOf(items[i]);
					if (index != -1) {
						currentItem = index;
					}

				} else {
					// 计算控制的高度
					canvas.save();
					canvas.clipRect(0, 0, viewWidth, (int) (Math.sin(currentItemAngleInRadian) * itemHeight * 0.8F));
					canvas.scale(1.0F, (float) Math.sin(currentItemAngleInRadian) * 0.8F);
					// slim地绘制外面的文字
					canvas.drawText(contentText, centerOuterX, maxTextHeight, outerPaint);
					canvas.restore();
				}

				canvas.restore();
			}
		}
	}

	/**
	 * 获取item的索引
	 * 
	 * @param position
	 *            负值是逆序
	 * @return
	 */
	private int wrapIndex(int position) {
		// Adds or subtracts the count until the position is in range, e.g. count 5: -7 → -2 → 3
		// and 12 → 7 → 2.
		if (position < 0) {
			position = wrapIndex(position + adapter.getItemsCount());
		} else {
			if (position > adapter.getItemsCount() - 1) {
				position = wrapIndex(position - adapter.getItemsCount());
			}
		}
		return position;
	}

	private String getItemText(Object item) {
		String itemText = item.toString();
		try {
			// getMethod finds only public methods; without a usable getPickerViewText the toString
			// text stays. Non-empty text gets label appended, and an unset label appends the word
			// null through string concatenation.
			itemText = item.getClass().getMethod("getPickerViewText").invoke(item).toString();
		} catch (Exception e) {
			// 没有getPickerViewText方法时使用toString()
		}
		return !TextUtils.isEmpty(itemText) ? itemText + label : itemText;
	}

	private void computeCenterX(String contentText) {
		Rect rect = new Rect();
		centerPaint.getTextBounds(contentText, 0, contentText.length(), rect);
		// Places text by mGravity: CENTER with width 300 and text width 80 gives 110, LEFT gives
		// 0, RIGHT gives width minus text; other values keep the previous x.
		switch (mGravity) {
		case Gravity.CENTER:
			centerCenterX = (int) (viewWidth * 0.5 - rect.width() * 0.5);
			break;
		case Gravity.LEFT:
			centerCenterX = 0;
			break;

		case Gravity.RIGHT:
			centerCenterX = viewWidth - rect.width();
			break;
		}
	}

	private void computeOuterX(String contentText) {
		Rect rect = new Rect();
		outerPaint.getTextBounds(contentText, 0, contentText.length(), rect);
		switch (mGravity) {
		case Gravity.CENTER:
			centerOuterX = (int) (viewWidth * 0.5 - rect.width() * 0.5);
			break;
		case Gravity.LEFT:
			centerOuterX = 0;
			break;

		case Gravity.RIGHT:
			centerOuterX = viewWidth - rect.width();
			break;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is the spec size and height the wheel's diameter, whatever heightMeasureSpec says;
		// without an adapter both stay at their earlier values, zero at first.
		this.widthMeasureSpec = widthMeasureSpec;
		// 重新计算当前的高度
		recalculateLayout();
		int widthSize = viewWidth;
		setMeasuredDimension(widthSize, totalHeight);
	}

	// touch

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first; a fling it reports starts FlingTask and marks the
		// event consumed.
		boolean eventConsumed = gestureDetector.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.startTime = System.currentTimeMillis();
			cancelScroll();
			lastTouchY = event.getRawY();
			break;
		default:
			// Up, cancel and other non-move actions land here; unless a fling took the event, the
			// wheel snaps.
			if (!eventConsumed) {
				float y = event.getY();
				// Arc length from the top to the touch, turned into a slot: radius 66 and y 66
				// give π/2*66 ≈ 104, and (104+13)/26 = 4 with itemHeight 26, the middle of 9
				// slots, so mOffset is only minus the partial row.
				double l = Math.acos((radius - y) / radius) * radius;
				int circlePosition = (int) ((l + itemHeight / 2) / itemHeight);
				float extraOffset = (scrollOffset % itemHeight + itemHeight) % itemHeight;
				mOffset = (int) ((circlePosition - visibleItemCount / 2) * itemHeight - extraOffset);

				// Touches longer than 120 ms since down count as drags and snap to the nearest
				// row; shorter ones are taps that scroll to the tapped row.
				if ((System.currentTimeMillis() - startTime) > 120) {
					startScroll(ScrollType.DAGGLE);
				} else {
					startScroll(ScrollType.CLICK);
				}
			}

			break;

		case MotionEvent.ACTION_MOVE:
			/** 更新 触点的纵坐标 */
			float deltaMovement = (lastTouchY) - event.getRawY();
			lastTouchY = event.getRawY();
			scrollOffset = (int) (scrollOffset + deltaMovement);

			// Without looping, scrollOffset is kept between -selectedIndex rows and the rows after
			// it; within 30% of a row of a bound, that bound becomes the previous offset, holding
			// the wheel where it was.
			if (!isLoop) {
				/** 上边界 */
				float top = -selectedIndex * itemHeight;
				/** 下边界 */
				float bottom = (adapter.getItemsCount() - 1 - selectedIndex) * itemHeight;

				if ((scrollOffset - itemHeight * 0.3) < top) {
					top = scrollOffset - deltaMovement;
				} else if ((scrollOffset + itemHeight * 0.3) > bottom) {
					bottom = scrollOffset - deltaMovement;
				}

				if (scrollOffset < top) {
					scrollOffset = (int) top;
				} else if (scrollOffset > bottom) {
					scrollOffset = (int) bottom;
				}
			}
			break;
		}

		invalidate();
		return true;
	}

	// size

	public int getItemsCount() {
		return adapter != null ? adapter.getItemsCount() : 0;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (scheduler.isShutdown()) {
			scheduler = Executors.newSingleThreadScheduledExecutor();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		cancelScroll();
		// Pending handler work is dropped, and shutdownNow interrupts running tasks.
		handler.removeCallbacksAndMessages(null);
		scheduler.shutdownNow();
		super.onDetachedFromWindow();
	}

	public void setGravity(int gravity) {
		this.mGravity = gravity;
	}

	public void setCircleOffset(int circleGravity) {
		this.circleGravity = circleGravity;
	}

	/**
	 * Returning true marks a fling as consumed, so onTouchEvent skips its own snap for that event.
	 */
	final class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
		final WheelView wheelView;

		FlingGestureListener(WheelView wheelView) {
			this.wheelView = wheelView;
		}

		@Override
		public final boolean onFling(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY) {
			wheelView.fling(velocityY);
			return true;
		}
	}
}
