/*
 * Broadcast receiver whose empty onReceive leaves every delivered intent unhandled.
 */
package com.cn21.ecloud.cloudbackup.api.data.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SmsReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
