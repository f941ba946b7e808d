/*
 * Keeps tasks in the order they were added. getTaskInfos returns the live list itself, so changes
 * made through it change this TaskList.
 */
package com.cn21.ecloud.analysis.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity tasks of the static task list (tasklist element).
 */
public class TaskList implements Serializable {
	private static final long serialVersionUID = 1L;

	private final List<TaskInfo> taskInfos = new ArrayList<TaskInfo>();

	public List<TaskInfo> getTaskInfos() {
		return taskInfos;
	}

	public void addTaskInfo(TaskInfo info) {
		taskInfos.add(info);
	}
}
