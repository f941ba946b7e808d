/*
 * Slides a list of buttons up from half a screen height below into place, or back down, starting
 * them at staggered times. The two listeners are static, shared by every call, and attached only
 * to the last list entry, and only if that entry is an InOutButton; other entries are skipped.
 * Visibility at start and end is left to InOutButton, which reads each set's direction.
 */
package com.cn21.ecloud.ui.widget.uploadMenu;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.AppState;

import java.util.List;

public class TranslateInOutAnimation extends InOutAnimationSet {
    private static AnimationListener outAnimationListener;
    private static AnimationListener inAnimationListener;

    public TranslateInOutAnimation(InOutDirection in, long mills, View v) {
        super(in, mills, v);
    }

    public static void setOutAnimationListener(AnimationListener outAnimationListener) {
        TranslateInOutAnimation.outAnimationListener = outAnimationListener;
    }

    public static void setInAnimationListener(AnimationListener inAnimationListener) {
        TranslateInOutAnimation.inAnimationListener = inAnimationListener;
    }

    public static void animateButtons(List<View> buttons, InOutDirection direction) {
        switch (direction) {
            case IN:
                animateIn(buttons);
                break;
            case OUT:
                animateOut(buttons);
                break;
        }
    }

    private static void animateIn(List<View> buttons) {
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i) instanceof InOutButton) {
                InOutButton button = (InOutButton) buttons.get(i);
                // The button is shown and any earlier animation cleared before the slide-in
                // starts.
                button.setVisibility(View.VISIBLE);
                button.clearAnimation();
                Logger2.verbose("UploadFragment", "X(" + i + ")->" + button.getX() + ", Y(" + i + ")->" + button.getY());
                TranslateInOutAnimation toUp = new TranslateInOutAnimation(InOutDirection.IN, 300L, button);
                if (buttons.size() == 1) {
                    // Delays spread over 0..60 ms: 4 buttons give i*60/3 = 0, 20, 40, 60; a lone
                    // button starts at once, and dividing by size-1 is avoided.
                    toUp.setStartOffset(i * 60);
                } else {
                    toUp.setStartOffset(i * 60 / (buttons.size() - 1));
                }
                // Overshoot lets each button pass its rest spot slightly before settling.
                toUp.setInterpolator(new OvershootInterpolator(1f));
                if (i == buttons.size() - 1 && inAnimationListener != null)
                    toUp.setAnimationListener(inAnimationListener);
                button.startAnimation(toUp);
            }
        }
    }

    private static void animateOut(List<View> buttons) {
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i) instanceof InOutButton) {
                InOutButton button = (InOutButton) buttons.get(i);
                TranslateInOutAnimation toBottom = new TranslateInOutAnimation(InOutDirection.OUT, 300L, button);
                if (buttons.size() == 1) {
                    // Reversed order: with 4 buttons the offsets are 60, 40, 20, 0 ms, so the last
                    // button leaves first.
                    toBottom.setStartOffset((buttons.size() - 1 - i) * 60);
                } else {
                    toBottom.setStartOffset((buttons.size() - 1 - i) * 60 / (buttons.size() - 1));
                }
                // Accelerating, so buttons gather speed as they drop out.
                toBottom.setInterpolator(new AccelerateInterpolator(2f));
                if (i == buttons.size() - 1 && outAnimationListener != null)
                    toBottom.setAnimationListener(outAnimationListener);
                button.startAnimation(toBottom);
            }
        }
    }

    @Override
    protected void addInAnimations(View v) {
        // Starts screenHeight/2 pixels below the layout position and ends at it.
        addAnimation(new TranslateAnimation(0, 0, AppState.screenHeight / 2, 0));
    }

    @Override
    protected void addOutAnimations(View v) {
        addAnimation(new TranslateAnimation(0, 0, 0, AppState.screenHeight / 2));
    }
}
