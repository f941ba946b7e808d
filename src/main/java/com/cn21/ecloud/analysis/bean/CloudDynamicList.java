/*
 * Holds one page of dynamics along with the time stamp bounds and amount that came with it. The
 * list starts empty instead of null.
 */
package com.cn21.ecloud.analysis.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of the personal cloud's dynamics (listCloudDynamic).
 */
public class CloudDynamicList implements Serializable {
	private static final long serialVersionUID = 1L;

	public long maxTimeStamp;
	public long minTimeStamp;
	public long amount;
	public List<Dynamic> dynamicList = new ArrayList<Dynamic>();
}
