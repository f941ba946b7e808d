/*
 * Reply model whose data lists the day folders of a device.
 */
package com.cn21.yj.cloud.model;

import com.cn21.yj.app.base.BaseEntity;

import java.util.List;

/**
 * Reply of DeviceFileApi.getCloudFolderList: the days that hold cloud recordings.
 */
public class CloudFolderRes extends BaseEntity {
    public List<CloudFolder> data;
}
