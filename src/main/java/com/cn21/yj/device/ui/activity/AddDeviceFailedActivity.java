/*
 * Shows a result screen after an add-device attempt. Its text, image and button action depend on
 * an integer type carried in the launching intent. launchWithMsg sends type 1 with a server
 * message, launchWithDevice sends type 2 with a DeviceInfo, and launchWithDetails sends any type
 * with codes and a password. onCreate reads the extras for that type, builds the views and applies
 * the matching state; the button then opens a control page or a further setup step and closes this
 * screen. For types 3 and 4, leaving the screen requires confirming a dialog.
 */
package com.cn21.yj.device.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn21.yj.R;
import com.cn21.yj.app.base.ActivityStack;
import com.cn21.yj.app.base.BaseActivity2;
import com.cn21.yj.app.base.view.ConfirmDialog2;
import com.cn21.yj.app.base.view.ToastUtil;
import com.cn21.yj.app.util.CameraModel;
import com.cn21.yj.app.util.DeviceUtils;
import com.cn21.yj.device.model.DeviceInfo;
import com.cn21.yj.monitor.ui.activity.CardMachineControlActivity;
import com.cn21.yj.monitor.ui.activity.CloudMachineControlActivity;

public class AddDeviceFailedActivity extends BaseActivity2 implements View.OnClickListener {
    /**
     * Filled in onCreate only for types 3, 4 and 5, so for types 1 and 2 deviceCode, cteiCode and
     * bindPasswd stay null.
     */
    private String deviceCode;
    private String cteiCode;
    private String bindPasswd;
    /**
     * Stays false for type 1. Types 2 to 5 read isSetName, which defaults to true when the extra
     * is missing.
     */
    private boolean setNameFlag = false;
    private DeviceInfo deviceInfo;

    private ImageView headerBackView;
    private TextView titleText;
    private TextView summaryText;
    private TextView detailText;
    private TextView tipsOneText;
    private Button actionButton;
    private ImageView backgroundImage;

    /**
     * Type 2 means the device is already bound to the current user; detail text uses its nickname
     * and the button opens its control page.
     */
    public static void launchWithDevice(Context context, DeviceInfo deviceInfo, boolean isSetName) {
        Intent intent = new Intent(context, AddDeviceFailedActivity.class);
        intent.putExtra("deviceInfo", deviceInfo);
        intent.putExtra("isSetName", isSetName);
        intent.putExtra("type", 2);
        context.startActivity(intent);
    }

    /**
     * Set only for type 1 and inserted into the detail text.
     */
    private String msg = "";

    /**
     * Type 1 shows msg as the detail text under the bound-by-another-user summary.
     */
    public static void launchWithMsg(Context context, String msg) {
        Intent intent = new Intent(context, AddDeviceFailedActivity.class);
        intent.putExtra("msg", msg);
        intent.putExtra("type", 1);
        context.startActivity(intent);
    }

    /**
     * onCreate reads the extras passed here only for types 3, 4 and 5, and deviceInfo only for
     * types 2, 3, 4 and 5.
     */
    public static void launchWithDetails(Context context, String deviceCode, String cteiCode, String bindPasswd, boolean isSetName, int type, DeviceInfo device) {
        Intent intent = new Intent(context, AddDeviceFailedActivity.class);
        intent.putExtra("deviceCode", deviceCode);
        intent.putExtra("isSetName", isSetName);
        intent.putExtra("type", type);
        intent.putExtra("cteiCode", cteiCode);
        intent.putExtra("bindPasswd", bindPasswd);
        intent.putExtra("deviceInfo", device);
        context.startActivity(intent);
    }

    /**
     * Must run before applyFailedState, which writes into all of these views.
     */
    private void initViews() {
        titleText = findViewById(R.id.header_title);
        headerBackView = findViewById(R.id.header_back);
        summaryText = findViewById(R.id.tips_summary);
        detailText = findViewById(R.id.tips_detail);
        tipsOneText = findViewById(R.id.tips_one);
        actionButton = findViewById(R.id.tipsBtn);
        backgroundImage = findViewById(R.id.failed_bg);

        actionButton.setOnClickListener(this);
        headerBackView.setOnClickListener(this);
    }

