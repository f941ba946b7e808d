/*
 * Passes a click on only if more than 600 ms passed since the last accepted one; after one at 1000
 * ms, 1500 is dropped and 1601 passes.
 */
package com.cn21.ijkplayer.video;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    /** 上次点击时间，用于防止连续点击 */
    private long lastClickTime = 0;

    public abstract void onDebouncedClick(View view);

    @Override
    public void onClick(View view) {
        long currTime = System.currentTimeMillis();
        if (currTime-lastClickTime > 600) {
            lastClickTime = currTime;
            onDebouncedClick(view);
        }
    }
}
