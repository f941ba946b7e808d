/*
 * Registers a broadcast receiver in code for screen-on and screen-off and forwards each event to a
 * single listener. setListener registers the receiver once. release clears the listener and
 * unregisters. mHasRegistered prevents a second registration and an unregister that was never
 * registered.
 */
package com.cn21.ecloud.family.service.livekeeper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class ScreenStateMonitor {

    private Context mContext;
    private ScreenReceiver screenReceiver;
    private boolean mHasRegistered = false;

    public ScreenStateMonitor(Context context) {
        // The application context is used for both registering and unregistering, so the caller's
        // context is not kept.
        this.mContext = context.getApplicationContext();
        screenReceiver = new ScreenReceiver();
    }

    /**
     * Calling this again swaps the listener without registering a second time.
     */
    public void setListener(ScreenStateListener listener) {
        this.listener = listener;
        register();
    }

    public void release() {
        // When the receiver is not registered, release only clears the listener.
        listener = null;
        if (mHasRegistered) {
            mContext.unregisterReceiver(screenReceiver);
            mHasRegistered = false;
        }
    }

    private void register() {
        if (mHasRegistered) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Android delivers screen on/off broadcasts only to receivers registered in code like
        // this, not through the manifest.
        mContext.registerReceiver(screenReceiver, filter);
        mHasRegistered = true;
    }

    private class ScreenReceiver extends BroadcastReceiver {

        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {//开屏
                listener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {//锁屏
                listener.onScreenOff();
            }
        }
    }

    /**
     * Null until setListener is called, and set back to null by release.
     */
    private ScreenStateListener listener;

    interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();
    }
}
