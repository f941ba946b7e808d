/*
 * Service-package order record for one device that can be passed between Android components as a
 * Parcelable. writeToParcel writes its twelve fields in a fixed order, and the protected Parcel
 * constructor reads them back in that same order, so the two must always be changed together.
 * CREATOR is what the platform calls to rebuild single instances and arrays. The hasSelected flag
 * for list selection travels with the other fields as a single byte.
 */
package com.cn21.yj.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cn21.yj.app.base.BaseEntity;

public class CloudServiceBill extends BaseEntity implements Parcelable{

    public boolean hasSelected = false;


    public String orderId;
    public String crmPackageId;

    /**
     * 服务包名称
     */
    public String crmPackageName;

    public String phoneId;
    public String deviceCode;
    public String cameraNickName;
    /**
     * 时长类型
     */
    public int durationType;
    /**
     * 服务包状态： -1-待生效，0-免费服务，1-正在服务，2-已过期
     */
    public int status;

    public String startTime;
    public String endTime;

    /**
     * 0-月套餐；1-一次性套餐
     */
    public int type;

    public static final int TYPE_MONTH = 0;
    public static final int TYPE_ONCE = 1;


    /**
     * Constants mirroring the four status codes described above; STATUS_PENDING is the only
     * negative one.
     */
    public static final int STATUS_PENDING = -1;
    public static final int STATUS_FREE = 0;
    public static final int STATUS_USING = 1;
    public static final int STATUS_EXPIRED = 2;



    public CloudServiceBill() {
    }

    @Override
    public String toString() {
        return "CloudServiceBill{" +
                "orderId='" + orderId + '\'' +
                ", crmPackageId='" + crmPackageId + '\'' +
                ", crmPackageName='" + crmPackageName + '\'' +
                ", phoneId='" + phoneId + '\'' +
                ", deviceCode='" + deviceCode + '\'' +
                ", cameraNickName='" + cameraNickName + '\'' +
                ", durationType=" + durationType +
                ", status=" + status +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", type=" + type +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is written as one byte, 1 for true and 0 for false, and read back by the Parcel
        // constructor.
        dest.writeByte(this.hasSelected ? (byte) 1 : (byte) 0);
        // The write order here must match the read order in the Parcel constructor exactly;
        // swapping two fields of the same type would silently swap their values on the receiving
        // side.
        dest.writeString(this.orderId);
        dest.writeString(this.crmPackageId);
        dest.writeString(this.crmPackageName);
        dest.writeString(this.phoneId);
        dest.writeString(this.deviceCode);
        dest.writeString(this.cameraNickName);
        dest.writeInt(this.durationType);
        dest.writeInt(this.status);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeInt(this.type);
    }

    protected CloudServiceBill(Parcel in) {
        // Any non-zero byte reads back as true, matching the 1 or 0 written in writeToParcel.
        this.hasSelected = in.readByte() != 0;
        this.orderId = in.readString();
        this.crmPackageId = in.readString();
        this.crmPackageName = in.readString();
        this.phoneId = in.readString();
        this.deviceCode = in.readString();
        this.cameraNickName = in.readString();
        this.durationType = in.readInt();
        this.status = in.readInt();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.type = in.readInt();
    }

    /**
     * Used by parcel readers to build a bill from parcel data and to create typed arrays; newArray
     * returns an array filled with nulls.
     */
    public static final Creator<CloudServiceBill> CREATOR = new Creator<CloudServiceBill>() {
        @Override
        public CloudServiceBill createFromParcel(Parcel source) {
            return new CloudServiceBill(source);
        }

        @Override
        public CloudServiceBill[] newArray(int size) {
            return new CloudServiceBill[size];
        }
    };
}
