/*
 * Shows or hides a network problem banner inside a given root view according to a network status
 * code. The code is read first from NetworkStateHelper and then from local "action.net.change"
 * broadcasts. updateNetStatus stores the latest status and chooses the message and whether the
 * settings icon appears. The click handler reads that stored status to decide between opening the
 * system settings and an in-app web page. onCreate and onDestroy must be called as a pair, so that
 * the local receiver is registered once and unregistered when the owner is destroyed.
 */
package com.cn21.ecloud.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.WebViewSimpleActivity;
import com.cn21.ecloud.netapi.http.NetworkStateHelper;

public class NetErrorTip {
    private final String TAG = "NetErrTip";

    View rootView;
    View errorTipView;
    ImageView noNetIcon;
    TextView noNetText;
    ImageView gotoSettingIcon;

    /**
     * Holds the last status given to updateNetStatus; it is -999 until onCreate loads the current
     * state.
     */
    int networkStatus = -999;

    /**
     * Every id looked up here must exist under rootView; clicks are listened for only on the
     * net_error_tip view.
     */
    public NetErrorTip(View rootView) {
        this.rootView = rootView;
        this.errorTipView = rootView.findViewById(R.id.net_error_tip);
        this.noNetIcon = (ImageView)rootView.findViewById(R.id.no_net_icon);
        this.noNetText = (TextView)rootView.findViewById(R.id.no_net_tip);
        this.gotoSettingIcon = (ImageView)rootView.findViewById(R.id.goto_setting);

        errorTipView.setOnClickListener(mOnClickListener);
    }

    public void onCreate() {
        // The current state is loaded before the receiver is registered, so the banner is correct
        // even if no broadcast ever arrives.
        loadInitialState();
        registerReceiver4();
    }

    public void onDestroy() {
        unregisterReceiver4();
        hideTip();
    }

    private void loadInitialState() {
        NetworkStateHelper netStatusHelper = NetworkStateHelper.getInstance();
        int networkStatus = netStatusHelper.getNetworkState();
        this.updateNetStatus(networkStatus);
    }

    BroadcastReceiver netChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action.net.change")) {
                // A broadcast without the status extra is treated as NETWORK_UNKNOWN.
                int networkStatus = intent.getIntExtra(NetworkStateHelper.NETWORK_STATUS_EXTRA, NetworkStateHelper.NETWORK_UNKNOWN);
                updateNetStatus(networkStatus);
            }
        }
    };

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.net_error_tip) {
                // With no network, the tap opens the system settings; any exception from
                // startActivity, such as no activity handling the intent, is caught and printed.
                if (networkStatus == NetworkStateHelper.NETWORK_UNAVAILABLE) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        rootView.getContext().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (networkStatus == NetworkStateHelper.NETWORK_WIFI) {
                    Intent intent = new Intent(rootView.getContext(), WebViewSimpleActivity.class);
                    intent.putExtra("loadUrl", "http://portal.example");
                    rootView.getContext().startActivity(intent);
                }
            }
        }
    };

    /**
     * Makes the whole root view visible, not just the tip. The settings arrow is hidden only for
     * the mobile status.
     */
    private void showTip(int networkStatus, String content) {
        rootView.setVisibility(View.VISIBLE);
        noNetText.setText(content);

        gotoSettingIcon.setVisibility(networkStatus == NetworkStateHelper.NETWORK_MOBILE? View.GONE : View.VISIBLE);
    }

    private void hideTip() {
        // Hides the whole root view; onDestroy calls this after unregistering, so the banner does
        // not remain visible.
        rootView.setVisibility(View.GONE);
    }

    private void unregisterReceiver4() {
        LocalBroadcastManager.getInstance(rootView.getContext()).unregisterReceiver(netChangeReceiver);
    }

    private void registerReceiver4() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.net.change");
        LocalBroadcastManager.getInstance(rootView.getContext()).registerReceiver(netChangeReceiver, filter);
    }

    /**
     * NETWORK_OTHER and any unrecognized code hide the banner; unavailable, Wi-Fi and mobile each
     * show their own message.
     */
    private void updateNetStatus(int networkStatus) {
        this.networkStatus = networkStatus;
        if (networkStatus == NetworkStateHelper.NETWORK_OTHER) {
            hideTip();
        }else if (networkStatus == NetworkStateHelper.NETWORK_UNAVAILABLE) {
            showTip(networkStatus, "网络开小差了。检查设置");
        }else if (networkStatus == NetworkStateHelper.NETWORK_WIFI) {
            showTip(networkStatus, "需验证WiFi，点击输入账号密码");
        }else if (networkStatus == NetworkStateHelper.NETWORK_MOBILE) {
            showTip(networkStatus, "检测到您的网络DNS可能被恶意劫持。");
        }else {
            Logger2.debug(TAG, "updateNetInfoTip unknown networkStatus: " + networkStatus);
            hideTip();
        }
    }
}
