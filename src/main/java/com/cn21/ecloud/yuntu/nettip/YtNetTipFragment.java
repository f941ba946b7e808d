/*
 * Puts a network-status banner at the top of the list that FamilyPersonAlbumFragment builds and
 * updates it as connectivity changes. onCreateView inflates the banner, and setupListView adds it
 * to mListView as a header. setupListView also shows the banner for the state NetworkStateHelper
 * reports right then. After that, each local "action.net.change" broadcast updates it through
 * updateNetInfoTip, which hides the banner or shows it with a message. The status stored by
 * showNetTip decides what a click opens. The receiver lives from onCreate to onDestroy.
 */
package com.cn21.ecloud.yuntu.nettip;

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
import com.cn21.ecloud.family.activity.fragment.FamilyPersonAlbumFragment;
import com.cn21.ecloud.netapi.http.NetworkStateHelper;

public class YtNetTipFragment extends FamilyPersonAlbumFragment {
    private TextView noNetTipText;
    /**
     * Banner container. It is null before onCreateView, so both show and hide guard against that.
     */
    private RelativeLayout netTipLayout;
    private View gotoSettingView;
    /**
     * Inflated banner root. It is added as a header only if it exists when setupListView runs.
     */
    private View netTipView;
    /**
     * Status from the last showNetTip call, used by the click handler. It is not cleared when the
     * banner is hidden.
     */
    private int networkStatus;
    /**
     * Delivered on the main thread by LocalBroadcastManager. A missing status extra becomes 0 and
     * goes through the same mapping.
     */
    private BroadcastReceiver netChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.net.change")) {
                int status = intent.getIntExtra(NetworkStateHelper.NETWORK_STATUS_EXTRA, 0);
                updateNetInfoTip(status);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate keeps the receiver across view recreation. It is removed again
        // in onDestroy.
        registerNetReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No parent is given, because the view is attached later as a list header rather than
        // returned from here.
        netTipView = inflater.inflate(R.layout.net_error_tip, null);
        netTipLayout = (RelativeLayout) netTipView.findViewById(R.id.net_error_tip);
        noNetTipText = (TextView) netTipView.findViewById(R.id.no_net_tip);
        gotoSettingView = netTipView.findViewById(R.id.goto_setting);
        // The listener is attached to the banner container itself, and that is the only id
        // mOnClickListener handles.
        netTipView.findViewById(R.id.net_error_tip).setOnClickListener(mOnClickListener);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Collapses the current banner when the view is destroyed.
        hideNetTip();
    }

    @Override
    protected void setupListView() {
        if (netTipView != null) {
            // The banner is attached and set from the present network state before the superclass
            // sets up the rest of the list.
            mListView.addHeaderView(netTipView);
            refreshNetStatus();
        }
        super.setupListView();
    }

    private void refreshNetStatus() {
        // Local variable that shadows the field; only showNetTip writes the field.
        int networkStatus = NetworkStateHelper.getInstance().getNetworkState();
        updateNetInfoTip(networkStatus);
    }

    /**
     * UNKNOWN and OTHER collapse the banner. UNAVAILABLE, WIFI and MOBILE show it, each with its
     * own text. An unrecognised value is just logged, leaving the banner unchanged. For example,
     * NETWORK_UNAVAILABLE shows the check-settings text, keeps the settings link visible, and
     * makes a click open system settings.
     */
    private void updateNetInfoTip(int networkStatus) {
        if (networkStatus == NetworkStateHelper.NETWORK_UNKNOWN) {
            hideNetTip();
        } else if (networkStatus == NetworkStateHelper.NETWORK_OTHER) {
            Logger2.debug("YtPersonNetTipFragment", "网络连接成功广播");
            hideNetTip();
        } else if (networkStatus == NetworkStateHelper.NETWORK_UNAVAILABLE) {
            Logger2.debug("YtPersonNetTipFragment", "网络连接失败广播");
            showNetTip(networkStatus, "网络开小差了。检查设置");
        } else if (networkStatus == NetworkStateHelper.NETWORK_WIFI) {
            Logger2.debug("YtPersonNetTipFragment", "网络需要验证");
            showNetTip(networkStatus, "需验证WiFi，点击输入账号密码");
        } else if (networkStatus == NetworkStateHelper.NETWORK_MOBILE) {
            Logger2.debug("YtPersonNetTipFragment", "网络被劫持");
            showNetTip(networkStatus, "检测到您的网络DNS可能被恶意劫持。");
        } else {
            Logger2.debug("YtPersonNetTipFragment", "updateNetInfoTip unknown networkStatus: " + networkStatus);
        }

    }

    private void showNetTip(int networkStatus, String noNetTip) {
        // Saved before the null check, so a click always sees the newest status passed here.
        this.networkStatus = networkStatus;
        if (netTipLayout != null) {
            netTipLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                    .MATCH_PARENT, 0);
            // Height is set explicitly, and hideNetTip sets it back to 0, so the header takes no
            // space while hidden.
            llp.height = (int) getResources().getDimension(R.dimen.head_height);
            netTipLayout.setLayoutParams(llp);
            noNetTipText.setText(noNetTip);
            // The settings link is shown for every status except NETWORK_MOBILE, for which a click
            // has no action.
            gotoSettingView.setVisibility(networkStatus != NetworkStateHelper.NETWORK_MOBILE ? View.VISIBLE : View
                    .GONE);
        }
    }

    private void hideNetTip() {
        if (netTipLayout != null) {
            netTipLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                    .MATCH_PARENT, 0);
            llp.height = 0;
            netTipLayout.setLayoutParams(llp);
        }
    }

    private void unregisterNetReceiver() {
        try {
            // Exceptions are caught and printed, so onDestroy always completes.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(netChangeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerNetReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.net.change");
        // Depends on getActivity(), so it must be called while the fragment is attached.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(netChangeReceiver, intentFilter);
    }

    /**
     * Only the banner id is handled. Statuses other than UNAVAILABLE and WIFI make the click a
     * no-op.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.net_error_tip) {
                if (networkStatus == NetworkStateHelper.NETWORK_UNAVAILABLE) {
                    // Sends the user to the system settings screen.
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                } else if (networkStatus == NetworkStateHelper.NETWORK_WIFI) {
                    // Loading any page lets the WiFi portal show its login form
                    Intent intent = new Intent(getActivity(), WebViewSimpleActivity.class);
                    // The page to load is passed under the "loadUrl" extra key.
                    intent.putExtra("loadUrl", "http://m.cloud.example");
                    startActivity(intent);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate after the superclass has finished its own
        // teardown.
        unregisterNetReceiver();
    }
}
