/*
 * Manages which app is the default SMS app on KitKat and later, where only that app may write the
 * SMS store. getSystemSmsApp caches the default seen on its first call, setAsDefaultSmsApp asks
 * the user to make this app the default and waits for the answer, and resetDefaultSmsApp hands the
 * role back to the cached package. Call getSystemSmsApp before switching, so the cache holds the
 * other app's package.
 */
package com.cn21.ecloud.cloudbackup.api.data.sms;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Telephony;

import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

@SuppressLint({ "InlinedApi", "NewApi" })
public class SmsHelper {

	private static final Logger LOGGER = LoggerFactory.getLogger();
	
	// Filled once by getSystemSmsApp and never refreshed, so later changes of the default are not
	// seen here.
	private static String defaultSmsAppPackageName;
	
	public static final String SET_DEFAULT_SMS_APP_SUCCESS_ACTION = "com.cn21.ecloud.cloudbackup.set_default_sms_app_success_action";
	
	// Throws even when reached via reflection, so the class is used only through its static
	// methods.
	private SmsHelper() {
		throw new UnsupportedOperationException();
	}
	
	public static String getSystemSmsApp() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if(defaultSmsAppPackageName == null) {
				defaultSmsAppPackageName = Telephony.Sms.getDefaultSmsPackage(ApiEnvironment.getAppContext());
			}
			return defaultSmsAppPackageName;
		} else {
			return null;
		}
	}
	
	public static void setAsDefaultSmsApp() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Context context = ApiEnvironment.getAppContext();
			String defaultSmsAppPackagename = Telephony.Sms.getDefaultSmsPackage(context) ;
			String myself = context.getPackageName() ;
			
			if(!myself.equals(defaultSmsAppPackagename)){
				// 非默认短信应用，需要切换
				// 设置当前app为默认应用
				Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, myself);
				context.startActivity(intent);
				
				// 等待用户确认…
				int time_stamp = 0 ;
				defaultSmsAppPackagename = Telephony.Sms.getDefaultSmsPackage(context);
				// Blocks the calling thread, polling once per second: after 15 sleeps time_stamp
				// is 15000 and polling goes on, after the 16th it is 16000, the loop breaks and
				// the failure branch logs, so the user has about 16 seconds to confirm.
				while(defaultSmsAppPackagename == null || ! defaultSmsAppPackagename.equals(myself)){
			        try {
			            Thread.sleep(1000);
			            time_stamp += 1000 ;
			        } catch (InterruptedException ignore) {
			        }
			        
			        if(time_stamp > 15 * 1000){
			        	break ;
			        }
			        
			        defaultSmsAppPackagename = Telephony.Sms.getDefaultSmsPackage(context);
			    } 
				if(time_stamp <= 15 * 1000){
					LOGGER.debug("默认短信应用被设置为：%s", myself) ;
				}else{
					LOGGER.debug("用户拒绝修改默认短信，恢复失败。") ;
				}
			}else{
				LOGGER.debug("默认短信应用已设置，无需更改") ;
			}
		}
	}
	
	public static void resetDefaultSmsApp() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			String systemSmsApp = getSystemSmsApp();
			// Null when the cached default is null, leaving nothing to restore.
			if(systemSmsApp == null) {
				return;
			}
			Context context = ApiEnvironment.getAppContext();
			String defaultSmsAppPackagename = Telephony.Sms.getDefaultSmsPackage(context);
			// Only asks to switch back while this app holds the role.
			if(context.getPackageName().equals(defaultSmsAppPackagename)) {
				// 恢复系统原默认短信应用
				Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, systemSmsApp);
				context.startActivity(intent);
			}
		}
	}

	// Before KitKat any app may write SMS, so true; from KitKat on, true only when this package is
	// the current default.
	public static boolean allowWriteSmsDatabaseAfterKitKat() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Context context = ApiEnvironment.getAppContext();
			String defaultSmsAppPackagename = Telephony.Sms.getDefaultSmsPackage(context) ;
			String myself = context.getPackageName() ;
			
			if(myself.equals(defaultSmsAppPackagename)){
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

}
