/*
 * Lists the gateway devices of the current family. When one is tapped, it adds every download id
 * passed in the intent as a task on that device, shows a toast and closes. The list is fetched
 * again on each onResume. A failed fetch leaves the list without an adapter, so the inflated empty
 * view appears, with a button that leads to binding a gateway. Both network calls run on the
 * serial executor behind a loading dialog.
 */
package com.cn21.ecloud.family.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.home.adapter.GatewayAdapter;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.sdk.family.netapi.bean.DeviceList;
import com.cn21.sdk.family.netapi.bean.DeviceTaskInfo;

public class SelectGatewayActivity extends BaseActivity {

	private HeaderBar titleBar;
	private DeviceList gatewayList;
	/**
	 * Read from the "downIdList" extra after initView. When it is null, binding adds nothing and
	 * is reported as failed.
	 */
	long [] downloadIds;
	private GatewayAdapter gatewayAdapter;
	
	@InjectView(R.id.listview_yueme)
	ListView mListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yueme_select_gateway);
		initView();
		downloadIds = getIntent().getLongArrayExtra("downIdList");
	}

	private void initView() {
		titleBar = new HeaderBar(this);
		titleBar.hLeftRlyt.setOnClickListener(backClickListener);
		titleBar.hRightView.setVisibility(View.GONE);
		titleBar.hRightExtraView.setVisibility(View.GONE);
		titleBar.hTitle.setText("选择天翼网关");
		ButterKnife.inject(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The bounds check ignores tapped positions that fall outside the device list.
				if(gatewayList != null && position < gatewayList.devices.size()){
					String deviceId = gatewayList.devices.get(position).deviceId;
					String deviceName = gatewayList.devices.get(position).deviceName;
					bindDevice(deviceId);
				}
			}
        });
		mListView.setAdapter(null);
		mListView.setFooterDividersEnabled(true);
	}

	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.head_left_rlyt) {
				finish();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume also refreshes the list after returning from
		// BindGatewayAcitivity.
		loadGateways();
	}

	private void loadGateways() {
		autoCancel(new NetworkAsyncTask<Void, Void, DeviceList>(this) {
			LoadingDialog indicator;
			@Override
			protected DeviceList doInBackground(Void... param) {
				return loadGateway();
			}

			@Override
			protected void onPostExecute(DeviceList result) {
				showGatewayResult(result);
			}

			@Override
			protected void onPreExecute() {
				indicator = new LoadingDialog(SelectGatewayActivity.this);
				indicator.show();
			}

			// Any exception is swallowed and yields null, which showGateways treats as having no
			// gateways.
			protected DeviceList loadGateway() {
				DeviceList deviceList = null;
				try {
					ensureFamilyApi();
					long familyId = FamilySessionManager.getInstance().getFamilyId();
					deviceList = familyApi.getDeviceList(familyId);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return deviceList;
			}
			protected void showGatewayResult(DeviceList result) {
				indicator.dismiss();
				showGateways(result);
			}
		}.executeOnExecutor(getSerialExecutor(), new Void[] {}));
	}
	
	private void showGateways(DeviceList gatewayList) {
		this.gatewayList = gatewayList;
		// the adapter holds the list it was built with, so a new result needs a new adapter
		gatewayAdapter = null;
		if(this.gatewayList != null){
			refreshAdapter();
		}
		else{
			mListView.setAdapter(null);
		}
		// Runs for both outcomes, because ListView shows the empty view whenever its adapter is
		// null or has no rows.
		ensureEmptyView();
	}

	private void refreshAdapter() {
		if(gatewayAdapter == null){
			gatewayAdapter = new GatewayAdapter(this, gatewayList);
			mListView.setAdapter(gatewayAdapter);
		}
		else{
			gatewayAdapter.notifyDataSetChanged();
		}
	}

	private void bindDevice(final String deviceId) {
		final SelectGatewayActivity activity = this;
		autoCancel(new NetworkAsyncTask<Void, Void, DeviceTaskInfo>(this) {
			LoadingDialog indicator;
			@Override
			protected DeviceTaskInfo doInBackground(Void... param) {
				return bindAllDownloads();
			}

			@Override
			protected void onPostExecute(DeviceTaskInfo result) {
				onBindResult(result);
			}

			@Override
			protected void onPreExecute() {
				indicator = new LoadingDialog(activity);
				indicator.show();
			}

			// Adds one task per download id, in order, and stops at the first null result. The
			// last result decides success: with ids {a, b, c} where b returns null, c is never
			// sent and the bind is reported as failed, although a was already added. A null or
			// empty id array also returns null.
			protected DeviceTaskInfo bindAllDownloads() {
				DeviceTaskInfo deviceTaskInfo = null;
				try {
					ensureFamilyApi();
					for(int i = 0; downloadIds != null && i < downloadIds.length; i++){
						long familyId = FamilySessionManager.getInstance().getFamilyId();
						deviceTaskInfo = familyApi.addDeviceTask(familyId, deviceId, Long.valueOf(downloadIds[i]));
						if(deviceTaskInfo == null){
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					deviceTaskInfo = null;
				}
				return deviceTaskInfo;
			}
			protected void onBindResult(DeviceTaskInfo result) {
				indicator.dismiss();
				onBindFinished(deviceId, result != null);
			}
		}.executeOnExecutor(getSerialExecutor(), new Void[] {}));
	}
	
	private void onBindFinished(String deviceId, boolean success) {
		CommonUtils.showToast(this, success ? "添加成功" : "添加失败");
		if(success){
			// On success the launching intent is returned unchanged as the result data; on failure
			// no result is set. The screen closes either way.
			setResult(RESULT_OK, getIntent());
		}
		finish();
	}
	
	private void ensureEmptyView() {
		// The empty view is built only once, because after setEmptyView the getter is no longer
		// null. It is added to the list's own parent, since ListView only switches the empty
		// view's visibility and does not place it in the layout.
		if(mListView.getEmptyView() == null){
			LayoutInflater inflater = LayoutInflater.from(this);
			final View view = inflater.inflate(R.layout.yueme_select_empty, null);
			LinearLayout.LayoutParams lytp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			view.setLayoutParams(lytp);
			((LinearLayout)view).setGravity(Gravity.CENTER);
			ViewGroup parent = (ViewGroup)mListView.getParent();
			if(parent != null){
				parent.addView(view);
			}
			Button btn = (Button)view.findViewById(R.id.bind_yueme_btn);
			if(btn != null){
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SelectGatewayActivity.this, BindGatewayAcitivity.class);
						startActivity(intent);
					}
				});
			}
			mListView.setEmptyView(view);
		}
	}
}
