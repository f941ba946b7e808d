/*
 * Shows a bottom share menu as an overlay on the activity window's decor view and sends a
 * recommendation webpage to WeChat, either as a chat message or to the timeline. show() inflates
 * the layout, attaches it, wires all four clickable views to one click listener and slides the
 * menu in. dismiss() animates the menu out and detaches the view only when that animation ends.
 * The mAnimating flag is set at the start of either animation and cleared in its end callback, and
 * the click handler skips dismiss() while it is set. The share text, link and thumbnail are built
 * once in the constructor and rebuilt whenever the thumbnail bitmap is missing or recycled.
 */
package com.cn21.ecloud.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.support.WeChatShare;
import com.cn21.ecloud.ui.widget.AnimationEndListener;
import com.cn21.ecloud.ui.widget.NoMultiClickListener;
import com.cn21.ecloud.utils.CommonUtils;
import com.tencent.mm.sdk.platformtools.Util;

public class RecommendToFriendPopup {
    /**
     * Cached decor view of the activity window. It stays set after dismiss, so isShowing() turns
     * false only through mContentView.
     */
    private ViewGroup mParentView;
    /**
     * The inflated overlay. It is non-null from show() until the exit animation started by
     * dismiss() finishes.
     */
    private View mContentView;

    private BaseActivity mContext;
    /**
     * True while an enter or exit animation runs.
     */
    private boolean mAnimating = false;

    public RecommendToFriendPopup(Context context) {
        // The context must be a BaseActivity, otherwise this cast throws ClassCastException. It is
        // assigned before createShareContent(), which reads resources through it.
        mContext = (BaseActivity) context;
        mShareContent = createShareContent();
    }

    public boolean isShowing() {
        return mParentView != null && mContentView != null;
    }

    public boolean isAnimating() {
        return mAnimating;
    }

