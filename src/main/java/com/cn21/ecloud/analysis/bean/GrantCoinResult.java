/*
 * Plain holder of a grant's result code, memo, coin count and tip. taskId stays null until the
 * caller sets it.
 */
package com.cn21.ecloud.analysis.bean;

import java.io.Serializable;

/**
 * Result of granting the coins of a task (grantCoin); taskId is filled in by the caller.
 */
public class GrantCoinResult implements Serializable {
	private static final long serialVersionUID = 1L;

	public String result;
	public String memo;
	public int coin;
	public String resultTip;
	public String taskId;
}
