/*
 * Builds the DeviceInfo2 that feeds the report's client element. It combines static AppConfig
 * settings, device queries from DeviceUtils2 and the caller's account. Several values go into
 * fields whose names differ from their report keys, matching the slots that ActionReportXmlWriter
 * reads for each key.
 */
package com.cn21.sdk.report.xml;

import android.content.Context;

import com.cn21.sdk.common.util.DeviceUtils2;
import com.cn21.sdk.service.AppConfig;
import com.cn21.sdk.report.scheduler.model.DeviceInfo2;

public class ClientInfoFactory {
    /**
     * Creates a new object on each call. userAccount is stored as given, and the writer turns a
     * null into empty text.
     */
    public static DeviceInfo2 createClientInfo(Context mContext, String userAccount){
        DeviceInfo2 deviceInfo = new DeviceInfo2();
        
        //AppKey
        deviceInfo.telecomsOperator = AppConfig.appKey;
        //clientModel
        deviceInfo.deviceBrand = DeviceUtils2.getClientModel();
        //clientType
        deviceInfo.appKey = AppConfig.clientType;
        //clientVersion
        deviceInfo.deviceModel = DeviceUtils2.getClientVersion(mContext);
        //IMEI
        deviceInfo.imei = DeviceUtils2.getImei(mContext);
        //客户端标示（这里跟IMEI 同值）
        deviceInfo.clientId = deviceInfo.imei;
        //IMSI
        deviceInfo.imsi = DeviceUtils2.getImsi(mContext);
        //手机系统版本
        deviceInfo.osVersion = DeviceUtils2.getSdkVersion() + "";
        //pluginType
        deviceInfo.appVersion = AppConfig.defaultChannel;
        //用户账号
        deviceInfo.userAccount = userAccount;
        // clientId was copied from imei, so both entries carry the same value in the report.
        return deviceInfo;
    }
}
