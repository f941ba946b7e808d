/*
 * Draws over the preview around CameraManager's framing square. Four translucent black rectangles
 * cover the areas above, left of, right of and below the square, and a green outline marks its
 * edge. drawViewfinder only invalidates the view, so onDraw runs again.
 */
package com.cn21.ecloud.family.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.cn21.ecloud.family.zxing.camera.CameraManager;

/**
 * Drawn over the camera preview: darkens the screen outside the square the code is to be held in
 * and outlines that square.
 */
public final class ViewfinderView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas canvas) {
		CameraManager manager = CameraManager.getInstance();
		// Before CameraManager.init there is no square to frame, so nothing is drawn.
		if (manager == null) {
			return;
		}
		Rect frame = manager.getFramingRect();
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		paint.setStyle(Paint.Style.FILL);
		// ARGB black with alpha 0x60, about 38% opaque, so the preview stays visible under it.
		paint.setColor(0x60000000);
		canvas.drawRect(0, 0, width, frame.top, paint);
		// The side strips run only from frame.top to frame.bottom, so no area is darkened twice.
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(Color.GREEN);
		canvas.drawRect(frame, paint);
	}

	public void drawViewfinder() {
		invalidate();
	}
}
