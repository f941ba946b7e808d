/*
 * Drives a speed-up tip bar inside the given root view. It decides whether to show the bar from
 * the network state, the transfer counter and any speed-up QosManager already has running. It then
 * keeps the text, rocket icon, action button and scrolling background in step with local
 * broadcasts handled by the inner QosReceiver. updateVisibility shows the bar and registers the
 * receiver. onDestroy undoes the animation, the receiver and the detail popup, so the host must
 * call it when it goes away. Fields such as qosBlocked and trialCountdownActive are shared between
 * the click handlers and the receiver.
 */
package com.cn21.ecloud.ui.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.qos.QosManager;
import com.cn21.ecloud.family.qos.QosManager2;
import com.cn21.ecloud.family.qos.QosTaskCounter;
import com.cn21.ecloud.family.qos.worker.TrialQosWorker;
import com.cn21.ecloud.netapi.http.NetworkStateHelper;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.NetworkUtils;
import com.cn21.sdk.family.netapi.bean.QosInfo;
import com.cn21.sdk.family.netapi.bean.StartQos;

import java.text.DecimalFormat;

/**
 * 家庭云提速提示栏
 */
public class FamilyQosTipView extends NoMultiClickListener {
    /**
     * Chooses the argument passed to QosTaskCounter.isTransferring: 1 when true, 2 when false.
     */
    private boolean wifiOnly;
    /**
     * Ratio text built by showQosInfo only in its ability-type-3 branch; while it is null or
     * empty, clicks on the detail icon do nothing.
     */
    private String qosDetailText;
    public TextView tipTextView;
    public TextView actionButton;
    public View tipCloseButton;
    private View bgView1;
    private View bgView2;
    private View rocketView;
    private View detailView;
    //生成实例的话，传入activity
    private Activity mActivity;
    private View rootView;
    /**
     * Currently shown detail popup, or null; dismissDetailPopup closes and clears it.
     */
    private PopupWindow detailPopup;
    /**
     * Set as soon as the animation is requested, even when the start is deferred until layout, so
     * repeated requests do nothing until stopBgAnimation clears it.
     */
    private boolean animationStarted;
    private QosReceiver qosReceiver;
    /**
     * Last result of isQosNotAllowed; a handled stop broadcast sets it to true so that further
     * stop broadcasts are ignored until canShowQos or a start broadcast recomputes it.
     */
    private boolean qosBlocked;
    /**
     * True only while showTrialCountdown is displaying a positive remaining time; exposed through
     * isTrialCountdownActive.
     */
    private boolean trialCountdownActive = false;


    /**
     * Every child view is looked up in rootView, so the layout must contain all these ids. The bar
     * starts hidden with no detail icon, and it only appears through updateVisibility or a
     * receiver action. The receiver itself is registered only by updateVisibility.
     */
    public FamilyQosTipView(View rootView, Activity mActivity, boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
        this.mActivity = mActivity;

        this.rootView = rootView;
        tipTextView = (TextView) this.rootView.findViewById(R.id.txt_family_qos_tip);
        actionButton = (TextView) this.rootView.findViewById(R.id.btn_family_qos);
        tipCloseButton = this.rootView.findViewById(R.id.family_qos_tip_closed_btn);
        bgView1 = this.rootView.findViewById(R.id.img_bg1);
        bgView2 = this.rootView.findViewById(R.id.img_bg2);
        rocketView = this.rootView.findViewById(R.id.img_speed_up_rocket);
        detailView = this.rootView.findViewById(R.id.img_qos_detail);
        detailView.setOnClickListener(this);
        hideDetailIcon();
        actionButton.setOnClickListener(speedUpClickListener);
        tipCloseButton.setOnClickListener(this);
        this.rootView.setVisibility(View.GONE);
    }

    /**
     * canShowQos runs first because, when a speed-up is already running, it also fills in the text
     * and button. The receiver is registered only on the visible path.
     */
    public void updateVisibility() {
        boolean showQosInfo = canShowQos();
        if(!showQosInfo){
            hide();
            return;
        }
        show();
        registerReceiver3();
    }

