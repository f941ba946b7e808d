/*
 * Supplies the tip view for a guide overlay that highlights a target view. show() builds a new
 * GuideBuilder from the current alpha, offsets and padding, registers this object as its component
 * and shows the guide on the activity. The guide library calls getView for the tip layout and uses
 * the Component getters to place it. show() then plays scale animations on the tip's two images
 * and tints the status bar. Density is read in the constructor, so setPadding can convert dp to
 * pixels at once.
 */
package com.cn21.ecloud.ui.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.StatusBarUtils;
import com.cn21.ijkplayer.R;

public class GuideTipView implements com.blog.www.guideview.Component {
    protected RelativeLayout rootLayout;
    protected ImageView iconImage;
    protected ImageView backgroundImage;

    private float density;

    protected int defaultXOffset= 0;
    protected int defaultYOffset= 3;

    protected int mPaddingTop = 0;
    protected int mPaddingBottom = 0;
    protected int mPaddingLeft = 0;
    protected int mPaddingRight = 0;

    protected BaseActivity mContext;

    private com.blog.www.guideview.GuideBuilder guideBuilder;
    private com.blog.www.guideview.Guide guide;

    private int mAlpha = 0xCB;

    protected com.blog.www.guideview.GuideBuilder.OnVisibilityChangedListener visibilityListener;

    /**
     * These go to the guide builder as the highlight's corner (xOffset, unscaled) and as its
     * padding (yOffset, multiplied by density), not as the tip's position; with the default 3 and
     * density 2.0, the padding is 6 pixels.
     */
    private int xOffset = defaultXOffset;
    private int yOffset = defaultYOffset;

    public GuideTipView(BaseActivity context, com.blog.www.guideview.GuideBuilder.OnVisibilityChangedListener listener) {
        mContext = context;
        visibilityListener = listener;
        initDensity(context);
    }

    /**
     * Takes effect on the next show(), since the builder is only created there.
     */
    public void setOffset(int xOffDiff, int yOffDiff) {
        this.xOffset = xOffDiff;
        this.yOffset = yOffDiff;
    }

    /**
     * Rebuilt on every show(), so offsets or padding changed between shows apply to the next one.
     */
    private void buildGuide() {
        // configure the overlay with the current alpha, offsets, listener and padding
        guideBuilder = new com.blog.www.guideview.GuideBuilder();
        guideBuilder
                .setAlpha(mAlpha)
                .setHighTargetPadding((int) (yOffset * density))
                .setHighTargetCorner(xOffset)
                .setOutsideTouchable(false)
                .setOverlayTarget(false)
                .setOnVisibilityChangedListener(visibilityListener)
                .setHighTargetPaddingTop(mPaddingTop)
                .setHighTargetPaddingBottom(mPaddingBottom)
                .setHighTargetPaddingLeft(mPaddingLeft)
                .setHighTargetPaddingRight(mPaddingRight);
    }

    public void show(View targetView, int targetStyle) {
        buildGuide();
        guideBuilder.setTargetView(targetView)
                .setHighTargetGraphStyle(targetStyle)
                .addComponent(this);
        guide = guideBuilder.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(mContext);

        // Both views scale 0.9, then 1.1, then back to 1.0 over 300ms. The icon starts 200ms after
        // the background. iconImage and backgroundImage are assigned only in getView(), so they must
        // be set by the time show reaches this point.
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 0.9F, 1.1F, 1.0F);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 0.9F, 1.1F, 1.0F);
        ObjectAnimator.ofPropertyValuesHolder(backgroundImage, scaleXHolder, scaleYHolder).setDuration(300).start();
        iconImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator.ofPropertyValuesHolder(iconImage, scaleXHolder, scaleYHolder).setDuration(300).start();
            }
        },200);
        StatusBarUtils.setStatusBarColor(mContext, mContext.getResources().getColor(R.color.deep_black), 133);
    }


    /**
     * Arguments are in dp and are stored in pixels; 8 dp at density 3.0 becomes 24. Call this
     * before show() so the values are used.
     */
    public void setPadding(int paddingTop, int paddingBottom, int paddingLeft, int paddingRight) {
        mPaddingTop = (int)(paddingTop * density);
        mPaddingBottom = (int) (paddingBottom * density);
        mPaddingLeft = (int)(paddingLeft * density);
        mPaddingRight = (int) (paddingRight * density);
    }

    /**
     * Values already converted by setPadding keep the density that applied when they were set.
     */
    public void initDensity(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        density = metrics.density;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        return createView(inflater);
    }

    /**
     * Inflates a new layout on every call and points iconImage and backgroundImage at it, so
     * show() animates the views of the latest guide; the icon id comes from a different module's R
     * class.
     */
    public View createView(LayoutInflater inflater) {
        rootLayout = (RelativeLayout) inflater.inflate(com.cn21.ecloud.family.R.layout.main_page_tip_layout, null);
        iconImage = (ImageView) rootLayout.findViewById(com.cn21.yj.R.id.image);
        backgroundImage = (ImageView) rootLayout.findViewById(com.cn21.ecloud.family.R.id.background);
        return rootLayout;
    }

    public com.blog.www.guideview.Guide getGuide() {
        return guide;
    }

    @Override
    public int getXOffset() {
        // Fixed values, independent of the xOffset and yOffset set through setOffset.
        return 0;
    }

    @Override
    public int getYOffset() {
        return 5;
    }

    @Override
    public int getAnchor() {
        return getGravity();
    }

    public int getGravity() {
        return 2;
    }

    @Override
    public int getFitPosition() {
        return 32;
    }
}
