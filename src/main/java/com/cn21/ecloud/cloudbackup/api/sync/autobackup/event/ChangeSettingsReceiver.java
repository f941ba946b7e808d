/*
 * Builds a new Message instead of obtaining one and sets only obj, so what stays 0 and the event
 * type travels inside the BackupEvent.
 */
package com.cn21.ecloud.cloudbackup.api.sync.autobackup.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Sends a setting event to the backup handler when the backup settings broadcast arrives.
 */
public class ChangeSettingsReceiver extends BroadcastReceiver {

	private Handler handler;

	public ChangeSettingsReceiver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Message backupEventMessage = new Message();
		backupEventMessage.obj = new BackupEvent(BackupEvent.EVENT_SETTING);
		handler.sendMessage(backupEventMessage);
	}
}
