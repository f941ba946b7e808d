/*
 * Shows the quick-start guide as a web page. onIntentReceived sets the title and the page address,
 * and createContentView logs the click to both analytics trackers and inflates the web view
 * layout. onWebViewReady then adjusts that page's layout settings.
 */
package com.cn21.ecloud.family.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cn21.ecloud.family.R;
import com.cn21.ecloud.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

public class StartGuideActivity extends WebViewBaseActivity {

    @Override
    protected View createContentView() {
        CommonUtils.trackEventWithParams(this, "quick_start_guide_click", null);
        MobclickAgent.onEvent(this, "quick_start_guide_click");
        return (LayoutInflater.from(this).inflate(R.layout.webview_layout, null));
    }

    @Override
    protected void onIntentReceived(Intent intent) {
        this.title = "【新手指引】教你轻松玩转星帆盘！";
        this.loadUrl ="http://guide.example/zhuanti/PF/index-xx.html";
    }


    @Override
    protected void onWebViewReady(WebView webView) {
        super.onWebViewReady(webView);
        if (webView != null){
            WebSettings settings = webView.getSettings();
            // Single-column layout, with the wide viewport turned off, lays the page out to the
            // screen width instead of a desktop-width viewport.
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.setUseWideViewPort(false);
        }
    }
}
