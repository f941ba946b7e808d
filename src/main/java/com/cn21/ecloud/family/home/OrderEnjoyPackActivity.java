/*
 * Runs the screen where a user orders an enjoy pack for a broadband account passed in the intent,
 * and leaves at once if that account is empty. It either shows one locally built pack or asks
 * OrderPresenter for the order status, depending on CommonUtils.isPrefix44(provinceCode). The
 * status comes back through serviceCallback and leads to one of three outcomes: finishing with
 * RESULT_OK, moving to ActivateCloudActivity, or listing the packs. The selected pack is shared
 * state (selectedEnjoyNo/selectedEnjoyPack) set by list loading and item clicks, and the order
 * button reads it to open a confirm popup. Confirming calls createFamilyOrder. Each request shows
 * the single progressDialog, whose cancel listener cancels that request's BackgroundTask.
 */
package com.cn21.ecloud.family.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cn21.base.ecloud.ActivityStack;
import com.cn21.common.log.BackgroundTask;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.bean.EnjoyPackBean;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.ActivateCloudActivity;
import com.cn21.ecloud.family.activity.MainPageActivity;
import com.cn21.ecloud.family.home.adapter.EnjoyPackAdapter;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.support.OrderPresenter;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.ui.widget.NoMultiClickListener;
import com.cn21.ecloud.ui.widget.EnjoyPackPopup;
import com.cn21.ecloud.ui.widget.XListView;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.sdk.family.netapi.bean.EnjoyPackStatusInfo;
import com.cn21.sdk.family.netapi.bean.Family;

import java.util.ArrayList;
import java.util.List;

public class OrderEnjoyPackActivity extends BaseActivity {
    private final String TAG = "OrderEnjoyPack";
    /**
     * At most one loading dialog exists at a time: showProgress replaces any previous one and
     * dismissProgress nulls the field, so a second dismiss does nothing.
     */
    private LoadingDialog progressDialog;
    /**
     * initialized from the intent extras
     */
    String broadbandAccount;
    /**
     * Read only so the warning log can say whether it was empty; the shown code never logs or
     * sends its value.
     */
    String broadbandPwd;
    String selectedCity;
    String provinceCode;
    String areaCode;

    XListView mListView;
    List<EnjoyPackBean> enjoyPackList = new ArrayList<EnjoyPackBean>();
    EnjoyPackAdapter enjoyPackAdapter;
    private EnjoyPackPopup confirmDialog;

    /**
     * 0 means nothing is selected yet, and the order button refuses to proceed until this is
     * positive.
     */
    int selectedEnjoyNo;
    EnjoyPackBean selectedEnjoyPack;
    /**
     * Built in onCreate with serviceCallback, so every query or order result is delivered to that
     * callback object.
     */
    OrderPresenter enjoyPackService;