    /**
     * Read from the type extra in onCreate. It is 0 when the extra is absent; then only the title
     * is set and the button just closes the screen.
     */
    int type;

    /**
     * Types 1, 2 and 5 keep the summary and detail layout. Types 3 and 4 hide both, show
     * tipsOneText and move the image directly under the title bar. Type 2 reads
     * deviceInfo.cameraNickName, so it needs the deviceInfo extra.
     */
    private void applyFailedState() {
        titleText.setText(getString(R.string.yj_add_device_title));
        switch (type) {
            case 1:
                // highlightKeywords receives the phrase to emphasize inside the summary string.
                summaryText.setText(DeviceUtils.highlightKeywords(getString(R.string.yj_add_device_bind_by_other_one), "其他用户"));
                detailText.setText(getString(R.string.yj_add_device_bind_by_other_one_tips, msg));
                actionButton.setText(getString(R.string.yj_add_device_bind_by_other_one_btn));
                backgroundImage.setBackground(getResources().getDrawable(R.drawable.yj_add_device_failed_bind_by_orther));
                break;
            case 2:
                summaryText.setText(DeviceUtils.highlightKeywords(getString(R.string.yj_add_device_bind_by_userslef), "您"));
                detailText.setText(getString(R.string.yj_add_device_bind_device_name, deviceInfo.cameraNickName));
                actionButton.setText(getString(R.string.yj_add_device_bind_by_userslef_btn));
                backgroundImage.setBackground(getResources().getDrawable(R.drawable.yj_add_device_failed_bind_by_self));
                break;
            case 3:
                summaryText.setVisibility(View.GONE);
                detailText.setVisibility(View.GONE);
                tipsOneText.setVisibility(View.VISIBLE);

                // New params are built from the current ones, with margins set to zero and a rule
                // placing the image below title_bar.
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(backgroundImage.getLayoutParams());
                params1.setMargins(0, 0, 0, 0);
                params1.addRule(RelativeLayout.BELOW, R.id.title_bar);
                backgroundImage.setLayoutParams(params1);

                // Type 3 splits on CameraModel.isStandardModel. Standard codes get the Wi-Fi
                // password suggestion and a button leading to WifiConfigStep2Activity. Other codes
                // get the network-error text and a retry button leading to
                // ResetCameraTipsActivity.
                if (CameraModel.isStandardModel(deviceCode)) {
                    titleText.setText(getString(R.string.yj_add_device_failed_suggest));
                    tipsOneText.setText(getString(R.string.yj_add_device_failed_cus_wifi_password));
                    actionButton.setText(getString(R.string.yj_add_device_failed_suggest_btn));
                    backgroundImage.setBackground(getResources().getDrawable(R.drawable.yj_add_device_failed_wificonfig_failed));
                } else {
                    titleText.setText(getString(R.string.yj_add_device_failed_title));
                    tipsOneText.setText(getString(R.string.yj_add_device_failed_cus_net_error));
                    actionButton.setText(getString(R.string.yj_add_device_failed_try_again));
                    backgroundImage.setBackground(getResources().getDrawable(R.drawable.yj_add_device_failed_connect_failed));
                }
                break;
            // Type 4 always shows the network-error variant of type 3, and its button always leads
            // to ResetCameraTipsActivity.
            case 4:
                summaryText.setVisibility(View.GONE);
                detailText.setVisibility(View.GONE);
                tipsOneText.setVisibility(View.VISIBLE);
                tipsOneText.setText(getString(R.string.yj_add_device_failed_cus_net_error));
                titleText.setText(getString(R.string.yj_add_device_failed_title));
                actionButton.setText(getString(R.string.yj_add_device_failed_try_again));

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(backgroundImage.getLayoutParams());
                params.setMargins(0, 0, 0, 0);
                params.addRule(RelativeLayout.BELOW, R.id.title_bar);
                backgroundImage.setLayoutParams(params);

                backgroundImage.setBackground(getResources().getDrawable(R.drawable.yj_add_device_failed_connect_failed));
                break;
            case 5:
                titleText.setText(getString(R.string.yj_add_device_failed_title_success));
                summaryText.setText(getString(R.string.yj_add_device_failed_config_success));
                detailText.setVisibility(View.GONE);
                actionButton.setText(getString(R.string.yj_add_device_bind_btn));
                backgroundImage.setBackground(getResources().getDrawable(R.drawable.yj_bind_success));
                break;
            default:
                break;
        }

    }

