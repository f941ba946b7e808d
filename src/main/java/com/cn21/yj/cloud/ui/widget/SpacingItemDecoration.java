package com.cn21.yj.cloud.ui.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
	
	private int spacing;
	private boolean gridMode = false;

	public SpacingItemDecoration(int spacing) {
		this.spacing = spacing;
	}

	/**
	 * Sets the offsets for the given item.
	 *
	 * @param outRect Rect to receive the output.
	 * @param view    The child view to decorate
	 * @param parent  RecyclerView this ItemDecoration is decorating
	 * @param state   The current state of RecyclerView.
	 */
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.left = spacing;
		outRect.right = spacing;
		outRect.bottom = spacing;

		// Grid mode assumes three columns: items at positions 0, 3, 6 and so on get no left
		// spacing.
		if(gridMode) {
			outRect.left = spacing;
			outRect.bottom = spacing;
			if(parent.getChildLayoutPosition(view)%3 == 0) {
				outRect.left = 0;
			}
		} else {
			// In list mode only the first item gets top spacing, so the gap between two items is
			// one bottom spacing, not two.
			if(parent.getChildLayoutPosition(view) == 0) {
				outRect.top = spacing;
			} else {
				outRect.top = 0;
			}
		}

	}
}
