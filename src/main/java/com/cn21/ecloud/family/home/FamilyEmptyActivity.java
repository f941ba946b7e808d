/*
 * Serves as the screen for a signed-in user with no family, offering the introduction page, family
 * creation, scanning a code to join a family, or logging out. The header's scan button checks the
 * camera permission, requesting it under code 66 when missing; the grant path and the direct path
 * both open CaptureActivity under requestCode. A successful scan refreshes that family's details
 * in the background while entering the family at once. The exit label and the back key both lead
 * to a confirmation that logs out and opens the login screen.
 */
package com.cn21.ecloud.family.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.AccountLoginActivity;
import com.cn21.ecloud.family.activity.SelectLocationActivity;
import com.cn21.ecloud.family.activity.WebViewSimpleActivity;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.family.zxing.activity.CaptureActivity;
import com.cn21.ecloud.support.FamilyNavigator;
import com.cn21.ecloud.support.LogoutHelper;
import com.cn21.ecloud.support.OrderPresenter;
import com.cn21.ecloud.ui.ConfirmDialog;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.ui.widget.NoMultiClickListener;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.ecloud.utils.PermissionUtils;
import com.cn21.sdk.family.netapi.bean.Family;

import org.simple.eventbus.EventBus;

public class FamilyEmptyActivity extends BaseActivity {

