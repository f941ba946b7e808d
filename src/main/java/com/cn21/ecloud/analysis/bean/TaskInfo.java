/*
 * Holds one task's id and type. Its parameters are kept in the nested ParamList rather than as the
 * raw text that ConfigInfo keeps.
 */
package com.cn21.ecloud.analysis.bean;

import java.io.Serializable;

/**
 * One activity task (task element) with its parameters.
 */
public class TaskInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String type;
	public ParamList paramlist;

	/**
	 * The paramlist element of a task.
	 */
	public static class ParamList implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * Every ParamList field is a string, times and ids included. Nothing here parses or checks
		 * them.
		 */
		public String name;
		public String account;
		public String expiredate;
		public String fromTime;
		public String toTime;
		public String taskId;
		public String title;
		public String content;
		public String iconUrl;
		public String shareUrl;
		public String callbackUrl;
		public String callbackUrlWX;
		public String callbackUrlYX;
		public String callbackUrlWXTL;
		public String callbackUrlYXTL;
	}
}
