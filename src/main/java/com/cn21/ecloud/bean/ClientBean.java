/*
 * Plain holder for client device details: model, OS family and version, imei and sn.
 */
package com.cn21.ecloud.bean;

/**
 * 用于包装客户端数据
 */
public class ClientBean {
    public String model;
    public String osFamily;
    public String osVersion;
    public String imei;
    public String sn;
}
