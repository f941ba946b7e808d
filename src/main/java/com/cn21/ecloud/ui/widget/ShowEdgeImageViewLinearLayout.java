/*
 * A LinearLayout whose own drawing is repeated inside a rounded clip with a 12 dp radius. onDraw
 * first draws normally, then clips the canvas to a rounded rectangle over its current clip bounds
 * and draws again, so the second pass paints only inside the rounded shape.
 */
package com.cn21.ecloud.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cn21.ecloud.utils.CommonUtils;

public class ShowEdgeImageViewLinearLayout extends LinearLayout {

    /**
     * Kept for the dp-to-pixel conversion in onDraw.
     */
    private Context mContext;

    public ShowEdgeImageViewLinearLayout(Context context) {
        super(context);
        this.mContext = context;
    }

    public ShowEdgeImageViewLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 按 12dp 圆角裁剪后再绘制
        int r = CommonUtils.dp2px(mContext, 12.0F);
        Path path = new Path();
        // The rectangle is the canvas's current clip bounds, so the rounding follows whatever area
        // is being drawn.
        RectF rect = new RectF(canvas.getClipBounds());
        path.addRoundRect(rect, r, r, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
