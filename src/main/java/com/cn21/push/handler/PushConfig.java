/*
 * Holds push-client settings and connection state in one lazily created process-wide instance;
 * only getInstance is synchronized, and the accessors read and write the fields directly. Defaults
 * are a heartbeat interval of 60, 3 maximum retries with no setter, a retry count of 0, an empty
 * device id, app key and token, and a null push token, push info, client id and server URL.
 */
package com.cn21.push.handler;

import java.util.HashSet;
import java.util.Set;

import com.cn21.push.model.PushInfo;

public class PushConfig
{
	private static PushConfig instance = null;

	public static synchronized PushConfig getInstance()
	{
		if (instance == null)
			instance = new PushConfig();
		return instance;
	}
	
	private PushConfig()
	{
		
	}
	private String deviceId = "";
	private String pushToken = null;
	private String appKey = "";
	private int heartbeatInterval = 60;
	private Set<String> topics = new HashSet<String>();
	private int maxRetries = 3;
	private int retryCount = 0;
	private boolean connected;
	private long lastHeartbeat;
	private String clientId;
	private String serverUrl;

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public long getLastHeartbeat() {
		return lastHeartbeat;
	}

	public void setLastHeartbeat(long lastHeartbeat) {
		this.lastHeartbeat = lastHeartbeat;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public int getMaxRetries() {
		return maxRetries;
	}

	/**
	 * token starts as an empty string while pushToken starts as null, so an unset value looks
	 * different for each.
	 */
	private String token = "";
	private PushInfo pushInfo = null;

	public PushInfo getPushInfo() {
		return pushInfo;
	}

	public void setPushInfo(PushInfo pushInfo) {
		this.pushInfo = pushInfo;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getHeartbeatInterval() {
		return heartbeatInterval;
	}

	public void setHeartbeatInterval(int heartbeatInterval) {
		this.heartbeatInterval = heartbeatInterval;
	}

	/**
	 * Returns the live backing set, not a copy; because there is no setter, callers change the
	 * topics by adding to or removing from it.
	 */
	public Set<String> getTopics() {
		return topics;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getPushToken() {
		return pushToken;
	}

	public void setPushToken(String pushToken) {
		this.pushToken = pushToken;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	
}
