/*
 * Holds one action row: id, account, key, value map, insert time and comment.
 */
package com.cn21.sdk.report.scheduler.model;

import java.util.Map;

public class ActionRecord {
	public int id;
	public String userAccount;
	public String key;
	public Map<String, String> values;
	public String insertTime;
	public String comment;
}
