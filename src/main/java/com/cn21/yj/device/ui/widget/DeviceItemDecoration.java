/*
 * Gives every card of a RecyclerView the same offsets, converting dp to pixels once in the
 * constructor.
 */
package com.cn21.yj.device.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing of the device list: a gap around each card (8 dp at the sides, 10 dp below).
 */
public class DeviceItemDecoration extends RecyclerView.ItemDecoration {
    private final int side;
    private final int bottom;

    public DeviceItemDecoration(Context context) {
        // The cast truncates: density 2.0 gives 16 and 20 px, and density 2.75 gives 22 and 27 px
        // (27.5 cut down).
        float d = context.getResources().getDisplayMetrics().density;
        side = (int) (8 * d);
        bottom = (int) (10 * d);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // There is no top offset, so the gap between two cards is the bottom value alone.
        outRect.set(side, 0, side, bottom);
    }
}
