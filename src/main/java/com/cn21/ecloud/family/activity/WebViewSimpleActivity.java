/*
 * Runs all of WebViewOrderActivity's page and payment handling in the same webview_layout;
 * showOrderSuccess opens this class.
 */
package com.cn21.ecloud.family.activity;

import android.view.LayoutInflater;
import android.view.View;

import com.cn21.ecloud.family.R;

public class WebViewSimpleActivity extends WebViewOrderActivity {
    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(this).inflate(R.layout.webview_layout, null);
        return view;
    }
}
