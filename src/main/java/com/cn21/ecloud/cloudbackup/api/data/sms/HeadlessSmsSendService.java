/*
 * Bare service whose onBind returns null, so clients cannot bind to it.
 */
package com.cn21.ecloud.cloudbackup.api.data.sms;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HeadlessSmsSendService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
