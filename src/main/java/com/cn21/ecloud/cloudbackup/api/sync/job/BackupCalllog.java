/*
 * Supplies the call-log hooks for BackupIndexing: the cloud folder name, the cache path, a cluster
 * size of 20, local call logs keyed by their own keys, and XML reading and writing under the
 * CallLogs root in UTF-8.
 */
package com.cn21.ecloud.cloudbackup.api.sync.job;

import com.cn21.ecloud.cloudbackup.api.common.AbstractCustomModel;
import com.cn21.ecloud.cloudbackup.api.common.model.CallLog;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing.Indexable;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing.IndexingConstants;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing.IndexingUtils;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class BackupCalllog extends BackupIndexing {

	public BackupCalllog(String jobName, boolean onyGroupCount) {
		super(jobName, onyGroupCount);
	}

	@Override
	protected String getMyCloudFolderName() {
		return "通话记录";
	}

	@Override
	protected String getMyCachPath() {
		return IndexingConstants.CACHE_PATH_CALL;
	}

	@Override
	protected int getClusterSize() {
		return 20;
	}

	@Override
	protected TreeMap<String, Indexable> queryLocalList() {
		// Unlike the calendar job, nothing here catches a read failure, so an exception from
		// readFromLocal reaches the caller unchanged; call logs with the same key keep only the
		// last one read.
		TreeMap<String, Indexable> indexableCallLog = new TreeMap<String, Indexable>();
		for (CallLog callLog : CallLog.readFromLocal()) {
			indexableCallLog.put(callLog.getKey(), callLog);
		}
		return indexableCallLog;
	}

	@Override
	protected ArrayList<Indexable> buildCloudIndexablesFromFile(File _xml)
			throws Exception {
		String indexxml = IndexingUtils.readFileToString(_xml);
		List<CallLog> callLog = CallLog.fromXml(indexxml);
		return new ArrayList<Indexable>(callLog);
	}

	@Override
	protected void writeIndexables(ArrayList<Indexable> dumpSet,
			OutputStream destination) throws Exception {
		// The whole dump becomes one UTF-8 XML string in memory before the single write to the
		// destination.
		String xml = AbstractCustomModel.toXml("CallLogs",
				(ArrayList) dumpSet);
		
		destination.write(xml.getBytes("utf-8"));
	}
}
