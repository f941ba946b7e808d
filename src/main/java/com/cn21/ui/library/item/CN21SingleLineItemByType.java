/*
 * Extends the single-line item by showing parts according to an integer resource read as the
 * default type. The type is compared in turn with five values: right text, right arrow, text with
 * arrow, toggle, or icon mode with text, arrow and an optional red dot. A type that matches none
 * leaves only the left title made visible. The getters hand out the stored child views so callers
 * can fill them.
 */
package com.cn21.ui.library.item;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cn21.ui.library.R;

public class CN21SingleLineItemByType extends CN21SingleLineItem {

	protected Context mContext;

	/**
	 * Read in a field initializer, which runs after the superclass constructor has built the views
	 * and before this constructor calls initView.
	 */
	private int defaultType = getResources().getInteger(R.integer.cn21_single_line_type_default);

	public CN21SingleLineItemByType(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	private void initView() {
		setViewVisible(leftText, true);

		if(defaultType==getResources().getInteger(R.integer.cn21_single_line_type_right_text)){
			setViewVisible(rightText, true);
		}else if(defaultType == getResources().getInteger(R.integer.cn21_single_line_type_right_arrow)){
			setViewVisible(rightArrow, true);
		}else if(defaultType == getResources().getInteger(R.integer.cn21_single_line_type_right_text_and_right_arrow)){
			setViewVisible(rightText, true);
			setViewVisible(rightArrow, true);
		}else if (defaultType == getResources().getInteger(R.integer.cn21_single_line_type_right_toggle)) {
			//此模式只有在单排文字条部分
			itemLayout.setEnabled(false);
			setViewVisible(rightToggle, true);
		}else if (defaultType == getResources().getInteger(R.integer.cn21_single_line_type_right_left_icon_mode)) {
			//此模式只有在单排文字条部分
			setViewVisible(leftIcon, true);
			setViewVisible(rightText, true);
			setViewVisible(rightArrow, true);
			// The red dot is shown only when leftRedDotValue has text; otherwise it keeps its
			// inflated visibility.
			if(!TextUtils.isEmpty(leftRedDotValue))
				setViewVisible(leftRedDot, true);
		}
	}

	//获取左方icon
	public ImageView getLeftImg(){
		return leftIcon;
	}
	//获取左方标题
	public TextView getLeftTv(){
		return leftText;
	}
	//设置左标题右侧显示
	public void setLeftRedDotContent(String redDotContent){
		leftRedDot.setText(redDotContent);
		// Null or empty content hides the dot with GONE; any text, for example "3", shows it with
		// that text.
		if(TextUtils.isEmpty(redDotContent)){
			setViewVisible(leftRedDot, false);
		}else{
			setViewVisible(leftRedDot, true);
		}
	}

	//获取右方文字
	public TextView getRightTv(){
		return rightText;
	}
	//获取右方图片
	public ImageView getRightImg(){
		return rightImage;
	}
	//获取右方切换按钮
	public ToggleButton getRightToggleButton(){
		return rightToggle;
	}

}
