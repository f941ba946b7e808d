/*
 * Describes the device and app sent with each report batch, from the account and identifiers to
 * the operator.
 */
package com.cn21.sdk.report.scheduler.model;

public class DeviceInfo2 {
	public String userAccount;
    public String clientId;
    public String imei;
    public String imsi;
    public String deviceModel;
    public String osVersion;
    public String appKey;
    public String appVersion;
    public String deviceBrand;
    public String telecomsOperator;
}
