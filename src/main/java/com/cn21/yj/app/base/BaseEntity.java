/*
 * Shared status fields that every reply model below extends with its own data.
 */
package com.cn21.yj.app.base;

/**
 * Common part of every yj server reply: code 0 means success, msg is the server's text.
 */
public class BaseEntity {
    public int code;
    public String msg;
}
