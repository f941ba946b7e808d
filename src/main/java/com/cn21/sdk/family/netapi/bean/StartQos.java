/*
 * Holds the values returned when a speed-up starts (serial number, product code, minute counts,
 * remaining time, and normal and boosted rates), and parcels or serializes them.
 */
package com.cn21.sdk.family.netapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 开始提速返回的参数
 */
public class StartQos implements Parcelable, Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The Parcel layout does not follow this declaration order: prodCode comes second, and
	 * remainingTime follows restMinutes.
	 */
	public long qosSn, totalMinutes, usedMinutes, restMinutes, upQosRate, downQosRate, upRate, downRate, remainingTime;
	public String prodCode;
	
	public static final Parcelable.Creator<StartQos> CREATOR = new Parcelable.Creator<StartQos>()
	{
		public StartQos createFromParcel(Parcel p)
		{
			return createStartQos(p);
		}

		public StartQos[] newArray(int s)
		{
			return newStartQosArray(s);
		}

		public StartQos createStartQos(Parcel p)
		{
			return new StartQos(p);
		}

		public StartQos[] newStartQosArray(int s)
		{
			return new StartQos[s];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(qosSn);
		dest.writeString(prodCode);
		dest.writeLong(totalMinutes);
		dest.writeLong(usedMinutes);
		dest.writeLong(restMinutes);
		dest.writeLong(remainingTime);
		dest.writeLong(upQosRate);
		dest.writeLong(downQosRate);
		dest.writeLong(upRate);
		dest.writeLong(downRate);
	}
	
	public StartQos() {
		
	}

	/**
	 * Mirrors writeToParcel exactly: qosSn, prodCode, three minute counts, remainingTime, then the
	 * up and down boosted rates before the plain rates. Any change must be made in both methods.
	 */
	protected StartQos(Parcel p)
	{
		qosSn = p.readLong();
		prodCode = p.readString();
		totalMinutes = p.readLong();
		usedMinutes = p.readLong();
		restMinutes = p.readLong();
		remainingTime = p.readLong();
		upQosRate = p.readLong();
		downQosRate = p.readLong();
		upRate = p.readLong();
		downRate = p.readLong();
	}
}
