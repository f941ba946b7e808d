/*
 * Wraps a list whose elements are QosInfo objects, not QosAbility ones, so a set of speed-up
 * product details travels as one Parcelable or Serializable value.
 */
package com.cn21.sdk.family.netapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QosAbilityList implements Parcelable,Serializable {
	private static final long serialVersionUID = 1L;
	public List<QosInfo> qosAbilityList = new ArrayList<QosInfo>();

	public static final Creator<QosAbilityList> CREATOR = new Creator<QosAbilityList>() {
        public QosAbilityList createFromParcel(Parcel parcel) {
            return createQosAbilityList(parcel);
        }

        public QosAbilityList[] newArray(int size) {
            return newQosAbilityListArray(size);
        }

        public QosAbilityList createQosAbilityList(Parcel parcel ){
            return new QosAbilityList(parcel);
        }

        public QosAbilityList[] newQosAbilityListArray(int size){
            return new QosAbilityList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList tags each element with its value type before writing it, and the constructor
        // undoes this with readList.
        dest.writeList(this.qosAbilityList);
    }

    public QosAbilityList(){}

    protected QosAbilityList(Parcel in){
        // readList appends into the list it is given, so a fresh empty list is created first;
        // QosInfo's class loader lets it resolve the element class.
        this.qosAbilityList = new ArrayList<QosInfo>();
        in.readList(this.qosAbilityList,QosInfo.class.getClassLoader());
    }

}
