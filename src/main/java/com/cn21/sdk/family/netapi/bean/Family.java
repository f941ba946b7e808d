/*
 * Plain serializable holder of one family's data: only public fields. The fixed serialVersionUID
 * lets serialized copies be read back while the fields are unchanged.
 */
package com.cn21.sdk.family.netapi.bean;

import java.io.Serializable;

/**
 * A family cloud as getFamilyList and getFamilyInfo return it (element familyInfo).
 */
public class Family implements Serializable {

	private static final long serialVersionUID = 1L;

	/** familyId */
	public long id;
	public long type;
	public String remarkName;
	public String createTime;
	/** 1 = the user created the family */
	public long userRole;
	/** number of members */
	public long count;
	public String expireTime;
	public long useFlag;
	public long price;
	public long space;
}
