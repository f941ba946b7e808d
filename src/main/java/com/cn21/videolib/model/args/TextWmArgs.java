/*
 * Holds one text watermark: font size, x and y position, a time range description and the text
 * itself. It is Parcelable so it can sit in the watermark list of SpecialEffectsArgs. The three
 * ints are written first and then the two strings, and the Parcel constructor reads them back in
 * that same order.
 */
package com.cn21.videolib.model.args;

import android.os.Parcel;
import android.os.Parcelable;

public class TextWmArgs extends BaseArgs implements Parcelable {
    //字体大小
    public int fontSize;
    //文字坐标
    public int x;
    public int y;

    //作用时间区间描述
    public String timelineDes;

    public String text;

    public TextWmArgs() {

    }

    @Override
    public String toString() {
        return "font size: " + fontSize + ",x: " + x + ",y: " + y + ",time line: "
                + timelineDes + ",text : " + text ;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format; keep it in step with the Parcel constructor.
        dest.writeInt(this.fontSize);
        dest.writeInt(this.x);
        dest.writeInt(this.y);
        dest.writeString(this.timelineDes);
        dest.writeString(this.text);
    }

    /**
     * Reads the values back exactly as writeToParcel wrote them: fontSize, x, y, timelineDes,
     * text.
     */
    protected TextWmArgs(Parcel in) {
        this.fontSize = in.readInt();
        this.x = in.readInt();
        this.y = in.readInt();
        this.timelineDes = in.readString();
        this.text = in.readString();
    }

    /**
     * Unparcelling hook; readList in SpecialEffectsArgs finds it through the class loader.
     */
    public static final Creator<TextWmArgs> CREATOR = new Creator<TextWmArgs>() {
        @Override
        public TextWmArgs createFromParcel(Parcel source) {
            return new TextWmArgs(source);
        }

        @Override
        public TextWmArgs[] newArray(int size) {
            return new TextWmArgs[size];
        }
    };
}
