/*
 * Records one member's device traffic amount over a time span.
 */
package com.cn21.sdk.family.netapi.bean;

public class MemberStatistics {

	public long userId;
	/**
	 * 设别名称
	 */
	public String deviceName;
	/**
	 * 开始时间
	 */
	public long startTime;
	/**
	 * 结束时间
	 */
	public long endTime;
	/**
	 * 流量值
	 */
	public long dataSize;
}
