/*
 * Message-center WebView screen whose header always shows a fixed title.
 */
package com.cn21.ecloud.family.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cn21.ecloud.family.R;

public class WebViewMessageCenterActivity extends WebViewBaseActivity {

    private TextView titleView;

    @Override
    protected View createContentView() {
        return LayoutInflater.from(this).inflate(R.layout.webview_layout, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The title is set after the base setup and first load, replacing whatever text the header
        // got from intent extras.
        super.onCreate(savedInstanceState);

        titleView = (TextView)findViewById(R.id.head_title);
        titleView.setText("消息中心");
    }
}
