/*
 * Single-method contract through which CancelController cancels its held tasks.
 */
package com.cn21.common.log;

public interface Cancelable {
    void cancel();
}
