/*
 * Shows a web page in the shared webview_layout with no extra web view setup, returns false from
 * shouldChangeTitle, and slides out to the right when closed.
 */
package com.cn21.ecloud.family.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.cn21.ecloud.family.R;

/**
 * 前往注册或者重置密码页面
 */

public class WebViewRegistOrResetPwdActivity extends WebViewBaseActivity {
    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(this).inflate(R.layout.webview_layout, null);
        return view;
    }

    @Override
    protected void onWebViewReady(WebView webView) {

    }

    @Override
    protected void onCloseHook() {
        super.onCloseHook();
        // A zero enter animation means only the closing activity animates.
        overridePendingTransition(0, R.anim.activity_translate_right_out);
    }

    @Override
    protected boolean shouldChangeTitle() {
        return false;
    }
}
