/*
 * Shows the bundled usage-instructions HTML page from the app's assets in the shared web view
 * screen, under a fixed title, without reading the incoming intent.
 */
package com.cn21.ecloud.family.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.cn21.ecloud.family.R;

public class FunctionIntroductionActivity extends WebViewBaseActivity {
	@Override
	protected View createContentView() {
		return LayoutInflater.from(this).inflate(R.layout.webview_layout, null);
	}

	@Override
	protected void onIntentReceived(Intent intent) {
		loadUrl = "file:///android_asset/newFunction_FamilyCloud.html";
		title = "使用说明";
	}
}
