/*
 * Holds a feed entry through getters and setters. getType turns the file count and the first
 * file's fields into a DynamicItemType display code.
 */
package com.cn21.ecloud.analysis.bean;

import java.util.ArrayList;
import java.util.List;

public class DynamicItem implements DynamicItemType {
	private long dynamicId;
	private int dynamicType;
	private String opTime;
	private long fileAmount;
	private User user;
	/**
	 * Starts empty, but the setter can replace it with any list, including null.
	 */
	private List<FileDynamicV2> filedynamicList = new ArrayList<FileDynamicV2>();
	

	public static class User {
		public long userId;
		public String userAccount;
		public String nickname;
		public String headPortraitUrl;
	}

	/**
	 * 
	 * @return 获取此条动态的显示样式类型
	 * @see DynamicItemType
	 */
	@Override
	public int getType() {
		// Worked cases: amount 0 gives NONE_TYPE. Amount 1 with the first entry's animeAlbumLabel
		// 1 gives ONE_ANIMSET (5). Amount 2 or any other value gives MULTI_TYPE.
		if (fileAmount == 0) {
			return NONE_TYPE;
		} else if (fileAmount == 1) {
			// 动画集比较特殊，是根据label字段属性判断的
			if (filedynamicList.get(0).animeAlbumLabel == 1) {
				return ONE_ANIMSET;
			// 其他的根据mediaType判断
			} else {
				// The raw mediaType is returned as the display code, so media types must line up
				// with ONE_PHOTO through ONE_FILE (1 to 4).
				return filedynamicList.get(0).mediaType;
			}
		} else {
			return MULTI_TYPE;
		}
	}

	public long getDynamicId() {
		return dynamicId;
	}

	public void setDynamicId(long dynamicId) {
		this.dynamicId = dynamicId;
	}

	public int getDynamicType() {
		return dynamicType;
	}

	public void setDynamicType(int dynamicType) {
		this.dynamicType = dynamicType;
	}

	public String getOpTime() {
		return opTime;
	}

	public void setOpTime(String opTime) {
		this.opTime = opTime;
	}

	public long getFileAmount() {
		return fileAmount;
	}

	public void setFileAmount(long fileAmount) {
		this.fileAmount = fileAmount;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public List<FileDynamicV2> getFiledynamicList() {
		return filedynamicList;
	}

	public void setFiledynamicList(List<FileDynamicV2> filedynamicList) {
		this.filedynamicList = filedynamicList;
	}
}
