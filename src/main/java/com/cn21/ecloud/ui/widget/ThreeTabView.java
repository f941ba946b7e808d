/*
 * Builds a three-tab switch bar: it inflates a layout, binds its views through the injector and
 * adds the inflated root as a child of itself. One shared click listener serves all three tab
 * layouts. It repaints the titles, marks the clicked tab and, only when the selection changes,
 * updates the selected flags and notifies the registered listener. Each tab also carries a count
 * badge that is hidden at zero and caps its text at "99+". Both constructors run initView before
 * returning, so every setter is usable right after construction.
 */
package com.cn21.ecloud.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.family.R;

/**
 *         用途：三个标签的切换栏
 * 
 */
public class ThreeTabView extends LinearLayout {
    /**
     * For each tab, a clickable layout, its title text, and a badge layout with its count text.
     * These fields are package-private so the injector in this package can assign them.
     */
    @InjectView(R.id.first_tab_layout) ViewGroup firstTabLayout;
    @InjectView(R.id.second_tab_layout) ViewGroup secondTabLayout;
    @InjectView(R.id.third_tab_layout) ViewGroup thirdTabLayout;
    @InjectView(R.id.first_tab) TextView fText;
    @InjectView(R.id.second_tab) TextView sText;
    @InjectView(R.id.third_tab) TextView tText;
    @InjectView(R.id.first_msg_llyt) ViewGroup firstMsgLayout;
    @InjectView(R.id.first_msg_tv) TextView firstMsgText;
    @InjectView(R.id.second_msg_llyt) ViewGroup secondMsgLayout;
    @InjectView(R.id.second_msg_tv) TextView secondMsgText;
    @InjectView(R.id.third_msg_llyt) ViewGroup thirdMsgLayout;
    @InjectView(R.id.third_msg_tv) TextView thirdMsgText;
	/**
	 * May be null; clicks then still update flags and colors, but nobody is told.
	 */
	private ThreeTabSelectListener tabSelectListener;
	public LinearLayout tabView;
	private Context context = null;
	private int titleColor = 0;
	/**
	 * Integer third of AppState.screenWidth, fixed when the instance is created: 1080 gives 360,
	 * and 1000 gives 333.
	 */
	final int offset = AppState.screenWidth / 3;

	/**
	 * Starts at FIRST_TAB to match initView, which marks the first tab selected and whitens its
	 * title.
	 */
	private ThreeTabType selectedTab = ThreeTabType.FIRST_TAB;

	public interface ThreeTabSelectListener {
		void onTabSelected(View v, ThreeTabType type);
	}

	public ThreeTabView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public ThreeTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	/**
	 * The title reset and whitening happen before the early return. A repeat click on the selected
	 * tab therefore still repaints the titles, but it changes no selected flag and does not call
	 * the listener.
	 */
	private OnClickListener tabClickListener = new OnClickListener() {
		public void onClick(View v) {
			resetTextColors();
			if (v.getId() == R.id.second_tab_layout) {
				sText.setTextColor(Color.parseColor("#ffffff"));
				if (selectedTab == ThreeTabType.SECOND_TAB) {
					return;
				}
				selectedTab = ThreeTabType.SECOND_TAB;
				secondTabLayout.setSelected(true);
				firstTabLayout.setSelected(false);
				thirdTabLayout.setSelected(false);
				if(tabSelectListener != null) {
					tabSelectListener.onTabSelected(v, ThreeTabType.SECOND_TAB);
				}
			}
			
			else if (v.getId() == R.id.first_tab_layout) {
				fText.setTextColor(Color.parseColor("#ffffff"));
				if (selectedTab == ThreeTabType.FIRST_TAB) {
					return;
				}
				selectedTab = ThreeTabType.FIRST_TAB;
				
				secondTabLayout.setSelected(false);
				thirdTabLayout.setSelected(false);
				firstTabLayout.setSelected(true);
				if(tabSelectListener != null) {
					tabSelectListener.onTabSelected(v, ThreeTabType.FIRST_TAB);
				}
			}
			
			else if (v.getId() == R.id.third_tab_layout) {
				tText.setTextColor(Color.parseColor("#ffffff"));
				if (selectedTab == ThreeTabType.THIRD_TAB) {
					return;
				}
				selectedTab = ThreeTabType.THIRD_TAB;
				
				secondTabLayout.setSelected(false);
				firstTabLayout.setSelected(false);
				thirdTabLayout.setSelected(true);
				if(tabSelectListener != null) {
					tabSelectListener.onTabSelected(v, ThreeTabType.THIRD_TAB);
				}
			}	
		}
	};
	