    public void show() {
        if (mParentView == null) {
            mParentView = (ViewGroup) mContext.getWindow().getDecorView();
        }

        mContentView = View.inflate(mContext, R.layout.recommend_to_friend, null);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // When the window is not fullscreen, the overlay ends above the navigation bar by that
        // bar's height, so the menu is not drawn beneath it. In fullscreen the margin stays 0.
        if ((mContext.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) {
            layoutParams.bottomMargin = CommonUtils.getNavigationBarHeight(mContext);
        }
        mParentView.addView(mContentView, layoutParams);

        View blankLinearLayout = mContentView.findViewById(R.id.blank_llyt);
        blankLinearLayout.setOnClickListener(mOnClickListener);

        View recommendToWeixinBtn = mContentView.findViewById(R.id.recommend_share_to_weixin);
        recommendToWeixinBtn.setOnClickListener(mOnClickListener);

        View recommendToWeixinTlBtn = mContentView.findViewById(R.id.recommend_share_to_weixin_tl);
        recommendToWeixinTlBtn.setOnClickListener(mOnClickListener);

        View cancelBtn = mContentView.findViewById(R.id.tv_cancel);
        cancelBtn.setOnClickListener(mOnClickListener);

        // fillAfter keeps the backdrop in its end state instead of snapping back once the
        // animation stops.
        Animation blankViewAnim = AnimationUtils.loadAnimation(mContext, R.anim.blank_llyt_in);
        blankViewAnim.setFillAfter(true);
        blankLinearLayout.clearAnimation();
        blankLinearLayout.startAnimation(blankViewAnim);

        View menuRelativeLayout = mContentView.findViewById(R.id.menu_rlyt);
        Animation menuViewAnim = AnimationUtils.loadAnimation(mContext, R.anim.bottom_view_in);
        menuViewAnim.setFillAfter(true);
        // Set before the animation starts, so a tap during the slide-in cannot trigger dismiss().
        // The end callback below clears it.
        mAnimating = true;
        menuViewAnim.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                mAnimating = false;
            }
        });
        menuRelativeLayout.clearAnimation();
        menuRelativeLayout.startAnimation(menuViewAnim);
    }

    public void dismiss() {
        // Nothing to do when the popup was never shown or has already finished dismissing.
        if (mContentView == null || mParentView == null) {
            return;
        }

        mAnimating = true;

        View blankLinearLayout = mContentView.findViewById(R.id.blank_llyt);
        Animation blankViewAnim = AnimationUtils.loadAnimation(mContext, R.anim.blank_llyt_out);

        blankViewAnim.setFillAfter(true);
        blankLinearLayout.clearAnimation();
        blankLinearLayout.startAnimation(blankViewAnim);

        View menuRelativeLayout = mContentView.findViewById(R.id.menu_rlyt);
        Animation menuViewAnim = AnimationUtils.loadAnimation(mContext, R.anim.bottom_view_out);

        menuViewAnim.setFillAfter(true);
        // Removal waits for the menu animation to end so the slide-out stays visible. The null
        // guard makes a later end callback harmless once the view is gone.
        menuViewAnim.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                if (mParentView == null || mContentView == null) {
                    return;
                }
                mParentView.removeView(mContentView);
                // Nulling the content makes isShowing() false, and the next show() inflates a
                // fresh layout.
                mContentView = null;
                mAnimating = false;
            }
        });

        menuRelativeLayout.clearAnimation();
        menuRelativeLayout.startAnimation(menuViewAnim);
    }

    private View.OnClickListener mOnClickListener = new NoMultiClickListener() {
        @Override
        public void onNoMultiClick(View v) {
            // Backdrop and cancel only close the popup. Each share button sends first, records its
            // tracking event, then closes unless an animation is still running.
            switch (v.getId()) {
                case R.id.blank_llyt:
                case R.id.tv_cancel:
                    if (!isAnimating()) {
                        dismiss();
                    }
                    break;
                case R.id.recommend_share_to_weixin:
                    shareToWeixin(false);
                    CommonUtils.trackEvent("manager_click_recommend_wx");
                    if (!isAnimating()) {
                        dismiss();
                    }
                    break;
                case R.id.recommend_share_to_weixin_tl:
                    shareToWeixin(true);
                    CommonUtils.trackEvent("manager_click_recommend_friendscircle");
                    if (!isAnimating()) {
                        dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * Plain holder for the title, body text, thumbnail and link sent with each share.
     */
    class ShareContent {
        public String title;
        public String content;
        public Bitmap thumbnail;
        public String shareUrl;
    }

    private ShareContent mShareContent;


    private void shareToWeixin(boolean isTimeline) {
        WeChatShare mWeChatShare = new WeChatShare();
        // A new WeChatShare is made on each call. When the app is not installed, a toast is shown
        // and nothing is sent.
        if(!mWeChatShare.isWXAppInstalled()) {
            CommonUtils.showToast(mContext, "未安装微信");
            return;
        }

        // The content is rebuilt whenever the thumbnail is null or recycled, so the byte
        // conversion below gets a live bitmap.
        if (mShareContent.thumbnail == null || mShareContent.thumbnail.isRecycled()) {
            mShareContent = createShareContent();
        }

        // isTimeline is passed straight through. The timeline button passes true; the chat button
        // and shareInvitation pass false.
        mWeChatShare.shareWebpage(mContext, mShareContent.shareUrl,
                    Util.bmpToByteArray(mShareContent.thumbnail, true),
                    mShareContent.title, mShareContent.content,
                isTimeline);
    }

    private ShareContent createShareContent() {
        ShareContent shareContent = new ShareContent();
        shareContent.title = "我正在使用“家庭云”，推荐给你";
        shareContent.content = "分享校园生活，记录宝宝成长，共享工作点滴，我们全家都在用家庭云。";
        shareContent.shareUrl = mContext.getResources().getString(R.string.more_share_to_frend_url);

        // decodeResource returns an immutable bitmap, and setPixel on it throws, so a mutable
        // ARGB_8888 copy is edited instead. If decoding fails, the thumbnail stays null.
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon);
        if(bmp != null) {
            bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
            int height = bmp.getHeight();
            int width = bmp.getWidth();
            // Turn mostly transparent pixels white
            for (int i = 0; i < width; i++) {
                for (int j = 0; j < height; j++) {
                    int c = bmp.getPixel(i, j);
                    // Alpha runs from 0 to 255. A pixel with alpha 0x30 becomes opaque white,
                    // while one with alpha 0x80 keeps its colour.
                    if (Color.alpha(c) <= 0x40) {
                        bmp.setPixel(i, j, 0xffffffff);
                    }
                }
            }
        }

        shareContent.thumbnail = bmp;
        return shareContent;
    }

    public void shareInvitation(String username) {
        if (mShareContent.thumbnail == null || mShareContent.thumbnail.isRecycled()) {
            mShareContent = createShareContent();
        }
        // Overwrites the title and body on the cached content with an invitation that names the
        // given user, then sends it as a chat message.
        mShareContent.title = "来自亲友的召唤：快加入我的家庭吧";
        mShareContent.content = "您已受邀加入" + username + "的家庭云，立即打开家庭云和我们一起分享美好时光吧！";
        shareToWeixin(false);
    }
}
