/*
 * Renames a device: the screen takes deviceName and deviceId from the intent and shows the current
 * name as the input hint. Confirming with a non-empty name starts a NetworkAsyncTask. In the
 * background the task calls updateDeviceName with the session's family id, and the result shows a
 * toast, stores the name in AppState.lastMessage and finishes; on failure the user can retry.
 */
package com.cn21.ecloud.family.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.EditTextWithDrawable;
import com.cn21.ecloud.utils.NetworkAsyncTask;

public class RenameGatewayActivity extends BaseActivity{

private String deviceName;
    private String deviceId;
    @InjectView(R.id.yme_rename_edit)
    EditTextWithDrawable mEdittext;
    private HeaderBar titleBar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yme_rename);

        // Both extras may be null, and deviceId is passed unchanged into the rename request.
        deviceName = getIntent().getStringExtra("deviceName");
        deviceId = getIntent().getStringExtra("deviceId");
        initView();
    }

    private void initView(){
        titleBar = new HeaderBar(this);
        titleBar.hLeft.setVisibility(View.GONE);
        titleBar.transferLayout.setVisibility(View.GONE);
        titleBar.rightFrame.setVisibility(View.GONE);
        titleBar.leftText.setVisibility(View.VISIBLE);
        titleBar.leftText.setText("取消");
        // Cancel on the left and confirm on the right share mOnClickListener, which tells them
        // apart by view id.
        titleBar.leftText.setOnClickListener(mOnClickListener);
        titleBar.rightTvLayout.setVisibility(View.VISIBLE);
        titleBar.rightText.setText("确定");
        titleBar.rightText.setOnClickListener(mOnClickListener);
        titleBar.hTitle.setText("修改设备名称");

        // Injection must come after setContentView and before mEdittext is used; otherwise the
        // field would still be null at setHint.
        ButterKnife.inject(this);

        // The current name is only a hint, so the field starts empty and confirming without typing
        // is rejected.
        mEdittext.setHint(deviceName);
    }

    private void renameDevice(final String name) {
        autoCancel(new NetworkAsyncTask(this) {
            LoadingDialog indicator;

            @Override
            protected void onPreExecute() {
                indicator = new LoadingDialog(RenameGatewayActivity.this);
                indicator.show();
            }

            // Any exception is turned into -1, so onRenameResult only ever sees 1 for success or
            // -1 for failure.
            protected Integer renameInBackground(String... params) {
                try {
                    ensureFamilyApi();
                    long familyId = FamilySessionManager.getInstance().getFamilyId();
                    familyApi.updateDeviceName(familyId,deviceId,name);
                    return 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    return -1;
                }
            }

            protected void onRenameResult(Integer result) {
                indicator.dismiss();
                if (result == 1) {
                    CommonUtils.showToast(RenameGatewayActivity.this, "修改成功");
                    // The new name is stored in AppState.lastMessage before the screen finishes.
                    AppState.lastMessage = name;
                    RenameGatewayActivity.this.finish();
                } else {
                    CommonUtils.showToast(RenameGatewayActivity.this, "修改失败，请重试");
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                onRenameResult((Integer) result);
            }

            @Override
            protected Object doInBackground(Object[] params) {
                // The framework's generic doInBackground and onPostExecute simply delegate to
                // these typed helpers with casts.
                return renameInBackground((String[])params);
            }
        }.executeOnExecutor(getMainExecutor(), new String[0]));
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.head_left_tv:
                    finish();
                    break;
                case R.id.head_right_tv:
                    String newName = mEdittext.getText().toString();
                    // An empty entry shows a toast and sends no request.
                    if(TextUtils.isEmpty(newName)){
                        CommonUtils.showToast(ApplicationEx.app, "设备名称不能为空");
                    }else {
                        renameDevice(newName);
                    }
                    break;
            }
        }
    };
}
