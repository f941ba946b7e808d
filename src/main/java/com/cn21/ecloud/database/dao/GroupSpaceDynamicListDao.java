/*
 * Declares delete, read and insert of a single group space dynamic list.
 */
package com.cn21.ecloud.database.dao;

import com.cn21.ecloud.analysis.bean.GroupSpaceDynamicList;

public interface GroupSpaceDynamicListDao {
    boolean delete();
    GroupSpaceDynamicList getDynamicList();
    boolean insertDynamicList(GroupSpaceDynamicList groupSpaceDynamicList);
}
