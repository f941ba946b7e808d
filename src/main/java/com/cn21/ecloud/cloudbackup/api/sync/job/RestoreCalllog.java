/*
 * Supplies the RestoreIndexing base with call-log data: local records keyed by getKey(), cloud
 * records parsed from an XML backup file, and fixed values for cache path, authority, batch size
 * and cloud folder name.
 */
package com.cn21.ecloud.cloudbackup.api.sync.job;

import com.cn21.ecloud.cloudbackup.api.common.model.CallLog;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing.Indexable;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing.IndexingConstants;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing.IndexingUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class RestoreCalllog extends RestoreIndexing {

	String phoneName;

	public RestoreCalllog(String accountName, String phoneName) {
		super(accountName);
		this.phoneName = phoneName;
	}

	@Override
	protected String getMyCachPath() {
		return IndexingConstants.CACHE_PATH_CALL;
	}

	@Override
	protected TreeMap<String, Indexable> queryLocalList() {
		
		TreeMap<String, Indexable> localMap = new TreeMap<String, Indexable>();

		// Unlike the calendar variant, nothing is caught here, so an exception from readFromLocal
		// reaches the caller; records with a repeated key keep only the last one.
		List<CallLog> localCallLogList = CallLog.readFromLocal();
		for (CallLog callLog : localCallLogList) {
			localMap.put(callLog.getKey(), callLog);
		}
		return localMap;
	}

	@Override
	protected ArrayList<Indexable> buildCloudIndexablesFromFile(File callLogFile) throws Exception {
		// The whole file is read into one string before parsing, then copied into an
		// ArrayList<Indexable> to match the return type.
		List<CallLog> cloudList = CallLog.fromXml(IndexingUtils
				.readFileToString(callLogFile));
		return new ArrayList<Indexable>(cloudList);
	}

	@Override
	protected String getPhoneName() {
		return phoneName;
	}

	@Override
	protected String getAthority() {
		return "call_log";
	}

	@Override
	protected int getInsertBatchSize() {
		return 100;
	}

	@Override
	protected String getMyCloudFolderName() {
		return "通话记录";
	}

}
