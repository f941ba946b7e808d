/*
 * Builds a single-row list item from one inflated layout. The left side holds an icon, a title and
 * a red-dot label, and the right side holds text, an image, a toggle or an arrow. Construction
 * does the whole setup: top dividers, then the inflated row, then bottom dividers are appended to
 * this vertical layout. Each child is then looked up and kept in a protected field. Subclasses
 * choose which parts show through setViewVisible, and resource ids of 0 leave the images as
 * inflated.
 */
package com.cn21.ui.library.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cn21.ui.library.R;

/**
 * 单排文字条部分
 * 左方：icon + 标题
 * 右方：箭头\文字\圆圈
 */
public class CN21SingleLineItem extends LinearLayout {

	protected Context mContext;

	protected ImageView leftIcon;	//左方icon
	protected LinearLayout itemLayout;
	protected TextView leftText;	//左方标题
	/**
	 * Created with this item as the parent before the constructor runs, so initView can add
	 * divider views through it.
	 */
	private ItemDividers itemDividers = new ItemDividers(this);

	protected TextView rightText;		// 右方文字
	protected TextView leftRedDot;	//左标題右侧需求显示红点
	protected ImageView rightImage;		//右方图片
	protected ToggleButton rightToggle; //右方切换按钮
	protected ImageView rightArrow; //右方指向按钮的箭头

	//左标題
	protected int leftIconResId;	//左方icon
	protected String leftTextValue;	//标题内容
	protected String leftRedDotValue;	//左侧小红点内容
	//右标題
	protected String rightTextValue;	//右侧标题内容

	protected int rightImageResId;

	public CN21SingleLineItem(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	private void initView() {
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);

		itemDividers.addTopLines(layoutInflater);
		// attachToRoot true makes inflate return this item itself, so the findViewById calls below
		// search its whole tree.
		View convertView = layoutInflater.inflate(
				R.layout.cn21_single_line_item_layout, this, true);
		itemDividers.addBottomLines(layoutInflater);

		itemLayout = (LinearLayout) convertView.findViewById(R.id.single_line_item_lly);

		initLeftIcon(convertView);
		initLeftText(convertView);
		initLeftRedDot(convertView);

		initRightText(convertView);
		initRightImage(convertView);
		initRightToggle(convertView);
		initRightArrow(convertView);
	}

	//初始化左方icon
	private void initLeftIcon(View view){
		leftIcon = (ImageView) view.findViewById(R.id.view_item_left_icon);
		if(leftIcon != null && leftIconResId!=0){
			leftIcon.setImageResource(leftIconResId);
		}
	}
	//左方标题
	private void initLeftText(View view){
		leftText = (TextView) view.findViewById(R.id.view_item_left_tv);
		leftText.setText(leftTextValue);
	}
	//初始化左方标题右侧红点
	private void initLeftRedDot(View view){
		leftRedDot = (TextView) view.findViewById(R.id.view_item_left_red_dot);
		leftRedDot.setText(leftRedDotValue);
	}

	//右边文字显示
	private void initRightText(View view){
		rightText = (TextView) view.findViewById(R.id.view_item_right_tv);
		rightText.setText(rightTextValue);
	}

	//右边图片显示
	private void initRightImage(View view) {
		rightImage = (ImageView) view.findViewById(R.id.view_item_right_img);
		// Skips the call when the id is 0, the field's default, leaving the image as inflated.
		if(rightImage != null && rightImageResId!=0){
			rightImage.setImageResource(rightImageResId);
		}
	}

	//右方切换圈按钮
	private void initRightToggle(View view){
		rightToggle = (ToggleButton) view.findViewById(R.id.view_item_right_toggle);
	}

	//初始化右方箭头
	private void initRightArrow(View view){
		rightArrow = (ImageView) view.findViewById(R.id.view_item_right_arrow);
	}

	/**
	 * 用来设置是否显示
	 */
	protected void setViewVisible(View view, boolean canVisible){
		if(canVisible){
			view.setVisibility(View.VISIBLE);
		}else{
			// GONE frees the space the part took, so the remaining parts of the row close up.
			view.setVisibility(View.GONE);
		}
	}
}
