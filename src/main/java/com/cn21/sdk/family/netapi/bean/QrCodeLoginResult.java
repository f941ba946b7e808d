/*
 * Holds the access token and its expiry returned by a QR code login, and passes them as a Parcel
 * or through Java serialization.
 */
package com.cn21.sdk.family.netapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class QrCodeLoginResult implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    public String e189AccessToken;//     (String, optional): e家天翼口令,
    /**
     * The expiry is kept as text here, whereas LoginInfo keeps it as a Long, so moving the value
     * between the two needs a conversion.
     */
    public String expiresIn;//     (String, optional): e家天翼口令过期时间,


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.e189AccessToken);
        dest.writeString(this.expiresIn);
    }

    /**
     * Reads the token first and the expiry second, the same order in which writeToParcel writes
     * them.
     */
    public QrCodeLoginResult(Parcel p) {
        this.e189AccessToken = p.readString();
        this.expiresIn = p.readString();
    }

    public QrCodeLoginResult() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<QrCodeLoginResult> CREATOR = new Parcelable.Creator<QrCodeLoginResult>() {
        public QrCodeLoginResult createFromParcel(Parcel p) {
            return createQrCodeLoginResult(p);
        }

        public QrCodeLoginResult[] newArray(int s) {
            return newQrCodeLoginResultArray(s);
        }

        public QrCodeLoginResult createQrCodeLoginResult(Parcel p) {
            return new QrCodeLoginResult(p);
        }

        public QrCodeLoginResult[] newQrCodeLoginResultArray(int s) {
            return new QrCodeLoginResult[s];
        }
    };
}
