/*
 * Holds a fixed pool of five menu rows inside an inflated layout and lets callers show, fill and
 * hide them by slot. addItem fills the first slot that is GONE, setItem, insertItem and updateItem
 * target an explicit index from 0 to 4, and removeItem hides one slot without shifting the others.
 * Each method works only by toggling the visibility of a row and its divider, so slots keep their
 * layout order and getItem counts how many are visible. Callers attach the tree returned by
 * getContentView to their own container.
 */
package com.cn21.ecloud.ui.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn21.ecloud.family.R;
import com.cn21.ecloud.utils.CommonUtils;

/**
 * 侧拉菜单，支持动态增减菜单项
 */
public class RightMenuView extends View {

	private Context mContext;
	/**
	 * Inflated with a null parent, so the tree belongs to no container until a caller attaches it.
	 */
	private View mContentView;			//根View
	
	/**
	 * Slots 1 to 5 map to indexes 0 to 4 in setItem and removeItem; each row pairs with the
	 * divider of the same number, and every method here shows or hides the two together.
	 */
	private LinearLayout itemLayout1;	//菜单项容器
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
	
	public RightMenuView(Context context) {
		super(context);
		this.mContext = context;
		initView();
		
	}

	private void initView(){
		// Every lookup below searches this tree, so it must be inflated first; the constructor
		// runs this once, binding every field before a public method can run.
		mContentView = LayoutInflater.from(mContext).inflate(R.layout.right_pop_window, null);
		
		itemLayout1 = (LinearLayout) mContentView.findViewById(R.id.item_layout_1);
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
		
	}
	
	/**
	 * 动态加方法，参数为零表示不设置
	 */
	public RightMenuView addItem(int textId, String text, View.OnClickListener listener) {
		// Only slots that are GONE count as free, checked from first to last; an INVISIBLE slot is
		// skipped. With slots 1 and 2 shown and slot 3 removed, the next call fills slot 3. When
		// no slot is GONE the call changes nothing.
		if(itemLayout1.getVisibility() == View.GONE) {
			itemLayout1.setVisibility(View.VISIBLE);
			divider1.setVisibility(View.VISIBLE);
			// The resource id goes to the icon, not the label; a zero id or a null text leaves the
			// earlier icon or label in place, so a reused slot keeps what it showed before it was
			// removed.
			if(textId != 0)
				itemIcon1.setImageResource(textId);
			if(text != null)
				itemText1.setText(text);
			// Unlike setItem, the listener is set even when null, which clears any earlier click
			// handler on the slot.
			itemLayout1.setOnClickListener(listener);
		} else if(itemLayout2.getVisibility() == View.GONE) {
			itemLayout2.setVisibility(View.VISIBLE);
			divider2.setVisibility(View.VISIBLE);
			if(textId != 0)
				itemIcon2.setImageResource(textId);
			if(text != null)
				itemText2.setText(text);
			itemLayout2.setOnClickListener(listener);
		} else if(itemLayout3.getVisibility() == View.GONE) {
			itemLayout3.setVisibility(View.VISIBLE);
			divider3.setVisibility(View.VISIBLE);
			if(textId != 0)
				itemIcon3.setImageResource(textId);
			if(text != null)
				itemText3.setText(text);
			itemLayout3.setOnClickListener(listener);
		} else if(itemLayout4.getVisibility() == View.GONE) {
			itemLayout4.setVisibility(View.VISIBLE);
			divider4.setVisibility(View.VISIBLE);
			if(textId != 0)
				itemIcon4.setImageResource(textId);
			if(text != null)
				itemText4.setText(text);
			itemLayout4.setOnClickListener(listener);
		} else if(itemLayout5.getVisibility() == View.GONE) {
			itemLayout5.setVisibility(View.VISIBLE);
			divider5.setVisibility(View.VISIBLE);
			if(textId != 0)
				itemIcon5.setImageResource(textId);
			if(text != null)
				itemText5.setText(text);
			itemLayout5.setOnClickListener(listener);
		}
		// Returning this lets calls be chained, e.g. addItem(...).addItem(...) fills two slots in
		// order.
		return this;
	}
	
	/**
	 * 根据index，设置menuItem ,参数为零表示不设置
	 */
	public void setItem(int index, int textId, String text, View.OnClickListener listener) {
		// Shows the slot whatever its earlier state; an index outside 0 to 4 is ignored without
		// error.
		if(index == 0) {
			itemLayout1.setVisibility(View.VISIBLE);
			divider1.setVisibility(View.VISIBLE);
			if(textId != 0)
				itemIcon1.setImageResource(textId);
			if(text != null)
				itemText1.setText(text);
			// A null listener keeps the current click handler, so changing only the text leaves
			// the row clickable as before.
			if(listener != null)
				itemLayout1.setOnClickListener(listener);
		} else if(index == 1) {
			itemLayout2.setVisibility(View.VISIBLE);
			divider2.setVisibility(View.VISIBLE);
			if(textId != 0)
				itemIcon2.setImageResource(textId);
			if(text != null)
				itemText2.setText(text);
			if(listener != null)
				itemLayout2.setOnClickListener(listener);
		} else if(index == 2) {
			itemLayout3.setVisibility(View.VISIBLE);
			divider3.setVisibility(View.VISIBLE);
			if(textId != 0)
				itemIcon3.setImageResource(textId);
			if(text != null)
				itemText3.setText(text);
			if(listener != null)
				itemLayout3.setOnClickListener(listener);
		} else if(index == 3) {
			itemLayout4.setVisibility(View.VISIBLE);
			divider4.setVisibility(View.VISIBLE);
			if(textId != 0)
				itemIcon4.setImageResource(textId);
			if(text != null)
				itemText4.setText(text);
			if(listener != null)
				itemLayout4.setOnClickListener(listener);
		} else if(index == 4) {
			itemLayout5.setVisibility(View.VISIBLE);
			divider5.setVisibility(View.VISIBLE);
			if(textId != 0)
				itemIcon5.setImageResource(textId);
			if(text != null)
				itemText5.setText(text);
			if(listener != null)
				itemLayout5.setOnClickListener(listener);

		}
	}
	

	public void insertItem(int index, int textId, String text, View.OnClickListener listener) {
		// Later rows are not shifted; the slot at index is overwritten and shown exactly as
		// setItem does.
		setItem(index, textId, text, listener);
	}

	public void updateItem(int index, int textId, String text, View.OnClickListener listener) {
		// Same as setItem: arguments passed as zero or null leave that part of the slot unchanged.
		setItem(index, textId, text, listener);
	}

	/**
	 * 移除菜单项
	 */
	public void removeItem(int index) {
		// Hides the row and its divider but keeps their icon, label and listener; an index outside
		// 0 to 4 does nothing, and later slots keep their positions.
		if(index == 0) {
			itemLayout1.setVisibility(View.GONE);
			divider1.setVisibility(View.GONE);
		} else if(index == 1) {
			itemLayout2.setVisibility(View.GONE);
			divider2.setVisibility(View.GONE);
		} else if(index == 2) {
			itemLayout3.setVisibility(View.GONE);
			divider3.setVisibility(View.GONE);
		} else if(index == 3) {
			itemLayout4.setVisibility(View.GONE);
			divider4.setVisibility(View.GONE);
		} else if(index == 4) {
			itemLayout5.setVisibility(View.GONE);
			divider5.setVisibility(View.GONE);
		}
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
