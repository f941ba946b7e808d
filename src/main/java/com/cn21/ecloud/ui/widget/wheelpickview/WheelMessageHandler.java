/*
 * Lets the fling and snap tasks, which change scroll state, hand all view work to the main thread,
 * with one message code per request.
 */
package com.cn21.ecloud.ui.widget.wheelpickview;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the scroll tasks' requests on the main thread: redraw, snap after a fling, report the
 * selection.
 */
final class WheelMessageHandler extends Handler {
    static final int WHAT_INVALIDATE_LOOP_VIEW = 1000;
    static final int WHAT_SMOOTH_SCROLL = 2000;
    static final int WHAT_ITEM_SELECTED = 3000;

    final WheelView wheelView;

    WheelMessageHandler(WheelView wheelView) {
        // Bound to the main looper whatever thread builds it, so these calls always run on the UI
        // thread.
        super(Looper.getMainLooper());
        this.wheelView = wheelView;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Any other message code is ignored.
        switch (msg.what) {
            case WHAT_INVALIDATE_LOOP_VIEW:
                wheelView.invalidate();
                break;
            case WHAT_SMOOTH_SCROLL:
                wheelView.startScroll(WheelView.ScrollType.FLING);
                break;
            case WHAT_ITEM_SELECTED:
                wheelView.notifySelectedDelayed();
                break;
        }
    }
}
