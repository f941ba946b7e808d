/*
 * A started service that, while running, shows the one-pixel activity when the screen goes off and
 * closes it when the screen comes on. startLive and stopLive act only when
 * DebugConfig.enableLiveKeeper is set. releaseLive decrements startCount and calls startLive once
 * the count is zero or below. Each onStartCommand replaces the screen monitor, and onDestroy
 * releases it.
 */
package com.cn21.ecloud.family.service.livekeeper;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.DebugConfig;

public class LiveService extends Service {
    private ScreenStateMonitor screenMonitor;

    /**
     * stopLive raises this and releaseLive lowers it. For example, one stopLive then one
     * releaseLive goes 1 then 0, which triggers startLive.
     */
    public static int startCount;
    public static void startLive(Context context) {
        if (DebugConfig.enableLiveKeeper) {
            context.startService(new Intent(context, LiveService.class));
        }
    }

    public static void stopLive(Context context) {
        startCount++;
        // True after the increment unless the count was below zero. For example, -1 becomes 0 and
        // the service is not stopped.
        if (startCount > 0) {
            if (DebugConfig.enableLiveKeeper) {
                context.stopService(new Intent(context, LiveService.class));
            }
        }
    }

    public static void releaseLive(Context context) {
        --startCount;
        if (startCount <= 0) {
            startLive(context);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger2.debug(getClass().getSimpleName(), "onCreate");
    }

    @Override
    public void onDestroy() {
        if (screenMonitor != null) {
            screenMonitor.release();
        }
        Logger2.debug(getClass().getSimpleName(), "onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final LiveActivityManager manager = LiveActivityManager.getInstance(LiveService.this);
        // Releasing the previous monitor means repeated start commands do not leave extra
        // receivers registered.
        if (screenMonitor != null) {
            screenMonitor.release();
        }
        screenMonitor = new ScreenStateMonitor(this);
        screenMonitor.setListener(new ScreenStateMonitor.ScreenStateListener() {
            @Override
            public void onScreenOn() {
                manager.closeLiveActivity();
                Logger2.info("TAG", "销毁一像素Activity");
            }

            @Override
            public void onScreenOff() {
                manager.launchLiveActivity();
                Logger2.info("TAG", "开启一像素Activity");
            }
        });
        // If the process is killed, Android restarts the service and redelivers the last intent,
        // which registers the monitor again.
        return START_REDELIVER_INTENT;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported.
        return null;
    }
}
