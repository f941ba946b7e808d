/*
 * Pairs a sales order id with a nested QosInfo and passes the pair as a Parcel or through Java
 * serialization.
 */
package com.cn21.sdk.family.netapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 提速信息
 */
public class TryQosInfo implements Parcelable,Serializable {

    public long saleProdOrderId;
    public QosInfo qosInfo;

	private static final long serialVersionUID = 1L;

	public static final Creator<TryQosInfo> CREATOR = new Creator<TryQosInfo>() {
        public TryQosInfo createFromParcel(Parcel parcel) {
            return createTryQosInfo(parcel);
        }

        public TryQosInfo[] newArray(int size) {
            return newTryQosInfoArray(size);
        }

        public TryQosInfo createTryQosInfo(Parcel parcel ){
            return new TryQosInfo(parcel);
        }

        public TryQosInfo[] newTryQosInfoArray(int size){
            return new TryQosInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(saleProdOrderId);
        // writeParcelable records QosInfo's class name and allows null. The constructor reads the
        // order id first and the nested object second, using QosInfo's class loader to resolve
        // that name.
        dest.writeParcelable(qosInfo, flags);
    }

    public TryQosInfo(){}

    protected TryQosInfo(Parcel in){
        this.saleProdOrderId = in.readLong();
        this.qosInfo = in.readParcelable(QosInfo.class.getClassLoader());
    }
}
