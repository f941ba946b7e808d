/*
 * Decorates another ListWorker so each row view is wrapped in a FrameLayout with a check image at
 * its right edge. createView makes the inner view child 0 and the image child 1. bindView relies
 * on that order: it binds the inner view through the wrapped worker and sets the image from the
 * shared SelectionState.
 */
package com.cn21.ecloud.common.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cn21.ecloud.family.R;
import com.cn21.ecloud.utils.CommonUtils;

public class CheckboxListWorker extends DelegatingListWorker {
	public CheckboxListWorker(ListWorker worker, SelectionState selection) {
		super(worker, selection);
	}

	public View createView(int position, ViewGroup parent) {
		View v = worker.createView(position, parent);
		FrameLayout contentView = new FrameLayout(v.getContext());
		contentView.addView(v);
		View checkBox = createCheckBox(v.getContext());
		if (checkBox != null) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_VERTICAL|Gravity.RIGHT;
			// Sets a 15dp right margin, converted to pixels for the current screen density.
			params.setMargins(0, 0, CommonUtils.dp2px(v.getContext(), 15.0F), 0);
			checkBox.setLayoutParams(params);
			contentView.addView(checkBox);
		}
		v = contentView;
		return v;
	}

	public void bindView(int position, View view, ViewGroup parent) {
		// Expects a view made by createView; any other view fails this cast or the ImageView cast
		// below.
		ViewGroup contentView = (ViewGroup) view;
		if(contentView.getChildCount() > 0) {
			View v = contentView.getChildAt(0);
			worker.bindView(position, v, contentView);
		}
		if(contentView.getChildCount() > 1) {
			ImageView checkBox = (ImageView) contentView.getChildAt(1);
			// The image shows only in selection mode for selectable positions. Otherwise it is
			// GONE, so it takes no space.
			if (selection.isSelectionMode() && selection.isSelectable(position)) {
				checkBox.setVisibility(View.VISIBLE);
				checkBox.setImageResource(selection.isSelected(position) ? R.drawable.transfer_select_press : R.drawable.transfer_select_normal);
			} else {
				checkBox.setVisibility(View.GONE);
			}
		}
	}

	private View createCheckBox(Context ctx) {
		View cbWrapper = null;
		ImageView checkBox = new ImageView(ctx);
		checkBox.setImageResource(R.drawable.transfer_select_normal);
		cbWrapper = checkBox;
		return cbWrapper;
	}
}
