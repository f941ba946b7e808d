/*
 * Hide-only effect that doubles a view's size around its center while fading it out; it is always
 * built as an OUT set, so no view is passed.
 */
package com.cn21.ecloud.ui.widget.uploadMenu;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class ScaleFadeOutAnimation extends InOutAnimationSet {

    public ScaleFadeOutAnimation(int mills) {
        super(InOutDirection.OUT, mills, null);
    }

    @Override
    protected void addInAnimations(View v) {

    }

    @Override
    protected void addOutAnimations(View v) {
        ScaleAnimation scaleOut = new ScaleAnimation(1f, 2f, 1f, 2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        addAnimation(scaleOut);
        addAnimation(new AlphaAnimation(1f, 0f));
    }
}
