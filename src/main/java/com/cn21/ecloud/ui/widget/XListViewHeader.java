/*
 * Pull-to-refresh header for XListView. Its inflated content starts at height 0, and XListView
 * stretches it through setVisiableHeight while the user drags. Each relayout fades in the static
 * ball as the height grows. setState switches between the static ball and an animated refreshing
 * ball.
 */
package com.cn21.ecloud.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cn21.ecloud.family.R;

public class XListViewHeader extends LinearLayout {
    /**
     * The last state applied. setState skips a repeated state, so the animation is not restarted.
     */
    private int mState = STATE_NORMAL;

    private ImageView refreshBall;
    private ImageView staticBall;
    private AnimationDrawable refreshAnimation;
    private LinearLayout headerContent;

    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_REFRESHING = 2;

    public XListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public void setState(int state) {
        if (state == mState)
            return;

        // READY and NORMAL look the same; only REFRESHING starts the animation.
        if (state == STATE_REFRESHING) {
            showRefreshingBall();
        } else if (state == STATE_READY) {
            showStaticBall();
        } else if (state == STATE_NORMAL) {
            showStaticBall();
        }

        mState = state;
    }

    private void initView(Context context) {
        // 初始情况，设置下拉刷新view高度为0
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, 0);
        headerContent = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        // The alpha is recomputed on every layout change, and each height change from
        // setVisiableHeight causes one.
        headerContent.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                    int oldBottom) {
                updateBallAlpha();
            }
        });
        addView(headerContent, lp);
        refreshBall = (ImageView) this.findViewById(R.id.header_refresh_ball);
        staticBall = (ImageView) this.findViewById(R.id.header_refresh_ball_static);
    }

    public void setVisiableHeight(int height) {
        // Negative heights are clamped to 0, so a drag that would give -15 leaves the header
        // closed.
        if (height < 0)
            height = 0;
        LayoutParams lp = (LayoutParams) headerContent.getLayoutParams();
        lp.height = height;
        headerContent.setLayoutParams(lp);
    }

    /**
     * Returns the height last set in the layout params, not a measured height.
     */
    public int getVisiableHeight() {
        LayoutParams lp = (LayoutParams) headerContent.getLayoutParams();
        return lp.height;
    }

    private void showRefreshingBall() {
        staticBall.setVisibility(View.GONE);

        refreshBall.setVisibility(VISIBLE);
        refreshBall.setImageResource(R.drawable.pull_to_refresh);
        refreshAnimation = (AnimationDrawable) refreshBall.getDrawable();
        refreshAnimation.start();
    }

    private void showStaticBall() {
        staticBall.setVisibility(View.VISIBLE);
        refreshBall.setVisibility(View.GONE);
        if (refreshAnimation == null) {
            return;
        }
        refreshAnimation.stop();
    }

    private void updateBallAlpha() {
        float density = this.getResources().getDisplayMetrics().density;
        float height = headerContent.getHeight();
        // Alpha rises linearly between 30 and 90 dp; at 60 dp it is (60-30)/60 = 0.5. Outside that
        // band the last alpha is kept, so it is never forced to 0 or 1 at the ends.
        if (height <= 30 * density || height >= 90 * density)
            return;
        float alpha = (height - 30f * density) / (60f * density);

        staticBall.setAlpha(alpha);

    }
}
