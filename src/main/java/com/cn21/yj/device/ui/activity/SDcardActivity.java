/*
 * Shows a camera device's storage card status and lets the user format the card. onCreate reads
 * the DeviceInfo extra and opens a CameraPlayer connection. A successful connect requests the
 * record status, and statusListener turns the reported sizes into total and used/free text plus an
 * animated progress bar. Formatting goes through a confirmation dialog to DeviceManager. A
 * successful request saves its start time in DeviceSettings, and for three minutes afterwards,
 * card-absent statuses and failed queries are re-polled every 3 seconds through the shared
 * handler. The flags busy, success and hasSdcard, together with the back button's enabled state,
 * decide when formatting and leaving are allowed.
 */
package com.cn21.yj.device.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn21.yj.R;
import com.cn21.yj.app.base.BaseActivity2;
import com.cn21.yj.app.base.view.ConfirmDialog2;
import com.cn21.yj.app.base.view.ToastUtil;
import com.cn21.yj.app.util.DeviceUtils;
import com.cn21.yj.app.util.ImageLoader;
import com.cn21.yj.device.firmware.DeviceManager;
import com.cn21.yj.device.firmware.DeviceSettings;
import com.cn21.yj.device.model.DeviceInfo;
import com.cn21.yj.device.ui.widget.SettingItemLayout;
import com.cn21.yj.monitor.camera.CameraPlayer;
import com.cn21.yj.monitor.model.RecordStatusRes;

public class SDcardActivity extends BaseActivity2 implements View.OnClickListener {

    private Context context;
    private DeviceInfo deviceInfo;
    private TextView totalText, usedText;
    private CameraPlayer connection;
    private ImageView backButton, mLoadCompletedView;
    private DeviceManager formatter;
    private View loadingView;
    private TextView mLoadingText, mStatusText;
    private ProgressBar progressBar;
    SettingItemLayout formatItem;
    private ConfirmDialog2 dialog;
    /**
     * Updated from every status reply; while false, clicks on the format item are ignored.
     */
    private boolean hasSdcard = false;
    private Handler handler = new Handler();
    /**
     * True while a format is being followed; it blocks the format item and, together with success,
     * makes leaving ask for confirmation first.
     */
    private boolean busy = false;
    /**
     * Set once a format request succeeds and never cleared in this class.
     */
    private boolean success = false;

    /**
     * Only connect results and errors are handled; a successful connect goes straight to a status
     * query, and any failure shows the failed state.
     */
    CameraPlayer.CameraCallback connectListener = new CameraPlayer.CameraCallback() {

        @Override
        public void onConnectResult(boolean success, String s) {
            if (success)
                connection.getRecordStatus(statusListener);
            else {
                setState(2);
                mStatusText.setText(getString(R.string.yj_sdcard_device_connect_failed));
            }
        }

        @Override
        public void onInfo(String s) {

        }

        @Override
        public void onPlayStateChanged(boolean b, String s) {

        }

        @Override
        public void onSnapResult(boolean b, String s) {

        }

        @Override
        public void onRecordResult(boolean b, String s) {

        }

        @Override
        public void onError(String s) {
            setState(2);
            mStatusText.setText(getString(R.string.yj_sdcard_device_connect_failed));
        }
    };
    private CameraPlayer.RecordStatusCallback statusListener = new CameraPlayer.RecordStatusCallback() {
        @Override
        public void onStatus(RecordStatusRes res) {
            // used is derived from the two reported sizes, e.g. sum 100 and free 30 give used 70;
            // the units are whatever the device reports.
            int sum = res.storageMaxSize;
            int free = res.storageFreeSize;
            int used = sum - free;
            // A reply with flag 0 but a nonzero total and no free space is taken as a card being
            // present. Rewriting the flag to 1 lets it fall through to the normal display when no
            // format is recent, e.g. sum 100, free 0 shows 100 used and 0 free.
            if (res.storageFlag == 0 && sum > 0
                    && free == 0) {
                hasSdcard = true;
                res.storageFlag = 1;
                if (isStatusFresh(deviceInfo.deviceCode)) {
                    // a format was started recently: keep showing the formatting state and poll again
                    resetViews();
                    busy = true;
                    setState(3);
                    formatItem.setActive(false);
                    // Returning skips the display code below, so polling continues until the flag
                    // reads 1 or the three-minute window lapses.
                    handler.postDelayed(refreshTask, 3000);
                    return;
                }
            } else if (res.storageFlag == 0
                    && isStatusFresh(deviceInfo.deviceCode)) {
                hasSdcard = true;
                res.storageFlag = 1;
                resetViews();
                busy = true;
                setState(3);
                formatItem.setActive(false);
                handler.postDelayed(refreshTask, 3000);
                return;
            }

            // The max is set before animating so the progress target stays inside the bar's range.
            if (res.storageFlag == 1) {
                hasSdcard = true;
                setState(1);
                busy = false;
                totalText.setText(getString(R.string.yj_sdcard_total,sum));
                usedText.setText(getString(R.string.yj_sdcard_used, used , free));
                progressBar.setMax(sum);
                animateProgress(used);
                formatItem.setHint(context.getString(R.string.yj_sdcard_click_to_format));
            } else {
                hasSdcard = false;
                resetViews();
                setState(2);
                formatItem.setHint(context.getString(R.string.yj_sdcard_no_sdcard));
                busy = false;
            }
        }

        @Override
        public void onFailure(String s) {
            // Inside the format window, a failed query is treated as the device still being busy
            // and is retried; outside it, the failure is shown.
            if (isStatusFresh(deviceInfo.deviceCode)) {
                formatItem.setActive(false);
                handler.postDelayed(refreshTask, 3000);
            } else {
                setState(2);
                mStatusText.setText("SD卡查询失败");
            }
        }
    };

