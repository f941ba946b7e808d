/*
 * Ends hideTopBar's slide-out: it clears the animation and sets the top bar GONE so it no longer
 * takes space or touches.
 */
package com.cn21.ecloud.family.activity;

import android.view.View;
import android.view.animation.Animation;

class HideTopBarAnimationListener extends DisplayMyPic.EmptyAnimationListener{
	final DisplayMyPic activity;

	HideTopBarAnimationListener(DisplayMyPic activity) {
		activity.super();
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.topBar.clearAnimation();
		activity.topBar.setVisibility(View.GONE);
	}
}
