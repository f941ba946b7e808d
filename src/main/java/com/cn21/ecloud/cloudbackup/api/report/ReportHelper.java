/*
 * Reports backup, restore, import and export operations in two ways: as analytics events through
 * the cloud report AuthService, and as user-operation broadcasts through ActionBroadcast.
 * reportAction does both, first passing the event to the service and then mapping the
 * SubEvent.Action to a OneKeyNewAction that is broadcast only if isNewReportByApi accepts it.
 * ExportImage is held back from that broadcast and is broadcast per file through
 * reportActionPerFile instead. Upload results go out as a broadcast with a detail map, and
 * backed-up files as an EventBus post.
 */
package com.cn21.ecloud.cloudbackup.api.report;

import android.content.Context;
import android.text.TextUtils;

import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.report.SubEvent.OneKeyNewAction;
import com.cn21.ecloud.cloudbackup.api.util.BackedFile;
import com.cn21.sdk.service.AuthService;

import java.util.Date;
import java.util.HashMap;

import org.simple.eventbus.EventBus;

public class ReportHelper {
	/**
	 * 不允许初始化工具类
	 */
	private ReportHelper(){
		throw new IllegalStateException("不允许初始化工具类");
	}
	
	/**
	 * 上报配置信息
	 * @param eventId 配置信息类型
	 * @param value 配置信息值
	 */
	public static void reportConfig(SubEvent.Config eventId, Object value){
		// Either lookup may return null; a null service skips the report, while the context is
		// passed on unchecked.
		AuthService service = ApiEnvironment.getCloudReportService();
		Context context = ApiEnvironment.getAppContext();
		HashMap<String, String> parms = new HashMap<String, String>();
		// OperationTime is the Date.toString() text of the current moment, not epoch milliseconds.
		parms.put(SubEvent.CommonParameter.OperationTime.toString(), new Date().toString());
		// value must be non-null, because its toString() is called before any check.
		parms.put(SubEvent.CommonParameter.Value.toString(), value.toString());
		
		if(service != null){
			// The "config" category separates these events from the "action" ones sent by
			// reportAction.
			service.login(context, "config", eventId.toString(), parms);
		}
	}
	
	/**
	 * 上报动作信息,同时会上报相同编号的每次操作事件
	 * @param eventId
	 * @param value
	 */
	public static void reportAction(SubEvent.Action eventId, Object value){
		AuthService service = ApiEnvironment.getCloudReportService();
		Context context = ApiEnvironment.getAppContext();
		HashMap<String, String> parms = new HashMap<String, String>();
		parms.put(SubEvent.CommonParameter.OperationTime.toString(), new Date().toString());
		parms.put(SubEvent.CommonParameter.Value.toString(), value.toString());
		
		if(service != null){
			service.login(context, "action", eventId.toString(), parms);
		}
		
		// 按文件上报的类型（导出相册）不在这里发送广播
		if(!isReportTypePerFile(eventId)) {
			//发送新的广播事件
			OneKeyNewAction newActionEventId = changeToNewActionType(eventId);
			// Example: BackupImage maps to BackupPhoto, which isNewReportByApi always accepts, so
			// the broadcast carries "BackupPhoto". The service report above is sent whether or not
			// this broadcast goes out, and the broadcast goes out even when the service is null.
			if(isNewReportByApi(newActionEventId)) {
				ActionBroadcast.sendUserActionNew(getNewActionKey(newActionEventId));
			}
		}
	}
	
	/**
	 * 对按文件上报的类型发送新的用户操作广播
	 * @param eventId
	 */
	public static void reportActionPerFile(SubEvent.Action eventId){
		// Only ExportImage gets past this check, so this method and reportAction never broadcast
		// the same action.
		if(!isReportTypePerFile(eventId)) return;
		//发送新的广播事件
		OneKeyNewAction newActionEventId = changeToNewActionType(eventId);
		if(isNewReportByApi(newActionEventId)) {
			ActionBroadcast.sendUserActionNew(getNewActionKey(newActionEventId));
		}
	}
	
