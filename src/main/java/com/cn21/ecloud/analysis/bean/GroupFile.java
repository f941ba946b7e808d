/*
 * Extends File with an int topLable and a nested Creator that carries the creator's account,
 * nickname and icon.
 */
package com.cn21.ecloud.analysis.bean;

import android.os.Parcelable;

import java.io.Serializable;

public class GroupFile extends File implements Parcelable, Serializable {

	public int topLable;
	public Creator creator;
	
	public class Creator implements Serializable{
		public String userAccount;
		public String nickname;
		public String icon;
	}
}
