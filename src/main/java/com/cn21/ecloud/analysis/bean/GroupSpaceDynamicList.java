/*
 * Has the fields of CloudDynamicList plus groupSpaceId, which tells stored pages apart. The list
 * starts empty, so a page never holds null.
 */
package com.cn21.ecloud.analysis.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A stored page of dynamics, keyed by its group space (0 for the personal cloud's list).
 */
public class GroupSpaceDynamicList implements Serializable {
	private static final long serialVersionUID = 1L;

	public long groupSpaceId;
	public long maxTimeStamp;
	public long minTimeStamp;
	public long amount;
	public List<Dynamic> dynamicList = new ArrayList<Dynamic>();
}
