package com.cn21.ecloud.family.activity;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * ViewAnimator as on a device: Robolectric's own shadow keeps the shown child apart from the view,
 * so a TextSwitcher's setText wrote into the child already shown (the picture viewer's name went
 * blank). This one implements nothing, and the real ViewAnimator runs.
 */
@Implements(ViewAnimator.class)
public class ShadowRealViewAnimator extends ShadowViewGroup {
}
