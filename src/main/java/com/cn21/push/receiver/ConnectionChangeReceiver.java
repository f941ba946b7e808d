/*
 * Base receiver that turns connectivity broadcasts into connected or disconnected callbacks for
 * subclasses. The broadcast's own intent is ignored. On each broadcast it asks for the active
 * network through the context given at construction. Subclasses can change the listened actions by
 * overriding getActions before calling the public registerReceiver().
 */
package com.cn21.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cn21.push.util.NetworkUtils;

import java.util.ArrayList;

public abstract class ConnectionChangeReceiver extends BroadcastReceiver {

    protected Context m_Context;

    public ConnectionChangeReceiver(Context m_Context) {
        this.m_Context = m_Context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The state is read again at delivery time, so the callback reflects the network as it is
        // now rather than what the intent reported.
        NetworkInfo activeNetInfo = NetworkUtils.getActiveNetworkInfo(m_Context);
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            onNetConnected(activeNetInfo);
        } else {
            // This branch runs both when a network exists but is not connected and when there is
            // no active network, so activeNetInfo may be null here.
            onNetDisconnected(activeNetInfo);
        }
    }

    /**
     * 当网络连接时调用
     *
     * @param activeNetInfo 当前网络信息
     */
    protected abstract void onNetConnected(NetworkInfo activeNetInfo);

    /**
     * 当网络断开是调用
     *
     * @param activeNetInfo 当前网络信息
     */
    protected abstract void onNetDisconnected(NetworkInfo activeNetInfo);

    /**
     * 需要监听的广播事件
     */
    protected ArrayList<String> getActions() {
        ArrayList<String> actions = new ArrayList<String>();
        actions.add(ConnectivityManager.CONNECTIVITY_ACTION);
        return actions;
    }

    protected void registerReceiver(ArrayList<String> actions) {
        IntentFilter intentFilter = new IntentFilter();
        for (String action : actions) {
            intentFilter.addAction(action);
        }
        m_Context.registerReceiver(this, intentFilter);
    }

    /**
     * 反注册
     */
    public void unregisterReceiver() {
        // Android throws IllegalArgumentException if this receiver is not currently registered
        // with m_Context.
        m_Context.unregisterReceiver(this);
    }

    public final boolean registerReceiver() {
        ArrayList<String> actions = getActions();
        // An override that returns null skips registration, and this method then reports false.
        if (actions != null) {
            registerReceiver(actions);
            return true;
        }
        return false;
    }
}
