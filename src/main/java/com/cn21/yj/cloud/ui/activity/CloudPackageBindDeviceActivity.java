/*
 * Lets the user apply a purchased cloud storage bill to one of their devices. onCreate takes the
 * CloudServiceBill from the intent, shows its description and period, and asks
 * AvailablePackageLoader for the devices that fit the bill's crmPackageId. The listener callbacks
 * switch between the device grid and a state view with a refresh button. Selecting a device in
 * DeviceAdapter enables the use button, which goes through a confirmation dialog to
 * ServiceActionPresenter.submit with the device code and order id. On success it notifies the
 * order list and main screens over EventBus and closes.
 */
package com.cn21.yj.cloud.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn21.yj.R;
import com.cn21.yj.app.base.ActivityStack;
import com.cn21.yj.app.base.BaseActivity2;
import com.cn21.yj.app.base.MessageEvent;
import com.cn21.yj.app.base.view.CommStateView;
import com.cn21.yj.app.base.view.ConfirmDialog2;
import com.cn21.yj.app.base.view.ToastUtil;
import com.cn21.yj.app.util.BillUtils;
import com.cn21.yj.app.util.DeviceUtils;
import com.cn21.yj.cloud.adapter.DeviceAdapter;
import com.cn21.yj.cloud.model.AvailableDeviceEntity;
import com.cn21.yj.cloud.model.CloudServiceBill;
import com.cn21.yj.cloud.service.AvailablePackageLoader;
import com.cn21.yj.cloud.service.ServiceActionPresenter;
import com.cn21.yj.device.ui.activity.AddDeviceActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CloudPackageBindDeviceActivity extends BaseActivity2 implements View.OnClickListener,
        AvailablePackageLoader.PackageListListener {
    /**
     * Set to this activity in onCreate before initViews and loadDevices, which both depend on it.
     */
    private Context context;
    /**
     * Created lazily on the first load and reused for every refresh.
     */
    private AvailablePackageLoader bindPresenter;

    private RelativeLayout contentLayout;
    private CommStateView stateView;
    private RecyclerView deviceList;
    private DeviceAdapter deviceAdapter;
    private Button useButton;

    /**
     * Read from the intent in onCreate; initViews, loadDevices, the detail dialog and submitBind
     * all read its fields, so it must be present.
     */
    private CloudServiceBill bill;
    /**
     * Created lazily on the first submit and reused after that.
     */
    private ServiceActionPresenter bindRequest;

    private void initViews() {
        TextView textView = (TextView) findViewById(R.id.header_title);
        textView.setText(getString(R.string.yj_cloud_package_bind_device_title));
        findViewById(R.id.header_back).setOnClickListener(this);

        TextView headerTextBtn = (TextView) findViewById(R.id.header_text_btn);
        headerTextBtn.setText("\u8be6\u60c5");
        headerTextBtn.setOnClickListener(this);
        headerTextBtn.setVisibility(View.VISIBLE);

        textView = (TextView) findViewById(R.id.cloud_package_name);
        textView.setText(BillUtils.describeBill(bill));

        textView = (TextView) findViewById(R.id.cloud_package_duration);
        textView.setText(BillUtils.formatBillPeriod(bill));

        contentLayout = (RelativeLayout) findViewById(R.id.cloud_package_wrap_layout);
        stateView = (CommStateView) findViewById(R.id.comm_state_view);
        // Both the content area and the state view stay hidden until the first load callback picks
        // one to show.
        contentLayout.setVisibility(View.GONE);
        stateView.setVisibility(View.GONE);

        useButton = (Button) findViewById(R.id.cloud_package_use_btn);
        useButton.setOnClickListener(this);
        // Stays disabled until the adapter reports a selectable choice through onSelectionChanged.
        useButton.setEnabled(false);

        deviceList = (RecyclerView) findViewById(R.id.cloud_package_device_rv);
        // Devices are laid out three per row.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        deviceList.setLayoutManager(layoutManager);
        deviceAdapter = new DeviceAdapter();
        deviceAdapter.setSelectListener(adapterListener);
        deviceList.setAdapter(deviceAdapter);

        DefaultItemAnimator animator = (DefaultItemAnimator) deviceList.getItemAnimator();
        // With change animations off, selection updates redraw in place instead of cross-fading.
        animator.setSupportsChangeAnimations(false);
    }

    public static void start(Context context, CloudServiceBill bill) {
        Intent intent = new Intent(context, CloudPackageBindDeviceActivity.class);
        intent.putExtra("cloudServiceBill", bill);
        context.startActivity(intent);
    }

    /**
     * The content argument picks the mode. With text, the dialog is the add-device tip: confirming
     * opens AddDeviceActivity, finishes any CloudServiceOrderListActivity on the stack and
     * finishes this screen. With empty text, only the title shows and confirming submits the bind.
     */
    private void showConfirmDialog(final String title, final String content) {
        final ConfirmDialog2 confirmDialog = new ConfirmDialog2(context);
        if (TextUtils.isEmpty(content))
            confirmDialog.setContent(null, title, null);
        else
            confirmDialog.setContent(null, title, content);
        confirmDialog.setConfirmButton(getString(R.string.yj_comm_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(content)) {
                    AddDeviceActivity.launch(context, "");
                    ActivityStack.getInstance().finishActivities(CloudServiceOrderListActivity.class);
                    finish();
                } else {
                    submitBind();
                }
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setCancelButton(getString(R.string.yj_comm_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * Bridges adapter events to the screen: the add tile opens the dialog in its add-device mode,
     * and selection changes drive the use button's enabled state.
     */
    private DeviceAdapter.DeviceSelectListener adapterListener = new DeviceAdapter.DeviceSelectListener() {
        @Override
        public void onAddClicked() {
            String title = getString(R.string.yj_cloud_package_bind_device_tip_title);
            String content = getString(R.string.yj_cloud_package_bind_device_tip_content);
            showConfirmDialog(title, content);
        }

        @Override
        public void onSelectionChanged(boolean canSelect) {
            useButton.setEnabled(canSelect);
        }
    };

    /**
     * Without network it shows the failure state at once and then switches the state view to its
     * network-error look. onLoadFailed with a non-empty message would otherwise leave the
     * server-error look.
     */
    private void loadDevices() {
        if (!DeviceUtils.isNetworkAvailable(context)) {
            onLoadFailed(getString(R.string.yj_comm_network_error));
            stateView.showNetError();
            return;
        }
        if (bindPresenter == null)
            bindPresenter = new AvailablePackageLoader(context);
        bindPresenter.loadPackages(this, bill.crmPackageId);
    }

    /**
     * Picks the message template from bill.type: 0 uses the monthly text, any other value the
     * one-off text. Both templates receive durationType and durationType plus one, so a
     * durationType of 3 fills in 3 and 4.
     */
    private void showPackageDetail() {
        final ConfirmDialog2 confirmDialog = new ConfirmDialog2(context);
        int peroid = bill.type;
        String content;
        int duration = bill.durationType;
        if (peroid == 0) {
            content = getString(R.string.yj_cloud_package_bind_device_package_detail_content_month,
                    duration, (duration + 1));
        } else {
            content = getString(R.string.yj_cloud_package_bind_device_package_detail_content_once,
                    duration, (duration + 1));
        }
        confirmDialog.setContent(
                null,
                getString(R.string.yj_cloud_package_bind_device_package_detail_title),
                content
        );
        confirmDialog.setConfirmButton(getString(R.string.yj_cloud_package_bind_device_package_detail_positive_btn),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });
        confirmDialog.setMessageGravity(Gravity.START);
        confirmDialog.show();
    }

    /**
     * Does nothing if no device is selected. On success it sets
     * CloudServiceOrderListActivity.currentFilter to 1, posts update events for the order list and
     * main screens, then closes this screen. On failure it only shows the error text.
     */
    private void submitBind() {
        if (bindRequest == null)
            bindRequest = new ServiceActionPresenter(context);
        AvailableDeviceEntity device = deviceAdapter.getSelectedDevice();
        if (device != null) {
            bindRequest.submit(device.deviceCode, bill.orderId, new ServiceActionPresenter.ResultListener() {
                @Override
                public void onSuccess() {
                    ToastUtil.show(context, getString(R.string.yj_cloud_package_bind_device_package_use_success));
                    CloudServiceOrderListActivity.currentFilter = 1;
                    EventBus.getDefault().post(new MessageEvent("com.cn21.yj.cloud.ui.activity" +
                            ".CloudServiceOrderListActivity.UPDATE"));
                    EventBus.getDefault().post(new MessageEvent("com.cn21.yj.device.ui.activity.MainActivity" +
                            ".UPDATE"));
                    finish();
                }

                @Override
                public void onError(String desc) {
                    ToastUtil.show(context, desc);
                }
            });
        }
    }

    /**
     * Unlike onLoadFailed, this still shows the content area, with an empty device list, rather
     * than the error state.
     */
    @Override
    public void onError(String s) {
        deviceAdapter.setDevices(null);
        contentLayout.setVisibility(View.VISIBLE);
        stateView.setVisibility(View.GONE);
    }

    @Override
    public void onPackagesLoaded(List<AvailableDeviceEntity> entities) {
        // The comparator looks only at the left item: status 0 ranks it after the right one, and
        // any other status ranks it before.
        Collections.sort(entities, new Comparator<AvailableDeviceEntity>() {
            @Override
            public int compare(AvailableDeviceEntity lhs, AvailableDeviceEntity rhs) {
                return lhs.status == 0 ? 1 : -1;
            }
        });
        deviceAdapter.setDevices(entities);
        contentLayout.setVisibility(View.VISIBLE);
        stateView.setVisibility(View.GONE);
    }

    /**
     * An empty description shows the network-error look with the generic server-error text; any
     * other description shows the server-error look with that text. The refresh button retries
     * loadDevices.
     */
    @Override
    public void onLoadFailed(String desc) {
        contentLayout.setVisibility(View.GONE);
        stateView.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(desc)) {
            stateView.showNetError();
            stateView.setText(getString(R.string.yj_comm_server_error));
        } else {
            stateView.showServerError();
            stateView.setText(desc);
        }
        stateView.setButton(getString(R.string.yj_comm_refresh), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDevices();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.header_text_btn:
                showPackageDetail();
                break;
            // Passing empty content puts the dialog in its submit mode.
            case R.id.cloud_package_use_btn:
                String title = getString(R.string.yj_cloud_package_bind_device_package_comfirm_title);
                showConfirmDialog(title, "");
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yj_activity_cloud_package_bind_device);
        context = this;
        // The bill is read before initViews, which formats it into the header fields.
        bill = (CloudServiceBill) getIntent().getParcelableExtra("cloudServiceBill");
        initViews();
        loadDevices();
    }
}
