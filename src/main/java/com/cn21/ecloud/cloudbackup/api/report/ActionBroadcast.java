/*
 * Static helpers that turn user operations and task states into Android broadcast Intents, sent
 * through the application context that ApiEnvironment supplies. Operation reports all use the
 * ONE_KEY_USER_ACTION action and differ only in their extras. The deprecated form carries
 * ACTION_TYPE, while the newer forms carry ACTION_NEW_TYPE and optionally ACTION_NEW_INFO. Task
 * status broadcasts instead use the caller's action string with an IS_AUTO flag.
 */
package com.cn21.ecloud.cloudbackup.api.report;

import android.content.Context;
import android.content.Intent;

import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.report.SubEvent.OneKeyNewAction;

import java.util.HashMap;

public class ActionBroadcast {
	/**
	 * Extra key holding the operation name as a String, either an enum name() or a caller-supplied
	 * string.
	 */
	public static final String ACTION_NEW_TYPE = "actionNewType";
	/**
	 * 已经过时，不建议继续上报
	 */
	@Deprecated
	public static final String ACTION_TYPE = "actionType";
	/**
	 * Extra key for the detail map, which goes in as a Serializable extra, so every value it holds
	 * must be serializable too.
	 */
	public static final String ACTION_NEW_INFO = "actionNewInfo";
	public static final String IS_AUTO = "isAuto";
	
	public static final String ONE_KEY_USER_ACTION = "com.cn21.ecloud.cloudbackup.api.report.ActionBroadcast.oneKeyUserAction";//一键清理用户所有操作
	public static final String MISSION_START = "com.cn21.ecloud.cloudbackup.api.sync.LocalSyncService.missionStart";
	
	/**
	 * 已经过时，不建议继续上报
	 */
	@Deprecated
	public static enum UserActionType{
		/**
		 * 无用户操作
		 */
		none,
		/**
		 * 备份照片
		 */
		backupPhoto,
		/**
		 * 备份通讯录
		 */
		backupContact,
		/**
		 * 备份短信
		 */
		backupSMS,
		/**
		 * 备份通话记录
		 */
		backupCallrecord,
		/**
		 * 备份音乐
		 */
		backupMusic,
		/**
		 * 备份日历
		 */
		backupCalendar,
		/**
		 * 备份录音
		 */
		backuprecord,
		/**
		 * 还原照片
		 */
		recoverPhoto,
		/**
		 * 还原通讯录
		 */
		recoverContact,
		/**
		 * 还原短信
		 */
		recoverSMS,
		/**
		 * 还原通话记录
		 */
		recoverCallrecord,
		/**
		 * 还原音乐
		 */
		recoverMusic,
		/**
		 * 还原日历
		 */
		recoverCalendar,
		/**
		 * 还原录音
		 */
		recoverRecord,
		/**
		 * 导出照片
		 */
		exportPhoto,
		/**
		 * 导出通讯录
		 */
		exportContact,
		/**
		 * 导出短信
		 */
		exportSMS,
		/**
		 * 导出通话记录
		 */
		exportCallrecord,
		/**
		 * 导出音乐
		 */
		exportMusic,
		/**
		 * 导出日历
		 */
		exportCalendar,
		/**
		 * 导出录音
		 */
		exportRecord,
		/**
		 * 导入照片
		 */
		importPhoto,
		/**
		 * 导入通讯录
		 */
		importContact,
		/**
		 * 导入短信
		 */
		importSMS,
		/**
		 * 导入通话记录
		 */
		importCallrecord,
		/**
		 * 导入音乐
		 */
		importMusic,
		/**
		 * 导入日历
		 */
		importCalendar,
		/**
		 * 导入录音
		 */
		importRecord
	}
	
	/**
	 * 不允许初始化工具类
	 */
	private ActionBroadcast(){
		// Throwing here makes even reflective instantiation fail, so the class is reachable only
		// through its static methods.
		throw new IllegalStateException("不允许初始化工具类"); 
	}

	/**
	 * 上报用户操作
	 * @param actionType 用户操作类型
	 * @deprecated 请使用{@link #sendUserActionNew(OneKeyNewAction, HashMap)}
	 */
	@Deprecated
	public static void sendUserAction(UserActionType actionType){
		// none means no operation, so nothing is sent; ReportHelper.changeToActionType yields none
		// for actions it cannot map.
		if(actionType == UserActionType.none){
			return;
		}
		
		Intent intent = new Intent();
		intent.setAction(ONE_KEY_USER_ACTION);
		intent.putExtra(ACTION_TYPE, actionType.toString());
		// With no application context the report is dropped silently instead of throwing.
		Context context = ApiEnvironment.getAppContext();
		if(context != null){
			context.sendBroadcast(intent);
		}
	}
	
	/**
	 * 上报用户操作
	 * @param actionName 用户操作类型
	 */
	public static void sendUserActionNew(String actionName){
		Intent intent = new Intent();
		intent.setAction(ONE_KEY_USER_ACTION);
		intent.putExtra(ACTION_NEW_TYPE, actionName);
		
		Context context = ApiEnvironment.getAppContext();
		if(context != null){
			context.sendBroadcast(intent);
		}
	}
	
	/**
	 * 上报用户操作
	 * @param actionType 用户操作类型
	 * @param actionInfo 具体上传文件的信息，如result、uploadFileId、fileName、serverHost
	 */
	public static void sendUserActionNew(OneKeyNewAction actionType, HashMap<String, Object> actionInfo){
		Intent intent = new Intent();
		intent.setAction(ONE_KEY_USER_ACTION);
		// name() rather than toString() keeps this value equal to what
		// ReportHelper.getNewActionKey passes to the string overload.
		intent.putExtra(ACTION_NEW_TYPE, actionType.name());
		intent.putExtra(ACTION_NEW_INFO, actionInfo);
		
		Context context = ApiEnvironment.getAppContext();
		if(context != null){
			context.sendBroadcast(intent);
		}
	}
	
	/**
	 * 发送任务状态广播
	 * @param action 任务类型
	 * @param isAuto 是否自动任务
	 */
	public static void sendMissionStatusBroadcast(String action, boolean isAuto){
		Intent intent = new Intent();
		
		// The action is the caller's, not ONE_KEY_USER_ACTION, so only receivers filtering on that
		// exact action get it.
		intent.setAction(action);
		intent.putExtra(IS_AUTO, isAuto);
		ApiEnvironment.getAppContext().sendBroadcast(intent);
	}
}
