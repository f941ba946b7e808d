/*
 * Shows a network-status tip as a header of the inherited list and keeps it in step with local
 * "action.net.change" broadcasts. The receiver is registered in onCreate and removed in onDestroy.
 * The tip view is inflated in onCreateView before the parent builds its view, so addListHeader can
 * attach it and apply the current state from NetworkStateHelper. handleNetStatus either hides the
 * tip or shows it with a message, and the last shown status decides where a tap on the tip leads.
 */
package com.cn21.ecloud.family.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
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

public class NetTipHeaderFragment extends FamilyPictureFragment {

	private View netErrorTipView;
	private RelativeLayout netErrorTipLayout;
	private TextView noNetTipView;
	private View gotoSettingView;
	/**
	 * Set only by showNetTip and never reset by hideNetTip; the click listener reads it.
	 */
	private int networkStatus;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The receiver is registered here; it is removed only in onDestroy.
		registerNetReceiver();
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        netErrorTipView = inflater.inflate(R.layout.net_error_tip, null);
        netErrorTipLayout = (RelativeLayout) netErrorTipView.findViewById(R.id.net_error_tip);
        noNetTipView = (TextView) netErrorTipView.findViewById(R.id.no_net_tip);
        gotoSettingView = netErrorTipView.findViewById(R.id.goto_setting);
		netErrorTipView.findViewById(R.id.net_error_tip).setOnClickListener(mOnClickListener );
        // Returns the parent's view; the tip view becomes visible only when addListHeader attaches
        // it.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Collapses the tip when the view is torn down; the receiver stays registered until
		// onDestroy.
		hideNetTip();
	}

	@Override
	protected void addListHeader() {
		// The null check skips the tip when onCreateView has not inflated it; super.addListHeader
		// runs either way.
		if(netErrorTipView != null) {
			mListView.addHeaderView(netErrorTipView);
			initNetStatus();
		}
		super.addListHeader();
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.net_error_tip) {
				// When the network is unavailable, a tap opens system settings. When the status is
				// NETWORK_WIFI, it opens WebViewSimpleActivity with a fixed loadUrl. Any other
				// status does nothing.
				if (networkStatus == NetworkStateHelper.NETWORK_UNAVAILABLE) {
					//打开设置
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					startActivity(intent);
				} else if (networkStatus == NetworkStateHelper.NETWORK_WIFI) {
					//打开网页版
					Intent intent = new Intent(getActivity(), WebViewSimpleActivity.class);
					intent.putExtra("loadUrl", "http://portal.example");
					startActivity(intent);
				}
			}
		}
	};


	private void initNetStatus() {
		handleNetStatus(NetworkStateHelper.getInstance().getNetworkState());
	}

	private BroadcastReceiver netChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("action.net.change")) {
				// A missing extra reads as 0, which goes to whichever branch matches 0, or else is
				// only logged.
				int networkStatus = intent.getIntExtra(NetworkStateHelper.NETWORK_STATUS_EXTRA, 0);
				handleNetStatus(networkStatus);
			}}
	};

	private void unregisterNetReceiver(){
		try {
			// Failures while unregistering are printed and swallowed.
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


	private void handleNetStatus(int networkStatus) {
		if(networkStatus == NetworkStateHelper.NETWORK_UNKNOWN) {
			hideNetTip();
		} else if(networkStatus == NetworkStateHelper.NETWORK_OTHER) {
			Logger2.debug("NetTipWithHeaderCloudPhotoFragment","网络连接成功广播");
			hideNetTip();
		} else if(networkStatus == NetworkStateHelper.NETWORK_UNAVAILABLE) {
			Logger2.debug("NetTipWithHeaderCloudPhotoFragment","网络连接失败广播");
			// The unavailable, WiFi and mobile statuses show the tip, each with its own text;
			// unknown and other statuses hide it.
			showNetTip(networkStatus, "网络开小差了。检查设置");
		} else if(networkStatus == NetworkStateHelper.NETWORK_WIFI){
			Logger2.debug("NetTipWithHeaderCloudPhotoFragment","网络需要验证");
			showNetTip(networkStatus, "需验证WiFi，点击输入账号密码");
		} else if(networkStatus == NetworkStateHelper.NETWORK_MOBILE){
		    Logger2.debug("NetTipWithHeaderCloudPhotoFragment","网络被劫持");
			showNetTip(networkStatus, "检测到您的网络DNS可能被恶意劫持。");
		} else {
			Logger2.debug("NetTipWithHeaderCloudPhotoFragment","updateNetInfoTip unknown networkStatus: "+networkStatus);
		}
	}

	private void showNetTip(int networkStatus, String tip) {
		this.networkStatus = networkStatus;
		if (netErrorTipLayout != null) {
			netErrorTipLayout.setVisibility(View.VISIBLE);
			// Uses LinearLayout params, so the tip's parent must be a LinearLayout. The height
			// comes from R.dimen.head_height.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
			params.height = (int) getResources().getDimension(R.dimen.head_height);
			netErrorTipLayout.setLayoutParams(params);

			noNetTipView.setText(tip);
			// The settings hint is hidden only for NETWORK_MOBILE, whose tap does nothing.
			gotoSettingView.setVisibility(networkStatus == NetworkStateHelper.NETWORK_MOBILE ? View.GONE : View.VISIBLE);
		}
	}

	private void hideNetTip() {
		if (netErrorTipLayout != null) {
			netErrorTipLayout.setVisibility(View.GONE);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
			// A zero height as well as GONE keeps the header from taking any space.
			params.height = 0;
			netErrorTipLayout.setLayoutParams(params);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterNetReceiver();
	}
}
