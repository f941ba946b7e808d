/*
 * Holds only the family guide. The field starts null, so callers check it before calling
 * isValid().
 */
package com.cn21.ecloud.analysis.bean;

import java.io.Serializable;

/**
 * Marketing messages for the client (searchMessages, JSON).
 */
public class SelfMessageList implements Serializable {
	private static final long serialVersionUID = 1L;

	public FamilyGuide familyGuide;
}
