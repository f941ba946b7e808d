/*
 * Keeps a battery indicator and an HH:mm clock in a player layout current. A sticky
 * ACTION_BATTERY_CHANGED receiver stores the percentage and charging state in fields. A
 * single-thread scheduled executor posts a refresh to the UI thread every 2 seconds that copies
 * those fields into the views. register must be called for battery data to arrive, and unregister
 * stops the timer and removes the receiver.
 */
package com.cn21.ijkplayer.video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn21.ijkplayer.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 显示电池和时间的View
 */
public class BatteryTimeView {
    private Activity activity;
    private View batteryView;
    private ViewGroup batteryLayout;
    private TextView timeText;
    private ProgressBar batteryProgress;
    private ScheduledExecutorService timeExecutor;
    /** 电池电量 */
    private int batteryLevel = 0;
    /** 充电状态标志 */
    private boolean charging = false;

    public BatteryTimeView(Activity activity, View root) {
        this.activity = activity;
        this.batteryView = root.findViewById(R.id.video_battery_layout);
        this.batteryLayout = (ViewGroup) root.findViewById(R.id.video_battery_lyt);
        this.batteryProgress = (ProgressBar) root.findViewById(R.id.video_battery_progress);
        this.timeText = (TextView) root.findViewById(R.id.video_system_time_tv);

        batteryProgress.setProgress(0);
        timeText.setText("");

        /**
         * 每2秒在UI线程更新一次电池和时间
         */
        this.timeExecutor = ThreadPools.newNamedScheduledExecutor(1,
                "video_update_system_battery_and_time");

        // First run after 200 ms, then every 2000 ms; the executor thread only hops to the UI
        // thread, because the views may only be touched there.
        timeExecutor.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                BatteryTimeView.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateBatteryAndTime();
                    }});
            }

        }, 200, 2000, TimeUnit.MILLISECONDS);
    }

    /**
     * Charging or full shows the charging background and hides the level bar; otherwise the bar
     * shows batteryLevel on a 0..100 scale.
     */
    private void updateBatteryAndTime() {
        /**
         * 显示充电图标
         */
        if (charging) {
            batteryLayout.setBackgroundResource(R.drawable.video_battery_bg_charging);
            batteryProgress.setVisibility(View.GONE);
        } else {
            /**
             * 显示普通情况下的图标
             */
            batteryLayout.setBackgroundResource(R.drawable.video_battery_bg_normal);
            batteryProgress.setVisibility(View.VISIBLE);
            batteryProgress.setMax(100);
            batteryProgress.setProgress(batteryLevel);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String time = sdf.format(new Date());
        timeText.setText(time);
    }

    public void setBatteryVisibility(int visibility) {
        batteryView.setVisibility(visibility);
    }

    /**
     * 内部的广播接收器用来接收电池状态
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        // Converts the raw level to a percentage with integer division, e.g. level 150 of scale
        // 200 gives 75. A missing extra (-1) or a level above scale yields 0.
        private int batteryPercent(int level, int scaleTotal) {
            int batteryPercent = 0;
            if (level <= scaleTotal && scaleTotal > 0) {
                batteryPercent = (level * 100) / scaleTotal;
            }

            return batteryPercent;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            int level = intent.getIntExtra("level", -1);
            int scaleTotal = intent.getIntExtra("scale", -1);
            /** 百分比 */
            batteryLevel = batteryPercent(level, scaleTotal);
            int status = intent.getIntExtra("status", -1);
            // A full battery counts as charging too, so it also gets the charging background.
            charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        }
    };

    /**
     * Because the broadcast is sticky, the last battery state is delivered right after
     * registering, so the first refresh need not wait for a change.
     */
    public void register() {
        activity.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * Must follow register: unregisterReceiver throws IllegalArgumentException for a receiver that
     * is not registered. The executor is nulled so a second call skips the shutdown.
     */
    public void unregister() {
        if (timeExecutor != null) {
            timeExecutor.shutdown();
            timeExecutor = null;
        }

        activity.unregisterReceiver(batteryReceiver);
    }
}
