/*
 * Confirmation screen of the add-device flow, started through start with the device code as its
 * only extra. The header back button, the done button and the system back key all run
 * backToDeviceList, so every exit goes back to the device list.
 */
package com.cn21.yj.device.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.cn21.yj.R;
import com.cn21.yj.app.base.ActivityStack;
import com.cn21.yj.app.base.BaseActivity2;
import com.cn21.yj.app.base.YjApplication;

/**
 * Shown when a newly set-up camera is bound to the account. Done (or back) closes the add-device
 * screens still open and returns to the refreshed device list.
 */
public class BindSuccessActivity extends BaseActivity2 implements View.OnClickListener {

    private String deviceCode;

    public static void start(Context context, String deviceCode) {
        Intent intent = new Intent(context, BindSuccessActivity.class);
        intent.putExtra("deviceCode", deviceCode);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yj_activity_bind_success);
        // Null when the screen is started without this extra; the code line then shows an empty
        // value.
        deviceCode = getIntent().getStringExtra("deviceCode");

        ((TextView) findViewById(R.id.header_title)).setText(R.string.yj_bind_success_title);
        ((TextView) findViewById(R.id.bind_success_device_code)).setText(
                getString(R.string.yj_bind_success_device_code, deviceCode == null ? "" : deviceCode));
        findViewById(R.id.header_back).setOnClickListener(this);
        findViewById(R.id.bind_success_done_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        backToDeviceList();
    }

    @Override
    public void onBackPressed() {
        backToDeviceList();
    }

    private void backToDeviceList() {
        // Runs in this order on every exit: finishActivities for AddDeviceActivity,
        // updateDeviceList, MainActivity.launch, and finally finish of this screen.
        ActivityStack.getInstance().finishActivities(AddDeviceActivity.class);
        YjApplication.updateDeviceList();
        MainActivity.launch(this);
        finish();
    }
}
