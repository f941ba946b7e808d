/*
 * A plain holder with public fields that callers fill and read directly; it carries no logic.
 */
package com.cn21.push.model;

/**
 * One entry of the ACK cache: a message already acknowledged, with the result it was acknowledged
 * with and how long (seconds) the entry is kept.
 */
public class CachedMessage {
	public long msgId;
	public int resultCode;
	public long overdueTime;
}
