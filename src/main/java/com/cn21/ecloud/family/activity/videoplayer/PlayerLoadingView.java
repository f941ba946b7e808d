/*
 * Switches between the loading indicators shown while a video buffers: a first-play instruction
 * screen, a bottom animation, a centered spinner and an accelerated-loading animation. showLoading
 * always calls resetViews first, so only one indicator is visible at a time and old animations
 * stop before a new one starts. The choice depends on whether this is the first buffer of a
 * playback, on a first-play flag in AppPreferences, and, for later buffers, on enableAcc and the
 * state of both QoS managers. hideLoading resets the views only while loadingShown is set.
 */
package com.cn21.ecloud.family.activity.videoplayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.qos.QosManager;
import com.cn21.ecloud.family.qos.QosManager2;
import com.cn21.ecloud.utils.AppPreferences;

/**
 * 播放视频时控制loading界面
 * 包括底部中央和居中显示的loading画面
 */
public class PlayerLoadingView {

    private View mContentView;
    private View instructionView;
    private View normalStartView;//底部loading
    private View normalCenterView;//居中显示
    private View accLayout;

    private ImageView normalAnimView;//底部动画
    private ImageView accImageView;//加速动画
    private TextView accHintView;//加速说明文字

    /**当前是否在显示loading*/
    private boolean loadingShown;

    public PlayerLoadingView(View contentView) {
        this.loadingShown = false;
        this.mContentView = contentView;

        instructionView = contentView.findViewById(R.id.video_loading_instruction);
        normalStartView = contentView.findViewById(R.id.video_loading_normal_onstart);
        normalCenterView = contentView.findViewById(R.id.video_loading_normal_oncenter);
        accLayout = contentView.findViewById(R.id.video_loading_acc_lyt);

        normalAnimView = (ImageView) contentView.findViewById(R.id.video_normal_ani);
        accImageView = (ImageView) contentView.findViewById(R.id.video_loading_acc_iv);
        accHintView = (TextView) contentView.findViewById(R.id.video_loading_acc_hint);

        // The constructor starts from a known state: every indicator hidden and both animations
        // stopped.
        resetViews();
    }

    /**
     * 显示loading画面
     * @param enableAcc 是否可以显示qos画面，针对非开始播放时的第一次buffer，可以调用qos返回flag来判断
     * @param isStartPha 是否开始播放的第一次buffer，只有第一次才会显示说明文字
     */
    public void showLoading(boolean enableAcc, boolean isStartPha) {
        // Resetting first means a switch, for example from the bottom animation to the center
        // spinner, also stops the animation that was running.
        resetViews();
        loadingShown = true;
        if (isStartPha) {
            Context ctx = mContentView.getContext();
            //如果视频播放第一次，则显示buffering的screen
            if (AppPreferences.isFirstVideoPlay(ctx)) {
                showPreStartBuffer();
                AppPreferences.setFirstVideoPlay(ctx, false);
            } else {
                showNormalAnimation();
            }
        } else {
            // When enableAcc is false, the QoS checks are skipped and the plain center spinner is
            // shown.
            if (!enableAcc) {
                showCenterLoading();
            } else {
                // The accelerated view needs both the product check and a running QoS service. If
                // either one fails, the center spinner is used.
                boolean isCanSpeedUp = QosManager.getInstance().getProdCode(2L);
                if (isCanSpeedUp && QosManager2.getInstance().isRunning()) {
                    showAccelerateLoading();
                } else {
                    showCenterLoading();
                }
            }
        }
    }

    private void showAccelerateLoading() {
        accLayout.setVisibility(View.VISIBLE);
        accImageView.setImageResource(R.drawable.video_accelerate_loading_ani);
        accHintView.setTextColor(Color.parseColor("#70F1FF"));
        accHintView.setText("智能提速包\n正在为你极速加载");

        // The cast requires the resource set just above to be an animation-list drawable.
        AnimationDrawable animationDrawable = (AnimationDrawable)accImageView.getDrawable();
        // The total frame time is summed only for the debug log; it does not change the animation.
        int duration = 0;
        for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
            duration += animationDrawable.getDuration(i);
        }
        Logger2.debug("VideoPlayerLoadingView", "duration:" + duration);
        animationDrawable.start();
    }

    public void hideLoading() {
        // This guard makes repeated hide calls do no view work.
        if (loadingShown) {
            loadingShown = false;
            resetViews();
        }
    }

    private void resetViews() {
        instructionView.setVisibility(View.GONE);
        normalStartView.setVisibility(View.GONE);
        normalCenterView.setVisibility(View.GONE);
        accLayout.setVisibility(View.GONE);
        stopNormalAnimation();
        stopAccAnimation();
    }

    public boolean isShowingLoading() {
        return loadingShown;
    }

    /**显示底部loading画面*/
    private void showNormalAnimation() {
        normalStartView.setVisibility(View.VISIBLE);
        // A null drawable is skipped, so the view is shown without an animation.
        AnimationDrawable anim = (AnimationDrawable) normalAnimView.getDrawable();
        if (anim != null) {
            anim.start();
        }
    }

    /**显示中间loading画面*/
    private void showCenterLoading() {
        normalCenterView.setVisibility(View.VISIBLE);
    }

    /**显示加载视频说明文字*/
    private void showPreStartBuffer() {
        Logger2.debug("VideoPlayerLoadingView", "player pre-start buffer");
        instructionView.setVisibility(View.VISIBLE);
    }

    private void stopNormalAnimation() {
        // These null checks let resetViews stop animations even when the image view or its
        // drawable is missing.
        if (normalAnimView != null) {
            AnimationDrawable anim = (AnimationDrawable) normalAnimView.getDrawable();
            if (anim != null) {
                anim.stop();
            }
        }
    }

    private void stopAccAnimation() {
        if (accImageView != null) {
            AnimationDrawable anim = (AnimationDrawable) accImageView.getDrawable();
            if (anim != null) {
                anim.stop();
            }
        }
    }
}
