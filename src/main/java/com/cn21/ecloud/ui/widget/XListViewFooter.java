/*
 * Footer that XListView uses for pull-up-to-load-more. It inflates R.layout.xlistview_footer and
 * uses the inner content view's bottom margin as the stretch amount: XListView grows it while the
 * user drags and animates it back. The content can be collapsed or expanded by height. setState
 * switches between the normal hint text and an animated loading ball. A separate no-data mode
 * hides the content and shows a no-data view; XListView keeps one instance for each mode.
 */
package com.cn21.ecloud.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn21.ecloud.family.R;

public class XListViewFooter extends LinearLayout {
    private Context mContext;

    private View mContentView;

    private ImageView staticBall;
    private ImageView refreshBall;
    private TextView hintText;

    private View outlineView;
    private AnimationDrawable refreshAnimation;

    /**
     * State values shared with XListView. STATE_READY is accepted by setState but changes nothing
     * here.
     */
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_LOADING = 2;

    public XListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    private int mState = STATE_NORMAL;

    public void setState(int state) {
        // Only LOADING and NORMAL change the views. LOADING hides the hint and starts the frame
        // animation; NORMAL stops the animation and shows the normal hint.
        if (state == STATE_LOADING) {
            showLoadingBall();
        } else if (state == STATE_NORMAL) {
            hideLoadingBall();
            refreshBall.setVisibility(View.GONE);
            hintText.setVisibility(View.VISIBLE);
            hintText.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    public void setBottomMargin(int height) {
        // Negative values are ignored, so this method never sets the margin below 0.
        if (height < 0)
            return;
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        lp.bottomMargin = height;
        mContentView.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        return lp.bottomMargin;
    }

    /**
     * This bottom margin belongs to the outline view and is separate from the stretch margin;
     * negative values are ignored.
     */
    public void setOutlineMargin(int outline) {
        if (outline < 0)
            return;
        LayoutParams lp = (LayoutParams) outlineView.getLayoutParams();
        lp.bottomMargin = outline;
        outlineView.setLayoutParams(lp);
    }

    /**
     * collapse the content
     */
    public void hide() {
        // Collapses the content by height rather than visibility, so show() can restore it by
        // setting the height back to FILL_PARENT.
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        lp.height = 0;
        mContentView.setLayoutParams(lp);
    }

    public void hideNoData() {
        // Hides both the normal content and the no-data view, so the footer shows neither.
        this.findViewById(R.id.xlistview_footer_content).setVisibility(View.GONE);
        this.findViewById(R.id.xlistview_footer_no_data).setVisibility(View.GONE);
    }

    /**
     * expand the content
     */
    public void show() {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        lp.height = LayoutParams.FILL_PARENT;
        mContentView.setLayoutParams(lp);
    }

    public void showNoData() {
        this.findViewById(R.id.xlistview_footer_content).setVisibility(View.GONE);
        this.findViewById(R.id.xlistview_footer_no_data).setVisibility(View.VISIBLE);
    }

    private void initView(Context context) {
        this.mContext = context;
        LinearLayout moreView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.xlistview_footer, null);
        addView(moreView);
        moreView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        outlineView = moreView.findViewById(R.id.outline_view);
        mContentView = moreView.findViewById(R.id.xlistview_footer_content);
        hintText = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
        // The balls are looked up from the footer itself, which finds them inside the layout added
        // above.
        refreshBall = (ImageView) this.findViewById(R.id.footer_refresh_ball);
        staticBall = (ImageView) this.findViewById(R.id.footer_refresh_ball_static);
    }

    private void showLoadingBall() {
        hintText.setVisibility(GONE);
        staticBall.setVisibility(GONE);

        refreshBall.setVisibility(VISIBLE);
        refreshBall.setImageResource(R.drawable.pull_to_refresh);
        // The cast requires the resource to be an AnimationDrawable. The reference is kept so
        // hideLoadingBall can stop the animation.
        refreshAnimation = (AnimationDrawable) refreshBall.getDrawable();
        refreshAnimation.start();
    }

    private void hideLoadingBall() {
        staticBall.setVisibility(GONE);
        refreshBall.setVisibility(GONE);
        if (refreshAnimation != null) {
            refreshAnimation.stop();
        }
    }
}
