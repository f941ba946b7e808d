/*
 * Carries an event code and message, both set by the constructor. fileList starts null and is set
 * separately by the sender when it has ids.
 */
package com.cn21.ecloud.bean;

import java.util.List;

/**
 * Tells the album screens to update: eventCode 1 person albums, 2 place albums, 3 pictures
 * deleted (their ids in fileList); the message carries the detail (e.g. "true").
 */
public class UpdateAlbumEvent {
    public int eventCode;
    public String eventMessage;
    public List<Long> fileList;

    public UpdateAlbumEvent(int eventCode, String eventMessage) {
        this.eventCode = eventCode;
        this.eventMessage = eventMessage;
    }

    public int getEventCode() {
        return eventCode;
    }

    public String getEventMessage() {
        return eventMessage;
    }
}
