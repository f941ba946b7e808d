/*
 * Lets a signed-in user attach a home broadband account to a family cloud, or fall back to a trial
 * family cloud. On create it asks OrderPresenter for broadband info already bound to this phone,
 * and the result arrives at broadbandListener. Its callbacks each either end the flow by
 * dismissing the loading dialog (showing the form, a dialog or a toast) or start the next request:
 * queryFamilyByName leads on to onFamilyCreated, and deleteEnjoyPack leads on to
 * openOrderEnjoyPack. Manual entry runs bindBroadband, then queryBroadbandByCode, then the same
 * two branches. Only one LoadingDialog exists at a time, and pendingTask holds the latest chained
 * request so a cancel or onDestroy can stop it.
 */
package com.cn21.ecloud.family.home;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cn21.base.ecloud.ActivityStack;
import com.cn21.common.log.BackgroundTask;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.ForgetBandAccountActivity;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.family.zxing.activity.CaptureActivity;
import com.cn21.ecloud.support.FamilyNavigator;
import com.cn21.ecloud.support.OrderPresenter;
import com.cn21.ecloud.support.RegionInfoLoader;
import com.cn21.ecloud.ui.ConfirmDialog;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.ui.widget.LocationSelectorDialog;
import com.cn21.ecloud.ui.widget.NoMultiClickListener;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.ecloud.utils.PermissionUtils;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.bean.BroadbandInfo;
import com.cn21.sdk.family.netapi.bean.Family;
import com.cn21.sdk.family.netapi.bean.ProvinceList;

import org.simple.eventbus.EventBus;

/**
 * 手机绑定宽带的界面
 *
 */
public class BindingBandWidthActivity extends BaseActivity {
	private final String TAG = "BindingBandWidth";
	private View contentLayout;
	/**
	 * The single loading dialog currently on screen, or null; showProgress replaces it and
	 * dismissProgress clears it.
	 */
	private LoadingDialog progressDialog;
	EditText bandwidthNumberEdit;
	EditText bandwidthPasswordEdit;
	/**
	 * Presenter whose results all arrive at broadbandListener; startBroadbandCheck uses a second
	 * presenter with its own callback.
	 */
	OrderPresenter broadbandManager;
	
	private LocationSelectorDialog provinceSelector;
	private TextView cityText;
	/**
	 * Region list request started by loadProvinceList; it is cancelled and nulled before a new one
	 * starts or when its progress dialog is cancelled.
	 */
	private BackgroundTask provinceListTask;
	/**
	 * Start from the intent extras and are replaced by the user's pick; areaCode goes to
	 * bindBroadband, and all three go on to the next screens.
	 */
	String provinceCode, areaCode;
	private String cityName;
	