    /**
     * Posted on the shared handler for delayed re-polls; onDestroy removes any pending run.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            queryStatus();
        }
    };

    private DeviceManager.ResetCallback formatListener = new DeviceManager.ResetCallback() {

        @Override
        public void onSuccess() {
            setState(3);
            // The saved time opens the three-minute window that isStatusFresh checks, so statuses
            // read right after formatting show the formatting state.
            DeviceSettings.saveSdcardFormatTime(deviceInfo.deviceCode, System.currentTimeMillis());
            busy = true;
            success = true;
            // Re-enables the back button that startFormat disabled while the request was pending.
            backButton.setEnabled(true);
            queryStatus();
        }

        @Override
        public void onError(String msg) {
            // The failed state is shown with the server message, or a generic one when the message
            // is empty; busy is left unchanged.
            setState(2);
            if (TextUtils.isEmpty(msg))
                msg = context.getString(R.string.yj_comm_server_error);
            ToastUtil.show(context, msg);
            backButton.setEnabled(true);
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yj_activity_sdcard);
        context = this;
        // Callers must pass the device under the key "deviceInfo", as start() does; later code
        // reads deviceInfo.deviceCode without a null check.
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("deviceInfo");
        formatter = new DeviceManager(context);
        initViews();
        startConnect();
    }

    private void initViews() {
        TextView titleText = (TextView) findViewById(R.id.header_title);
        titleText.setText(getString(R.string.yj_sdcard_title));
        backButton = (ImageView) findViewById(R.id.header_back);
        backButton.setOnClickListener(this);
        ImageView imageView = (ImageView) findViewById(R.id.sdcard_loading_gif);
        ImageLoader.loadResourceNoCache(context, R.drawable.yj_sdcard_loading, imageView);
        loadingView = findViewById(R.id.sdcard_loading);
        mLoadCompletedView = (ImageView) findViewById(R.id.sdcard_load_completed);
        // State 0 only touches loadingView and mLoadCompletedView, which are already bound here;
        // the other states call resetViews, which needs views found below.
        setState(0);

        formatItem = (SettingItemLayout) findViewById(R.id.sdcard_format);
        formatItem.setText(getString(R.string.yj_sdcard_format));
        formatItem.setOnClickListener(this);

        mLoadingText = (TextView) findViewById(R.id.sdcard_loading_text);
        mStatusText = (TextView) findViewById(R.id.sdcard_status);
        totalText = (TextView) findViewById(R.id.sdcard_total);
        usedText = (TextView) findViewById(R.id.sdcard_used);
        progressBar = (ProgressBar) findViewById(R.id.sdcard_progress);
    }

    /**
     * @param type 0正在查询 1查询完毕 2查询失败 3格式化
     */
    private void setState(int type) {
        // Cases 2 and 3 also clear the size display through resetViews; any other value changes
        // nothing.
        switch (type) {
            case 0://正在查询
                loadingView.setVisibility(View.VISIBLE);
                mLoadCompletedView.setVisibility(View.GONE);
                break;
            case 1://查询完毕
                loadingView.setVisibility(View.GONE);
                mLoadCompletedView.setImageResource(R.drawable.yj_sdcard_load_success);
                mLoadCompletedView.setVisibility(View.VISIBLE);
                mLoadingText.setText("查询中，请稍候");
                break;
            case 2://查询失败
                loadingView.setVisibility(View.GONE);
                mLoadCompletedView.setImageResource(R.drawable.yj_sdcard_load_failed);
                mLoadCompletedView.setVisibility(View.VISIBLE);
                mLoadingText.setText("查询中，请稍候");
                resetViews();
                break;
            case 3://格式化中
                loadingView.setVisibility(View.VISIBLE);
                mLoadCompletedView.setVisibility(View.GONE);
                mLoadingText.setText("正在格式化中，请稍候");
                resetViews();
                break;
        }
    }

