/*
 * Plain data holder for one camera device in a selectable list: its code, nickname, whether it may
 * be applied for, and a selection flag, with a readable dump via toString.
 */
package com.cn21.yj.cloud.model;

/**
 * @desc 具有云服务的实体
 */
public class AvailableDeviceEntity {

    /**
     * Defaults to false, so a newly built entity starts unselected.
     */
    public boolean hasSelected = false;

    public String deviceCode;

    public String cameraNickname;

    /**
     * 0-不可申请，1-可申请
     */
    public int status;

    public static final int UNAVAILABLE = 0;

    public static final int AVAILABLE = 1;

    public AvailableDeviceEntity() {
    }

    @Override
    public String toString() {
        return "AvailableDeviceEntity{" +
                "hasSelected=" + hasSelected +
                ", deviceCode='" + deviceCode + '\'' +
                ", cameraNickname='" + cameraNickname + '\'' +
                ", status=" + status +
                '}';
    }
}
