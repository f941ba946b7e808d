/*
 * Supplies a guide tip built the same way as MovieGuideView but from the picture_person_city_guide
 * layout. createView inflates it and sets the base class's rootLayout, iconImage and
 * backgroundImage fields.
 */
package com.cn21.ecloud.ui.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;

public class PersonCityGuideView extends GuideTipView {

	public PersonCityGuideView(BaseActivity context, com.blog.www.guideview.GuideBuilder.OnVisibilityChangedListener guideListener) {
		super(context, guideListener);
	}

	@Override
	public View createView(LayoutInflater inflater) {
		RelativeLayout rootLayout = (RelativeLayout) inflater.inflate(R.layout.picture_person_city_guide, null);
		this.rootLayout = rootLayout;
		iconImage = (ImageView) rootLayout.findViewById(com.cn21.yj.R.id.image);
		backgroundImage = (ImageView) rootLayout.findViewById(R.id.background);
		return rootLayout;
	}


	/**
	 * Only the offsets differ from MovieGuideView, and the gravity value is the same.
	 */
	@Override
	public int getXOffset() {
	    return 18;
	}
	@Override
	public int getYOffset() {
	    return 31;
	};

	@Override
	public int getGravity() {
		return 4;
	}
}
