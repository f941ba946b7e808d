/*
 * Hosts the cloud history video screen for one device. The launcher passes a DeviceInfo as an
 * intent extra, and onCreate reads it and gets the fragment manager. It then binds the header and
 * places a CloudHistoryVideoFragment carrying the same DeviceInfo in the content container.
 * Activity results are forwarded to that fragment, and the header's local button opens
 * LocalHistoryVideoListActivity for the same device.
 */
package com.cn21.yj.cloud.ui.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.cn21.yj.R;
import com.cn21.yj.app.base.BaseActivity2;
import com.cn21.yj.cloud.ui.history.CloudHistoryVideoFragment;
import com.cn21.yj.device.model.DeviceInfo;

import java.util.Date;

public class CloudHistoryVideoListActivity extends BaseActivity2 implements View.OnClickListener {
    private static final String TAG = "CloudHistoryVideoListActivity";
    /**
     * Shared by all instances and reset to the current time each time readArguments runs, so it
     * holds the moment this screen was last opened.
     */
    public static Date lastOpenTime = new Date();
    private DeviceInfo deviceInfo;
    private CloudHistoryVideoFragment cloudFragment;
    private FragmentManager fragmentManager;

    private void setupContent() {
        bindHeader();
        showFragment(1);
    }

    /**
     * Only type 1 is handled; any other value still hides the current fragment and commits a
     * transaction that adds nothing. The DeviceInfo is stored under the same key the fragment
     * reads from its arguments.
     */
    private void showFragment(int type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceInfo", deviceInfo);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Hides the previously created fragment, if there is one, before the replace.
        hideFragment(fragmentTransaction);
        switch (type) {
            case 1:
                cloudFragment = new CloudHistoryVideoFragment();
                cloudFragment.setArguments(bundle);
                fragmentTransaction.replace(R.id.yj_history_video_content, cloudFragment);
                break;
        }
        //noinspection ResultOfMethodCallIgnored
        fragmentTransaction.commit();
    }

    private void hideFragment(FragmentTransaction transction) {
        if (cloudFragment != null) transction.hide(cloudFragment);
    }

    /**
     * Entry point; the DeviceInfo is stored under the key that readArguments later reads back with
     * getSerializable.
     */
    public static void start(Context context, DeviceInfo deviceInfo) {
        Intent intent = new Intent(context, CloudHistoryVideoListActivity.class);
        intent.putExtra("deviceInfo", deviceInfo);
        context.startActivity(intent);
    }

    private void bindHeader() {
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.header_title);
        title.setText(R.string.yj_text_tab_cloud);
        findViewById(R.id.yj_history_video_local).setOnClickListener(this);
    }

    /**
     * Must run before setupContent, because showFragment uses the fragmentManager set here. With
     * no extras, deviceInfo stays null and is passed on to the fragment as null.
     */
    private void readArguments() {
        Bundle data = getIntent().getExtras();
        lastOpenTime = new Date();
        if (data != null) {
            deviceInfo = (DeviceInfo) data.getSerializable("deviceInfo");
        }
        fragmentManager = getFragmentManager();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the cloud fragment, which setupContent creates during onCreate.
        cloudFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the local-video button is routed here; the back button has its own listener.
        if (R.id.yj_history_video_local == id) {
            LocalHistoryVideoListActivity.start(this, deviceInfo);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yj_activity_history);
        readArguments();
        setupContent();
    }
}
