/*
 * Collects user actions and client details into one JSON report string. buildReportBody gathers
 * stored actions from UserActionDao, the actions pending in FlowCollectionService, and a
 * configuration action at most once per calendar day. buildReport then adds the client map for the
 * logged-in user, and buildReportJson writes both out. The result is null when there is nothing to
 * report.
 */
package com.cn21.ecloud.utils;

import android.content.Context;
import android.text.TextUtils;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.bean.ClientBean;
import com.cn21.ecloud.bean.UserActionBeanV2;
import com.cn21.ecloud.c.dynamic.store.UserActionDao;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.family.service.FlowCollectionService;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *   根据定义的UserAction，生成json格式数据用于发送给服务器
 */
public class UserActionReporter {
	
	private final String TAG = "UserActionReportHelper";

	private Context mContext;
	
	public UserActionReporter(Context ctx) {
		mContext = ctx;
	}
	
	/**
	 * Fills the client section from device info, app state and the current family id. The username
	 * is passed in, so the map can name an account other than the stored one.
	 */
	public Map<String, Object> buildCommonParams(String username) {
		Map<String, Object> clientMap = new HashMap<String, Object>();
		ClientBean clientBean = DeviceInfoUtils.getClientInfo(mContext);
		clientMap.put("clientId", clientBean.imei);
		clientMap.put("osVersion", clientBean.osVersion);
		clientMap.put("clientModel", clientBean.model);
		clientMap.put("imsi", DeviceInfoUtils.getImsi(mContext));
		clientMap.put("clientChannelId", AppState.channelId);
		
		clientMap.put("clientType", "FAMILY_ANDROID");
		clientMap.put("clientVersion", AppState.CLIENT_VERSION);
		clientMap.put("userAccount", username);
		clientMap.put("familyId", FamilySessionManager.getInstance().getFamilyId());
		
		return clientMap;
	}
	
	/**
	 * 当前登陆账号的family信息和机器信息
	 */
	private Map<String, Object> buildParamsForCurrentUser() {
		String username = AppPreferences.getUserName(mContext);
		Map<String, Object> clientMap = buildCommonParams(username);
		return clientMap;
	}
	
	/**
	 * 包含所有UserAction的报告总数据<br>
	 */
	public String buildReportBody() {
		List<UserActionBeanV2> actions = new ArrayList<UserActionBeanV2>();
		
		UserActionDao actionDao = UserActionDao.create(mContext);
		actions = actionDao.loadActions();
		
		//加入FlowCollectionService中待上报的行为
		actions.addAll(FlowCollectionService.pendingActions);
		
		//每天添加一次配置信息行为
		boolean openGuesture = AppPreferences.isGestureEnabled(mContext);
		Date preReportingDate = AppPreferences.getAutoBackupStateReportTime(mContext);
		Date now = new Date();
		// Compares against the last stored report time and stores now right after adding the
		// action, so later calls on the same day skip it. If building the action throws, the time
		// is not stored and the next call tries again.
		if(!DateUtil.isSameDay(now, preReportingDate)) {
			try {
				Map<String, Object> actionInfo = new HashMap<String, Object>();
				// The gesture flag is sent as 1 or 0. actionInfo holds the same map as JSON text,
				// which buildReportJson inserts without quoting.
				actionInfo.put("gesturePasswordEnabled", openGuesture ? 1 : 0);
				UserActionBeanV2 actionBean = new UserActionBeanV2();
				actionBean.actionKey = "configInformations";
				actionBean.actionTime = DateUtil.formatNow("yyyy-MM-dd HH:mm:ss");
				actionBean.actionInfoMap = actionInfo;
				actionBean.actionInfo = new Gson().toJson(actionInfo);
				actions.add(actionBean);
				
				AppPreferences.setAutoBackupStateReportTime(mContext, now);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (actions == null || actions.size() < 1) {
			return null;
		}
		Logger2.debug(TAG, "行为统计数量: " + actions.size());
		String result = this.buildReport(actions);
		Logger2.debug(TAG, result);
		return result;
	}

	/**
	 * 拼接客户端信息和行为列表的上报json
	 */
	public String buildReportJson(List<UserActionBeanV2> actions, Map<String, Object> clientBeans){
		// Output shape is
		// {"client":{...},"actionInformations":[{"actionKey":"k","actionTime":"t","actionInfo":{...}},...]}.
		// Key and time are wrapped in quotes as given, while actionInfo is copied in raw.
		StringBuffer buffer = new StringBuffer();
		
		Gson _gson = new Gson();
		
		buffer.append("{");
		buffer.append("\"client\":");
		buffer.append(_gson.toJson(clientBeans));
		
		buffer.append(",");
		
		buffer.append("\"actionInformations\":");
		buffer.append("[");
		for (int i = 0; i < actions.size(); i++) {
			UserActionBeanV2 actionBean = actions.get(i);
			buffer.append("{");
			
			buffer.append("\"actionKey\":");
			buffer.append("\"" + actionBean.actionKey + "\"") ;
			buffer.append(",");
			buffer.append("\"actionTime\":");
			buffer.append("\"" + actionBean.actionTime + "\"");
			//可能为null
			if (!TextUtils.isEmpty(actionBean.actionInfo) && !"null".equals(actionBean.actionInfo)) {
				buffer.append(",");
				buffer.append("\"actionInfo\":");
				buffer.append(actionBean.actionInfo);
			}
			
			buffer.append("}");
			// A comma follows every element except the last, so an empty list gives '[]' and two
			// actions give '[{...},{...}]'.
			if(i != actions.size() - 1) {
				buffer.append(",");
			}
		}
		buffer.append("]");
		
		buffer.append("}");
		
		return buffer.toString();
	}
	
	private String buildReport(List<UserActionBeanV2> actions){
		Map<String, Object> clientMap = buildParamsForCurrentUser();
		return buildReportJson(actions, clientMap);
	}
	
}
