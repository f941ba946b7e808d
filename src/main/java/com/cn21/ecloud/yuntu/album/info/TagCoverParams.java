/*
 * Serializable paging query for tag covers. It can be copied, and its natural order puts later
 * numeric timestamps first.
 */
package com.cn21.ecloud.yuntu.album.info;

import java.io.Serializable;

public class TagCoverParams implements Serializable, Comparable {
    public int pageSize;
    public String timestamp;
    public Long accountId;
    public String bigClassId;

    @Override
    public int compareTo(Object another) {
        // Unchecked cast: comparing against a different type throws ClassCastException.
        return compareByTimestamp((TagCoverParams) another);
    }

    /**
     * Copies all four fields. The String and Long values are immutable, so sharing them between
     * the copies is fine.
     */
    public TagCoverParams copy() {
        TagCoverParams result = new TagCoverParams();
        result.accountId = accountId;
        result.bigClassId = bigClassId;
        result.pageSize = pageSize;
        result.timestamp = timestamp;

        return result;
    }

    public int compareByTimestamp(TagCoverParams another) {
        if (another == null) {
            return 0;
        }

        // Both timestamps must be numeric strings, or Long.valueOf throws NumberFormatException.
        // "100" against "200" gives -1, times -1 is 1, so "200" sorts first.
        return Long.valueOf(timestamp).compareTo(Long.valueOf(another.timestamp)) * -1;
    }
}
