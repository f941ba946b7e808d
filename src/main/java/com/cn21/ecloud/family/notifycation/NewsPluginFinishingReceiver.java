/*
 * When the news plugin broadcasts that its activity is finishing and ActivityStack reports no live
 * activities, launches StartActivity in a new task; any exception is printed and swallowed.
 */
package com.cn21.ecloud.family.notifycation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cn21.ecloud.family.activity.StartActivity;

/**
 * 处理资讯插件关闭的时候跳转到主界面的消息广播接收器 <br>
 */
public class NewsPluginFinishingReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			//当新闻插件关闭的时候，如果没有其他存活的界面，则跳转到首页
			if ("com.cn21.newsplugin.action.ACTIVITY_FINISHING".equals(intent
					.getAction())
					&& com.cn21.base.ecloud.ActivityStack.getActivityCount() == 0) {

				// 没有存活界面时进入启动页
				Intent mainIntent = new Intent(context, StartActivity.class);
				// Needed because the receiver's context is not an activity.
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mainIntent);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
