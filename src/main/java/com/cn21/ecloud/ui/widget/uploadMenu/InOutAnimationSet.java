/*
 * Base for animation sets that either show (IN) or hide (OUT) a view: the constructor records the
 * direction, calls the matching subclass hook to add the child animations, then sets one duration
 * for the whole set.
 */
package com.cn21.ecloud.ui.widget.uploadMenu;

import android.view.View;
import android.view.animation.AnimationSet;

public abstract class InOutAnimationSet extends AnimationSet {
    public InOutDirection direction;

    public InOutAnimationSet(InOutDirection direction, long mills, View v) {
        super(true);
        this.direction = direction;
        switch (direction) {
            case IN:
                addInAnimations(v);
                break;
            case OUT:
                addOutAnimations(v);
                break;
        }
        setDuration(mills);
    }

    protected abstract void addInAnimations(View v);

    protected abstract void addOutAnimations(View v);

    public enum InOutDirection{
        IN, OUT
    }
}
