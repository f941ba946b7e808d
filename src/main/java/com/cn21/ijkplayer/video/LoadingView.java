/*
 * Shows one of two loading indicators inside a root view and tracks whether one is up. show always
 * clears both first, then reveals the start indicator with its frame animation when isInCall is
 * true, or the centered indicator otherwise. hide only acts while the flag is set.
 */
package com.cn21.ijkplayer.video;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.cn21.ijkplayer.R;

/**
 * 用来实现待启动时的菊花效果
 */
public class LoadingView {
    private boolean isLoadingShown = false;
    private View view;
    private View loadingOnStart;
    private View loadingOnCenter;
    private ImageView loadingAnimation;

    public LoadingView(View root) {
        this.view = root;
        this.loadingOnStart = root.findViewById(R.id.video_loading_normal_onstart);
        this.loadingOnCenter = root.findViewById(R.id.video_loading_normal_oncenter);
        this.loadingAnimation = (ImageView) root.findViewById(R.id.video_normal_ani);
        // Starts from a hidden state so isLoadingShown=false matches what is on screen.
        hideLoading();
    }

    /**
     * 手动隐藏加载进度条
     */
    private void hideLoading() {
        loadingOnStart.setVisibility(View.GONE);
        loadingOnCenter.setVisibility(View.GONE);
        stopAnimation();
    }

    /**
     * 显示启动时的加载并播放动画
     */
    private void showStartLoading() {
        loadingOnStart.setVisibility(View.VISIBLE);
        // The ImageView's drawable is cast to AnimationDrawable, so the layout must give it a
        // frame animation; a null drawable is tolerated.
        AnimationDrawable anim = (AnimationDrawable) loadingAnimation.getDrawable();
        /**
         * 启动动画。尝试启动AnimationDrawable，循环播放。
         */
        if (anim != null) {
            anim.start();
        }
    }

    /**
     * 显示居中的加载
     */
    private void showCenterLoading() {
        loadingOnCenter.setVisibility(View.VISIBLE);
    }

    /**
     * 停止加载动画
     */
    private void stopAnimation() {
        if (loadingAnimation != null) {
            AnimationDrawable anim = (AnimationDrawable) loadingAnimation.getDrawable();
            if (anim != null)
                /**
                 * 停止动画。尝试停止AnimationDrawable播放
                 */
                anim.stop();
        }
    }

    public void hide() {
        if (isLoadingShown) {
            isLoadingShown = false;
            hideLoading();
        }

    }

    public void show(boolean isControllerShow, boolean isInCall) {
        hideLoading();
        isLoadingShown = true;
        if (isInCall) {
            view.getContext();
            showStartLoading();
        } else {
            // Both branches show the centered indicator, so isControllerShow does not change the
            // result.
            if (isControllerShow) {
                showCenterLoading();
            } else {
                showCenterLoading();
            }
        }
    }

    public boolean isLoading() {
        return isLoadingShown;
    }
}
