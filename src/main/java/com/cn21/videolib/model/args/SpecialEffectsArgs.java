/*
 * Bundles one special effect: a filter type, a name, optional background music and a list of
 * watermark settings. The whole bundle goes through a single Parcel. The write order (filterType,
 * name, watermarkArgs, musicArgs) differs from the field declaration order, and the Parcel
 * constructor must follow the write order.
 */
package com.cn21.videolib.model.args;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SpecialEffectsArgs extends BaseArgs implements Parcelable {
    //特效类型
    public int filterType;

    public MusicArgs musicArgs;

    //水印参数
    public List<BaseArgs> watermarkArgs;

    //特效name
    public String name;

    public SpecialEffectsArgs() {

    }

    @Override
    public String toString() {
        // musicArgs and watermarkArgs may be null here; they are then shown as
        // null.
        return "name: " + name + ", filter: " + filterType + ", music : " + musicArgs
                + ", wmargs: " + watermarkArgs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.filterType);
        dest.writeString(this.name);
        // writeList writes each element by its runtime type, so every element must be a Parcelable
        // subclass such as JpgWmArgs or TextWmArgs. A null list is written as length -1.
        dest.writeList(this.watermarkArgs);
        // writeParcelable records the class name and then the contents; a null musicArgs is
        // written as a null marker and read back as null.
        dest.writeParcelable(this.musicArgs, 0);
    }

    protected SpecialEffectsArgs(Parcel in) {
        this.filterType = in.readInt();
        this.name = in.readString();
        // The list is created before reading. For a list written as null, readList adds nothing,
        // so the field comes back as an empty list, not null.
        this.watermarkArgs = new ArrayList<BaseArgs>();
        // This class loader lets readList resolve the element classes, which sit in this same
        // package.
        in.readList(this.watermarkArgs, SpecialEffectsArgs.class.getClassLoader());
        this.musicArgs = in.readParcelable(MusicArgs.class.getClassLoader());
    }

    public static final Creator<SpecialEffectsArgs> CREATOR = new Creator<SpecialEffectsArgs>() {
        @Override
        public SpecialEffectsArgs createFromParcel(Parcel source) {
            return new SpecialEffectsArgs(source);
        }

        @Override
        public SpecialEffectsArgs[] newArray(int size) {
            return new SpecialEffectsArgs[size];
        }
    };
}
