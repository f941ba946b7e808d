/*
 * Hosts a WebView that shows either a plain URL page or a cloud-service package page, chosen by
 * the isOrder extra that startOrderPage or startUrlPage sets. onCreate runs initViews to read the
 * extras and find the views, then initWebView to apply settings and clients, then loadPage. This
 * order matters because loadPage uses fields the first two set. For the package page, a
 * CloudPackageLoader fetches a page URL asynchronously and loadListener decrypts it before
 * loading. Failures swap the WebView for CommStateView, whose refresh button calls loadPage again,
 * and onDestroy detaches the WebView and tears it down.
 */
package com.cn21.yj.device.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn21.sdk.family.netapi.ApiConfig;
import com.cn21.yj.R;
import com.cn21.yj.app.base.BaseActivity2;
import com.cn21.yj.app.base.view.CommStateView;
import com.cn21.yj.app.util.DebugLog;
import com.cn21.yj.app.util.DeviceUtils;
import com.cn21.yj.app.util.crypto.AesDecryptor;
import com.cn21.yj.app.util.crypto.StringDecoder;
import com.cn21.yj.cloud.service.CloudPackageLoader;

/**
 * WebView页面组件
 *
 */

public class YjWebViewActivity extends BaseActivity2 implements View.OnClickListener {
    private String title;
    private String url;
    private boolean isOrder;
    private String deviceCode;
    private WebView webView;
    private ProgressBar progressBar;
    private CommStateView stateView;

    /**
     * Public switch read by updateProgress; when false the bar is never shown, but hideProgress
     * still hides it once loading reaches 100.
     */
    public boolean progressEnabled = true;

