/*
 * Reply model with a single integer progress value.
 */
package com.cn21.yj.device.model;

import com.cn21.yj.app.base.BaseEntity;

/**
 * Reply of FirmwareApi.checkSchedule: the upgrade progress in percent.
 */
public class CheckScheduleRes extends BaseEntity {
    public int progress;
}
