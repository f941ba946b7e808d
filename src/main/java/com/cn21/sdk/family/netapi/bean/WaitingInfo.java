/*
 * Holds one waiting time, which reads -1 until a value is assigned.
 */
package com.cn21.sdk.family.netapi.bean;

public class WaitingInfo {
	public long waitingTime = -1;
}
