/*
 * Binds a TransferDao to one transferTable row id, so a running task can read and change its own
 * stored row without carrying the id around. Every method forwards to the DAO with that id. The
 * handle caches nothing, so getContextString rereads the row on each call and returns null once
 * the row is gone.
 */
package com.cn21.ecloud.download.store;

import android.content.ContentValues;

import com.cn21.ecloud.transfer.dao.TransferDao;

import java.io.IOException;

public final class TransferTaskHandle {
    
    private TransferDao mDao;
    private long mRecId;
    
    public TransferTaskHandle(TransferDao dao, long recId) {
        mDao = dao;
        mRecId = recId;
    }
    
    public void setContextString(String contextString) throws IOException {
        mDao.updateContext(mRecId, contextString);
    }
    
    public String getContextString() throws IOException {
        TransferRecord record = mDao.findRecord(mRecId);
        if (record != null) {
            return record.contextString;
        }
        return null;
    }
    
    public boolean deleteRecord() {
        
        return mDao.deleteRecord(mRecId);
    }
    
    public void setLastState(int lastState) {
        mDao.updateLastState(mRecId, lastState);
    }
    
    public void update(ContentValues values) {
        mDao.updateRecord(mRecId, values);
    }
    
}
