package com.cn21.sdk.family.netapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * serialVersionUID is pinned at 1, so Java serialization does not use a UID computed from the
 * class shape.
 */
public class BroadbandInfo implements Parcelable,Serializable{
    private static final long serialVersionUID = 1L;
    /**
     *  宽带账号
     */
    public String broadbandNumber;
    /**
     * @Fields: state 宽带状态
     *  易控状态：
     *  1 开户待装移机未完工
     *  2 拆机单未完工
     *  3 已装机正常使用
     *  4 暂停但未到时
     *  5 暂停已到时
     *  6 过户单未完工
     *  7 装移机后拆机单未完工
     *  8 已退户
     *  9 有挂起拆机状态不允许在提交二类业务
     */
    public String state;
    /**
     * @Fields: broadbandOrder 宽带档次
     *  7.分享500M
     *  6.分享300M
     *  5.分享200M
     *  3.分享100M
     *  1.分享50M
     *  2.天翼2M至上
     *  0.天翼2M
     */
    public long broadbandOrder;
    /**
     *  速率 M
     */
    public long rate;
    /**
     * 宽带赠送的流量包序号flowNo 10001 -> 100G  10010 -> 400G
     */
    public int flowNo;
    /**
     *  宽带赠送的乐享包序号
     */
    public int enjoyNo;
    /**
     *  宽带登记的省份
     */
    public String province;
    /**
     *  宽带登记的地市
     */
    public String city;
    /**
     * 手漫地市号码
     */
    public String mobile;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.broadbandNumber);
        dest.writeString(this.state);
        dest.writeLong(this.rate);
        dest.writeInt(this.enjoyNo);
        dest.writeInt(this.flowNo);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeLong(this.broadbandOrder);
        dest.writeString(this.mobile);
    }

    public BroadbandInfo() {
    }

    /**
     * Mirrors writeToParcel: number, state, rate, enjoyNo, flowNo, province, city, broadbandOrder, mobile.
     * Being private, only CREATOR builds one from a parcel.
     */
    private BroadbandInfo(Parcel in) {
        this.broadbandNumber = in.readString();
        this.state = in.readString();
        this.rate = in.readLong();
        this.enjoyNo = in.readInt();
        this.flowNo = in.readInt();
        this.province = in.readString();
        this.city = in.readString();
        this.broadbandOrder = in.readLong();
        this.mobile = in.readString();
    }

    /**
     * Android finds CREATOR by name when unparcelling, so the field must stay public static final.
     */
    public static final Parcelable.Creator<BroadbandInfo> CREATOR = new Parcelable.Creator<BroadbandInfo>() {
        @Override
        public BroadbandInfo createFromParcel(Parcel source) {
            return new BroadbandInfo(source);
        }

        @Override
        public BroadbandInfo[] newArray(int size) {
            return new BroadbandInfo[size];
        }
    };
}
