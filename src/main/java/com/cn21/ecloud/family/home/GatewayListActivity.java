/*
 * Shows the devices of the current family in a list and opens the file manager screen for a tapped
 * device. Each resume starts two independent requests. A background task loads the device list
 * into deviceList and the adapter. A gateway-service query's callback stores the bound device in
 * boundDevice. A tap compares the tapped device with boundDevice to decide which server host to
 * pass on, and also records the device name in AppState.lastMessage for the next screen.
 */
package com.cn21.ecloud.family.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.home.adapter.GatewayAdapter;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.sdk.family.callback.AsyncCallback;
import com.cn21.sdk.family.netapi.bean.DeviceInfo;
import com.cn21.sdk.family.netapi.bean.DeviceList;
import com.cn21.sdk.family.netapi.service.GatewayService;
import com.cn21.sdk.family.netapi.service.ServicePool;

/**
 * 网关设备列表
 *
 */
public class GatewayListActivity extends BaseActivity {

    private static final String TAG = GatewayListActivity.class.getSimpleName();

    @InjectView(R.id.listview_yueme)
    ListView mListView;        //网关列表
    @InjectView(R.id.bind_yueme_tv)
    TextView mBindYuemeBtn;    //绑定设备按钮

    private HeaderBar titleBar;
    private GatewayAdapter adapter;

    /**
     * Last list that loaded successfully; stays null until the first load succeeds, and a failed
     * reload keeps the previous one.
     */
    private DeviceList deviceList;
    /**
     * Device reported by the bound-device query; only its deviceId and serverHost are read, when a
     * tap builds its intent.
     */
    private DeviceInfo boundDevice;


    @Override
    public void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);
        setContentView(R.layout.yueme_gateway);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both requests run on every resume, so the list is reloaded after returning from the bind
        // screen or the manager screen.
        loadGateways();    // refresh device list

        fetchDeviceInfo();    // get the device-info who bound
    }

    private void initView() {
        titleBar = new HeaderBar(this);
        titleBar.hLeftRlyt.setOnClickListener(clickListener);
        titleBar.hRightView.setVisibility(View.GONE);
        titleBar.hCustomContainer.setVisibility(View.GONE);
        titleBar.hTitle.setText("天翼网关");

        ButterKnife.inject(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // requestUrl stays null unless the tapped device's id equals the bound device's
                // id; since the two requests finish independently, a tap made before the
                // bound-device callback arrives also passes null.
                String hostUrl = null;

                if (boundDevice != null && deviceList != null &&
                        deviceList.devices.get(position).deviceId.equals(boundDevice.deviceId)) {
                    hostUrl = boundDevice.serverHost;
                }

                Logger2.debug(TAG, "ECloudConfig.PLUGIN_SERVER_HOST:" + hostUrl);

                Intent intent = new Intent(GatewayListActivity.this, GatewayManagerActivity.class);

                if (null != deviceList && deviceList.devices.size() > 0) {
                    // The manager screen reads this back in its onResume to set its title.
                    AppState.lastMessage = deviceList.devices.get(position).deviceName;
                    intent.putExtra("deviceName", deviceList.devices.get(position).deviceName);
                    intent.putExtra("deviceId", deviceList.devices.get(position).deviceId);
                    intent.putExtra("requestUrl", hostUrl);
                }
                startActivity(intent);
            }
        });

        final TextView tempTV = new TextView(this);
        tempTV.setText("");
        // The list starts without an adapter; refreshAdapter attaches one after the first
        // successful load.
        mListView.setAdapter(null);
        mListView.setFooterDividersEnabled(true);

        mBindYuemeBtn.setOnClickListener(clickListener);
    }

    /**
     * Creates and attaches the adapter on the first call only; later calls reuse it, hand it the
     * new deviceList and redraw.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new GatewayAdapter(this, deviceList);
            mListView.setAdapter(adapter);
        }
        adapter.setDeviceResult(deviceList);
        adapter.notifyDataSetChanged();
    }

    /**
     * 加载网关列表（获取家庭云下的所有设备）
     */
    private void loadGateways() {
        autoCancel(new NetworkAsyncTask<Void, Void, DeviceList>(this) {
            LoadingDialog indicator;

            @Override
            protected void onPreExecute() {
                // The dialog created here is dismissed in handleDeviceList, so it stays up for the
                // whole request, whether it succeeds or fails.
                indicator = new LoadingDialog(GatewayListActivity.this);
                indicator.show();
            }

            @Override
            protected void onPostExecute(DeviceList result) {
                handleDeviceList(result);
            }

            protected DeviceList loadDeviceList(Void... params) {
                DeviceList result = null;
                try {
                    // ensureFamilyApi runs before familyApi is used; any exception from it or from
                    // the request is printed and becomes a null result, which handleDeviceList
                    // treats as a failed load.
                    ensureFamilyApi();
                    long familyId = FamilySessionManager.getInstance().getFamilyId();
                    result = familyApi.getDeviceList(familyId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected DeviceList doInBackground(Void... params) {
                return loadDeviceList(params);
            }

            // The indicator is dismissed on success and on failure alike. deviceList and the
            // adapter are only updated for a non-null list; otherwise the last list stays.
            protected void handleDeviceList(DeviceList result) {
                indicator.dismiss();
                if (result != null) {
                    deviceList = result;
                    refreshAdapter();
                }
            }

        }.executeOnExecutor(getSerialExecutor()));
    }

    // 获取绑定的设备
    private void fetchDeviceInfo() {
        // The query key is "21cn" followed by the family id, e.g. family 1024 gives "21cn1024";
        // the answer arrives later through deviceCallback, and only exceptions thrown while
        // issuing the call are caught here.
        long familyId = FamilySessionManager.getInstance().getFamilyId();
        GatewayService service = ServicePool.getInstance().acquireGatewayService(null);
        try {
            service.queryDeviceInfo(this, "21cn" + familyId, deviceCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    AsyncCallback<DeviceInfo> deviceCallback = new AsyncCallback<DeviceInfo>() {
        @Override
        public void onPostExecute(DeviceInfo result) {
            handleBoundDevice(result);
        }

        // A null result leaves the earlier bound device in place, and onError does nothing, so a
        // failed query also keeps it.
        public void handleBoundDevice(DeviceInfo result) {
            if (result != null) {
                boundDevice = result;
            }
        }

        @Override
        public void onError(Exception e) {
        }

        @Override
        public void onPreExecute() {

        }
    };

    /**
     * Shared by the header's left area, which closes the screen, and the bind button, which opens
     * the bind screen.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.head_left_rlyt:
                    GatewayListActivity.this.finish();
                    break;
                case R.id.bind_yueme_tv:
                    Intent intent = new Intent(GatewayListActivity.this, BindGatewayAcitivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };
}
