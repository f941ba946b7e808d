/*
 * Hosts a WebView-based page inside an abstract activity that subclasses give a layout through
 * createContentView(). onCreate runs a fixed sequence: it reads the intent extras, lets subclasses
 * react, binds the header bar, configures the WebView and its clients, lets subclasses add to the
 * WebView, then loads the start URL. Page JavaScript calls the "nativeActionObject" bridge, which
 * parses a JSON command and routes it to the overridable handleNativeAction or handleClientValue,
 * then answers with a JSON result string. File-chooser requests keep their WebView callback in a
 * field until onActivityResult hands back the picked URIs. Back and close presses step back
 * through WebView history, or leave the activity, opening the main or login page when this is the
 * only activity.
 */
package com.cn21.ecloud.family.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cn21.common.log.Logger2;
import com.cn21.common.log.UriUtils;
import com.cn21.ecloud.support.ActionDispatcher;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.StatusBarUtils;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.DeviceInfoUtils;
import com.cn21.ecloud.utils.WebViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主要逻辑
 * 1. 加载页面进度，使用头部标题栏的进度条显示
 * 2. 右上角的‘x’用户关闭WebViewActivity
 * 3. 返回键，优先执行页面的回退，如果页面无法回退，执行Activity的finish()退出
 * 4. 处理WebClient 请求的文件选择。这样webview以及集成的页面就能进行文件选择操作了
 *
 *
 * 功能
 * 1. title由调用Activity指定，这样适合不同的应用场景
 * 2. 调用Activity可根据具体场景加载页面
 */
public abstract class WebViewBaseActivity extends BaseActivity implements OnClickListener {

    protected HeaderBar titleBar;
    protected WebView webView;
    //因为接口升级， WebChromeClient.FileChooserParams.parseResult() 的callback 不再是Uri， 而是Uri[]
    private ValueCallback<Uri> uploadCallback;
    /**
     * Only one of these two callbacks is normally set, depending on which chooser path the WebView
     * used. deliverFileChooserResult tries uploadCallback first.
     */
    private ValueCallback<Uri[]> filePathCallback;

    /**
     * These are filled from same-named intent extras in readIntentExtras; the three flags default
     * to true when the extra is absent.
     */
    protected String title;
    protected String loadUrl;
    protected boolean showTopLayout = true;
    protected boolean showProgressBar = true;
    protected boolean changeTitle = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View contentView = createContentView();
        if (contentView != null) {
            setContentView(contentView);
        }

        // Extras are read before initView, because initView uses title and showTopLayout.
        // onIntentReceived runs next, so a subclass can still change those fields before the view
        // is bound.
        readIntentExtras(getIntent());
        onIntentReceived(getIntent());
        try {
            initView();
        }catch(Exception e){
            e.printStackTrace();
        }

        initData();
        // configureWebView needs the webView field that initView looked up, and it returns
        // silently if the layout has no R.id.webview.
        configureWebView(webView);
        // Subclass hooks run after the built-in clients and bridge are installed, so a subclass
        // can replace or add to them before the first page loads.
        onWebViewReady(webView); //可以通过webView.addJavascriptInterface(object) , 这里要在loadUrl前设置
        loadStartUrl();
        
