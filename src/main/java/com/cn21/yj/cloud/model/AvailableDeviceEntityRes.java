/*
 * Reply model whose data lists the devices an order may be bound to, beside the shared code and
 * msg.
 */
package com.cn21.yj.cloud.model;

import com.cn21.yj.app.base.BaseEntity;

import java.util.List;

/**
 * Reply of AvailableDeviceApi.getAvailableDeviceList: the devices an order can be bound to.
 */
public class AvailableDeviceEntityRes extends BaseEntity {
    public List<AvailableDeviceEntity> data;
}
