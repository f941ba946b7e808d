/*
 * Holds a signed-in user's account and session details (ids, names, status codes, an access token
 * with its expiry, a result code and message, and three icon addresses). It passes them between
 * Android components as a Parcel or through Java serialization. writeToParcel and the Parcel
 * constructor pair up field by field in one fixed order, and CREATOR routes every unparceling
 * through that constructor.
 */
package com.cn21.sdk.family.netapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LoginInfo implements Parcelable, Serializable{
	private static final long serialVersionUID = 1L;
	public Long userId;
	public String userName;
	public String zhUserName;
	public String pUserId;//增移富云网关统一用户ID(上下行都是先找网关UID，在转换成ED)
	public String productUid;
	public int userType;
	public int status;
	public String aliasName;
	public String provinceId;
	public String cityId;
	
	public String e189AccessToken;
	public Long expiresIn;
	
	public String msg;
	public int result;
	
	public String loginNum;
	public String nickName;
	public String mobileName;// 用这个来区分大小写
	public String userIconUrl;
	public String userIconUrl2;
	public String userIconUrl3;

	/**
	 * Both framework callbacks forward to the helper methods below, which call the Parcel
	 * constructor or allocate an array of the requested length with null slots.
	 */
	public static final Parcelable.Creator<LoginInfo> CREATOR = new Parcelable.Creator<LoginInfo>()
	{
		public LoginInfo createFromParcel(Parcel p)
		{
			return createLoginInfo(p);
		}

		public LoginInfo[] newArray(int s)
		{
			return newLoginInfoArray(s);
		}

		public LoginInfo createLoginInfo(Parcel p)
		{
			return new LoginInfo(p);
		}

		public LoginInfo[] newLoginInfoArray(int s)
		{
			return new LoginInfo[s];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Writes twenty fields in a fixed sequence that the Parcel constructor must read back in
	 * exactly the same order and with the same types, so a new field has to be appended in both
	 * places.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// userId and expiresIn are Long objects unboxed by writeLong, so both must be set before
		// parceling or a NullPointerException is thrown.
		dest.writeLong(userId);
		dest.writeString(userName);
		dest.writeString(zhUserName);
		dest.writeString(pUserId);
		dest.writeString(productUid);
		dest.writeInt(userType);
		dest.writeInt(status);
		dest.writeString(aliasName);
		dest.writeString(provinceId);
		dest.writeString(cityId);
		dest.writeString(e189AccessToken);
		dest.writeLong(expiresIn);
		dest.writeString(msg);
		dest.writeInt(result);
		dest.writeString(loginNum);
		dest.writeString(nickName);
		dest.writeString(mobileName);
		dest.writeString(userIconUrl);
		dest.writeString(userIconUrl2);
		dest.writeString(userIconUrl3);
	}
	
	public LoginInfo(Parcel p) 
	{
		userId = p.readLong();
		userName = p.readString();
		zhUserName = p.readString();
		pUserId = p.readString();
		productUid = p.readString();
		userType = p.readInt();
		status = p.readInt();
		aliasName = p.readString();
		provinceId = p.readString();
		cityId = p.readString();
		e189AccessToken = p.readString();
		expiresIn = p.readLong();
		msg = p.readString();
		result = p.readInt();
		loginNum = p.readString();
		nickName = p.readString();
		mobileName = p.readString();
		userIconUrl = p.readString();
		userIconUrl2 = p.readString();
		userIconUrl3 = p.readString();
	}
	
	public LoginInfo() 
	{

	}
}
