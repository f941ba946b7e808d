/*
 * Lets the user find the broadband linked to their account, or else pick a location for
 * verification, on the way to creating a family cloud. On start it queries the bound broadband
 * behind a cancelable progress dialog. If the order flag equals 1, the user goes straight to cloud
 * activation. A record with a number, a mobile and a positive enjoyNo leads to a family lookup by
 * broadband number, and success opens the success screen. Every other outcome reveals the location
 * section, which loads the phone's region info and, if AppState has no cached list, the province
 * list. provinceCode, areaCode and cityName are written by the mobile-info and picker callbacks
 * and read by goToVerify when Next is tapped; the trial button and the QR scanner give two other
 * ways out.
 */
package com.cn21.ecloud.family.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cn21.base.ecloud.ActivityStack;
import com.cn21.common.log.BackgroundTask;
import com.cn21.common.log.Cancelable;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.home.CreateFamilySuccessActivity;
import com.cn21.ecloud.family.home.VerifyBandWidthAndIdActivity;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.family.zxing.activity.CaptureActivity;
import com.cn21.ecloud.support.FamilyNavigator;
import com.cn21.ecloud.support.RegionInfoLoader;
import com.cn21.ecloud.support.OrderPresenter;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.ui.widget.LocationSelectorDialog;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.ecloud.utils.PermissionUtils;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.bean.BroadbandInfo;
import com.cn21.sdk.family.netapi.bean.Family;
import com.cn21.sdk.family.netapi.bean.MobileInfo;
import com.cn21.sdk.family.netapi.bean.ProvinceList;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class SelectLocationActivity extends BaseActivity {
    private static final String TAG = "SelectLocationActivity";

    private RegionInfoLoader provinceService;
    private OrderPresenter broadbandService;
    private LoadingDialog progressDialog;
    private LocationSelectorDialog cityPicker;

    private TextView titleText;
    private TextView locationText;
    /**
     * Default codes sent to verification when neither the mobile-info lookup nor the picker has
     * supplied values.
     */
    private String areaCode = "020";
    private String provinceCode = "44000";
    //城市名,优先取city显示,city为空时取province显示
    private String cityName = "广州";

    /**
     * Handles for the region loads started by fetchProvinceData, which adds at most two;
     * cancelPendingTasks cancels and clears them before chooseCity starts its own province load.
     */
    private List<Cancelable> pendingTasks = new ArrayList<Cancelable>(2);
    /**
     * Holds the broadband query first and is then reassigned to the family-by-name query. The
     * progress dialog's cancel listener reads this field only when the dialog is cancelled, so it
     * cancels whichever query is current.
     */
    private Cancelable pendingTask ;
    /**
     * Saved when the family lookup starts, then passed to the success screen by
     * onFormalFamilyCreated.
     */
    private String broadbandNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before the services, whose callbacks write into locationText. Services
        // must exist before fetchBindingInfo, which uses broadbandService.
        setContentView(R.layout.select_location_layout);
        initView();
        initServices();
        fetchBindingInfo();
    }

    private void initView()
    {
        HeaderBar titleBar = new HeaderBar(this);
        // The header hides its title and shows the scan icon in the right frame; both header areas
        // share mOnClickListener, which switches on head_left_rlyt and head_right_flyt.
        titleBar.transferLayout.setVisibility(View.GONE);
        titleBar.hTitle.setVisibility(View.INVISIBLE);
        titleBar.rightFrame.setVisibility(View.VISIBLE);
        titleBar.hRight.setImageResource(R.drawable.family_scan_icon);
        titleBar.hLeftRlyt.setOnClickListener(mOnClickListener);
        titleBar.rightFrame.setOnClickListener(mOnClickListener);
        locationText = (TextView)findViewById(R.id.location_text);
        titleText =  (TextView)findViewById(R.id.title_tv);
        titleText.getPaint().setFakeBoldText(true);
        findViewById(R.id.select_location_item).setOnClickListener(mOnClickListener);
        findViewById(R.id.btn_next).setOnClickListener(mOnClickListener);
        findViewById(R.id.use_trial_version).setOnClickListener(mOnClickListener);
        findViewById(R.id.no_active_board).setVisibility(View.GONE);
        // Any change to the location text, whether from mobile info or the picker, reveals Next
        // and hides the no-active tip; only afterTextChanged does work.
        locationText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                findViewById(R.id.btn_next).setVisibility(View.VISIBLE);
                findViewById(R.id.no_active_tip_txt).setVisibility(View.GONE);
            }
        });

        // Hidden until the broadband lookup fails; onBroadbandFailed makes it visible.
        findViewById(R.id.layout_select_location_container).setVisibility(View.GONE);
    }

    private void initServices()
    {
        cityPicker = new LocationSelectorDialog(this, cityPickerCallback);
        provinceService = new RegionInfoLoader(this,mobileInfoCallback);
        broadbandService = new OrderPresenter(this, broadbandCallback);
        // showProgress replaces this instance each time, so it only matters until the first
        // progress call.
        progressDialog = new LoadingDialog(this);
    }

    private void fetchProvinceData()
    {
        //如果获取过一次省份城市信息，有缓存数据就不在取了
        pendingTasks.clear();
        // The mobile-info load runs on every call, but the province list is loaded only when the
        // cache is missing or empty. The old handles are cleared without being cancelled.
        pendingTasks.add(provinceService.loadMobileInfo());
        if (AppState.provinceList == null
                || AppState.provinceList.provinceList == null
                || AppState.provinceList.provinceList.isEmpty()) {
            pendingTasks.add(provinceService.loadProvinceList());
        }
    }

    RegionInfoLoader.RegionInfoListener mobileInfoCallback = new RegionInfoLoader.RegionInfoListener() {

        @Override
        public void onMobileInfo(MobileInfo mobile, Exception ex) {
            // A null province or city is shown as an empty string, so province "A" with a null
            // city displays "A-". cityName falls back to the province when city is empty.
            if(mobile!=null) {
                provinceCode = mobile.provinceCode;
                areaCode = mobile.areaCode;
                cityName= TextUtils.isEmpty(mobile.city) ? mobile.province : mobile.city;
                String province=mobile.province==null ? "" :mobile.province;
                String city=mobile.city==null ?"" :mobile.city;
                locationText.setText(province+"-"+city);
                Logger2.debugFormat(TAG,"获取mobileInfo -- areaCode : %s, province-city: %s",areaCode,cityName);
            } else {
                Logger2.debug(TAG, "获取mobileInfo为空", ex);
            }
        }

        @Override
        public void onProvinceList(ProvinceList provinces, Exception exception) {
            // No toast here, so a failed load during the automatic fetch is only logged;
            // chooseCity retries with the toast on.
            handleProvinceResult(provinces,exception,false);
        }
    };

    LocationSelectorDialog.LocationSelectedListener cityPickerCallback = new LocationSelectorDialog.LocationSelectedListener() {

        @Override
        public void onLocationSelected(String province, String city,
                                       String provinceCode, String areaCode) {
            // Qualified with the outer class because the parameters shadow the activity's fields
            // of the same names.
            SelectLocationActivity.this.provinceCode = provinceCode;
            SelectLocationActivity.this.areaCode=areaCode;
            SelectLocationActivity.this.cityName = TextUtils.isEmpty(city)?province:city;
            locationText.setText(province+"-"+city);
        }

    };

    //获取绑定的宽带信息
    void fetchBindingInfo()
    {
        pendingTask = broadbandService.queryBroadbandInfo();
        showProgress("正在获取绑定的宽带信息", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                pendingTask.cancel();
            }
        });
    }

    OrderPresenter.OrderCallback broadbandCallback = new OrderPresenter.OrderCallback() {
        @Override
        public void onBroadbandInfo(BroadbandInfo broadband) {
            // An order flag of 1 skips the rest: the dialog is dismissed, ActivateCloudActivity
            // starts and this activity finishes.
            if(broadband!=null && broadband.broadbandOrder == 1 ) {
                dismissProgress();
                Intent intent = new Intent(SelectLocationActivity.this, ActivateCloudActivity.class);
                startActivity(intent);
                finish();
                return ;
            }
            // Any missing broadband number or mobile, or an enjoyNo of zero or below, falls back
            // to manual location. Passing null skips the warning log.
            if (broadband == null || TextUtils.isEmpty(broadband.broadbandNumber)
                    || TextUtils.isEmpty(broadband.mobile) || broadband.enjoyNo <= 0) {
                onBroadbandFailed(null);
            } else {
                // The progress dialog stays open, and its cancel listener now reaches the family
                // query through the reassigned pendingTask.
                pendingTask = broadbandService.queryFamilyByName(broadband.broadbandNumber,null);
                broadbandNumber = broadband.broadbandNumber;
            }
        }

        @Override
        public void onFamilyByNameQueried(Family family) {
            Logger2.debug(TAG, "on create formal version family success! ID: " +
                    family.id + ", name : " + family.remarkName);
            CommonUtils.trackEventWithParams(SelectLocationActivity.this, "binding_broadband_succeeded_members", null);
            onFormalFamilyCreated(family);
        }

        @Override
        public void onFamilyByNameFailed(Exception exception) {
            Logger2.warn(TAG,"on Create Formal Version Family Failed",exception);
            // If the lookup by broadband number fails, the user gets the manual location path; the
            // null argument keeps onBroadbandFailed from logging a second time.
            onBroadbandFailed(null);
        }

        @Override
        public void onFamilyQueried(Family family) {
            Logger2.debug(TAG, "on create trial version family success! ID: " +
                    family.id + ", name : " + family.remarkName);
            Logger2.info(TAG,"创建普通版家庭云成功-------------------------------------------->");
            CommonUtils.trackEventWithParams(SelectLocationActivity.this, "active_trail_model_members", null);
            onTrialFamilyCreated(family);
        }

        @Override
        public void onFamilyFailed(Exception exception) {
            dismissProgress();
            // An ApiException shows a creation-failed toast; any other exception, including null,
            // shows the network error tip.
            if(exception != null && exception instanceof ApiException) {
                CommonUtils.showToast(SelectLocationActivity.this, "创建普通版家庭云失败");
            } else {//其他错误时提示网络异常
                CommonUtils.showToast(SelectLocationActivity.this, getString(R.string.net_exception_tip));
            }
            Logger2.warn(TAG,"Create Trial Version Family Failed", exception);
        }

        @Override
        public void onBroadbandFailed(Exception exception) {
            // Dismissed first because onBroadbandFailed is also reached from the family-lookup
            // failure, while the dialog is still showing.
            dismissProgress();
            findViewById(R.id.layout_select_location_container).setVisibility(View.VISIBLE);
            //获取失败时显示地区选择并获取省市信息
            fetchProvinceData();
            if(exception!=null){
                Logger2.warn(TAG,"get binding info failed ",exception);
            }
        }
    };

    /**
     * A non-null list is cached in AppState, so later fetchProvinceData calls skip the reload. A
     * null list is only logged, and a toast is shown only when showToast is true, which is the
     * case for chooseCity's retry.
     */
    private void handleProvinceResult(ProvinceList list,Exception e,boolean showToast)
    {
        if(list!=null) {
            AppState.provinceList = list;
        } else {
            Logger2.debug(TAG,"on Get Province List failed",e);
            if(showToast){
                CommonUtils.showToast(this,"未获取到省份和地市信息");
            }
        }
    }

    private void onFormalFamilyCreated(Family family)
    {
        dismissProgress();
        // The family is stored in the session before the success screen starts. finishAllExcept
        // then closes every stacked activity but CreateFamilySuccessActivity, this one included.
        FamilySessionManager.getInstance().setFamily(family);
        Intent intent = new Intent(this, CreateFamilySuccessActivity.class);
        intent.putExtra("isFormalFamily", true);
        intent.putExtra("bandwidth_account_for_formal_family", broadbandNumber);
        startActivity(intent);
        ActivityStack.finishAllExcept(CreateFamilySuccessActivity.class);
    }

    private void onTrialFamilyCreated(Family family)
    {
        dismissProgress();
        FamilySessionManager.getInstance().setFamily(family);
        // Unlike the formal path, no extras are added, so the success screen gets neither
        // isFormalFamily nor a broadband account.
        startActivity(new Intent(this, CreateFamilySuccessActivity.class));
        ActivityStack.finishAllExcept(CreateFamilySuccessActivity.class);
    }

    private void showProgress(String message, DialogInterface.OnCancelListener cancelListener) {
        // Each call dismisses any open dialog and builds a new one, so a cancel listener belongs
        // to exactly one operation. dismissProgress nulls the field, so calling it again does
        // nothing.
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

    private void goToVerify(){
        // When the province code passes isNumberPrefix45, a toast says the province is not yet
        // open, and verification is not started.
        if(CommonUtils.isNumberPrefix45(provinceCode)){
            CommonUtils.showToast(SelectLocationActivity.this,"广西省暂未开通，请到营业厅办理激活");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(SelectLocationActivity.this, VerifyBandWidthAndIdActivity.class);
        // The verification screen reads these three keys: the province and area codes and the name
        // shown for the city.
        intent.putExtra("province_code",provinceCode);
        intent.putExtra("area_code", areaCode);
        intent.putExtra("selected_city",cityName);
        startActivity(intent);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //点击免费领取
                case R.id.use_trial_version:
                    // Trial creation reports back through onFamilyQueried or onFamilyFailed, and
                    // both dismiss the dialog. The task is held in a final local so the cancel
                    // listener can reach it.
                    final BackgroundTask task =  broadbandService.queryFamily();
                    showProgress("正在创建普通版家庭云", new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            task.cancel();
                        }
                    });

                    break;
                //返回
                case R.id.head_left_rlyt:
                    onBackPressed();
                    break;
                //扫一扫
                case R.id.head_right_flyt:
                    // Without camera permission, a request is made with code 66 and this click
                    // stops there. onRequestPermissionsResult opens the scanner once the
                    // permission is granted.
                    if(!PermissionUtils.hasPermission(SelectLocationActivity.this,Manifest.permission.CAMERA))
                    {
                        final String[] permissions=M_CAMERA_PERMISSION;
                        ActivityCompat.requestPermissions(SelectLocationActivity.this, permissions, 66);
                        return;
                    }
                    else {
                        Intent intent = new Intent(SelectLocationActivity.this, CaptureActivity.class);
                        // Request code 101 must match the check in onActivityResult.
                        startActivityForResult(intent, 101);
                    }
                    break;
                //选择省市
                case R.id.select_location_item:
                    chooseCity();
                    break;
                case R.id.btn_next:
                    goToVerify();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        if(requestCode == 66)
        {
            // The permission is checked again instead of reading grantResults, so any grant, from
            // this request or earlier, opens the scanner.
            if(PermissionUtils.hasPermission(SelectLocationActivity.this,Manifest.permission.CAMERA))
            {
                Intent intent = new Intent(SelectLocationActivity.this, CaptureActivity.class);
                startActivityForResult(intent, 101);
            }
            else
            {
                Toast.makeText(this,"需要授予拍照权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(requestCode == 101 && resultCode == RESULT_OK){
            // The scanner returns the family under the "Family" extra. Its name refresh runs in
            // the background while FamilyNavigator enters it with a new loading dialog.
            Family family =(Family) data.getSerializableExtra("Family");
            refreshFamilyName(family.id);
            FamilyNavigator.enterFamily(SelectLocationActivity.this,family,null,new LoadingDialog(SelectLocationActivity.this));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Purpose: 只是用来更新家庭云昵称
     */
    protected void refreshFamilyName(final long familyId) {
        // Runs on the serial executor. Any exception in the background step yields null, and
        // updateFamilyCache then does nothing.
        new NetworkAsyncTask<Void, Void, Family>(this) {
            @Override
            protected Family doInBackground(Void... voids) {
                return loadFamilyInBackground(voids);
            }

            @Override
            protected void onPostExecute(Family family) {
                updateFamilyCache(family);
            }

            protected Family loadFamilyInBackground(Void... voids) {
                try {
                    ensureFamilyApi();
                    return familyApi.getFamilyInfo(familyId);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            protected void updateFamilyCache(Family family) {
                if (family != null) {
                    FamilySessionManager.getInstance().setFamily(family);
                    // Posts true under the "updateFamilyName" tag, so subscribers registered for
                    // that tag can redraw the name from the session family.
                    EventBus.getDefault().post(true, "updateFamilyName");
                }
            }
        }.executeOnExecutor(getSerialExecutor());
    }

    /*==============================*
    显示获取省市弹窗
    *==============================*/
    //取消地区获取
    private void cancelPendingTasks()
    {
        for(Cancelable task : pendingTasks){
            task.cancel();
        }
        pendingTasks.clear();
    }
    //选择地市
    private void chooseCity()
    {
        // showPicker returns false when it has nothing to show, which starts the reload below.
        if(!cityPicker.showPicker()){
            //省份列表为空时重新获取
            Logger2.debug(TAG,"empty province list! try to get province list again");
            // Any unfinished loads from fetchProvinceData are cancelled before a separate province
            // load starts.
            cancelPendingTasks();
            // A dedicated loader whose listener dismisses the dialog, caches the result with a
            // toast on failure, and calls chooseCity again only when a list arrived.
            final BackgroundTask task = new RegionInfoLoader(this,new RegionInfoLoader.RegionInfoListener() {
                                                @Override
                                                public void onProvinceList(ProvinceList provinces, Exception exception) {
                                                    dismissProgress();
                                                    handleProvinceResult(provinces, exception, true);
                                                    if (provinces != null) {
                                                        chooseCity();
                                                    }
                                                }
                                            }
            ).loadProvinceList();

            // The dialog is shown after the load starts, and cancelling it cancels that load.
            showProgress("正在获取地市列表", new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    task.cancel();
                }
            });
        }
    }
}
