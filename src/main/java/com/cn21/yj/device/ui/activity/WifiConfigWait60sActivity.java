/*
 * Drives the waiting screen shown after a camera is sent its network settings. A self-rescheduling
 * tick advances a CompletedView from 0 to 100, and at checkpoints the device is looked up, polled
 * until online, and then bound. progressRunnable normally runs on a fresh Thread and reports to a
 * main-looper Handler: message 102 schedules the next tick and message 101 ends the wait. The
 * flags bound, online, stopped and requestIdle are shared by the tick, the three network callbacks
 * and the lifecycle methods; onPause and onResume halt and restart the tick chain.
 */
package com.cn21.yj.device.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn21.yj.R;
import com.cn21.yj.app.base.BaseActivity2;
import com.cn21.yj.app.base.MessageEvent;
import com.cn21.yj.app.base.view.ConfirmDialog2;
import com.cn21.yj.app.util.CameraModel;
import com.cn21.yj.app.util.DebugLog;
import com.cn21.yj.app.util.ImageLoader;
import com.cn21.yj.app.util.MiscUtils;
import com.cn21.yj.device.firmware.AddDevicePresenter;
import com.cn21.yj.device.firmware.DdnsQuery;
import com.cn21.yj.device.firmware.DeviceStatusRefresher;
import com.cn21.yj.device.model.DDNSInfo;
import com.cn21.yj.device.model.DeviceInfo;
import com.cn21.yj.device.ui.widget.CompletedView;
import com.cn21.yjwificonfig.WiFiConfigManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class WifiConfigWait60sActivity extends BaseActivity2 implements View.OnClickListener {
    private static final String TAG = WifiConfigWait60sActivity.class.getSimpleName();

    /**
     * ssid and psw are only used to start Wi-Fi configuration; the wired path passes empty
     * strings.
     */
    private String ssid;
    private String psw;
    private String deviceCode;
    /**
     * When isSetName is true the screen never sends the bind request and instead marks bound
     * itself at a checkpoint once the device is online.
     */
    private boolean isSetName;
    private String cteiCode;
    private String bindPasswd;

    private View headerBack;
    private TextView headerTitle;
    private TextView nextStepBtn;

    private CompletedView animImage;
    private TextView countDownText;

    private Handler handler;
    private Thread progressThread;
    /**
     * tickCount counts ticks since the last checkpoint and resets at 50. progress rises by 0.1 per
     * tick, so 100 is reached after about 1000 ticks, roughly two minutes at 120 ms per tick plus
     * thread start-up.
     */
    private int tickCount = 0;
    private float progress = 0;

    /**
     * bound and online together end the wait successfully. stopped makes the next tick return
     * without rescheduling, which ends the chain. requestIdle is false while a request started by
     * a checkpoint is pending, so checkpoints skip new requests until its callback resets it.
     */
    private boolean bound = false;
    private boolean stopped = false;
    private boolean online = false;
    private boolean requestIdle = true;

    private DdnsQuery ddnsFetcher;
    private DeviceStatusRefresher deviceListFetcher;
    private AddDevicePresenter deviceBinder;

    /**
     * ddnsInfo stays null until a DDNS reply carries a camera server URI; deviceList then holds
     * the single entry built from that reply, which is what each status refresh is given.
     */
    private DDNSInfo ddnsInfo;
    private ArrayList<DeviceInfo> deviceList;

    private View wifiConfigLayout;
    private View wiredConfigLayout;
    /**
     * configType 1 is Wi-Fi configuration and 2 is wired, as used in initViews and
     * startWifiConfig; it defaults to 1.
     */
    private int configType;

    private DeviceInfo deviceInfo;

    /**
     * One tick: unless stopped, it ends the wait at once when already bound and online; otherwise
     * it adds 0.1 to progress, redraws the ring and runs a checkpoint on every 50th tick. It then
     * asks the handler either to end the wait at 100 or to run the next tick after 120 ms.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (stopped) return;
            Log.v(TAG, String.valueOf(progress));
            // The flags are checked before advancing so success is reported on the first tick
            // after both are set, without waiting for a checkpoint; stopped is set so any tick
            // still queued does nothing.
            if (bound && online) {
                handler.sendEmptyMessage(101);
                stopped = true;
                return;
            }

            //tick
            progress += 0.1;
            animImage.setProgress(progress);
            tickCount++;

            // A checkpoint comes every 50 ticks, about every 6 seconds (50 × 120 ms); network work
            // begins only at the checkpoint where progress has reached 10, about 100 ticks in.
            if (tickCount == 50) {
                tickCount = 0;

                if (progress >= 10) {
                    // Steps in order: find the device's server through DDNS, then poll its status
                    // while it is offline. Clearing requestIdle marks the request as pending until
                    // its callback sets it back.
                    if (ddnsInfo == null && requestIdle) {
                        requestDdnsInfo();
                        requestIdle = false;
                    } else if (ddnsInfo != null && !online && requestIdle) {
                        requestDeviceList();
                        requestIdle = false;
                    }

                    // No new bind is started once progress passes 95, after about 950 ticks. With
                    // isSetName the bind call is skipped and bound is set directly.
                    if (online && !bound) {
                        if (progress <= 95 && requestIdle) {
                            if (!isSetName) {
                                requestIdle = false;
                                requestBind();
                            } else {
                                bound = true;
                            }
                        }
                    }
                }
            }

            // 101 ends the wait whatever the flags are; 102 makes the handler start the next tick
            // on a new thread.
            if (progress >= 100) {
                handler.sendEmptyMessage(101);
            } else {
                handler.sendEmptyMessageDelayed(102, 120);
            }
        }
    };

    /**
     * Both outcomes free requestIdle, so a failed lookup is retried at the next checkpoint.
     */
    DdnsQuery.DdnsCallback ddnsCallback = new DdnsQuery.DdnsCallback() {
        @Override
        public void onFailure() {
            requestIdle = true;
            Log.v(TAG, "GetDDNS onNetError");
        }

        @Override
        public void onSuccess(DDNSInfo info) {
            requestIdle = true;
            // A reply without a camera server URI is ignored, leaving ddnsInfo null so the next
            // checkpoint queries DDNS again.
            if (info == null || TextUtils.isEmpty(info.cameraServerUri)) {
                return;
            }

            DebugLog.debug(TAG, info.toString());

            ddnsInfo = info;

            // Builds the one-entry list the status refresher works on, holding the device code and
            // the server URL from the reply. The status poll starts right away instead of waiting
            // for the next checkpoint.
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.deviceCode = info.deviceCode;
            deviceInfo.cameraServerUrl = info.cameraServerUri;
            deviceList = new ArrayList<>();
            deviceList.add(deviceInfo);
            requestDeviceList();
        }
    };

    /**
     * Every outcome frees requestIdle. After a network failure or an unrecognised error, the next
     * checkpoint at or below 95 starts another bind while the device is online.
     */
    AddDevicePresenter.AddDeviceCallback bindCallback = new AddDevicePresenter.AddDeviceCallback() {
        @Override
        public void onNetworkFailure() {
            requestIdle = true;
            Log.v(TAG, "Bind onNetError");
        }

        @Override
        public void onError(int statusCode, String msg) {
            Log.v(TAG, "code:" + String.valueOf(statusCode) + " msg:" + msg);
            requestIdle = true;
            // Status code 10026 is handled exactly like a successful bind; other codes are
            // reported as an analytics event with the device code and the server message.
            if (statusCode == 10026) {
                onSuccess();
            } else {
                Map<String, String> tags = new HashMap<>();
                tags.put("deviceCode",deviceCode);
                tags.put("failReason",msg);
                MiscUtils.reportEventWithMap("yj_add_device_bind_fail",tags);
            }
        }

        @Override
        public void onSuccess() {
            Log.v(TAG, "onBindSuccess");
            // Setting bound lets the next tick end the wait; the UPDATE message event is posted on
            // the default EventBus.
            bound = true;
            requestIdle = true;
            EventBus.getDefault().post(new MessageEvent("com.cn21.yj.device.ui.activity.MainActivity.UPDATE"));
            MiscUtils.reportEvent("yj_add_device_bind_success");
        }
    };

    /**
     * Only the first entry's deviceStatus is read; 1 counts as online and any other value as
     * offline.
     */
    DeviceStatusRefresher.StatusCallback deviceListCallback = new DeviceStatusRefresher.StatusCallback() {
        @Override
        public void onStatusRefreshed(ArrayList<DeviceInfo> deviceList, boolean isCacheInvalid) {
            requestIdle = true;
            if(deviceList != null) {
                Log.v(TAG, deviceList.get(0).deviceStatus == 1 ? "在线" : "离线");
                if (deviceList.get(0).deviceStatus == 1) {
                    online = true;
                    // Once online, binding starts straight from this callback unless isSetName is
                    // set, without waiting for a checkpoint.
                    if (!isSetName) {
                        requestBind();
                    }
                } else {
                    online = false;
                }
            }
        }
    };
    /**
     * Stops the tick chain and opens a failure page. Type 0 is the user pressing the next-step
     * button and uses detail 3. Type 1 is the wait ending without success: it uses detail 4 for
     * Wi-Fi, WiredConfigFailedActivity for wired, and opens nothing for any other configType. The
     * activity finishes in every case.
     */
    private void finishConfig(int type) {
        // stopped is set first so a tick already running returns instead of scheduling another.
        stopped = true;
        if (progressRunnable != null) {
            handler.removeCallbacks(progressRunnable);
            try {
                progressThread.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (type == 0) {
            AddDeviceFailedActivity.launchWithDetails(this, deviceCode,cteiCode,bindPasswd,isSetName, 3, deviceInfo);
        } else if (type == 1) {
            if (configType == 1) {
                AddDeviceFailedActivity.launchWithDetails(this, deviceCode,cteiCode,bindPasswd,isSetName, 4, deviceInfo);
            } else if (configType == 2) {
                WiredConfigFailedActivity.launch(this,deviceCode,cteiCode,bindPasswd,isSetName,deviceInfo);
            }
        }

        finish();
    }

    /**
     * Packs the arguments as extras under the keys onCreate reads. isCreate is stored as
     * "isOnline" and becomes the starting value of online. A device already online, without
     * isSetName, therefore goes straight to binding at the first checkpoint, and Wi-Fi
     * configuration is not started.
     */
    public static void launch(Context context, String ssid, String psw, String deviceCode, String cteiCode, String bindPasswd, boolean isSetName, boolean isCreate,int configType,DeviceInfo deviceInfo){
        Intent intent = new Intent(context,WifiConfigWait60sActivity.class);
        intent.putExtra("ssid",ssid);
        intent.putExtra("psw",psw);
        intent.putExtra("deviceCode",deviceCode);
        intent.putExtra("isSetName",isSetName);
        intent.putExtra("isOnline",isCreate);
        intent.putExtra("cteiCode",cteiCode);
        intent.putExtra("bindPasswd",bindPasswd);
        intent.putExtra("configType",configType);
        intent.putExtra("deviceInfo",deviceInfo);
        context.startActivity(intent);
    }

    /**
     * Chooses the wired layout and title when configType is 2 and the Wi-Fi ones otherwise, wires
     * both buttons and sets the next-step button's text.
     */
    private void initViews(){
        wifiConfigLayout = findViewById(R.id.wificomfig_layout);
        wiredConfigLayout = findViewById(R.id.wiredconfig_layout);

        headerTitle = (TextView) findViewById(R.id.header_title);

        if (configType == 2) {
            headerTitle.setText(getResources().getString(R.string.yj_wificonfig_wait60s_title_wired));

            wifiConfigLayout.setVisibility(View.GONE);
            wiredConfigLayout.setVisibility(View.VISIBLE);

            ImageView wiredConfigingAnimImg = (ImageView)findViewById(R.id.wired_connecting_anim);
            ImageLoader.loadResourceNoCache(this, R.drawable.yj_wired_config_connecting, wiredConfigingAnimImg);
        } else {
            headerTitle.setText(getResources().getString(R.string.yj_wificonfig_wait60s_title_wifi));

            wifiConfigLayout.setVisibility(View.VISIBLE);
            wiredConfigLayout.setVisibility(View.GONE);
        }

        headerBack = findViewById(R.id.header_back);
        headerBack.setOnClickListener(this);

        nextStepBtn = (TextView) findViewById(R.id.next_step_btn);
        nextStepBtn.setOnClickListener(this);

        countDownText = (TextView) findViewById(R.id.count_down_text);
        countDownText.setText(getString(R.string.yj_wificonfig_wait60s_countdown));

        animImage = (CompletedView) findViewById(R.id.anim_image);
        // The brand code from CameraModel decides which quoted failure message goes into the
        // error-tip string. Codes 5 and 7 use their own string with no argument, and unlisted
        // codes get the generic message.
        int brandCode = CameraModel.getBrandCode(deviceCode);
        String nextStepBtnText = "";
        switch (brandCode) {
            case 1:
            case 2:
                nextStepBtnText = getString(R.string.yj_wificonfig_wait60s_error_tips, "\"" + "网络配置失败，请重新配置" + "\"");
                break;
            case 10:
            case 12:
                nextStepBtnText = getString(R.string.yj_wificonfig_wait60s_error_tips, "\"" + "Wi-Fi密码错误，请重新输入" + "\"");
                break;
            case 11:
                nextStepBtnText = getString(R.string.yj_wificonfig_wait60s_error_tips, "\"" + "Wi-Fi密码错误，请重新输入Wi-Fi信息" + "\"");
                break;
            case 3:
                nextStepBtnText = getString(R.string.yj_wificonfig_wait60s_error_tips, "\"" + "获取IP地址失败”或“Wi-Fi密码错误" + "\"");
                break;
            case 4:
            case 6:
                nextStepBtnText = getString(R.string.yj_wificonfig_wait60s_error_tips, "\"" + "网络配置失败" + "\"");
                break;
            case 5:
            case 7:
                nextStepBtnText = getString(R.string.yj_wificonfig_wait60s_error_tips_qg);
                break;
            default:
                nextStepBtnText = getString(R.string.yj_wificonfig_wait60s_error_tips, "\"" + "配置失败" + "\"");
                break;

        }
        nextStepBtn.setText(nextStepBtnText);
    }

    /**
     * Must run before the first tick because the runnable posts to handler; the handler uses the
     * main looper, so its messages are handled on the UI thread.
     */
    private void startProgressTimer(){
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Ends the wait. A device that is online and bound goes to
                    // BindSuccessActivity, or, with isSetName, to AddDeviceFailedActivity with
                    // detail 5; otherwise finishConfig(1) picks the failure page.
                    case 101:
                        WiFiConfigManager.getInstance().stopConfig();
                        if (progressRunnable != null) {
                            handler.removeCallbacks(progressRunnable);
                        }
                        try {
                            progressThread.interrupt();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (bound && online) {
                            if (isSetName) {
                                AddDeviceFailedActivity.launchWithDetails(WifiConfigWait60sActivity.this, deviceCode, cteiCode, bindPasswd, isSetName, 5,deviceInfo);
                            } else {
                                BindSuccessActivity.start(WifiConfigWait60sActivity.this, deviceCode);
                            }
                            MiscUtils.reportEvent("yj_wificonfig_wait60s_finish");
                        } else {
                            finishConfig(1);
                        }
                        // Reached on both branches; on the failure branch finishConfig has already
                        // called finish().
                        finish();
                        break;
                    // Removes any copy of the runnable posted by onResume, interrupts the previous
                    // tick thread and starts the next tick on a new Thread.
                    case 102:
                        if (progressRunnable != null) {
                            handler.removeCallbacks(progressRunnable);
                        }
                        try {
                            progressThread.interrupt();
                            progressThread = new Thread(progressRunnable);
                            progressThread.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
        progressThread = new Thread(progressRunnable);
        progressThread.start();
    }

    /**
     * Wi-Fi configuration is started only for configType 1 and a device not yet online; the wired
     * path only waits for the device to appear.
     */
    private void startWifiConfig(){
        if (!online && configType == 1) {
            WiFiConfigManager.getInstance().startConfig(WifiConfigWait60sActivity.this, deviceCode, ssid, psw);
        }
    }

    /**
     * When the device is already online and will be bound here, DDNS is skipped and the bind
     * starts directly; otherwise a new DdnsQuery is made for each call.
     */
    private void requestDdnsInfo(){
        if (online && !isSetName) {
            requestBind();
        } else {
            ddnsFetcher = new DdnsQuery(this);
            ddnsFetcher.queryDdns(deviceCode, ddnsCallback);
        }
    }

    /**
     * A new DeviceStatusRefresher is used for each call. It is passed deviceList, which is set
     * when a DDNS reply arrives, and checkpoints call this only once ddnsInfo is set.
     */
    private void requestDeviceList(){
        deviceListFetcher = new DeviceStatusRefresher(this);
        deviceListFetcher.refreshDeviceStatus(deviceListCallback, deviceList);
    }

    /**
     * A fresh AddDevicePresenter is made for each attempt; its result arrives in bindCallback.
     */
    private void requestBind(){
        deviceBinder = new AddDevicePresenter(this);
        deviceBinder.addDevice(deviceCode, cteiCode, bindPasswd, bindCallback);
    }

    /**
     * Cancel only closes the dialog. OK finishes the activity, so onDestroy then stops
     * configuration.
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
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * The header arrow asks for confirmation, while the next-step button gives up at once through
     * finishConfig(0).
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.header_back) {
            showExitDialog();
        } else if (id == R.id.next_step_btn) {
            finishConfig(0);
        }
    }

    /**
     * Keeps the screen on for the whole wait. Extras are read before initViews because the layout
     * and texts depend on configType and deviceCode, and the timer is started before Wi-Fi
     * configuration.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yj_activity_wificonfig_wait60s);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent intent = getIntent();
        ssid = intent.getStringExtra("ssid");
        psw = intent.getStringExtra("psw");
        deviceCode = intent.getStringExtra("deviceCode");
        isSetName = intent.getBooleanExtra("isSetName", false);
        online = intent.getBooleanExtra("isOnline", false);
        cteiCode = intent.getStringExtra("cteiCode");
        bindPasswd = intent.getStringExtra("bindPasswd");
        configType = intent.getIntExtra("configType",1);
        deviceInfo = (DeviceInfo) intent.getSerializableExtra("deviceInfo");

        initViews();

        startProgressTimer();
        startWifiConfig();

        MiscUtils.reportEvent("yj_wificonfig_step2_finish");
    }

    /**
     * Leaving while online, without isSetName, with a request still pending and not yet bound
     * posts the UNBIND message event; Wi-Fi configuration is stopped in every case.
     */
    @Override
    protected void onDestroy() {
        stopped = true;
        WiFiConfigManager.getInstance().stopConfig();
        if (online && !isSetName && !requestIdle && !bound) {
            EventBus.getDefault().post(new MessageEvent("com.cn21.yj.device.ui.activity.MainActivity.UNBIND"));
        }
        super.onDestroy();
    }

    /**
     * stopped makes the next tick return without rescheduling, so progress pauses while the screen
     * is hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopped = true;
    }

    /**
     * Clears stopped and restarts the tick 1.2 s later. On first start this runs after onCreate's
     * timer has already begun, because handler is already set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        stopped = false;
        if (handler != null) {
            handler.postDelayed(progressRunnable, 1200);
        }
    }
}
