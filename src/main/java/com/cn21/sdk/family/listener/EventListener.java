/*
 * Receives event notifications as an event id paired with a state string.
 */
package com.cn21.sdk.family.listener;

public interface EventListener {
    public void onEvent(String eventId, String eventState);
}
