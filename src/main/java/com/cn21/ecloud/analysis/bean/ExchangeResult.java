/*
 * Plain holder of an exchanged card's serial, the account, the space value, and the start and end
 * of its term as text.
 */
package com.cn21.ecloud.analysis.bean;

import java.io.Serializable;

/**
 * Result of exchanging a space card (spaceCardExchange).
 */
public class ExchangeResult implements Serializable {
	private static final long serialVersionUID = 1L;

	public String cardSerial;
	public String loginName;
	public long spaceValue;
	public String authStart;
	public String authEnd;
}
