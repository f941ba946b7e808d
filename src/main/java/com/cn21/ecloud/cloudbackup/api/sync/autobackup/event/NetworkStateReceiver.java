/*
 * Turns each broadcast, of any action, into a new Message whose obj is a network BackupEvent; no
 * connectivity details from the intent are passed on.
 */
package com.cn21.ecloud.cloudbackup.api.sync.autobackup.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Sends a network event to the backup handler whenever connectivity changes.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

	private Handler handler;

	public NetworkStateReceiver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Message backupEventMessage = new Message();
		backupEventMessage.obj = new BackupEvent(BackupEvent.EVENT_NETWORK);
		handler.sendMessage(backupEventMessage);
	}
}
