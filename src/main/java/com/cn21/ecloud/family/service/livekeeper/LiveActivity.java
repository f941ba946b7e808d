/*
 * Shows an empty 1x1 window at the top-left corner while the screen is off. It finishes itself
 * when the screen turns on or when a touch reaches it. On creation it registers itself with
 * LiveActivityManager so LiveService can also finish it. It listens for screen-on through a
 * ScreenStateMonitor, which onDestroy releases.
 */
package com.cn21.ecloud.family.service.livekeeper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.BaseActivity;

public class LiveActivity extends BaseActivity {
    public static final String TAG = LiveActivity.class.getSimpleName();
    ScreenStateMonitor screenMonitor;

    /**
     * NEW_TASK is needed because callers may pass a non-activity context; LiveActivityManager
     * passes the application context.
     */
    public static void launch(Context c) {
        Intent i = new Intent(c, LiveActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(i);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.debug(TAG, "onCreate");
        if (screenMonitor == null) {
            screenMonitor = new ScreenStateMonitor(LiveActivity.this);
        }
        // An empty layout leaves nothing visible in the tiny window.
        setContentView(new FrameLayout(this));

        Window window = getWindow();
        // 移到左上角
        window.setGravity(Gravity.START | Gravity.TOP);
        // 调整为1像素
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = 1;
        wl.height = 1;
        wl.x = 0;
        wl.y = 0;
        window.setAttributes(wl);
        // Registering lets LiveService's screen-on handler close this activity as well as its own
        // listener.
        LiveActivityManager.getInstance(LiveActivity.this).setActivity(LiveActivity.this);
        registerScreenListener();
        Logger2.info("TAG", "一像素保活开启");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (screenMonitor != null) {
            screenMonitor.release();
        }
        Logger2.debug(TAG, "onDestroy");
        Logger2.info("TAG", "一像素保活结束");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The first touch that reaches the window finishes the activity, then the event still goes
        // to the base class.
        finish();
        return super.onTouchEvent(event);
    }

    private void registerScreenListener() {
        // Only screen-on matters here. Screen-off is when the service launches this activity, so
        // nothing more is needed.
        screenMonitor.setListener(new ScreenStateMonitor.ScreenStateListener() {
            @Override
            public void onScreenOn() {
                finish();
            }

            @Override
            public void onScreenOff() {

            }
        });
    }
}
