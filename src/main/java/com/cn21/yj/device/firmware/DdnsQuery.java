/*
 * Wraps DdnsApi for screens. queryDdns reads the user token, optionally shows a loading dialog,
 * calls getDdns and reduces the reply to either onSuccess or onFailure of DdnsCallback. The dialog
 * is hidden before either callback runs, both on a reply and on a network failure.
 */
package com.cn21.yj.device.firmware;

import android.content.Context;

import com.cn21.yj.app.base.view.LoadingDialog;
import com.cn21.yj.app.net.Callback;
import com.cn21.yj.app.util.DeviceUtils;
import com.cn21.yj.device.api.DdnsApi;
import com.cn21.yj.device.model.DDNSInfo;

public class DdnsQuery {
	public static interface DdnsCallback {
		void onSuccess(DDNSInfo info);
		void onFailure();
	}
	
	private DdnsApi ddnsApi;
	private Context context;
	private LoadingDialog progressDialog;
	private boolean showDialog;
	
	public DdnsQuery(Context context) {
		this.context = context;
		this.ddnsApi = new DdnsApi();
		this.showDialog = false;
	}
	
	public DdnsQuery(Context context, boolean showDialog) {
		this.context = context;
		this.ddnsApi = new DdnsApi();
		this.showDialog = showDialog;
	}
	
	/**
	 * 显示进度框
	 */
	private void showProgress() {
		// The dialog is created on first use and reused by later queries on the same instance.
		if(null == progressDialog) {
			progressDialog = new LoadingDialog(context);
		}
		progressDialog.show();
	}
	
	/**
	 * 关闭进度框
	 */
	private void dismissProgress() {
		if(null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	public void queryDdns(String deviceCode, final DdnsCallback callback){
		String accessToken = DeviceUtils.getUserToken();
		if(this.showDialog){
			showProgress();
		}
		ddnsApi.getDdns(deviceCode, accessToken, new Callback<DDNSInfo>() {

			public void handleResult(int action, DDNSInfo result) {
				dismissProgress();
				// Success needs all three conditions: action 0, a non-null result and result.code
				// 0. A parsed reply with code 1, for example, still goes to onFailure.
				if(action == 0 && result != null && result.code == 0){
					callback.onSuccess(result);					
				} else {
					callback.onFailure();
				}
			}

			@Override
			public void onFailed(Exception e) {
				dismissProgress();
				callback.onFailure();
			}

			@Override
			public void onResponse(int action, DDNSInfo result) {
				// onResponse delegates here, so dismissing the dialog and choosing success or
				// failure happen in one place.
				handleResult(action, result);
			}

		});
	}
	
}