    /**
     * Releases what updateVisibility and the animation set up: the animations and any pending
     * layout listener, the local receiver and the popup.
     */
    public void onDestroy() {
        stopBgAnimation();
        unregisterReceiver3();
        dismissDetailPopup();
    }

    /**
     * hide leaves the receiver registered, so a later start, tip or network broadcast can make the
     * bar visible again.
     */
    public void hide() {
        stopBgAnimation();
        rootView.setVisibility(View.GONE);
        dismissDetailPopup();
    }
    /**
     * 点击开始试用提速
     */
    private NoMultiClickListener trialClickListener = new NoMultiClickListener() {
        @Override
        public void onNoMultiClick(View view) {
            toggleSpeedUp(true);
        }
    };

    /**
     * 点击跳转到订购提速包
     */
    private NoMultiClickListener orderClickListener = new NoMultiClickListener() {
        @Override
        public void onNoMultiClick(View view) {
            CommonUtils.openSpeedUpPackage(mActivity);
        }
    };

    /**
     * Default listener for the action button, which setActionButton restores on every call. It
     * starts a speed-up when none is running and stops the running one otherwise.
     */
    private NoMultiClickListener speedUpClickListener = new NoMultiClickListener() {
        @Override
        public void onNoMultiClick(View v) {
            toggleSpeedUp(false);
        }
    };

    private void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * The null check keeps a second call from registering another receiver. Registration goes
     * through LocalBroadcastManager, so only broadcasts sent within this app process reach
     * QosReceiver.
     */
    private void registerReceiver3() {
        if (qosReceiver != null) {
            return;
        }
        qosReceiver = new QosReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("START_FAMILY_QOS_ACTION");
        filter.addAction("STOP_FAMILY_QOS_ACTION");
        filter.addAction("gd_trial_count_time");
        filter.addAction("action.net.change");
        filter.addAction("gd_order_tip");
        filter.addAction("gd_trial_tip");
        LocalBroadcastManager.getInstance(ApplicationEx.app).registerReceiver(qosReceiver, filter);
    }

    private void unregisterReceiver3() {
        if (qosReceiver != null) {
            LocalBroadcastManager.getInstance(ApplicationEx.app).unregisterReceiver(qosReceiver);
            qosReceiver = null;
        }
    }

    private void showDetailIcon() {
        detailView.setVisibility(View.VISIBLE);
    }

    /**
     * Hiding the icon also closes any popup it opened.
     */
    private void hideDetailIcon() {
        detailView.setVisibility(View.GONE);
        dismissDetailPopup();
    }

    /**
     * Checks run in order and stop at the first failure: the network helper must report
     * NETWORK_OTHER, the connection type must be wifi, and isQosNotAllowed must return false. Only
     * then does an already running QosInfo decide the result. In that case the text, rocket,
     * animation and hidden button are set, and QosManager2 is started to carry on with it. With no
     * running speed-up it returns false and updateVisibility hides the bar.
     */
    private boolean canShowQos() {
        if (NetworkStateHelper.NETWORK_OTHER != NetworkStateHelper.getInstance().getNetworkState()) {
            Logger2.info("qos", "network unavailable...");
            return false;
        }

        if (!"wifi".equalsIgnoreCase(NetworkUtils.getNetworkType(ApplicationEx.app))) {
            Logger2.info("qos", "不符合提速条件，只在wifi下提速");
            return false;
        }

        qosBlocked = isQosNotAllowed(wifiOnly);
        if (qosBlocked)
            return false;

        boolean showQosInfo;
        QosInfo speedingQos = QosManager.getInstance().findSpeedingQos();
        if (speedingQos != null) {
            showQosInfo = true;
            showQosInfo(speedingQos);
            setActionButton(R.string.stop_speed_up, false);
            Logger2.debug("qos", "reuse last started qos");
            QosManager2.getInstance().start();
        } else {
            showQosInfo = false;
        }
        Logger2.debugFormat("qos", "show qos info ? %s", showQosInfo);
        return showQosInfo;
    }

    /**
     * Returns false, meaning allowed, only while QosTaskCounter reports a transfer for the kind
     * picked by wifiOnly; with no transfer it returns true.
     */
    private boolean isQosNotAllowed(boolean wifiOnly) {
        if (QosTaskCounter.getInstance().isTransferring(wifiOnly ? 1 : 2)) {
            return false;//qos允许
        } else {
            return true;
        }
    }

