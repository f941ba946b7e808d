/*
 * Holds the settings for one image watermark: picture path, scale, crop, rotation, position and a
 * description switch, all kept as strings except the rotation. It travels between components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the six fields in one fixed
 * order, and CREATOR is the hook Android calls to rebuild an instance on the receiving side.
 */
package com.cn21.videolib.model.args;

import android.os.Parcel;
import android.os.Parcelable;

public class JpgWmArgs extends BaseArgs implements Parcelable {
    //图片路径
    public String picPath;

    public String scale;

    //裁剪
    public String corp;

    //旋转
    public int rotateDegree;

    //水印位置
    public String position;

    //开启水印描述
    public String enableDes;


    @Override
    public String toString() {
        return "jpg path: " + picPath + ",scale: " + scale + ",corp: " + corp +
                ",degree: " + rotateDegree + ",position: " + position
                + ",enableDes: " + enableDes;
    }

    public JpgWmArgs() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the wire format: three strings, the rotation as an int, then two
        // strings; the Parcel constructor below must read in exactly this order, so adding a field
        // means changing both methods.
        dest.writeString(this.picPath);
        dest.writeString(this.scale);
        dest.writeString(this.corp);
        dest.writeInt(this.rotateDegree);
        dest.writeString(this.position);
        dest.writeString(this.enableDes);
    }

    /**
     * Mirrors writeToParcel field for field; any mismatch shifts every later read.
     */
    protected JpgWmArgs(Parcel in) {
        this.picPath = in.readString();
        this.scale = in.readString();
        this.corp = in.readString();
        this.rotateDegree = in.readInt();
        this.position = in.readString();
        this.enableDes = in.readString();
    }

    /**
     * CREATOR is the hook Android uses to unparcel this class.
     */
    public static final Creator<JpgWmArgs> CREATOR = new Creator<JpgWmArgs>() {
        @Override
        public JpgWmArgs createFromParcel(Parcel source) {
            return new JpgWmArgs(source);
        }

        @Override
        public JpgWmArgs[] newArray(int size) {
            return new JpgWmArgs[size];
        }
    };
}
