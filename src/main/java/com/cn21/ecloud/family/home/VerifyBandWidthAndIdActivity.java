/*
 * Drives the screen where a user proves ownership of a broadband account by entering the account
 * and an ID number, then turns a passed check into a formal family cloud or offers a trial one. On
 * start the account comes from the intent, from a list of bound accounts when the province code
 * passes isPrefix44, or from an IP-based lookup. Results arrive asynchronously in
 * broadbandListener, which either chains the next OrderPresenter call and stores its task in
 * pendingTask, or ends the chain. Only one progress dialog is open at a time, and cancelling it
 * cancels the matching task.
 */
package com.cn21.ecloud.family.home;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.cn21.ecloud.family.activity.SelectBroadBandAccountActivity;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.family.zxing.activity.CaptureActivity;
import com.cn21.ecloud.support.FamilyNavigator;
import com.cn21.ecloud.support.OrderPresenter;
import com.cn21.ecloud.support.RegionInfoLoader;
import com.cn21.ecloud.ui.ConfirmDialog;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.ui.widget.LocationSelectorDialog;
import com.cn21.ecloud.ui.widget.LocationSelectorDialog.LocationSelectedListener;
import com.cn21.ecloud.ui.widget.NoMultiClickListener;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.ecloud.utils.PermissionUtils;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.bean.BroadbandInfo;
import com.cn21.sdk.family.netapi.bean.BroadbandList;
import com.cn21.sdk.family.netapi.bean.Family;
import com.cn21.sdk.family.netapi.bean.ProvinceList;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;

public class VerifyBandWidthAndIdActivity extends BaseActivity {

	/**
	 * Issues every broadband and family request; each call returns a BackgroundTask and reports
	 * back through broadbandListener, which is passed in here by initData.
	 */
	OrderPresenter broadbandManager;

	/**
	 * Task of the step currently chained through the callbacks; each new step replaces it, and it
	 * is cancelled on finish, on destroy, or when its progress dialog is cancelled. It is null
	 * when no step is running.
	 */
	private BackgroundTask pendingTask;
	/**
	 * Holds at most one visible loading dialog; showProgress dismisses the old one before creating
	 * a new one, and dismissProgress nulls it, so repeated dismiss calls are harmless.
	 */
	private LoadingDialog progressDialog;
	
	/**
	 * Request code for the QR scan screen; a RESULT_OK reply carries a Family to enter.
	 */
	final int captureRequestCode=100;
	/**
	 * Request code for the broadband chooser; its reply either names the chosen account or, when
	 * not OK, falls back to the IP lookup.
	 */
	final int broadbandSelectRequestCode=105;
	
	View contentLayout;
	private TextView cityText;
	private TextView bindingTipView;
	private TextView idTipView;
	
	EditText bandwidthEdit;
	EditText idEdit;
	String broadbandAccount;//宽带账号
	String idText;
	