	/**
	 * Set whenever queryFamilyByName starts, read by onFamilyCreated for a formal family, and
	 * cleared when that query fails.
	 */
	String formalBroadbandNumber;
	/**
	 * Captured by bindBroadband so later callbacks reuse exactly what was submitted, not the
	 * current text of the fields.
	 */
	String broadbandAccount;
	String broadbandPassword;
	/**
	 * Latest request in the bind chain; each step overwrites it with the next task.
	 */
	private BackgroundTask pendingTask;
	/**
	 * Request codes checked in onActivityResult.
	 */
	final int orderRequestCode = 50;
	final int captureRequestCode = 100;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.binding_bandwidth_activity);
		initData();
		initView();
		queryBoundBroadband();
	}
	
	private void initData() {
		// Both listeners are field initializers, so they are already assigned when onCreate runs
		// even though they are declared further down.
		provinceSelector = new LocationSelectorDialog(this, provinceSelectListener);
		broadbandManager = new OrderPresenter(this, broadbandListener);
		progressDialog = new LoadingDialog(this);
		
		// Each extra is null when the caller did not supply it.
		provinceCode = getIntent().getStringExtra("province_code");
		areaCode = getIntent().getStringExtra("area_code");
		cityName = getIntent().getStringExtra("selected_city");
		Logger2.debugFormat(TAG, 
			"init province : %s, area : %s, city name : %s", 
			provinceCode, areaCode, cityName);
	}
	
	private void initView() {
		HeaderBar header = new HeaderBar(this);
		header.transferLayout.setVisibility(View.GONE);
		// The title is left empty and the header shows only the back and scan controls.
		header.hTitle.setText("");
		header.hTitle.getPaint().setFakeBoldText(true);
		header.hLeftRlyt.setVisibility(View.VISIBLE);
		header.hLeftRlyt.setOnClickListener(mOnClickListener);
		
		header.rightFrame.setVisibility(View.VISIBLE);
		header.hRight.setImageResource(R.drawable.family_scan_icon);
		header.rightFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Asks for the camera permission with request code 66, which
				// onRequestPermissionsResult matches before opening the scanner.
				if(ActivityCompat.checkSelfPermission(BindingBandWidthActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(BindingBandWidthActivity.this, M_CAMERA_PERMISSION, 66);
				} else {
					Intent i = new Intent(BindingBandWidthActivity.this, CaptureActivity.class);
					startActivityForResult(i, captureRequestCode);
				}

			}
		});
		
		bandwidthNumberEdit = (EditText)findViewById(R.id.edit_bandwidth);
		bandwidthNumberEdit.addTextChangedListener(mTextWatcher);
		bandwidthPasswordEdit = (EditText) findViewById(R.id.edit_bandwidth_pwd);
		findViewById(R.id.btn_binding_bandwidth).setOnClickListener(mOnClickListener);
		// The bind button stays disabled until mTextWatcher sees a non-empty account.
		findViewById(R.id.btn_binding_bandwidth).setEnabled(false);
		contentLayout = findViewById(R.id.layout_binding_bandwidth_content);
		
		findViewById(R.id.use_trial_version).setOnClickListener(mOnClickListener);
		
		cityText = (TextView)findViewById(R.id.btn_select_city);
		cityText.setText(cityName);
		cityText.setOnClickListener(mOnClickListener);
		findViewById(R.id.btn_enter_bandwidth_id).setOnClickListener(mOnClickListener);
		findViewById(R.id.btn_forget_pwd).setOnClickListener(mOnClickListener);
		
		// The form stays hidden until a callback decides the user must enter the broadband account
		// by hand and calls showContent.
		contentLayout.setVisibility(View.GONE);
		findViewById(R.id.no_active_board).setVisibility(View.GONE);
	}
	
	private View.OnClickListener mOnClickListener = new NoMultiClickListener() {
		@Override
		public void onNoMultiClick(View v) {
			// Routes every click handled here by view id.
			switch (v.getId()) {
			case R.id.btn_binding_bandwidth:
				bindBroadband();
				break;
				
			case R.id.use_trial_version:
				//免费试用版用户, 创建试用版家庭云
				final BackgroundTask task = broadbandManager.queryFamily();
				showProgress("正在创建试用版家庭云", new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						task.cancel();
					}
				});
				break;
				
			case R.id.btn_select_city:
				//选择地市
				loadProvinceList();
				break;
				
			case R.id.btn_enter_bandwidth_id:
				//输入宽带验证码
				Intent intent = new Intent(BindingBandWidthActivity.this, VerifyBandWidthAndIdActivity.class);
				intent.putExtra("province_code", provinceCode);
				intent.putExtra("area_code", areaCode);
				intent.putExtra("selected_city", cityName);
				startActivity(intent);
				finish();
				break;
			case R.id.btn_forget_pwd:
				Intent intentForget = new Intent(BindingBandWidthActivity.this, ForgetBandAccountActivity.class);
				startActivity(intentForget);
				break;
				
			// The header's left area acts as back.
			case R.id.head_left_rlyt:
				finish();
				break;
			}
		}
	};
	
	/**
	 * Shows the picker if it has data; otherwise it fetches the province list behind a progress
	 * dialog, and on success it calls itself again so the picker is retried with the loaded list.
	 */
	private void loadProvinceList() {
		if (!provinceSelector.showPicker()) {
			Logger2.debug(TAG, "empty province list! try to get province list again");
			// Drops any earlier fetch so only one callback can come back.
			if (provinceListTask != null) {
				provinceListTask.cancel();
				provinceListTask = null;
			}
			
			provinceListTask = new RegionInfoLoader(this, new RegionInfoLoader.RegionInfoListener() {
				@Override
				public void onProvinceList(ProvinceList result, Exception e) {
					dismissProgress();
					if (result != null) {
						loadProvinceList();
					} else {
						CommonUtils.showToast(BindingBandWidthActivity.this, "获取地市列表失败");
					}
				}
			}).loadProvinceList();
			
			// The dialog is shown after the task starts, and its cancel stops that task.
			showProgress("正在获取地市列表", new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					provinceListTask.cancel();
					provinceListTask = null;
				}
			});
		}
	}
	
	/**
	 * First step on create; its result arrives as onBroadbandInfo or onBroadbandFailed.
	 */
	void queryBoundBroadband() {
		final BackgroundTask task = broadbandManager.queryBroadbandInfo();
		showProgress("正在获取绑定的宽带信息", new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				task.cancel();
			}
		});
	}
	
	@Override
	public void onDestroy() {
		// Stops the chained request and closes the dialog before the window goes away.
		cancelPendingTask();
		dismissProgress();
		super.onDestroy();
	}
	
	private void cancelPendingTask() {
		if (pendingTask != null) {
			pendingTask.cancel();
			pendingTask = null;
		}
	}
	
	/**
	 * Dismisses any earlier dialog first, so repeated calls never stack dialogs, and attaches the
	 * caller's cancel handler to the new one.
	 */
	private void showProgress(String message, DialogInterface.OnCancelListener cancelListener) {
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
	
	private void showContent() {
		contentLayout.setVisibility(View.VISIBLE);
	}

	LocationSelectorDialog.LocationSelectedListener provinceSelectListener
		= new LocationSelectorDialog.LocationSelectedListener() {
		@Override
		public void onLocationSelected(String provinceName, String cityName, String provinceCode, String cityCode) {
			BindingBandWidthActivity.this.provinceCode = provinceCode;
			BindingBandWidthActivity.this.areaCode = cityCode;
			BindingBandWidthActivity.this.cityName = !TextUtils.isEmpty(cityName) ? cityName : provinceName;
			
			cityText.setText(BindingBandWidthActivity.this.cityName);
			Logger2.debugFormat(TAG, 
				"user selected province : %s, area : %s, city name : %s", 
				BindingBandWidthActivity.this.provinceCode, 
				BindingBandWidthActivity.this.areaCode, 
				BindingBandWidthActivity.this.cityName);
		}
	};
	
	private void bindBroadband() {
		// validateInput returns true when input is invalid, so true here means stop.
		if (validateInput()) {
			return;
		}
		
		broadbandAccount = bandwidthNumberEdit.getText().toString();
		broadbandPassword = bandwidthPasswordEdit.getText().toString();
		
		// areaCode may still be null when no region was passed in or picked.
		pendingTask = broadbandManager.bindBroadband(
			broadbandAccount, broadbandPassword, areaCode);
		showProgress("正在绑定宽带", new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancelPendingTask();
			}
		});
	}
	
	/**
	 * Checks the account first and then the password, toasting only for the first empty one; it
	 * returns true for invalid input.
	 */
	private boolean validateInput() {
		Editable bandwidthAccount = bandwidthNumberEdit.getText();
		Editable bandwidthPassword = bandwidthPasswordEdit.getText();
		
		if (TextUtils.isEmpty(bandwidthAccount)) {
			CommonUtils.showToast(this, getString(R.string.input_empty_bandwidth));
			return true;
		}
		if (TextUtils.isEmpty(bandwidthPassword)) {
			CommonUtils.showToast(this, getString(R.string.input_empty_bandwidth_pwd));
			return true;
		}
		return false;
	}
	
	private boolean isProvinceMissing() {
		// Returns whatever CommonUtils.isKnownCarrierPrefix says about provinceCode;
		// onDeleteFailed uses a true result to go to the order screen despite the error.
		return CommonUtils.isKnownCarrierPrefix(provinceCode);
	}
	/**家庭云创建完成*/
	private void onFamilyCreated(Family family, boolean isFormal) {
		// Stores the family in the session, opens the success screen with the formal flag, and for
		// a formal family also passes the broadband number.
		dismissProgress();
		FamilySessionManager.getInstance().setFamily(family);
		Intent tempIntent = new Intent(this, CreateFamilySuccessActivity.class);
		tempIntent.putExtra("isFormalFamily", isFormal);
		if(isFormal){
			tempIntent.putExtra("bandwidth_account_for_formal_family", formalBroadbandNumber);
		}
		startActivity(tempIntent);
		
		//关闭Activity
		ActivityStack.finishAllExcept(CreateFamilySuccessActivity.class);
	}

	/**打开订购页面*/
	private void openOrderEnjoyPack() {
		// Passes the submitted account and the current region to the order screen, then finishes.
		dismissProgress();
		Intent intent = new Intent(this, OrderEnjoyPackActivity.class);
		intent.putExtra("BROADBAND_ACCOUNT", broadbandAccount);
		intent.putExtra("province_code", provinceCode);
		intent.putExtra("area_code", areaCode);
		intent.putExtra("selected_city", cityName);
		startActivity(intent);
		finish();
	}
	
	private void showActivateFailedDialog() {
		String msg = null;
		final ConfirmDialog confirmDialog = new ConfirmDialog(BindingBandWidthActivity.this);
		// A user who already has a managed family only gets an acknowledgement; anyone else is
		// also offered a button that creates a trial family.
		if (FamilySessionManager.hasManagedFamily(AppState.familyList)) {
			msg = getString(R.string.activate_fail_with_trial_family);
		} else {
			msg = getString(R.string.activate_fail_without_trial_family);
			confirmDialog.setConfirmButton("使用体验版", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDialog.dismiss();
					final BackgroundTask task = broadbandManager.queryFamily();
					showProgress("正在创建试用版家庭云", new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							task.cancel();
						}
					});
				}
			});
		}

		confirmDialog.setContent(null, "升级家庭云失败", msg);
		confirmDialog.setCancelButton("知道了", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
			}
		});
		confirmDialog.show();
	}
	
	/**检查宽带账号能否订购权益包*/
	private BackgroundTask startBroadbandCheck(final BroadbandInfo broadbandInfo) {
		return new OrderPresenter(BindingBandWidthActivity.this, new OrderPresenter.OrderCallback() {
			@Override
			public void onEnjoyPackDeleted() {
				dismissProgress();
				showContent();
				
				// Prefills the bound number and clears the password so the user must re-enter it
				// to verify.
				bandwidthNumberEdit.setText(broadbandInfo.broadbandNumber);
				bandwidthPasswordEdit.setText("");
				CommonUtils.showToast(BindingBandWidthActivity.this, "请输入宽带密码进行验证");
				Logger2.debug(TAG, "you can order enjoy pack with broadband number : " + broadbandInfo.broadbandNumber);
			}
			
			@Override
			public void onDeleteFailed(Exception error) {
				dismissProgress();
				// An ApiException shows the failure dialog; any other error, or none, just reveals
				// the form.
				if (error != null && error instanceof ApiException) {
					showActivateFailedDialog();
					Logger2.warn(TAG, "you can not order enjoy pack with broadband number : " + broadbandInfo.broadbandNumber, error);
				} else {
					showContent();
					Logger2.warn(TAG, "on Query Gd BroadbandNumber Failed with broadband number : " + broadbandInfo.broadbandNumber, error);
				}
			}
		}).deleteEnjoyPack(broadbandInfo.broadbandNumber);
	}
	
	OrderPresenter.OrderCallback broadbandListener = new OrderPresenter.OrderCallback() {
		@Override
		public void onBroadbandInfo(BroadbandInfo broadbandInfo) {
			// A missing number is handled like a failed query without an error, so the form is
			// shown and no warning is logged.
			if (broadbandInfo == null || TextUtils.isEmpty(broadbandInfo.broadbandNumber)) {
				Logger2.debug(TAG, "no binding info with : " + AppPreferences.getUserName(BindingBandWidthActivity.this));
				onBroadbandFailed(null);
			} else {
				//获取绑定宽带信息成功
				if (TextUtils.isEmpty(broadbandInfo.mobile)) {
					//宽带已被解绑
					Logger2.warn(TAG, "get binding info with empty phone ??");
					dismissProgress();
					showContent();
				} else {
					//宽带已被绑定到手机
					if (broadbandInfo.enjoyNo > 0) {
						//已订购权益包
						Logger2.debug(TAG, "get binding info with enjoy no : " + broadbandInfo.enjoyNo);
						pendingTask = broadbandManager.queryFamilyByName(broadbandInfo.broadbandNumber, null);
						formalBroadbandNumber = broadbandInfo.broadbandNumber;
					} else {
						//未订购权益包
						Logger2.debug(TAG, "get binding info without enjoy pack");
						pendingTask = startBroadbandCheck(broadbandInfo);
					}
				}
			}
		}
		
		@Override
		public void onBroadbandFailed(Exception error){
			dismissProgress();
			//获取绑定宽带信息失败,让用户输入宽带信息绑定
			showContent();
			
			if(error != null){
				Logger2.warn(TAG, "get binding info failed ", error);
			}
		};
		
		@Override
		public void onCredentialsUpdated() {
			// Next step after the credentials are accepted: it looks up the broadband info for the
			// account the user typed.
			pendingTask = broadbandManager.queryBroadbandByCode(broadbandAccount);
			Logger2.debug(TAG, "Verify BroadbandAccount Success");
		}

		@Override
		public void onCredentialsFailed(final Exception error) {
			Logger2.warn(TAG, "Verify BroadbandAccount failed", error);
			dismissProgress();
			if(error != null && error instanceof ApiException){
				String dialogMessage = null;
				// Reason 115 selects the weak-password message; any other ApiException reason gets
				// the wrong account or password message.
				if (((ApiException) error).getReason() == 115) {
					dialogMessage = getString(R.string.activate_fail_with_weak_pwd);
				} else {
					dialogMessage = getString(R.string.activate_fail_with_wrong_account_or_pwd);
				}
				
				final ConfirmDialog confirmDialog = new ConfirmDialog(BindingBandWidthActivity.this);
				confirmDialog.setContent(null, "升级家庭云失败", dialogMessage);
				confirmDialog.setConfirmButton("知道了", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmDialog.dismiss();
					}
				});
				confirmDialog.show();
			}else{
				CommonUtils.showToast(BindingBandWidthActivity.this, getString(R.string.net_exception_tip));
			}
		}

		@Override
		public void onBroadbandByCode(BroadbandInfo broadbandInfo) {
			// With no info, it still checks the enjoy pack for the typed account.
			if (broadbandInfo == null) {
				Logger2.debug(TAG, "get empty BroadbandInfo");
				pendingTask = broadbandManager.deleteEnjoyPack(broadbandAccount);
			} else {
				if(TextUtils.isEmpty(broadbandInfo.mobile)){
					//宽带无绑定用户，需要判断是否已经订购了权益包
					if(broadbandInfo.enjoyNo > 0){
						//已订购权益包
						Logger2.debug(TAG, "get BroadbandInfo with enjoy NO : " + broadbandInfo.enjoyNo);
						// An unbound account with a pack loads the formal family using the typed
						// account and password.
						pendingTask = broadbandManager.queryFamilyByName(broadbandAccount, broadbandPassword);//创建正式家庭云
						formalBroadbandNumber = broadbandAccount;
					}else{
						//未订购权益包
						Logger2.debug(TAG, "get BroadbandInfo without enjoy pack");
						pendingTask = broadbandManager.deleteEnjoyPack(broadbandInfo.broadbandNumber);
					}
				}else{
					//宽带已绑定用户信息 需要判断绑定用户是否是当前用户
					String currentUser = AppPreferences.getUserName(BindingBandWidthActivity.this);
					// The bound mobile is compared with the stored user name; any other user gets
					// a rejection dialog and the chain ends.
					if(broadbandInfo.mobile.equals(currentUser)){
						//是当前用户
						
						Logger2.debug(TAG, "|| get BroadbandInfo and the phone is current user's account");
						if(broadbandInfo.enjoyNo > 0){
							//已订购权益包
							Logger2.debug(TAG, "|| get BroadbandInfo with enjoy NO : " + broadbandInfo.enjoyNo);
							pendingTask = broadbandManager.queryFamilyByName(broadbandInfo.broadbandNumber, null);//创建正式家庭云
							formalBroadbandNumber = broadbandInfo.broadbandNumber;
						}else{
							//未订购权益包
							Logger2.debug(TAG, "|| get BroadbandInfo without enjoy pack");
							pendingTask = broadbandManager.deleteEnjoyPack(broadbandInfo.broadbandNumber);
						}
					}else{
						//该宽带绑定其他用户，需要提示用户
						Logger2.debug(TAG, "|| get BroadbandInfo! But it has binding other phone");
						dismissProgress();
						final ConfirmDialog confirmDialog = new ConfirmDialog(BindingBandWidthActivity.this);
						confirmDialog.setContent(null,"升级家庭云失败","您输入的宽带账号已被其它家庭云绑定，请重新输入正确的宽带账号");
						confirmDialog.setConfirmButton("知道了", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								confirmDialog.dismiss();
							}
						});
						confirmDialog.show();
					}
				}
			}
		}

		@Override
		public void onBroadbandByCodeFailed(Exception error) {
			// An ApiException still moves on to the enjoy-pack check, and the progress dialog
			// stays up; other errors end the chain with a network toast.
			if(error != null && error instanceof ApiException){
				//无法绑定宽带用户，需要判断是否已经订购了权益包
				pendingTask = broadbandManager.deleteEnjoyPack(broadbandAccount);
			}else{
				dismissProgress();
				CommonUtils.showToast(BindingBandWidthActivity.this, getString(R.string.net_exception_tip));
			}
			if(error != null){
				Logger2.warn(TAG, "get BroadbandInfo failed", error);
			}
		}
		
		@Override
		public void onEnjoyPackDeleted() {
			dismissProgress();
			openOrderEnjoyPack();
		}
		
		@Override
		public void onDeleteFailed(Exception error) {
			dismissProgress();
			
			// Checked before the error type, so a true isProvinceMissing sends the user to the
			// order screen whatever the error was.
			if (isProvinceMissing()) {
				openOrderEnjoyPack();
				return;
			}
			
			if(error != null && error instanceof ApiException){
				//无法查询权益包订购状态，给出错误提示
				showActivateFailedDialog();
			} else {
				CommonUtils.showToast(BindingBandWidthActivity.this, getString(R.string.net_exception_tip));
			}
			
			Logger2.warn(TAG, "on query GD broadband number Failed", error);
		}
		
		@Override
		public void onFamilyByNameQueried(Family family) {
			Logger2.debug(TAG, "on create formal version family success! ID: " + family.id + ", name : " + family.remarkName);
			CommonUtils.trackEventWithParams(BindingBandWidthActivity.this, "binding_broadband_succeeded_members", null);
			onFamilyCreated(family, true);
		}
		
		@Override
		public void onFamilyByNameFailed(Exception error) {
			dismissProgress();
			if(error != null && error instanceof ApiException){
				//创建家庭云失败，给出错误提示
				showActivateFailedDialog();
			}else{
				CommonUtils.showToast(BindingBandWidthActivity.this, getString(R.string.net_exception_tip));
			}
			
			CommonUtils.trackEventWithParams(BindingBandWidthActivity.this, "binding_broadband_failed_members", null);
			Logger2.warn(TAG, "Create Formal Version Family Failed", error);
			// Cleared so a later trial family cannot carry a stale formal number.
			formalBroadbandNumber = null;
		}
		
		@Override
		public void onFamilyQueried(Family family) {
			Logger2.debug(TAG, "on create trial version family success! ID: " + family.id + ", name : " + family.remarkName);
			CommonUtils.trackEventWithParams(BindingBandWidthActivity.this, "active_trail_model_members", null);
			onFamilyCreated(family, false);
		}
		
		@Override
		public void onFamilyFailed(Exception error) {
			dismissProgress();
			if(error != null && error instanceof ApiException){
				//创建家庭云失败，给出错误提示
				CommonUtils.showToast(BindingBandWidthActivity.this, "创建试用版家庭云失败");
			}else{
				CommonUtils.showToast(BindingBandWidthActivity.this, getString(R.string.net_exception_tip));
			}
			Logger2.warn(TAG, "Create Trial Version Family Failed", error);
		}
	};
	
	/**
	 * Loads the family by id on the serial executor; any exception is printed and yields null, and
	 * only a non-null family updates the session and posts true under the tag "updateFamilyName".
	 */
	protected void refreshFamilyName(final long familyId) {
		new NetworkAsyncTask(this) {
			@Override
			protected Object doInBackground(Object... params) {
				return loadFamily((Void[]) params);
			}

			@Override
			protected void onPostExecute(Object result) {
				handleFamily((Family) result);
			}

			protected Family loadFamily(Void... params) {
				Family family = null;
				try {
					ensureFamilyApi();
					family = familyApi.getFamilyInfo(familyId);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return family;
			}

			protected void handleFamily(Family family) {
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

		// 66 is the code used when the scan icon requested the camera.
		if (requestCode == 66) {
			if (PermissionUtils.hasPermission(this, Manifest.permission.CAMERA)) {
				Intent i = new Intent(BindingBandWidthActivity.this, CaptureActivity.class);
				startActivityForResult(i, captureRequestCode);
			} else {
				Toast.makeText(this, "需要授予拍照权限", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful order result closes this screen as well.
		if (requestCode == orderRequestCode && resultCode == RESULT_OK) {
			Logger2.debug(TAG, "onActivityResult for order enjoy pack success");
			finish();
		} else if (requestCode == captureRequestCode && resultCode == RESULT_OK) {
			// The scanner returns the joined family as a serializable extra; when it is present,
			// the cached family name is refreshed and the app enters that family.
			Family family = (Family)data.getSerializableExtra("Family");

			Logger2.debug(TAG, "onActivityResult for join family success --> " + family);
			if (family != null) {
				Logger2.debug(TAG, "onActivityResult for join family success --> ID: " + family.id + ", name : " + family.remarkName);
				//尝试刷新本地存储的familyName
				refreshFamilyName(family.id);
				//进入加入的家庭云
				FamilyNavigator.enterFamily(this, family, null, new LoadingDialog(this));
			}
		}
	}

	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Only the account field is watched; an empty password is caught later by
			// validateInput.
			if(s.length() == 0){
				findViewById(R.id.btn_binding_bandwidth).setEnabled(false);
				((Button)findViewById(R.id.btn_binding_bandwidth)).setTextColor(getResources().getColor(R.color.button_diable_txt));
			}else{
				findViewById(R.id.btn_binding_bandwidth).setEnabled(true);
				((Button)findViewById(R.id.btn_binding_bandwidth)).setTextColor(getResources().getColor(R.color.white));
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};

}
