/*
 * One activity entry in a family feed: who acted, when, which files, and a type code that getType
 * derives from the file list alone.
 */
package com.cn21.sdk.family.netapi.bean;

import java.util.ArrayList;
import java.util.List;

public class FileDynamic2 {
	/** 动态用户信息 */
	public UserBrief user;

	/** 动态文件列表 */
	public List<DynamicFile> filedynamicList = new ArrayList<DynamicFile>();

	/** 动态时间 */
	public String opTime;

	/** 文件数 */
	public long fileAmount;

	/** dynamic标识一条动态 */
	public long dynamicId;

	/** 动态类型 */
	public int dynamicType;

	public static class UserBrief {
		/** 用户id */
		public long userId;
		/** 用户帐号 */
		public String userAccount;
		/** 用户昵称 */
		public String nickname;
		/** 用户头像 */
		public String headPortraitUrl;
	}

	/** 空列表返回0，单个动画文件返回5，单个其他文件返回其mediaType，其余返回6 */
	public int getType() {
		// A null list skips both checks and falls through to 6, as two or more files do; for
		// example, one file with animeLabel 1 gives 5, and one with animeLabel 0 and mediaType 3
		// gives 3.
		if (filedynamicList != null && filedynamicList.size() == 0)
			return 0;
		if (filedynamicList != null && filedynamicList.size() == 1) {
			if (filedynamicList.get(0).animeLabel == 1) {
				return 5;
			} else {
				return filedynamicList.get(0).mediaType;
			}
			
		}
		return 6;
	}
}