	/**
	 * Cleared to null after dismissal, so dismissLoading can be called any number of times.
	 */
	private LoadingDialog loadingDialog;
	private TextView introduceTv,createFamilyTv;
	/**
	 * Request code of the scan, used by both the camera-button path and the permission path and
	 * checked in onActivityResult.
	 */
	private final int requestCode = 100;
	private View.OnClickListener mOnClickListener = new NoMultiClickListener() {
		@Override
		public void onNoMultiClick(View v) {
			switch (v.getId()) {
				case R.id.family_introduce_tv:
					openIntroduction();
					break;
				case R.id.create_famliy_Tv:
                    openCreateFamily();
					break;
			}
		}
	};
    /**
     * Both callbacks close any loading dialog first; a queried family is stored and opens the
     * success screen through onFamilyCreated, while a failure only shows a toast.
     */
    private OrderPresenter familyCreator = new OrderPresenter(this, new OrderPresenter.OrderCallback() {
		@Override
		public void onFamilyQueried(Family family) {
			dismissLoading();
			CommonUtils.debugEvent(FamilyEmptyActivity.this, "active_trail_model_members", null);
			onFamilyCreated(family);
		}

		@Override
		public void onFamilyFailed(Exception e) {
			dismissLoading();
			CommonUtils.showToast(FamilyEmptyActivity.this, "创建家试用版家庭云失败");
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.empty_family);
		initView();
	}

	private void initView(){
		HeaderBar titleBar = new HeaderBar(this);
		titleBar.transferLayout.setVisibility(View.GONE);
		titleBar.hRight.setImageResource(R.drawable.family_scan_icon);
		titleBar.rightFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without the camera permission the scan is deferred to onRequestPermissionsResult
				// under code 66; with it the scanner opens directly.
				if (ActivityCompat.checkSelfPermission(FamilyEmptyActivity.this, Manifest.permission.CAMERA)
						!= PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(FamilyEmptyActivity.this, M_CAMERA_PERMISSION,
							66);
				} else {
					Intent intent = new Intent(FamilyEmptyActivity.this, CaptureActivity.class);
					startActivityForResult(intent, requestCode);
				}
			}
		});
		titleBar.hTitle.setText("家庭云");
		// The left icon is hidden and replaced by an exit label, and tapping the left area asks
		// for exit confirmation just as the back key does.
		titleBar.hLeft.setVisibility(View.GONE);
		titleBar.leftText.setText("退出");
		titleBar.leftText.setVisibility(View.VISIBLE);
		titleBar.hLeftRlyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showExitConfirm();
			}
		});

		introduceTv = (TextView) findViewById(R.id.family_introduce_tv);
		introduceTv.setOnClickListener(mOnClickListener);

		createFamilyTv = (TextView) findViewById(R.id.create_famliy_Tv);
		createFamilyTv.setOnClickListener(mOnClickListener);
	}

	/**
	 * Creation starts at location selection; this activity stays open underneath.
	 */
	private void openCreateFamily(){
		dismissLoading();

		Intent intent = new Intent(FamilyEmptyActivity.this, SelectLocationActivity.class);
		startActivity(intent);
	}

	/**
	 * Stores the family in the session before starting CreateFamilySuccessActivity, which reads it
	 * from there in onCreate, then finishes so back cannot return to this empty screen.
	 */
	private void onFamilyCreated(Family family) {
		dismissLoading();

		FamilySessionManager.getInstance().setFamily(family);
		Intent intent = new Intent(FamilyEmptyActivity.this, CreateFamilySuccessActivity.class);
		startActivity(intent);
		finish();
	}

	private void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	public void onDestroy() {
		// Closed before super.onDestroy so no dialog is left attached to the departing window.
		dismissLoading();

		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back never leaves directly; it shows the same exit confirmation as the header.
		showExitConfirm();
	}

	private void showExitConfirm() {
		final ConfirmDialog dialog = new ConfirmDialog(this);

		dialog.setIconAndText(R.drawable.confirm_dialog_icon, "确认退出", null);

		View.OnClickListener oncl = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Logout runs first, then the login screen is opened, the dialog closed and this
				// activity finished.
				new LogoutHelper().logout(FamilyEmptyActivity.this);
				Intent intent = new Intent(FamilyEmptyActivity.this, AccountLoginActivity.class);
				startActivity(intent);
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
				FamilyEmptyActivity.this.finish();
			}
		};
		View.OnClickListener cancelListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
			}
		};
		dialog.setConfirmButton(null, oncl);
		dialog.setCancelButton(null, cancelListener);
		dialog.show();
	}

	private void openIntroduction() {
		Intent intent = new Intent(FamilyEmptyActivity.this, WebViewSimpleActivity.class);
		intent.putExtra("title", "家庭云 - 分享家庭生活，珍藏美好时光");
		intent.putExtra("loadUrl", "http://portal.example/intro.html");
		startActivity(intent);
	}
	//刷新主页面的名称
	protected void refreshFamilyName(final long id){
		// Fetches the family by id on the serial executor; on success it is stored in the session
		// and true is posted under the updateFamilyName tag, while a failed fetch returns null and
		// changes nothing.
		new NetworkAsyncTask<Void, Void, Family>(this) {
			@Override
			protected Family doInBackground(Void... params) {
				Family family = null;
				try {
					ensureFamilyApi();
					family = familyApi.getFamilyInfo(id);

				} catch (Exception e) {
					e.printStackTrace();
				}
				return family;
			}
			@Override
			protected void onPostExecute(Family family) {
				if (family != null) {
					FamilySessionManager.getInstance().setFamily(family);
					EventBus.getDefault().post(true, "updateFamilyName");
				}
			}
		}.executeOnExecutor(getSerialExecutor(), new Void[0]);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only code 66 from the scan button is handled, and the permission is checked again
		// instead of reading grantResults.
		if (requestCode == 66) {
			if (PermissionUtils.hasPermission(this, Manifest.permission.CAMERA)) {
				Intent intent = new Intent(this, CaptureActivity.class);
				startActivityForResult(intent, this.requestCode);
			} else {
				Toast.makeText(FamilyEmptyActivity.this, "需要授予拍照权限", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful scan must return a Family under the "Family" extra, because its id is used
		// without a null check.
		if(requestCode == this.requestCode && resultCode == RESULT_OK){
			// 扫码成功，跳转至家庭
			// 获取Family对象然后跳转
			Family family = (Family) data.getSerializableExtra("Family");
			// The name refresh runs in the background and does not delay entering the family on
			// the next line.
			refreshFamilyName(family.id);
			FamilyNavigator.enterFamily(this, family, null, new LoadingDialog(this));
		}
	}
}