    /**
     * Returns an empty string when the ability type is 3 or the support type is neither 1 nor 2,
     * so the formatted messages then carry no type name.
     */
    private String getSpeedUpTypeName() {
        String speedName = "";
        if (QosManager.getInstance().getQosAbilityType() == 3){
            return speedName;
        }
        switch (QosManager.getInstance().getSupportType()) {
            case 1:
                speedName = "上传";
                break;
            case 2:
                speedName = "下载";
                break;
        }
        return speedName;
    }

    /**
     * 显示试用倒计时
     */
    private void showTrialCountdown(long count) {
        show();
        hideDetailIcon();
        rocketView.setVisibility(View.VISIBLE);
        // The button is hidden here, and because setActionButton resets the listener to
        // speedUpClickListener, the order listener has to be set after it.
        setActionButton(R.string.order_format_qos_pack, false);
        actionButton.setOnClickListener(orderClickListener);
        // A positive count shows the remaining time and animates. Zero shows the trial-ended tip,
        // and any negative value, including the -1 default from the receiver, shows the trial tip.
        if (count > 0) {
            String text = tipTextView.getResources().getString(R.string.qos_gd_trial_count_time);
            String countTime = "";
            // Example: 5400 seconds gives 1.5 hours. 150 seconds gives 2 minutes, because count /
            // 60 is long division done before formatting. Exactly 3600 gives 60 minutes, and
            // exactly 60 falls to the seconds branch.
            if (count > 3600) {
                countTime = new DecimalFormat("0.0").format((float) count / 3600);
                countTime = text + countTime + "小时";
            } else if (count <= 3600 && count > 60) {
                countTime = new DecimalFormat("0").format(count / 60);
                countTime = text + countTime + "分钟";
            } else {
                countTime = text + String.valueOf(count) + "秒";
            }
            tipTextView.setText(countTime);
            startBgAnimation();
            trialCountdownActive = true;
        } else {
            stopBgAnimation();
            if (count == 0) {
                tipTextView.setText(rootView.getResources().getString(R.string.qos_end_trial_tip));
            } else {
                tipTextView.setText(rootView.getResources().getString(R.string.qos_gd_trial_tip));
            }
            trialCountdownActive = false;
        }
    }

    public boolean isTrialCountdownActive(){
        return trialCountdownActive;
    }

    /**
     * Text and button change only when QosManager2 is not running, so an active speed-up keeps its
     * display, though the bar is still made visible. false hides the bar without unregistering the
     * receiver.
     */
    private void updateTrialTip(boolean show) {
        if (show) {
            show();
            if (!QosManager2.getInstance().isRunning()) {
                rocketView.setVisibility(View.GONE);
                tipTextView.setText(R.string.qos_gd_trial_tip);
                setActionButton(R.string.qos_trial_tip, true);
                // Must follow setActionButton, which would otherwise leave speedUpClickListener on
                // the button.
                actionButton.setOnClickListener(trialClickListener);
            }
        } else {
            hide();
        }
    }

    /**
     * Same flow as updateTrialTip, but the button is hidden and its listener opens the purchase
     * page.
     */
    private void updateOrderTip(boolean show) {
        if (show) {
            show();
            if (!QosManager2.getInstance().isRunning()) {
                rocketView.setVisibility(View.GONE);
                tipTextView.setText(R.string.qos_gd_trial_tip);
                setActionButton(R.string.order_format_qos_pack, false);
                actionButton.setOnClickListener(orderClickListener);
            }
        } else {
            hide();
        }
    }

