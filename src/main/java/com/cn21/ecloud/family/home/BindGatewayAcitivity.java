/*
 * Lets the user discover gateway devices for the current family and bind one of them. onCreate
 * starts a discovery through GatewayService, and each non-null DeviceInfo delivered to
 * deviceSearchCallback is appended to the shared deviceList, then the rows are redrawn through one
 * lazily created GatewayBindAdapter. Tapping bind on a row opens a confirmation menu, and
 * confirming runs bindDevice as a background task that marks that row as bound on success. An
 * inflated empty view with a retry button stands in for the list while it has no rows, and mShowTv
 * is shown only when that empty view is hidden.
 */
package com.cn21.ecloud.family.home;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.home.adapter.GatewayBindAdapter;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.ui.widget.CloudMoreMenu;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.sdk.family.callback.AsyncCallback;
import com.cn21.sdk.family.netapi.bean.DeviceInfo;
import com.cn21.sdk.family.netapi.bean.DeviceList;
import com.cn21.sdk.family.netapi.service.GatewayService;
import com.cn21.sdk.family.netapi.service.ServicePool;

public class BindGatewayAcitivity extends BaseActivity {
    @InjectView(R.id.listview_bind_yueme)
    ListView mListView;

    @InjectView(R.id.show_txt)
    TextView mShowTv;
    private GatewayBindAdapter adapter;
    /**
     * Shared state: the search callback appends to its devices, while the adapter and the bind
     * menu read rows by position; nothing here removes entries, so each new search adds to the
     * rows already listed.
     */
    private DeviceList deviceList;

    /**
     * Holds the latest confirmation menu so onBackPressed can close it instead of leaving the
     * screen.
     */
    private CloudMoreMenu popupDialog;

