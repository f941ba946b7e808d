/*
 * Holds a feed entry built from FileDynamicV2 files, with the same type constants and display
 * helpers as Dynamic. The display-name fallback uses userAccount.
 */
package com.cn21.ecloud.analysis.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态列表数据
 *
 */
public class DynamicV2 {
	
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
	

	public static class User {
		
		/**
		 * Not read by getFriendlyUserName; only nickname and userAccount are used there.
		 */
		public String userName;
		
		public String userAccount;
		public String nickname;
		public String headPortraitUrl;
		public long userId;
	}

	public List<FileDynamicV2> filedynamicList = new ArrayList<FileDynamicV2>();
	public User user; // 动作执行人的信息
	public long dynamicId;
	public long amount; // 文件个数
	public String lastOpTime; // 上次操作时间
	public int dynamicType; // 动态类型
	
	/**
	 * 优先取昵称，昵称为空时取userAccount字段
	 * 
	 * @return
	 */
	public String getFriendlyUserName() {
		if (user == null) {
			return "";
		} else {
			// When nickname is empty, userAccount is returned even if it too is null or empty.
			return !TextUtils.isEmpty(user.nickname) ? user.nickname : user.userAccount;
		}
	}
	
	public String getOperationName() {
		// Upload and delete get distinct verbs; every other code maps to the default.
		switch(dynamicType) {
		case DynamicV2.TYPE_UPLOAD:
			return "上传";
		case DynamicV2.TYPE_DELETE:
			return "删除";
		default:
			return "修改";
		}
	}
	
}
