/*
 * Serializable base class whose two public result fields the push reply models inherit.
 */
package com.cn21.push.model;

import java.io.Serializable;

/**
 * The result fields every push server reply carries: errorCode (0 = success) and errorMsg.
 */
public class BaseInfo implements Serializable {
	public int errorCode;
	public String errorMsg;
}
