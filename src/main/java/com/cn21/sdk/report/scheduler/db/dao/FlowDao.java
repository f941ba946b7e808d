/*
 * Declares flow-record storage: insert one or many, delete by ids, and list by account.
 */
package com.cn21.sdk.report.scheduler.db.dao;

import com.cn21.sdk.report.scheduler.model.FlowRecord;

import java.util.List;

public interface FlowDao {

	boolean insertFlow(FlowRecord flowRecord);
	
	boolean insertFlows(List<FlowRecord> flowRecords);
	
	boolean deleteFlows(int[] ids);
	
	List<FlowRecord> queryFlows(String userAccount);

}
