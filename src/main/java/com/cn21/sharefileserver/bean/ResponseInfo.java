/*
 * A plain value holder. The constructors differ only in how many of result, content and msg they
 * set, and a field that is not set stays 0 or null.
 */
package com.cn21.sharefileserver.bean;

/**
 * The reply of a LAN share server command: a result code (0 = success) and its content (JSON).
 */
public class ResponseInfo {
    public int result;
    public String content;
    public String msg;

    public ResponseInfo() {
    }

    public ResponseInfo(int result) {
        this.result = result;
    }

    public ResponseInfo(int result, String content) {
        this.result = result;
        this.content = content;
    }

    public ResponseInfo(int result, String content, String msg) {
        this.result = result;
        this.content = content;
        this.msg = msg;
    }

    /**
     * Prints all three fields for logging; a null field shows as "null".
     */
    @Override
    public String toString() {
        return "ResponseInfo{result=" + result + ", content=" + content + ", msg=" + msg + "}";
    }
}
