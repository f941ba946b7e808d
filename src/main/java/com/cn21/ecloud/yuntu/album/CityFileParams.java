/*
 * Mutable, serializable set of query values for a city-based file listing. It has a copy helper
 * and a natural order that puts newer timestamps first.
 */
package com.cn21.ecloud.yuntu.album;

import java.io.Serializable;

public class CityFileParams implements Serializable, Comparable {
    public String cityName;
    public String classId;
    public long timestamp;
    public long offset;
    public String sortKey;

    @Override
    public int compareTo(Object another) {
        // The cast is unchecked, so comparing against anything other than a CityFileParams throws
        // ClassCastException.
        return compareByTimestamp((CityFileParams) another);
    }

    /**
     * Field-by-field copy. The strings are shared, which String immutability allows, and later
     * changes to the primitive fields on either object leave the other unchanged.
     */
    public CityFileParams copy() {
        CityFileParams result = new CityFileParams();
        result.cityName = cityName;
        result.classId = classId;
        result.timestamp = timestamp;
        result.offset = offset;
        result.sortKey = sortKey;
        return result;
    }

    public int compareByTimestamp(CityFileParams another) {
        // A null argument compares as equal instead of throwing.
        if (another == null) {
            return 0;
        }

        // Negating the Long comparison gives descending order. With this at 100 and another at
        // 200, compareTo gives -1, times -1 is 1, so the newer 200 sorts first.
        return Long.valueOf(timestamp).compareTo(Long.valueOf(another.timestamp)) * -1;
    }
}
