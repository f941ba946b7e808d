/*
 * Extends the double-line item by choosing which parts show from an integer resource read as the
 * default type. The button type disables the item row and shows the button. The all mode shows the
 * arrow, and shows the button only when buttonText has text.
 */
package com.cn21.ui.library.item;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn21.ui.library.R;

public class CN21DoubleLineItemByType extends CN21DoubleLineItem {

	protected Context mContext;

	/**
	 * Field initializers run after the superclass constructor, so the views already exist and
	 * getResources works when this is read.
	 */
	private int defaultType = getResources().getInteger(R.integer.cn21_double_line_type_default);

	public CN21DoubleLineItemByType(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	private void initView() {
		setViewVisible(leftIcon, true);
		setViewVisible(title, true);
		setViewVisible(introView, true);

		if(defaultType==getResources().getInteger(R.integer.cn21_double_line_type_right_button)){
			itemLayout.setEnabled(false);
			setViewVisible(button, true);
		}else if(defaultType == getResources().getInteger(R.integer.cn21_double_line_type_all_mode)){
			setViewVisible(rightArrow, true);
			if(!TextUtils.isEmpty(buttonText)){
				setViewVisible(button, true);
			}
		}
	}

	//获取左方icon
	public ImageView getLeftImg(){
		return leftIcon;
	}
	//获取标题
	public TextView getTitile(){
		return title;
	}
	//获取简介
	public TextView getIntro(){
		return introView;
	}
	//设置右方按钮内容
	public void setButtonContent(String buttonText){
		button.setText(buttonText);
		// Null or empty text hides the button with GONE, and any other text shows it.
		if(TextUtils.isEmpty(buttonText)){
			setViewVisible(button, false);
		}else{
			setViewVisible(button, true);
		}
	}

}
