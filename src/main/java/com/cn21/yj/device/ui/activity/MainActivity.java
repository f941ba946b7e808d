/*
 * Shows the signed-in user's camera list and routes the user to per-device screens (control,
 * settings, cloud video, messages) or to adding a device. Startup order is header, list, EventBus
 * registration, optional QR hand-off, then fetchData, which asks DeviceListPresenter for the list.
 * The answer comes back through onLoaded, onEmpty or onError, and each of these switches which one
 * of the list, empty view or state view is visible. onLoaded then hands the devices to
 * DeviceStatusRefresher, whose callback rewrites the adapter and may re-poll. Extras and static
 * flags set by the launch helpers are consumed in onCreate and onResume.
 */
package com.cn21.yj.device.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn21.yj.R;
import com.cn21.yj.app.base.BaseActivity2;
import com.cn21.yj.app.base.MessageEvent;
import com.cn21.yj.app.base.view.CommStateView;
import com.cn21.yj.app.base.view.ConfirmDialog2;
import com.cn21.yj.app.util.BehaviorReporter;
import com.cn21.yj.app.util.CameraModel;
import com.cn21.yj.app.util.DeviceUtils;
import com.cn21.yj.app.util.MiscUtils;
import com.cn21.yj.cloud.service.CloudPackageLoader;
import com.cn21.yj.cloud.ui.activity.CloudHistoryVideoListActivity;
import com.cn21.yj.cloud.ui.activity.CloudServiceOrderListActivity;
import com.cn21.yj.device.adapter.DeviceAdapter;
import com.cn21.yj.device.firmware.DeviceListPresenter;
import com.cn21.yj.device.firmware.DeviceManager;
import com.cn21.yj.device.firmware.DeviceStatusRefresher;
import com.cn21.yj.device.model.DeviceInfo;
import com.cn21.yj.device.ui.widget.DeviceItemDecoration;
import com.cn21.yj.device.ui.widget.EmptyDeviceView;
import com.cn21.yj.device.ui.widget.RightMenuWindow;
import com.cn21.yj.monitor.ui.activity.CardMachineControlActivity;
import com.cn21.yj.monitor.ui.activity.CloudMachineControlActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity2 implements View.OnClickListener, DeviceListPresenter.DeviceListCallback {
    private static final String LOG_TAG = MainActivity.class.getSimpleName();

    /**
     * Shared across instances: every loaded device code is added with true, existing keys keep
     * their value, and both maps are emptied in onDestroy.
     */
    public static Map<String,Boolean> notifiedDevices = new HashMap<>();

    public static Map<String,Boolean> reportedDevices = new HashMap<>();

    private DeviceAdapter deviceAdapter;
    private RecyclerView deviceListView;
    private LinearLayoutManager layoutManager;

    private CommStateView stateView;
    private EmptyDeviceView emptyView;
    private ImageView headerBackView;
    private ImageView headerPlusView;
    private ImageView headerHelpView;
    private TextView headerTitleView;

    private ConfirmDialog2 cloudPackageDialog;

    private DeviceListPresenter devicePresenter;
    private DeviceStatusRefresher deviceLoader ;
    private CloudPackageLoader cloudStatusChecker;

    /**
     * Set by the first onLoaded, onEmpty or onError, or early by the QR or message hand-off; while
     * false, the next successful load shows the cloud package dialog once.
     */
    private boolean initialized = false;
    /**
     * True from fetchData until a presenter callback returns; onResume skips the status refresh
     * meanwhile so two loads don't overlap.
     */
    private boolean loading = false;
    private Handler handler = new Handler();
    /**
     * Static because launchWithCloudOrder sets it before any instance exists; onResume consumes it
     * once.
     */
    private static boolean pendingCloudOrder = false;
    private Context context;

    /**
     * Receives refreshed device status; the devices are pushed into the adapter, and if the
     * refresher asks for it a new refresh runs after 10 000 ms (10 s) using this same callback, so
     * it keeps repeating while that flag comes back true.
     */
    DeviceStatusRefresher.StatusCallback fetchCallback = new DeviceStatusRefresher.StatusCallback() {
        @Override
        public void onStatusRefreshed(ArrayList<DeviceInfo> devices, boolean needRefreshDeviceCloudState) {
            if(deviceAdapter != null) {
                deviceAdapter.setDevices(devices);
                deviceAdapter.refreshStatus();
            }

            if( needRefreshDeviceCloudState ) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(LOG_TAG,"delay refresh deviceCode");
                        refreshDevices();
                    }
                }, 10000L);
            }
        }
    };

    private DeviceAdapter.OnDeviceActionListener itemActionListener = new DeviceAdapter.OnDeviceActionListener() {
        // A device needs a camera type and both DDNS fields before any control screen can open.
        private boolean isDeviceInfoInvalid(DeviceInfo deviceInfo) {
            return deviceInfo == null || deviceInfo.cameraType == null || TextUtils.isEmpty(deviceInfo.getDdnsName()) || TextUtils.isEmpty(deviceInfo.getDdnsServer());
        }

        @Override
        public void onSettingClick(int position) {
            DeviceInfo deviceInfo = deviceAdapter.getDevice(position);
            DeviceSettingActivity.start(MainActivity.this, deviceInfo);
            MiscUtils.reportEvent("yj_main_setting");
        }

        @Override
        public void onCloudClick(int position) {
            DeviceInfo deviceInfo = deviceAdapter.getDevice(position);
            CloudHistoryVideoListActivity.start(MainActivity.this, deviceInfo);
            MiscUtils.reportEvent("yj_main_cloud");
        }

        @Override
        public void onDeviceClick(int position) {
            DeviceInfo deviceInfo = deviceAdapter.getDevice(position);
            if ( isDeviceInfoInvalid(deviceInfo) ) {
                Toast.makeText(MainActivity.this, getString(R.string.yj_device_info_error), Toast.LENGTH_SHORT).show();
                return;
            }

            // Only type codes 11, 12, 13 and 14 open a control screen; any other code shows an
            // error and reports no event.
            int type = CameraModel.getTypeCode(deviceInfo.deviceCode);
            if ( type == 12 || type == 13 ) {
                CloudMachineControlActivity.launch(MainActivity.this,deviceInfo);
            } else if (type == 11 || type == 14){
                CardMachineControlActivity.open(MainActivity.this,deviceInfo);
            } else {
                Toast.makeText(MainActivity.this, getString(R.string.yj_get_device_type_error), Toast.LENGTH_SHORT).show();
                return;
            }

            MiscUtils.reportEvent("yj_main_device");
        }

        @Override
        public void onMessageClick(int position) {
            DeviceInfo deviceInfo = deviceAdapter.getDevice(position);
            MessageActivity.launch(MainActivity.this, deviceInfo.deviceCode, deviceInfo.cameraNickName);
        }
    };

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            fetchData();
        }
    };

    /**
     * Each helper starts this screen; the extras it adds are read in onCreate or onResume.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    public static void launchWithQrCode(Context context, String qrcode) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("qrcode", qrcode);
        context.startActivity(intent);
    }

    public static void launchForMessage(Context context, String deviceCode, String deviceNickName, String msgTime, String msgUrl) {
        Intent intent = new Intent(context, MainActivity.class);
        // The key is spelled with three s's and must match the one onResume reads.
        intent.putExtra("toMesssage", true);
        intent.putExtra("deviceCode", deviceCode);
        intent.putExtra("deviceName", deviceNickName);
        intent.putExtra("date", msgTime);
        intent.putExtra("msg", msgUrl);
        context.startActivity(intent);
    }

    /**
     * Adds each device code not yet in the map, with value true. For an empty map every code is
     * put; otherwise a code already present, for example one mapped to false, is left untouched.
     * Null map or list does nothing.
     */
    private void addNewDeviceCodes(Map<String,Boolean> oldDeviceCodes,ArrayList<DeviceInfo> devices){
         if(oldDeviceCodes == null || devices == null){
             return;
         }
         if(oldDeviceCodes.isEmpty()){
             for(int i=0;i<devices.size();i++){
                 oldDeviceCodes.put(devices.get(i).deviceCode,true);
             }
         }else{
             for(int i=0;i<devices.size();i++){
                 if(!oldDeviceCodes.containsKey(devices.get(i).deviceCode)){
                     oldDeviceCodes.put(devices.get(i).deviceCode,true);
                 }
             }
         }
    }

    public static void launchWithCloudOrder(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        pendingCloudOrder = true;
        context.startActivity(intent);
    }

    /**
     * Asks the presenter to remove the device and reloads the list only on success; a failure
     * leaves the list as it was.
     */
    private void unbindDevice(String deviceCode) {
        Log.i(LOG_TAG, "deviceUnbind:" + deviceCode);
        devicePresenter.removeDevice(deviceCode, new DeviceManager.ResetCallback() {
            @Override
            public void onSuccess() {
                fetchData();
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    private void initHeader() {
        headerBackView = (ImageView) findViewById(R.id.header_back);
        headerPlusView = (ImageView) findViewById(R.id.header_plus);
        headerHelpView = (ImageView) findViewById(R.id.header_help);
        headerTitleView = (TextView) findViewById(R.id.header_title);

        headerTitleView.setText(getResources().getString(R.string.yj_app_name));
        headerPlusView.setVisibility(View.VISIBLE);
        headerHelpView.setVisibility(View.VISIBLE);

        headerBackView.setOnClickListener(this);
        headerPlusView.setOnClickListener(this);
        headerHelpView.setOnClickListener(this);
    }

    private void initDeviceList() {
        emptyView = (EmptyDeviceView) findViewById(R.id.empty_device_view);
        emptyView.setAddDeviceClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, AddDeviceActivity.class);
                startActivity(intent);
            }
        });

        stateView = (CommStateView) findViewById(R.id.comm_state_view);

        deviceListView = (RecyclerView) findViewById(R.id.device_recyview);
        deviceListView.setScrollbarFadingEnabled(true);
        layoutManager = new LinearLayoutManager(this);
        deviceListView.setLayoutManager(layoutManager);
        deviceListView.addItemDecoration(new DeviceItemDecoration(this));
        deviceListView.setHasFixedSize(true);

        // context must already be assigned in onCreate before this runs, since the adapter is
        // built with it.
        deviceAdapter = new DeviceAdapter(context);
        deviceAdapter.setOnDeviceActionListener(itemActionListener);

        ImageView addDeviceView = new ImageView(this);
        addDeviceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addDeviceView.setScaleType(ImageView.ScaleType.FIT_XY);
        addDeviceView.setAdjustViewBounds(true);
        addDeviceView.setImageResource(R.drawable.yj_main_device_add);
        addDeviceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, AddDeviceActivity.class);
                startActivity(intent);
            }
        });
        // The add-device image sits as a footer below the last device and starts the same screen
        // as the empty view's button.
        deviceAdapter.setFootView(addDeviceView);
        deviceListView.setAdapter(deviceAdapter);
    }

    /**
     * Status refresh runs only when the adapter already holds at least one device.
     */
    private void refreshDevices() {
        ArrayList<DeviceInfo> devices = deviceAdapter.getDevices();
        if (devices != null && devices.size() > 0) {
            deviceLoader.refreshDeviceStatus(fetchCallback, devices);
        }
    }

    /**
     * When offline, onError sets up the server-error state and then showNetError replaces its
     * look; keep that order.
     */
    private void fetchData() {
        if (!DeviceUtils.isNetworkAvailable(this)) {
            onError(MainActivity.this.getString(R.string.yj_comm_network_error));
            stateView.showNetError();
            return;
        }

        Log.i(LOG_TAG, "fetchData");
        loading = true;
        devicePresenter.loadDeviceList(this);
    }

    /**
     * Asks whether a cloud package can be ordered. If so, the dialog is built only once, any copy
     * already showing is closed, and it is shown again; if not, any open copy is dismissed.
     */
    private void showCloudPackageDialog() {
        cloudStatusChecker.checkOrderAvailability(true, new CloudPackageLoader.OrderAvailabilityListener() {
            @Override
            public void onAvailable(boolean available) {
                if (!available) {
                    return;
                }

                if (cloudPackageDialog != null && cloudPackageDialog.isShowing()) {
                    cloudPackageDialog.dismiss();
                }

                if (cloudPackageDialog == null) {
                    cloudPackageDialog = new ConfirmDialog2(context);
                    cloudPackageDialog.setContent(null,getString(R.string.yj_comm_available_cLoud_package),null);
                    cloudPackageDialog.setConfirmButton(getString(R.string.yj_comm_go_available_cLoud_package),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CloudServiceOrderListActivity.start(MainActivity.this);
                                    cloudPackageDialog.dismiss();
                                }
                            });
                    cloudPackageDialog.setCancelButton(getString(R.string.yj_comm_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cloudPackageDialog.dismiss();
                        }
                    });
                }
                cloudPackageDialog.show();
            }

            @Override
            public void onUnavailable(boolean unavailable) {
                if (cloudPackageDialog != null && cloudPackageDialog.isShowing()) {
                    cloudPackageDialog.dismiss();
                }
            }
        });
    }

    /**
     * An empty list still sets initialized, so the cloud package dialog will not appear on a later
     * successful load.
     */
    @Override
    public void onEmpty() {
        loading = false;

        deviceListView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        stateView.setVisibility(View.GONE);
        initialized = true;
    }

    @Override
    public void onError(String msg) {
        loading = false;

        deviceListView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        stateView.showServerError();
        stateView.setButton(getString(R.string.yj_comm_refresh), retryClickListener);
        stateView.setVisibility(View.VISIBLE);
        if ( TextUtils.isEmpty(msg) ) {
            stateView.setText(getString(R.string.yj_comm_server_error));
        } else {
            stateView.setText(msg);
        }
        initialized = true;
    }


    @Override
    public void onLoaded(ArrayList<DeviceInfo> deviceInfos) {
        loading = false;

        // Both shared maps gain the new codes before the adapter is updated.
        addNewDeviceCodes(notifiedDevices,deviceInfos);
        addNewDeviceCodes(reportedDevices,deviceInfos);

        deviceAdapter.setDevices(deviceInfos);
        deviceAdapter.notifyDataSetChanged();
        deviceListView.scrollToPosition(0);

        // Status is refreshed right after every list load, so fetchCallback soon overwrites the
        // adapter's devices again.
        refreshDevices();

        deviceListView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        stateView.setVisibility(View.GONE);

        if (!initialized) {
            initialized = true;

            showCloudPackageDialog();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.header_back) {
            finish();
        } else if (viewId == R.id.header_plus) {
            // The popup gets the current device codes from the adapter.
            new RightMenuWindow(deviceAdapter.getDeviceCodes()).show(this, headerPlusView);
        } else if (viewId == R.id.header_help) {
            HelpActivity.launch(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yj_activity_main);
        this.context = this;
        devicePresenter = new DeviceListPresenter(this);
        deviceLoader = new DeviceStatusRefresher(this);
        cloudStatusChecker = new CloudPackageLoader(this);

        initHeader();
        initDeviceList();

        // Registered before fetchData so update or unbind events are not missed; unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);

        String qrCode = getIntent().getStringExtra("qrcode");
        if (!TextUtils.isEmpty(qrCode)) {
            // Opening from a QR code marks the screen initialized so the cloud package dialog
            // stays hidden while the add-device flow runs.
            initialized = true;
            AddDeviceActivity.launch(this, qrCode);
        }

        fetchData();

        BehaviorReporter.startReporting();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        notifiedDevices.clear();
        reportedDevices.clear();

        BehaviorReporter.stopReporting();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMesssageEvent(MessageEvent event) {
        switch (event.getMessage()) {
            case "com.cn21.yj.device.ui.activity.MainActivity.UPDATE":
                fetchData();
                break;
            case "com.cn21.yj.device.ui.activity.MainActivity.UNBIND":
                unbindDevice(event.getDeviceCode());
                break;
            case "com.cn21.yj.device.ui.activity.MainActivity.UPDATE_PREVIEW":
                deviceAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so onResume sees the extras from the newest launch.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes status on return only when no list load is running and the refresher reports a
        // refresh is due.
        if (!loading && deviceLoader.isRefreshDue()) {
            refreshDevices();
        }

        if (pendingCloudOrder) {
            pendingCloudOrder = false;
            CloudServiceOrderListActivity.start(this);
        }

        // The flag is cleared on the stored intent before the message screen opens, so a later
        // resume does not open it a second time.
        if (getIntent().getBooleanExtra("toMesssage", false)) {
            initialized = true;
            Intent intent = getIntent();
            intent.putExtra("toMesssage", false);
            String deviceCode = intent.getStringExtra("deviceCode");
            String deviceNickName = intent.getStringExtra("deviceName");
            String msgTime = intent.getStringExtra("date");
            String msgUrl = intent.getStringExtra("msg");
            MessageActivity.launchForMessage(context, deviceCode, deviceNickName, msgTime, msgUrl);
        }
    }
}
