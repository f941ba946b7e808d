/*
 * Step that writes a list of records to local storage through AbstractCustomModel.writeToLocal
 * with the given authority string, then reports counts for later steps. A null list, or any
 * exception from the write, yields a failure result. On success every record counts as written,
 * and the failed count is always 0.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing;

import com.cn21.ecloud.cloudbackup.api.common.AbstractCustomModel;
import com.cn21.ecloud.cloudbackup.api.sync.mission.Step;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;

import java.util.ArrayList;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

public class InsertIndexableStep extends Step{
	@Override
	protected StepResult doStep() throws Exception {
		LOGGER.debug("Inserting indexables");
		if(indexablesToInsert==null)return new StepResult(false,"获取文件失败");
		try{
			// The success count is the list size, taken before writing; no per-record outcome is
			// tracked.
			int successCount = indexablesToInsert.size();
			 AbstractCustomModel.writeToLocal(athorityString, indexablesToInsert);
			StepResult result = new StepResult(true, "正在写入数据");
			result.putData(DATA_SUCCESS_COUNT, successCount);
			result.putData(DATA_FAILED_COUNT, 0);
			return result;
		}catch (Exception e) {
			LOGGER.error(e);
			return new StepResult(false, "获取文件失败");
		}
	}
	private static final Logger LOGGER = LoggerFactory.getLogger();
	public static final String DATA_SUCCESS_COUNT = "success_count";
	public static final String DATA_FAILED_COUNT = "failed_count";
	
	ArrayList<Indexable> indexablesToInsert;
	String athorityString;
	public InsertIndexableStep(ArrayList<Indexable> indexablesToInsert,String athorityString) {
		super();
		this.indexablesToInsert = indexablesToInsert;
		this.athorityString = athorityString;
	}

	@Override
	public String messageBeforeExecute() {
		return "正在写入数据";
	}
	private static final long serialVersionUID = 1L;

}
