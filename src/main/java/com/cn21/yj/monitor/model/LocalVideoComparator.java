/*
 * Compares start times in the reverse of their natural order, so the larger start time sorts first
 * and recordings without a start time go last.
 */
package com.cn21.yj.monitor.model;

import com.cn21.yj.cloud.model.LocalVideo;

import java.util.Comparator;

/**
 * Orders SD-card recordings newest first by their start time.
 */
public class LocalVideoComparator implements Comparator<LocalVideo> {
    @Override
    public int compare(LocalVideo lhs, LocalVideo rhs) {
        if (lhs.startTime == null || rhs.startTime == null) {
            // Both null gives 0. Only lhs null gives 1, putting it after. Only rhs null gives -1,
            // putting lhs first.
            return lhs.startTime == null ? (rhs.startTime == null ? 0 : 1) : -1;
        }
        return rhs.startTime.compareTo(lhs.startTime);
    }
}
