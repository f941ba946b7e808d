/*
 * Offers the choices after wired configuration fails. Retry reopens the cable-insert guide and
 * closes this page, and switching to Wi-Fi opens WiredConfigRemoveActivity while keeping this page
 * open. Back or the header arrow asks for confirmation before leaving. The device details read in
 * onCreate are passed unchanged to whichever page opens next.
 */
package com.cn21.yj.device.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cn21.yj.R;
import com.cn21.yj.app.base.BaseActivity2;
import com.cn21.yj.app.base.view.ConfirmDialog2;
import com.cn21.yj.app.util.CameraModel;
import com.cn21.yj.device.model.DeviceInfo;

public class WiredConfigFailedActivity extends BaseActivity2 implements View.OnClickListener{

    /**
     * Device details from the launching page, held only to forward them.
     */
    private String deviceCode;
    private boolean isSetName;
    private String cteiCode;
    private String bindPasswd;
    private DeviceInfo deviceInfo;

    private View headerBack;
    private TextView headerTitle;

    private Button retryBtn;
    private Button changeToWifiBtn;

    /**
     * 启动该页面
     */
    public static void launch(Context context, String deviceCode, String cteiCode, String bindPasswd, boolean isSetName, DeviceInfo deviceInfo) {
        // The extra keys here must match the ones read in onCreate.
        Intent intent = new Intent(context, WiredConfigFailedActivity.class);
        intent.putExtra("deviceCode", deviceCode);
        intent.putExtra("isSetName", isSetName);
        intent.putExtra("cteiCode", cteiCode);
        intent.putExtra("bindPasswd", bindPasswd);
        intent.putExtra("deviceInfo",deviceInfo);
        context.startActivity(intent);
    }

    private void initViews() {
        headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText(R.string.yj_wired_config_failed_title);

        headerBack = findViewById(R.id.header_back);
        headerBack.setOnClickListener(this);

        retryBtn = (Button) findViewById(R.id.wired_retry_btn);
        retryBtn.setOnClickListener(this);

        changeToWifiBtn = (Button) findViewById(R.id.change_to_wificonfig);
        changeToWifiBtn.setOnClickListener(this);

        // The switch-to-Wi-Fi option is hidden for devices CameraModel reports as gun type, so
        // those can only retry wired configuration.
        if (CameraModel.isGunType(deviceCode)) {
            changeToWifiBtn.setVisibility(View.GONE);
        } else {
            changeToWifiBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * OK finishes this page; cancel only closes the dialog.
     */
    private void showExitDialog() {
        final ConfirmDialog2 dialog = new ConfirmDialog2(this);
        dialog.setContent(null, getString(R.string.yj_add_device_confirm_exit), "");
        dialog.getMessageView().setVisibility(View.GONE);
        dialog.setCancelButton(getString(R.string.yj_comm_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setConfirmButton(getString(R.string.yj_comm_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.header_back) {
            showExitDialog();
        } else if (id == R.id.wired_retry_btn) {
            WiredConfigInsertActivity.launch(this,deviceCode,cteiCode,bindPasswd,isSetName,deviceInfo);
            finish();
        } else if (id == R.id.change_to_wificonfig) {
            WiredConfigRemoveActivity.start(this,deviceCode,cteiCode,bindPasswd,isSetName,deviceInfo);
        }
    }

    /**
     * Extras are read before initViews because the gun-type check needs deviceCode.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yj_activity_wired_config_failed);

        deviceCode = getIntent().getStringExtra("deviceCode");
        isSetName = getIntent().getBooleanExtra("isSetName", false);
        cteiCode = getIntent().getStringExtra("cteiCode");
        bindPasswd = getIntent().getStringExtra("bindPasswd");
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("deviceInfo");

        initViews();
    }
}
