/*
 * Serves the ReportDao interface over one SQLite database, with flow, config and action DAOs
 * sharing one ReportDbHelper. queryBatch collects records up to a timestamp into a ReportBatch,
 * folding all action records into one and remembering their ids. saveBatch then deletes the
 * records that batch carried. deleteRecordsBefore purges old rows from all three tables in one
 * transaction.
 */
package com.cn21.sdk.flow.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cn21.sdk.report.scheduler.model.ActionRecord;
import com.cn21.sdk.report.scheduler.model.ConfigRecord;
import com.cn21.sdk.report.scheduler.model.FlowRecord;
import com.cn21.sdk.report.scheduler.model.ReportBatch;
import com.cn21.sdk.report.scheduler.db.ReportDbHelper;
import com.cn21.sdk.cloud.service.flow.storage.dao.ActionDao;
import com.cn21.sdk.cloud.service.flow.storage.dao.ConfigDao;
import com.cn21.sdk.cloud.service.flow.storage.dao.FlowDao;
import com.cn21.sdk.report.scheduler.db.dao.ReportDao;

import java.util.List;

/**
 * Flow persistence layer organizer.
 */
public class SqliteFlowStore implements ReportDao {

    private FlowDao flowDao;
    private ActionDao actionDao;
    private ConfigDao configDao;
    private ReportDbHelper dbHelper;
    /**
     * Ids of the action records folded together by the last queryBatch; saveBatch reads them back.
     */
    private int[] mergedActionIds;

    public SqliteFlowStore(Context context, String dbName) {
        this.dbHelper = new ReportDbHelper(context, dbName);
        this.flowDao = new FlowDaoImpl(this.dbHelper);
        this.actionDao = new ActionDaoImpl(this.dbHelper);
        this.configDao = new ConfigDaoImpl(this.dbHelper);
    }

    /**
     * Configs come from actionDao and actions from configDao. Every action's values are put into
     * the first record in list order, so later records win on equal keys: ids 7, 8, 9 yield record
     * 7 with the merged values and mergedActionIds {7, 8, 9}. With no actions, mergedActionIds
     * keeps its old value.
     */
    @Override
    public ReportBatch queryBatch(String timestamp) {
        ReportBatch batch = new ReportBatch();
        batch.flowRecords = flowDao.queryFlows(timestamp);
        batch.configRecords = actionDao.queryConfigs(timestamp);
        List<ActionRecord> actionRecords = configDao.queryActions(timestamp);
        if (actionRecords != null && actionRecords.size() > 0) {
            ActionRecord ac = actionRecords.get(0);
            int[] ids = new int[actionRecords.size()];
            int n = 0;
            for (ActionRecord actionRecord : actionRecords) {
                ac.values.putAll(actionRecord.values);
                ids[n++] = actionRecord.id;
            }
            mergedActionIds = ids;
            batch.reportAction = ac;
        }
        return batch;
    }

    /**
     * Deletes, rather than stores, the batch's records, and returns false for a null batch. A
     * record kind with no entries passes a one-element array holding -1.
     */
    @Override
    public boolean saveBatch(ReportBatch batch) {
        if (batch == null) {
            return false;
        }
        int[] flowRecord = {-1};
        if (batch.flowRecords != null && batch.flowRecords.size() > 0) {
            List<FlowRecord> records = batch.flowRecords;
            flowRecord = new int[records.size()];
            for (int i = 0; i < records.size(); i++) {
                flowRecord[i] = records.get(i).id;
            }
        }

        int[] configRecord = {-1};
        if (batch.configRecords != null && batch.configRecords.size() > 0) {
            List<ConfigRecord> records = batch.configRecords;
            configRecord = new int[records.size()];
            for (int i = 0; i < records.size(); i++) {
                configRecord[i] = records.get(i).id;
            }
        }

        int[] actionRecord = {-1};
        if (batch.reportAction != null) {
            int[] merged = mergedActionIds;
            // The remembered ids apply only if their first id equals reportAction.id. With {7, 8,
            // 9} remembered and id 7, all three rows are deleted; otherwise only that one id is
            // deleted.
            if (merged != null && merged.length > 0 && merged[0] == batch.reportAction.id) {
                actionRecord = merged;
            } else {
                actionRecord = new int[]{batch.reportAction.id};
            }
        }

        // The && chain stops at the first failed delete, leaving the later tables untouched.
        return flowDao.deleteFlows(flowRecord) && actionDao.deleteConfigs(configRecord) && configDao.deleteActions(actionRecord);
    }

    @Override
    public boolean deleteRecordsBefore(String timestamp) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            // If any delete throws, the catch returns false and finally ends the transaction
            // without marking it successful, which discards all three deletes, then closes the
            // database.
            db.beginTransaction();
            String[] args = {timestamp};
            db.delete("flow", "insert_time<?", args);
            db.delete("action", "insert_time<?", args);
            db.delete("config", "insert_time<?", args);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        return true;
    }

    /**
     * The remaining methods each forward to one DAO.
     */
    @Override
    public boolean insertFlow(FlowRecord flowRecord) {
        return flowDao.insertFlow(flowRecord);
    }

    @Override
    public boolean insertFlows(List<FlowRecord> flowRecords) {
        return flowDao.insertFlows(flowRecords);
    }

    @Override
    public boolean deleteFlows(int[] ids) {
        return flowDao.deleteFlows(ids);
    }

    @Override
    public List<FlowRecord> queryFlows(String timestamp) {
        return flowDao.queryFlows(timestamp);
    }

    @Override
    public boolean insertConfig(ConfigRecord records) {
        return actionDao.insertConfig(records);
    }

    @Override
    public boolean deleteConfigs(int[] ids) {
        return actionDao.deleteConfigs(ids);
    }

    @Override
    public List<ConfigRecord> queryConfigs(String timestamp) {
        return actionDao.queryConfigs(timestamp);
    }

    @Override
    public boolean insertAction(ActionRecord actionRecord) {
        return configDao.insertAction(actionRecord);
    }

    @Override
    public boolean deleteActions(int[] ids) {
        return configDao.deleteActions(ids);
    }

    @Override
    public List<ActionRecord> queryActions(String timestamp) {
        return configDao.queryActions(timestamp);
    }
}
