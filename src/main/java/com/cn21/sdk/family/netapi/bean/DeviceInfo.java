/*
 * Plain data holder for one gateway box, with public fields and no logic. The fixed
 * serialVersionUID keeps serialized instances readable as long as the fields stay the same.
 */
package com.cn21.sdk.family.netapi.bean;

import java.io.Serializable;

/**
 * A home gateway: from getDeviceList (deviceInfo) or from the box's discovery reply (JSON, read
 * with Gson).
 */
public class DeviceInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String deviceId;
	public String deviceName;
	public String deviceBindCode;
	public String bindTime;
	/** 1 = a gateway box */
	public int deviceType;
	/** 1 = bound to a family */
	public int bind;
	/** 1 = bound by this user */
	public int self;
	public int httpPort;
	public String secret;
	/** http://host:port of the box, set after discovery */
	public String serverHost;
}
