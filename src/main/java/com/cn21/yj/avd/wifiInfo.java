/*
 * Public fields of one Wi-Fi network: SSID and four integer attributes.
 */
package com.cn21.yj.avd;

public class wifiInfo {
	public String mSsID;
	public int u32Enc;
	public int u32Auth;
	public int u32Mode;
	public int u32Quality;
}
