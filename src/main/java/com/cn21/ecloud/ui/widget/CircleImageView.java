/*
 * Image view that draws its bitmap clipped to a centred circle, optionally ringed by a stroked
 * border. Every image setter turns the new drawable into a bitmap and calls setup, which builds a
 * clamped BitmapShader, computes the circle and border radii from the current size and scales the
 * shader through updateShaderMatrix; onDraw then only paints the two circles. Size and border
 * width changes rerun setup, while a border colour change only repaints. The scale type is pinned
 * to center crop and adjustViewBounds cannot be turned on.
 */
package com.cn21.ecloud.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cn21.ecloud.family.StyleableIds;

public class CircleImageView extends ImageView {

	private static final ScaleType SCALE_TYPE = ScaleType.CENTER_CROP;

	private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

	/**
	 * mBorderRect holds the full view bounds; mDrawableRect is inset by the border width on every
	 * side and bounds the image circle.
	 */
	private final RectF mDrawableRect = new RectF();
	private final RectF mBorderRect = new RectF();

	private final Matrix mShaderMatrix = new Matrix();
	private final Paint mBitmapPaint = new Paint();
	private final Paint mBorderPaint = new Paint();

	private int mBorderColor = 0xff000000;
	private int mBorderWidth = 0;

	private Bitmap mBitmap;
	private BitmapShader mBitmapShader;
	private int mBitmapWidth;
	private int mBitmapHeight;

	private float mDrawableRadius;
	private float mBorderRadius;

	/**
	 * setup can be reached from the superclass constructor, when an image is set from layout
	 * attributes, before this class's field initializers have run; mReady stays false until init,
	 * and mSetupPending records that setup must run then.
	 */
	private boolean mReady;
	private boolean mSetupPending;

	public CircleImageView(Context context) {
		super(context);
		init();
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// Indexes 0 and 1 of the styled array are read as border width and colour; without
		// attributes the border is 0 px wide and opaque black.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.WheelViewStyleable.CircleImageView, defStyle, 0);
		// border width and border color attributes
		mBorderWidth = typedArray.getDimensionPixelSize(0, 0);
		mBorderColor = typedArray.getColor(1, 0xff000000);
		typedArray.recycle();

		init();
	}

	private void init() {
		// Calls the superclass setter directly, because the override below only validates and
		// never passes a value on.
		super.setScaleType(SCALE_TYPE);
		mReady = true;

		// Runs the setup deferred during the superclass constructor, now that the paints and
		// rectangles exist.
		if (mSetupPending) {
			setup();
			mSetupPending = false;
		}
	}

	@Override
	public ScaleType getScaleType() {
		return SCALE_TYPE;
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// Only CENTER_CROP is accepted; any other value throws, and CENTER_CROP itself changes
		// nothing since it is already set.
		if (scaleType != SCALE_TYPE) {
			throw new IllegalArgumentException(String.format(
					"ScaleType %s not supported.", scaleType));
		}
	}

