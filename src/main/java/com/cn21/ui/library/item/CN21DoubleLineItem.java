/*
 * Builds a vertical list item with a top icon-and-title row and a bottom area for intro text, a
 * button or an arrow, all inflated from one layout. The constructor does the whole setup at once.
 * Divider views from the shared ItemDividers helper go above and below the inflated content. Each
 * child view is then looked up and kept in a protected field, so subclasses can show or hide it
 * with setViewVisible.
 */
package com.cn21.ui.library.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn21.ui.library.R;

/**
 * 双排文字条部分
 * 顶部：icon + 标题
 * 底部：信息\按钮\无
 */
public class CN21DoubleLineItem extends LinearLayout {

	protected Context mContext;

	protected ImageView leftIcon;	//左方icon
	protected LinearLayout itemLayout;
	protected TextView title;	//标题
	/**
	 * Created as a field initializer with this item as the parent, so it exists before the
	 * constructor calls initView.
	 */
	private ItemDividers itemDividers = new ItemDividers(this);

	protected TextView introView;		//简介
	protected Button button;	//按钮
	protected ImageView rightArrow; //右方指向按钮的箭头

	protected int leftIconResId;	//左方icon
	protected String titleText;	//标题内容
	protected String introText;	//简介内容
	protected String buttonText;	//按钮内容

	public CN21DoubleLineItem(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	private void initView() {
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);

		// addView appends children, so this order stacks the top dividers, then the item content,
		// then the bottom dividers.
		itemDividers.addTopLines(layoutInflater);
		// With attachToRoot true, inflate returns the root, so convertView is this item and the
		// lookups below search its whole tree.
		View convertView = layoutInflater.inflate(
				R.layout.cn21_double_line_item_layout, this, true);
		itemDividers.addBottomLines(layoutInflater);

		itemLayout = (LinearLayout) convertView.findViewById(R.id.double_line_item_lly);

		initLeftIcon(convertView);
		initTitle(convertView);
		initIntro(convertView);
		initButton(convertView);
		initRightArrow(convertView);
	}

	//初始化左方icon
	private void initLeftIcon(View view){
		leftIcon = (ImageView) view.findViewById(R.id.view_double_item_left_icon);
		// An id of 0, the field's default, skips the call and leaves the ImageView as inflated.
		if(leftIcon != null && leftIconResId!=0){
			leftIcon.setImageResource(leftIconResId);
		}
	}

	//初始化标题
	private void initTitle(View view){
		title = (TextView) view.findViewById(R.id.view_double_item_title);
		title.setText(titleText);
	}

	//初始化简介
	private void initIntro(View view){
		introView = (TextView) view.findViewById(R.id.view_double_item_intro);
		introView.setText(introText);
	}

	//初始化按钮
	private void initButton(View view){
		button = (Button) view.findViewById(R.id.view_double_item_button);
		button.setText(buttonText);
	}

	//初始化右方箭头
	private void initRightArrow(View view){
		rightArrow = (ImageView) view.findViewById(R.id.view_double_item_right_arrow);
	}

	/**
	 * 用来设置是否显示
	 */
	protected void setViewVisible(View view, boolean canVisible){
		if(canVisible){
			view.setVisibility(View.VISIBLE);
		}else{
			// GONE rather than INVISIBLE, so a hidden part also gives up its space.
			view.setVisibility(View.GONE);
		}
	}
}
