/*
 * One page of a family's activity feed: family id, amount and entries.
 */
package com.cn21.sdk.family.netapi.bean;

import java.util.List;

public class DynamicPage {
	
	/**家庭Id*/
	public long familyId;
	
	/**数量*/
	public long amount;
	
	/**动态列表*/
	public List<FileDynamic2> dynamicList;
}
