/*
 * Describes one flow package: number, name, price in fen and size in megabytes. It is flattened
 * into a Parcel as long, string, long, long.
 */
package com.cn21.sdk.family.netapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class FlowPackBean implements Parcelable,Serializable {
    /**
     * 流量包序号
     */
    public long flowNo;
    /**
     * 流量包名称
     */
    public String flowName;
    /**
     * 流量包价格   单位（分）
     */
    public long price;
    /**
     * 流量大小     单位（M）
     */
    public long flow;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.flowNo);
        dest.writeString(this.flowName);
        dest.writeLong(this.price);
        dest.writeLong(this.flow);
    }

    public FlowPackBean() {
    }

    /**
     * Mirrors writeToParcel field for field.
     */
    protected FlowPackBean(Parcel in) {
        this.flowNo = in.readLong();
        this.flowName = in.readString();
        this.price = in.readLong();
        this.flow = in.readLong();
    }

    /**
     * FlowPackStatusInfo's readArrayList finds this CREATOR by reflection, so it must stay a
     * public static final field with this name.
     */
    public static final Parcelable.Creator<FlowPackBean> CREATOR = new Parcelable.Creator<FlowPackBean>() {
        @Override
        public FlowPackBean createFromParcel(Parcel source) {
            return new FlowPackBean(source);
        }

        @Override
        public FlowPackBean[] newArray(int size) {
            return new FlowPackBean[size];
        }
    };
}
