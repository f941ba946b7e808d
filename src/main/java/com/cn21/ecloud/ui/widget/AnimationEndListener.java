/*
 * Gives empty start and repeat callbacks, so a subclass only has to implement onAnimationEnd.
 */
package com.cn21.ecloud.ui.widget;

import android.view.animation.Animation;

/**
 * An AnimationListener for callers that only need the end of the animation.
 */
public abstract class AnimationEndListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
