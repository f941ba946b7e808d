package com.cn21.ecloud.analysis.bean;

import java.io.Serializable;

/**
 * The user's profile (getUserInfoExt, updateUserInfoExt; user element of getBatchUserInfo).
 */
public class UserInfoExt implements Serializable {
	private static final long serialVersionUID = 1L;

	public String loginName;
	public String headPortraitUrl;
	public String nickname;
	public String gender;
	public String birthday;
	public String realname;
	public String mobile;
	public String email;
	public String idNumber;
	public String safeMobile;
	public long safeQustion;
}
