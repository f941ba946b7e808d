/*
 * Declares action-record storage: insert one, delete by ids, and list by account, with boolean
 * success results.
 */
package com.cn21.sdk.report.scheduler.db.dao;

import com.cn21.sdk.report.scheduler.model.ActionRecord;

import java.util.List;

public interface ActionDao {
	
	boolean insertAction(ActionRecord actionRecord);
	
	boolean deleteActions(int[] ids);

	List<ActionRecord> queryActions(String userAccount);
}
