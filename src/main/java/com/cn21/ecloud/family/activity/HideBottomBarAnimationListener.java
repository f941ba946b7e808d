/*
 * Ends hideBottomBar's slide-out by clearing the animation and setting the bar GONE;
 * activity.super() is needed because the base listener is an inner class of DisplayMyPic.
 */
package com.cn21.ecloud.family.activity;

import android.view.View;
import android.view.animation.Animation;

class HideBottomBarAnimationListener extends DisplayMyPic.EmptyAnimationListener{
	final DisplayMyPic activity;

	HideBottomBarAnimationListener(DisplayMyPic activity) {
		activity.super();
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.bottomBar.clearAnimation();
		activity.bottomBar.setVisibility(View.GONE);
	}
}
