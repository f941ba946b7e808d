/*
 * Carries a phone number with its area code, city and province, plus two long flags that keep
 * their default of -1 until something assigns them, and passes them as a Parcel or through Java
 * serialization.
 */
package com.cn21.sdk.family.netapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 手机号码信息
 */
public class MobileInfo implements Parcelable, Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public String mobile;
	public String areaCode;
	public String city;
	public String province;
	public String provinceCode;
	public long  isTelcomMobile = -1;
	public long isGDMobile = -1;
	
	/**
	 * Both callbacks forward to helpers that call the Parcel constructor or allocate an array of
	 * null slots.
	 */
	public static final Parcelable.Creator<MobileInfo> CREATOR = new Parcelable.Creator<MobileInfo>() {

		@Override
		public MobileInfo createFromParcel(Parcel p) {
			return createMobileInfo(p);
		}

		@Override
		public MobileInfo[] newArray(int len) {
			return newMobileInfoArray(len);
		}

		public MobileInfo createMobileInfo(Parcel p) {
			return new MobileInfo(p);
		}

		public MobileInfo[] newMobileInfoArray(int len) {
			return new MobileInfo[len];
		}
	};

	public MobileInfo() {
	}

	/**
	 * Reads in the same order writeToParcel writes, which differs from the declaration order:
	 * mobile, then the two long flags, then the four location strings.
	 */
	public MobileInfo(Parcel p) {
		this.mobile = p.readString();
		this.isTelcomMobile = p.readLong();
		this.isGDMobile = p.readLong();
		this.areaCode = p.readString();
		this.city = p.readString();
		this.province = p.readString();
		this.provinceCode = p.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.mobile);
		dest.writeLong(this.isTelcomMobile);
		dest.writeLong(this.isGDMobile);
		dest.writeString(this.areaCode);
		dest.writeString(this.city);
		dest.writeString(this.province);
		dest.writeString(this.provinceCode);
	}
}
