/*
 * Shows one of two bundled HTML documents in the shared web view base. The intent extra picks the
 * document and its title, and the web settings are changed so the page fits the screen width
 * without zoom controls.
 */
package com.cn21.ecloud.family.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cn21.ecloud.family.R;

/**
 * 用户协议与公告 展示
 */
public class AnnouncementDocActivity extends WebViewBaseActivity {

	@Override
	protected View createContentView() {
		return LayoutInflater.from(this).inflate(R.layout.webview_layout, null);
	}

	@Override
	protected void onIntentReceived(Intent intent) {
		// Only the value 1 selects the information-protection page. Any other value, including the
		// default 0 when the extra is missing, shows the service agreement.
		int showUserProtect = intent.getIntExtra("user_private_info", 0);
		if (1 == showUserProtect) {//展示用户信息保护需知
			title = "公告";
			loadUrl = "file:///android_asset/info_protect_doc.html";
		} else {
			title = "服务协议";
			loadUrl = "file:///android_asset/announcement_doc.html";
		}
	}

	@Override
	protected void onWebViewReady(WebView webView) {
		super.onWebViewReady(webView);
		// 设置让html显示自适应屏幕宽度
		if (webView != null) {
			WebSettings webSettings = webView.getSettings();
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webSettings.setUseWideViewPort(false);
			webSettings.setBuiltInZoomControls(false);
		}
	}

	@Override
	protected boolean shouldChangeTitle() {
		// Returns false, so this screen always reports that its title should not change.
		return false;
	}
}
