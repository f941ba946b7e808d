/*
 * Second step of a device Wi-Fi setup: the user picks a network from a spinner, types its
 * password, and is forwarded to WifiConfigWait60sActivity with the device data received from
 * launch. Each onResume builds a fresh list, adapter and NetworkMonitor, and the monitor's connect
 * and disconnect callbacks call updateWifiList to rebuild the spinner list, while onPause stops
 * the monitor. Spinner selections reorder the shared wifiList so the chosen network sits at index
 * 0, and onNextStep reads the SSID from that entry. Location permission is requested on creation
 * and again on the next step, and onNextStep does nothing further until it has been granted.
 */
package com.cn21.yj.device.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cn21.yj.R;
import com.cn21.yj.app.base.BaseActivity2;
import com.cn21.yj.app.base.view.ConfirmDialog2;
import com.cn21.yj.app.base.view.ToastUtil;
import com.cn21.yj.app.util.DeviceUtils;
import com.cn21.yj.app.util.PermissionUtils;
import com.cn21.yj.device.adapter.WifiAdapter;
import com.cn21.yj.device.firmware.DeviceSettings;
import com.cn21.yj.device.firmware.NetworkMonitor;
import com.cn21.yj.device.model.DeviceInfo;
import com.cn21.yj.device.model.WIFIBean;

import java.util.ArrayList;
import java.util.List;

public class WifiConfigStep2Activity extends BaseActivity2 implements View.OnClickListener {
    private static final String TAG = "WifiConfigStep2Activity";

    private TextView headerTitle;
    private View headerBack;
    private EditText passwordInput;
    private ImageView pswCtrlImage;
    private Button nextStepBtn;
    private TextView changeTextTips;
    private Spinner spinner;

    private WifiAdapter wifiAdapter;
    private List<WIFIBean> wifiList;
    private WIFIBean currentWifi;

    /**
     * Tracks whether passwordInput is shown as plain text; starts false in initViews and flips on
     * each toggle.
     */
    private boolean pswVisible;
    private boolean isSetName = false;
    private String ssid;
    private String cteiCode;
    private String deviceCode;
    private String bindPasswd;

    private DeviceInfo deviceInfo;

    private NetworkMonitor networkMonitor;

    private ConfirmDialog2 dialog;

    private Context context;


    /**
     * Set true by onConnected and cleared by onDisconnected just before updateWifiList(false), so
     * that call shows the connect prompt for every disconnect callback.
     */
    private boolean connected = false;
    /**
     * Mirrors the last monitor callback; while false, a second non-picker selection removes
     * currentWifi from the list.
     */
    private boolean wasConnected = false;
    /**
     * Cleared by each monitor callback; the first non-picker selection afterwards only sets it,
     * and later selections may drop currentWifi.
     */
    private boolean adjusted = false;
    /**
     * Written by requestLocationPermission; onNextStep refuses to continue while it is false.
     */
    private boolean locationGranted = false;

    /**
     * The extra keys must match those read back in onCreate, where deviceInfo is read with
     * getSerializableExtra and cast.
     */
    public static void launch(Context context, String deviceCode, String cteiCode, String bindPasswd, boolean isSetName, DeviceInfo deviceInfo) {
        Intent intent = new Intent(context, WifiConfigStep2Activity.class);
        intent.putExtra("deviceCode", deviceCode);
        intent.putExtra("isSetName", isSetName);
        intent.putExtra("cteiCode", cteiCode);
        intent.putExtra("bindPasswd", bindPasswd);
        intent.putExtra("deviceInfo", deviceInfo);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yj_activity_wificonfig_step2);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        context = this;
        Intent intent = getIntent();

        deviceCode = intent.getStringExtra("deviceCode");
        isSetName = intent.getBooleanExtra("isSetName", false);
        cteiCode = intent.getStringExtra("cteiCode");
        bindPasswd = intent.getStringExtra("bindPasswd");
        deviceInfo = (DeviceInfo) intent.getSerializableExtra("deviceInfo");
        // initViews must run before initAdapter in onResume, because initAdapter sets the adapter
        // on the spinner found here.
        initViews();
        requestLocationPermission();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Builds a new empty list, a new adapter and a new NetworkMonitor each time, so the list
        // is rebuilt from the monitor callbacks after every return to the screen.
        initAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Null only if onPause ran before the first onResume; stopping here pairs with the monitor
        // started in initAdapter.
        if (networkMonitor != null) {
            networkMonitor.stopMonitoring();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // Back press and the header back arrow both ask for confirmation instead of closing at
        // once.
        showTipDialog(1);
    }

