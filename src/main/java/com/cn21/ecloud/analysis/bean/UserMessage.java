/*
 * Holds a page of messages and the reported count. Each UserMsg carries its text, link, read state
 * and times, and an optional ExtInfo with the ids it points at.
 */
package com.cn21.ecloud.analysis.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of the user's messages (queryUserMessage).
 */
public class UserMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	public long count;
	/**
	 * Starts empty rather than null, and its size is not tied to count.
	 */
	public List<UserMsg> userMsgList = new ArrayList<UserMsg>();

	/**
	 * One message (userMsg element). readStatus 1 = unread, 2 = read.
	 */
	public static class UserMsg implements Serializable {
		private static final long serialVersionUID = 1L;

		public String id;
		public String title;
		public String content;
		public long location;
		public String url;
		public String readTime;
		public long readStatus;
		public String createTime;
		public long source;
		public ExtInfo extInfo;

		/**
		 * The ids a message points at (JSON of extInfo); -1 where the message has none.
		 */
		public static class ExtInfo implements Serializable {
			private static final long serialVersionUID = 1L;

			/**
			 * The ids start at -1, so an id that the JSON leaves out reads as -1 rather than 0.
			 */
			public long groupSapceId = -1;
			public long fileId = -1;
			public long subtypeId = -1;
			public long shareId = -1;
		}
	}
}