	private LocationSelectorDialog provinceSelector;
	/**
	 * Both codes start from the intent and are overwritten by provinceSelectListener. areaCode
	 * goes with the list, IP lookup and bind requests, while provinceCode picks the tip strings
	 * and the route taken by routeActivation.
	 */
	String provinceCode;
	String areaCode;
	private String cityName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.verify_bandwidth_and_id_activity);
		initData();
		initView();
		
		// Three start paths: an account passed in is shown at once; a province code accepted by
		// isPrefix44 first asks for bound accounts; otherwise the IP lookup runs. initView hides
		// the content layout, and it becomes visible only through showContent.
		if (!TextUtils.isEmpty(broadbandAccount)) {
			dismissProgress();
			showContent();
			bandwidthEdit.setText(broadbandAccount);
			CommonUtils.showToast(VerifyBandWidthAndIdActivity.this,"已为您自动填入宽带账号");
		} else if (CommonUtils.isPrefix44(provinceCode)) {
			loadBoundBroadband();
		} else {
			queryWifiBroadband();
			// queryWifiBroadband may return no task, in which case it has already reported
			// failure, closed the dialog and shown the content, so no dialog is opened here.
			if (null != pendingTask) {
				showProgress("正在获取宽带账号", new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						cancelPendingTask();
					}
				});
			}
		}
	}
	
	/**
	 * Must run before initView, which reads provinceCode to choose the tip texts, and before the
	 * start path in onCreate. Any intent extra may be null; a null cityName leaves the city text
	 * empty.
	 */
	private void initData() {
		provinceSelector = new LocationSelectorDialog(this,provinceSelectListener);
		broadbandManager = new OrderPresenter(this, broadbandListener);
		progressDialog = new LoadingDialog(this);

		provinceCode = getIntent().getStringExtra("province_code");
		areaCode = getIntent().getStringExtra("area_code");
		cityName = getIntent().getStringExtra("selected_city");
		broadbandAccount = getIntent().getStringExtra("broad_band_account");

		Logger2.debugFormat(TAG, "init province : %s, area : %s, city name : %s, account : %s",
				provinceCode, areaCode, cityName, broadbandAccount);
  }
	
	private void initView(){
		HeaderBar headerBar = new HeaderBar(this);
		headerBar.transferLayout.setVisibility(View.GONE);
		headerBar.hTitle.setText("激活家庭云");
		headerBar.hTitle.getPaint().setFakeBoldText(true);
		headerBar.hLeftRlyt.setVisibility(View.VISIBLE);
		headerBar.hLeftRlyt.setOnClickListener(mOnClickListener);

		headerBar.rightFrame.setVisibility(View.VISIBLE);
		headerBar.hRight.setImageResource(R.drawable.family_scan_icon);

		// Scanning needs the camera: without the permission it is requested with code 0x42, and
		// onRequestPermissionsResult opens the scanner once it is granted.
		headerBar.rightFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ActivityCompat.checkSelfPermission(VerifyBandWidthAndIdActivity.this,
						Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(VerifyBandWidthAndIdActivity.this,
							M_CAMERA_PERMISSION, 0x42);
				} else {
					Intent intent = new Intent(VerifyBandWidthAndIdActivity.this, CaptureActivity.class);
					startActivityForResult(intent, captureRequestCode);
				}
			}
		});

		idTipView = (TextView) findViewById(R.id.txt_input_id_tip);
		if (CommonUtils.isPrefix44(provinceCode)) {
			idTipView.setText(R.string.input_id_and_bandwidth_tip_guangdong);
		} else {
			idTipView.setText(R.string.input_id_and_bandwidth_tip_normal);
		}
		
		bandwidthEdit = (EditText) findViewById(R.id.edit_bandwidth);
		idEdit = (EditText) findViewById(R.id.edit_id);
		if (CommonUtils.isPrefix44(provinceCode)) {
			idEdit.setHint(R.string.input_id_and_bandwidth_tip_guangdong);
		} else {
			idEdit.setHint(R.string.input_id_and_bandwidth_tip_normal);
		}

		// Both fields share one watcher, so the verify button's enabled state follows the length
		// of whichever field was edited last; validateInput still checks both on click.
		bandwidthEdit.addTextChangedListener(mTextWatcher);
		idEdit.addTextChangedListener(mTextWatcher);

		contentLayout = findViewById(R.id.layout_binding_bandwidth_content);
		bindingTipView = (TextView) findViewById(R.id.txt_bingding_tip);
        bindingTipView.setText(R.string.input_id_and_bandwidth_tip);
		
		findViewById(R.id.use_trial_version).setOnClickListener(mOnClickListener);
		findViewById(R.id.btn_verify).setOnClickListener(mOnClickListener);
		findViewById(R.id.btn_forget_pwd).setOnClickListener(mOnClickListener);
		findViewById(R.id.btn_enter_bandwidth_account_pwd).setOnClickListener(mOnClickListener);
		
		cityText = (TextView) findViewById(R.id.btn_select_city);
		cityText.setText(cityName);
		cityText.setOnClickListener(mOnClickListener);

		// Content stays hidden until an account lookup finishes or fails; showContent reveals it.
		contentLayout.setVisibility(View.GONE);

		ArrayList<Family> familyList = AppState.familyList;
		View view = findViewById(R.id.no_active_board);
		view.setVisibility(View.GONE);
	}
	
	private android.text.TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(s.length()==0){
				findViewById(R.id.btn_verify).setEnabled(false);
				((Button)findViewById(R.id.btn_verify)).setTextColor(getResources().getColor(R.color.button_diable_txt));
			}else{
				findViewById(R.id.btn_verify).setEnabled(true);
				((Button)findViewById(R.id.btn_verify)).setTextColor(getResources().getColor(R.color.white));
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	/**
	 * One listener dispatches on view id for the header back area and all of the screen's buttons.
	 */
	private NoMultiClickListener mOnClickListener=new NoMultiClickListener(){

		@Override
		public void onNoMultiClick(View v) {
			switch(v.getId()){
			case R.id.btn_select_city:
				//先隐藏输入框的键盘
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					boolean isOpen=imm.isActive();
					if(isOpen){
						imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					}
				} catch (Exception e) {
					CommonUtils.logException(e);
				}
				loadProvinceList();
				break;
			case R.id.btn_verify:
				bindBroadband();
				break;
			case R.id.btn_enter_bandwidth_account_pwd:
				// Hands the current location to the account-and-password screen and finishes this
				// one, so going back does not return here.
				Intent intent=new Intent(VerifyBandWidthAndIdActivity.this,BindingBandWidthActivity.class);
				intent.putExtra("province_code", provinceCode);
				intent.putExtra("area_code", areaCode);
				intent.putExtra("selected_city", cityName);
				startActivity(intent);
				finish();
				break;
			case R.id.btn_forget_pwd:
				Intent forget=new Intent(VerifyBandWidthAndIdActivity.this,ForgetBandAccountActivity.class);
				startActivity(forget);
				break;
			case R.id.use_trial_version:
				// Trial creation: queryFamily answers through onFamilyQueried or onFamilyFailed.
				// This task is held only by the dialog's cancel listener, not by pendingTask.
				final BackgroundTask familyTask = broadbandManager.queryFamily();
				showProgress("正在创建试用版家庭云", new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						familyTask.cancel();
					}
				});
				break;
			case R.id.head_left_rlyt:
				finish();
				break;
			}
			
		}
		
	};

	/**
	 * Asks for the broadband accounts bound for areaCode; the answer lands in onBroadbandList,
	 * which goes on to the IP lookup, a single-account check or the chooser.
	 */
	void loadBoundBroadband() {
		final BackgroundTask familyTask = broadbandManager.queryBroadbandList(areaCode);
		showProgress("正在获取绑定的宽带信息", new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				familyTask.cancel();
			}
		});
	}

	/**
	 * Stores the picked location; when the area name is empty the province name is shown instead.
	 */
	LocationSelectedListener provinceSelectListener = new LocationSelectedListener() {
		@Override
		public void onLocationSelected(String province, String area, String provinceCode, String areaCode) {
			VerifyBandWidthAndIdActivity.this.provinceCode = provinceCode;
			VerifyBandWidthAndIdActivity.this.areaCode = areaCode;
			VerifyBandWidthAndIdActivity.this.cityName = TextUtils.isEmpty(area) ? province : area;
			cityText.setText(cityName);

      Logger2.debugFormat(TAG, "user selected province : %s, area : %s, city name : %s",
					VerifyBandWidthAndIdActivity.this.provinceCode, VerifyBandWidthAndIdActivity.this.areaCode, cityName);
		}
	};

	private BackgroundTask provinceListTask;
	/**
	 * Opens the picker when it already has data; otherwise fetches the province list and calls
	 * itself again on success, so the second call finds the data and shows the picker. Any earlier
	 * fetch is cancelled first so only one runs at a time.
	 */
	private void loadProvinceList() {
		if (!provinceSelector.showPicker()) {
      Logger2.debug(TAG, "empty province list! try to get province list again");
			if (provinceListTask != null) {
				provinceListTask.cancel();
				provinceListTask = null;
			}

			provinceListTask = new RegionInfoLoader(this, new RegionInfoLoader.RegionInfoListener() {
				@Override
				public void onProvinceList(ProvinceList result, Exception error) {
					dismissProgress();
					if (result != null) {
						loadProvinceList();
					} else {
						CommonUtils.showToast(VerifyBandWidthAndIdActivity.this, "获取地市列表失败");
					}
				}
			}).loadProvinceList();
			// The dialog opens after the loader starts; the loader callback dismisses it, and
			// cancelling the dialog cancels and forgets the fetch.
			showProgress("正在获取地市列表", new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					provinceListTask.cancel();
					provinceListTask = null;
				}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Cleanup runs here only when finishing, so pausing for another screen keeps the running
		// request; onDestroy repeats it, and both helpers tolerate a second call.
		if (isFinishing()) {
			cancelPendingTask();
			dismissProgress();
		}
	}

	@Override
	public void onDestroy() {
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
	 * Always replaces the dialog, so the cancel listener in force belongs to the latest request
	 * only.
	 */
	private void showProgress(String hint, DialogInterface.OnCancelListener cancelListener) {
		dismissProgress();
		progressDialog = new LoadingDialog(this);
    progressDialog.setMessage(hint);
		progressDialog.setOnCancelListener(cancelListener);
		progressDialog.show();
	}

	private void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Also refills the account field when an account is known, so content shown after a failed
	 * check keeps the account that was checked.
	 */
	private void showContent() {
		if (!TextUtils.isEmpty(broadbandAccount)) {
			bandwidthEdit.setText(broadbandAccount);
		}
		contentLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The typed account replaces broadbandAccount only after validateInput passes, so the later
	 * code lookup, formal family query and success screen all use what the user entered.
	 */
	private void bindBroadband() {
		//不能为空
		if (validateInput())
			return;

		broadbandAccount = bandwidthEdit.getText().toString();
		idText = idEdit.getText().toString();
		
		//绑定宽带
		pendingTask = broadbandManager.bindBroadband(broadbandAccount, idText, areaCode);
		// onBindSucceeded continues with a code lookup on the same account without dismissing, so
		// this dialog stays up across both steps.
		showProgress("正在绑定宽带", new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancelPendingTask();
			}
		});
	}

	/**
	 * 校验输入信息
	 */
	private boolean validateInput(){
		// Returns true when input is missing, telling the caller to stop. The account is checked
		// first, so with both fields empty only the empty-account toast appears.
		Editable bandAccountStr=bandwidthEdit.getText();
		Editable userId=idEdit.getText();
		
		if(TextUtils.isEmpty(bandAccountStr)){
			CommonUtils.showToast(this, getString(R.string.input_empty_bandwidth));
			return true;
		}
		
		if(TextUtils.isEmpty(userId)){
			CommonUtils.showToast(this, getString(R.string.input_empty_id));
			return true;
		}
		
		return false;
		
	}

	/**
	 * Saves the family in the session, then opens the success screen and finishes every other
	 * activity in the stack. The account extra is added only for a formal family.
	 */
	private void onFamilyCreated(Family family, boolean formalFamily) {
		dismissProgress();

		FamilySessionManager.getInstance().setFamily(family);

		Intent intent = new Intent(VerifyBandWidthAndIdActivity.this, CreateFamilySuccessActivity.class);
		intent.putExtra("isFormalFamily", formalFamily);

		if (formalFamily)
			intent.putExtra("bandwidth_account_for_formal_family", broadbandAccount);

		startActivity(intent);
		ActivityStack.finishAllExcept(CreateFamilySuccessActivity.class);
	}

	/**
	 * Used when a lookup shows the account cannot become a formal family: a provinceCode accepted
	 * by isKnownCarrierPrefix goes to the enjoy pack order screen, and any other gets the failure
	 * dialog.
	 */
	private void routeActivation() {
		if (isProvinceMissing()) {
			openOrderEnjoyPack();
		} else {
			showActivateFailedDialog();
		}
	}

	private boolean isProvinceMissing() {
		return CommonUtils.isKnownCarrierPrefix(provinceCode);
	}

	/**
	 * Passes the account and location on and finishes, so returning does not land on this screen.
	 */
	private void openOrderEnjoyPack() {
		dismissProgress();

    Logger2.debugFormat(TAG, "go to order enjoy pack with account: %s", broadbandAccount);
		Intent intent = new Intent(this, OrderEnjoyPackActivity.class);
		intent.putExtra("BROADBAND_ACCOUNT", broadbandAccount);
		intent.putExtra("province_code", provinceCode);
		intent.putExtra("area_code", areaCode);
		intent.putExtra("selected_city", cityName);
		startActivity(intent);

		finish();
	}

	/**
	 * Offers trial creation only when hasManagedFamily finds none in AppState.familyList;
	 * otherwise the dialog just explains the failure with a single dismiss button.
	 */
	private void showActivateFailedDialog() {
		dismissProgress();

		ConfirmDialog confirmDialog = new ConfirmDialog(this);
		String content;

		if (FamilySessionManager.hasManagedFamily(AppState.familyList)) {
			content = getString(R.string.activate_fail_with_trial_family);
		} else {
			content = getString(R.string.activate_fail_without_trial_family);
			confirmDialog.setConfirmButton("使用体验版", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDialog.dismiss();

					final BackgroundTask familyTask = broadbandManager.queryFamily();
					showProgress("正在创建试用版家庭云", new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							familyTask.cancel();
						}
					});
				}
			});
		}

		confirmDialog.setContent(null, "升级家庭云失败", content);
		confirmDialog.setCancelButton("知道了", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
			}
		});
		confirmDialog.show();
	}

	/**
	 * Reached for two to five accounts; the choice comes back in onActivityResult under
	 * broadbandSelectRequestCode.
	 */
	private void showBroadbandChooser(BroadbandList result) {
		Intent intent = new Intent(this, SelectBroadBandAccountActivity.class);
		intent.putExtra("BroadBandList", result);
		startActivityForResult(intent, broadbandSelectRequestCode);
	}

	private void showVerifyFailedDialog(String content) {
		ConfirmDialog confirmDialog = new ConfirmDialog(this);
		confirmDialog.setTextGravity(Gravity.CENTER);
		confirmDialog.setContent(null, "升级家庭云失败", content);
		confirmDialog.setCancelButton("知道了", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
			}
		});
		confirmDialog.setConfirmTextColor(getResources().getColor(R.color.button_yellow));
		confirmDialog.show();
	}

	/**
	 * Callback chain: account list, then code lookup, then family by name for a formal family,
	 * with queryFamily for a trial one. Each success either stores the next request in pendingTask
	 * or dismisses the dialog and ends the chain.
	 */
	OrderPresenter.OrderCallback broadbandListener = new OrderPresenter.OrderCallback() {
		@Override
		public void onBroadbandList(BroadbandList result) {
			// A null or empty list falls back to the IP lookup, with the current dialog still
			// showing.
			boolean ipBroadband = result == null || result.broadbandList == null || result.broadbandList.isEmpty();
			if (ipBroadband) {
				queryWifiBroadband();
				return;
			}

			int size = result.broadbandList.size();
			// Size rules: one account is checked directly; two to five open the chooser; more than
			// five, for example six, use the IP lookup and show the too-many tip. For one account
			// the dialog is dismissed even though a code lookup follows.
			if (size == 1) {
        Logger2.debug(TAG, "get one broadband number");
				// 只有一条宽带账号
				dismissProgress();
				broadbandAccount = result.broadbandList.get(0).broadbandNumber;
				pendingTask = broadbandManager.queryBroadbandByCode(broadbandAccount);
        Logger2.debug(TAG, "go to getBroadbandInfo");
			} else if (size < 2 || size > 5) {
        Logger2.debug(TAG, "try to get broadband number by ip");
				queryWifiBroadband();
				if (size > 5) {
					bindingTipView.setText(R.string.too_many_bandwidth_tip);
				}
			} else {
        Logger2.debug(TAG, "go to choose broadband number");
				showBroadbandChooser(result);
			}
		}

		@Override
		public void onBroadbandListFailed(Exception e) {
      Logger2.warn(TAG, "on Query GD Broadband List By Mobile Failed", e);

			queryWifiBroadband();
		}

		@Override
		public void onWifiBroadbandList(BroadbandList result) {
			// Only the first account of a non-empty list is suggested; with none, the field keeps
			// whatever showContent put there.
			dismissProgress();

			String autoBroadband = null;
			if (result != null && result.broadbandList != null && !result.broadbandList.isEmpty()) {
				autoBroadband = result.broadbandList.get(0).broadbandNumber;
			}

			showContent();

			if (!TextUtils.isEmpty(autoBroadband)) {
				bandwidthEdit.setText(autoBroadband);
				CommonUtils.showToast(VerifyBandWidthAndIdActivity.this,getString(R.string.auto_input_broadband_number));
			}
		}

		@Override
		public void onWifiBroadbandListFailed(Exception e) {
      Logger2.warn(TAG, "on Query Broadband List By Ip Failed", e);

			dismissProgress();
			showContent();
		}

		// The bind check passed; the account's details now decide between a formal family and
		// routeActivation.
		@Override
		public void onBindSucceeded() {
			// 绑定成功
			pendingTask = broadbandManager.queryBroadbandByCode(broadbandAccount);
      Logger2.debug(TAG, "Verify BandwidthAndId Success");
		}

		@Override
		public void onBindFailed(Exception e) {
			dismissProgress();

			// A null or non-API error shows the network toast; an ApiException shows the
			// verify-failed dialog instead.
			if (e == null || !(e instanceof ApiException)) {
				CommonUtils.showToast(VerifyBandWidthAndIdActivity.this, getString(R.string.net_exception_tip));
			} else {
				showVerifyFailedDialog(getString(R.string.verify_bandwidth_id_failed));
			}

      Logger2.warn(TAG, "on Verify Bandwidth And Id Failed", e);
		}

		// Decision on the account details: null goes to routeActivation; no mobile with enjoyNo
		// above zero queries the formal family; a mobile equal to the logged-in user name with
		// enjoyNo above zero does the same with the returned number; any other mobile means bound
		// elsewhere. For example, an empty mobile with enjoyNo 0 goes to routeActivation.
		@Override
		public void onBroadbandByCode(BroadbandInfo result) {
			if (result == null) {
        Logger2.debug(TAG, "get empty BroadbandInfo");

				dismissProgress();
				routeActivation();
			} else if (TextUtils.isEmpty(result.mobile)) {
				if (result.enjoyNo > 0) {
					// 未绑定于其它手机
          Logger2.debug(TAG, "get BroadbandInfo with enjoy NO : " + result.enjoyNo);
					pendingTask = broadbandManager.queryFamilyByName(broadbandAccount, null);
				} else {
          Logger2.debug(TAG, "get BroadbandInfo without enjoy pack");

					dismissProgress();
					routeActivation();
				}
			} else {
				String currentAccount = AppPreferences.getUserName(VerifyBandWidthAndIdActivity.this);
				if (result.mobile.equals(currentAccount)) {
          Logger2.debug(TAG, "|| get BroadbandInfo and the phone is current user's account");

					if (result.enjoyNo > 0) {
						// 创建正式版家庭云
            Logger2.debug(TAG, "|| get BroadbandInfo with enjoy NO : " + result.enjoyNo);

						// The returned broadbandNumber replaces broadbandAccount, so the success
						// screen shows the number the server reported.
						pendingTask = broadbandManager.queryFamilyByName(result.broadbandNumber, null);
						broadbandAccount = result.broadbandNumber;
					} else {
            Logger2.debug(TAG, "|| get BroadbandInfo without enjoy pack");

						dismissProgress();
						routeActivation();
					}
				} else {
					// 该帐号已被绑定
          Logger2.debug(TAG, "|| get BroadbandInfo! But it has binding other phone");

					dismissProgress();
					showVerifyFailedDialog(getString(R.string.verify_bandwidth_band_other));
					// Content is shown again so the user can enter another account.
					showContent();
				}
			}
		}

		@Override
		public void onBroadbandByCodeFailed(Exception e) {
			dismissProgress();

			// A null or non-API error counts as network trouble and just shows a toast; an
			// ApiException is taken as a server answer and leads to routeActivation.
			if (e == null || !(e instanceof ApiException)) {
				CommonUtils.showToast(VerifyBandWidthAndIdActivity.this, getString(R.string.net_exception_tip));
			} else {
				routeActivation();
			}

			if (e != null)
        Logger2.warn(TAG, "get BroadbandInfo failed", e);
		}

		// Formal family ready: the event is tracked, then the family goes to onFamilyCreated with
		// formal set to true.
		@Override
		public void onFamilyByNameQueried(Family family) {
      Logger2.debug(TAG, "on create formal version family success! ID: " + family.id + ", name : " + family.remarkName);
        CommonUtils.trackEventWithParams(VerifyBandWidthAndIdActivity.this, "binding_broadband_succeeded_members", null);

      onFamilyCreated(family, true);
		}

		@Override
		public void onFamilyByNameFailed(Exception e) {
			dismissProgress();

			// The same split as the other failures: the network toast for null or non-API errors,
			// a creation-failed toast for an ApiException; the failure event is tracked either
			// way.
			if (e == null || !(e instanceof ApiException)) {
				CommonUtils.showToast(VerifyBandWidthAndIdActivity.this, getString(R.string.net_exception_tip));
			} else {
				CommonUtils.showToast(VerifyBandWidthAndIdActivity.this, "创建正式版家庭云失败");
			}
        CommonUtils.trackEventWithParams(VerifyBandWidthAndIdActivity.this, "binding_broadband_failed_members", null);

      Logger2.warn(TAG, "Create Formal Version Family Failed", e);
		}

		// Trial family ready: tracked, then passed to onFamilyCreated with formal set to false, so
		// no account extra is sent.
		@Override
		public void onFamilyQueried(Family result) {
      Logger2.debug(TAG, "on create trial version family success! ID: " + result.id + ", name : " + result.remarkName);
        CommonUtils.trackEventWithParams(VerifyBandWidthAndIdActivity.this, "active_trail_model_members",null);

      onFamilyCreated(result, false);
		}

		@Override
		public void onFamilyFailed(Exception e) {
			dismissProgress();

			if (e == null || !(e instanceof ApiException)) {
				CommonUtils.showToast(VerifyBandWidthAndIdActivity.this, getString(R.string.net_exception_tip));
			} else {
				CommonUtils.showToast(VerifyBandWidthAndIdActivity.this, "创建试用版家庭云失败");
			}

      Logger2.warn(TAG, "Create Trial Version Family Failed", e);
		}
	};

	/**
	 * Starts the IP lookup; when OrderPresenter returns no task, failure is reported at once, so
	 * the dialog still closes and the content is still shown.
	 */
	private void queryWifiBroadband() {
		pendingTask = broadbandManager.queryWifiBroadbandList(areaCode);
		if (null == pendingTask) {
			broadbandListener.onWifiBroadbandListFailed(null);
		}
	}

	/**
	 * Loads the family on the serial executor. Any exception is printed and yields null, and only
	 * a non-null result updates the session and posts TRUE under the updateFamilyName tag on
	 * EventBus.
	 */
	protected void refreshFamilyName(final long familyId) {
		// 刷新家庭云名称
		new NetworkAsyncTask<Void, Void, Family>(this) {
			@Override
			protected Family doInBackground(Void... params) {
				Family family = null;
				try {
					ensureFamilyApi();
					family = familyApi.getFamilyInfo(familyId);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return family;
			}

			@Override
			protected void onPostExecute(Family result) {
				if (result != null) {
					FamilySessionManager.getInstance().setFamily(result);

					EventBus.getDefault().post(Boolean.TRUE, "updateFamilyName");
				}
			}

		}.executeOnExecutor(getSerialExecutor());

	}

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // 66 equals the 0x42 used when the scan button requests the camera.
    if(requestCode == 66){
      if(PermissionUtils.hasPermission(this, Manifest.permission.CAMERA)){
        Intent intent = new Intent(VerifyBandWidthAndIdActivity.this, CaptureActivity.class);
        startActivityForResult(intent, captureRequestCode);
      } else {
        Toast.makeText(this,"需要授予拍照权限",Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A scan result refreshes the family's name and enters it; a missing Family extra does
		// nothing.
		if (requestCode == captureRequestCode && resultCode == Activity.RESULT_OK) {
			Family family = (Family) data.getSerializableExtra("Family");
      Logger2.debug(TAG, "onActivityResult for join family success --> " + family);

			if (family != null) {
        Logger2.debug(TAG, "onActivityResult for join family success --> ID: " + family.id + ", name : " + family.remarkName);

				refreshFamilyName(family.id);
				FamilyNavigator.enterFamily(this, family, null, new LoadingDialog(this));
			}
		} else if (requestCode == broadbandSelectRequestCode) {
			// When the chooser returns OK without data, the previous broadbandAccount is looked up
			// again; any other result code falls back to the IP lookup.
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					broadbandAccount = data.getStringExtra("selected_broadband");
				}
				pendingTask = broadbandManager.queryBroadbandByCode(broadbandAccount);
			} else {
				queryWifiBroadband();
			}
		}
	}

  private static final String TAG = "VerifyBandWidthAndId";
}
