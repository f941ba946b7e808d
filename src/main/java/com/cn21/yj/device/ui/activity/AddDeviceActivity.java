/*
 * Lets the user add a camera by scanning a QR code or typing its code, then runs a chain of
 * asynchronous checks before opening a setup screen. Both inputs end in
 * BindDevicePresenter.bindDevice with bindCallback. An unbound result shows an agreement dialog;
 * confirming it starts a DdnsQuery, a successful query builds a one-item device list for
 * DeviceStatusRefresher, and the refreshed status picks the online or offline setup page in
 * openConfigPage. The deviceCode, scanExtra and scanParam fields carry the chosen device across
 * these callbacks, so each step reads what an earlier step stored. A device already bound to the
 * user goes to AddDeviceFailedActivity instead.
 */
package com.cn21.yj.device.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn21.yj.R;
import com.cn21.yj.app.base.BaseActivity2;
import com.cn21.yj.app.base.view.ConfirmDialog2;
import com.cn21.yj.app.base.view.ToastUtil;
import com.cn21.yj.app.util.AppConstants;
import com.cn21.yj.app.util.CameraModel;
import com.cn21.yj.app.util.DeviceUtils;
import com.cn21.yj.app.util.MiscUtils;
import com.cn21.yj.app.util.PermissionUtils;
import com.cn21.yj.device.firmware.BindDevicePresenter;
import com.cn21.yj.device.firmware.DdnsQuery;
import com.cn21.yj.device.firmware.DeviceStatusRefresher;
import com.cn21.yj.device.model.DDNSInfo;
import com.cn21.yj.device.model.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 添加设备
 */
public class AddDeviceActivity extends BaseActivity2 implements View.OnClickListener {
    private static final String logTag = "AddDeviceActivity";

    private Context context;
    private ConfirmDialog2 dialog;

    private BindDevicePresenter bindChecker;//检查设备是否绑定
    /**
     * Built fresh in ddnsCallback, holding only scannedDevice, and handed to
     * DeviceStatusRefresher.
     */
    private ArrayList<DeviceInfo> deviceList;
    private DeviceStatusRefresher statusChecker;//刷新设备状态
    private DdnsQuery ddnsLoader;//获取DDNS服务器地址

    private DeviceInfo scannedDevice;
    /**
     * Set by the scan or manual path just before bindDevice, then read by queryDdns and
     * openConfigPage after the user agrees; each later input overwrites it.
     */
    private String deviceCode;
    /**
     * Only handleScanResult sets scanExtra and scanParam; they are passed unchanged to whichever
     * setup page openConfigPage opens.
     */
    private String scanExtra;
    private String scanParam;

    private TextView bigTitleText;
    private TextView headerSummaryText;
    private View headerBackView;
    private View scanLayout;
    private EditText deviceCodeEdit;
    private Button addButton;
    private TextView errorText;
    private ImageView clearTextIcon;

    /**
     * onCreate reads the qrcode extra, and a non-empty value is processed exactly as if it had
     * just been scanned.
     */
    public static void launch(Context context, String qrcode) {
        Intent intent = new Intent(context, AddDeviceActivity.class);
        intent.putExtra("qrcode", qrcode);
        context.startActivity(intent);
    }

    /**
     * Runs three gates in order: format, known model, then network. The first two show an error
     * dialog and report yj_add_device_scan_fail with the raw result. A missing network only shows
     * a toast and reports nothing. Only a result that passes all three reaches bindDevice.
     */
    private void handleScanResult(String result) {
        Log.i(logTag, "扫码返回结果 " + result);
        if (!CameraModel.isExtendedFormat(result)) {
            String errorMessage = getString(R.string.yj_add_device_error_qrcode);
            showErrorDialog(errorMessage);
            //埋点上报
            Map<String, String> properties = new HashMap<>();
            properties.put("scanResult", result);
            MiscUtils.reportEventWithMap("yj_add_device_scan_fail", properties);
            return;
        }

        String cteiCode = CameraModel.extractSerial(result);
        if (!CameraModel.isKnownModel(cteiCode)) {
            String errorMessage = getString(R.string.yj_add_device_not_support_device_scan);
            showErrorDialog(errorMessage);
            //埋点上报
            Map<String, String> properties = new HashMap<>();
            properties.put("scanResult", result);
            MiscUtils.reportEventWithMap("yj_add_device_scan_fail", properties);
            return;
        }

        MiscUtils.reportEvent("yj_add_device_scan_success");

        // These are stored before the network check, so a scan that fails only on the network
        // still sets them while deviceCode keeps its previous value.
        scanExtra = CameraModel.extractTail(result);
        scanParam = CameraModel.extractCode(result);

        if (!DeviceUtils.isNetworkAvailable(context)) {
            String errorMessage = getString(R.string.yj_comm_network_error);
            ToastUtil.show(context, errorMessage);
            return;
        }

        // deviceCode holds the serial extracted above, not the whole scanned text.
        deviceCode = cteiCode;
        bindChecker.bindDevice(deviceCode, bindCallback);
    }

