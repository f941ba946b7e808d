/*
 * Plain holder of a sign-in's result code and tip, an activity flag, and the labels and URLs of
 * the prize list, the button and the activity.
 */
package com.cn21.ecloud.analysis.bean;

import java.io.Serializable;

/**
 * Result of the daily sign-in (userSignResult element).
 */
public class UserSignResult implements Serializable {
	private static final long serialVersionUID = 1L;

	public int result;
	public String resultTip;
	public long activityFlag;
	public String prizeListUrl;
	public String buttonTip;
	public String buttonUrl;
	public String activityTip;
}
