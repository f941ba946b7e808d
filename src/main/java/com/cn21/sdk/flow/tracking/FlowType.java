/*
 * Direction of traffic, each constant carrying a numeric code.
 */
package com.cn21.sdk.flow.tracking;

public enum FlowType {
    UP(0), DOWN(1);

    final int value;

    FlowType(int value) {
        this.value = value;
    }
}