    /**
     * Chooses among three setup screens. Online devices go to WifiConfigWait60sActivity, with 2
     * passed for gun-type codes and 1 otherwise. Offline gun-type codes go to
     * WiredConfigInsertActivity, and other offline codes go to WifiConfigStep1Activity. Called
     * with true only when the status refresh reports status 1, and with false when the DDNS query
     * fails or the device is not online.
     */
    private void openConfigPage(boolean isOnline) {
        if (isOnline) {
            if (CameraModel.isGunType(deviceCode)) {
                WifiConfigWait60sActivity.launch(context, "", "", deviceCode, scanExtra, scanParam, false, true, 2, null);
            } else {
                WifiConfigWait60sActivity.launch(context, "", "", deviceCode, scanExtra, scanParam, false, true, 1, null);
            }
        } else {
            if (CameraModel.isGunType(deviceCode)) {
                WiredConfigInsertActivity.launch(context,  deviceCode, scanExtra, scanParam, false, null);
            } else {
                WifiConfigStep1Activity.launch(context, deviceCode, scanExtra, scanParam, false, null);
            }
        }
    }

    /**
     * A missing or empty extra leaves the screen waiting for input. This must run after
     * bindChecker and the views exist, which onCreate ensures.
     */
    private void readQrcodeFromIntent() {
        String qrCode = getIntent().getStringExtra("qrcode");
        if (!TextUtils.isEmpty(qrCode)) {
            handleScanResult(qrCode);
        }
    }

    /**
     * One ConfirmDialog2 is kept in the dialog field and reused across calls, with its content and
     * confirm listener replaced each time.
     */
    private void showErrorDialog(String errorMessage) {
        if (dialog == null) {
            dialog = new ConfirmDialog2(context);
        }
        dialog.setContent(null, null, errorMessage);
        dialog.setConfirmButton(getString(R.string.yj_comm_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void initViews() {
        bigTitleText = findViewById(R.id.big_title);
        bigTitleText.setText(getResources().getString(R.string.yj_add_device_title));

        headerSummaryText = findViewById(R.id.big_header_summary);
        headerSummaryText.setText(getResources().getString(R.string.yj_add_device_summary));

        headerBackView = findViewById(R.id.header_back);
        scanLayout = findViewById(R.id.scan_layout);
        deviceCodeEdit = findViewById(R.id.device_code_edit);
        deviceCodeEdit.addTextChangedListener(deviceCodeWatcher);
        addButton = findViewById(R.id.add_btn);
        errorText = findViewById(R.id.error_text);

        headerBackView.setOnClickListener(this);
        scanLayout.setOnClickListener(this);
        addButton.setOnClickListener(this);

        clearTextIcon = findViewById(R.id.clear_text);
        clearTextIcon.setVisibility(View.GONE);
        clearTextIcon.setOnClickListener(clearTextListener);
        // Setting empty text fires deviceCodeWatcher, which starts the screen with the add button
        // disabled and the clear icon hidden.
        deviceCodeEdit.setText("");
    }

    private View.OnClickListener clearTextListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (deviceCodeEdit != null) {
                deviceCodeEdit.setText("");
                clearTextIcon.setVisibility(View.GONE);
                addButton.setEnabled(false);
            }
        }
    };

    /**
     * Trims and upper-cases the typed code, so " ab12 " becomes "AB12". A non-empty code with no
     * special characters either shows the unsupported-device dialog or starts bindDevice, and
     * returns after reporting. An empty code, or one in which DeviceUtils.extractSpecialChars
     * finds characters (also shown in a toast), falls through: errorText is shown and
     * yj_add_device_manual_fail is reported.
     */
    private void submitManualCode() {
        //埋点上报
        MiscUtils.reportEvent("yj_add_device_manual");
        // errorText is hidden at the start and shown again only on the fall-through path; its
        // window token is also used to close the keyboard.
        errorText.setVisibility(View.INVISIBLE);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(errorText.getWindowToken(), 0);
        }

        deviceCode = deviceCodeEdit.getText().toString().trim().toUpperCase();
        String specialChar = DeviceUtils.extractSpecialChars(deviceCode);
        if (!TextUtils.isEmpty(deviceCode)) {
            if (TextUtils.isEmpty(specialChar)) {
                String eventName;
                if (!CameraModel.isKnownModel(deviceCode)) {
                    String errorMessage = getString(R.string.yj_add_device_not_support_device_manual);
                    showErrorDialog(errorMessage);
                    eventName = "yj_add_device_manual_fail";
                } else {
                    bindChecker.bindDevice(deviceCode, bindCallback);
                    eventName = "yj_add_device_manual_success";
                }
                //埋点上报
                MiscUtils.reportEvent(eventName);
                return;
            } else {
                ToastUtil.show(context, getString(R.string.yj_add_device_nane_cannot_special) + specialChar);
            }
        }

        errorText.setVisibility(View.VISIBLE);
        //埋点上报
        MiscUtils.reportEvent("yj_add_device_manual_fail");
    }

