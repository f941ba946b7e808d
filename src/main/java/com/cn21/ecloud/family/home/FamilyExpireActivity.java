/*
 * Screen that offers ways forward from the current family: scanning a family QR code, starting
 * activation, switching to another family, or logging out. The header's right button checks the
 * camera permission and either opens CaptureActivity or asks for it, and
 * onRequestPermissionsResult completes that path under the same request code 66. A scan result
 * sends its family id to loadFamily, which refreshes the session in the background, while the
 * scanned family is entered at once. The screen finishes itself on a local activation-success
 * broadcast, on an OK result from the family list, or on confirmed logout.
 */
package com.cn21.ecloud.family.home;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.AccountLoginActivity;
import com.cn21.ecloud.family.activity.SelectLocationActivity;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.family.zxing.activity.CaptureActivity;
import com.cn21.ecloud.support.FamilyNavigator;
import com.cn21.ecloud.support.LogoutHelper;
import com.cn21.ecloud.ui.ConfirmDialog;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.ui.widget.NoMultiClickListener;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.ecloud.utils.PermissionUtils;
import com.cn21.sdk.family.netapi.bean.Family;

import org.simple.eventbus.EventBus;

/**
 * Description: <家庭过期页面><br>
 */
public class FamilyExpireActivity  extends BaseActivity {