    private HeaderBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bind_yueme);
        // Created before initView and searchDevices so the callback has a list to append to even
        // before the adapter exists.
        deviceList = new DeviceList();
        initView();
        searchDevices();
    }

    private void initView() {
        titleBar = new HeaderBar(this);
        titleBar.hLeftRlyt.setOnClickListener(backClickListener);
        titleBar.transferLayout.setVisibility(View.GONE);
        titleBar.rightFrame.setVisibility(View.GONE);
        titleBar.hTitle.setText("绑定");
        // Injection must happen before mListView is touched below, since the field is null until
        // then.
        ButterKnife.inject(this);
        // A null adapter makes the list count as empty, so once ensureEmptyView registers the
        // empty view it starts visible and mShowTv is hidden.
        mListView.setAdapter(null);
        ensureEmptyView();
        if(mListView.getEmptyView().getVisibility() == View.VISIBLE){ //判断空视图是否可见
            mShowTv.setVisibility(View.GONE);
        }else{
            mShowTv.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the header's left area id finishes the activity; any other view using this
            // listener is ignored.
            if(view.getId()== R.id.head_left_rlyt){
                finish();
            }
        }
    };

    /**
     * Creates and attaches the adapter on the first call only; later calls just refresh, because
     * the adapter was given deviceList itself and sees appended devices. Afterwards mShowTv is
     * synced with the list's empty state.
     */
    private void updateDeviceList(){

        if(adapter == null){
            adapter = new GatewayBindAdapter(this, deviceList, new GatewayBindAdapter.BindClickListener() {
                @Override
                public void onBindClick(final int position) {
                    // A new menu is built on each tap and stored in popupDialog so the back key
                    // can dismiss it.
                    popupDialog = new CloudMoreMenu(BindGatewayAcitivity.this, getWindow().getDecorView());
                    popupDialog.addHeader("确定绑定该设备？",null);

                    popupDialog.addItem("确定", new View.OnClickListener() {
                        public void onClick(View v) {
                            popupDialog.dismiss();
                            // position is the row index captured when that row's bind button was
                            // tapped; it picks both the DeviceInfo to bind and the row to mark as
                            // bound afterwards.
                            bindDevice(deviceList.devices.get(position),position);
                        }
                    });
                    popupDialog.show();
                }
            });
            mListView.setAdapter(adapter);
        }

        adapter.notifyDataSetChanged();
        // notifyDataSetChanged has already made the list re-evaluate its empty state, so for
        // example after the first device arrives the empty view is hidden and mShowTv becomes
        // visible.
        if(mListView.getEmptyView().getVisibility() == View.VISIBLE){
            mShowTv.setVisibility(View.GONE);
        }else{
            mShowTv.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Starts an asynchronous discovery for the current family, with results going to
     * deviceSearchCallback; an exception while starting it is only printed, so no dialog or toast
     * appears in that case.
     */
    private void searchDevices(){
        long familyId = FamilySessionManager.getInstance().getFamilyId();
        GatewayService service = ServicePool.getInstance().acquireGatewayService(null);
        try {
            // The discovery key is the literal "21cn" joined with the family id, e.g. family id 42
            // gives "21cn42".
            service.discoverDevice(this,"21cn" + familyId,deviceSearchCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //搜索设备的回调
    AsyncCallback<DeviceInfo> deviceSearchCallback = new AsyncCallback<DeviceInfo>() {
        // Shown in onPreExecute and dismissed, if still showing, by onError or handleDevice.
        LoadingDialog indicator;

        @Override
        public void onPreExecute() {
            indicator = new LoadingDialog(BindGatewayAcitivity.this);
            indicator.show();
        }

        @Override
        public void onPostExecute(DeviceInfo dev) {
            handleDevice(dev);
        }

        @Override
        public void onError(Exception e) {
            if (indicator != null && indicator.isShowing()) {
                indicator.dismiss();
            }
            Toast.makeText(BindGatewayAcitivity.this,"搜索设备失败，请重试",Toast.LENGTH_SHORT).show();


        }

        // A null device dismisses the spinner and reports that nothing was found; a non-null one
        // is appended to deviceList and the list is redrawn.
        public void handleDevice(DeviceInfo dev){
            Log.d("Yme", "post pre");
            if (indicator != null && indicator.isShowing()) {
                indicator.dismiss();
            }
            Log.d("Yme", "post pre2");
            if(dev != null){
                deviceList.devices.add(dev);   //存储到列表里

                updateDeviceList();
            }else{
                Toast.makeText(BindGatewayAcitivity.this,"没有发现设备",Toast.LENGTH_SHORT).show();
            }// end of if

        }
    };

    private void bindDevice(final DeviceInfo deviceInfo, final int position){
        // Handed to autoCancel and run on the serial executor, so a second bind queues behind the
        // first instead of running alongside it.
        autoCancel(new NetworkAsyncTask<Void, Void, Integer>(this) {
            LoadingDialog indicator;

            @Override
            protected void onPreExecute() {
                indicator = new LoadingDialog(BindGatewayAcitivity.this);
                indicator.show();
            }

            @Override
            protected Integer doInBackground(Void... params) {

                // Stays -1 whenever ensureFamilyApi or bindDevice throws; only a call that returns
                // normally yields 1.
                int result = -1;
                try {
                    ensureFamilyApi();

                    long familyId = FamilySessionManager.getInstance().getFamilyId();
                    familyApi.bindDevice(familyId, deviceInfo.deviceId, deviceInfo.deviceBindCode, deviceInfo.deviceName);
                    result = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return result;
            }

            @Override
            protected void onPostExecute(Integer result) {
                handleBindResult(result);
            }

            // Runs on the UI thread after the task; result 1 marks the row at position as bound in
            // the adapter and redraws, any other value only shows a failure toast.
            protected void handleBindResult(Integer result){
                indicator.dismiss();
                if (result == 1) {
                    adapter.setBindPosition(position);
                    updateDeviceList();
                    CommonUtils.showToast(BindGatewayAcitivity.this, "绑定成功");
                } else {
                    CommonUtils.showToast(BindGatewayAcitivity.this, "绑定失败，请重试");
                }
            }

            @Override
            public void cancel() {
                super.cancel();
            }
        }.executeOnExecutor(getSerialExecutor(), new Void[0]));

    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open confirmation menu and clears the reference; only a second
        // press leaves the screen.
        if(popupDialog != null && popupDialog.isShowing()){
            popupDialog.dismiss();
            popupDialog =null;
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Builds the empty view only once; later calls find it already registered and do nothing.
     */
    private void ensureEmptyView(){
        if(mListView.getEmptyView() == null){
            View view = LayoutInflater.from(this).inflate(R.layout.bind_yueme_emptyview, null);
            TextView emptyBtn = (TextView) view.findViewById(R.id.empty_btn);
            emptyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry starts another discovery, and any devices found are appended to the
                    // existing rows.
                    searchDevices();
                }
            });

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
            view.setLayoutParams(params);
            ((LinearLayout) view).setGravity(Gravity.CENTER);

            // The empty view has to live in the list's parent to be displayed; without a parent it
            // is still registered as the empty view but never attached.
            ViewGroup parent = (ViewGroup) mListView.getParent();
            if (parent != null){
                parent.addView(view);
            }

            mListView.setEmptyView(view);
        }
    }

}
