/*
 * Carries an event code, a message and file ids. The constructor sets all three, and each stays
 * public and reassignable.
 */
package com.cn21.ecloud.bean;

import java.util.List;

/**
 * 1：动态删除 2：动态更新
 */

public class UpdateDynamicEvent {
    public int eventCode;
    public String eventMessage;
    public List<Long> fileList;

    public UpdateDynamicEvent(int eventCode, String eventMessage, List<Long> fileList) {
        this.eventCode = eventCode;
        this.eventMessage = eventMessage;
        this.fileList = fileList;
    }
}