    /**
     * System back matches the header back button: types 3 and 4 ask first, and every other type
     * closes at once.
     */
    @Override
    public void onBackPressed() {
        if (type == 4 || type == 3) {
            showExitConfirm();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Every handled tap ends in finish(), and taps on any other view return early. The header back
     * button reaches finish() directly except for types 3 and 4, where the dialog decides instead.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.header_back) {
            if (type == 4 || type == 3) {
                showExitConfirm();
                return;
            }
        } else if (id == R.id.tipsBtn) {
            // A type without a case here, such as 1 or 0, just closes the screen.
            switch (type) {
                case 2:
                case 5:
                    if (deviceInfo != null) {
                        // 按设备类型打开对应的控制页面
                        switch (CameraModel.getTypeCode(deviceInfo.deviceCode)) {
                            case 11:
                            case 14:
                                CardMachineControlActivity.open(this, deviceInfo);
                                break;
                            case 12:
                            case 13:
                                CloudMachineControlActivity.launch(this, deviceInfo);
                                break;
                            case 10:
                                if (deviceInfo.cameraType.equals("1")) {
                                    CloudMachineControlActivity.launch(this, deviceInfo);
                                } else if (deviceInfo.cameraType.equals("2")) {
                                    CardMachineControlActivity.open(this, deviceInfo);
                                } else {
                                    ToastUtil.show(this, "未知的摄像机型号");
                                    MainActivity.launch(this);
                                }
                                break;
                        }
                    } else {
                        ToastUtil.show(this, "摄像机信息获取失败");
                    }
                    // Runs whether or not a control page was opened, asking ActivityStack to
                    // finish AddDeviceActivity.
                    ActivityStack.getInstance().finishActivities(AddDeviceActivity.class);
                    break;
                case 3:
                    if (CameraModel.isStandardModel(deviceCode)) {
                        WifiConfigStep2Activity.launch(this, deviceCode, cteiCode, bindPasswd, setNameFlag, deviceInfo);
                    } else {
                        ResetCameraTipsActivity.start(this, deviceCode, cteiCode, bindPasswd, setNameFlag, deviceInfo);
                    }
                    break;
                case 4:
                    ResetCameraTipsActivity.start(this, deviceCode, cteiCode, bindPasswd, setNameFlag, deviceInfo);
                    break;
            }
        } else {
            return;
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yj_activity_add_device_failed);

        // Type 1 reads only msg, type 2 reads only deviceInfo and isSetName, and types 3, 4 and 5
        // read the same five extras; any other type reads none.
        type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case 2:
                deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("deviceInfo");
                setNameFlag = getIntent().getBooleanExtra("isSetName", true);
                break;
            case 1:
                msg = getIntent().getStringExtra("msg");
                break;
            case 4:
                deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("deviceInfo");
                cteiCode = getIntent().getStringExtra("cteiCode");
                bindPasswd = getIntent().getStringExtra("bindPasswd");
                setNameFlag = getIntent().getBooleanExtra("isSetName", true);
                deviceCode = getIntent().getStringExtra("deviceCode");
                break;
            case 5:
                cteiCode = getIntent().getStringExtra("cteiCode");
                bindPasswd = getIntent().getStringExtra("bindPasswd");
                setNameFlag = getIntent().getBooleanExtra("isSetName", true);
                deviceCode = getIntent().getStringExtra("deviceCode");
                deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("deviceInfo");
                break;
            case 3:
                deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("deviceInfo");
                cteiCode = getIntent().getStringExtra("cteiCode");
                bindPasswd = getIntent().getStringExtra("bindPasswd");
                setNameFlag = getIntent().getBooleanExtra("isSetName", true);
                deviceCode = getIntent().getStringExtra("deviceCode");
                break;
        }

        // initViews must come before applyFailedState, and both need type and the extras already
        // read above.
        initViews();
        applyFailedState();
    }

    /**
     * Cancel only dismisses the dialog; confirm finishes the activity, so for types 3 and 4 this
     * dialog is the only way out.
     */
    private void showExitConfirm() {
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

}
