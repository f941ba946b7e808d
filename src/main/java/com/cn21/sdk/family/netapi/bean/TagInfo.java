/*
 * Wraps a single tag string.
 */
package com.cn21.sdk.family.netapi.bean;

public class TagInfo {
	/**
	 * 标签
	 */
	public String tag; 
}
