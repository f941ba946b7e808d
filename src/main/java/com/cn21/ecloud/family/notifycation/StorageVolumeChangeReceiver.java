/*
 * Keeps PathManager's storage volume state in step with media broadcasts. Every action is logged.
 * The removed, shared and mounted actions set the matching state string, and any other action
 * leaves the state unchanged.
 */
package com.cn21.ecloud.family.notifycation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.family.service.PathManager;

public class StorageVolumeChangeReceiver extends BroadcastReceiver {
	

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Logger2.debug("BootCompletedReceiver", action);
		System.out.println(action);
		if(Intent.ACTION_MEDIA_REMOVED.equals(action)) {
			PathManager.getInstance().setStorageVolumeState("removed");
		} else if(Intent.ACTION_MEDIA_SHARED.equals(action)) {
			PathManager.getInstance().setStorageVolumeState("shared");
		} else if(Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
			PathManager.getInstance().setStorageVolumeState("mounted");
		}
	}

}
