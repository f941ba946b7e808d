/*
 * Reacts to connectivity changes. On each CONNECTIVITY_ACTION it refreshes NetworkStateHelper,
 * then, if a network is available, runs a once-per-day app update check and a once-per-day
 * relogin, keyed by a yyyyMMdd string stored in AppPreferences. It also relogs in at once when no
 * session exists, and starts or stops QoS monitoring by network type; with no network, QoS is
 * stopped. activeNetwork and todayDate are fields set in handleNetworkAvailable and read later by
 * the asynchronous callbacks.
 */
package com.cn21.ecloud.family.notifycation;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.widget.Toast;

import com.cn21.common.log.Cancelable;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.ClientVersionCheck;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.MainPageActivity;
import com.cn21.ecloud.family.qos.QosCacheUpdater;
import com.cn21.ecloud.family.qos.QosManager2;
import com.cn21.ecloud.family.service.QosMonitor;
import com.cn21.ecloud.family.service.SessionKeepAlive;
import com.cn21.ecloud.family.service.SessionManager;
import com.cn21.ecloud.netapi.http.NetworkStateHelper;
import com.cn21.ecloud.support.AppUpdateProcess;
import com.cn21.ecloud.support.ReloginTask;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NetChangeReceiver extends BroadcastReceiver {
	private static String TAG = "NetChangeReceiver";
	/**
	 * The last active network; the version-check callback reads it later to choose between
	 * downloading first and notifying directly.
	 */
	private NetworkInfo activeNetwork;
	/**
	 * Produces an eight-digit year-month-day string, compared for equality with the days stored in
	 * preferences.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
	private String todayDate;
	private long lastCheckTime;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			Logger2.info(TAG, "网络发生变化！");
			NetworkStateHelper.getInstance().checkNetwork(context);
			handleNetworkAvailable(context);
		}
	}

	private void handleNetworkAvailable(final Context context) {

		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		activeNetwork = connectivityManager.getActiveNetworkInfo();

		// A null or unavailable network takes the else branch, stopping QoS with reason 1.
		if (activeNetwork != null && activeNetwork.isAvailable()) {
			if (activeNetwork != null && activeNetwork.isAvailable()) {
				Logger2.info(TAG, "当前网络为：" + activeNetwork.getTypeName() + activeNetwork.getType());
				
				lastCheckTime = System.currentTimeMillis();
				todayDate = dateFormat.format(new Date(lastCheckTime));
				Logger2.info(TAG, "today is --- >>"+todayDate);
				
				// The day is recorded before the check starts, so a check that fails is not
				// retried until the date string changes.
				if(!todayDate.equalsIgnoreCase(AppPreferences.getCheckUpdateDay(context))){
					Logger2.info(TAG, "check update ~~~");
					AppPreferences.setCheckUpdateDay(context, todayDate);
					checkAppUpdate(context);
				}

				//如果session为空，重新登录
				if(SessionManager.getInstance().getSession() == null){
					new ReloginTask(context, new ReloginTask.ReloginListener() {
						@Override
						public void onSuccess() {
							//重新起发送session的定时任务
							SessionKeepAlive.getInstance().start2();
							Logger2.debug(TAG, "网络变化后重新登录成功");
						}
						
						@Override
						public void onFailure() {
							Logger2.debug(TAG, "网络变化后重新登录失败");
						}
					}).start();
				}

				// The daily relogin works the same way: the day is stored before the attempt and
				// again on success.
				if(!todayDate.equalsIgnoreCase(AppPreferences.getAutoLoginDay(context))){
					Logger2.info(TAG, "auto login ~~~");
					AppPreferences.setAutoLoginDay(context, todayDate);
					reloginIfNeeded(context);
				}
				
					// Mobile stops the QoS monitor and manager with reason 2 and may show the
					// switch toast; Wi-Fi starts monitoring and refreshes the QoS cache; other
					// types touch neither.
					if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
						QosMonitor.getInstance().stop(context);
						QosManager2.getInstance().stopWithReason(2);
						// show toast when switched to mobile network first time
						if (AppPreferences.isShowChanged3GTip(context)) {
							showMobileSwitchToast(context);
						}
					} else if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
						QosMonitor.getInstance().start(context);
						QosCacheUpdater.getInstance().updateCacheAsync(false);
					}
				}
		}else{
			QosMonitor.getInstance().stop(context);
			QosManager2.getInstance().stopWithReason(1);
		}
		
	}

	/**
	 * 弹出切换到移动网络的toast
	 * 
	 * @param context
	 */
	private void showMobileSwitchToast(Context context) {
		// The toast is shown only when this app owns the top activity, and at most once per
		// 5*60*1000 = 300000 ms; if the last toast was 200000 ms ago, it is skipped.
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
				.getRunningTasks(1);
		if (runningTaskInfos == null) {
			return;
		}
		for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfos) {
			ComponentName componentName = runningTaskInfo.topActivity;
			Logger2.info(TAG, "runningTaskInfo.topActivity with componentName = "
					+ componentName);
			if (componentName.getPackageName().equals(context.getPackageName())) {
				// 应用在前台运行，弹toast
				if (System.currentTimeMillis()
						- AppPreferences.getLastToastTime(context) >= 5 * 60 * 1000) {
					// show toast only when the time > 5min
					Toast.makeText(context, "已切换到移动网络", Toast.LENGTH_SHORT)
							.show();
					AppPreferences.setLastToastTime(context,
							System.currentTimeMillis());
				}
			}
		}

	}

	private void reloginIfNeeded(final Context context) {
		// Network availability is checked again before the relogin task starts.
		if (NetworkUtils.isNetworkAvailable(context)) {
			ReloginTask.ReloginListener listener = new ReloginTask.ReloginListener() {
				@Override
				public void onFailure() {
					Logger2.info(TAG, "登录失败！");
				}
				
				@Override
				public void onSuccess() {
					Logger2.info(TAG, "重新登录成功！");
					
					// On success the day is stored again, using the todayDate field as it is when
					// the callback runs.
					AppPreferences.setAutoLoginDay(context, todayDate);
				}
			};

			new ReloginTask(context, listener).start();
		}
	}
	
	/**
	 * 版本检测
	 */
	private void checkAppUpdate(final Context context) {

		AppUpdateProcess process = new AppUpdateProcess(context, 0L);

		process.startVersionCheck(new AppUpdateProcess.VersionCheckListener() {

			@Override
			public void onStart(final Cancelable cancelable) {

			}

			@Override
			public void onError(Exception e) {
				// 获取新版本信息失败，不做处理
			}

			@Override
			public void onVersionChecked(final ClientVersionCheck check) {
				// Notifies only when an update is needed and the version differs from the one
				// stored as not-to-notify. On a network whose type name is "wifi"
				// (case-insensitive) the apk is downloaded first; otherwise the notification is
				// shown right away. Check errors are ignored.
				if (check != null) {
					if (check.needUpdated()
							&& !check.cientVersion
									.equals(AppPreferences.getNotNotifyUpdateVersion(context))) {// 获取到最新版本号，提示升级
						// 如果是wifi，直接下载apk
						if (activeNetwork.getTypeName().equalsIgnoreCase(
								"wifi")) {
							promptWifiUpdate(context, check);
						} else {
							showUpdateNotification(context, check);
						}
					}
				}
			}
		});

	}

	private void promptWifiUpdate(Context context, final ClientVersionCheck check) {
		final Context localContext = context;

		// Download progress and errors are ignored; the notification appears only after the
		// download completes.
		AppUpdateProcess.downloadApk(false, check, new AppUpdateProcess.UpdateListener() {
			@Override
			public void onStart(Cancelable c) {

			}

			@Override
			public void onProgress(long progress, long max) {

			}

			@Override
			public void onError(Exception e, ClientVersionCheck check) {

			}

			@Override
			public void onComplete(String apkPath) {
				showUpdateNotification(localContext, check);
			}
		});
	}
	
	private void showUpdateNotification(Context context, ClientVersionCheck check) {

		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intent = new Intent(context, MainPageActivity.class);
		// Tapping the notification opens MainPageActivity; FLAG_UPDATE_CURRENT keeps one pending
		// intent for request code 0 and refreshes its extras.
		PendingIntent pintent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification;
		String title = "家庭云";
		String text = "家庭云已经发布最新版本，请点击下载升级";
		String ticket = "家庭云已经发布最新版本，请点击下载升级.";
		int smallIcon = R.drawable.icon_notification;
		
		// Above API 16 the notification is built with build() and uses the ticker text as content;
		// older levels use getNotification() with the plain text. It is posted under the fixed id
		// 18, so a newer one replaces the previous one.
		if (Build.VERSION.SDK_INT > 16) {
			notification = new Notification.Builder(context)
					.setAutoCancel(true).setContentTitle(title)
					.setContentText(ticket).setTicker(ticket)
					.setContentIntent(pintent).setSmallIcon(smallIcon)
					.build();
		} else {
			notification = new Notification.Builder(context)
					.setAutoCancel(true).setContentTitle(title)
					.setContentText(text).setTicker(ticket)
					.setContentIntent(pintent).setSmallIcon(smallIcon)
					.getNotification();
		}

		// 发送该通知
		manager.notify(18, notification);
		// The check day is recorded again and the check result is stored in
		// AppState.clientVersionCheck.
		AppPreferences.setCheckUpdateDay(context, todayDate);
		AppState.clientVersionCheck = check;
	}
	
}
