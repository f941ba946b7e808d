/*
 * Merges a QosAbility and an optional QosAbilityList into one object that can be sent through an
 * Android Parcel or through Java serialization. combine copies the scalar order and dial fields
 * from the ability and decides which list ends up in myQosAbilityList. writeToParcel and the
 * Parcel constructor must keep the same field order, because Parcel reads are positional.
 */
package com.cn21.ecloud.family.qos.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.cn21.sdk.family.netapi.bean.QosAbility;
import com.cn21.sdk.family.netapi.bean.QosAbilityList;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *	QosAbility的兼容接口
 */
public class CompatQosAbilityList implements Parcelable,Serializable {

    /**
     * Fixed serial version: changing it, or the serialized field layout, makes previously
     * serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    public long userId;
    /**
     * 是否存在上网提速包订单
     */
    public long isExistSpeedOrder;

    /**
     * 是否存在上网提速包试用订单
     */
    public long isExistTryOrder;


    /**
     * 已订购的上网提速包订购ID
     */
    public long saleProdOrderId;

    /**
     * 已订购的提速的拨号账号
     */
    public String orderedDialAccount;

    /**
     * 当前正在提速的拨号账号
     */
    public String currentDialAccount;

    /**
     * 当前的产品区域类型
     */
    public long dialAreaType;

    /**
     * 免费提速剩余次数
     */
    public long leftSpeedTryNum;

    /**
     * 上网提速免费试用订单ID
     */
    public long speedTryContractId;

    /**
     * 已订购的上网提速包订单状态
     */
    public long dialOrderStatus;

    /**
     * 提速产品状态
     */
    public long dialAbilityStatus;

    /**
     * Holds either the list passed to combine or a one-element list built from the ability's
     * qosInfo.
     */
    public QosAbilityList myQosAbilityList;

    /**
     * A null qosAbility leaves every scalar at 0 or null and stores ret as passed, which may
     * itself be null. When the ability carries a qosInfo, ret is replaced by a new list holding
     * only that entry. The caller's list therefore survives only when qosInfo is null.
     */
    public static CompatQosAbilityList combine(QosAbility qosAbility,QosAbilityList ret){
        CompatQosAbilityList compatQosAbilityList=new CompatQosAbilityList();
        if(qosAbility!=null){
            compatQosAbilityList.userId=qosAbility.userId;
            compatQosAbilityList.isExistSpeedOrder=qosAbility.isExistSpeedOrder;
            compatQosAbilityList.isExistTryOrder=qosAbility.isExistTryOrder;
            compatQosAbilityList.saleProdOrderId=qosAbility.saleProdOrderId;
            compatQosAbilityList.orderedDialAccount=qosAbility.orderedDialAccount;
            compatQosAbilityList.currentDialAccount=qosAbility.currentDialAccount;
            compatQosAbilityList.dialAreaType=qosAbility.dialAreaType;
            compatQosAbilityList.leftSpeedTryNum=qosAbility.leftSpeedTryNum;
            compatQosAbilityList.speedTryContractId=qosAbility.speedTryContractId;
            compatQosAbilityList.dialOrderStatus=qosAbility.dialOrderStatus;
            compatQosAbilityList.dialAbilityStatus=qosAbility.dialAbilityStatus;
            if(qosAbility.qosInfo!=null){
                ret = new QosAbilityList();
                // Guards against the new instance's inner list being null before the add.
                ret.qosAbilityList = ret.qosAbilityList == null ? new ArrayList<>() : ret.qosAbilityList;
                ret.qosAbilityList.add(qosAbility.qosInfo);
            }
        }
        compatQosAbilityList.myQosAbilityList=ret;
        return compatQosAbilityList;
    }

    public CompatQosAbilityList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order defines the Parcel layout. Each write must sit at the same position as
        // its read in CompatQosAbilityList(Parcel), or every later field is read from the wrong
        // slot.
        dest.writeLong(this.userId);
        dest.writeLong(this.isExistSpeedOrder);
        dest.writeLong(this.saleProdOrderId);
        dest.writeString(this.orderedDialAccount);
        dest.writeString(this.currentDialAccount);
        dest.writeLong(this.dialAreaType);
        dest.writeLong(this.leftSpeedTryNum);
        dest.writeLong(this.speedTryContractId);
        dest.writeLong(this.dialOrderStatus);
        dest.writeLong(this.dialAbilityStatus);
        // The class name is written with the value, so the reader needs a class loader that can
        // resolve QosAbilityList.
        dest.writeParcelable(this.myQosAbilityList, flags);
    }


    /**
     * Reads the fields in exactly the sequence writeToParcel wrote them.
     */
    protected CompatQosAbilityList(Parcel in) {
        this.userId = in.readLong();
        this.isExistSpeedOrder = in.readLong();
        this.saleProdOrderId = in.readLong();
        this.orderedDialAccount = in.readString();
        this.currentDialAccount = in.readString();
        this.dialAreaType = in.readLong();
        this.leftSpeedTryNum = in.readLong();
        this.speedTryContractId = in.readLong();
        this.dialOrderStatus = in.readLong();
        this.dialAbilityStatus = in.readLong();
        // Passes QosAbilityList's own loader so the library class can be resolved when the object
        // is rebuilt.
        this.myQosAbilityList = in.readParcelable(QosAbilityList.class.getClassLoader());
    }

    /**
     * Android finds this field by name when unparceling, so it must stay public, static and named
     * CREATOR.
     */
    public static final Creator<CompatQosAbilityList> CREATOR = new Creator<CompatQosAbilityList>() {
        public CompatQosAbilityList createFromParcel(Parcel source) {
            return new CompatQosAbilityList(source);
        }

        public CompatQosAbilityList[] newArray(int size) {
            return new CompatQosAbilityList[size];
        }
    };

}