    @Override
    public void onClick(final View v) {
        int viewId = v.getId();
        if (viewId == R.id.header_back) {
            showTipDialog(1);
        } else if (viewId == R.id.psw_ctrl_image) {
            togglePasswordVisibility();
        } else if (viewId == R.id.next_step_btn) {
            onNextStep();
        }
    }

    // Rebuilds the spinner list so that the current Wi-Fi is always the first entry
    private void updateWifiList(boolean isConnected) {
        // A result of "<unknown ssid>" or empty means no readable current network, and currentWifi
        // becomes the placeholder; otherwise ssid is also updated for the empty-list branch below.
        String currentConnectSsid = DeviceUtils.getWifiSsid(context);
        if (currentConnectSsid.equals("<unknown ssid>") || TextUtils.isEmpty(currentConnectSsid)) {
            Log.v(TAG, "SSID IS NULL");
            // type 2: placeholder entry shown when no Wi-Fi is connected
            currentWifi = new WIFIBean("您目前没有设置Wi-Fi", "", 2);
        } else {
            Log.v(TAG, "SSID NOT NULL");
            ssid = currentConnectSsid;
            currentWifi = new WIFIBean();
            currentWifi.SSID = ssid;
        }
        // Dismisses whatever tip dialog is open before the list changes, so a stale prompt is not
        // left over the new state.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        // Starts from the list stored by onNextStep via DeviceSettings.saveWifiList, replacing the
        // list built in initAdapter.
        wifiList = DeviceSettings.getWifiList(this);
        if (wifiList.size() == 0) {
            // type 1: entry that opens the system Wi-Fi picker
            if (isConnected) {
                wifiList.add(new WIFIBean(ssid, ""));
                wifiList.add(new WIFIBean("更换其他Wi-Fi", "", 1));
            } else {
                wifiList.add(currentWifi);
                wifiList.add(new WIFIBean("更换其他Wi-Fi", "", 1));
            }
            wifiAdapter.setWifis(wifiList);
        } else {
            // mark records whether the current network is already in the stored list; when several
            // entries match, the loop keeps the last index.
            int mark = 0, index = 0;
            if (isConnected) {
                for (int i = 0; i < wifiList.size(); i++) {
                    if (wifiList.get(i).SSID.equals(currentWifi.SSID)) {
                        mark = 1;
                        index = i;
                    }
                }
            }
            // Not connected, or connected to an unlisted network: currentWifi is appended and then
            // moved to the front. For example [A, B] with current C gives [A, B, C], index 2, and
            // after the swap [C, B, A].
            if (mark == 0) {
                wifiList.add(currentWifi);
                index = wifiList.size() - 1;
            }
            // swap the entry at index with the first entry
            wifiList.add(0, wifiList.get(index));
            // Trace for [A, B, C, D] with index 2: add(0, C) gives [C, A, B, C, D], add(3, A)
            // gives [C, A, B, A, C, D], remove(1) gives [C, B, A, C, D], remove(3) gives [C, B, A,
            // D]. With index 0 the list ends unchanged.
            wifiList.add(index + 1, wifiList.get(1));
            wifiList.remove(1);
            wifiList.remove(index + 1);
            Log.v(TAG, wifiList.toString());
            wifiAdapter.setWifis(wifiList);
            spinner.setSelection(0);
        }
        // The connect prompt appears only on a disconnected update while connected is false, and
        // connected is then set so the same update path does not raise it twice.
        if (isConnected == false && connected == false) {
            connected = true;
            showTipDialog(2);
        }
    }

