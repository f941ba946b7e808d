/*
 * Shows the cloud service packages that matter for one camera, named by the deviceCode and
 * deviceName intent extras, and lets the user bind unbound packages to it. CloudPackageLoader
 * delivers all bills through the BillListener callbacks. refreshBills keeps the bills bound to
 * this device plus those with status 0 or -1, sums the bound durations and sorts the result.
 * updateViews then shows the no-package, choose-package or bound-package layout, or the first-bind
 * guide. Choosing bills opens a confirmation dialog whose confirm button calls
 * ServiceActionPresenter.submit. The flags isFromFirstBind and isFromSetting decide what back and
 * a successful bind do: return a result, launch MainActivity, or update the list in place.
 */
package com.cn21.yj.cloud.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn21.yj.R;
import com.cn21.yj.app.base.BaseActivity2;
import com.cn21.yj.app.base.MessageEvent;
import com.cn21.yj.app.base.view.CommStateView;
import com.cn21.yj.app.base.view.ConfirmDialog2;
import com.cn21.yj.app.base.view.ToastUtil;
import com.cn21.yj.app.util.BillUtils;
import com.cn21.yj.app.util.CameraIcons;
import com.cn21.yj.app.util.DeviceUtils;
import com.cn21.yj.app.util.MiscUtils;
import com.cn21.yj.cloud.adapter.BillSelectAdapter;
import com.cn21.yj.cloud.model.CloudServiceBill;
import com.cn21.yj.cloud.service.CloudPackageLoader;
import com.cn21.yj.cloud.service.ServiceActionPresenter;
import com.cn21.yj.device.ui.activity.MainActivity;
import com.cn21.yj.device.ui.activity.YjWebViewActivity;
import com.cn21.yj.device.ui.widget.BillHeaderDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeviceCloudServerActivity extends BaseActivity2 implements View.OnClickListener, CloudPackageLoader.BillListener {

    private Context context;
    private CloudPackageLoader presenter;
    private ServiceActionPresenter bindPresenter;
    /**
     * Created on first use and shared by the bind confirmation, the empty-selection notice and the
     * exit prompt. Each use sets its content and confirm button again before showing it.
     */
    private ConfirmDialog2 confirmDialog;

    private TextView headerTextButton;
    private View dataView;
    private CommStateView stateView;

    private ImageView deviceImage;
    private TextView deviceNameText;
    private TextView durationText;
    private RelativeLayout noPackageLayout;
    private Button buyPackageButton;

    private RelativeLayout noBindPackageLayout;
    private RecyclerView noBindList;
    private Button usePackageButton;

    private RelativeLayout hasBindPackageLayout;
    private RecyclerView hasBindList;
    private BillSelectAdapter packageAdapter;

    private BillHeaderDecoration spacingDecoration;

    private ImageView guideBuyButton;
    private Button guideUseButton;
    private RelativeLayout guideLayout;

    /**
     * Read from the intent in onCreate before initViews, which uses it for the device icon.
     * refreshBills compares it with each bill's deviceCode to find bills bound to this device.
     */
    private String deviceCode;
    private String deviceName;

    private List<CloudServiceBill> bills = new ArrayList<CloudServiceBill>();
    /**
     * Filled by refreshBills. It is cleared and refilled in place, and this same list object is
     * passed to both the adapter and the header decoration.
     */
    private List<CloudServiceBill> visibleBills = new ArrayList<CloudServiceBill>();
    /**
     * Launch mode flags. onCreate defaults both to true when the extras are missing.
     */
    private boolean isFromFirstBind;
    private boolean isFromSetting;

    /**
     * refreshBills sets these and updateViews reads them to choose the layout. refreshBills adds
     * to bindCount and sets hasUnpaidOrder without resetting either first.
     */
    private int bindCount = 0;
    private boolean hasUnpaidOrder = false;

    private void initViews() {
        findViewById(R.id.header_back).setOnClickListener(this);

        ((TextView) findViewById(R.id.header_title)).setText(R.string.yj_device_cloud_service_title);

        headerTextButton = (TextView) findViewById(R.id.header_text_btn);
        headerTextButton.setText(R.string.yj_device_cloud_service_header_buy);
        headerTextButton.setOnClickListener(this);

        dataView = findViewById(R.id.device_cloud_server_data);
        stateView = (CommStateView) findViewById(R.id.comm_state_view);

        deviceImage = (ImageView) findViewById(R.id.device_imgage);
        // The icon and name come from intent values, which onCreate reads before calling
        // initViews.
        deviceImage.setImageResource(CameraIcons.getDrawableRes(deviceCode));
        deviceNameText = (TextView) findViewById(R.id.device_name);
        deviceNameText.setText(deviceName);
        durationText = (TextView) findViewById(R.id.device_duration);
        // Shows 0 until refreshBills writes the sum of the bound bills.
        durationText.setText(getString(R.string.yj_device_cloud_service_duration, 0));

        noPackageLayout = (RelativeLayout) findViewById(R.id.device_no_package);
        buyPackageButton = (Button) findViewById(R.id.device_buy_package_btn);
        buyPackageButton.setOnClickListener(this);

        noBindPackageLayout = (RelativeLayout) findViewById(R.id.device_no_bind_package);
        noBindList = (RecyclerView) findViewById(R.id.device_no_bind_package_rv);
        usePackageButton = (Button) findViewById(R.id.device_use_package_btn);
        usePackageButton.setOnClickListener(this);

        hasBindPackageLayout = (RelativeLayout) findViewById(R.id.device_has_bind_package);
        hasBindList = (RecyclerView) findViewById(R.id.device_has_bind_package_rv);

        // The header and bottom buy buttons stay hidden until onOrderAvailable(true). The guide's
        // buy button below is handled the same way.
        headerTextButton.setVisibility(View.GONE);
        buyPackageButton.setVisibility(View.GONE);

        guideLayout = (RelativeLayout) findViewById(R.id.yj_cloud_guide_view);
        guideBuyButton = (ImageView) findViewById(R.id.yj_cloud_guide_buy_btn);
        guideBuyButton.setOnClickListener(this);
        guideBuyButton.setVisibility(View.GONE);

        guideUseButton = (Button) findViewById(R.id.yj_cloud_guide_use_btn);
        guideUseButton.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        noBindList.setLayoutManager(layoutManager);
        noBindList.setHasFixedSize(true);
        ((DefaultItemAnimator) noBindList.getItemAnimator()).setSupportsChangeAnimations(false);

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(context);
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        hasBindList.setLayoutManager(layoutManager1);
        hasBindList.setHasFixedSize(true);

        // One adapter serves both lists. Only one of their layouts is visible at a time, and
        // updateViews passes mode 1 for the unbound list and 0 for the bound list along with the
        // bills.
        packageAdapter = new BillSelectAdapter(context);
        noBindList.setAdapter(packageAdapter);
        hasBindList.setAdapter(packageAdapter);
        packageAdapter.setListener(bindSelectListener);

        // Both lists share this decoration, and updateViews gives it the same bills and mode as
        // the adapter, so the two must always be updated together.
        spacingDecoration = new BillHeaderDecoration(context);
        spacingDecoration.setHeaderHeight(30);
        noBindList.addItemDecoration(spacingDecoration);
        hasBindList.addItemDecoration(spacingDecoration);

    }

    /**
     * Starts with request code 1 and both flags false. A successful bind then ends with RESULT_OK,
     * and back ends with RESULT_CANCELED.
     */
    public static void startForResult(Activity activity, String deviceCode, String deviceName) {
        Intent intent = new Intent(activity, DeviceCloudServerActivity.class);
        intent.putExtra("deviceCode", deviceCode);
        intent.putExtra("deviceName", deviceName);
        intent.putExtra("isFromFirstBind", false);
        intent.putExtra("isFromSetting", false);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Starts without expecting a result. The two flags choose what a successful bind and the back
     * action do.
     */
    public static void start(Context context, String deviceCode, String deviceName, boolean isFromFirstBind, boolean isFromSetting) {
        Intent intent = new Intent(context, DeviceCloudServerActivity.class);
        intent.putExtra("deviceCode", deviceCode);
        intent.putExtra("deviceName", deviceName);
        intent.putExtra("isFromFirstBind", isFromFirstBind);
        intent.putExtra("isFromSetting", isFromSetting);
        context.startActivity(intent);
    }

    /**
     * Hides both views while the load runs. When offline, onLoadFailed supplies the message and
     * retry button, then showNetError switches the icon. showNetError must come second because
     * onLoadFailed sets the server-error look. Loads from here pass true for isForceNet.
     */
    private void loadData() {
        dataView.setVisibility(View.GONE);
        stateView.setVisibility(View.GONE);
        if (!DeviceUtils.isNetworkAvailable(context)) {
            onLoadFailed(getString(R.string.yj_comm_network_error));
            stateView.showNetError();
            return;
        }
        presenter.loadPackages("", this, true);

    }

    /**
     * Tapping a single bill asks to confirm binding just that bill.
     */
    private BillSelectAdapter.BillSelectClickListener bindSelectListener = new BillSelectAdapter.BillSelectClickListener() {
        @Override
        public void onBillClick(CloudServiceBill bill) {
            List<CloudServiceBill> billList = new ArrayList<CloudServiceBill>();
            billList.add(bill);
            showConfirmDialog(billList);
        }
    };

    /**
     * A null or empty list shows a notice with a single button. Otherwise the message describes
     * the first bill, and only a list of exactly two adds the second. Example: bills with order
     * ids "A" and "B" give both descriptions and the submitted id string "A,B". Confirm submits
     * the ids for this device and dismisses the dialog right away; the outcome arrives later
     * through the listener.
     */
    private void showConfirmDialog(final List<CloudServiceBill> billList) {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog2(context);
        }
        if (billList == null || billList.size() == 0) {
            confirmDialog.setContent(null, "您未选择云存套餐", null);
            confirmDialog.setConfirmButton("我知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            });
        } else {
            String message = BillUtils.describeBill(billList.get(0));
            String orderIdData = billList.get(0).orderId;
            if (billList.size() == 2) {
                message += "\n" + BillUtils.describeBill(billList.get(1));
                orderIdData += ("," + billList.get(1).orderId);
            }
            // Final copy, so the anonymous confirm listener can capture it.
            final String allOrderIds = orderIdData;
            confirmDialog.setContent(null, getString(R.string.yj_device_cloud_service_comfirm_title), message);
            confirmDialog.setMessageGravity(Gravity.START);
            confirmDialog.setConfirmButton(getString(R.string.yj_comm_ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bindPresenter.submit(deviceCode, allOrderIds, new ServiceActionPresenter.ResultListener() {
                        @Override
                        public void onSuccess() {
                            // After a successful bind, the main screen is told over EventBus to
                            // reload. Then the flags decide: from settings, the chosen bills are
                            // marked bound and redrawn here; from first bind, MainActivity opens;
                            // otherwise RESULT_OK is returned and the screen closes. isFromSetting
                            // is checked first, so it wins when both flags are true.
                            EventBus.getDefault().post(new MessageEvent("com.cn21.yj.device.ui.activity.MainActivity.UPDATE"));
                            ToastUtil.show(context, getString(R.string.yj_device_cloud_service_bind_success));
                            if (isFromSetting) {
                                markBound(billList);
                            } else if (isFromFirstBind) {
                                MainActivity.launch(context);
                            } else {
                                setResult(RESULT_OK, null);
                                finish();
                            }
                        }

                        @Override
                        public void onError(String errorMsg) {
                            // A failed bind only shows the message; the list is left unchanged.
                            ToastUtil.show(context, errorMsg);
                        }
                    });
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.setCancelButton(getString(R.string.yj_comm_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            });
        }
        confirmDialog.show();
    }

    /**
     * Skips status 2 bills. A status 1 bill counts only when bound to this device: it adds 1 to
     * bindCount and its durationType to the total. Status 0 bills are kept and set hasUnpaidOrder;
     * status -1 bills are kept without touching any flag. Example: bound bills with durationType
     * 30 and 90 plus one status 0 bill give a duration of 120 and a bindCount of 2.
     */
    private void refreshBills() {
        visibleBills.clear();
        int duration = 0;
        for (int i = 0; i < bills.size(); i++) {
            CloudServiceBill bill = bills.get(i);
            if (bill.status < 2) {
                if (bill.status == 1) {
                    if (!TextUtils.isEmpty(bill.deviceCode) && deviceCode.equals(bill.deviceCode)) {
                        bindCount++;
                        visibleBills.add(bill);
                        duration += bill.durationType;
                    }
                } else if (bill.status == 0) {
                    visibleBills.add(bill);
                    hasUnpaidOrder = true;
                } else if (bill.status == -1) {
                    visibleBills.add(bill);
                }
            }
        }
        durationText.setText(getString(R.string.yj_device_cloud_service_duration, duration));
        // Once two or more bound bills are counted, status 0 bills are dropped so none is offered.
        // In the example above, the status 0 bill is removed and the two bound bills remain.
        if (bindCount >= 2) {
            List<CloudServiceBill> billsToRemove = new ArrayList<CloudServiceBill>();
            for (int i = 0; i < visibleBills.size(); i++) {
                if (visibleBills.get(i).status == 0) {
                    billsToRemove.add(visibleBills.get(i));
                }
            }
            visibleBills.removeAll(billsToRemove);
        }
        // Sorts by status, highest first: bound bills (1), then 0, then -1. Collections.sort is
        // stable, so bills with equal status keep the loader's order.
        Collections.sort(visibleBills, new Comparator<CloudServiceBill>() {
            @Override
            public int compare(CloudServiceBill lhs, CloudServiceBill rhs) {
                return rhs.status - lhs.status;
            }
        });
    }

    /**
     * Sets each given bill to status 1 on this device in place, then redraws from bills through
     * onBillsLoaded without a network call. The change shows only where these objects are the same
     * ones held in bills.
     */
    private void markBound(List<CloudServiceBill> billList) {
        for (int i = 0; i < billList.size(); i++) {
            CloudServiceBill bill = billList.get(i);
            bill.status = 1;
            bill.deviceCode = deviceCode;
            bill.cameraNickName = deviceName;
        }
        onBillsLoaded(bills);
    }

    /**
     * With no bound bills and no status 0 bills, shows the no-package layout, or the guide during
     * first bind. Status 0 bills with no bound bills show the selectable list in mode 1. Any bound
     * bill shows the bound list in mode 0. Status -1 bills alone therefore lead to the no-package
     * layout.
     */
    private void updateViews() {
        if (bindCount == 0) {
            if (!hasUnpaidOrder) {
                if (!isFromFirstBind) {
                    dataView.setVisibility(View.VISIBLE);
                    noPackageLayout.setVisibility(View.VISIBLE);
                    noBindPackageLayout.setVisibility(View.GONE);
                    hasBindPackageLayout.setVisibility(View.GONE);
                } else {
                    dataView.setVisibility(View.GONE);
                    stateView.setVisibility(View.GONE);

                    guideLayout.setVisibility(View.VISIBLE);
                }
            } else {
                dataView.setVisibility(View.VISIBLE);
                noPackageLayout.setVisibility(View.GONE);
                noBindPackageLayout.setVisibility(View.VISIBLE);
                hasBindPackageLayout.setVisibility(View.GONE);

                guideLayout.setVisibility(View.GONE);

                spacingDecoration.setBills(visibleBills, 1);
                packageAdapter.setBills(visibleBills, 1);
            }
        } else {
            dataView.setVisibility(View.VISIBLE);
            noPackageLayout.setVisibility(View.GONE);
            noBindPackageLayout.setVisibility(View.GONE);
            hasBindPackageLayout.setVisibility(View.VISIBLE);
            guideLayout.setVisibility(View.GONE);

            spacingDecoration.setBills(visibleBills, 0);
            packageAdapter.setBills(visibleBills, 0);
        }
    }

    /**
     * During first bind, back asks for confirmation before going to MainActivity. Otherwise it
     * returns RESULT_CANCELED and closes the screen.
     */
    private void handleBack() {
        if (isFromFirstBind) {
            showExitDialog();
        } else {
            setResult(RESULT_CANCELED, null);
            finish();
        }
    }

    /**
     * The system back button takes the same path as the header back button.
     */
    @Override
    public void onBackPressed() {
        handleBack();
    }

    private void showExitDialog() {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog2(context);
        }
        confirmDialog.setContent(null, getString(R.string.yj_device_cloud_service_exit_title), null);
        confirmDialog.setCancelButton(getString(R.string.yj_comm_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setConfirmButton(getString(R.string.yj_comm_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.launch(context);
            }
        });
        confirmDialog.show();
    }

    private void openBuyPage() {
        // Opens the order page for this device's code, whereas the list screen passes an empty
        // code.
        YjWebViewActivity.startOrderPage(context, deviceCode);
    }

    @Override
    public void onError(String message) {
        if (isFromFirstBind) {
            guideLayout.setVisibility(View.VISIBLE);
            dataView.setVisibility(View.GONE);
            stateView.setVisibility(View.GONE);
        } else {
            noPackageLayout.setVisibility(View.VISIBLE);
            noBindPackageLayout.setVisibility(View.GONE);
            hasBindPackageLayout.setVisibility(View.GONE);
            dataView.setVisibility(View.VISIBLE);
            stateView.setVisibility(View.GONE);
            guideLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBillsLoaded(List<CloudServiceBill> bills) {
        dataView.setVisibility(View.VISIBLE);
        stateView.setVisibility(View.GONE);
        guideLayout.setVisibility(View.GONE);
        this.bills = bills;
        refreshBills();
        updateViews();
    }

    @Override
    public void onOrderAvailable(boolean available) {
        if (available) {
            if (isFromFirstBind) {
                headerTextButton.setVisibility(View.GONE);
            } else {
                headerTextButton.setVisibility(View.VISIBLE);
            }
            buyPackageButton.setVisibility(View.VISIBLE);
            guideBuyButton.setVisibility(View.VISIBLE);
        } else {
            headerTextButton.setVisibility(View.GONE);
            buyPackageButton.setVisibility(View.GONE);
            guideBuyButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadFailed(String errorMsg) {
        dataView.setVisibility(View.GONE);
        guideLayout.setVisibility(View.GONE);
        stateView.showServerError();
        stateView.setVisibility(View.VISIBLE);
        if (errorMsg == null || errorMsg.isEmpty()) {
            stateView.setText(getString(R.string.yj_comm_server_error));
        } else {
            stateView.setText(errorMsg);
        }
        stateView.setButton(getString(R.string.yj_comm_refresh), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.header_back) {
            handleBack();
        } else if (id == R.id.header_text_btn || id == R.id.device_buy_package_btn) {
            openBuyPage();
        } else if (id == R.id.device_use_package_btn) {
            // If nothing is selected, first bind treats the use button as back, which opens the
            // exit prompt, and other modes show the empty-selection notice. Any selection goes on
            // to confirmation.
            List<CloudServiceBill> billList = packageAdapter.getSelectedBills();
            if (billList == null || billList.size() == 0) {
                if (isFromFirstBind) {
                    handleBack();
                } else {
                    showConfirmDialog(billList);
                }
            } else {
                showConfirmDialog(billList);
            }
        } else if (id == R.id.yj_cloud_guide_buy_btn) {
            openBuyPage();
        } else if (id == R.id.yj_cloud_guide_use_btn) {
            // The guide's use button reports an event, asks MainActivity to reload and closes
            // without binding anything.
            MiscUtils.reportEvent("yj_cloud_guide_start_use");
            EventBus.getDefault().post(new MessageEvent("com.cn21.yj.device.ui.activity.MainActivity.UPDATE"));
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yj_activity_device_cloud_server);
        context = this;
        deviceCode = getIntent().getStringExtra("deviceCode");
        deviceName = getIntent().getStringExtra("deviceName");
        // Missing extras default to true, so a launch without them behaves as both first bind and
        // from settings. Both launch helpers set the two extras.
        isFromFirstBind = getIntent().getBooleanExtra("isFromFirstBind", true);
        isFromSetting = getIntent().getBooleanExtra("isFromSetting", true);

        // Both presenters must exist before loadData, which calls the loader right away unless the
        // device is offline.
        presenter = new CloudPackageLoader(context);
        bindPresenter = new ServiceActionPresenter(context);

        initViews();
        loadData();
    }
}
