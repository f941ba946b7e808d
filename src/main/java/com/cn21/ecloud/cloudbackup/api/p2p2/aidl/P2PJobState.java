/*
 * Carries one transfer job's progress across process boundaries as a Parcelable. Its values are
 * fixed at construction and there are no setters.
 */
package com.cn21.ecloud.cloudbackup.api.p2p2.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * State of one phone-to-phone transfer job: its id (0 contacts, 1 SMS, 2 call log, 3 calendar,
 * 4 apps, 5 images, 6 music), name, state (0 idle, 1 reading, 2 sending, 3 writing, 4 done) and
 * how many of its items are processed.
 */
public class P2PJobState implements Parcelable {

    private int jobId;
    private String name;
    private int state;
    /**
     * processed and total are item counts; nothing in this class keeps processed at or below
     * total.
     */
    private long processed;
    private long total;

    public P2PJobState(int jobId, String name, int state, long processed, long total) {
        this.jobId = jobId;
        this.name = name;
        this.state = state;
        this.processed = processed;
        this.total = total;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (int, string, int, long,
     * long). Changing one order without the other garbles every field after the change.
     */
    protected P2PJobState(Parcel in) {
        this(in.readInt(), in.readString(), in.readInt(), in.readLong(), in.readLong());
    }

    public int getJobId() {
        return jobId;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public long getProcessed() {
        return processed;
    }

    public long getTotal() {
        return total;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents flag is reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(jobId);
        dest.writeString(name);
        dest.writeInt(state);
        dest.writeLong(processed);
        dest.writeLong(total);
    }

    /**
     * Used by the framework to rebuild single instances and arrays on the receiving side.
     */
    public static final Creator<P2PJobState> CREATOR = new Creator<P2PJobState>() {
        @Override
        public P2PJobState createFromParcel(Parcel in) {
            return new P2PJobState(in);
        }

        @Override
        public P2PJobState[] newArray(int size) {
            return new P2PJobState[size];
        }
    };
}
