/*
 * Holds a share's view, download and dump counts, its statuses, link and access code, the list of
 * receivers (empty to start) and one sharer, which starts null.
 */
package com.cn21.ecloud.analysis.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Details of a file the user shared: counts, link and the people it went to (shareFileDetails).
 */
public class ShareFileDetails implements Serializable {
	private static final long serialVersionUID = 1L;

	public long viewCount;
	public long downCount;
	public long dumpCount;
	public long reviewStatus;
	public long status;
	public long shareType;
	public String shareUrl;
	public String accessCode;
	public List<Receiver> receivers = new ArrayList<Receiver>();
	public Sharer sharer;

	public static class Receiver implements Serializable {
		private static final long serialVersionUID = 1L;

		public String userAccount;
		public String headPortraitUrl;
		public String nickname;
	}

	/**
	 * Unlike Receiver, this is an inner class. Each Sharer holds a reference to its
	 * ShareFileDetails and can only be created through an instance of it.
	 */
	public class Sharer implements Serializable {
		private static final long serialVersionUID = 1L;

		public String userAccount;
		public String headPortraitUrl;
		public String nickname;
	}
}
