/*
 * A horizontal row of two TextViews built in code. The title has width 0 and weight 1, so it takes
 * the space the hint leaves, and a long hint makes it narrower. The hint wraps its content and
 * aligns to the end.
 */
package com.cn21.yj.device.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of the device settings: a title on the left and a hint (a value or a tip) on the
 * right. An inactive row is drawn greyed out (whether a tap acts is up to the screen).
 */
public class SettingItemLayout extends LinearLayout {
    private final TextView titleView;
    private final TextView hintView;

    public SettingItemLayout(Context context) {
        this(context, null);
    }

    public SettingItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        hintView = new TextView(context);
        hintView.setGravity(Gravity.END);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        titleView.setText(text);
    }

    public CharSequence getText() {
        return titleView.getText();
    }

    /**
     * Always makes the hint visible again, even after setHintVisible(false).
     */
    public void setHint(CharSequence hint) {
        hintView.setText(hint);
        hintView.setVisibility(View.VISIBLE);
    }

    public CharSequence getHint() {
        return hintView.getText();
    }

    public void setHintVisible(boolean visible) {
        hintView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the title fades, to 40% alpha. The hint keeps full opacity, and no listener or enabled
     * state changes.
     */
    public void setActive(boolean active) {
        titleView.setAlpha(active ? 1f : 0.4f);
    }
}
