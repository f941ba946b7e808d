/*
 * Declares timestamp lookups and an id-keyed grouping query; getDynamicGroupMap is annotated
 * NonNull, so it must not return null.
 */
package com.cn21.ecloud.database.dao;

import android.support.annotation.NonNull;

import java.util.Map;
import java.util.Set;

public interface DynamicStatDao {
    long getMaxTimestamp(long id, long timestamp);
    long getMinTimestamp(long id, long timestamp);
    long getLatestTimestamp(long id);
    @NonNull
    Map<Long, Set<Long>> getDynamicGroupMap(long id);
}
