/*
 * Static slots for the current login and application context, written by ServiceManager.
 */
package com.cn21.sdk.service;

import android.content.Context;

import com.cn21.sdk.model.LoginInfo;

public final class SessionHolder
{
    /** 登录用户 */
    public static LoginInfo loginInfo = null;
    /*系统的context*/
    public static Context mContext = null;
}
