/*
 * Holds a user's profile fields as text, plus a head image once it is loaded. copy() overwrites
 * every field from another profile, the image included.
 */
package com.cn21.ecloud.analysis.bean;

import android.graphics.Bitmap;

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
	/** The head portrait once loaded; not kept when the profile is saved. */
	public transient Bitmap headBitmap;

	/**
	 * Takes every field of another profile.
	 */
	public void copy(UserInfoExt other) {
		// A null profile leaves this one unchanged.
		if (other == null) {
			return;
		}
		loginName = other.loginName;
		headPortraitUrl = other.headPortraitUrl;
		nickname = other.nickname;
		gender = other.gender;
		birthday = other.birthday;
		realname = other.realname;
		mobile = other.mobile;
		email = other.email;
		idNumber = other.idNumber;
		safeMobile = other.safeMobile;
		safeQustion = other.safeQustion;
		// Only the reference is assigned, so both profiles then point at the same Bitmap object.
		headBitmap = other.headBitmap;
	}
}
