/*
 * Each run is one tick. The task keeps the pixels still to go and asks the handler either to
 * redraw or, when done, to report the selection.
 */
package com.cn21.ecloud.ui.widget.wheelpickview;

/**
 * Scrolls the wheel by offset pixels in steps of a tenth of what is left, then reports the
 * selection.
 */
final class SnapTask implements Runnable {
    private int realTotalOffset = Integer.MAX_VALUE;
    private int realOffset = 0;
    private final int offset;
    private final WheelView wheelView;

    SnapTask(WheelView wheelView, int offset) {
        this.wheelView = wheelView;
        this.offset = offset;
    }

    @Override
    public final void run() {
        if (realTotalOffset == Integer.MAX_VALUE) {
            realTotalOffset = offset;
        }
        // Each tick moves a tenth of what is left, truncated, but at least one pixel: 25 left
        // moves 2, and 9 left moves 1.
        realOffset = (int) ((float) realTotalOffset * 0.1F);
        if (realOffset == 0) {
            realOffset = realTotalOffset < 0 ? -1 : 1;
        }
        // It ends with one pixel or less left, without scrolling that last pixel. An offset of 0
        // or ±1 reports the selection at once.
        if (Math.abs(realTotalOffset) <= 1) {
            wheelView.cancelScroll();
            wheelView.handler.sendEmptyMessage(WheelMessageHandler.WHAT_ITEM_SELECTED);
        } else {
            wheelView.scrollOffset = wheelView.scrollOffset + realOffset;
            wheelView.handler.sendEmptyMessage(WheelMessageHandler.WHAT_INVALIDATE_LOOP_VIEW);
            realTotalOffset = realTotalOffset - realOffset;
        }
    }
}
