/*
 * Static-only facade: isServiceRunning passes straight through to SystemUtils, and the private
 * constructor prevents instances.
 */
package com.cn21.ecloud.cloudbackup.api.data;

import android.app.Service;
import android.content.Context;

import com.cn21.ecloud.cloudbackup.api.util.SystemUtils;

/**
 * App and service state helpers.
 */
public class AppHelper {

	private AppHelper() {
	}

	public static boolean isServiceRunning(Context context, Class<? extends Service> service) {
		return SystemUtils.isServiceRunning(context, service);
	}
}
