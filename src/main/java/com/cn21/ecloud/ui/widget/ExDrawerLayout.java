/*
 * Adds nothing to DrawerLayout. Its three constructors pass straight through, so the view can be
 * created from layout files or from code.
 */
package com.cn21.ecloud.ui.widget;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

/**
 * The main page's drawer layout (the activity's R.id.drawer view).
 */
public class ExDrawerLayout extends DrawerLayout {
    public ExDrawerLayout(Context context) {
        super(context);
    }

    public ExDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
