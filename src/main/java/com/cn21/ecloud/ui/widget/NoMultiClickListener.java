/*
 * Click listener that passes a click on to onNoMultiClick only when more than 600 ms have passed
 * since the last click it passed on, dropping the clicks in between.
 */
package com.cn21.ecloud.ui.widget;

import android.view.View;

public abstract class NoMultiClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 600;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long curClickTime = System.currentTimeMillis();
        // Dropped clicks do not reset the timer: clicks at t, t+400 and t+700 ms pass on the first
        // and the third.
        if ((curClickTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
            lastClickTime = curClickTime;
            onNoMultiClick(v);
        }
    }

    public abstract void onNoMultiClick(View v);

}
