/*
 * Behaves exactly as a ViewPager, except while it decides whether to intercept a touch.
 */
package com.cn21.ecloud.ui.widget.photoView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The picture viewer's pager. A touch the pager cannot take (a multi-touch gesture that confuses
 * ViewPager's index bookkeeping) is left to the page instead of throwing.
 */
public class PhotoViewPager extends ViewPager {
    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When ViewPager throws IllegalArgumentException while deciding, the pager declines the
        // event, so it goes on to the page instead of propagating.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
