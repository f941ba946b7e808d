/*
 * Shows a network error banner as a header of the dynamic list and keeps it in step with
 * connectivity. The current state is read once from NetworkStateHelper when the header is added.
 * Later changes arrive through a local broadcast receiver that lives from onCreate to onDestroy.
 * Both paths go through updateNetInfoTip, which collapses the banner or shows it with a message
 * for that state. The last state shown is kept in networkStatus, so a click knows whether to open
 * system settings or a WiFi sign-in page.
 */
package com.cn21.ecloud.family.activity.fragment.dynamic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.WebViewSimpleActivity;
import com.cn21.ecloud.netapi.http.NetworkStateHelper;

/**
 * 动态列表网络错误提示
 */
public class DynamicNetErrorTipFragment extends DynamicFragment {
	private View errorTipView;
	private RelativeLayout errorTipLayout;
	private TextView noNetTipText;
	private View gotoSettingView;
	/**
	 * Written only by showErrorTip; hideErrorTip leaves it as it was, so it holds the last state
	 * the banner showed.
	 */
	private int networkStatus;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerNetReceiver();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated before super.onCreateView so errorTipView is set by the time addListHeaders
		// tests it; while it is null the header is skipped.
		errorTipView = inflater.inflate(R.layout.net_error_tip, null);
		errorTipLayout = (RelativeLayout)errorTipView.findViewById(R.id.net_error_tip);
		noNetTipText = (TextView)errorTipView.findViewById(R.id.no_net_tip);
		gotoSettingView = errorTipView.findViewById(R.id.goto_setting);
		errorTipView.findViewById(R.id.net_error_tip).setOnClickListener(mOnClickListener);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		hideErrorTip();
	}
	
	@Override
	protected void addListHeaders() {
		// The header is added only once the view exists, and the state is read at once so the
		// banner is right before any broadcast arrives.
		if(errorTipView != null) {
			mListView.addHeaderView(errorTipView);
			refreshNetInfo();
		}
		super.addListHeaders();
	}
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.net_error_tip:
					// An unavailable network opens system settings; WiFi that needs sign-in opens
					// WebViewSimpleActivity with a fixed page in the loadUrl extra; other states
					// ignore the click.
					if(networkStatus == NetworkStateHelper.NETWORK_UNAVAILABLE) {
						Intent intent = new Intent("android.settings.SETTINGS");
						startActivity(intent);
					} else if(networkStatus == NetworkStateHelper.NETWORK_WIFI) {
						Intent intent = new Intent(getActivity(), WebViewSimpleActivity.class);
						intent.putExtra("loadUrl", "http://m.portal.example");
						startActivity(intent);
					}
					break;
	
				default:
					break;
			}
		}
	};
	
	private void refreshNetInfo() {
		updateNetInfoTip(NetworkStateHelper.getInstance().getNetworkState());
	}
	
	/**
	 * UNKNOWN and OTHER collapse the banner; UNAVAILABLE, WIFI and MOBILE show it with their own
	 * message; any other value is only logged and leaves the banner as it was.
	 */
	private void updateNetInfoTip(int networkStatus) {
		if(networkStatus == NetworkStateHelper.NETWORK_UNKNOWN) {
			hideErrorTip();
		} else if(networkStatus == NetworkStateHelper.NETWORK_OTHER) {
			Logger2.debug("Dynamic11", "网络连接成功广播");
			hideErrorTip();
		} else if(networkStatus == NetworkStateHelper.NETWORK_UNAVAILABLE) {
			Logger2.debug("Dynamic11", "网络连接失败广播");
			showErrorTip(networkStatus, "网络开小差了。检查设置");
		} else if(networkStatus == NetworkStateHelper.NETWORK_WIFI) {
			Logger2.debug("Dynamic11", "网络需要验证");
			showErrorTip(networkStatus, "需验证WiFi，点击输入账号密码");
		} else if(networkStatus == NetworkStateHelper.NETWORK_MOBILE) {
			Logger2.debug("Dynamic11", "网络被劫持");
			showErrorTip(networkStatus, "检测到您的网络DNS可能被恶意劫持。");
		} else {
			Logger2.debug("Dynamic11", "updateNetInfoTip unknown networkStatus: " + networkStatus);
		}
	}
	
	private void showErrorTip(int networkStatus, String tip) {
		this.networkStatus = networkStatus;
		if(errorTipLayout != null) {
			errorTipLayout.setVisibility(View.VISIBLE);
			// Height comes from the head_height dimension through new LinearLayout params;
			// hideErrorTip reverses this by setting height 0 as well as GONE.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
			params.height = (int)getResources().getDimension(R.dimen.head_height);
			errorTipLayout.setLayoutParams(params);
			noNetTipText.setText(tip);
			// The settings arrow is hidden for NETWORK_MOBILE, the one shown state where a click
			// does nothing.
			gotoSettingView.setVisibility(networkStatus == NetworkStateHelper.NETWORK_MOBILE ? View.GONE : View.VISIBLE);
		}
	}
	
	private void hideErrorTip() {
		if(errorTipLayout != null) {
			errorTipLayout.setVisibility(View.GONE);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
			params.height = 0;
			errorTipLayout.setLayoutParams(params);
		}
	}
	
	private BroadcastReceiver netChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action.net.change")) {
				int networkStatus = 0;
				// A missing extra reads as 0 and still goes through updateNetInfoTip like any
				// other value.
				networkStatus =
						intent.getIntExtra(NetworkStateHelper.NETWORK_STATUS_EXTRA, 0);	
				updateNetInfoTip(networkStatus);
			}
		}
	};

	private void unregisterNetReceiver() {
		// A failure while unregistering is printed and swallowed, so onDestroy still completes.
		try {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(netChangeReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void registerNetReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.net.change");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(netChangeReceiver, intentFilter);

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterNetReceiver();
	}

}
