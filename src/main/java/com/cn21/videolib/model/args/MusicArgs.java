/*
 * Holds the background music choice for an effect: the music file path and an int switch for the
 * source video's own audio. It is Parcelable so it can travel nested inside SpecialEffectsArgs or
 * on its own.
 */
package com.cn21.videolib.model.args;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicArgs extends BaseArgs implements Parcelable {
    //音乐路径
    public String musicPath;
    //是否禁用原视频音频
    public int disableSourceAudio;

    @Override
    public String toString() {
        return "music path: " + musicPath +",source audio : " + disableSourceAudio;
    }

    public MusicArgs() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.musicPath);
        // Written after the path; the Parcel constructor reads the two values in this same order.
        dest.writeInt(this.disableSourceAudio);
    }

    protected MusicArgs(Parcel in) {
        this.musicPath = in.readString();
        this.disableSourceAudio = in.readInt();
    }

    /**
     * Unparcelling hook used, for example, by readParcelable in SpecialEffectsArgs.
     */
    public static final Creator<MusicArgs> CREATOR = new Creator<MusicArgs>() {
        @Override
        public MusicArgs createFromParcel(Parcel source) {
            return new MusicArgs(source);
        }

        @Override
        public MusicArgs[] newArray(int size) {
            return new MusicArgs[size];
        }
    };
}
