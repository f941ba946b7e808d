/*
 * Serializable page descriptor ordered by page index, highest first. A null other compares as
 * equal.
 */
package com.cn21.ecloud.yuntu.album;

import java.io.Serializable;

public class PageRange implements Serializable, Comparable {
    public int pageIndex;
    public int pageSize;

    @Override
    public int compareTo(Object another) {
        return compareByPageIndex((PageRange) another);
    }

    public int compareByPageIndex(PageRange another) {
        if (another == null) {
            return 0;
        }

        // Page 3 against page 5 gives -1, times -1 is 1, so higher pages sort first.
        return Integer.valueOf(pageIndex).compareTo(Integer.valueOf(another.pageIndex)) * -1;
    }
}
