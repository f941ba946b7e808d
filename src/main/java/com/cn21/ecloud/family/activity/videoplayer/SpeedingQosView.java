/*
 * Keeps the speed-up header of the video page in step with the QoS service. onCreate registers a
 * local broadcast receiver and draws the current state, and onDestroy unregisters it. The header
 * shows the speeding style only while QosManager's product check passes and QosManager2 reports
 * running. It also reacts to start, stop and trial-countdown broadcasts. Taps on the panel or the
 * buy button go to CommonUtils.openSpeedUpPackage.
 */
package com.cn21.ecloud.family.activity.videoplayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.qos.QosManager;
import com.cn21.ecloud.family.qos.QosManager2;
import com.cn21.ecloud.family.qos.QosTaskCounter;
import com.cn21.ecloud.ui.widget.NoMultiClickListener;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.sdk.family.netapi.bean.QosInfo;

/**
 *
 * Class Name: SpeedingQosView <br>
 * <p>
 * Description: 控制视频播放页面的加速图标UI <br>
 */
public class SpeedingQosView {

    private ImageView speedingIcon;
    private ProgressBar speedingProgress;
    private TextView speedingInfo;
    private TextView speedingBuyButton;
    /**
     * Non-null only between registerQosReceiver and unregisterQosReceiver. The null check in
     * unregisterQosReceiver relies on this.
     */
    private QosReceiver qosReceiver;

    private Activity activity;
    private View qosHeader;
    private View speedingPanel;

    public SpeedingQosView(View contentView, Activity activity) {
        this.activity = activity;
        qosHeader = contentView.findViewById(R.id.cloud_video_qos_header);
        speedingPanel = contentView.findViewById(R.id.speeding_progress_panel);
        speedingIcon = (ImageView) contentView.findViewById(R.id.speeding_up_icon);
        speedingProgress = (ProgressBar) contentView.findViewById(R.id.speeding_progress);
        speedingInfo = (TextView) contentView.findViewById(R.id.speeding_info);
        speedingBuyButton = (TextView) contentView.findViewById(R.id.speeding_up_buy);

        speedingPanel.setOnClickListener(mOnClickListener);
        speedingBuyButton.setOnClickListener(mOnClickListener);
    }

    public void onCreate() {
        registerQosReceiver();
        // Registering first and then reading the current state means no start or stop broadcast
        // can slip between the read and the registration.
        refreshQosView();
    }

    public void onDestroy() {
        unregisterQosReceiver();
    }

    public void setHeaderVisibility(int visibility) {
        qosHeader.setVisibility(visibility);
        // 横屏且显示时，刷新一下qos界面
        int screentOri = CommonUtils.getScreenOrientation(activity);
        // The refresh only runs when the header is made visible in landscape. It can hide the
        // header again right away if QoS is not running.
        if (visibility == View.VISIBLE && screentOri == Configuration.ORIENTATION_LANDSCAPE) {
            refreshQosView();
        }
    }

    public void refreshQosView() {
        // Both checks must pass to show the header, with the panel width fixed at 65 dp converted
        // to pixels. When they fail, only the header is hidden; the bar and the text keep their
        // last values.
        if (QosManager.getInstance().getProdCode(2L) && QosManager2.getInstance().isRunning()) {
            qosHeader.setVisibility(View.VISIBLE);
            setProgressStyle(1);
            speedingInfo.setText("提速中");
            speedingPanel.getLayoutParams().width = CommonUtils.dp2px(activity, 65);
        } else {
            qosHeader.setVisibility(View.GONE);
        }
    }

    /**
     * 设置加速进度条样式
     **/
    private void setProgressStyle(int speedState) {
        // activity is set in the constructor, so this guard only matters if null was passed in.
        if (activity == null) {
            return;
        }
        // Only style 1 swaps in the speeding drawable. Any style still fills the bar to 100.
        if (speedState == 1) {
            Drawable drawable = activity.getResources().getDrawable(R.drawable.progress_speed_video_qos);
            speedingProgress.setProgressDrawable(drawable);
        }
        speedingProgress.setProgress(100);
    }