    /**
     * Progress below 100 shows the bar and updates it, and 100 hides it: 40 sets the bar to 40,
     * while 100 makes it gone.
     */
    protected class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            //更新进度条
            if (newProgress < 100) {
                updateProgress(newProgress);
            } else {
                hideProgress();
            }
        }
    }

    /**
     * Receives the result of the CloudPackageLoader request that loadPage starts for order pages.
     */
    private CloudPackageLoader.PageListener loadListener = new CloudPackageLoader.PageListener() {
        @Override
        public void onPageLoaded(String pageUrl) {
            webView.setVisibility(View.VISIBLE);
            stateView.setVisibility(View.GONE);

            // The page URL arrives encrypted. The key and IV are each built from a DeviceUtils
            // part plus a decoded constant suffix, reordered by interleaveHalves, and then passed
            // with pageUrl to decryptAes.
            String keySuffix = StringDecoder.decode("T2xKZGxO");
            String ivSuffix = StringDecoder.decode("RkpqbEZh");
            String ckey = DeviceUtils.unscrambleText(0) + keySuffix;
            String ce = DeviceUtils.unscrambleText(1) + ivSuffix;
            ckey = DeviceUtils.interleaveHalves(ckey);
            ce = DeviceUtils.interleaveHalves(ce);
            String realUrl = AesDecryptor.decryptAes(pageUrl, ckey, ce);
            // When decryption gives an empty or null result, the raw pageUrl is loaded instead;
            // either way the loaded address is stored in url.
            url = TextUtils.isEmpty(realUrl) ? pageUrl : realUrl;
            webView.loadUrl(url);
            DebugLog.info("YjWebViewActivity", "load url: " + url);
        }

        @Override
        public void onError(String message) {
            // showError sets the text and the refresh button, and showServerError is then called
            // on the state view.
            showError(message);
            stateView.showServerError();
        }
    };

    /**
     * 更新进度条
     */
    private void updateProgress(int progress) {
        // progressBar is checked for null, and both conditions must hold before the bar becomes
        // visible.
        if (progressEnabled && progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
        }
    }

    private void initViews() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        // loadurl is set only by startUrlPage; for order pages it stays null and loadListener
        // fills url later.
        url = intent.getStringExtra("loadurl");
        isOrder = intent.getBooleanExtra("isOrder", false);
        deviceCode = intent.getStringExtra("deviceCode");

        View topLayout = findViewById(R.id.top_layout);
        TextView titleView = (TextView) topLayout.findViewById(R.id.header_title);
        titleView.setText(title);
        topLayout.findViewById(R.id.header_back).setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.head_bottom_progress);
        stateView = (CommStateView) findViewById(R.id.comm_state_view);
    }

    /**
     * Order pages pass a device code instead of a URL, and loadPage uses it to request the package
     * page.
     */
    public static void startOrderPage(Context context, String deviceCode) {
        Intent intent = new Intent(context, YjWebViewActivity.class);
        intent.putExtra("title", "云服务套餐");
        intent.putExtra("isOrder", true);
        intent.putExtra("deviceCode", deviceCode);
        context.startActivity(intent);
    }

    public static void startUrlPage(Context context, String title, String url) {
        Intent intent = new Intent(context, YjWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("loadurl", url);
        intent.putExtra("isOrder", false);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history and finishes the activity only when there is
        // nothing left to go back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.header_back) {
            // The header back button behaves the same as the Back key.
            onBackPressed();
        }
    }

    /**
     * Hides the WebView and shows the state view with the given text, or the default server-error
     * text when message is null or empty. It also installs a refresh button that retries the whole
     * load.
     */
    private void showError(String message) {
        webView.setVisibility(View.GONE);
        stateView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(message)) {
            stateView.setText(message);
        } else {
            stateView.setText(getString(R.string.yj_comm_server_error));
        }
        stateView.setButton(getString(R.string.yj_comm_refresh), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage();
            }
        });
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.web_view);
        // The software layer type makes this view render on the CPU instead of through hardware
        // acceleration.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        // LOAD_NO_CACHE makes every load fetch from the network, so a refresh shows current
        // content rather than a cached copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setJavaScriptEnabled(true);

        //显示放大缩小
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);//localstorage

        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // File access is turned off; the two file-URL settings exist only from API 16
        // (JELLY_BEAN), hence the version check.
        webSettings.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        //设置 WebChromeClient 类
        webView.setWebChromeClient(new ProgressChromeClient());

        //设置 WebViewClient 类
        webView.setWebViewClient(new UrlWebViewClient());
    }

    /**
     * Both views are hidden first, so neither old content nor an old error shows while the new
     * load starts.
     */
    private void loadPage() {
        webView.setVisibility(View.GONE);
        stateView.setVisibility(View.GONE);

        boolean networkAvailable = DeviceUtils.isNetworkAvailable(this);
        // No network, or no WebView, ends in the network-error state, whose refresh button runs
        // this method again.
        if (!networkAvailable || webView == null) {
            showError(getString(R.string.yj_comm_network_error));
            stateView.showNetError();
        } else {
            if (isOrder) {
                CloudPackageLoader loader = new CloudPackageLoader(this);
                loader.loadSalePage(deviceCode, loadListener);
            } else {
                webView.setVisibility(View.VISIBLE);
                stateView.setVisibility(View.GONE);
                if (!url.startsWith("http://") && !url.startsWith("https://")
                        && !url.startsWith("file:///") && !url.startsWith("ctjty://")) {
                    url = "http://" + url;
                }
                // ApiConfig.resolveUrl is applied only at load time, so url keeps its unresolved
                // form.
                webView.loadUrl(ApiConfig.resolveUrl(url));
                DebugLog.info("YjWebViewActivity", getClass().getName() + "load url: " + url);
            }
        }
    }

    public class UrlWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            DebugLog.info("YjWebViewActivity", "shouldOverrideUrlLoading: " + url);
            if (url.startsWith("ctjty://ehome/ecloud-service")) {
                MainActivity.launchWithCloudOrder(YjWebViewActivity.this);
            } else {
                view.loadUrl(url);
            }
            return true;
        }
    }

    private void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.yj_common_webview_layout);
        this.initViews();
        this.initWebView();
        this.loadPage();
    }

    @Override
    protected void onDestroy() {
        // The WebView is removed from its parent, stopped, stripped of JavaScript, history and
        // child views before destroy, so its page state is released first.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearAnimation();
            webView.removeAllViews();
            // Any throwable from destroy is swallowed, so super.onDestroy still runs.
            try {
                webView.destroy();
            } catch (Throwable throwable) {
                //ignore
            }
        }
        super.onDestroy();
    }
}