	@Override
	public void setAdjustViewBounds(boolean adjustViewBounds) {
		if (adjustViewBounds) {
			throw new IllegalArgumentException(
					"adjustViewBounds not supported.");
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With no drawable nothing is drawn, not even the border.
		if (getDrawable() == null) {
			return;
		}

		// The shader matrix places the bitmap under this circle, so the circle reveals only the
		// part of the bitmap inside it.
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, mDrawableRadius,
				mBitmapPaint);
		// The ring is drawn after the image so it covers the image edge; a zero width skips it.
		if (mBorderWidth != 0) {
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, mBorderRadius,
					mBorderPaint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Radii and shader scale depend on the view size, so they are recomputed on every size
		// change.
		setup();
	}

	public int getBorderColor() {
		return mBorderColor;
	}

	/**
	 * Set the view's border color.
	 * 
	 * @param borderColor
	 *            the color of the border.
	 */
	public void setBorderColor(int borderColor) {
		if (borderColor == mBorderColor) {
			return;
		}

		mBorderColor = borderColor;
		// Colour does not affect geometry, so only the paint is updated and the view repainted
		// without rerunning setup.
		mBorderPaint.setColor(mBorderColor);
		invalidate();
	}

	public int getBorderWidth() {
		return mBorderWidth;
	}

	/**
	 * Set the view's border width.
	 * 
	 * @param borderWidth
	 *            the width of the border.
	 */
	public void setBorderWidth(int borderWidth) {
		if (borderWidth == mBorderWidth) {
			return;
		}

		mBorderWidth = borderWidth;
		// Width changes both radii and the inset, so the full setup runs.
		setup();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		mBitmap = bm;
		setup();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// If conversion yields null, setup returns before touching the shader or paints.
		mBitmap = getBitmapFromDrawable(drawable);
		setup();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		mBitmap = getBitmapFromDrawable(getDrawable());
		setup();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		mBitmap = getBitmapFromDrawable(getDrawable());
		setup();
	}

	private Bitmap getBitmapFromDrawable(Drawable drawable) {
		if (drawable == null) {
			return null;
		}

		if (drawable instanceof BitmapDrawable) {
			// A BitmapDrawable already holds a bitmap, so that bitmap is used directly.
			return ((BitmapDrawable) drawable).getBitmap();
		}

		try {
			Bitmap bitmap;

			if (drawable instanceof ColorDrawable) {
				// A ColorDrawable reports no intrinsic size, so it is painted into a 2x2 bitmap
				// that the shader then scales over the circle.
				bitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
			} else {
				// Drawables without a positive intrinsic size cannot be rasterised here and yield
				// null.
				if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
					return null;
				}
				bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight(), BITMAP_CONFIG);
			}

			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
			return bitmap;
		} catch (OutOfMemoryError e) {
			// Running out of memory while allocating yields null instead of propagating the error,
			// so the setter still returns normally.
			return null;
		}
	}

	private void setup() {
		if (!mReady) {
			mSetupPending = true;
			return;
		}

		if (mBitmap == null) {
			return;
		}

		// CLAMP repeats edge pixels, so any area beyond the scaled bitmap shows its edge colour
		// instead of a tiled copy.
		mBitmapShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);

		mBitmapPaint.setAntiAlias(true);
		mBitmapPaint.setShader(mBitmapShader);

		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setAntiAlias(true);
		mBorderPaint.setColor(mBorderColor);
		mBorderPaint.setStrokeWidth(mBorderWidth);

		mBitmapHeight = mBitmap.getHeight();
		mBitmapWidth = mBitmap.getWidth();

		mBorderRect.set(0, 0, getWidth(), getHeight());
		// The stroke is centred on its path, so subtracting the full width keeps its outer edge
		// inside the view. For a 100x100 view with a 4 px border the border radius is 48, the
		// image rect is (4,4)-(96,96) and its radius is 46.
		mBorderRadius = Math.min((mBorderRect.height() - mBorderWidth) / 2,
				(mBorderRect.width() - mBorderWidth) / 2);

		mDrawableRect.set(mBorderWidth, mBorderWidth, mBorderRect.width()
				- mBorderWidth, mBorderRect.height() - mBorderWidth);
		mDrawableRadius = Math.min(mDrawableRect.height() / 2,
				mDrawableRect.width() / 2);

		updateShaderMatrix();
		invalidate();
	}

	private void updateShaderMatrix() {
		float scale;
		float dx = 0;
		float dy = 0;

		mShaderMatrix.set(null);

		// Compares aspect ratios without division: a bitmap relatively wider than the rect is
		// scaled to the rect height and centred horizontally, otherwise to the width and centred
		// vertically, which is the center-crop rule.
		if (mBitmapWidth * mDrawableRect.height() > mDrawableRect.width()
				* mBitmapHeight) {
			scale = mDrawableRect.height() / (float) mBitmapHeight;
			dx = (mDrawableRect.width() - mBitmapWidth * scale) * 0.5f;
		} else {
			scale = mDrawableRect.width() / (float) mBitmapWidth;
			dy = (mDrawableRect.height() - mBitmapHeight * scale) * 0.5f;
		}

		mShaderMatrix.setScale(scale, scale);
		// Offsets are rounded by adding 0.5 and truncating, then shifted by the border inset. A
		// 200x100 bitmap in a 100x100 rect with no border gives scale 1 and dx -50; the cast of
		// -49.5 truncates toward zero, so the bitmap moves 49 px left.
		mShaderMatrix.postTranslate((int) (dx + 0.5f) + mBorderWidth,
				(int) (dy + 0.5f) + mBorderWidth);

		mBitmapShader.setLocalMatrix(mShaderMatrix);
	}
}
