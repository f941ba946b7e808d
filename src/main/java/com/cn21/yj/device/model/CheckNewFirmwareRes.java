/*
 * Reply model saying whether a newer firmware exists, with both version strings.
 */
package com.cn21.yj.device.model;

import com.cn21.yj.app.base.BaseEntity;

/**
 * Reply of FirmwareApi.checkNewFirmware.
 */
public class CheckNewFirmwareRes extends BaseEntity {
    public boolean hasNewVersion;
    public String currentVersion;
    public String newVersion;
}