    /**
     * <p>Discription:[更新试用view,包含刷新进度条背景样式]</p>
     */
    private void updateTrialView(long restCount) {
        // restCount is treated as seconds of trial time left, and the bar shows the share already
        // used. For example, 30 minutes is 1800 s; with 450 s left, progress is
        // (1800-450)*100/1800 = 75.
        Logger2.debug("updateTrialView", "restCount:" + restCount);
        QosInfo info = QosManager.getInstance().findSpeedingQos();
        if (info != null) {
            // 试用剩余时间大于0，显示试用时的界面；
            if (restCount > 0) {
                qosHeader.setVisibility(View.VISIBLE);
                setProgressStyle(1);
                speedingInfo.setText("提速中");
                speedingBuyButton.setVisibility(View.VISIBLE);

                long trialingTimeSum = info.totalMinutes * 60L;
                Logger2.debug("updateTrialView", "totalSeconds:" + trialingTimeSum);
                long progress = 100;
                if (trialingTimeSum > 0) {
                    progress = (trialingTimeSum - restCount) * 100 / trialingTimeSum;
                }
                // A count larger than the total gives a negative value, which falls back to a full
                // bar. A total of 0 also gives a full bar, through the default of 100.
                if (progress < 0 || progress > 100) {
                    speedingProgress.setProgress(100);
                } else {
                    speedingProgress.setProgress((int) progress);
                }
                Logger2.debug("updateTrialView", "progress:" + progress);
            }else{
                // A restCount of 0 or less, including -1 for a missing extra, hides the header. If
                // findSpeedingQos returns null, nothing changes.
                qosHeader.setVisibility(View.GONE);
            }
        }
    }

    private class QosReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isBuySpeedUp = QosManager.getInstance().getProdCode(2L);
            // canOrderSpeedUpPack is called for every broadcast, before the product check below
            // can return early.
            QosManager.getInstance().canOrderSpeedUpPack();
            if (!isBuySpeedUp) {
                return;
            }
            String action = intent.getAction();
            if ("START_FAMILY_QOS_ACTION".equals(action)) {
                int result = intent.getIntExtra("START_FAMILY_QOS_RESULT", -1);
                // Result 0 means the start succeeded. Any other value, or -1 for a missing extra,
                // hides the header.
                if (0 == result) {
                    Logger2.debug("qos", "onReceive on start success");
                    qosHeader.setVisibility(View.VISIBLE);
                    setProgressStyle(1);
                    speedingInfo.setText("提速中");
                    speedingPanel.getLayoutParams().width = CommonUtils.dp2px(activity, 65);
                } else {
                    Logger2.debug("qos", "onReceive on start failed");
                    qosHeader.setVisibility(View.GONE);
                }
            } else if ("STOP_FAMILY_QOS_ACTION".equals(action)) {
                // On stop, the header hides only when the task counter allows stopping or the
                // service is no longer running. Otherwise it stays as it is.
                if (QosTaskCounter.getInstance().canStopQos() || !QosManager2.getInstance().isRunning()) {
                    qosHeader.setVisibility(View.GONE);
                }
            } else if ("gd_trial_count_time".equals(action)) {
                // A missing extra gives -1, which updateTrialView treats as no trial time left.
                long count = intent.getLongExtra("count", -1);
                updateTrialView(count);
            }
        }

    }

    private void registerQosReceiver() {
        qosReceiver = new QosReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("START_FAMILY_QOS_ACTION");
        filter.addAction("STOP_FAMILY_QOS_ACTION");
        filter.addAction("gd_trial_count_time");
        // LocalBroadcastManager delivers only broadcasts sent within the app process, on the main
        // thread, so the receiver can change views directly.
        LocalBroadcastManager.getInstance(ApplicationEx.app).registerReceiver(qosReceiver, filter);
    }

    private void unregisterQosReceiver() {
        if (null != qosReceiver) {
            LocalBroadcastManager.getInstance(ApplicationEx.app).unregisterReceiver(qosReceiver);
            qosReceiver = null;
        }
    }

    /**
     * 点击加速面板或购买按钮时，打开提速包
     **/
    private View.OnClickListener mOnClickListener = new NoMultiClickListener() {
        @Override
        public void onNoMultiClick(View view) {
            // Both registered views share this listener, and the id check limits the action to
            // those two views.
            if (view.getId() == R.id.speeding_progress_panel || view.getId() == R.id.speeding_up_buy) {
                CommonUtils.openSpeedUpPackage(activity);
            }
        }
    };
}