    private void initViews() {
        headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText(getResources().getString(R.string.yj_wificonfig_title));
        headerBack = findViewById(R.id.header_back);
        passwordInput = (EditText) findViewById(R.id.wifi_psw);
        pswCtrlImage = (ImageView) findViewById(R.id.psw_ctrl_image);
        nextStepBtn = (Button) findViewById(R.id.next_step_btn);
        spinner = (Spinner) findViewById(R.id.spinner);
        headerBack.setOnClickListener(this);
        nextStepBtn.setOnClickListener(this);
        pswCtrlImage.setOnClickListener(this);
        pswVisible = false;
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Starts hidden with the matching icon; togglePasswordVisibility keeps the icon and
        // transformation in step afterwards.
        pswCtrlImage.setImageDrawable(getResources().getDrawable(R.drawable.yj_wificonfig_psw_hidden));
        passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);


        changeTextTips = (TextView) findViewById(R.id.change_text_tips);
        setChangeTips();
    }

    private void initAdapter() {
        wifiList = new ArrayList<>();
        wifiAdapter = new WifiAdapter(this, wifiList);
        spinner.setAdapter(wifiAdapter);
        spinner.setOnItemSelectedListener(itemSelectedListener);
        spinner.setDrawingCacheBackgroundColor(getResources().getColor(R.color.yj_white));
        // The listener is attached after wifiAdapter exists, because updateWifiList writes to the
        // adapter from the callbacks.
        networkMonitor = new NetworkMonitor(this);
        networkMonitor.startMonitoring(networkListener);
    }

    private void togglePasswordVisibility() {
        if (pswVisible == true) {
            pswVisible = false;
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            // Moves the cursor back to the end of the text after the transformation method is
            // swapped.
            passwordInput.setSelection(passwordInput.getText().length());
            pswCtrlImage.setImageDrawable(getResources().getDrawable(R.drawable.yj_wificonfig_psw_hidden));
        } else {
            pswVisible = true;
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordInput.setSelection(passwordInput.getText().length());
            pswCtrlImage.setImageDrawable(getResources().getDrawable(R.drawable.yj_wificonfig_psw_show));
        }
    }

    private void onNextStep() {
        // The permission request callback only sets the flag, so the user has to tap next again
        // after granting.
        if (!locationGranted) {
            requestLocationPermission();
            return;
        }
        String currentSwitchToSsid = DeviceUtils.getWifiSsid(context);
        // Needs a readable current SSID and at least one list entry; otherwise the user is asked
        // to connect a Wi-Fi.
        if (TextUtils.isEmpty(currentSwitchToSsid) || "<unknown ssid>".equals(currentSwitchToSsid) || wifiList.size() == 0) {
            showTipDialog(2);
            return;
        }
        DeviceSettings.saveWifiList(this, wifiList);
        // Index 0 holds the entry the spinner shows, since every selection is moved there and the
        // spinner reset to 0.
        ssid = wifiList.get(0).SSID;
        String pswInput = passwordInput.getText().toString();
        // An empty password is not rejected: dialog type 3 lets the user continue with "" through
        // its confirm button.
        if (!TextUtils.isEmpty(pswInput)) {
            WifiConfigWait60sActivity.launch(this, ssid, pswInput, deviceCode, cteiCode, bindPasswd, isSetName, false, 1, deviceInfo);
            finish();
        } else {
            showTipDialog(3);
        }

    }

    private void openWifiSettings() {
        Intent intent = new Intent();
        // Opens the system Wi-Fi picker by action string; the spinner's picker entry, the tip link
        // and dialog type 2 all use this method.
        intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
        startActivity(intent);
    }

    private void setChangeTips() {
        String changeTips = getString(R.string.yj_wificonfig_step2_change_tips);
        // The link starts just after the first full-width comma; if none is present indexOf gives
        // -1, so index is 0 and the whole text becomes the link.
        final int index = changeTips.indexOf("，") + 1;
        SpannableString ss = new SpannableString(changeTips);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openWifiSettings();
            }
        };

        ForegroundColorSpan relColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.yj_blue_light));

        // The same range carries the click, colour and underline spans, so the visible link and
        // the tappable area match.
        ss.setSpan(clickableSpan, index, changeTips.length(), android.text.Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(relColorSpan, index, changeTips.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new UnderlineSpan(), index, changeTips.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        changeTextTips.setText(ss);
        // LinkMovementMethod is needed for the TextView to pass taps to the ClickableSpan.
        changeTextTips.setMovementMethod(LinkMovementMethod.getInstance());

    }

    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Guards against selection events while the list is still empty after initAdapter.
            if (wifiList.size() == 0)
                return;
            // Type 1 is the picker entry; choosing it opens system settings and leaves the list
            // order unchanged.
            int type = wifiAdapter.getWifiType(position);
            if (type == 1) {
                openWifiSettings();
            } else {
                // Same four-step swap as in updateWifiList, moving the chosen position to index 0
                // and the old first entry into its place.
                wifiList.add(0, wifiList.get(position));
                wifiList.add(position + 1, wifiList.get(1));
                wifiList.remove(1);
                wifiList.remove(position + 1);
                // While disconnected, the first selection after a callback only marks adjusted; a
                // later one removes currentWifi, the entry updateWifiList added for the missing
                // connection.
                if (wasConnected == false && adjusted == true) {
                    wifiList.remove(currentWifi);
                } else {
                    adjusted = true;
                }
                wifiAdapter.notifyDataSetChanged();
            }
            // Resetting to position 0 keeps the chosen network displayed and makes onNextStep read
            // it from index 0.
            spinner.setSelection(0);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    NetworkMonitor.NetworkListener networkListener = new NetworkMonitor.NetworkListener() {
        @Override
        public void onConnected() {
            // The list is rebuilt before the flags are set, so inside updateWifiList the connected
            // flag still holds its old value.
            updateWifiList(true);
            connected = true;
            wasConnected = true;
            adjusted = false;
        }

        @Override
        public void onDisconnected() {
            Log.v(TAG, "onDisConnected");
            // Flags are cleared before the rebuild, which lets updateWifiList show the connect
            // prompt for this disconnect.
            connected = false;
            wasConnected = false;
            adjusted = false;
            updateWifiList(false);
        }
    };

    private void requestLocationPermission() {
        // Runtime request only from API 28; on older versions the flag is set directly. Request
        // code 1 is routed back through PermissionUtils in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 28) {
            PermissionUtils.requestPermissions(context, 1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {
                    locationGranted = true;
                }

                @Override
                public void onDenied() {
                    locationGranted = false;
                    // A denial shows a toast and leaves the flag false, so the next tap on next
                    // step asks again.
                    ToastUtil.show(context, getString(R.string.yj_wificonfig_step2_pemission_tips));
                }
            });
        } else {
            locationGranted = true;
        }
    }

    // type: 1 = confirm exit, 2 = ask to connect a Wi-Fi, 3 = empty password warning
    private void showTipDialog(final int type) {
        String message = "";
        String confirmContent = "";
        String cancelContent = "";
        switch (type) {
            case 1:
                message = getString(R.string.yj_add_device_confirm_exit);
                confirmContent = getString(R.string.yj_comm_ok);
                cancelContent = getString(R.string.yj_comm_cancel);
                break;
            case 2:
                message = getString(R.string.yj_wificonfig_step2_please_connect_wifi);
                confirmContent = getString(R.string.yj_wificonfig_step2_go_set_wifi_btn);
                cancelContent = getString(R.string.yj_comm_cancel);
                break;
            case 3:
                message = getString(R.string.yj_wificonfig_step2_no_password_tips);
                confirmContent = getString(R.string.yj_comm_continue);
                cancelContent = getString(R.string.yj_comm_cancel);
                break;
        }

        // Each call builds a new dialog and overwrites the field, so only the latest dialog is
        // tracked for dismissal in updateWifiList.
        dialog = new ConfirmDialog2(this);
        dialog.setContent(null, "", message);
        dialog.getTitleView().setVisibility(View.GONE);
        dialog.setCancelButton(cancelContent, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The field is cleared so updateWifiList does not try to dismiss a dialog that is
                // already closed.
                dialog = null;
            }
        });
        dialog.setConfirmButton(confirmContent, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case 1:
                        finish();
                        break;
                    case 2:
                        openWifiSettings();
                        break;
                    case 3:
                        // Continues with an empty password, using ssid already set from entry 0 in
                        // onNextStep before this dialog was shown.
                        WifiConfigWait60sActivity.launch(WifiConfigStep2Activity.this, ssid, "", deviceCode, cteiCode, bindPasswd, isSetName, false, 1, deviceInfo);
                        finish();
                        break;
                }
                // Checked because type 1 and type 3 finish the activity first; the dialog is then
                // closed and the field cleared as in the cancel path.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
        dialog.show();


    }
}