    public static void start(Context context, DeviceInfo deviceInfo) {
        Intent intent = new Intent(context, SDcardActivity.class);
        intent.putExtra("deviceInfo", deviceInfo);
        context.startActivity(intent);
    }

    /**
     * One dialog instance is reused, with its text and buttons rewritten on each call; exit true
     * confirms leaving the screen, and false confirms formatting.
     */
    private void showConfirmDialog(boolean exit) {
        if (dialog == null)
            dialog = new ConfirmDialog2(context);
        if (exit) {
            dialog.setContent(null
                    , getString(R.string.yj_sdcard_dialog_exit)
                    , getString(R.string.yj_sdcard_dialog_exit_content));
            dialog.setConfirmButton(getString(R.string.yj_comm_ok)
                    , new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    });
            dialog.setCancelButton(getString(R.string.yj_comm_cancel)
                    , new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
        } else {
            dialog.setContent(null
                    , getString(R.string.yj_sdcard_dialog_title)
                    , getString(R.string.yj_sdcard_dialog_content));
            dialog.setConfirmButton(getString(R.string.yj_comm_ok)
                    , new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The format request starts before the dialog closes; the dialog does
                            // not wait for its result.
                            startFormat();
                            dialog.dismiss();
                        }
                    });
            dialog.setCancelButton(getString(R.string.yj_comm_cancel)
                    , new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
        }
        dialog.show();
    }

    /**
     * True when the last saved format time is under 180000 ms ago, e.g. saved 100000 ms ago gives
     * true and 200000 ms ago gives false.
     */
    private boolean isStatusFresh(String code) {
        long old = DeviceSettings.getSdcardFormatTime(code);
        return System.currentTimeMillis() - old < (3 * 60 * 1000);
    }

    private void startConnect() {
        resetViews();
        // Each call builds a new connection; queryStatus only gets here when no connection exists
        // yet.
        connection = new CameraPlayer(deviceInfo, null);
        connection.setCallback(connectListener);
        connection.connect();
    }

    /**
     * Animates over one second from the bar's current value, and skips the animation when the
     * value would not change.
     */
    private void animateProgress(int to) {
        int from = progressBar.getProgress();
        if (from == to)
            return;
        ObjectAnimator animator = ObjectAnimator.ofInt(progressBar, "progress", from, to);
        animator.setDuration(1000);
        animator.start();
    }

    /**
     * Puts placeholder text in both size labels, disables the format item, and zeroes the bar's
     * max before animating it back to 0.
     */
    private void resetViews() {
        totalText.setText("总量：-");
        usedText.setText("已用：-    剩余：-");
        formatItem.setActive(false);
        progressBar.setMax(0);
        animateProgress(0);
    }

    /**
     * Reuses the open connection when there is one, so polling does not reconnect each time.
     */
    private void queryStatus() {
        if (connection != null)
            connection.getRecordStatus(statusListener);
        else
            startConnect();
    }

    /**
     * With no network the failed state is shown and no request is sent. Otherwise the back button
     * stays disabled until formatListener reports a result, and the request goes through
     * formatter.resetPassword with the device code.
     */
    private void startFormat() {
        if (!DeviceUtils.isNetworkAvailable(context)) {
            setState(2);
            ToastUtil.show(context, getString(R.string.yj_comm_network_error));
            return;
        }
        setState(0);
        mLoadingText.setText("发起格式化中");
        backButton.setEnabled(false);
        formatter.resetPassword(deviceInfo.deviceCode, formatListener);
    }

    /**
     * Confirmation is only asked for after a successful format request while polling is still
     * busy; otherwise the screen closes at once.
     */
    private void handleBackOrExit() {
        if (busy && success) {// formatting was started: ask before leaving
            showConfirmDialog(true);
        } else
            finish();
    }

    @Override
    public void onBackPressed() {
        // System back is ignored while the back button is disabled, which is while a format
        // request is pending.
        if (backButton.isEnabled())
            handleBackOrExit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.header_back) {
            handleBackOrExit();
        } else if (id == R.id.sdcard_format) {
            // Formatting is offered only when a card was reported, no request is pending and no
            // format is being followed.
            if (hasSdcard && backButton.isEnabled() && !busy)//busy状态不允许点击
                showConfirmDialog(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Releasing the connection and removing handler callbacks keeps refreshTask from polling
        // after the activity is gone.
        if (connection!=null) {
            connection.release();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
