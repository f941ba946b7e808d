/*
 * Polls the server once a minute on a background thread for the album cloud open status and caches
 * every answer in AppPreferences. When the status reaches 2 it posts a GeneralEventBean under the
 * EventBus tag "CheckAlbumCloudStatusService", may show a notification, and stops the service. If
 * the cached status is already 2 at creation, no thread starts. onDestroy sets stopRequested and
 * interrupts the sleep so the loop ends.
 */
package com.cn21.ecloud.family.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.cn21.base.ecloud.ActivityStack;
import com.cn21.ecloud.analysis.bean.PhotoOpenLog;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.bean.GeneralEventBean;
import com.cn21.ecloud.cloudbackup.api.environment.PhoneStateHelper;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.MainPageActivity;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.impl.CloudApiImpl;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.CommonUtils;

import org.simple.eventbus.EventBus;

public class CheckAlbumCloudStatusService extends Service{

	public CheckAlbumCloudStatusService() {
	}
	private Thread pollThread;
	/**
	 * Set by onDestroy and by the poll loop itself, and checked before each poll.
	 */
	private boolean stopRequested = false;
	/** 每次轮询相隔1分钟 */
	private final long pollIntervalMs = 1000 * 60;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// A cached status of 2 means the poll has nothing left to wait for.
		if (AppPreferences.getAlbumCloudStatus(getApplicationContext()) == 2) {
			// 已经开启，可以停止服务了
			stopSelf();
		} else {
			pollThread = new Thread(new Runnable() {
				@Override
				public void run() {
					pollOpenStatus();
				}
			});
			pollThread.start();
		}
	}

	private void pollOpenStatus() {
		// -1 means no answer has been seen yet. A 2 on the very first successful poll is posted
		// with preStatus -1, and notifyIfNeeded then stays silent.
		long preStatus = -1;
		while (!stopRequested) {
			try {
				Session session = SessionManager.getInstance().getSession();
				CloudApiImpl api = new CloudApiImpl(session);
				PhotoOpenLog pl = api.getPhotoOpenLog();
				// A null log or a thrown exception leaves the cached status untouched; the loop
				// just waits for the next minute.
				if (pl != null) {
					AppPreferences.setAlbumCloudStatus(getApplicationContext(), pl.openStatus);
					if (pl.openStatus == 2) {
						stopRequested = true;
						GeneralEventBean egb = new GeneralEventBean(1L);
						egb.preStatus = preStatus;
						EventBus.getDefault().post(egb, "CheckAlbumCloudStatusService");
						notifyIfNeeded(egb);
						stopSelf();
						break;
					}
					preStatus = pl.openStatus;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
                // An interrupt from onDestroy lands here and is swallowed, and the loop condition
                // then sees stopRequested.
                Thread.sleep(pollIntervalMs);
            } catch (Exception e) {}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopRequested = true;
		if (pollThread != null) {
			try {
				pollThread.interrupt();
			} catch (Exception e) {}
			pollThread = null;
		}
	}

	/**
	 * preStatus != -1 means an earlier poll returned a status other than 2, so the change happened
	 * while polling. The notification appears only when the app is in the background and no
	 * activity is on the stack.
	 */
	private void notifyIfNeeded(GeneralEventBean egb) {
		//轮询期间状态发生变化才需要通知
		if (egb.preStatus != -1 && CommonUtils.isAppInBackground(ApplicationEx.app) && ActivityStack.getActivityCount() == 0) {
			showAlbumNotification(ApplicationEx.app);
		}
	}

	/**
	 * Builds a notification that opens MainPageActivity with the extra fromAlbumPush=1.
	 */
	public static void showAlbumNotification(Context context){
		String msg = context.getResources().getString(R.string.album_open_notification_txt);
		//构建跳转到app的intent
		Intent homepage = new Intent(context, MainPageActivity.class);
		homepage.putExtra("fromAlbumPush", 1);
		// FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent and refreshes its
		// extras on each call.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, homepage, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = null;
		// API 16 itself takes the getNotification branch because the test is strictly greater than
		// 16.
		if(Build.VERSION.SDK_INT > 16){
			notification = new Notification.Builder(context)
					.setAutoCancel(true)
					.setContentTitle("天翼云")
					.setContentText(msg)
					.setTicker(msg)
					.setContentIntent(contentIntent)
					.setSmallIcon(R.drawable.icon_notification).build();
		}else {
			notification =  new Notification.Builder(context)
					.setAutoCancel(true)
					.setContentTitle("天翼云")
					.setContentText(msg)
					.setTicker(msg)
					.setContentIntent(contentIntent)
					.setSmallIcon(R.drawable.icon_notification).getNotification();
		}
		// 锁屏情况下，通知方式用振动+声音
		if (PhoneStateHelper.isScreenLocked()) {
			// Replaces any defaults so a locked device both sounds and vibrates.
			notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm != null) {
			// The fixed id 301 means a repeated call replaces the earlier notification instead of
			// adding another.
			nm.notify(301, notification);
		}
	}
}
