/*
 * Image view that bounces by chaining two short vertical translations: each animation's end
 * handler starts the other, so once either set is started the pair keeps alternating. Both sets
 * keep their end offset after finishing.
 */
package com.cn21.ecloud.ui.widget;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class BallView extends ImageView {
	private AnimationSet upAnimation; // 上跳动画
	private AnimationSet downAnimation; // 下落动画
	
	public BallView(Context context) {
		super(context);
		initAnimations();
	}
	
	//init animation
	private void initAnimations() {
		
		final float density = getContext().getResources().getDisplayMetrics().density;
		// Distance in pixels for 5 dp with 0.5 added; at density 2 this gives 10.5 px. It stays a
		// float because TranslateAnimation takes float deltas.
		float mAnimationDistance = density * 5 + 0.5f;
		
		// Both translations start from the laid-out position (offset 0): up ends at minus the
		// distance, down ends at plus the distance.
		TranslateAnimation expandAnimation = new TranslateAnimation(0, 0, 0, -mAnimationDistance);
		TranslateAnimation shrinkAnimation = new TranslateAnimation(0, 0, 0, mAnimationDistance);
		
		upAnimation = new AnimationSet(true);
		upAnimation.addAnimation(expandAnimation);
		upAnimation.setDuration(200);
		// Fill-after holds the end offset until the chained animation takes over.
		upAnimation.setFillAfter(true);
		upAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 上跳结束自动下落
				startAnimation(downAnimation);
			}
			
		});
		
		
		// Assigned after upAnimation's listener is built; that listener reads this field only when
		// the up animation ends, by which time it is set.
		downAnimation = new AnimationSet(true);
		downAnimation.addAnimation(shrinkAnimation);
		downAnimation.setDuration(200);
		downAnimation.setFillAfter(true);
		downAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 下落结束自动上跳
				startAnimation(upAnimation);
			}
			
		});
	}
	

}
