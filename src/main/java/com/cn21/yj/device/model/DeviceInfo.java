/*
 * Holds one camera's account and connection data as public fields and maps them onto what video
 * playback needs. getVideoInfo copies the title, code, server URL and credentials into a fresh
 * VideoInfo. getStatusText turns deviceStatus into display text, and clone gives a shallow copy.
 */
package com.cn21.yj.device.model;

import com.cn21.yj.raycommtech.ipcam.VideoInfo;

import java.io.Serializable;

public class DeviceInfo implements Serializable, Cloneable{
	
	/**
	 * cameraType holds one of these strings, "1" for a cloud camera and "2" for a card camera, so
	 * compare it with equals, not ==.
	 */
	public static final String TYPE_CLOUD = "1";
	public static final String TYPE_CARD = "2";
	
	/**
	 * These are the values for deviceStatus. A new object starts at STATUS_UNKNOW (-2), which
	 * getStatusText shows as the unknown-state text.
	 */
	public static final int STATUS_UNKNOW = -2;
	public static final int STATUS_CONNECTING = -1;
	public static final int STATUS_OFFLINE = 0;
	public static final int STATUS_ONLINE = 1;
	
	private VideoInfo videoInfo;
	
	public int cloudActiveStatus;
	/**
	 * 设备唯一ID
	 */
	public String deviceCode;
	/**
	 * 设备所属域名地址
	 */
	public String cameraServerUrl;
	/**
	 * 设备类型(1:云摄像机 2：卡片机)
	 */
	public String cameraType;
	/**
	 * 设备昵称
	 */
	public String cameraNickName;
	/**
	 * 连接方式
	 */
	public int linkedType;
	public String supportService;
	/**
	 * 产品/设备接入码
	 */
	public String accessCode;
	public String inPassword;
	/**
	 * 用户名
	 */
	public String equipAdmin;
	/**
	 * 密码
	 */
	public String equipPass;
	/**
	 * 设备状态
	 */
	public int status;
	
	/**
	 * 是否在线（0 离线 1 在线）-1正在连接
	 */
	public int deviceStatus = STATUS_UNKNOW;
	
	/**
	 * 设备激活时间
	 */
	public String activeDate;
	/**
	 * 设备失效时间
	 */
	public String deactiveDate;
	public String wanIp;
	/**
	 * 分享码
	 */
	public String saccesCode;
	/**
	 * 是否通过wan ip方式直连
	 */
	public String isForward;
	
	//消息推送
	/**
	 * 消息推送开关
	 */
	public int pushStatus;
	
	/**
	 * 消息推送强度
	 */
	public String pushInterval;
	/**
	 * 最新一条推送消息的时间
	 */
	public String latestMsgTime;
	
	/**
	 * 移动端网络提醒开关
	 */
	public boolean mobileNetTipStatus = true;
	
	/**
	 * 设备升级提醒开关
	 */
	public boolean upgradeTipStatus = true;
	
	/**
	 * 秘钥
	 */
	public String secretKey;
	/**
	 *向量 
	 */
	public String vector;

	public String getDdnsName() {
		return deviceCode;
	}

	public String getDdnsServer() {
		return cameraServerUrl;
	}

	public String getDdnsServerDomain() {
		try {
			return getDdnsServer().replace("http://", "").replace("https://", "").replace("/", "")
					.replace("\\", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Always channel 0, which getVideoInfo passes on.
	 */
	public int getChannelId() {
		return 0;
	}

	public String getUserName() {
		return equipAdmin;
	}

	public String getPassword() {
		return equipPass;
	}

	public String getTitle() {
		return cameraNickName;
	}
	
	public void setTitle(String title){
		this.cameraNickName = title;
	}
	
	/**
	 * Builds a new VideoInfo on every call and also keeps it in the videoInfo field, which
	 * toString prints. The connect mode and the two type ids are fixed values, not read from the
	 * fields.
	 */
	public VideoInfo getVideoInfo() {
		videoInfo = new VideoInfo();
		videoInfo.setTitle(getTitle());
		videoInfo.setDdnsname(getDdnsName());
		videoInfo.setDdnsServer(getDdnsServer());
		videoInfo.setChannelId(getChannelId());
		videoInfo.setConnectMode(true);
		videoInfo.setUsername(getUserName());
		videoInfo.setPassword(getPassword());
		videoInfo.setLinkTypeId(2);
		videoInfo.setFactoryTypeId(1);
		return videoInfo;
	}

	/**
	 * Any value other than 0, 1 or -1, including the default -2, gives the unknown-state text.
	 */
	public String getStatusText(){
		if(deviceStatus == STATUS_OFFLINE){
			return "设备离线";
		}
		if(deviceStatus == STATUS_ONLINE){
			return "设备在线";
		}
		if(deviceStatus == STATUS_CONNECTING){
			return "正在连接中";
		}
		return "未知状态";
	}
	
	/**
	 * Object.clone copies fields shallowly, so the copy shares the same videoInfo and String
	 * references. Because the class implements Cloneable the catch is not expected to run; if it
	 * did, null would be returned.
	 */
	@Override
	public Object clone() {
		Object object = null;
		try {
			object = super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return object;
	}
	
	/**
	 * pushInterval, mobileNetTipStatus and upgradeTipStatus are not printed. videoInfo appears
	 * only after getVideoInfo has been called.
	 */
	@Override
	public String toString() {
		return "DeviceInfo{" +
				"cloudActiveStatus=" + cloudActiveStatus +
				", deviceCode='" + deviceCode + '\'' +
				", cameraServerUrl='" + cameraServerUrl + '\'' +
				", cameraType='" + cameraType + '\'' +
				", cameraNickName='" + cameraNickName + '\'' +
				", linkedType=" + linkedType +
				", supportService='" + supportService + '\'' +
				", accessCode='" + accessCode + '\'' +
				", inPassword='" + inPassword + '\'' +
				", equipAdmin='" + equipAdmin + '\'' +
				", equipPass='" + equipPass + '\'' +
				", status=" + status +
				", deviceStatus=" + deviceStatus +
				", activeDate='" + activeDate + '\'' +
				", deactiveDate='" + deactiveDate + '\'' +
				", wanIp='" + wanIp + '\'' +
				", saccesCode='" + saccesCode + '\'' +
				", isForward='" + isForward + '\'' +
				", pushStatus=" + pushStatus +
				", latestMsgTime='" + latestMsgTime + '\'' +
				", secretKey='" + secretKey + '\'' +
				", vector='" + vector + '\'' +
				", videoInfo=" + videoInfo +
				'}';
	}
}
