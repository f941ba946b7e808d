/*
 * Describes one order: its id, payment address, amount actually paid, product id, payment channel,
 * status code, and creation, start and end times kept as strings. Unlike most neighbouring beans
 * it implements only Parcelable, so Java serialization of it fails.
 */
package com.cn21.sdk.family.netapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserOrder implements Parcelable {

    public long saleProdOrderId;
    public String payUrl;
    public long realPayMoney;
    public String saleProdId;
    public String payChannel;
    public long orderStatus;
    public String createTime;
    public String beginTime;
    public String endTime;

    /**
     * Both callbacks forward to helpers that build from the Parcel constructor or allocate an
     * array of null slots.
     */
    public static final Creator<UserOrder> CREATOR = new Creator<UserOrder>() {
        public UserOrder createFromParcel(Parcel parcel) {
            return createUserOrder(parcel);
        }

        public UserOrder[] newArray(int size) {
            return newUserOrderArray(size);
        }

        public UserOrder createUserOrder(Parcel parcel){
            return new UserOrder(parcel);
        }

        public UserOrder[] newUserOrderArray(int size){
            return new UserOrder[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nine fields in declaration order; the Parcel constructor must read the same longs and
     * strings in the same sequence, or every later field is misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(saleProdOrderId);
        dest.writeString(payUrl);
        dest.writeLong(realPayMoney);
        dest.writeString(saleProdId);
        dest.writeString(payChannel);
        dest.writeLong(orderStatus);
        dest.writeString(createTime);
        dest.writeString(beginTime);
        dest.writeString(endTime);
    }

    public UserOrder(){}

    protected UserOrder(Parcel in){
        this.saleProdOrderId = in.readLong();
        this.payUrl = in.readString();
        this.realPayMoney = in.readLong();
        this.saleProdId = in.readString();
        this.payChannel = in.readString();
        this.orderStatus = in.readLong();
        this.createTime = in.readString();
        this.beginTime = in.readString();
        this.endTime = in.readString();
    }
}
