/*
 * Adds optional divider views to a parent view group. Each of four flags, when true, appends one
 * view inflated from the shared line layout. Callers set the public flags and paddings first. They
 * then call addTopLines before adding their own content and addBottomLines after it, since addView
 * appends and call order fixes position. The added views are kept in public fields.
 */
package com.cn21.ui.library.item;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cn21.ui.library.R;

public class ItemDividers {
	// 头部分割线/补丁
	public float topLeftPadding;
	public float topRightPadding;
	public float bottomLeftPadding;
	public float bottomRightPadding;
	public boolean hasTopLine;
	public boolean hasTopLinePadding;
	public boolean hasBottomLine;
	public boolean hasBottomLinePadding;
	public View bottomLineView, bottomLinePaddingView, topLineView, topLinePaddingView;

	private ViewGroup mViewGroup;

	public ItemDividers(ViewGroup viewGroup) {
		mViewGroup = viewGroup;
	}

	public void addTopLines(LayoutInflater layoutInflater) {
		LinearLayout line;

		if (hasTopLine) {
			// Inflating against the parent with attachToRoot false gives the view layout params
			// for that parent; addView then appends it as the last child.
			line = (LinearLayout) layoutInflater.inflate(
					R.layout.cn21_item_line_layout, mViewGroup, false);
			mViewGroup.addView(line);
			topLineView = line;
		}

		// 顶部补齐
		if (hasTopLinePadding) {
			line = (LinearLayout) layoutInflater.inflate(
					R.layout.cn21_item_line_layout, mViewGroup, false);
			// With COMPLEX_UNIT_PX the value passes through unchanged and the cast truncates it,
			// so 12.7f gives 12 pixels; top and bottom padding stay 0.
			line.setPadding(
					(int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_PX, topLeftPadding,
							mViewGroup.getResources().getDisplayMetrics()), 0,
					(int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_PX, topRightPadding,
							mViewGroup.getResources().getDisplayMetrics()), 0);
			mViewGroup.addView(line);
			topLinePaddingView = line;
		}
	}

	public void addBottomLines(LayoutInflater layoutInflater) {
		LinearLayout line;

		if (hasBottomLine) {
			line = (LinearLayout) layoutInflater.inflate(
					R.layout.cn21_item_line_layout, mViewGroup, false);
			mViewGroup.addView(line);
			bottomLineView = line;
		}

		// 底部补齐
		if (hasBottomLinePadding) {
			line = (LinearLayout) layoutInflater.inflate(
					R.layout.cn21_item_line_layout, mViewGroup, false);
			line.setPadding(
					(int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_PX, bottomLeftPadding,
							mViewGroup.getResources().getDisplayMetrics()), 0,
					(int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_PX, bottomRightPadding,
							mViewGroup.getResources().getDisplayMetrics()), 0);
			mViewGroup.addView(line);
			bottomLinePaddingView = line;
		}
	}
}
