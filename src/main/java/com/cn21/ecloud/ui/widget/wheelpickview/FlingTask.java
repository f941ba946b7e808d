/*
 * Each run is one tick of the fling: it moves the wheel's scrollOffset, lowers the speed and posts
 * a redraw. Once the speed is low enough, it stops the scroll and posts a snap request.
 */
package com.cn21.ecloud.ui.widget.wheelpickview;

/**
 * Keeps the wheel turning after a fling, slowing down each tick, then asks for a snap.
 */
final class FlingTask implements Runnable {
    /**
     * Integer.MAX_VALUE marks that the first tick has not set the speed yet.
     */
    private float a = Integer.MAX_VALUE;
    private final float velocityY;
    private final WheelView wheelView;

    FlingTask(WheelView wheelView, float velocityY) {
        this.wheelView = wheelView;
        this.velocityY = velocityY;
    }

    @Override
    public final void run() {
        if (a == Integer.MAX_VALUE) {
            if (Math.abs(velocityY) > 2000F) {
                // The starting speed is capped at 2000 in either direction.
                a = velocityY > 0.0F ? 2000F : -2000F;
            } else {
                a = velocityY;
            }
        }
        if (Math.abs(a) >= 0.0F && Math.abs(a) <= 20F) {
            wheelView.cancelScroll();
            wheelView.handler.sendEmptyMessage(WheelMessageHandler.WHAT_SMOOTH_SCROLL);
            return;
        }
        // Each tick moves a hundredth of the speed, opposite to its sign; at 2000 the wheel moves
        // 20 pixels. The speed falls by 20 each tick, so a capped fling ends after 99 ticks.
        int i = (int) ((a * 10F) / 1000F);
        wheelView.scrollOffset = wheelView.scrollOffset - i;
        if (a < 0.0F) {
            a = a + 20F;
        } else {
            a = a - 20F;
        }
        wheelView.handler.sendEmptyMessage(WheelMessageHandler.WHAT_INVALIDATE_LOOP_VIEW);
    }
}
