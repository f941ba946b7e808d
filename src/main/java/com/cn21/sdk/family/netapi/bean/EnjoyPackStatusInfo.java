/*
 * Reports an enjoy-package status for one broadband number together with the packages involved. It
 * passes all of this through a Parcel, with the packages written as a typed list of EnjoyPackBean.
 */
package com.cn21.sdk.family.netapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class EnjoyPackStatusInfo implements Parcelable,Serializable {
    private static final long serialVersionUID = 1L;
    /**
     *  已开乐享包的宽带号
     */
    public String broadbandNumber;
    /**
     * @Fields: status
     *  已开乐享包的状态
     *	1 未实名；
     *	2 实名未开乐享包；
     *	3 家宽其他乐享包生效中；
     *	4 开通和目标宽带一样的乐享包；
     *	5 家宽专属乐享包生效中；
     *	6 有家宽包周期内且状态非正常；
     *	7 宽带号在周期内已订购活动；
     *	8 其他登录号码已订购同样活动；
     */
    public long status;
    /**
     * May be null, because writeTypedList records a null list and createTypedArrayList restores
     * null. Readers should check it before iterating.
     */
    public ArrayList<EnjoyPackBean> enjoyPackList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.broadbandNumber);
        dest.writeLong(this.status);
        dest.writeTypedList(this.enjoyPackList);
    }

    public EnjoyPackStatusInfo() {
    }

    protected EnjoyPackStatusInfo(Parcel in) {
        this.broadbandNumber = in.readString();
        this.status = in.readLong();
        // Must come last, after broadbandNumber and status, exactly as written. Each element is
        // rebuilt with EnjoyPackBean.CREATOR.
        this.enjoyPackList = in.createTypedArrayList(EnjoyPackBean.CREATOR);
    }

    public static final Parcelable.Creator<EnjoyPackStatusInfo> CREATOR = new Parcelable.Creator<EnjoyPackStatusInfo>() {
        @Override
        public EnjoyPackStatusInfo createFromParcel(Parcel source) {
            return new EnjoyPackStatusInfo(source);
        }

        @Override
        public EnjoyPackStatusInfo[] newArray(int size) {
            return new EnjoyPackStatusInfo[size];
        }
    };
}
