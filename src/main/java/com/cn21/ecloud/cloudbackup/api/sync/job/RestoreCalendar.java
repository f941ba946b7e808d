/*
 * Supplies the RestoreIndexing base with calendar data: local events and cloud events parsed from
 * an XML file, each keyed by getKey(), plus fixed values for cache path, content authority, insert
 * batch size and cloud folder name.
 */
package com.cn21.ecloud.cloudbackup.api.sync.job;

import com.cn21.ecloud.cloudbackup.api.common.model.CalendarEvent;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing.Indexable;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing.IndexingConstants;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing.IndexingUtils;
import com.cn21.ecloud.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class RestoreCalendar extends RestoreIndexing {

	String phoneName;
	
	public RestoreCalendar(String accountName, String phoneName) {
		super(accountName);
		this.phoneName = phoneName;
	}

	@Override
	protected String getMyCachPath() {
		return IndexingConstants.CACHE_PATH_CALENDAR;
	}

	@Override
	protected TreeMap<String, Indexable> queryLocalList() {
		// Events are keyed by getKey(); an event whose key repeats replaces the earlier one, and
		// the TreeMap keeps the keys sorted.
		TreeMap<String, Indexable> localMap = new TreeMap<String, Indexable>();
		try{
			List<CalendarEvent> localEventList = CalendarEvent.readFromLocal();
			for(CalendarEvent event : localEventList){
				localMap.put(event.getKey(), event);
			}
		} catch (Exception e) {
			// A failure while reading is logged and swallowed, so the caller gets the events put
			// before it, or an empty map.
			CommonUtils.logException(e);
		}
		return localMap;
	}

	@Override
	protected ArrayList<Indexable> buildCloudIndexablesFromFile(File calendarFile) throws Exception {
		List<CalendarEvent> cloudList = CalendarEvent.fromXml(IndexingUtils
				.readFileToString(calendarFile));
		// Copied into a new list because a List<CalendarEvent> cannot be returned as an
		// ArrayList<Indexable> directly.
		return new ArrayList<Indexable>(cloudList);
	}

	@Override
	protected String getPhoneName() {
		return phoneName;
	}

	@Override
	protected String getAthority() {
		return "com.android.calendar";
	}

	@Override
	protected int getInsertBatchSize() {
		return 100;
	}

	@Override
	protected String getMyCloudFolderName() {
		return "日程日历";
	}

}
