/*
 * Opens a fixed web page in the shared web view screen under a fixed title, ignoring the intent's
 * contents. It records an nb_push_opened event with both the app's tracker and Umeng whenever the
 * content view is created.
 */
package com.cn21.ecloud.family.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.cn21.ecloud.family.R;
import com.cn21.ecloud.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

public class LiuLiangBaoExtensionActivity extends WebViewBaseActivity {
	@Override
	protected View createContentView() {

        CommonUtils.trackEventWithParams(this, "nb_push_opened", null);
        MobclickAgent.onEvent(this, "nb_push_opened");
		return LayoutInflater.from(this).inflate(R.layout.webview_layout, null);
	}

	@Override
	protected void onIntentReceived(Intent intent) {
		title = "您有一个流量红包未领取";
		loadUrl = "http://m.webcloud.example/jump/r.jsp";
	}
	
}
