/*
 * Shows the list of locally stored history videos for one camera device, under a header with a
 * back button. onCreate sets the layout, then initData reads the DeviceInfo that start put into
 * the intent and takes the fragment manager. initView then fills the header and hands the device
 * to a new LocalHistoryVideoFragment through its arguments. initData has to run before initView,
 * because showFragment needs both the fragment manager and the device.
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
import com.cn21.yj.cloud.ui.history.LocalHistoryVideoFragment;
import com.cn21.yj.device.model.DeviceInfo;

import java.util.Date;

public class LocalHistoryVideoListActivity extends BaseActivity2 implements View.OnClickListener {
    private static final String TAG = "LocalHistoryVideoListActivity";

    /**
     * Static, so it is shared by every instance and readable from other classes; initData resets
     * it to the current time each time this screen is created.
     */
    public static Date startTime = new Date();
    private FragmentManager fragmentManager;
    private LocalHistoryVideoFragment videoListFragment;
    private DeviceInfo deviceInfo;


    private void initView() {
        initHeader();
        showFragment(0);
    }

    // 按索引展示Fragment
    private void showFragment(int index) {
        Bundle bundle = new Bundle();
        // Uses the same "deviceInfo" key as the intent extra; when the activity was started
        // without extras, the fragment gets a null device here.
        bundle.putSerializable("deviceInfo", deviceInfo);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment
        hideFragment(transaction);
        // Only index 0 adds a fragment; any other index commits a transaction that just hides the
        // current list fragment, if one exists.
        if (index == 0) {
            videoListFragment = new LocalHistoryVideoFragment();
            videoListFragment.setArguments(bundle);
            // replace removes whatever fragment is already in the container, so calling this again
            // leaves one list fragment rather than stacking them.
            transaction.replace(R.id.yj_history_video_content, videoListFragment);
        }
        transaction.commit();
    }

    /**
     * 隐藏Fragment
     *
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (videoListFragment != null) {
            transaction.hide(videoListFragment);
        }
    }


    /**
     * The key "deviceInfo" must match the one initData reads, or the list opens with no device.
     */
    public static void start(Context context, DeviceInfo deviceInfo) {
        Intent intent = new Intent(context, LocalHistoryVideoListActivity.class);
        intent.putExtra("deviceInfo", deviceInfo);

        context.startActivity(intent);
    }

    private void initHeader() {
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.header_title)).setText(R.string.yj_text_tab_local);
    }


    private void initData() {
        Bundle bundle = getIntent().getExtras();
        startTime = new Date();
        // With no extras, deviceInfo stays null and the fragment is still created.
        if (null != bundle) {
            deviceInfo = (DeviceInfo) bundle.getSerializable("deviceInfo");
        }

        fragmentManager = getFragmentManager();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yj_activity_local_history);

        initData();
        initView();
    }

}