	/**
	 * 通用上传文件
	 * @param result
	 * @param uploadFileId
	 * @param fileName
	 * @param serverHost
	 */
	public static void sendCommonUploadUserAction(boolean result, long uploadFileId, String fileName, String serverHost){
		// Sent as the ACTION_NEW_INFO extra under OneKeyNewAction.UploadFile.
		HashMap<String,Object> actionInfo = new HashMap<String, Object>();
		actionInfo.put("result", result ? "1" : 0);
		actionInfo.put("uploadFileId", uploadFileId);
		actionInfo.put("fileName", fileName);
		// TextUtils.isEmpty covers both null and "", so serverHost is left out of the map in
		// either case instead of being stored empty.
		if(!TextUtils.isEmpty(serverHost)) {
			actionInfo.put("serverHost", serverHost);
		}
		ActionBroadcast.sendUserActionNew(OneKeyNewAction.UploadFile, actionInfo);
	}
	
	/**
	 * 发送备份事件，通知页面更新
	 * @param file
	 */
	public static void sendEventBus(BackedFile file) {
		// Goes only to default-EventBus subscribers whose handler takes a BackedFile; no broadcast
		// is sent for this.
		EventBus.getDefault().post(file);
	}
	
	/**
	 * 是否按文件上报，目前只有导出相册
	 * @param eventId
	 * @return
	 */
	private static boolean isReportTypePerFile(final SubEvent.Action eventId){
		 // Adding another action here moves its broadcast from reportAction to
		 // reportActionPerFile.
		 if(eventId == SubEvent.Action.ExportImage) {
			return true;
		 }else{
			 return false;
		 }
	}
	
	/**
	 * 判断是否使用新接口上报一键清理
	 * @param opId
	 */
	private static boolean isNewReportByApi(final OneKeyNewAction opId) {
		// BackupPhoto is the only backup or restore result that is accepted by name.
		if(opId == OneKeyNewAction.BackupPhoto) {
			return true;
		} else if((opId.ordinal() >= OneKeyNewAction.ImportCloudPhoto.ordinal()) && (opId.ordinal() <= OneKeyNewAction.ExportCloudApp.ordinal())) {
			return true;
		}
		return false;
	}
	
	/**
	 * 取上报类型的名称作为发往广播的字符串
	 * @param opId
	 * @return
	 */
	public static String getNewActionKey(final OneKeyNewAction opId){
		// This is the same name() string the two-argument sendUserActionNew puts in
		// ACTION_NEW_TYPE, so both broadcast forms look alike to receivers.
		return opId.name();
	}
	
	/**
	 * 将动作转换为旧的用户操作类型
	 * @param eventId
	 */
	@Deprecated
	private static ActionBroadcast.UserActionType changeToActionType(final SubEvent.Action eventId){
		// Any action without a case, such as the App actions, stays none, which sendUserAction
		// discards.
		ActionBroadcast.UserActionType userOp = ActionBroadcast.UserActionType.none;
		switch(eventId){
		case BackupCalendar: userOp = ActionBroadcast.UserActionType.backupCalendar;
							break;
		case BackupCalllog: userOp = ActionBroadcast.UserActionType.backupCallrecord;
							break;
		case BackupContact: userOp = ActionBroadcast.UserActionType.backupContact;
							break;
		case BackupImage: userOp = ActionBroadcast.UserActionType.backupPhoto;
							break;
		case BackupMusic: userOp = ActionBroadcast.UserActionType.backupMusic;
							break;
		case BackupSms: userOp = ActionBroadcast.UserActionType.backupSMS;
							break;
		case ExportCalendar: userOp = ActionBroadcast.UserActionType.exportCalendar;
							break;
		case ExportCalllog: userOp = ActionBroadcast.UserActionType.exportCallrecord;
							break;
		case ExportContact: userOp = ActionBroadcast.UserActionType.exportContact;
							break;
		case ExportImage: userOp = ActionBroadcast.UserActionType.exportPhoto;
							break;
		case ExportMusic: userOp = ActionBroadcast.UserActionType.exportMusic;
							break;
		case ExportSms: userOp = ActionBroadcast.UserActionType.exportSMS;
							break;
		case ImportCalendar: userOp = ActionBroadcast.UserActionType.importCalendar;
							break;
		case ImportCalllog: userOp = ActionBroadcast.UserActionType.importCallrecord;
							break;
		case ImportContact: userOp = ActionBroadcast.UserActionType.importContact;
							break;
		case ImportImage: userOp = ActionBroadcast.UserActionType.importPhoto;
							break;
		case ImportMusic: userOp = ActionBroadcast.UserActionType.importMusic;
							break;
		case ImportSms: userOp = ActionBroadcast.UserActionType.importSMS;
							break;
		case RestoreCalendar: userOp = ActionBroadcast.UserActionType.recoverCalendar;
							break;
		case RestoreCalllog: userOp = ActionBroadcast.UserActionType.recoverCallrecord;
							break;
		case RestoreContact: userOp = ActionBroadcast.UserActionType.recoverContact;
							break;
		case RestoreImage: userOp = ActionBroadcast.UserActionType.recoverPhoto;
							break;
		case RestoreMusic: userOp = ActionBroadcast.UserActionType.recoverMusic;
							break;
		case RestoreSms: userOp = ActionBroadcast.UserActionType.recoverSMS;
							break;
		default:
		}
		
		return userOp;
	}
	