    private void showQosInfo(QosInfo qosInfo) {

        // A null QosInfo clears the rocket and detail icon but leaves the text and any running
        // animation as they were.
        if (qosInfo == null) {
            hideDetailIcon();
            rocketView.setVisibility(View.GONE);
        } else {
            rocketView.setVisibility(View.VISIBLE);
            startBgAnimation();

            if (3 == QosManager.getInstance().getQosAbilityType()) {
                tipTextView.setText(tipTextView.getResources().getString(R.string.start_qos_success_country));

                showDetailIcon();
                // Integer division of boosted rate by base rate: for example, upQosRate 200 over
                // upRate 100 gives 2. A zero or negative base rate falls back to 2 instead of
                // dividing.
                long upRatio = qosInfo.upRate > 0 ? qosInfo.upQosRate / qosInfo.upRate : 2;
                long downRatio = qosInfo.downRate > 0 ? qosInfo.downQosRate / qosInfo.downRate : 2;
                Logger2.debugFormat("qos", "show tip --> upQosRate(%s) / upRate(%s) = %s, downQosRate(%s) / downRate(%s) = %s",
                        qosInfo.upQosRate, qosInfo.upRate, upRatio, qosInfo.downQosRate, qosInfo.downRate, downRatio);
                // Stored for the detail popup rather than shown on the bar, which shows the fixed
                // success text.
                qosDetailText = tipTextView.getResources().getString(R.string.enjoying_qos_country, upRatio, downRatio);
            } else {
                hideDetailIcon();
                tipTextView.setText(tipTextView.getResources().getString(R.string.qos_gd_trial_speeding, getSpeedUpTypeName()));
            }
        }
    }

    /**
     * 根据提速失败或停止的原因更新提示
     * @param reason
     */
    private void handleQosStopReason(int reason) {
        // Every reason first stops the animation and hides the detail icon, so even 107, which
        // changes nothing else, leaves the bar static.
        stopBgAnimation();
        hideDetailIcon();

        // Reasons 1, 99 and any unlisted value, including the -1 default from a failed start, show
        // the failure text with a retry button. Reasons 3 and 4 show the end text with the button
        // hidden, because showButton is false. Reasons 101 to 104 and 106 hide the bar. Reason 105
        // changes only the text and leaves the button as it was.
        switch (reason) {
            case 1:
            case 99:
                tipTextView.setText(R.string.start_qos_failed);
                setActionButton(R.string.retry_speed_up, true);
                break;

            case 2:
                // For reason 2 the outcome depends on whether QosManager2 is still running: if it
                // is, a retry is offered; otherwise the bar is hidden.
                if (QosManager2.getInstance().isRunning()) {
                    Logger2.debug("qos","stop qos! user switch network");
                    tipTextView.setText(R.string.start_qos_failed_without_wifi);
                    setActionButton(R.string.retry_speed_up, true);
                } else {
                    Logger2.debug("qos","start qos failed in not wifi state");
                    hide();
                }
                break;
            case 3:
                tipTextView.setText(tipTextView.getResources().getString(R.string.qos_end_for_this_time, getSpeedUpTypeName()));
                setActionButton(R.string.continue_speed_up, false);
                break;
            case 4:
                tipTextView.setText(tipTextView.getResources().getString(R.string.qos_end_for_this_time, getSpeedUpTypeName()));
                setActionButton(0, false);
                break;
            case 101:
            case 102:
            case 103:
            case 104:
            case 106:
                hide();
                break;
            case 105:
                tipTextView.setText(rootView.getResources().getString(R.string.qos_end_for_this_time, getSpeedUpTypeName()));
                break;
            case 107:
                break;
            default:
                tipTextView.setText(R.string.start_qos_failed);
                setActionButton(R.string.retry_speed_up, true);
                Log.w("qos", "stop qos with unknown reason : " + reason);
                break;
        }
    }