    View orderLayout;
    View tipsLayout;
    TextView tipTitleView;
    TextView tipDetailView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_enjoy_pack_activity);

        // Arguments must be read before the check below, and the check runs before any view setup,
        // so a rejected launch finishes without touching the list or header.
        readArguments();
        if (TextUtils.isEmpty(broadbandAccount)) {
            Logger2.warn(TAG, "on argument invalid!!! account --> " + broadbandAccount + ", pwd --> "
                    + (TextUtils.isEmpty(broadbandPwd) ? "empty" : "***"));
            CommonUtils.showToast(this, "参数有误");
            finish();
            return;
        }

        // The presenter has to exist before checkOrderStatus, which starts its query straight
        // away.
        enjoyPackService = new OrderPresenter(this, serviceCallback);
        initTitle();
        initViews();
        // When isPrefix44 is false, no network query is made and the local default pack is shown.
        if(!CommonUtils.isPrefix44(provinceCode)){
            showDefaultEnjoyPack();
        }else{
            checkOrderStatus();
        }

    }

    private void readArguments() {
        broadbandAccount = getIntent().getStringExtra("BROADBAND_ACCOUNT");
        broadbandPwd = getIntent().getStringExtra("BROADBAND_PWD");

        provinceCode = getIntent().getStringExtra("province_code");
        areaCode = getIntent().getStringExtra("area_code");
        selectedCity = getIntent().getStringExtra("selected_city");
    }

    private void initTitle() {
        HeaderBar headerBar = new HeaderBar(this);
        headerBar.transferLayout.setVisibility(View.GONE);
        headerBar.rightFrame.setVisibility(View.GONE);
        headerBar.hTitle.setText("订购乐享包");
        TextPaint tp = headerBar.hTitle.getPaint();
        tp.setFakeBoldText(true);
        headerBar.hLeftRlyt.setVisibility(View.VISIBLE);
        headerBar.hLeftRlyt.setOnClickListener(mOnClickListener);
    }

    /**
     * The query starts first and the dialog is shown after it; onEnjoyPackStatus or
     * onEnjoyPackStatusFailed dismisses the dialog, and cancelling the dialog aborts the task.
     */
    private void checkOrderStatus() {
        Logger2.debug(TAG, "checking current user order status");
        // task 被用在 DialogInterface.OnCancelListener 的匿名回调里,
        // java 会校验 task 的声明先于行为定义
        final BackgroundTask task = enjoyPackService.queryEnjoyPackStatus(broadbandAccount);
        showProgress("正在查询乐享包订购状态", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                task.cancel();
            }
        });
    }

    private void initViews() {
        mListView = (XListView) findViewById(R.id.listview);
        // Pull-to-refresh, load-more and the footer are all off, so the list only changes through
        // refreshEnjoyPackList.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        mListView.setFooterViewEnable(false);
        mListView.setOnItemClickListener(mOnItemClickListener);

        orderLayout = findViewById(R.id.layout_order);
        tipsLayout = findViewById(R.id.tips_layout);
        tipTitleView = (TextView) findViewById(R.id.txt_tip_title);
        tipDetailView = (TextView) findViewById(R.id.txt_tip_detail);

        TextView txt = (TextView) findViewById(R.id.txt_enjoy_pack_introduce);
        // The introduction string is formatted with the broadband account as its argument.
        txt.setText(getString(R.string.oder_enjoy_pack_introduce, broadbandAccount));

        findViewById(R.id.btn_order_enjoy_pack).setOnClickListener(mOnClickListener);
        findViewById(R.id.btn_switch_bandwidth_account).setOnClickListener(mOnClickListener);
    }

    private void showOrderLayout() {
        tipsLayout.setVisibility(View.GONE);
        orderLayout.setVisibility(View.VISIBLE);
    }


    private void showProgress(String message, DialogInterface.OnCancelListener cancelListener) {
        // Dismissing first keeps an earlier dialog from staying on screen beneath the new one.
        dismissProgress();
        progressDialog = new LoadingDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setOnCancelListener(cancelListener);
        progressDialog.show();
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        // Closes any open loading dialog before the activity is torn down, so it is not left
        // attached to a destroyed window.
        dismissProgress();
        super.onDestroy();
    }

    private void showConfirmDialog(final int enjoyNo, EnjoyPackBean enjoyPack) {
        // Clicks arriving while the activity is finishing open no popup.
        if (isFinishing()) {
            return;
        }

        Family visibleCutFamily = FamilySessionManager.findManagedGroup(AppState.familyList);
        Family visibleHomeFamily = FamilySessionManager.findManagedFamily(AppState.familyList);
        String tips = "";

        // The tip depends only on the managed family, not the managed group: a null list, no
        // managed family, or only a group all give without_own_family. With a managed family,
        // isFamilyActive true gives out_of_date and false gives within_validity.
        if (AppState.familyList == null || (visibleCutFamily == null && visibleHomeFamily == null)) {
            tips = getString(R.string.oder_enjoy_pack_tips_without_own_family);
        } else {
            if (visibleHomeFamily == null) {
                tips = getString(R.string.oder_enjoy_pack_tips_without_own_family);
            } else if (FamilySessionManager.isFamilyActive(visibleHomeFamily)) {
                tips = getString(R.string.oder_enjoy_pack_tips_out_of_date);
            } else {
                tips = getString(R.string.oder_enjoy_pack_tips_within_validity);
            }
        }

        // The popup is created once and reused; it is closed before its listener and data are
        // replaced.
        dismissConfirmDialog();
        if (confirmDialog == null) {
            confirmDialog = new EnjoyPackPopup(this);
        }
        confirmDialog.setConfirmListener(new EnjoyPackPopup.ConfirmOrderListener() {
            @Override
            public void onConfirm() {
                // Uses the enjoyNo captured when the popup opened, so later list clicks do not
                // change what this confirm orders.
                orderEnjoyPack(enjoyNo);
            }
        });

        // fall back to default rates and spaces when the pack does not specify them
        String tx = (enjoyPack.upRate > 0 ? enjoyPack.upRate : 50) + "M";
        String tz = (enjoyPack.upSpace > 0 ? enjoyPack.upSpace : 1024) + "G";
        String rx = (enjoyPack.downRate > 0 ? enjoyPack.downRate : 50) + "M";
        String rz = (enjoyPack.downSpace > 0 ? enjoyPack.downSpace : 15) + "G";
        // Only the isPrefix44 branch formats tx/tz/rx/rz into the tip; the other branch shows a
        // fixed space string.
        if (!CommonUtils.isPrefix44(provinceCode)) {
            confirmDialog.setData(broadbandAccount, "" + enjoyPack.price,
                    getString(R.string.enjoy_nation_pack_space_tips), tips);
        } else {
            confirmDialog
                    .setData(broadbandAccount, "" + enjoyPack.price, getString(R.string.enjoy_pack_space_tips, tx, tz, rx, rz), tips);
        }
        confirmDialog.show();
    }

    private void dismissConfirmDialog() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open confirm popup first and only leaves the screen when no popup is
        // showing.
        if ((confirmDialog != null) && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            return;
        }
        super.onBackPressed();
    }



    private void orderEnjoyPack(int enjoyNo) {
        Logger2.debug(TAG, "order enjoy pack with type : " + enjoyNo);
        // Sends the account, the chosen pack number and all three region values; the outcome
        // arrives in onOrderFamily or onOrderFailed.
        final BackgroundTask task = enjoyPackService.createFamilyOrder(broadbandAccount, enjoyNo,provinceCode,areaCode,selectedCity);
        showProgress("正在订购乐享包", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                task.cancel();
            }
        });
    }

    private void goToCreateFamilySuccess(Family family) {
        Logger2.debug(TAG, "going to CreateFamilySuccessActivity");

        // The session family is set before CreateFamilySuccessActivity starts, and RESULT_OK is
        // set before finish so the caller sees success.
        dismissProgress();
        FamilySessionManager.getInstance().setFamily(family);
        Intent intent = new Intent(this, CreateFamilySuccessActivity.class);
        intent.putExtra("isFormalFamily", true);
        intent.putExtra("bandwidth_account_for_formal_family", broadbandAccount);
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
    }

    private void showEnjoyPackStatus(EnjoyPackStatusInfo statusInfo) {
        showOrderLayout();
        // On an empty or null list the order layout is still shown, but the selection keeps its
        // earlier value, which is 0/null on first load, so the order button then asks the user to
        // choose.
        if (statusInfo.enjoyPackList == null || statusInfo.enjoyPackList.isEmpty()) {
            Logger2.warn(TAG, "got empty enjoy pack list --> " + statusInfo.enjoyPackList);
        } else {
            enjoyPackList = EnjoyPackBean.translate(statusInfo.enjoyPackList);
            refreshEnjoyPackList();
            // After a non-empty load the first pack is preselected, so the user can order without
            // tapping the list.
            enjoyPackAdapter.setSelectedPosition(0);
            selectedEnjoyPack = enjoyPackList.get(0);
            // enjoyNo is cast to int to fit the selected-number field.
            selectedEnjoyNo = (int) selectedEnjoyPack.enjoyNo;
        }
    }

    private void showDefaultEnjoyPack() {
        // The default pack is built as an SDK bean so it goes through the same
        // EnjoyPackBean.translate path as server data.
        List<com.cn21.sdk.family.netapi.bean.EnjoyPackBean> defaultPackList = new ArrayList<com.cn21.sdk.family.netapi.bean.EnjoyPackBean>();
        com.cn21.sdk.family.netapi.bean.EnjoyPackBean defaultPack = new com.cn21.sdk.family.netapi.bean.EnjoyPackBean();
        defaultPack.price = 0;
        defaultPack.type = 0;
        defaultPack.referVal = 50;
        // enjoyNo 1 makes selectedEnjoyNo positive, so the order button accepts this pack.
        defaultPack.enjoyNo = 1;
        defaultPack.space = 2048;
        defaultPackList.add(defaultPack);
        enjoyPackList = EnjoyPackBean.translate(defaultPackList);
        showOrderLayout();
        refreshEnjoyPackList();
        enjoyPackAdapter.setSelectedPosition(0);
        selectedEnjoyPack = enjoyPackList.get(0);
        selectedEnjoyNo = (int)selectedEnjoyPack.enjoyNo;
    }

    private void refreshEnjoyPackList() {
        // The first call creates the adapter around the current enjoyPackList together with the
        // negated isPrefix44 flag, and later calls only notify it of changes.
        if (enjoyPackAdapter == null) {
            enjoyPackAdapter = new EnjoyPackAdapter(this, enjoyPackList, !CommonUtils.isPrefix44(provinceCode));
            mListView.setAdapter(enjoyPackAdapter);
        } else {
            enjoyPackAdapter.notifyDataSetChanged();
        }
    }

    private void onAlreadyOrdered() {
        Logger2.debug(TAG, "you have ordered enjoy pack");
        CommonUtils.showToast(this, "您已订购乐享包");
        // RESULT_OK tells the caller an order already exists, even though nothing was ordered
        // here.
        setResult(RESULT_OK);
        finish();
    }

    private void goToActivateCloud() {
        Logger2.debug(TAG, "you are ordering enjoy pack");
        startActivity(new Intent(this, ActivateCloudActivity.class));
        // Every activity on ActivityStack except MainPageActivity is finished after
        // ActivateCloudActivity is started.
        ActivityStack.finishAllExcept(MainPageActivity.class);
    }

    OrderPresenter.OrderCallback serviceCallback = new OrderPresenter.OrderCallback() {

        @Override
        public void onEnjoyPackStatus(EnjoyPackStatusInfo statusInfo) {
            dismissProgress();
            // A null status leaves the user on the screen after a failure toast, and any status
            // other than 3 or 2 lists the packs.
            if (statusInfo == null) {
                Logger2.warn(TAG, "got empty enjoy pack status??");
                CommonUtils.showToast(OrderEnjoyPackActivity.this, "查询乐享包订购状态失败");
            } else if (3L == statusInfo.status) { // already ordered
                onAlreadyOrdered();
            } else if (2L == statusInfo.status) { // order in progress
                goToActivateCloud();
            } else {
                showEnjoyPackStatus(statusInfo);
            }
        }

        @Override
        public void onEnjoyPackStatusFailed(Exception error) {
            dismissProgress();
            CommonUtils.showToast(OrderEnjoyPackActivity.this, "查询乐享包订购状态失败");
            Logger2.warn(TAG, "query enjoy pack status with : " + error);
        }

        @Override
        public void onOrderFamily(Family family) {
            // Only a non-null family counts as accepted; null is handled like onOrderFailed.
            if (family != null) {
                Logger2.info(TAG, "order enjoy pack operation is accept");
                if (family != null) {
                    Logger2.info(TAG, "order enjoy pack operation is accept");
                    // A family type of 2L leads to the success screen, and any other type leads to
                    // cloud activation.
                    if (family.type == 2L) {
                        goToCreateFamilySuccess(family);
                    } else {
                        goToActivateCloud();
                    }
                }
            } else {
                dismissProgress();
                CommonUtils.showToast(OrderEnjoyPackActivity.this, "订购失败，请稍后再试");
                Logger2.warn(TAG, "order enjoy pack failed with result : " + family);
            }
        }

        @Override
        public void onOrderFailed(Exception error) {
            dismissProgress();
            CommonUtils.showToast(OrderEnjoyPackActivity.this, "订购失败，请稍后再试");
            Logger2.warn(TAG, "order enjoy pack failed with : " + error);
        }

    };

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
            // Row positions include list headers, so the header count is subtracted to get an
            // index into enjoyPackList; a negative result means a header was tapped.
            int newPosition = position - mListView.getHeaderViewsCount();
            if (newPosition < 0) {
                return;
            }
            enjoyPackAdapter.setSelectedPosition(newPosition);
            selectedEnjoyPack = enjoyPackList.get(newPosition);
            selectedEnjoyNo = (int) selectedEnjoyPack.enjoyNo;
        }
    };

    private View.OnClickListener mOnClickListener = new NoMultiClickListener() {

        @Override
        public void onNoMultiClick(View v) {
            switch (v.getId()) {
                case R.id.head_left_rlyt:
                    finish();
                    break;
                case R.id.btn_order_enjoy_pack:
                    // Both the number and the bean must be set; this fails before any list load or
                    // when the loaded list was empty.
                    if (selectedEnjoyNo > 0 && selectedEnjoyPack != null) {
                        showConfirmDialog(selectedEnjoyNo, selectedEnjoyPack);
                    } else {
                        CommonUtils.showToast(OrderEnjoyPackActivity.this, "请先选择要订购的乐享包");
                    }
                    break;
                case R.id.btn_switch_bandwidth_account: {
                    // Forwards the region extras and the account to the verify screen, with the
                    // account under "broad_band_account" rather than the "BROADBAND_ACCOUNT" key
                    // this screen reads, then finishes this screen.
                    Intent intent = new Intent(OrderEnjoyPackActivity.this, VerifyBandWidthAndIdActivity.class);
                    intent.putExtra("province_code",provinceCode);
                    intent.putExtra("area_code",areaCode);
                    intent.putExtra("selected_city",selectedCity);
                    intent.putExtra("broad_band_account",broadbandAccount);
                    startActivity(intent);
                    finish();
                }
                break;
                default:
                    break;
            }
        }
    };
}
