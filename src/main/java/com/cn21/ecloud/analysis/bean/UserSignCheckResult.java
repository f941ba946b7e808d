/*
 * Single-field holder for the sign-in call's numeric result code.
 */
package com.cn21.ecloud.analysis.bean;

/**
 * 用户签到接口返回结果，0表示成功，1表示其他错误，2表示已签到
 */
public class UserSignCheckResult {
    public int result;
}
