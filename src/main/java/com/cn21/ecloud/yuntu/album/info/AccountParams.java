package com.cn21.ecloud.yuntu.album.info;

import java.io.Serializable;

/**
 * Serializable account request carrying an account string and id, ordered by account id with the
 * largest first.
 */
public class AccountParams implements Serializable, Comparable {
    public String userAccount;
    public Long accountId;

    @Override
    public int compareTo(Object another) {
        return compareByAccountId((AccountParams) another);
    }

    public int compareByAccountId(AccountParams another) {
        if (another == null) {
            return 0;
        }

        // Both accountId values must be non-null, or unboxing throws NullPointerException. Ids 5
        // and 9 give -1, times -1 is 1, so 9 sorts first.
        return Long.valueOf(accountId.longValue()).compareTo(Long.valueOf(another.accountId.longValue())) * -1;
    }
}
