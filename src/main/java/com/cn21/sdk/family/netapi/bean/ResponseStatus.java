package com.cn21.sdk.family.netapi.bean;

/**
 * 返回请求的消息结果
 * 
 * 
 */
public class ResponseStatus {
	/** 返回结果码 */
    public String _code = "";
    /** 返回访问的错误信息 */
    public String _message = "";
}