	/**
	 * Repaints all three titles in the color loaded by initView, and the click handler then
	 * whitens the clicked one. A loaded color value of 0 is treated as unset, so no title is reset
	 * and an earlier white title stays white.
	 */
	private void resetTextColors() {
		if(titleColor != 0) {
			fText.setTextColor(titleColor);
			sText.setTextColor(titleColor);
			tText.setTextColor(titleColor);
		}
	}

	public void setOnTabViewClickListener(ThreeTabSelectListener listener) {
		this.tabSelectListener = listener;
	}
	
	public void setTexts(String firstTxt, String secondTxt, String thirdTxt) {
		fText.setText(firstTxt);
		sText.setText(secondTxt);
		tText.setText(thirdTxt);
	}
	
	public void setFirstText(String firstTxt) {
		fText.setText(firstTxt);
	}
	
	public void setSecondText(String secondTxt) {
		sText.setText(secondTxt);
	}
	
	public void setThirdText(String thirdTxt) {
		tText.setText(thirdTxt);
	}
	
	public void setFirstMsgNum(int num) {
		updateMsgBadge(num, firstMsgLayout, firstMsgText);
	}
	
	public void setSecondMsgNum(int num) {
		updateMsgBadge(num, secondMsgLayout, secondMsgText);
	}
	
	public void setThirdMsgNum(int num) {
		updateMsgBadge(num, thirdMsgLayout, thirdMsgText);
	}
	
	/**
	 * Shows the badge only for positive counts: 5 shows "5", 99 shows "99" and 100 shows "99+".
	 * Zero or any negative count hides the badge with GONE, so it takes no space, and its old text
	 * is left in place.
	 */
	private void updateMsgBadge(int num, ViewGroup msgLayout, TextView txtView) {
		if(num > 0) {
			msgLayout.setVisibility(View.VISIBLE);
			if (num <= 99)
				txtView.setText(String.valueOf(num));
			else
				txtView.setText("99+");
		} else {
			msgLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 初始化
	 */
	private void initView() {
		// Inflated without a parent, so the root's placement comes from the addView call below.
		tabView = (LinearLayout) View.inflate(context, R.layout.up_tabview_2, null);
		// Must run before any field is used below. It binds against the inflated root rather than
		// this view, since that root is not attached yet.
		ButterKnife.inject(this, tabView);
		
		titleColor = context.getResources().getColor(R.color.tab_head_title_txt);
		
		// Only the first title is whitened here; the other titles keep the layout's own color
		// until the first click runs resetTextColors.
		firstTabLayout.setSelected(true);
		fText.setTextColor(Color.parseColor("#ffffff"));
		
		firstTabLayout.setOnClickListener(tabClickListener);
		secondTabLayout.setSelected(false);
		secondTabLayout.setOnClickListener(tabClickListener);
		thirdTabLayout.setSelected(false);
		thirdTabLayout.setOnClickListener(tabClickListener);
		
		// When the widget is inflated from XML, the parent's addView supplies params built from
		// the XML attributes, which replace these.
		setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		setGravity(Gravity.CENTER_HORIZONTAL);
		addView(tabView, new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		//默认情况下，隐藏“新”消息提示
		setFirstMsgNum(0);
		setSecondMsgNum(0);
		setThirdMsgNum(0);
	}

	/**
	 * Reported to ThreeTabSelectListener and kept in selectedTab.
	 */
	public static enum ThreeTabType {
		FIRST_TAB,
		SECOND_TAB,
		THIRD_TAB
	}

}
