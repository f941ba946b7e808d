/*
 * Reply model with the account's orders, an availability flag and two page strings.
 */
package com.cn21.yj.cloud.model;

import com.cn21.yj.app.base.BaseEntity;

import java.util.List;

/**
 * Reply of PackageApi.getPackageList: the account's cloud service orders, whether an unused
 * order can be bound, and the sale page.
 */
public class CloudServicePackageRes extends BaseEntity {
    public List<CloudServiceBill> data;
    /**
     * Tells the screen whether an unused order can still be bound to a device.
     */
    public boolean isOrderAvailable;
    public String page;
    public String url;
}
