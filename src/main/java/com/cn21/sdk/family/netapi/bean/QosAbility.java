/*
 * Describes a user's speed-up ability and order state: order and contract ids, dial accounts,
 * remaining trial count, dial status codes and the current QosInfo details. It can be parceled or
 * serialized. writeToParcel and the Parcel constructor share one order: eleven longs and strings,
 * followed by the nested QosInfo.
 */
package com.cn21.sdk.family.netapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 提速能力
 */
public class QosAbility implements Parcelable, Serializable {

	private static final long serialVersionUID = 1L;

	public long userId;
	public long isExistSpeedOrder;
	public long saleProdOrderId;
	public long isExistTryOrder;
	public String orderedDialAccount;
	public String currentDialAccount;
	public long dialAreaType;
	public long leftSpeedTryNum;
	public long speedTryContractId;
	public long dialOrderStatus;//拨号提速订单 开通状态 0:订购未开通,1:订购已开通
	public long dialAbilityStatus;//拨号提速能力状态 0:不可用 1:可用，用户有能力使用提速
	/**
	 * Java serialization reaches this nested object too, which works because QosInfo is
	 * Serializable; parceling goes through QosInfo's own writeToParcel instead.
	 */
	public QosInfo qosInfo;
	
	public static final Creator<QosAbility> CREATOR = new Creator<QosAbility>() {
        public QosAbility createFromParcel(Parcel parcel) {
            return createQosAbility(parcel);
        }

        public QosAbility[] newArray(int size) {
            return newQosAbilityArray(size);
        }

        public QosAbility createQosAbility(Parcel parcel){
            return new QosAbility(parcel);
        }

        public QosAbility[] newQosAbilityArray(int size){
            return new QosAbility[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeLong(isExistSpeedOrder);
        dest.writeLong(saleProdOrderId);
        dest.writeLong(isExistTryOrder);
        dest.writeString(orderedDialAccount);
        dest.writeString(currentDialAccount);
        dest.writeLong(dialAreaType);
        dest.writeLong(leftSpeedTryNum);
        dest.writeLong(speedTryContractId);
        dest.writeLong(dialOrderStatus);
        dest.writeLong(dialAbilityStatus);
        // writeParcelable records the nested object's class name before its fields and accepts a
        // null qosInfo. The constructor reads it back last with QosInfo's class loader so that
        // name can be resolved.
        dest.writeParcelable(qosInfo, flags);
    }

    public QosAbility(){}

    protected QosAbility(Parcel in){
        this.userId = in.readLong();
        this.isExistSpeedOrder = in.readLong();
        this.saleProdOrderId = in.readLong();
        this.isExistTryOrder = in.readLong();
        this.orderedDialAccount = in.readString();
        this.currentDialAccount = in.readString();
        this.dialAreaType = in.readLong();
        this.leftSpeedTryNum = in.readLong();
        this.speedTryContractId = in.readLong();
        this.dialOrderStatus = in.readLong();
        this.dialAbilityStatus = in.readLong();
        this.qosInfo = in.readParcelable(QosInfo.class.getClassLoader());
    }
}
