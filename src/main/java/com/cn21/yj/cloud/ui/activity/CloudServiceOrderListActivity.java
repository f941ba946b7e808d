/*
 * Shows the user's cloud service bills in one list, split into three tabs by bill status: 0 and -1
 * together, 1, and 2. CloudPackageLoader fetches the bills and answers through the BillListener
 * callbacks. onBillsLoaded stores the bills, and filterByStatus rebuilds the subset for the tab
 * held in currentFilter. Tab clicks, load results and failures all pass through a few methods that
 * switch between the list, the no-package layout and the state view. viewState records which of
 * these a later tab switch should show. A swipe, the retry button or an EventBus update message
 * starts a new load.
 */
package com.cn21.yj.cloud.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn21.yj.R;
import com.cn21.yj.app.base.BaseActivity2;
import com.cn21.yj.app.base.MessageEvent;
import com.cn21.yj.app.base.view.CommStateView;
import com.cn21.yj.app.util.DeviceUtils;
import com.cn21.yj.app.util.MiscUtils;
import com.cn21.yj.cloud.adapter.ServiceBillAdapter;
import com.cn21.yj.cloud.model.CloudServiceBill;
import com.cn21.yj.cloud.service.CloudPackageLoader;
import com.cn21.yj.device.ui.activity.YjWebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CloudServiceOrderListActivity extends BaseActivity2 implements View.OnClickListener, CloudPackageLoader.BillListener {

    /**
     * Set to this activity in onCreate before initViews, because the anonymous listeners and the
     * adapter need a Context.
     */
    private Context context;
    private CloudPackageLoader presenter;

    private TextView headerTextButton;
    private Button notUseButton;
    private Button isUsingButton;
    private Button outOfDateButton;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView orderList;
    private ServiceBillAdapter orderAdapter;

    private RelativeLayout noPackageLayout;
    private CommStateView stateView;
    private Button buyPackageButton;

    /**
     * Full list from the last load. onBillsLoaded stores the loader's list reference without
     * copying it, so filtering reads that list.
     */
    private List<CloudServiceBill> bills = new ArrayList<CloudServiceBill>();
    /**
     * Replaced by a new list on each filterByStatus call and then handed to the adapter.
     */
    private List<CloudServiceBill> filteredBills = new ArrayList<CloudServiceBill>();

    /**
     * Static, so the value outlives any one instance. onCreate resets it to 0 so a new screen
     * opens on the first tab. onError reads it to choose which empty layout to show.
     */
    public static int currentFilter;

    // 0: content shown, 1: no network, 2: load failed
    private int viewState = 0;
    /**
     * Last non-empty server message passed to onLoadFailed. A tab switch replays it while
     * viewState is 2.
     */
    private String lastError = "";

    private void initViews() {

        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudServiceOrderListActivity.this.finish();
            }
        });
        ((TextView) findViewById(R.id.header_title)).setText(R.string.yj_cloud_service_title);

        headerTextButton = (TextView) findViewById(R.id.header_text_btn);
        headerTextButton.setText(R.string.yj_device_cloud_service_header_buy);
        headerTextButton.setOnClickListener(this);
        // Stays hidden until onOrderAvailable(true).
        headerTextButton.setVisibility(View.GONE);

        notUseButton = (Button) findViewById(R.id.yj_cloud_not_use);
        notUseButton.setOnClickListener(this);
        // The first tab starts selected, which matches the currentFilter value of 0 set in
        // onCreate.
        notUseButton.setSelected(true);

        isUsingButton = (Button) findViewById(R.id.yj_cloud_is_using);
        isUsingButton.setOnClickListener(this);

        outOfDateButton = (Button) findViewById(R.id.yj_cloud_out_of_date);
        outOfDateButton.setOnClickListener(this);

        noPackageLayout = (RelativeLayout) findViewById(R.id.yj_cloud_no_package);
        buyPackageButton = (Button) findViewById(R.id.yj_cloud_buy_package_btn);
        buyPackageButton.setOnClickListener(this);
        buyPackageButton.setVisibility(View.GONE);

        stateView = (CommStateView) findViewById(R.id.comm_state_view);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.yj_order_swipe_refresh);
        refreshLayout.setColorSchemeResources(R.color.yj_blue_light);
        refreshLayout.setOnRefreshListener(refreshListener);

        orderList = (RecyclerView) findViewById(R.id.yj_order_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        orderList.setLayoutManager(layoutManager);
        orderList.setHasFixedSize(true);
        orderAdapter = new ServiceBillAdapter(context);
        orderAdapter.setListener(new ServiceBillAdapter.ServiceBillClickListener() {
            @Override
            public void onBillClick(CloudServiceBill bill) {
                CloudPackageBindDeviceActivity.start(context, bill);
            }
        });
        orderList.setAdapter(orderAdapter);

    }

    /**
     * Builds filteredBills for one tab, picks the visible layout from viewState, then updates the
     * tab highlight and the adapter. Tab 0 accepts statuses 0 and -1; the other tabs match their
     * status exactly. Example: bills with statuses [-1, 0, 1, 2, 1] give two bills for tab 0, two
     * for tab 1 and one for tab 2. A status outside 0 to 2 with no matches changes neither the
     * layouts nor the tab buttons.
     */
    private void filterByStatus(int status) {
        filteredBills = new ArrayList<CloudServiceBill>();
        for (int i = 0; i < bills.size(); i++) {
            if ((status == 0 && (bills.get(i).status == 0 || bills.get(i).status == -1)) || bills.get(i).status == status) {
                filteredBills.add(bills.get(i));
            }
        }

        // When content has loaded, an empty tab 0 shows the no-package layout, and an empty tab 1
        // or 2 goes to onError with a tab-specific message. A non-empty tab shows the list.
        if (viewState == 0) {
            if (filteredBills.size() == 0) {
                switch (status) {
                    case 0:
                        noPackageLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                        stateView.setVisibility(View.GONE);
                        break;
                    case 1:
                        onError(getString(R.string.yj_cloud_bind_no_using));
                        break;
                    case 2:
                        onError(getString(R.string.yj_cloud_bind_no_expired));
                        break;
                }
            } else {
                refreshLayout.setVisibility(View.VISIBLE);
                stateView.setVisibility(View.GONE);
                noPackageLayout.setVisibility(View.GONE);
            }
        } else if (viewState == 1) {
            onLoadFailed("");
        } else if (viewState == 2) {
            onLoadFailed(lastError);
        }

        switch (status) {
            case 0:
                notUseButton.setSelected(true);
                isUsingButton.setSelected(false);
                outOfDateButton.setSelected(false);
                break;
            case 1:
                notUseButton.setSelected(false);
                isUsingButton.setSelected(true);
                outOfDateButton.setSelected(false);
                break;
            case 2:
                notUseButton.setSelected(false);
                isUsingButton.setSelected(false);
                outOfDateButton.setSelected(true);
                break;
        }

        // The adapter gets the filtered list even while an error layout covers it.
        orderAdapter.setBills(filteredBills);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, CloudServiceOrderListActivity.class);
        context.startActivity(intent);
    }

    /**
     * A swipe passes false for isForceNet, while the first load, the retry button and the update
     * event pass true. What the flag changes is up to CloudPackageLoader.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadOrders(false);
        }
    };

    /**
     * Offline devices get the network error without the loader being called. The spinner is
     * stopped here because no callback will follow.
     */
    private void loadOrders(boolean isForceNet) {
        if (!DeviceUtils.isNetworkAvailable(this)) {
            onLoadFailed("");
            // onLoadFailed sets viewState to 2, so this line must come after that call to record
            // the no-network case as 1.
            viewState = 1;
            refreshLayout.setRefreshing(false);
            return;
        }

        presenter.loadPackages("", this, isForceNet);
    }

    @Override
    public void onError(String message) {
        refreshLayout.setRefreshing(false);
        if (currentFilter == 0) {
            noPackageLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            stateView.setVisibility(View.GONE);
        } else {
            stateView.showEmpty();
            refreshLayout.setVisibility(View.GONE);
            noPackageLayout.setVisibility(View.GONE);
            stateView.setVisibility(View.VISIBLE);
            viewState = 0;
            stateView.setText(message);
        }
    }

    @Override
    public void onBillsLoaded(List<CloudServiceBill> bills) {
        refreshLayout.setRefreshing(false);
        this.bills = bills;
        viewState = 0;
        filterByStatus(currentFilter);
    }

    @Override
    public void onOrderAvailable(boolean available) {
        buyPackageButton.setVisibility(available ? View.VISIBLE : View.GONE);
        headerTextButton.setVisibility(available ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoadFailed(String errorMsg) {
        refreshLayout.setRefreshing(false);
        refreshLayout.setVisibility(View.GONE);
        noPackageLayout.setVisibility(View.GONE);
        stateView.setVisibility(View.VISIBLE);
        viewState = 2;
        if (TextUtils.isEmpty(errorMsg)) {
            stateView.showNetError();
            stateView.setText(getString(R.string.yj_comm_network_error));
        } else {
            lastError = errorMsg;
            stateView.showServerError();
            stateView.setText(errorMsg);
        }
        stateView.setButton(getString(R.string.yj_comm_refresh), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOrders(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.yj_cloud_not_use) {
            currentFilter = 0;
            filterByStatus(currentFilter);
        } else if (id == R.id.yj_cloud_is_using) {
            currentFilter = 1;
            filterByStatus(currentFilter);
        } else if (id == R.id.yj_cloud_out_of_date) {
            currentFilter = 2;
            filterByStatus(currentFilter);
        } else if (id == R.id.yj_cloud_buy_package_btn || id == R.id.header_text_btn) {
            YjWebViewActivity.startOrderPage(context, "");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yj_activity_cloud_service_order_list);
        context = this;

        // Registers with EventBus before the first load. onDestroy unregisters the same instance.
        EventBus.getDefault().register(this);

        currentFilter = 0;

        // presenter must exist before loadOrders runs. initViews must also run before it, because
        // the offline path touches refreshLayout and the state view.
        presenter = new CloudPackageLoader(this);
        initViews();
        loadOrders(true);

        MiscUtils.reportEvent("yj_main_cloud_service");

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread because it reloads and redraws views. Only this screen's UPDATE
     * message forces a reload; other messages are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMesssageEvent(MessageEvent messageEvent) {
        switch (messageEvent.getMessage()) {
            case "com.cn21.yj.cloud.ui.activity.CloudServiceOrderListActivity.UPDATE":
                loadOrders(true);
                break;
        }
    }

}
