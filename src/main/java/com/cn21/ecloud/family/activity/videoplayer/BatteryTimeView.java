/*
 * Shows the battery level and the current time on the video player screen. A broadcast receiver
 * stores the latest battery percentage and charging flag in two fields whenever the system sends a
 * battery-change broadcast. A one-thread scheduled executor, started in the constructor, posts a
 * refresh to the UI thread every two seconds; the refresh reads those fields and redraws the
 * views. Until registerBatteryReceiver is called, the stored values stay at zero and not charging,
 * so the bar shows empty. unregisterBatteryReceiver stops the timer and the receiver together.
 */
package com.cn21.ecloud.family.activity.videoplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn21.base.concurrent.ThreadPools;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 *
 * Class Name: BatteryTimeView <br>
 *
 * Description: 视频播放页面的电池电量和系统时间显示 <br>
 */
public class BatteryTimeView {
    /**
     * Last battery level on a 0–100 scale. The receiver writes it and the periodic UI refresh
     * reads it; it stays 0 until the first broadcast arrives.
     */
    private int batteryPercent = 0;
    /**
     * True when the last broadcast reported charging or full. The refresh then swaps the
     * background and hides the bar instead of drawing the level.
     */
    private boolean mIsCharging = false;
    private View mContentView;
    private TextView systemTimeView;
    private ProgressBar batteryProgress;
    private ViewGroup batteryLayout;

    private BaseActivity activity;
    private ScheduledExecutorService refreshExecutor;

    public BatteryTimeView(BaseActivity context, View contentView) {
        this.activity = context;

        mContentView = contentView.findViewById(R.id.video_battery_layout);
        batteryLayout = (ViewGroup)contentView.findViewById(R.id.video_battery_lyt);
        batteryProgress = (ProgressBar) contentView.findViewById(R.id.video_battery_progress);
        systemTimeView = (TextView) contentView.findViewById(R.id.video_system_time_tv);

        batteryProgress.setProgress(0);
        systemTimeView.setText("");

        // One worker thread is enough because it only hands work to the UI thread, so every view
        // change happens on the main thread.
        refreshExecutor = ThreadPools.newScheduledExecutor(1,
                "video_update_system_battery_and_time");
        // The first refresh comes after 200 ms and then one every 2000 ms, so the clock can show a
        // new minute up to two seconds late. The task keeps running until
        // unregisterBatteryReceiver shuts the executor down.
        refreshExecutor.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateBatteryAndTime();
                    }
                });
            }
        }, 200, 2000, TimeUnit.MILLISECONDS);
    }

    /**
     * 注册电池信息广播监听
     */
    public void registerBatteryReceiver() {
        // 注册广播监听 电池电量
        IntentFilter filter = new IntentFilter();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current state
        // right after registering instead of waiting for the next change.
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        activity.registerReceiver(batteryReceiver, filter);
    }

    /**
     * 停止定时刷新并注销电池信息广播监听
     */
    public void unregisterBatteryReceiver() {
        if (refreshExecutor != null) {
            // shutdown stops further runs. Setting the field to null makes a repeated call skip
            // this block.
            refreshExecutor.shutdown();
            refreshExecutor = null;
        }
        activity.unregisterReceiver(batteryReceiver);
    }

    /**
     * 广播接收器，<br>
     * 用于获取电池电量和充电状态 <br>
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    // A missing scale extra defaults to -1, and getBatteryPercent turns a scale of
                    // zero or less into 0.
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                    // 获取电池电量
                    batteryPercent = getBatteryPercent(level, scale);

                    // This reads EXTRA_STATUS, not the plug type. A full battery counts as
                    // charging, so it also gets the charging background.
                    int plugged = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                    mIsCharging = (plugged == BatteryManager.BATTERY_STATUS_CHARGING || plugged == BatteryManager.BATTERY_STATUS_FULL);
        }

        /**
         * 用于获取电池的状态（%）
         */
        private int getBatteryPercent(int current, int total) {
            // Guards the division below. For example, level 45 with scale 100 gives 45, while
            // scale 0, or level 120 with scale 100, gives 0.
            if (current > total || total <= 0) {
                return 0;
            }
            // Integer division truncates, so level 1 with scale 3 gives 33.
            int percent = current * 100 / total;
            return percent;
        }
    };

    public void setViewVisibility(int visibility) {
        mContentView.setVisibility(visibility);
    }

    /**
     * 刷新UI上的电池电量和系统时间
     *
     */
    private void updateBatteryAndTime() {
        if (mIsCharging) {
            batteryLayout.setBackgroundResource(R.drawable.video_battery_bg_charging);
            batteryProgress.setVisibility(View.GONE);
        } else {
            batteryLayout.setBackgroundResource(R.drawable.video_battery_bg_normal);
            batteryProgress.setVisibility(View.VISIBLE);
            // The max is set on every refresh so the stored percentage maps directly onto the bar.
            batteryProgress.setMax(100);
            batteryProgress.setProgress(batteryPercent);
        }

        // Hours in 24-hour form and minutes, in the default time zone, for example 09:05.
        String timeHM = (new SimpleDateFormat("HH:mm")).format(new Date());
        systemTimeView.setText(timeHM);
    }
}
