/*
 * Builds a menu panel by inflating a layout and looking up five item rows with their icons, labels
 * and dividers, plus a message badge that starts hidden. The constructor does every lookup at
 * once, so all fields are bound before any public method runs. Callers attach the tree from
 * getContentView to their own container, and getItem reports how many rows that tree currently
 * shows. The visible content lives in the inflated tree, not in this View.
 */
package com.cn21.ecloud.ui.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn21.ecloud.family.R;
import com.cn21.ecloud.utils.CommonUtils;

/**
 * 侧拉菜单
 */
public class LeftMenuView extends View{

	private Context mContext;
	/**
	 * Inflated with a null parent, so the tree belongs to no container until a caller attaches it.
	 */
	private View mContentView;			//根View
	
	/**
	 * Typed as ViewGroup, unlike the other four rows, so the cast in initView only needs the first
	 * row to be some ViewGroup.
	 */
	private ViewGroup itemLayout1;		//菜单项容器
	private LinearLayout itemLayout2;
	private LinearLayout itemLayout3;
	private LinearLayout itemLayout4;
	private LinearLayout itemLayout5;

	private ImageView itemIcon1;		//菜单图片
	private ImageView itemIcon2;
	private ImageView itemIcon3;
	private ImageView itemIcon4;
	private ImageView itemIcon5;
	
	private TextView itemText1;			//菜单文字
	private TextView itemText2;
	private TextView itemText3;
	private TextView itemText4;
	private TextView itemText5;
	
	private View divider1;				//菜单分割线
	private View divider2;
	private View divider3;
	private View divider4;
	private View divider5;
	
	/**
	 * Badge on the first row; initView sets it GONE, so it starts hidden whatever the layout
	 * declares.
	 */
	private View itemMsg;				//消息角标


	public LeftMenuView(Context context) {
		super(context);
		this.mContext = context;
		initView();
		
	}

	private void initView(){
		// Every findViewById below searches this tree, so it must be inflated first; the
		// constructor calls this exactly once.
		mContentView = LayoutInflater.from(mContext).inflate(R.layout.left_pop_window, null);
		
		itemLayout1 = (ViewGroup) mContentView.findViewById(R.id.item_layout_1);
		itemLayout2 = (LinearLayout) mContentView.findViewById(R.id.item_layout_2);
		itemLayout3 = (LinearLayout) mContentView.findViewById(R.id.item_layout_3);
		itemLayout4 = (LinearLayout) mContentView.findViewById(R.id.item_layout_4);
		itemLayout5 = (LinearLayout) mContentView.findViewById(R.id.item_layout_5);
		
		itemIcon1 = (ImageView) mContentView.findViewById(R.id.item_layout_1_iv);
		itemIcon2 = (ImageView) mContentView.findViewById(R.id.item_layout_2_iv);
		itemIcon3 = (ImageView) mContentView.findViewById(R.id.item_layout_3_iv);
		itemIcon4 = (ImageView) mContentView.findViewById(R.id.item_layout_4_iv);
		itemIcon5 = (ImageView) mContentView.findViewById(R.id.item_layout_5_iv);
		
		itemText1 = (TextView) mContentView.findViewById(R.id.item_layout_1_txt);
		itemText2 = (TextView) mContentView.findViewById(R.id.item_layout_2_txt);
		itemText3 = (TextView) mContentView.findViewById(R.id.item_layout_3_txt);
		itemText4 = (TextView) mContentView.findViewById(R.id.item_layout_4_txt);
		itemText5 = (TextView) mContentView.findViewById(R.id.item_layout_5_txt);
		
		divider1 = mContentView.findViewById(R.id.line_1);
		divider2 = mContentView.findViewById(R.id.line_2);
		divider3 = mContentView.findViewById(R.id.line_3);
		divider4 = mContentView.findViewById(R.id.line_4);
		divider5 = mContentView.findViewById(R.id.line_5);

		itemMsg = mContentView.findViewById(R.id.item_layout_1_msg);
		itemMsg.setVisibility(View.GONE);
	}
	

	
	public View getContentView() {
		if(mContentView == null) {
			mContentView = LayoutInflater.from(mContext).inflate(R.layout.right_pop_window, null);
		} else {
			// An existing root is passed to CommonUtils.removeFromParent before it is returned, so
			// a caller can add the same tree to a new container each time.
			CommonUtils.removeFromParent(mContentView);
		}

		return mContentView;
	}
	
	/**
	 * 获取menuItem总数
	 */
	public int getItem() {
		// Only rows whose visibility is VISIBLE are counted; INVISIBLE and GONE rows both count as
		// absent, so the result ranges from 0 to 5.
		int count = 0;
		if(itemLayout1.getVisibility() == View.VISIBLE)
			count++;
		if(itemLayout2.getVisibility() == View.VISIBLE)
			count++;
		if(itemLayout3.getVisibility() == View.VISIBLE)
			count++;
		if(itemLayout4.getVisibility() == View.VISIBLE)
			count++;
		if(itemLayout5.getVisibility() == View.VISIBLE)
			count++;
		return count;
	}
}
