/*
 * Reply model holding one day folder's recording entries as data.
 */
package com.cn21.yj.cloud.model;

import com.cn21.yj.app.base.BaseEntity;

import java.util.List;

/**
 * Reply of DeviceFileApi.getFileList: the recordings of one day folder.
 */
public class CloudFileRes extends BaseEntity {
    public List<CloudFile> data;
}
