/*
 * A RelativeLayout that draws badges over its children through a BadgeAttacher bound to it at
 * construction. The attacher's pre-draw listener exists only while the layout is attached to a
 * window. The child-access overrides are final and only call through, so subclasses cannot alter
 * the child order the attacher relies on to keep its overlay as the last child.
 */
package com.elrario.badge;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class BadgeRelativeLayout extends RelativeLayout {
    //------------------------------------- class body -------------------------------------//
    private BadgeAttacher badge = new BadgeAttacher();

    public BadgeRelativeLayout(Context context) {
        // All constructors end in the three-argument one, so the attacher is always bound to this
        // layout.
        this(context, null);
    }

    public BadgeRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        badge.attach(this);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        badge.addPreDrawListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the listener on detach keeps a layout that is off screen from being updated by
        // its old tree observer.
        badge.removePreDrawListener();
    }

    //------------------------------------- over rides -------------------------------------//
    @Override
    public final int getChildCount() {
       return super.getChildCount();
    }

    @Override
    public final View getChildAt(int index) {
        return super.getChildAt(index);
    }

    @Override
    public final int indexOfChild(View child) {
        return super.indexOfChild(child);
    }

    @Override
    public final void bringChildToFront(@NonNull View child) {
        super.bringChildToFront(child);
    }
}
