/*
 * Forwards every broadcast it receives, whatever its action or extras, as an empty
 * LocalSyncService.MSG_NETWORK_STATE_CHANGED message, so the work runs later on the handler's
 * thread.
 */
package com.cn21.ecloud.cloudbackup.api.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Tells the service handler that the network changed; the handler re-checks whether backup may
 * run.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

	private Handler handler;

	public NetworkStateReceiver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		handler.sendEmptyMessage(LocalSyncService.MSG_NETWORK_STATE_CHANGED);
	}
}
