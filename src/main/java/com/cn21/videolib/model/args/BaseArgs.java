/*
 * Empty common supertype, so different watermark argument kinds can share one list.
 */
package com.cn21.videolib.model.args;

public class BaseArgs {
    public BaseArgs() {
    }
}
