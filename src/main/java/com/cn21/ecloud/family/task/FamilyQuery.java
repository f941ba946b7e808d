/*
 * Serializable set of paging parameters for a family share list, with a field-by-field copy and an
 * ordering by page number, highest first.
 */
package com.cn21.ecloud.family.task;

import java.io.Serializable;

public class FamilyQuery implements Serializable,Comparable {

    public long familyId;

    public long shareId;

    public boolean ascending;

    public int page;

    public int pageSize;

    @Override
    public int compareTo(Object o) {
        return comparePage((FamilyQuery)o);
    }

    public FamilyQuery copy() {
        FamilyQuery params = new FamilyQuery();
        params.familyId = familyId;
        params.shareId = shareId;
        params.ascending = ascending;
        params.page = page;
        params.pageSize = pageSize;
        return params;
    }

    public int comparePage(FamilyQuery e) {
        if(e==null)return 0;
        // This reverses the natural order. For pages 3 and 2, compareTo gives 1, which times -1 is
        // -1, so page 3 sorts first. A null argument compares as equal.
        return Integer.valueOf(page).compareTo(e.page)*-1;
    }
}
