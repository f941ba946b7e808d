/*
 * Supplies a guide tip built from the picture_movie_guide layout. createView inflates it and fills
 * the base class's rootLayout, iconImage and backgroundImage fields, and the overrides return
 * fixed offsets and a fixed gravity for the tip.
 */
package com.cn21.ecloud.ui.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;

public class MovieGuideView extends GuideTipView {
	public MovieGuideView(BaseActivity context, com.blog.www.guideview.GuideBuilder.OnVisibilityChangedListener guideListener) {
		super(context, guideListener);
	}

	@Override
	public View createView(LayoutInflater inflater) {
		RelativeLayout rootLayout = (RelativeLayout) inflater.inflate(R.layout.picture_movie_guide, null);
		this.rootLayout = rootLayout;
		iconImage = (ImageView) rootLayout.findViewById(com.cn21.yj.R.id.image);
		backgroundImage = (ImageView) rootLayout.findViewById(R.id.background);
		return rootLayout;
	}
	
	/**
	 * The X offset is negative here, unlike the positive one in PersonCityGuideView.
	 */
	@Override
	public int getXOffset() {
	    return -70;
	}
	
	@Override
	public int getYOffset() {
	    return 30;
	}


	@Override
	public int getGravity() {
		return 4;
	}
}
