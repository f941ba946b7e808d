package com.cn21.sdk.family.netapi.bean;

/**
 * 简单操作的返回结果封装
 * 
 *
 */
public class SimpleResult {
	/** 操作结果码 */
	public int result;
	
}
