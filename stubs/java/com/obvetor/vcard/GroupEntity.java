// Stand-in for the outside vCard library com.obvetor.vcard: a contact group of the phone (its row
// id, title and account).
package com.obvetor.vcard;

import java.io.Serializable;

public class GroupEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public Long mId;
    public String mTitle;
    public String mAccountName;
    public String mAccountType;

    public GroupEntity(Long id, String title) {
        mId = id;
        mTitle = title;
    }
}
