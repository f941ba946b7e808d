/*
 * Draws an ImageView through a rounded-rectangle mask that covers its whole bounds. draw() paints
 * an opaque white rounded rectangle in one offscreen layer, then renders the normal image in a
 * second layer whose paint uses SRC_IN, so that on compositing only pixels over the rectangle
 * remain. onLayout keeps the rectangle matched to the view size, and the corner radius defaults to
 * 2.5 dp.
 */
package com.cn21.ecloud.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView {
    private final Paint mSrcPaint;
    private final Paint mMaskPaint;

    private final RectF mRect = new RectF();
    private float mRadius = 2.5f;

    public RoundImageView(Context context) {
        super(context);
        init();
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Create objects here rather than in onDraw() to avoid triggering GC.
     */
    {
        // The instance initializer runs before any constructor body, so init() can configure both
        // paints.
        mSrcPaint = new Paint();
        mMaskPaint = new Paint();
    }

    private void init() {
        mSrcPaint.setAntiAlias(true);
        mSrcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        mMaskPaint.setAntiAlias(true);
        mMaskPaint.setColor(0xFFFFFFFF);

        // Convert the default radius to the current display density
        final float density = getResources().getDisplayMetrics().density;
        // E.g. density 2 turns 2.5 into 5 px; a radius passed to setRectAdius is used as given, in
        // pixels.
        mRadius *= density;
    }

    public void setRectAdius(float radius){
        mRadius = radius;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        final int width = getWidth();
        final int height = getHeight();

        mRect.set(0, 0, width, height);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.saveLayer(mRect, mMaskPaint, Canvas.ALL_SAVE_FLAG);

        canvas.drawRoundRect(mRect, mRadius, mRadius, mMaskPaint);

        canvas.saveLayer(mRect, mSrcPaint, Canvas.ALL_SAVE_FLAG);

        super.draw(canvas);

        canvas.restore();
    }
}
