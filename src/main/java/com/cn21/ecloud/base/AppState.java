/*
 * Holds process-wide state as public static fields that any class reads and writes directly: user
 * and session data, server config, screen metrics, network flags and cached lists. ApplicationEx
 * fills CLIENT_VERSION and channelId at startup, and BaseActivity refreshes the screen fields on
 * each create and resume and keeps familyList across a recreate. setMobileNetwork writes one value
 * into the whole group of network flags, and clear resets a subset of the user fields. Fields that
 * clear does not touch, such as folderMap, config and the message lists, keep their values.
 * Nothing here is synchronized, and only refreshing is volatile.
 */
package com.cn21.ecloud.base;

import com.cn21.ecloud.analysis.bean.Album;
import com.cn21.ecloud.analysis.bean.ClientVersionCheck;
import com.cn21.ecloud.analysis.bean.ConfigList;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.analysis.bean.UserInfo;
import com.cn21.ecloud.analysis.bean.UserInfoExt;
import com.cn21.ecloud.analysis.bean.UserMessage;
import com.cn21.ecloud.analysis.bean.UserSignCheckResult;
import com.cn21.ecloud.bean.DataFlowBean;
import com.cn21.sdk.family.netapi.bean.Family;
import com.cn21.sdk.family.netapi.bean.ProvinceList;
import com.cn21.sdk.family.netapi.bean.UserMessageList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppState {
	public static long lastUpdateTime;
	/**
	 * Boxed so that null can mean no user. clear sets it back to null, so unboxing it without a
	 * check throws after clear.
	 */
	public static Long userId;
	/**
	 * clear replaces userInfo and userInfoExt with new empty objects rather than null, so readers
	 * can dereference them at any time.
	 */
	public static UserInfo userInfo = new UserInfo();
	public static UserInfoExt userInfoExt = new UserInfoExt();
	/**
	 * Starts as an empty object, but clear sets it to null, so code that runs after clear must
	 * null-check it.
	 */
	public static UserSignCheckResult userSignResult = new UserSignCheckResult();

	public static ConfigList config;
	/** The same list as config, under the name the share screen reads. */
	public static ConfigList configInfos;
	public static ClientVersionCheck clientVersionCheck;
	/**
	 * Written by BaseActivity.initScreenDeminsion. These stay 0 (density 1.0) until the first
	 * activity is created, and BaseActivity's swipe check divides them.
	 */
	public static int screenWidth;
	public static int screenHeight;
	
	/**
	 * Volatile, so a write on one thread is seen by others without locking.
	 */
	public static volatile boolean refreshing;
	
	public static UserMessageList quotaA;
	public static UserMessageList quotaB; 

	/**
	 * Set by ApplicationEx.initVersionInfo, which falls back to "2.0.10" on failure and then
	 * passes the value to ApiConfig.
	 */
	public static String CLIENT_VERSION = "";
	/**
	 * Stays empty unless the UMENG_CHANNEL meta-data entry is found at startup.
	 */
	public static String channelId = "";

	public static float screenDensity = 1.0f;
	
	public static String sessionToken = null;
	public static long lastSyncTime = 0;
	
	public static String loginName = null; 
	
	// 不在clear中重置
	public static boolean loggedIn = false;
	
	public static boolean retainedFlag = false;
	
	public static String accountName = "";
	
	public static DataFlowBean dataFlow = new DataFlowBean();
	
	public static List<UserMessage.UserMsg> messagesA = null;
	public static List<UserMessage.UserMsg> messagesB = null;
	public static List<UserMessage.UserMsg> messagesC = null;

	public static String lastMessage = "";
	
	public static String appName = "家庭云";

	public static boolean sessionFlag = false;

	/**
	 * BaseActivity writes this into each saved-state Bundle and reads it back on recreate, so it
	 * survives the process being killed. It may be null.
	 */
	public static ArrayList<Family> familyList = null;

	/**
	 * A plain HashMap shared by all callers, with no locking, and clear does not empty it.
	 */
	public static Map<Long, Folder> folderMap = new HashMap<Long, Folder>();

	public static Album album = null;

	public static float ratioHigh = 0.9f;
	public static float ratioLow = 0.6f;

	public static int counter = 0;

	public static ProvinceList provinceList = null;

	/** Set once a safe question or safe phone was bound. */
	public static boolean flagP = false;
	public static boolean safeMobileRemoved = false;
	public static String privateZoneCode = "";
	public static boolean privateZoneLoggedIn = false;
	public static boolean needRefreshFamily = false;

	/**
	 * True while the network in use is mobile data. The flags below are the same fact as each
	 * screen reads it: set together when the network changes (setMobileNetwork); a screen asks the
	 * user once before using mobile data and then clears its own flag.
	 */
	public static boolean isMobileNetwork = false;
	public static boolean needNetChangeConfirm = false;
	public static boolean showNetChangeDialog = false;
	public static boolean needNetConfirm = false;
	public static boolean confirmMobileNetwork = false;
	public static boolean confirmOnMobileNetwork = false;
	public static boolean confirmMobileTransfer = false;
	public static boolean warnOnMobileNetwork = false;
	public static boolean showNonWifiPrompt = false;
	public static boolean needNetworkConfirm = false;
	public static boolean needNetChangeDialog = false;
	public static boolean flagX = false;
	public static boolean pauseOnNetChange = false;

	/**
	 * Sets all thirteen network fields, isMobileNetwork included, to the same value. Calling it
	 * with true turns every prompt flag on again, even one a screen had already cleared, and
	 * calling it with false clears them all.
	 */
	public static void setMobileNetwork(boolean mobile) {
		isMobileNetwork = mobile;
		needNetChangeConfirm = mobile;
		showNetChangeDialog = mobile;
		needNetConfirm = mobile;
		confirmMobileNetwork = mobile;
		confirmOnMobileNetwork = mobile;
		confirmMobileTransfer = mobile;
		warnOnMobileNetwork = mobile;
		showNonWifiPrompt = mobile;
		needNetworkConfirm = mobile;
		needNetChangeDialog = mobile;
		flagX = mobile;
		pauseOnNetChange = mobile;
	}
	
	/**
	 * Resets only these fields. appName returns to its initial text and album to null, while
	 * sessionToken, loginName, config, folderMap and the network flags keep their values.
	 */
	public static void clear() {
		userId = null;
		userInfo = new UserInfo();
		userInfoExt = new UserInfoExt();
		loggedIn = false;
		accountName = "";
		appName = "家庭云";
		sessionFlag = false;
		userSignResult = null;
		album = null;
	}
}
