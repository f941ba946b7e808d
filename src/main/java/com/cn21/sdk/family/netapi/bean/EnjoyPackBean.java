/*
 * Describes one enjoy package: code, name, price, space, reference value and type. It is flattened
 * into a Parcel as one string among five longs. EnjoyPackStatusInfo uses this class's CREATOR to
 * rebuild the list it carries.
 */
package com.cn21.sdk.family.netapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class EnjoyPackBean implements Parcelable,Serializable{
    /**
     * A fixed serialVersionUID means serialized instances are matched by this value instead of a
     * computed hash, so adding a field does not by itself break deserialization.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 乐享包编码
     */
    public long enjoyNo;
    /**
     * 乐享包名称
     */
    public String enjoyName;
    /**
     * 乐享包价格
     */
    public long price;
    /**
     * 乐享包空间大小（M）
     */
    public long space;
    /**
     * 参考值（java字节）
     */
    public long referVal;
    /**
     * 乐享包类型
     * 1-云存储
     */
    public long type;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.enjoyNo);
        dest.writeString(this.enjoyName);
        dest.writeLong(this.price);
        dest.writeLong(this.space);
        dest.writeLong(this.referVal);
        dest.writeLong(this.type);
    }

    public EnjoyPackBean() {
    }

    /**
     * Reads the one string second, right after enjoyNo, mirroring writeToParcel.
     */
    protected EnjoyPackBean(Parcel in) {
        this.enjoyNo = in.readLong();
        this.enjoyName = in.readString();
        this.price = in.readLong();
        this.space = in.readLong();
        this.referVal = in.readLong();
        this.type = in.readLong();
    }

    public static final Parcelable.Creator<EnjoyPackBean> CREATOR = new Parcelable.Creator<EnjoyPackBean>() {
        @Override
        public EnjoyPackBean createFromParcel(Parcel source) {
            return new EnjoyPackBean(source);
        }

        @Override
        public EnjoyPackBean[] newArray(int size) {
            return new EnjoyPackBean[size];
        }
    };
}
