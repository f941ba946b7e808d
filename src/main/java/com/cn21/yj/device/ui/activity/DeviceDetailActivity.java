/*
 * Shows a camera's device code, taken from the launch intent, and its firmware version; tapping
 * the firmware row opens FirmwareUpgradeActivity for that code. The version and the tip flag live
 * in static fields that start sets before launching. onResume rereads them each time the screen
 * returns, so changes made while the upgrade page was on top show without a reload. The statics
 * are shared by all instances and keep the values of the last start call.
 */
package com.cn21.yj.device.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.cn21.yj.R;
import com.cn21.yj.app.base.BaseActivity2;

/**
 * A camera's details: its device code and firmware version. When a newer firmware exists the
 * firmware row shows a tip and opens the upgrade page. FirmwareUpgradeActivity updates the two
 * static fields when an upgrade finishes.
 */
public class DeviceDetailActivity extends BaseActivity2 implements View.OnClickListener {

    /**
     * Public so another screen can change them; this class reads them only in onResume.
     */
    public static boolean showUpgradeTip = false;
    public static String firmwareVersion = "";

    private String deviceCode;
    private TextView versionText;
    private TextView upgradeTipText;

    /**
     * The statics are written before startActivity so the new instance's first onResume already
     * sees them.
     */
    public static void start(Context context, String deviceCode, boolean showUpgradeTip, String firmwareVersion) {
        DeviceDetailActivity.showUpgradeTip = showUpgradeTip;
        DeviceDetailActivity.firmwareVersion = firmwareVersion;
        Intent intent = new Intent(context, DeviceDetailActivity.class);
        intent.putExtra("deviceCode", deviceCode);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yj_activity_device_detail);
        deviceCode = getIntent().getStringExtra("deviceCode");

        ((TextView) findViewById(R.id.header_title)).setText(R.string.yj_device_setting_detail);
        findViewById(R.id.header_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.device_detail_code)).setText(deviceCode);
        versionText = (TextView) findViewById(R.id.device_detail_version);
        upgradeTipText = (TextView) findViewById(R.id.device_detail_upgrade_tip);
        findViewById(R.id.device_detail_firmware_layout).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        versionText.setText(firmwareVersion);
        // Runs on first show and again on return from the upgrade page, so a cleared flag hides
        // the tip.
        upgradeTipText.setVisibility(showUpgradeTip ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The back arrow and the firmware row share this listener and are told apart by view id.
        int id = v.getId();
        if (id == R.id.header_back) {
            finish();
        } else if (id == R.id.device_detail_firmware_layout) {
            FirmwareUpgradeActivity.launch(this, deviceCode);
        }
    }
}
