/*
 * Draws the ImageView's normal content clipped to a rounded rectangle with corner radius radius.
 * onLayout keeps bounds equal to the view's size. draw uses those bounds to stack two offscreen
 * layers: a white rounded-rect mask first, then the image composited into it with SRC_IN.
 */
package com.cn21.ecloud.yuntu.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class YtRoundImageView extends ImageView {

    private final RectF bounds = new RectF();

    /**
     * Read as dp: init multiplies it by the display density, so on a density-3 screen the default
     * becomes 15 px.
     */
    private float radius = 5;

    private final Paint imagePaint = new Paint();
    private final Paint maskPaint = new Paint();

    public YtRoundImageView(Context context) {
        super(context);
        init();
    }

    public YtRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public YtRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        imagePaint.setAntiAlias(true);
        imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        maskPaint.setAntiAlias(true);
        maskPaint.setColor(Color.WHITE);

        final float density = getResources().getDisplayMetrics().density;
        radius *= density;
    }


    /**
     * Takes the radius in pixels as given; unlike the default, no density scaling is applied.
     */
    public void setRectAdius(float radius){
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        final int width = getWidth();
        final int height = getHeight();

        bounds.set(0, 0, width, height);
    }

    @Override
    public void draw(Canvas canvas) {
        //实现圆角功能的核心代码
        canvas.saveLayer(bounds, maskPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(bounds, radius, radius, maskPaint);
        // Everything super.draw paints lands in this second layer. On restore it is blended
        // through imagePaint's SRC_IN, so only pixels over the white rounded rect survive.
        canvas.saveLayer(bounds, imagePaint, Canvas.ALL_SAVE_FLAG);

        super.draw(canvas);

        canvas.restore();

    }
}
