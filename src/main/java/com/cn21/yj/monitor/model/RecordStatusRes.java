/*
 * Gson-mapped recording and storage status: snake_case JSON keys fill int flags and counters, and
 * OFF and ON give 0 and 1 names for comparisons.
 */
package com.cn21.yj.monitor.model;

import com.google.gson.annotations.SerializedName;

public class RecordStatusRes {
    public static final int OFF = 0;
    public static final int ON = 1;

    /**
     * A key absent from the JSON leaves its field at 0, which compares equal to OFF.
     */
    @SerializedName("record_flag")
    public int recordFlag;

    @SerializedName("storage_flag")
    public int storageFlag;

    @SerializedName("alarm_flag")
    public int alarmFlag;

    @SerializedName("connect_count")
    public int connectCount;
    @SerializedName("storage_maxsize")
    public int storageMaxSize;
    @SerializedName("storage_freesize")
    public int storageFreeSize;
}
