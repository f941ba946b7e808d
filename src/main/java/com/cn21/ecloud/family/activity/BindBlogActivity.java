/*
 * Runs the microblog binding flow in a web view. It clears cookies on create, loads the gateway's
 * OAuth redirect with the current session key, and keeps web navigation inside the view. Links
 * containing "sms:" are handed to the messaging app. Each page start is checked for a
 * "microblogBind" fragment, and when one appears its query values are returned as the activity
 * result and the screen closes.
 */
package com.cn21.ecloud.family.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.service.SessionManager;
import com.cn21.ecloud.netapi.Session;

/**
 * 绑定微博
 */
public class BindBlogActivity extends WebViewBaseActivity {

    @Override
    protected View createContentView() {
        return LayoutInflater.from(this).inflate(R.layout.webview_layout, null);
    }

    @Override
    protected void onIntentReceived(Intent intent) {
        title = "绑定微博";
        Session session = SessionManager.getInstance().getSession();
        // With no session or an empty key, loadUrl is not assigned here. The key is URL-encoded
        // because it is placed in a query string.
        if (session != null && !TextUtils.isEmpty(session.getSessionKey())) {
            loadUrl = "https://gateway.example/microblogOAuthRedirect.action?sessionKey=" + Uri.encode(session.getSessionKey())
                    + "&microblogCode=SINA";
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onWebViewReady(WebView webView) {
        if (webView == null) {
            return;
        }

        webView.setWebViewClient(new PageWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The test matches "sms:" anywhere in the URL. split(":")[1] takes the text
                // between the first and second colon, so "sms:12345" becomes "smsto:12345".
                if (url.contains("sms:")) {
                    Uri smsToUri = Uri.parse("smsto:" + url.split(":")[1]);
                    Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    startActivity(intent);

                    Logger2.info(BindBlogActivity.this.getClass().getName(), "url = " + url);
                    return true;
                }
                // Binding signs in on the microblog's own pages, so web pages keep loading here.
                if (url.startsWith("http") && !url.startsWith(getString(R.string.back_flag))) {
                    view.loadUrl(url);
                    return true;
                }

                // URLs that start with the back_flag string resource, and non-http schemes, go to
                // the base client's handling.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every page start is checked, so the result can be caught as soon as the redirect
                // begins, without waiting for the page to load.
                handleRedirectUrl(url);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 清除所有cookie
        clearCookies();
    }

    @SuppressWarnings("deprecation")
    private void clearCookies() {
        // On older platforms, CookieSyncManager must be created before CookieManager is used.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    /**
     * For a URL like "...?microblogCode=SINA&bindResult=1&msg=ok#microblogBind", the bundle
     * receives code "SINA", result "1" and msg "ok". Missing parameters come back as null. URLs
     * with any other fragment, or none, are ignored.
     */
    final void handleRedirectUrl(String url) {
        Uri uri = Uri.parse(url);

        String fragment = uri.getFragment();
        if (fragment != null) {
            if ("microblogBind".equals(fragment)) {
                String code = uri.getQueryParameter("microblogCode");
                String result = uri.getQueryParameter("bindResult");
                String msg = uri.getQueryParameter("msg");

                Intent i = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("code", code);
                bundle.putString("result", result);
                bundle.putString("msg", msg);
                i.putExtras(bundle);
                setResult(RESULT_OK, i);
                finish();
            }
        }
    }
}