    /**
     * When showButton is false the string id is ignored, which is why callers pass 0. The listener
     * is always reset to speedUpClickListener, so callers that need another listener must set it
     * afterwards.
     */
    private void setActionButton(int stringId, boolean showButton) {
        if (showButton) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(stringId);
        } else {
            actionButton.setVisibility(View.GONE);
        }
        actionButton.setOnClickListener(speedUpClickListener);
    }

    /**
     * Handles the detail icon and the close button, both registered in the constructor. Closing
     * only hides the bar; the receiver stays registered.
     */
    @Override
    public void onNoMultiClick(View v) {
        switch (v.getId()) {
            case R.id.img_qos_detail:
                if (!TextUtils.isEmpty(qosDetailText)) {
                    showDetailPopup(qosDetailText);
                }
                break;
            case R.id.family_qos_tip_closed_btn:
                hide();
                break;
        }
    }

    private void showDetailPopup(String text) {
        // Any previous popup is dismissed first, so at most one is shown.
        dismissDetailPopup();

        View contentView = View.inflate(mActivity, R.layout.layout_qos_tip_detail, null);
        TextView tipTextView = (TextView) contentView.findViewById(R.id.tip_text);
        tipTextView.setText(text);

        detailPopup = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        // The popup is created focusable and outside-touchable. The empty BitmapDrawable is set
        // alongside setOutsideTouchable because older platform versions only dismiss a popup on an
        // outside touch when it has a background.
        detailPopup.setBackgroundDrawable(new BitmapDrawable());
        detailPopup.setAnimationStyle(R.style.PopWinAnim);
        detailPopup.setOutsideTouchable(true);
        detailPopup.update();

        int[] location = new int[2];
        detailView.getLocationOnScreen(location);
        int x = location[0];
        // The popup is placed at the icon's left edge and three quarters of the way down it: an
        // icon whose top is at 200 with height 40 puts the popup at y 230.
        int y = location[1] + detailView.getHeight() * 3 / 4;

        detailPopup.showAtLocation(detailView, Gravity.TOP | Gravity.START, x, y);
    }

    private void dismissDetailPopup() {
        if (detailPopup != null) {
            detailPopup.dismiss();
            detailPopup = null;
        }
    }

    /**
     * When idle it starts QosManager2, first putting in a TrialQosWorker for trial clicks, then
     * shows the starting text with no button; a later start broadcast is handled by QosReceiver.
     * When running it stops with reason 104 and offers a visible continue button.
     */
    private void toggleSpeedUp(boolean isTrial) {
        if (!QosManager2.getInstance().isRunning()) {
            Logger2.debug("qos", "open qos in FamilyQosTipHeaderView with trial ? " + isTrial);
            if (isTrial) {
                QosManager2.getInstance().setWorker(new TrialQosWorker());
            }
            QosManager2.getInstance().start();
            tipTextView.setText(R.string.qos_starting);
            setActionButton(0, false);
        } else {
            //stop
            QosManager2.getInstance().stopWithReason(104);
            tipTextView.setText(tipTextView.getResources().getString(R.string.qos_end_for_this_time, getSpeedUpTypeName()));
            setActionButton(R.string.continue_speed_up, true);
        }
    }

    private void startBgAnimation() {
        if (animationStarted)
            return;

        // If bgView1 has no width yet because it has not been laid out, the start is deferred to a
        // global layout listener. stopBgAnimation runs first so that old animations and any
        // pending listener are cleared.
        stopBgAnimation();
        int width = bgView1.getWidth();
        if (width <= 0) {
            addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        } else {
            startSpeedUpAnimation(width);
        }
        animationStarted = true;
    }

    /**
     * Both background views shift one width to the right together, the first from one width left
     * into place and the second from its place one width right, so the pair appear to scroll
     * continuously.
     */
    private void startSpeedUpAnimation(int width) {
        Logger2.debug("qos","start speed up ani from " + mActivity);
        bgView1.startAnimation(createTranslateAnimation(-width, 0));
        bgView2.startAnimation(createTranslateAnimation(0, width));
    }

    private void stopBgAnimation() {
        bgView1.clearAnimation();
        bgView2.clearAnimation();
        animationStarted = false;
        removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    /**
     * A 1.5 second linear loop that restarts forever; fillBefore keeps the start offset applied
     * before the first run.
     */
    private Animation createTranslateAnimation(float fromXDelta, float toXDelta) {
        Animation animation = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
        animation.setFillAfter(false);
        animation.setFillBefore(true);
        animation.setDuration(1500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }

    /**
     * Starts the animation on the first layout pass where the width is known, then removes itself.
     * The handled flag guards against a second start if another layout pass arrives before removal
     * takes effect.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        private boolean handled;

        @Override
        public void onGlobalLayout() {
            if (!handled) {
                handled = true;
                startSpeedUpAnimation(bgView1.getWidth());
            }
            removeOnGlobalLayoutListener(this);
        }
    };

    /**
     * Uses removeOnGlobalLayoutListener from API 16 and the older removeGlobalOnLayoutListener
     * below it; an observer that is no longer alive is skipped.
     */
    private void removeOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener) {
        ViewTreeObserver viewTreeObserver = bgView1.getViewTreeObserver();
        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            if (Build.VERSION.SDK_INT >= 16) {
                viewTreeObserver.removeOnGlobalLayoutListener(listener);
            } else {
                viewTreeObserver.removeGlobalOnLayoutListener(listener);
            }
        }
    }

    private void addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener) {
        // Removing first keeps the same listener from being added twice.
        removeOnGlobalLayoutListener(listener);

        ViewTreeObserver viewTreeObserver = bgView1.getViewTreeObserver();
        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(listener);
        }
    }

    /**
     * Dispatches on the action string of each local broadcast; any other action is ignored.
     */
    private class QosReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("START_FAMILY_QOS_ACTION".equals(action)) {
                // A start broadcast recomputes qosBlocked and returns early when the transfer
                // check does not allow a speed-up; otherwise the bar is shown. A result extra of 0
                // means success, and the -1 default counts as failure.
                qosBlocked = isQosNotAllowed(wifiOnly);
                if (qosBlocked)
                    return;

                show();
                boolean succeeded = intent.getIntExtra("START_FAMILY_QOS_RESULT", -1) == 0;
                if (succeeded) {
                    Logger2.debug("qos","on start success");
                    StartQos start = intent.getParcelableExtra("START_FAMILY_QOS_INFO");
                    // The running QosInfo, or a fresh one if none is found, takes the rates from
                    // the StartQos extra before being displayed.
                    QosInfo qosInfo = QosManager.getInstance().findSpeedingQos();
                    if (qosInfo == null) {
                        Logger2.debug("qos", "create qosInfo? should never go here!!!");
                        qosInfo = new QosInfo();
                    }

                    qosInfo.upRate = start.upRate;
                    qosInfo.upQosRate = start.upQosRate;
                    qosInfo.downRate = start.downRate;
                    qosInfo.downQosRate = start.downQosRate;


                    showQosInfo(qosInfo);
                    setActionButton(R.string.stop_speed_up, false);
                } else {
                    int reason = intent.getIntExtra("START_FAMILY_QOS_FAILED_REASON", -1);
                    Logger2.debugFormat("qos", "on start failed width : %s", reason);
                    handleQosStopReason(reason);
                }
            } else if ("STOP_FAMILY_QOS_ACTION".equals(action)) {
                // Handled only when qosBlocked is false and isQosNotAllowed returns true. Setting
                // qosBlocked then makes repeated stop broadcasts no-ops until it is recomputed. A
                // missing reason defaults to 103, which hides the bar.
                boolean isWifi = isQosNotAllowed(wifiOnly);
                if (qosBlocked || !isWifi)
                    return;

                qosBlocked = true;
                int reason = intent.getIntExtra("STOP_FAMILY_QOS_REASON", 103);
                Logger2.debugFormat("qos","on stopped width : %s", reason);
                handleQosStopReason(reason);
            } else if ("gd_trial_count_time".equals(action)) {
                // Defaults to -1 when the extra is missing, which showTrialCountdown treats as the
                // trial tip.
                long count = intent.getLongExtra("count", -1);
                showTrialCountdown(count);
            } else if ("gd_trial_tip".equals(action)) {
                // show defaults to false, so a tip broadcast without the extra hides the bar.
                boolean show = intent.getBooleanExtra("show", false);
                updateTrialTip(show);
            } else if ("gd_order_tip".equals(action)) {
                boolean show = intent.getBooleanExtra("show", false);
                updateOrderTip(show);
            } else if ("action.net.change".equals(action)) {
                Logger2.debug("qos", "on network change");
                // Only a status of NETWORK_OTHER triggers a re-check. A missing extra counts as
                // unavailable, and any other state leaves the bar as it is.
                boolean isOkState = NetworkStateHelper.NETWORK_OTHER == intent.getIntExtra(NetworkStateHelper.NETWORK_STATUS_EXTRA, NetworkStateHelper.NETWORK_UNAVAILABLE);
                if(isOkState){
                    Logger2.debug("qos", "on network ok and check if need show qos info tip");
                    if(canShowQos()){
                        show();
                    }
                }
            }
        }
    }

}
