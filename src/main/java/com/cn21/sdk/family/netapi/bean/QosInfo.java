/*
 * Carries one speed-up product's name, code, minute budget, normal and boosted rates, running
 * flag, serial number, direction and business type. It is parceled or serialized directly, and it
 * also nests inside QosAbility, TryQosInfo and QosAbilityList through their parceling. The Parcel
 * constructor and writeToParcel walk the same fourteen fields in one order.
 */
package com.cn21.sdk.family.netapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 提速信息
 */
public class QosInfo implements Parcelable, Serializable{
	private static final long serialVersionUID = 2L;

	/**
	 * Possible values of prodType, the direction a product covers.
	 */
	public static final long PROD_TYPE_UP = 1; //上行提速
	public static final long PROD_TYPE_DOWN = 2; //下行提速
	public static final long PROD_TYPE_UP_AND_DOWN = 3; //上下行提速

	public String prodName;
	public String prodCode;
	public long totalMinutes;
	public long usedMinutes;
	public long restMinutes;//使用时长,单位分钟

	public long upRate; //上行速率 单位KB
	public long upQosRate; //实测上行提速速率 单位KB
	public long downRate; //下行速率 单位KB
	public long downQosRate; //实测下行提速速率 单位KB
	public String isSpeedup;//是否正在提速 0:未提速 1:提速中

	public long qosSn;//这个字段是 保持当前提速 状态在 dialAbilityStatus 变成 2 需要带的值。

	public long remainingTime; //剩余时间 单位分钟
	public long prodType;//提速产品准入的方向： 1（上行） 2 （下行） 3（上下行）

	//对于已订购的提速 由于判断提速有效性，首先要获取到是哪个类型的产品，增加该类型，值域为 1（永久） 2 （临时）
	public long busiType = -1;

	/**
	 * Leaves busiType at -1, a value outside its documented range of 1 and 2, while the other
	 * numbers start at 0 and the strings at null.
	 */
	public QosInfo(){}

    /**
     * Reads the fields back in writeToParcel's order. busiType comes last and replaces the -1
     * default with whatever was parceled.
     */
    protected QosInfo(Parcel in){
        this.prodName = in.readString();
        this.prodCode = in.readString();
        this.totalMinutes = in.readLong();
        this.usedMinutes = in.readLong();
        this.restMinutes = in.readLong();
        this.upRate = in.readLong();
        this.upQosRate = in.readLong();
        this.downRate = in.readLong();
        this.downQosRate = in.readLong();
        this.isSpeedup = in.readString();
        this.qosSn = in.readLong();
        this.remainingTime = in.readLong();
        this.prodType = in.readLong();
        this.busiType = in.readLong();
    }

	public static final Creator<QosInfo> CREATOR = new Creator<QosInfo>() {
        public QosInfo createFromParcel(Parcel parcel) {
            return createQosInfo(parcel);
        }

        public QosInfo[] newArray(int size) {
            return newQosInfoArray(size);
        }

        public QosInfo createQosInfo(Parcel parcel){
            return new QosInfo(parcel);
        }

        public QosInfo[] newQosInfoArray(int size){
            return new QosInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Two strings lead, then seven longs, the string isSpeedup, and four more longs. Reordering or
     * retyping any field means changing the constructor above as well.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.prodName);
        dest.writeString(this.prodCode);
        dest.writeLong(this.totalMinutes);
        dest.writeLong(this.usedMinutes);
        dest.writeLong(this.restMinutes);
        dest.writeLong(this.upRate);
        dest.writeLong(this.upQosRate);
        dest.writeLong(this.downRate);
        dest.writeLong(this.downQosRate);
        dest.writeString(this.isSpeedup);
        dest.writeLong(this.qosSn);
        dest.writeLong(this.remainingTime);
        dest.writeLong(this.prodType);
        dest.writeLong(this.busiType);
    }
}
