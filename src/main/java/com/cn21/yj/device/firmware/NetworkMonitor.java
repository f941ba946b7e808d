/*
 * Reports Wi-Fi connection changes. startMonitoring stores the listener and registers an inner
 * BroadcastReceiver for connectivity broadcasts. Each broadcast becomes onConnected or
 * onDisconnected by checking the Wi-Fi network only. stopMonitoring unregisters the same receiver,
 * so start must come before stop.
 */
package com.cn21.yj.device.firmware;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkMonitor {
	private NetworkListener listener;
	private ConnectivityReceiver receiver;
	private Context context;

	
	/**
	 * 
	 * 网络监听器
	 *
	 */
	public interface NetworkListener{
		void onConnected();
		void onDisconnected();
	}
	
	public NetworkMonitor(Context context){
		this.context = context;
		receiver = new ConnectivityReceiver();
	}
	
	/**
	 * 判断wifi链接
	 * @param context
	 */
	private boolean isWifiConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if(networkInfo.isConnected()){
			return true;
		}
		return false;
	}
	
	/**
	 * 停止网络监听
	 */
	public void stopMonitoring(){
		if(receiver != null) {
			context.unregisterReceiver(receiver);
		}
	}
	
	/**
	 * 开始网络监听
	 * @param listener
	 */
	public void startMonitoring(NetworkListener listener){
		// The listener must be set before the receiver is registered, because onReceive calls it
		// without a null check.
		this.listener = listener;
		if(null != receiver){
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			context.registerReceiver(receiver, filter);
		}
	}
	
	private class ConnectivityReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(null != intent){
				// Only Wi-Fi counts: if Wi-Fi is down and mobile data is up, this still reports
				// onDisconnected.
				if(isWifiConnected(context)){
					listener.onConnected();
				}else{
					listener.onDisconnected();
				}
			}
		}
	}
}
