/*
 * Stores a single cached dynamic list through a DynamicDao built on the application context. The
 * list is converted to and from the DAO's GroupSpaceDynamicList type by copying four fields.
 * replaceDynamicList deletes the stored list first and saves the new one only if the delete
 * reported success.
 */
package com.cn21.ecloud.cache;

import com.cn21.ecloud.analysis.bean.CloudDynamicList;
import com.cn21.ecloud.analysis.bean.GroupSpaceDynamicList;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.database.dao.GroupSpaceDynamicListDao;
import com.cn21.ecloud.c.dynamic.store.DynamicDao;

public class DynamicListCache {
    private GroupSpaceDynamicListDao store;
    
    public static DynamicListCache create() {
        return new DynamicListCache();
    }

    private DynamicListCache() {
        store = new DynamicDao(ApplicationEx.app);
    }

    /**
     * Returns null when the store has no list. The dynamicList field is the same reference the DAO
     * returned.
     */
    public CloudDynamicList getDynamicList() {
        GroupSpaceDynamicList e = store.getDynamicList();
        CloudDynamicList cl = null;
        if(e != null) {
            cl = new CloudDynamicList();
            cl.maxTimeStamp = e.maxTimeStamp;
            cl.minTimeStamp = e.minTimeStamp;
            cl.amount = e.amount;
            cl.dynamicList = e.dynamicList;
        }
        
        return cl;
    }
    
    public boolean clearDynamicList() {
        return store.delete();
    }
    
    /**
     * A null argument passes null on to insertDynamicList, so the result then depends on the DAO.
     */
    public boolean saveDynamicList(CloudDynamicList dy) {
        GroupSpaceDynamicList e = null;
        if(dy != null) {
            e = new GroupSpaceDynamicList();
            e.maxTimeStamp = dy.maxTimeStamp;
            e.minTimeStamp = dy.minTimeStamp;
            e.amount = dy.amount;
            e.dynamicList = dy.dynamicList;
        }
        
        return store.insertDynamicList(e);
    }
    
    /**
     * If the delete succeeds but the save fails, the store is left with no list and the method
     * returns false.
     */
    public boolean replaceDynamicList(CloudDynamicList list) {
        boolean success = false;
        
        success = clearDynamicList();
        
        if(success) {
            success = saveDynamicList(list);
        }
        
        return success;
    }
}