	/**
	 * 将动作转换为新的上报操作类别
	 * @param eventId
	 */
	private static OneKeyNewAction changeToNewActionType(final SubEvent.Action eventId){
		// Unmapped actions, including RestoreImage, which has no case, come back as None.
		OneKeyNewAction userOp = OneKeyNewAction.None;
		switch(eventId){
		// Backup and restore map to the Manual variants, with Calendar renamed Schedule.
		// BackupImage is the exception and becomes BackupPhoto. Import and export map to the Cloud
		// variants.
		case RestoreContact: userOp = OneKeyNewAction.RestoreContactManual;
							break;
		case BackupContact: userOp = OneKeyNewAction.BackupContactManual;
							break;
		case RestoreCalllog: userOp = OneKeyNewAction.RestoreCalllogManual;
							break;
		case BackupCalllog: userOp = OneKeyNewAction.BackupCalllogManual;
							break;
		case RestoreCalendar: userOp = OneKeyNewAction.RestoreScheduleManual;
							break;
		case BackupCalendar: userOp = OneKeyNewAction.BackupScheduleManual;
							break;
		case RestoreSms: userOp = OneKeyNewAction.RestoreSmsManual;
							break;
		case BackupSms: userOp = OneKeyNewAction.BackupSmsManual;
							break;
		case BackupImage: userOp = OneKeyNewAction.BackupPhoto;
							break;
		case RestoreMusic: userOp = OneKeyNewAction.RestoreMusicManual;
							break;
		case BackupMusic: userOp = OneKeyNewAction.BackupMusicManual;
							break;
		case RestoreApp: userOp = OneKeyNewAction.RestoreAppManual;
							break;
		case BackupApp: userOp = OneKeyNewAction.BackupAppManual;
							break;
		case ImportContact: userOp = OneKeyNewAction.ImportCloudContact;
							break;
		case ExportContact: userOp = OneKeyNewAction.ExportCloudContact;
							break;
		case ImportCalllog: userOp = OneKeyNewAction.ImportCloudCallrecord;
							break;
		case ExportCalllog: userOp = OneKeyNewAction.ExportCloudCallrecord;
							break;
		case ImportCalendar: userOp = OneKeyNewAction.ImportCloudCalendar;
							break;
		case ExportCalendar: userOp = OneKeyNewAction.ExportCloudCalendar;
							break;
		case ImportSms: userOp = OneKeyNewAction.ImportCloudSMS;
							break;
		case ExportSms: userOp = OneKeyNewAction.ExportCloudSMS;
							break;
		case ImportImage: userOp = OneKeyNewAction.ImportCloudPhoto;
							break;
		case ExportImage: userOp = OneKeyNewAction.ExportCloudPhoto;
							break;
		case ImportMusic: userOp = OneKeyNewAction.ImportCloudMusic;
							break;
		case ExportMusic: userOp = OneKeyNewAction.ExportCloudMusic;
							break;
		case ImportApp: userOp = OneKeyNewAction.ImportCloudApp;
							break;
		case ExportApp: userOp = OneKeyNewAction.ExportCloudApp;
							break;
		default:
		}
		
		return userOp;
	}
}
