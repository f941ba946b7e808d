/*
 * Supplies the calendar hooks for BackupIndexing: the cloud folder name, the cache path, a cluster
 * size of 20, the local events keyed by their own keys, and XML reading and writing under the
 * CalendarEvents root in UTF-8.
 */
package com.cn21.ecloud.cloudbackup.api.sync.job;

import com.cn21.ecloud.cloudbackup.api.common.AbstractCustomModel;
import com.cn21.ecloud.cloudbackup.api.common.model.CalendarEvent;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing.Indexable;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing.IndexingConstants;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing.IndexingUtils;
import com.cn21.ecloud.utils.CommonUtils;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class BackupCalendar extends BackupIndexing {

	public BackupCalendar(String jobName, boolean onlyGetCount) {
		super(jobName, onlyGetCount);
	}

	@Override
	protected String getMyCloudFolderName() {
		return "日程日历";
	}

	@Override
	protected String getMyCachPath() {
		return IndexingConstants.CACHE_PATH_CALENDAR;
	}

	@Override
	protected int getClusterSize() {
		return 20;
	}

	@Override
	protected TreeMap<String, Indexable> queryLocalList() {
		// The TreeMap keeps events sorted by key; events that share a key collapse to the last one
		// read.
		TreeMap<String, Indexable> indexableEvent = new TreeMap<String, Indexable>();
		
		// A read failure is logged and rethrown, so the job never sees an empty map, or only the
		// events added before the failure.
		try {
			List<CalendarEvent> eventList = CalendarEvent.readFromLocal();
			for (CalendarEvent event : eventList) {
				indexableEvent.put(event.getKey(), event);
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
			throw new RuntimeException(e);
		}
		return indexableEvent;
	}

	@Override
	protected ArrayList<Indexable> buildCloudIndexablesFromFile(File _xml)
			throws Exception {
		String xml = IndexingUtils.readFileToString(_xml);
		List<CalendarEvent> list = CalendarEvent.fromXml(xml);
		// Copies the parsed events into a new list typed as Indexable, the element type this hook
		// returns.
		return new ArrayList<Indexable>(list);
	}

	@Override
	protected void writeIndexables(ArrayList<Indexable> dumpSet,OutputStream destination)
			throws Exception {
		// The raw ArrayList cast lets the Indexable list be passed to toXml as it is; the whole
		// document is built as one string and then written with a single call.
		String xml = AbstractCustomModel.toXml("CalendarEvents",(ArrayList) dumpSet);
		destination.write(xml.getBytes("utf-8"));
	}

}
