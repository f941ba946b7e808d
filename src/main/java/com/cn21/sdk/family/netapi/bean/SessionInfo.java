package com.cn21.sdk.family.netapi.bean;

/**
 * 登陆接口常用参数的封装
 * 
 * 
 */
public class SessionInfo {

    /** 用户登录帐号名  */
    public String loginName;
    
    /** sessionKey，会话密钥  */
    public String sessionKey;
    
    /** sessionSecret，会话密钥  */
    public String sessionSecret;
}
