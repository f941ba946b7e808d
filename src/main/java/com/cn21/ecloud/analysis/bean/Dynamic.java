/*
 * Holds one activity-feed entry with its actor, affected files, folder and group ids, path, time,
 * name and a type code from the TYPE_ constants. Helpers derive the actor's display name and a
 * verb for display.
 */
package com.cn21.ecloud.analysis.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态列表数据
 *
 */
public class Dynamic {
	
	// 上传
	public final static int TYPE_UPLOAD = 1;
	// 编辑
	public final static int TYPE_UPDATE = 2;
	// 重命名
	public final static int TYPE_RENAME = 3;
	// 复制
	public final static int TYPE_COPY = 4;
	// 移动
	public final static int TYPE_MOVE = 5;
	// 分享
	public final static int TYPE_SHARE = 6;
	// 删除
	public final static int TYPE_DELETE = 7;
	

	/**
	 * Actor details; either name field may be empty, which getFriendlyUserName handles.
	 */
	public static class User {
		
		public String account;
		public String nickname;
		public String headPortraitUrl;
		public long userId;
	}

	public List<FileDynamic> filedynamicList = new ArrayList<FileDynamic>();
	public User user; // 动作执行人的信息
	public long amount; // 文件个数
	public long folderId; // 文件夹ID
	public long groupSpaceId; // 群组空间ID
	public String folderPath; // 文件路径
	public String lastOpTime; // 上次操作时间
	public String name; // 文件名称
	public int dynamicType; // 动态类型
	
	// 多媒体类型
	public int mediaType;
	
	/**
	 * 优先取昵称，昵称为空时取account字段
	 * 
	 * @return
	 */
	public String getFriendlyUserName() {
		// A null user yields an empty string rather than null.
		if (user == null) {
			return "";
		} else {
			return !TextUtils.isEmpty(user.nickname) ? user.nickname : user.account;
		}
	}
	
	public String getOperationName() {
		// Only upload (1) and delete (7) get their own verb; types 2 to 6 and any unknown value
		// all fall through to the default.
		switch(dynamicType) {
		case Dynamic.TYPE_UPLOAD:
			return "上传";
		case Dynamic.TYPE_DELETE:
			return "删除";
		default:
			return "修改";
		}
	}
	
}