    private HeaderBar titleBar;
    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell the scanner
     * result (100) from the family list result (101).
     */
    private final int scanRequestCode = 100;
    private final int familyListRequestCode = 101;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_expire_layout);
        initView();

        // Registered here and unregistered in onDestroy, so the receiver is active for the whole
        // life of the activity.
        registerActivateReceiver();
    }

    @Override
    public void onDestroy(){
        // Pairs with registerActivateReceiver in onCreate; without it LocalBroadcastManager would
        // keep holding this activity through the receiver.
        unregisterActivateReceiver();
        super.onDestroy();
    }

    private void initView(){
        titleBar = new HeaderBar(this);
        titleBar.transferLayout.setVisibility(View.GONE);
        titleBar.hRight.setImageResource(R.drawable.family_scan_icon);
        titleBar.rightFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without camera permission, ask for it under request code 66;
                // onRequestPermissionsResult checks the same code and opens the scanner if it was
                // granted, so both branches can end in CaptureActivity.
                if ((ActivityCompat.checkSelfPermission(FamilyExpireActivity.this, Manifest.permission.CAMERA)) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(FamilyExpireActivity.this, M_CAMERA_PERMISSION, 66);
                } else {
                    Intent intent = new Intent(FamilyExpireActivity.this, CaptureActivity.class);
                    startActivityForResult(intent, scanRequestCode);
                }
            }
        });


        // When the session has no remark name, the title falls back to the fixed "家庭云" text.
        if (FamilySessionManager.getInstance().getRemarkName()!= null) {
            titleBar.hTitle.setText(FamilySessionManager.getInstance().getRemarkName());
        } else {
            titleBar.hTitle.setText("家庭云");
        }

        // The left side shows a text label instead of the back icon, and tapping it asks for
        // confirmation before logging out, the same as onBackPressed.
        titleBar.hLeft.setVisibility(View.GONE);
        titleBar.leftText.setText("退出");
        titleBar.leftText.setVisibility(View.VISIBLE);
        titleBar.hLeftRlyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回
                showExitDialog();
            }
        });

        findViewById(R.id.activate_famliy_btn).setOnClickListener(new NoMultiClickListener() {
            @Override
            public void onNoMultiClick(View v) {
                startActivity(new Intent(FamilyExpireActivity.this, SelectLocationActivity.class));
            }
        });

        TextView familyOther = (TextView) findViewById(R.id.other_famliy_btn);
        // The other-family entry is shown only when AppState.familyList holds two or more
        // families, and hidden when the list is null, empty or has one entry.
        if (AppState.familyList != null && AppState.familyList.size() > 1 ) {
            familyOther.setVisibility(View.VISIBLE);
        } else {
            familyOther.setVisibility(View.GONE);
        }

        familyOther.setOnClickListener(new NoMultiClickListener() {
            @Override
            public void onNoMultiClick(View v) {
                openFamilyList();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Rechecks the permission itself rather than reading grantResults; if it is still denied,
        // only a toast is shown and the scanner is not opened.
        if (requestCode == 66){
            boolean has = PermissionUtils.hasPermission(this,Manifest.permission.CAMERA );
            if (has) {
                Intent intent = new Intent(FamilyExpireActivity.this, CaptureActivity.class);
                startActivityForResult(intent, scanRequestCode);
            } else {
                Toast.makeText(this,"需要授予拍照权限",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A scan that returns RESULT_OK must carry a Serializable Family under the "Family" extra;
        // its id starts a background refresh through loadFamily while enterFamily goes ahead at
        // once with the scanned object.
        if (requestCode == scanRequestCode && resultCode == RESULT_OK){
            Family family = (Family)data.getSerializableExtra("Family");
            loadFamily(family.id);
            FamilyNavigator.enterFamily(this, family,null,new LoadingDialog(this));
        } else if (requestCode == familyListRequestCode && resultCode == RESULT_OK) {
            this.finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed(){
        // Back never simply closes this screen; it goes through the same exit confirmation as the
        // header's left button.
        showExitDialog();
    }

    protected void loadFamily(long familyId){
        // The network call runs in doInBackground through fetchFamily, which returns null on any
        // exception; onPostExecute hands the result to saveFamily, which ignores null, so a failed
        // fetch leaves the session unchanged.
        new NetworkAsyncTask(this){

            @Override
            protected Object doInBackground(Object[] params) {
                return fetchFamily((Void[])params);
            }

            @Override
            protected void onPostExecute(Object family){
                saveFamily((Family)family);
            }

            protected Family fetchFamily(Void... values){
                try {
                    ensureFamilyApi();
                    return familyApi.getFamilyInfo(familyId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            protected void saveFamily(Family family) {
                if (family != null){
                    FamilySessionManager.getInstance().setFamily(family);
                    // Posts true under the "updateFamilyName" tag, so EventBus subscribers for
                    // that tag learn that the session family was replaced.
                    EventBus.getDefault().post(Boolean.valueOf(true), "updateFamilyName");
                }
            }
        }.executeOnExecutor(getSerialExecutor());
    }

    private void openFamilyList() {
        Intent intent = new Intent(this,FamilyListActivity.class);
        // ModeType 3 is passed to FamilyListActivity unchanged; its result comes back under
        // familyListRequestCode.
        intent.putExtra("ModeType", 3);
        startActivityForResult(intent,familyListRequestCode);
    }

    private void showExitDialog() {
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setIconAndText(R.drawable.confirm_dialog_icon, "确认退出", null);
        View.OnClickListener l2 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout runs first and then the login screen starts; the dialog is dismissed
                // before finish so its window is not left attached to a finishing activity.
                new LogoutHelper().logout(FamilyExpireActivity.this);
                Intent intent = new Intent(FamilyExpireActivity.this, AccountLoginActivity.class);
                startActivity(intent);
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
                FamilyExpireActivity.this.finish();
            }
        };
        // Cancel only dismisses the dialog and keeps the user on this screen.
        View.OnClickListener l3 = new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
            }
        };
        confirmDialog.setConfirmButton(null, l2);
        confirmDialog.setCancelButton(null, l3);
        confirmDialog.show();

    }

    BroadcastReceiver activateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits delivery to this action, so this check is a second guard;
            // a match closes the screen.
            if (intent.getAction().equals("com.cn21.family.ACTION_FAMILY_ACTIVATE_SUCCESS")){
                //关闭当前页面
                FamilyExpireActivity.this.finish();
            }
        }
    };

    private void registerActivateReceiver(){
        IntentFilter filter = new IntentFilter("com.cn21.family.ACTION_FAMILY_ACTIVATE_SUCCESS");
        // LocalBroadcastManager delivers only broadcasts sent inside this app process, so the
        // activation signal has to be sent through LocalBroadcastManager as well.
        LocalBroadcastManager.getInstance(this).registerReceiver(activateReceiver,filter);
    }

    private void unregisterActivateReceiver(){
        LocalBroadcastManager.getInstance(this).unregisterReceiver(activateReceiver);
    }
}
