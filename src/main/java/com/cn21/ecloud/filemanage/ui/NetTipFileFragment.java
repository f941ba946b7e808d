/*
 * Shows a network warning banner as a header above the home folder list. onCreateView inflates the
 * banner before the parent builds its content, and updateHeaderViews adds it to mListView and
 * fills it from the state NetworkStateHelper reports at that moment. From onCreate until
 * onDestroy, local "action.net.change" broadcasts move the banner between hidden and
 * shown-with-message. The networkStatus field keeps the last state shown, and a tap on the banner
 * acts on it.
 */
package com.cn21.ecloud.filemanage.ui;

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
 * 带网络提醒
 *
 */
public class NetTipFileFragment extends HomeFolderFragment {

    /** 网络提醒部分 */
    private View netTipView;

    /**
     * Only two states act on a tap: unavailable opens system settings and the Wi-Fi state opens a
     * WebViewSimpleActivity page. For NETWORK_MOBILE, shown with the DNS warning, a tap does
     * nothing.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.net_error_tip) {

                if (networkStatus == NetworkStateHelper.NETWORK_UNAVAILABLE) {
                    Intent i = new Intent(android.provider.Settings.ACTION_SETTINGS);
                    startActivity(i);
                }
                else if (networkStatus == NetworkStateHelper.NETWORK_WIFI) {
                    Intent intent = new Intent(getActivity(), WebViewSimpleActivity.class);
                    intent.putExtra("loadUrl", "http://m.netauth.example");
                    startActivity(intent);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered in onCreate, before onCreateView, so a broadcast can arrive
        // while netTipLayout is still null; showNetTip and hideNetTip both check for that.
        registerNetReceiver();
    }

    private RelativeLayout netTipLayout;
    private TextView noNetTipText;
    private View gotoSettingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 初始化头部网络错误提示
        netTipView = inflater.inflate(R.layout.net_error_tip, null);
        netTipLayout = (RelativeLayout) netTipView.findViewById(R.id.net_error_tip);
        noNetTipText = (TextView) netTipView.findViewById(R.id.no_net_tip);
        gotoSettingView = netTipView.findViewById(R.id.goto_setting);
        netTipView.findViewById(R.id.net_error_tip).setOnClickListener(mOnClickListener);

        // The banner is inflated first so netTipView is set when updateHeaderViews runs; if it is
        // null, that method adds no header.
        View contentView = super.onCreateView(inflater, container, savedInstanceState);

        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideNetTip();
    }

    @Override
    protected void updateHeaderViews() {
        if (netTipView != null) {
            // Adds the header on every call, then reads the current state at once rather than
            // waiting for the next broadcast.
            mListView.addHeaderView(netTipView);
            refreshNetworkStatus();
        }
        super.updateHeaderViews();
    }

    /**
     * Set only by showNetTip; hideNetTip leaves it unchanged. The click listener reads it to pick
     * its action.
     */
    private int networkStatus;

    private void refreshNetworkStatus() {

        NetworkStateHelper networkStateHelper = NetworkStateHelper.getInstance();
        int networkState = networkStateHelper.getNetworkState();
        // Polled state goes through the same handler as broadcast state, so both give the same
        // banner.
        onNetworkStatusChanged(networkState);
    }

    /*********************** NET TIP **********************/

    private void onNetworkStatusChanged(int networkStatus) {
        // UNKNOWN and OTHER hide the banner. UNAVAILABLE, WIFI and MOBILE show it, each with its
        // own text. Any other value is only logged, and the banner keeps its previous state.
        if (networkStatus == NetworkStateHelper.NETWORK_UNKNOWN) {
            hideNetTip();
        }
        else if (networkStatus == NetworkStateHelper.NETWORK_OTHER) {
            Logger2.d("NetTipWithHeaderCloudFileFragment", "网络连接成功广播");
            hideNetTip();
        }
        else if (networkStatus == NetworkStateHelper.NETWORK_UNAVAILABLE) {
            Logger2.d("NetTipWithHeaderCloudFileFragment", "网络连接失败广播");
            showNetTip(networkStatus, "网络开小差了。检查设置");
        }
        else if (networkStatus == NetworkStateHelper.NETWORK_WIFI) {
            Logger2.d("NetTipWithHeaderCloudFileFragment", "网络需要验证");
            showNetTip(networkStatus, "需验证WiFi，点击输入账号密码");
        }
        else if (networkStatus == NetworkStateHelper.NETWORK_MOBILE) {
            Logger2.d("NetTipWithHeaderCloudFileFragment", "网络被劫持");
            showNetTip(networkStatus, "检测到您的网络DNS可能被恶意劫持。");
        }
        else {
            Logger2.d("NetTipWithHeaderCloudFileFragment", "updateNetInfoTip unknown networkStatus: " + networkStatus);
        }
    }

    private void showNetTip(int networkStatus, String content) {
        // Stored before the null check, so a tap follows the latest shown state even when the
        // banner has no view yet.
        this.networkStatus = networkStatus;
        if (netTipLayout != null) {
            netTipLayout.setVisibility(View.VISIBLE);
            // The height goes from 0 to the head_height dimension. hideNetTip sets it back to 0,
            // so the collapsed header takes no space in the list.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            params.height = (int) getResources().getDimension(
                    R.dimen.head_height);
            netTipLayout.setLayoutParams(params);
            noNetTipText.setText(content);
            // The settings link is hidden only for NETWORK_MOBILE, the state where a tap does
            // nothing.
            gotoSettingView.setVisibility(networkStatus==NetworkStateHelper.NETWORK_MOBILE?View.GONE:View.VISIBLE);
        }
    }

    private void hideNetTip() {
        if (netTipLayout != null) {
            netTipLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            params.height = 0;
            netTipLayout.setLayoutParams(params);
        }
    }

    /*************************net receiver*********************/

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.net.change")) {
                // A broadcast without the extra reads as 0 and goes through the same branches as
                // any other value.
                int networkStatus = intent.getIntExtra(NetworkStateHelper.NETWORK_STATUS_EXTRA, 0);
                onNetworkStatusChanged(networkStatus);
            }
        }
    };

    private void unregisterNetReceiver() {
        // Failures when unregistering are printed and swallowed, so onDestroy still completes.
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(networkReceiver);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerNetReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.net.change");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(networkReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterNetReceiver();
    }

}
