/*
 * Holds the UUID of a QR code and passes it as a Parcel or through Java serialization.
 */
package com.cn21.sdk.family.netapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class QrCode implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    public String uuid;//  (string, optional): UUID值


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uuid);
    }

    /**
     * Reads back the single string that writeToParcel wrote; a null uuid survives the round trip
     * as null.
     */
    public QrCode(Parcel p) {
        this.uuid = p.readString();
    }

    public QrCode() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Both callbacks forward to helpers that call the Parcel constructor or allocate an array of
     * null slots.
     */
    public static final Parcelable.Creator<QrCode> CREATOR = new Parcelable.Creator<QrCode>() {
        public QrCode createFromParcel(Parcel p) {
            return createQrCode(p);
        }

        public QrCode[] newArray(int s) {
            return newQrCodeArray(s);
        }

        public QrCode createQrCode(Parcel p) {
            return new QrCode(p);
        }

        public QrCode[] newQrCodeArray(int s) {
            return new QrCode[s];
        }
    };
}
