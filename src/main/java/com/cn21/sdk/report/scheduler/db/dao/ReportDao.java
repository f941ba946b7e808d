/*
 * Joins the config, action and flow stores, adding whole-batch query and delete plus pruning by a
 * timestamp string.
 */
package com.cn21.sdk.report.scheduler.db.dao;

import com.cn21.sdk.report.scheduler.model.ReportBatch;

public interface ReportDao extends ConfigDao, ActionDao, FlowDao {
	boolean deleteBatch(ReportBatch batch);
	
	ReportBatch queryBatch(String userAccount);
	
	boolean deleteRecordsBefore(String date);
}
