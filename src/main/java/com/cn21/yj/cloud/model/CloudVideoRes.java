/*
 * Reply model carrying one playback address for a recording.
 */
package com.cn21.yj.cloud.model;

import com.cn21.yj.app.base.BaseEntity;

/**
 * Reply of DeviceFileApi.getFileUrlById: where a recording can be played from.
 */
public class CloudVideoRes extends BaseEntity {
    public String url;
}
