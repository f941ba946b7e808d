/*
 * Draws a circular progress indicator: a filled disc of radius radius, a full background ring just
 * outside it and, when progress is positive, a progress arc starting at the top with a centred
 * percentage label. Attributes from the TasksCompletedView styleable set the sizes and colours
 * once in the constructor. initPaints then builds the paints from those values, so initAttributes
 * must run first. setProgress stores the value and requests a redraw through postInvalidate, which
 * may be called off the UI thread.
 */
package com.cn21.yj.device.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cn21.yj.R;

public class CompletedView extends View {
    private Paint fillPaint, progressPaint, bgPaint, textPaint;
    private int centerX, centerY;
    private int circleColor, ringColor, ringBgColor;
    private float strokeWidth, arcRadius, radius;
    private float textHeight, textWidth;

    /**
     * Progress is drawn as progress / max of a full circle; with max 100, a progress of 25 sweeps
     * 90 degrees.
     */
    private int max = 100;
    private float progress;

    public CompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        initPaints();
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(circleColor);
        fillPaint.setStyle(Paint.Style.FILL);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(ringBgColor);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(strokeWidth);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(ringColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(ringColor);
        // The text size is three fifths of the disc radius; the default 80 px radius gives 48.
        textPaint.setTextSize(radius * 3f / 5);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Full line height from ascent to descent, rounded up; onDraw uses it to place the label's
        // baseline.
        textHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TasksCompletedView, 0, 0);
        radius = typedArray.getDimension(R.styleable.TasksCompletedView_radius, 80);
        strokeWidth = typedArray.getDimension(R.styleable.TasksCompletedView_strokeWidth, 10);
        circleColor = typedArray.getColor(R.styleable.TasksCompletedView_circleColor, Color.WHITE);
        ringColor = typedArray.getColor(R.styleable.TasksCompletedView_ringColor, Color.WHITE);
        ringBgColor = typedArray.getColor(R.styleable.TasksCompletedView_ringBgColor, Color.WHITE);

        // The ring is stroked on a circle half a stroke wider than the disc, so its inner edge
        // meets the disc edge: radius 80 and stroke 10 give arcRadius 85, spanning 80 to 90.
        arcRadius = radius + strokeWidth / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The centre is recomputed on every draw from the view's current size.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        canvas.drawCircle(centerX, centerY, radius, fillPaint);

        RectF oval = new RectF();
        oval.left = (centerX - arcRadius);
        oval.top =  (centerY - arcRadius);
        oval.right = arcRadius * 2 + (centerX - arcRadius);
        oval.bottom = arcRadius * 2 + (centerY - arcRadius);
        canvas.drawArc(oval, 0, 360, false, bgPaint);// 弧形外框

        if (progress > 0) {
            RectF rect = new RectF();
            rect.left = (centerX - arcRadius);
            rect.top = (centerY - arcRadius);
            rect.right = arcRadius * 2 + (centerX - arcRadius);
            rect.bottom = arcRadius * 2 + (centerY - arcRadius);
            // Minus 90 degrees is the top, and the sweep runs clockwise. The float division keeps
            // fractions, so 37.5 / 100 * 360 gives 135 degrees.
            canvas.drawArc(rect, -90, progress / max * 360, false, progressPaint);

            // The label truncates progress to an int, so 37.9 shows as 37%.
            String txt = ((int) progress) + "%";
            textWidth = textPaint.measureText(txt, 0, txt.length());
            // Moving the baseline down by a quarter of the text height roughly centres the digits
            // vertically.
            canvas.drawText(txt, centerX - textWidth / 2, centerY + textHeight / 4, textPaint);
        }
    }

    public void setProgress(float progress) {
        this.progress = progress;
        this.postInvalidate();
    }
}
