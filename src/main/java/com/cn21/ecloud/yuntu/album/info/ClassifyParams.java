/*
 * Serializable request holding only an account id, ordered by that id with the largest first.
 */
package com.cn21.ecloud.yuntu.album.info;

import java.io.Serializable;

public class ClassifyParams implements Serializable, Comparable {
    public Long accountId;

    @Override
    public int compareTo(Object another) {
        return compareByAccountId((ClassifyParams) another);
    }

    public int compareByAccountId(ClassifyParams another) {
        if (another == null) {
            return 0;
        }

        // accountId must be set on both objects, or unboxing throws NullPointerException. The
        // negation flips the order, so 8 sorts before 3.
        return Long.valueOf(accountId.longValue()).compareTo(Long.valueOf(another.accountId.longValue())) * -1;
    }
}
