/*
 * Extends Folder with an int topLable and a nested Creator that holds the creator's account,
 * nickname and icon.
 */
package com.cn21.ecloud.analysis.bean;

import java.io.Serializable;

public class GroupFolder extends Folder implements Serializable {
	public int topLable;
	public Creator creator;

	public class Creator implements Serializable{
		public String userAccount;
		public String nickname;
		public String icon;
	}
	
	
}
