/*
 * Shows a bound gateway's attributes: its name, a row that opens the rename screen, and an unbind
 * action. Unbinding asks for confirmation in a CloudMoreMenu, then calls the family API on a
 * background task behind a loading dialog and closes the screen on success. The name comes from
 * the intent at first and is replaced from AppState.lastMessage on every resume.
 */
package com.cn21.ecloud.family.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.ui.widget.CloudMoreMenu;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.NetworkAsyncTask;

public class GatewayAttributeActivity extends BaseActivity {

    @InjectView(R.id.device_name_tv)
    TextView mDeviceNameTv;
    @InjectView(R.id.device_name_llyt)
    LinearLayout mDeviceNamellyt;
    @InjectView(R.id.cancel_bind_tv)
    TextView mCancelBindTv;

    private String deviceName;
    private String deviceId;
    private HeaderBar titleBar;
    private CloudMoreMenu unbindDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yme_attribute);
        deviceName = getIntent().getStringExtra("deviceName");
        deviceId = getIntent().getStringExtra("deviceId");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check skips only if binding has not run; onCreate binds the views, so every resume,
        // the first one included, replaces the intent's name with AppState.lastMessage.
        if(mDeviceNameTv != null){
            deviceName = AppState.lastMessage;
            mDeviceNameTv.setText("网关名称：" + deviceName);
        }
    }

    private void initView(){
        titleBar = new HeaderBar(this);
        titleBar.hTitle.setText("属性");
        titleBar.hLeftRlyt.setOnClickListener(clickListener);
        titleBar.transferLayout.setVisibility(View.GONE);
        titleBar.rightFrame.setVisibility(View.GONE);
        // Binding sits here, after setContentView in onCreate and before the lines below use the
        // fields; moving it later would leave them null.
        ButterKnife.inject(this);
        mDeviceNameTv.setText("网关名称：" + deviceName);
        mDeviceNamellyt.setOnClickListener(clickListener);
        mCancelBindTv.setOnClickListener(clickListener);

    }
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.head_left_rlyt:
                    finish();
                    break;
                case R.id.device_name_llyt:
                    // The rename screen gets the current name and the device id from this
                    // activity's fields.
                    Intent intent = new Intent(GatewayAttributeActivity.this,RenameGatewayActivity.class);
                    intent.putExtra("deviceName",deviceName);
                    intent.putExtra("deviceId",deviceId);
                    startActivity(intent);
                    break;
                case R.id.cancel_bind_tv:
                    showUnbindDialog();
                    break;
            }
        }
    };
    /**
     * Each call builds a new menu over the decor view and keeps it in unbindDialog, so
     * onBackPressed can close it.
     */
    private void showUnbindDialog(){
        unbindDialog = new CloudMoreMenu(GatewayAttributeActivity.this,getWindow().getDecorView());
        unbindDialog.addHeader("解绑后数据不会被删除，确认解绑？",null);
        unbindDialog.addItem("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is closed first, then the unbind request starts.
                unbindDialog.dismiss();
                unbindGateway();
            }
        });
        unbindDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open unbind menu and forgets it; back leaves the screen only when
        // no menu is showing.
        if(unbindDialog != null && unbindDialog.isShowing()){
            unbindDialog.dismiss();
            unbindDialog = null;
        }else{
            super.onBackPressed();
        }

    }

    private void unbindGateway(){
        autoCancel(new NetworkAsyncTask<String, Void, Integer>(this){
            LoadingDialog indicator;

            @Override
            protected Integer doInBackground(String... params) {
                // Status starts at -1 and becomes 1 only if unbindDevice returns without throwing,
                // so any exception reports failure.
                int status = -1;
                try {
                    ensureFamilyApi();
                    long familyId = FamilySessionManager.getInstance().getFamilyId();
                    familyApi.unbindDevice(familyId,deviceId);
                    status = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return status;
            }

            @Override
            protected void onPostExecute(Integer param) {
                // indicator is set in onPreExecute, which runs before this method.
                indicator.dismiss();
                // The Integer result is unboxed for the comparison: 1 shows success and closes the
                // screen, and anything else shows a retry message and keeps the screen open.
                if(param == 1){
                    CommonUtils.showToast(GatewayAttributeActivity.this,"解绑成功");
                    GatewayAttributeActivity.this.finish();
                }else {
                    CommonUtils.showToast(GatewayAttributeActivity.this,"解绑失败，请重试");
                }
            }

            @Override
            protected void onPreExecute() {
                indicator = new LoadingDialog(GatewayAttributeActivity.this);
                indicator.show();
            }
        }.executeOnExecutor(getMainExecutor(),new String[]{}));
    }
}
