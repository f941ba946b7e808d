/*
 * A text view that remembers the last animation started on it, so in/out sets can drive its
 * visibility: it turns visible when such a set starts and invisible when an OUT set ends, staying
 * hidden afterwards.
 */
package com.cn21.ecloud.ui.widget.uploadMenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.TextView;

public class InOutButton extends TextView {
    private Animation currentAnimation;

    public InOutButton(Context context) {
        super(context);
    }

    public InOutButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InOutButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void startAnimation(Animation animation) {
        super.startAnimation(animation);
        // Stored after the super call; the start and end callbacks fire later, while the view
        // draws, and read it then.
        currentAnimation = animation;
        getRootView().postInvalidate();
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        if (currentAnimation instanceof InOutAnimationSet) {
            boolean hiding = InOutAnimationSet.InOutDirection.OUT == ((InOutAnimationSet) currentAnimation).direction;
            if (hiding) setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onAnimationStart() {
        super.onAnimationStart();
        if (currentAnimation instanceof InOutAnimationSet) {
            setVisibility(VISIBLE);
        }
    }
}
