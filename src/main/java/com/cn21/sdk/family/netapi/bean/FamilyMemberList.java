/*
 * Serializable wrapper around a family's member list, which the constructor creates empty so it
 * starts non-null.
 */
package com.cn21.sdk.family.netapi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FamilyMemberList  implements Serializable {
    public FamilyMemberList() {
        members = new ArrayList<FamilyMember>();
    }
    
    /** 家庭云成员列表 */
    public ArrayList<FamilyMember> members;
}