        // On API 23 and up, the status bar is set to the white colour resource.
        if (Build.VERSION.SDK_INT >= 23) {
        	StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.white), 0);
		}
    }

    /**
     * 获取内容的layout view
     * @return
     */
    protected abstract View createContentView();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the one both file-chooser paths in FileChooserChromeClient use with
        // startActivityForResult.
        if(requestCode == 100) {
            Uri[] parsedResult = null;
            try {
                parsedResult = parseFileChooserResult(resultCode, data);
            } catch (Exception e) {
                Logger2.warn("WebViewBaseActivity", "解析file chooser出错");
            }finally {
                // Running in finally means the pending WebView callback is still answered, with
                // null, when parsing throws.
                deliverFileChooserResult(parsedResult);
            }
        }
    }

    //上传文件唤起的activity回调
    @SuppressWarnings("deprecation")
    private Uri[] parseFileChooserResult(int resultCode, Intent data){
        // From API 21 the framework parser turns the result intent into a URI array. Below that,
        // the single data URI is wrapped in a one-element array. A null data intent throws here,
        // and onActivityResult then delivers null.
        if (Build.VERSION.SDK_INT >= 21) {
            return WebChromeClient.FileChooserParams.parseResult(resultCode, data);
        }else{
            Uri result = data.getData();
            // On API 19 the picked URI is passed through UriUtils.getKitKatUri before it is
            // returned.
            if(Build.VERSION.SDK_INT == 19 )
                result = UriUtils.getKitKatUri(this, result);
            return new Uri[]{result};
        }
    }

    private void deliverFileChooserResult(Uri[] parsedResult) {

        // The legacy callback takes only one URI. For example, two picked files give it just the
        // first, and a null or empty array gives it null.
        if (uploadCallback != null) {
            Uri result = null;
            if(parsedResult != null && parsedResult.length >  0){
                result = parsedResult[0];
            }
            uploadCallback.onReceiveValue(result);
        } else if (filePathCallback != null) {
            filePathCallback.onReceiveValue(parsedResult);
        }
    }

    /**
     * The exception itself is ignored. The user sees a toast, and the waiting callback receives
     * null so the page's file input is answered.
     */
    private void showFileChooserError(Exception e) {
        CommonUtils.showToast(this, "不支持选择文件");
        deliverFileChooserResult(null);
    }

    @Override
    public void finish() {
        super.finish();
    }

    protected void clearHistory(){
        if(webView != null){
            webView.clearHistory();
        }
    }

    protected void reloadUrl(){
        if(webView != null){
            webView.loadUrl(com.cn21.sdk.family.netapi.ApiConfig.resolveUrl(loadUrl));
        }
    }

    private void readIntentExtras(Intent intent){
        if(intent != null){
            loadUrl = intent.getStringExtra("loadUrl");
            title = intent.getStringExtra("title");
            showTopLayout = intent.getBooleanExtra("showTopLayout", true);
            showProgressBar = intent.getBooleanExtra("showProgressBar", true);
            changeTitle = intent.getBooleanExtra("changeTitle", true);
        }
    }

    /**
     * 加载url,提供了url空的处理，子类并不需要重复做
     */
    protected void loadStartUrl() {
        // An empty or null URL, or a layout with no WebView, only shows the wrong_load_url toast.
        if(!TextUtils.isEmpty(loadUrl) && webView != null){
            //缺少协议头时补全为http
            if(!loadUrl.startsWith("file:///") && !loadUrl.startsWith("http://") && !loadUrl.startsWith("https://")){
                loadUrl = "http://" + loadUrl;
            }
            webView.loadUrl(com.cn21.sdk.family.netapi.ApiConfig.resolveUrl(loadUrl));
            Logger2.info(getClass().getName(), "first load url = " + loadUrl);
        }else{
            CommonUtils.showToast(ApplicationEx.app, this.getResources().getString(R.string.wrong_load_url));
        }
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.webview);

        //appBar
        titleBar = new HeaderBar(this);
        // The left header area and the close button both route to onClick, which tells them apart
        // by view id.
        titleBar.hLeftRlyt.setOnClickListener(this);
        titleBar.transferLayout.setVisibility(View.GONE);
        titleBar.rightFrame.setVisibility(View.GONE);
        titleBar.bottomProgress.setVisibility(View.VISIBLE);
        titleBar.closeButton.setOnClickListener(this);

        // With no title extra, the header keeps whatever text it already had until
        // onProgressChanged sets the page title.
        if (!TextUtils.isEmpty(title)) {
            titleBar.hTitle.setText(title);
        }

        if(!showTopLayout){
            findViewById(R.id.top_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.top_layout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 客户端处理h5 native action 的handle
     * @param action
     * @param param
     * @return
     */
    protected boolean handleNativeAction(String action, JSONObject param){
        // Returns true only when the action was handled, which runClientAction reports as
        // "Success". It is called from the JavaScript bridge, so it does not run on the main
        // thread. A missing "result" reads as 0, so the safe-question actions then fall through to
        // false.
        if("onVerifySafeQuestion".equals(action)){
            //验证安全问题h5回调
            long result = param.optLong("result");
            if(result == 1){
                AppState.userInfoExt.safeMobile = "";
                finish();
                return true;
            }
        }else if("onSetSafeQuestion".equals(action)){
            //设置安全问题h5回调
            long result = param.optLong("result");
            if(result == 1){
                AppState.userInfoExt.safeQustion = 1L;
                finish();
                return true;
            }
        }else if("CloseWindow".equals(action)){
            finish();
            return true;
        }else if("CloseBrowser".equals(action)){
            finish();
            return true;
        }else if("OpenUrl".equals(action)){
            String url = param.optString("url");
            long ssoMode = param.optLong("ssoMode");
            // The openType and ssoMode values default to 0 when missing.
            ActionDispatcher.openUrl(this, param.optLong("openType"), ssoMode, url);
            return true;
        }else if("openClientPage".equals(action)){
            //跳转指向的具体的页面
        	return ActionDispatcher.dispatchAction(this, param.optInt("go", -1), param);
        }else if("noticeSignResult".equals(action)){
        	int result = param.optInt("result", 0);
        	if (result == 1) {
        		// The shared sign result is updated only if it already exists, but the local
        		// broadcast is sent either way when result is 1.
        		if (AppState.userSignResult != null) {
        			AppState.userSignResult.result = 1;
        		}
        		Intent intent = new Intent("com.cn21.ecloud.ACTION_NOTICE_SIGN_RESULT");
        		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        		return true;
			}
        }else if("openAlbumBackup".equals(action)){
        	ActionDispatcher.openAlbumBackup(this, true);
        	return true;
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
    private void configureWebView(WebView webView){
        if(webView == null)
            return;
        WebSettings webViewSettings = webView.getSettings();
        //默认使用utf-8编码
        webViewSettings.setDefaultTextEncodingName("utf-8");
        // With caching off, each load, including reloadUrl, goes to the network.
        webViewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setBuiltInZoomControls(true);

        webViewSettings.setLoadsImagesAutomatically(true);
        webViewSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webViewSettings.setUseWideViewPort(true);
        webViewSettings.setLoadWithOverviewMode(true);
        webViewSettings.setDomStorageEnabled(true);

        if(Build.VERSION.SDK_INT >= 16){
            webViewSettings.setAllowFileAccessFromFileURLs(false);
            webViewSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        //设置自定义UA
        String userAgent = webViewSettings.getUserAgentString() + " " + DeviceInfoUtils.getUserAgent(this);
        webViewSettings.setUserAgentString(userAgent);

        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(new FileChooserChromeClient());
        webView.setDownloadListener(new WebDownloadListener());
        // Pages reach runClientAction and getClientValue under the name "nativeActionObject".
        webView.addJavascriptInterface(new JsnativeActionObject(), "nativeActionObject");
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    /**
     * Subclasses may override this; by default it returns the changeTitle extra, and
     * onProgressChanged checks it on every progress event.
     */
    protected boolean shouldChangeTitle() {
        return changeTitle;
    }

    protected void setTitleText(String title) {
        if(titleBar != null && titleBar.hTitle != null){
            titleBar.hTitle.setText(title);
        }
    }

    protected void showCloseButton() {
        if(titleBar != null && titleBar.closeButton != null){
            titleBar.closeButton.setVisibility(View.VISIBLE);
        }
    }

    protected void hideCloseButton(){
        if(titleBar != null && titleBar.closeButton != null){
            titleBar.closeButton.setVisibility(View.GONE);
        }
    }

    protected boolean canWebViewGoBack(){
        return webView != null && webView.canGoBack();
    }

    /**
     * The bar is shown only when the showProgressBar extra was not false. hideProgress ignores
     * that flag.
     */
    private void updateProgress(int progress){
        if(showProgressBar && titleBar != null && titleBar.bottomProgress != null){
            titleBar.bottomProgress.setVisibility(View.VISIBLE);
            titleBar.bottomProgress.setProgress(progress);
        }
    }

    private void hideProgress(){
        if(titleBar != null && titleBar.bottomProgress != null){
            titleBar.bottomProgress.setVisibility(View.GONE);
        }
    }

    protected void onIntentReceived(Intent intent){

    }

    protected void onWebViewReady(WebView webView){

    }

    @Override
    public void onBackPressed() {
        // The hardware back key first walks WebView history. Only with no history left does it
        // leave via exitToHome.
        if(canWebViewGoBack()){
            webView.goBack();
        }else{
            exitToHome();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The header's left area acts like the back key, while the close button leaves the
            // activity whatever the WebView history holds.
            case R.id.head_left_rlyt:
                onBackPressed();
                break;
            case R.id.header_close_button:
                exitToHome();
                break;
            default:
                break;
        }
    }

    /**
     * 关闭页面，若为唯一的活动则先打开主页或登录页
     */
    private void exitToHome(){
        // When soloActivity() reports true, the user is sent to the main page if a family session
        // exists, otherwise to login, so the app is not left with no screen.
        if(soloActivity()) {
            if (FamilySessionManager.getInstance().getSession() != null) {
                Intent intent = new Intent(this, MainPageActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, AccountLoginActivity.class);
                startActivity(intent);
            }
        }
        finish();
        // The hook runs after finish() has been requested, so subclasses should not expect the
        // view to stay usable here.
        onCloseHook();
    }

    /**
     * 提供子类定制退出前处理，例如上传文件成功，提醒列表刷新
     */
    protected void onCloseHook(){

    }

    /**
     * 初始化数据
     */
    protected void initData(){

    }

    /**
     * 客户端处理h5 获取客户端native变量
     * @param name
     * @param param
     * @param result
     * @return
     */
    protected boolean handleClientValue(String name, JSONObject param, JSONObject result) throws JSONException{
        // Subclasses return true after putting the requested value into result. getClientValue
        // sends that object back as resultContent.
        return false;
    }

    //===================================================================================================================
    //WebView 下载文件回调
    protected class WebDownloadListener implements DownloadListener {

        /**
         * Only the URL is used. It is handed to whatever app handles ACTION_VIEW, and a failure
         * such as having no handler is only printed.
         */
        @Override
        public void onDownloadStart(final String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //===================================================================================================================
    //0. WebViewClient 回调

    protected class PageWebViewClient extends WebViewClient {

        //页面加载完后调用
        @Override
        public void onPageFinished(WebView view, String url) {
            // The close button is shown only when there is history to go back to, since with no
            // history the back button already closes the page.
            super.onPageFinished(view, url);
            if (canWebViewGoBack()) {
                showCloseButton();
            } else {
                hideCloseButton();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger2.info(WebViewBaseActivity.this.getClass().getName(), "url = " + url);
            // A URL starting with the back_flag string resource closes this activity instead of
            // loading anything.
            if (url.startsWith(WebViewBaseActivity.this.getString(R.string.back_flag))) {
                WebViewBaseActivity.this.finish();
                return true;
            } else if (url.startsWith("file") || WebViewUtil.isAppPage(url)) {
                view.loadUrl(url);
                return true;
            } else {
                // Other sites open in the system's browser, away from the native bridge.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                return true;
            }
        }
    }

    //===================================================================================================================
    //1. WebChromeClient 回调
    protected class FileChooserChromeClient  extends WebChromeClient{

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The title is refreshed on every progress event once the page reports a non-empty
            // title, unless changeTitle was turned off.
            if (!TextUtils.isEmpty(view.getTitle()) && shouldChangeTitle()) {
                setTitleText(view.getTitle());
            }
            // For example, 40 shows the bar at 40, while 100 hides it.
            if (newProgress < 100) {
                updateProgress(newProgress);
            } else {
                hideProgress();
            }
        }

        @TargetApi(21)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // The callback is stored before launching, so onActivityResult or showFileChooserError
            // can answer it. Returning true tells the WebView the app will answer it.
            WebViewBaseActivity.this.filePathCallback = filePathCallback;
            Intent intent;
            try {
                intent = fileChooserParams.createIntent();
                startActivityForResult(Intent.createChooser(intent, "选择一种方式"), 100);
            } catch (Exception e) {
                showFileChooserError(e);
            }

            return true;
        }

        public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
            WebViewBaseActivity.this.uploadCallback = callback;
            try {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType(acceptType);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                //只选择本地文件
                intent.putExtra("android.intent.extra.LOCAL_ONLY", true);
                startActivityForResult(Intent.createChooser(intent, "选择一种方式"), 100);
            } catch (Exception e) {
                showFileChooserError(e);
            }
        }

        /**
         * @param uploadMsg
         * @param acceptType
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            // Passes a null capture, which the three-argument form ignores anyway.
            openFileChooser(uploadMsg, acceptType, null);
        }

        /**
         * 默认选择图片
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            // With no accept type given, the chooser is limited to images.
            openFileChooser(uploadMsg, "image/*");
        }
    }
    //=========================================================================================
    //javaScript 回调
    protected class JsnativeActionObject {

        @SuppressLint("JavascriptInterface")
        @JavascriptInterface
        public String runClientAction(String actionJson) {

            // Expects JSON like {"cmd":"CloseWindow","params":{...}}. That example calls
            // handleNativeAction("CloseWindow", {}), finishes the activity and returns
            // {"resultCode":"Success"}.
            Logger2.info("WebViewBaseActivity", "runClientAction param : " + actionJson);

            boolean result = false;
            JSONObject resultContent;

            if (actionJson != null) {
                try {
                    JSONObject actionObject = new JSONObject(actionJson);
                    // getString throws when "cmd" is missing, and the catch then leaves result
                    // false, so the reply is "NotSupport".
                    String action = actionObject.getString("cmd");
                    Object params = actionObject.opt("params");

                    if (action != null) {

                        // Params that are absent or not a JSON object become an empty object, so
                        // handlers never receive null.
                        if (params instanceof JSONObject) {
                            resultContent = (JSONObject) params;
                        } else {
                            resultContent = new JSONObject();
                        }
                        result = handleNativeAction(action, resultContent);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Only "Success" or "NotSupport" is returned. Parse errors and unhandled commands look
            // the same to the page.
            return String.format(
                    "{\"resultCode\":\"%s\"}",
                    result ? "Success" : "NotSupport");
        }


        @SuppressLint("JavascriptInterface")
        @JavascriptInterface
        public String getClientValue(String requestJson){
            // Expects {"name":...,"params":{...}}. Parsing follows runClientAction, but the
            // handler writes its answer into resultObject.
            Logger2.info("WebViewBaseActivity", "getClientValue param : " + requestJson);
            boolean result = false;
            JSONObject resultObject = new JSONObject();

            if(requestJson != null){
                try {
                    JSONObject requestObject = new JSONObject(requestJson);
                    String name = requestObject.getString("name");
                    Object params = requestObject.opt("params");

                    if (name != null) {
                        JSONObject paramObject;
                        if (params instanceof JSONObject) {
                            paramObject = (JSONObject) params;
                        } else {
                            paramObject = new JSONObject();
                        }
                        result = handleClientValue(name, paramObject, resultObject);
                    }
                } catch (JSONException e) {
                    CommonUtils.logException(e);
                }catch (Exception e){
                    CommonUtils.logException(e);
                }
            }

            // resultContent is always an object. For an unknown name the reply is
            // {"resultCode":"NotSupport", "resultContent":{}}.
            return String.format("{\"resultCode\":\"%s\", \"resultContent\":%s}", result ? "Success" : "NotSupport", resultObject.toString());
        }
    }
}
