/*
 * Gives every RecyclerView item a fixed left inset of leftOffset pixels and leaves the other three
 * sides at zero.
 */
package com.cn21.videolib.player.decoration2;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private int leftOffset;

    public ItemSpacingDecoration(int leftOffset) {
        this.leftOffset = leftOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only left is overwritten after the base call zeroes the rect, and the value is applied
        // as raw pixels with no dp conversion.
        outRect.left = leftOffset;
    }
}
