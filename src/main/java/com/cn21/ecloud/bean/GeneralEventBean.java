/*
 * The event type is fixed at construction. preStatus stays -1 unless the sender sets it.
 */
package com.cn21.ecloud.bean;

/**
 * A status change told to the app: its kind and the status before it (-1 = unknown).
 */
public class GeneralEventBean {
    public final long eventType;
    public long preStatus = -1;

    public GeneralEventBean(long eventType) {
        this.eventType = eventType;
    }
}
