/*
 * Holds one bound account's code; nothing else about the binding is kept.
 */
package com.cn21.ecloud.analysis.bean;

import java.io.Serializable;

/**
 * A microblog account bound to the user (microblogBind element).
 */
public class WeiboBind implements Serializable {
	private static final long serialVersionUID = 1L;

	public String microblogCode;
}
