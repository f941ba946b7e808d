/*
 * Adds one setter to HeaderBar that colours the header view. It does nothing when HeaderBar has no
 * header view.
 */
package com.cn21.ecloud.ui.widget;

import android.app.Activity;

/**
 * The header of the older screens: the same views as HeaderBar, plus a header background setter.
 */
public class HeadView extends HeaderBar {
    public HeadView(Activity activity) {
        super(activity);
    }

    public void setHeaderBackgroundColor(int color) {
        if (hHeader != null) {
            hHeader.setBackgroundColor(color);
        }
    }
}
