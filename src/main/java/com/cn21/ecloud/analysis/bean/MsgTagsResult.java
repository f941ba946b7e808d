/*
 * Holds one tag string, which is null until it is set.
 */
package com.cn21.ecloud.analysis.bean;

import java.io.Serializable;

/**
 * The push tag of the user (getMsgTags).
 */
public class MsgTagsResult implements Serializable {
	private static final long serialVersionUID = 1L;

	public String tag;
}
