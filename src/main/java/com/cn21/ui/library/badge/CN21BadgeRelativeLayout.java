/*
 * Adds no behaviour of its own. The one- and two-argument constructors chain to the three-argument
 * one with a null attribute set and style 0, so every way of creating the view, from code or from
 * inflation, reaches the same super call.
 */
package com.cn21.ui.library.badge;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The library's base layout for a view that can carry a badge; the tab bar items extend it.
 */
public class CN21BadgeRelativeLayout extends RelativeLayout {

    public CN21BadgeRelativeLayout(Context context) {
        this(context, null);
    }

    public CN21BadgeRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CN21BadgeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
