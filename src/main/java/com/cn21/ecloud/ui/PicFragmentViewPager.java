/*
 * A ViewPager whose swiping can be switched off. While canScroll is false, both touch handlers
 * return false, so the pager neither takes touches from its pages nor turns pages itself. Page
 * changes made from code are not blocked. The listener is stored, but its interface declares no
 * methods.
 */
package com.cn21.ecloud.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PicFragmentViewPager extends ViewPager {

	/**
	 * Starts true, so paging works until setCanScroll(false) is called.
	 */
	private boolean canScroll = true;

	private PicPageListener listener;

	public PicFragmentViewPager(Context context) {
		super(context);
	}
	
	public PicFragmentViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setListener(PicPageListener listener) {
		this.listener = listener;
	}

	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!canScroll) {
			return false;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!canScroll)
			return false;
		return super.onInterceptTouchEvent(ev);
	}

	public interface PicPageListener {
	}

}
