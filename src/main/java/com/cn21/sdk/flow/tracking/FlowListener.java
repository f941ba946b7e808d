/*
 * Callback given the direction and byte count of a piece of traffic.
 */
package com.cn21.sdk.flow.tracking;

public interface FlowListener {
    void onFlow(FlowType type, long size);
}
