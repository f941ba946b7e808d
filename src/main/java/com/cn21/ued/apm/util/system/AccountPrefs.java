/*
 * Reads the account name saved in the app's private SharedPreferences and pushes it into
 * PlatformData when it changes. refreshAccount calls getAccountName, which calls getAccountPrefs;
 * the file name and key come from PlatformData, and UedConstants.context must be set first, or
 * each step returns null.
 */
package com.cn21.ued.apm.util.system;

import android.content.Context;
import android.content.SharedPreferences;

import com.cn21.ued.apm.data.PlatformData;
import com.cn21.ued.apm.data.UedConstants;
import com.cn21.ued.apm.util.CacheRefresher;
import com.cn21.ued.apm.util.CommonUtil;
import com.cn21.ued.apm.util.log.Logger2;

public class AccountPrefs {
	public static void refreshAccount() {
		String accountName = getAccountName();
		// Blank or unchanged names leave PlatformData as it is and skip CacheRefresher.refresh.
		if (!CommonUtil.isBlankTrimmed(accountName) && !accountName.equals(PlatformData.getAccount())) {
			PlatformData.setAccount(accountName);
			CacheRefresher.refresh();
			Logger2.info("uxSDK -> value","uxSDK -> 账号信息改变为：" + accountName);
		} else {
			Logger2.info("uxSDK -> value","uxSDK -> 账号信息为空或者相同!");
		}
	}

	public static String getAccountName() {
		SharedPreferences msp = getAccountPrefs();
		if (msp == null) {
			return null;
		}
		return msp.getString(PlatformData.getAccountKey(), null);
	}

	public static SharedPreferences getAccountPrefs() {
		SharedPreferences msp;
		try {
			if (UedConstants.context == null) {
				return null;
			}
			msp = UedConstants.context.getSharedPreferences(PlatformData.getPrefsName(), Context.MODE_PRIVATE);
		} catch (Exception e) {
			Logger2.error("uxSDK",CommonUtil.stackTraceToString(e));
			return null;
		} catch (Throwable e) {
			Logger2.error("uxSDK",CommonUtil.stackTraceToString(e));
			return null;
		}
		return msp;
	}

}
