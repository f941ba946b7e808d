/*
 * Broadcast receiver that ignores every intent it gets; onReceive has an empty body.
 */
package com.cn21.ecloud.cloudbackup.api.data.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MmsReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
