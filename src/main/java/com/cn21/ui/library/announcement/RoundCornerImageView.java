/*
 * An ImageView that clips its drawing to a rounded rectangle with 10-pixel corner radii before the
 * normal image drawing runs.
 */
package com.cn21.ui.library.announcement;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundCornerImageView extends ImageView {
    private Path clipPath;


    public RoundCornerImageView(Context context) {
        super(context);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The path is built once, on the first draw, from the size at that moment, and later draws
     * reuse it. For a 48x48 view it is the rectangle from 0,0 to 48,48 with 10-pixel radii.
     */
    private void ensureClipPath() {
        if (clipPath == null) {
            clipPath = new Path();
            int width = getWidth(), height = getHeight();
            clipPath.addRoundRect(new RectF(0, 0, width, height), 10, 10, Path.Direction.CW);
        }

    }

    //用于图片剪切
    @Override
    protected void onDraw(Canvas canvas) {
        ensureClipPath();
        // Clipping must happen before super.onDraw, so image pixels outside the rounded rectangle
        // are not painted.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }
}
