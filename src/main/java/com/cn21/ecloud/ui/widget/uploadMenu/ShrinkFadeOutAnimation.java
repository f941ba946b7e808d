/*
 * Hide-only effect that shrinks a view to nothing around its center while fading it to
 * transparent; it is always built as an OUT set with no view.
 */
package com.cn21.ecloud.ui.widget.uploadMenu;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class ShrinkFadeOutAnimation extends InOutAnimationSet {

    public ShrinkFadeOutAnimation(int mills) {
        super(InOutDirection.OUT, mills, null);
    }

    @Override
    protected void addInAnimations(View v) {

    }

    @Override
    protected void addOutAnimations(View v) {
        ScaleAnimation scaleOut = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        addAnimation(scaleOut);
        AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
        // The fade is told to keep its transparent end value after it finishes.
        alpha.setFillAfter(true);
        addAnimation(alpha);
    }
}
