/*
 * Shows and hides an edit panel that is already part of the activity layout, and fills its
 * ViewPager with a single page that holds a confirm button. initPage must run before the first
 * show(), because show() adds the inflated page to the pager only once, when it first looks the
 * pager up.
 */
package com.cn21.ecloud.ui.widget;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.cn21.ecloud.family.R;
import com.cn21.ecloud.ui.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class EditLayoutController {
	private Activity mActivity;
	protected View editLayout;// 滑动图片布局
	public ViewPager viewPager;// 滑动图片viewpager
	private View pageView;// viewpager page 布局
	private List<View> pages = null;
	
	private TextView confirmButton;
	private OnClickListener confirmListener;// 确定图片选择监听

	public EditLayoutController(Activity activity) {
		mActivity = activity;
		pages = new ArrayList<View>(1);
	}

	/**
	 * Each call inflates a new page, but once the pager exists it keeps the page it got on the
	 * first show().
	 */
	public void initPage(OnClickListener listener, boolean isClear) {
		this.confirmListener = listener;
		pageView = View.inflate(mActivity, R.layout.choosefile_page, null);
		confirmButton = (TextView) pageView.findViewById(R.id.pic_choose_confirm);

		confirmButton.setOnClickListener(confirmListener);
	}

	public void show() {
		editLayout = mActivity.findViewById(R.id.edit_layout);
		editLayout.setVisibility(View.VISIBLE);
		// After the first show, later calls only make the panel visible again.
		if (viewPager == null) {
			viewPager = (ViewPager) editLayout.findViewById(R.id.edit_page);
			pages.add(pageView);
			viewPager.setAdapter(new ViewPagerAdapter(pages));
		}
	}

	public void hide() {
		if (editLayout != null) {
			editLayout.setVisibility(View.GONE);
			// Dropping the reference makes isShowing() return false until show() looks the panel
			// up again.
			editLayout = null;
		}
	}

	public boolean isShowing() {
		if (editLayout != null) {
			return editLayout.isShown();
		}
		return false;
	}
}
