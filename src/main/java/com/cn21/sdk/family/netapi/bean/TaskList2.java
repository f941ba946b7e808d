/*
 * Wraps a list of device tasks, which the constructor creates empty.
 */
package com.cn21.sdk.family.netapi.bean;

import java.util.ArrayList;
import java.util.List;

public class TaskList2 {
	
	public List<DeviceTask> tasks;

	public TaskList2() {
		tasks = new ArrayList<DeviceTask>();
	}
}
