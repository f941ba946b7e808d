/*
 * Turns every broadcast, whatever its action, into one message built with obtainMessage, which
 * reuses pooled Message objects. The handler tells the sources apart by the observeType string
 * each receiver was created with.
 */
package com.cn21.ecloud.cloudbackup.api.sync.auto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Tells the auto sync handler that an app was installed or removed: message 1 (MSG_FOUND_CHANGE)
 * with the backup option name as its object.
 */
public class AutoSyncAppPackageReceiver extends BroadcastReceiver {

	private Handler handler;
	private String observeType;

	public AutoSyncAppPackageReceiver(Handler handler, String observeType) {
		this.handler = handler;
		this.observeType = observeType;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Message message = handler.obtainMessage(1, observeType);
		handler.sendMessage(message);
	}
}
