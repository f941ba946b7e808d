/*
 * Wraps a list of devices, which the constructor creates empty rather than null.
 */
package com.cn21.sdk.family.netapi.bean;

import java.util.ArrayList;
import java.util.List;

public class DeviceList {
	public List<DeviceInfo> devices;

	public DeviceList() {
		devices = new ArrayList<DeviceInfo>();
	}
}
