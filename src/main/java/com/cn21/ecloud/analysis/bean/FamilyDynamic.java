/*
 * Holds a family id, an entry count and a list of DynamicItem entries that starts null.
 */
package com.cn21.ecloud.analysis.bean;

import java.util.List;

public class FamilyDynamic {

	public long familyId;
	public long amount;
	public List<DynamicItem> dynamicList;
}
