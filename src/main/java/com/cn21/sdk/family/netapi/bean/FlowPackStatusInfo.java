/*
 * Reports a flow-package status for one mobile number along with its packages. It moves through a
 * Parcel using a generic list, not a typed list.
 */
package com.cn21.sdk.family.netapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class FlowPackStatusInfo implements Parcelable,Serializable {
    /**
     * 已开流量包的号码
     */
    public String mobile;
    /**
     * 已开流量包的状态
     *  0 在宽带有效期内成功订购流量包且成功分配流量；
     *  1 在宽带有效期内未订购流量包；
     *  2 已成功订购流量包但暂未分配流量．；
     *  3 流量分配/订购失败且未处理完成；
     *  4 限定号码不允许订购；
     *  5 校验失败；
     *  6 已成功订购流量包，因用户未提供有效密码暂未分配流量；
     */
    public int status;
    /**
     * 流量包列表信息
     */
    public List<FlowPackBean> flowPackList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mobile);
        dest.writeInt(this.status);
        // writeList tags each element with its value type, so every item must be something a
        // Parcel can write. A null list is written as a marker and read back as null.
        dest.writeList(this.flowPackList);
    }

    public FlowPackStatusInfo() {
    }

    /**
     * Private, so only CREATOR uses it. Reads mobile, status and then the pack list, matching the write order.
     */
    private FlowPackStatusInfo(Parcel in) {
        this.mobile = in.readString();
        this.status = in.readInt();
        // Passing FlowPackBean's class loader lets readArrayList resolve each element's CREATOR.
        // The raw ArrayList it returns is assigned to the generic field without a type check.
        this.flowPackList = in.readArrayList(FlowPackBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<FlowPackStatusInfo> CREATOR = new Parcelable.Creator<FlowPackStatusInfo>() {
        @Override
        public FlowPackStatusInfo createFromParcel(Parcel source) {
            return new FlowPackStatusInfo(source);
        }

        @Override
        public FlowPackStatusInfo[] newArray(int size) {
            return new FlowPackStatusInfo[size];
        }
    };
}
