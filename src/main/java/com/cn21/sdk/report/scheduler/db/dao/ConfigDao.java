/*
 * Declares config-record storage: insert one, delete by ids, and list by account, with boolean
 * success results.
 */
package com.cn21.sdk.report.scheduler.db.dao;

import com.cn21.sdk.report.scheduler.model.ConfigRecord;

import java.util.List;

public interface ConfigDao {
	
	boolean insertConfig(ConfigRecord config);
	
	boolean deleteConfigs(int[] ids);

	List<ConfigRecord> queryConfigs(String userAccount);

}
