/*
 * Builds a two-tab switch bar: it inflates a layout, looks up both tab layouts and titles by id,
 * and adds the layout as a child of itself. One click listener serves both tabs. Clicking the
 * unselected tab swaps both selected flags, whitens the active title, sets the other to #757F7B
 * and then notifies the registered listener. Clicking the tab that is already selected changes
 * nothing.
 */
package com.cn21.ecloud.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn21.ecloud.family.R;

/**
 *         用途：两个标签的切换栏
 * 
 */
public class TwoTabView extends LinearLayout {
	RelativeLayout firstTabLayout;
	RelativeLayout secondTabLayout;
	TextView fText;
	TextView sText;
	private TwoTabSelectListener tabSelectListener;
	private Context context = null;

	/**
	 * Starts at FIRST_TAB to match the selected flag and white title set in initView.
	 */
	private TwoTabType selectedTab = TwoTabType.FIRST_TAB;

	public interface TwoTabSelectListener {
		void onTabSelected(View v, TwoTabType type);
	}

	public TwoTabView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public TwoTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	/**
	 * The repeat-click check runs before any change, so colors, flags and the listener are all
	 * left untouched.
	 */
	private OnClickListener tabClickListener = new OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.second_tab_llyt) {
				if (selectedTab == TwoTabType.SECOND_TAB) {
					return;
				}
				selectedTab = TwoTabType.SECOND_TAB;
				secondTabLayout.setSelected(true);
				firstTabLayout.setSelected(false);
				fText.setTextColor(Color.parseColor("#757F7B"));
				sText.setTextColor(Color.parseColor("#ffffff"));
				if(tabSelectListener != null) {
					tabSelectListener.onTabSelected(v, TwoTabType.SECOND_TAB);
				}
			}
			
			else if (v.getId() == R.id.first_tab_llyt) {
				if (selectedTab == TwoTabType.FIRST_TAB) {
					return;
				}
				selectedTab = TwoTabType.FIRST_TAB;
				secondTabLayout.setSelected(false);
				firstTabLayout.setSelected(true);
				fText.setTextColor(Color.parseColor("#ffffff"));
				sText.setTextColor(Color.parseColor("#757F7B"));
				if(tabSelectListener != null) {
					tabSelectListener.onTabSelected(v, TwoTabType.FIRST_TAB);
				}
			}	
		}
	};

	public void setOnTabViewClickListener(TwoTabSelectListener listener) {
		this.tabSelectListener = listener;
	}
	
	public void setFirstText(String firstTxt) {
		fText.setText(firstTxt);
	}
	
	public void setSecondText(String secondTxt) {
		sText.setText(secondTxt);
	}

	/**
	 * 初始化
	 */
	private void initView() {
		// findViewById returns null for a missing id, so a layout without these ids fails with
		// NullPointerException on the first use just below.
		final View tabView = View.inflate(context, R.layout.two_tabview, null);
		firstTabLayout = (RelativeLayout) tabView.findViewById(R.id.first_tab_llyt);
		secondTabLayout = (RelativeLayout) tabView.findViewById(R.id.second_tab_llyt);
		fText = (TextView) tabView.findViewById(R.id.first_tab_title);
		sText = (TextView) tabView.findViewById(R.id.second_tab_title);
		
		firstTabLayout.setSelected(true);
		// The second title keeps the layout's own color until the first switch sets it to #757F7B.
		fText.setTextColor(Color.parseColor("#ffffff"));
		
		firstTabLayout.setOnClickListener(tabClickListener);
		secondTabLayout.setSelected(false);
		secondTabLayout.setOnClickListener(tabClickListener);
		
		// When inflated from XML, the parent's addView params replace these.
		setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		setGravity(Gravity.CENTER_HORIZONTAL);
		addView(tabView, new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Reported to TwoTabSelectListener and kept in selectedTab.
	 */
	public static enum TwoTabType {
		FIRST_TAB,
		SECOND_TAB
	}

}