    /**
     * Each call creates a new refresher for the one-item deviceList, and the result arrives in
     * statusCallback.
     */
    private void checkDeviceStatus() {
        statusChecker = new DeviceStatusRefresher(this);
        statusChecker.refreshDeviceStatus(statusCallback, deviceList);
    }

    /**
     * Started only from the agreement dialog's confirm button, using the deviceCode stored when
     * binding was checked; the result arrives in ddnsCallback.
     */
    private void queryDdns() {
        ddnsLoader = new DdnsQuery(this, true);
        ddnsLoader.queryDdns(deviceCode, ddnsCallback);
    }

    private TextWatcher deviceCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // The add button is enabled and the clear icon shown whenever the field holds any text.
        // Whitespace-only text counts as non-empty here and is rejected later, after trimming, in
        // submitManualCode.
        @Override
        public void afterTextChanged(Editable s) {
            if (s == null || deviceCodeEdit.getText().toString().equals("")) {
                clearTextIcon.setVisibility(View.GONE);
                addButton.setEnabled(false);
            } else {
                clearTextIcon.setVisibility(View.VISIBLE);
                addButton.setEnabled(true);
            }
        }
    };

    /**
     * Each bind check ends in one of four methods. A server failure shows a toast, an unbound
     * device asks for agreement, a device bound to this user opens the failed page, and errors
     * either open the failed page with a message or show a toast.
     */
    private BindDevicePresenter.BindDeviceCallback bindCallback = new BindDevicePresenter.BindDeviceCallback() {
        @Override
        public void onFailed() {
            ToastUtil.show(context, getString(R.string.yj_comm_server_error));
        }

        @Override
        public void onUnbound(int bindFlag) {
            Log.v(logTag, "未绑定");
            showBindPromptDialog();
        }

        // For 10023, a non-empty server message becomes the failed page's msg. For any other code,
        // or for 10023 with no message, a toast shows the server text, or the generic scan-failed
        // string when that text is empty.
        @Override
        public void onError(int resultCode, String errorText) {
            Log.v(logTag, "查询出错");
            // 10023 时跳转到被他人绑定的提示页
            if (resultCode == 10023) {
                if (!TextUtils.isEmpty(errorText)) {
                    AddDeviceFailedActivity.launchWithMsg(context, errorText);
                    return;
                } else {
                    errorText = context.getString(R.string.yj_add_device_scan_failed);
                }
            } else {
                if (TextUtils.isEmpty(errorText)) {
                    errorText = context.getString(R.string.yj_add_device_scan_failed);
                }
            }
            ToastUtil.show(context, errorText);
        }

        @Override
        public void onBound(DeviceInfo devInfo) {
            Log.v(logTag, "被自己绑定");
            // isSetName is passed as true; the failed page shows this device's nickname and its
            // button opens the device's control page.
            AddDeviceFailedActivity.launchWithDevice(AddDeviceActivity.this, devInfo, true);
        }

    };

    /**
     * A failed lookup goes straight to the offline setup path. A success with a camera server URI
     * builds a one-item list from the returned code and URI, so the status refresh can check
     * whether that device is online.
     */
    private DdnsQuery.DdnsCallback ddnsCallback = new DdnsQuery.DdnsCallback() {
        @Override
        public void onFailure() {
            openConfigPage(false);
        }

        @Override
        public void onSuccess(DDNSInfo ddnsInfo) {
            if (ddnsInfo != null && !TextUtils.isEmpty(ddnsInfo.cameraServerUri)) {
                Log.v(logTag, ddnsInfo.toString());
                scannedDevice = new DeviceInfo();
                scannedDevice.deviceCode = ddnsInfo.deviceCode;
                scannedDevice.cameraServerUrl = ddnsInfo.cameraServerUri;
                deviceList = new ArrayList<>();
                deviceList.add(scannedDevice);
                checkDeviceStatus();
            }
        }
    };

    /**
     * Treats the device as online only when the list is non-empty and its first entry has
     * deviceStatus 1, whatever isHttpSuccess says. A null or empty list, or any other status,
     * leads to the offline setup path.
     */
    private DeviceStatusRefresher.StatusCallback statusCallback = new DeviceStatusRefresher.StatusCallback() {
        @Override
        public void onStatusRefreshed(ArrayList<DeviceInfo> deviceList, boolean isHttpSuccess) {
            if (deviceList != null && deviceList.size() > 0) {
                Log.v(logTag, deviceList.get(0).deviceStatus == 1 ? "在线" : "离线");
                if (deviceList.get(0).deviceStatus == 1) {
                    openConfigPage(true);
                    return;
                }
            }
            openConfigPage(false);
        }
    };

    /**
     * Request code 1 matches the CaptureActivity launch in requestCameraPermission. The scanned
     * text comes back under resultString and goes through the same checks as a code passed in the
     * launching intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            handleScanResult(data.getStringExtra("resultString"));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.header_back) {
            finish();
        } else if (id == R.id.scan_layout) {
            requestCameraPermission();
        } else if (id == R.id.add_btn) {
            submitManualCode();
        }
    }

    /**
     * context must be set before BindDevicePresenter is built and before the listeners run.
     * readQrcodeFromIntent comes last because it can start a bind check straight away.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yj_activity_add_device);

        context = AddDeviceActivity.this;
        bindChecker = new BindDevicePresenter(context);

        initViews();
        readQrcodeFromIntent();
        //埋点上报
        MiscUtils.reportEvent("yj_add_device");
    }

    /**
     * Request code 2 identifies this request; onRequestPermissionsResult forwards the outcome to
     * PermissionUtils.
     */
    private void requestCameraPermission() {
        PermissionUtils.requestPermissions(context, 2, new String[]{Manifest.permission.CAMERA}, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(AddDeviceActivity.this, CaptureActivity.class);
                startActivityForResult(intent, 1);
                //添加埋点上报
                MiscUtils.reportEvent("yj_add_device_scan");
            }

            @Override
            public void onDenied() {
                String errorMessage = getString(R.string.yj_add_device_need_camera_permission);
                ToastUtil.show(context, errorMessage);
            }
        });
    }

    /**
     * Only the confirm button continues the flow, by calling queryDdns; cancel just dismisses the
     * dialog and leaves deviceCode as it is.
     */
    private void showBindPromptDialog() {
        final ConfirmDialog2 dialog = new ConfirmDialog2(context);
        dialog.getTitleView().setText(R.string.yj_add_device_dialog_title);

        String bindPrompt = getString(R.string.yj_add_device_dialog_content);
        // The span runs from 《 through 》 with both brackets included: if 《 is at index 5 and 》 at
        // index 8, the range is [5, 9). That range gets a click handler that opens the agreement
        // URL, a blue colour and an underline.
        int startIndex = bindPrompt.indexOf("《");
        int endIndex = bindPrompt.indexOf("》") + 1;
        SpannableString spanText = new SpannableString(bindPrompt);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                String webUrl = AppConstants.AGREEMENT_URL;
                YjWebViewActivity.startUrlPage(AddDeviceActivity.this, getString(R.string.yj_add_device_webview_title), webUrl);
            }
        };
        spanText.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.yj_blue_light));
        spanText.setSpan(colorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        spanText.setSpan(underlineSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        TextView textView = dialog.getMessageView();
        textView.setText(spanText);
        // Without LinkMovementMethod, taps on the ClickableSpan in the message view would not
        // reach its onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        dialog.setCancelButton(getString(R.string.yj_add_device_dialog_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setConfirmButton(getString(R.string.yj_add_device_dialog_agree), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                queryDdns();
            }
        });

        dialog.show();
    }

    /**
     * Each permission result is handed to PermissionUtils with its request code, such as 2 from
     * requestCameraPermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
