/*
 * Serializable list of CoverAbstract groups with a total-count sum and a lookup by shoot date.
 */
package com.cn21.ecloud.analysis.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoTimeStructure implements Serializable{

    public PhotoTimeStructure() {
        coverAbstracts = new ArrayList<>();
    }
    public ArrayList<CoverAbstract> coverAbstracts;
    
    /**
     * Adds up each group's count, so groups of 3 and 5 give 8; a null list gives 0.
     */
    public int getCountSum() {
        int count = 0;
        if (coverAbstracts != null) {
            for (CoverAbstract covers : coverAbstracts) {
                count += covers.count;
            }
        }
        return count;
    }
    
    public CoverAbstract getCoverData(String time) {
        if (null != coverAbstracts) {
            for (CoverAbstract covers : coverAbstracts) {
                // Returns the first group whose shootDate equals time; a null time or no match
                // gives null.
                if (null != covers.shootDate && covers.shootDate.equals(time)) {
                    return covers;
                }
            }
        }
        return null;
    }
}
