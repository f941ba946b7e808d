/*
 * Reply model whose data is the account's device list.
 */
package com.cn21.yj.device.model;

import com.cn21.yj.app.base.BaseEntity;

import java.util.ArrayList;

/**
 * Reply of DeviceListApi.getDeviceList: the account's devices.
 */
public class DeviceListRes extends BaseEntity {
    public ArrayList<DeviceInfo> data;
}
