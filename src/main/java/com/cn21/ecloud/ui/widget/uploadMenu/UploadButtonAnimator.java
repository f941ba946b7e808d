/*
 * Moves a floating view vertically between two bounds: moveByOffset follows scroll deltas step by
 * step, clamping at each edge, and animateToEdge snaps it to an edge in 200 ms. A shared flag set
 * by the animator listener makes moveByOffset ignore deltas while a snap is running.
 */
package com.cn21.ecloud.ui.widget.uploadMenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.common.base.ScrollListener;

public class UploadButtonAnimator {
    private static boolean isAnimating = false;

    private static Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            isAnimating = false;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            isAnimating = true;
        }
    };

    public static void moveByOffset(View view, float topEdge, float bottomEdge, float dy) {
        if (isAnimating) return;
        // A negative dy moves the view down because y - dy grows, e.g. y 100 and dy -30 give 130,
        // capped at bottomEdge.
        if (dy < 0) { // 下移
            Logger2.verbose("UploadButtonAnimation", "下移，view.getY()-->" + view.getY());
            if (view.getY() < bottomEdge) {
                // 移到下边界时停止移动
                float yy = view.getY() - dy;
                if (yy > bottomEdge) {
                    yy = bottomEdge;
                }
                view.setY(yy);
            }
        } else {// 上移
            Logger2.verbose("UploadButtonAnimation", "上移，view.getY()-->" + view.getY());
            if (view.getY() > topEdge) {
                // 移到上边界时停止移动
                float yy = view.getY() - dy;
                if (yy < topEdge)
                    yy = topEdge;
                view.setY(yy);
            }
        }
    }

    public static void animateToEdge(View view, float topEdge, float bottomEdge, ScrollListener.ScrollDirection moveDirection) {
        if (moveDirection == ScrollListener.ScrollDirection.UP) {
            // An UP scroll sends the view to bottomEdge, only from strictly between the edges; any
            // other direction sends it back to topEdge whenever it is below it.
            if (view.getY() > topEdge && view.getY() < bottomEdge) {
                Logger2.verbose("UploadButtonAnimation", "MoveDirection.UP, view.getY()-->" + view.getY());
                view.animate().setDuration(200).y(bottomEdge).setListener(animatorListener);
            }
        } else {
            if (view.getY() > topEdge) {
                Logger2.verbose("UploadButtonAnimation", "MoveDirection.Down, view.getY()-->" + view.getY());
                view.animate().setDuration(200).y(topEdge).setListener(animatorListener);
            }
        }
    }
}
