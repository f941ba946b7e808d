/*
 * Text field that paints an optional left icon itself and shows a clear icon at its right end
 * while it has focus and holds text. Both drawables come from styled attributes. init() widens the
 * left padding so typed text starts after the left icon, and it installs focus and text listeners
 * that both go through updateClearDrawable(). onDraw paints the left icon before the normal text,
 * and onTouchEvent empties the text when a touch lands in the right-hand strip.
 */
package com.cn21.ecloud.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class EditTextWithDrawable extends EditText {
	private Drawable leftDrawable;
	private Drawable clearDrawable;
	private Context mContext;
	private int leftPadding;


	public EditTextWithDrawable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Index 0 is the left icon and index 1 is the clear icon; an attribute that is not set
		// gives null, which disables that icon.
		final TypedArray a = context.obtainStyledAttributes(attrs, com.cn21.ecloud.family.ResourceTable.Styleable.EditTextWithDrawable);
		leftDrawable = a.getDrawable(0);
		clearDrawable = a.getDrawable(1);
		mContext = context;
		a.recycle();

		init();
	}

	public EditTextWithDrawable(Context context, AttributeSet attrs) {
		super(context, attrs);

		final TypedArray a = context.obtainStyledAttributes(attrs, com.cn21.ecloud.family.ResourceTable.Styleable.EditTextWithDrawable);
		leftDrawable = a.getDrawable(0);
		clearDrawable = a.getDrawable(1);
		mContext = context;
		a.recycle();

		init();
	}

	/**
	 * Without attributes both drawables stay null, so no left icon is drawn and the clear handling
	 * in onTouchEvent is skipped.
	 */
	public EditTextWithDrawable(Context context) {
		super(context);
		mContext = context;
		init();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		Rect rect = canvas.getClipBounds();
		if(leftDrawable != null) {
			// A fresh bitmap is built from the drawable on every draw.
			Bitmap bm = drawableToBitmap(leftDrawable);
			// Adding getScrollX keeps the icon at the visible left edge when the text scrolls
			// sideways. The vertical position centres the icon in the clip bounds, then moves it
			// up 3 px: with a clip height of 100 and a 40 px icon it lands at top + 27.
			canvas.drawBitmap(bm, leftPadding + getScrollX(), rect.top + (rect.height() - bm.getHeight()) / 2 - 3, paint);
		}
		super.onDraw(canvas);
	}

	/**
	 * Must run after the drawable fields are set, because the padding depends on the left icon's
	 * width.
	 */
	private void init() {
		// if not set, get default padding left(10dp)
		leftPadding = this.getPaddingLeft();
		int paddingRight = this.getPaddingRight();
		// A padding of 0 is treated as unset and replaced by 10dp; the right padding below gets
		// the same treatment.
		if(leftPadding == 0)
			leftPadding = CommonUtils.dp2px(getContext(), 10.0f);

		if(paddingRight == 0)
			paddingRight = CommonUtils.dp2px(mContext, 10.0f);

		// Left padding is gap + icon + gap, so a 20 px gap and a 48 px icon give 88. Top and
		// bottom padding are always forced to 0.
		if(leftDrawable != null)
			this.setPadding(leftPadding * 2 + leftDrawable.getIntrinsicWidth(), 0, paddingRight, 0);
		else 
			this.setPadding(leftPadding, 0, paddingRight, 0);

		this.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus removes all compound drawables, so the clear icon appears only
				// while the field is focused.
				if(!hasFocus)
					EditTextWithDrawable.this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				else 
					updateClearDrawable();
			}
		});

		this.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
				updateClearDrawable();
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
		});

		// 刚开始应该是不显示的 ?
		updateClearDrawable();
	}


	/**
	 * Empty text shows no icon; any text shows clearDrawable on the right, which may be null.
	 */
	private void updateClearDrawable() {
		if(this.length() < 1)
			this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		else 
			this.setCompoundDrawablesWithIntrinsicBounds(null, null, clearDrawable, null);
	}

	 /**
	  * Uses the drawable's intrinsic size, so a drawable without one (reported as -1) makes
	  * createBitmap throw. Opaque drawables get RGB_565 and all others get ARGB_8888 to keep
	  * transparency.
	  */
	 public static Bitmap drawableToBitmap(Drawable drawable) {
	        int w = drawable.getIntrinsicWidth();
	        int h = drawable.getIntrinsicHeight();
	        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
	                : Bitmap.Config.RGB_565;
	        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
	        Canvas canvas = new Canvas(bitmap);
	        drawable.setBounds(0, 0, w, h);
	        drawable.draw(canvas);
	        return bitmap;
	 }

	 @Override
	 public boolean onTouchEvent(MotionEvent event) {

		 // Reacts only to the first press, and only while the field is focused, which is when the
		 // clear icon can be visible.
		 if (clearDrawable != null && event.getAction() == MotionEvent.ACTION_DOWN && this.isFocused()) {
			 int x = (int) event.getX();
			 int y = (int) event.getY();
			 // The hit area is a fixed 50dp strip over the full height at the right edge, whatever
			 // the clear icon's real width.
			 int drawableWidth = CommonUtils.dp2px(mContext, 50.0f);
			 int left = getWidth() - drawableWidth;
			 Rect rect = new Rect(left, 0, getWidth(), getHeight());
			 if (rect.contains(x, y)) {
				 this.setText("");
			 }
		 }

		 // The event still reaches the superclass, so cursor placement and focus handling go on as
		 // usual.
		 return super.onTouchEvent(event);
	 }
}
