/*
 * Serializable wrapper around a list of family clouds; the constructor creates the list empty.
 */
package com.cn21.sdk.family.netapi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FamilyList  implements Serializable {
    
    public FamilyList() {
        families = new ArrayList<Family>();
    }

    /** 家庭云信息列表 */
    public ArrayList<Family> families;
}
