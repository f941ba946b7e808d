/*
 * Adds sharing to the order web view. The page sends setShareOptions with a title, description,
 * link, thumbnail URL and task id, which become a ShareInfo held until the next page starts
 * loading or the activity is destroyed. Tapping the title bar's right button opens a popup of
 * share targets anchored under it. The thumbnail starts as the app icon and is replaced by a copy
 * of the downloaded image once Glide delivers it. Activity results and new intents are passed to
 * shareCallbackHandler when one is set.
 */
package com.cn21.ecloud.family.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.DebugConfig;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.support.ActivityResultHandler;

import org.json.JSONObject;

public class WebViewYunYouActivity extends WebViewOrderActivity {
    String tag = "WebViewYunYouActivity";


    private ShareInfo shareInfo = null;
    private String pendingTaskId = null;
    PopupWindow sharePopup;
    /**
     * Bound in onCreate to the main thread, where the Glide request in handleNativeAction is
     * posted because Glide's into() must run there.
     */
    private Handler mHandler;

    ActivityResultHandler shareCallbackHandler = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(this).inflate(R.layout.webview_layout, null);
        return view;
    }

    @Override
    protected void initData() {
        // With a null titleBar no share button appears, but the receiver is still registered, so
        // the unregister in onDestroy has a match.
        if (titleBar != null) {
            titleBar.rightLayout.setVisibility(View.VISIBLE);
            titleBar.hRight.setImageResource(R.drawable.file_share_ad_selector);
            titleBar.hRight.setOnClickListener(shareMenuClickListener);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cn21.ecloud.ACTION_WX_RESULT");
        filter.addAction("com.cn21.ecloud.ACTION_YX_RESULT");
        LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, filter);
    }


    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
        // Recycling frees the thumbnail's pixels before the activity goes away.
        recycleShareInfo();
        super.onDestroy();
    }

    /**
     * Recycles the thumbnail and drops the ShareInfo; safe to call when nothing is set. It runs on
     * each page start and on destroy, so options set by one page never carry over to the next.
     */
    final void recycleShareInfo() {
        if (shareInfo != null) {
            if (shareInfo.thumbnail != null) {
                shareInfo.thumbnail.recycle();
                shareInfo.thumbnail = null;
            }
            shareInfo = null;
        }
    }

    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };

    private View.OnClickListener shareMenuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showShareMenu();
        }
    };

    private void showShareMenu() {
        View menuContent = getLayoutInflater().inflate(R.layout.share_options_menu, null);

        menuContent.findViewById(R.id.wx).setOnClickListener(shareOptionClickListener);
        menuContent.findViewById(R.id.wx_tl).setOnClickListener(shareOptionClickListener);
        menuContent.findViewById(R.id.yx).setOnClickListener(shareOptionClickListener);
        menuContent.findViewById(R.id.yx_tl).setOnClickListener(shareOptionClickListener);
        View sinaView = menuContent.findViewById(R.id.sina_weibo);
        // The sina_weibo entry is visible only when DebugConfig.sinaWeiboEnabled is set, but it
        // gets the listener either way.
        sinaView.setVisibility(DebugConfig.sinaWeiboEnabled ? View.VISIBLE : View.GONE);
        sinaView.setOnClickListener(shareOptionClickListener);

        PopupWindow popWindow = new PopupWindow(menuContent,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // Being focusable with a non-null background lets a touch outside the popup or the Back
        // key dismiss it.
        popWindow.setFocusable(true);
        popWindow.setBackgroundDrawable(new ColorDrawable());
        // 让菜单的尖角对准标题栏右侧按钮的中心
        int xOffset = -getResources().getDimensionPixelSize(R.dimen.share_options_menu_width)
                + getResources().getDimensionPixelSize(R.dimen.right_top_menu_sharp_corner_edge) + titleBar.hRight.getWidth() / 2;
        // Example: a 150px menu, a 20px corner edge and a 48px-wide button give xOffset = -150 +
        // 20 + 24 = -106, so the menu's right edge sits 44px right of the button's left edge and
        // its corner sits 24px in, over the centre.
        popWindow.showAsDropDown(titleBar.hRight, xOffset, 0);
        this.sharePopup = popWindow;
    }

    private View.OnClickListener shareOptionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            v.getId();
        }
    };

    @Override
    protected boolean handleNativeAction(String cmd, JSONObject param) {
        if (super.handleNativeAction(cmd, param)) {
            return true;
        }
        Logger2.debug(tag, "runJsClientAction cmd: " + cmd);

        if ("setShareOptions".equals(cmd)) {
            try {
                final ShareInfo newShareInfo = new ShareInfo();
                // optString gives an empty string for missing keys, so absent fields become empty
                // strings rather than null.
                newShareInfo.title = param.optString("title");
                newShareInfo.content = param.optString("description");
                newShareInfo.shareUrl = param.optString("shareUrl");
                newShareInfo.iconUrl = param.optString("thumbUrl");
                // The bundled icon serves as the thumbnail unless the download succeeds.
                newShareInfo.thumbnail = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
                // The ShareInfo is stored below without waiting for the download; the callback
                // later fills the thumbnail on the same object.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The target size is a quarter of the screen width in both directions,
                        // e.g. 270x270 on a screen 1080 pixels wide.
                        Glide.with(ApplicationEx.app)
                                .load(newShareInfo.iconUrl)
                                .asBitmap()
                                .into(new SimpleTarget<Bitmap>(AppState.screenWidth / 4, AppState.screenWidth / 4) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        Logger2.info(WebViewYunYouActivity.this.tag, "onResourceReady");
                                        if (resource != null) {
                                            // createBitmap copies the resource, so the thumbnail
                                            // does not share a bitmap that Glide's pool can reuse.
                                            newShareInfo.thumbnail = Bitmap.createBitmap(resource);
                                        }
                                    }
                                });
                    }
                });
                newShareInfo.taskId = param.optString("taskId");
                this.shareInfo = newShareInfo;
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }


    @Override
    protected void onWebViewReady(WebView web) {
        web.setWebViewClient(new PageWebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // After each navigation a page must call setShareOptions again before sharing has
                // any content.
                recycleShareInfo();
                Logger2.debug(WebViewYunYouActivity.this.tag, "onPageStarted");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwarded after the parent's request-code handling; with no handler set, only the parent
        // reacts.
        if (shareCallbackHandler != null) {
            shareCallbackHandler.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (shareCallbackHandler != null) {
            shareCallbackHandler.onNewIntent(intent);
        }
    }

    /**
     * Filled from setShareOptions; the thumbnail bitmap belongs to this object and is recycled by
     * recycleShareInfo.
     */
    class ShareInfo {
        public String title;
        public String content;
        public String shareUrl;
        public String iconUrl;
        public Bitmap thumbnail;
        public String taskId;
    }

}
