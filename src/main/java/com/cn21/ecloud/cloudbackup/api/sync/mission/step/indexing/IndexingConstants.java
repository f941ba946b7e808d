/*
 * Holds the indexing types and their matching cache folder paths; it has only static members and
 * cannot be instantiated.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing;

import com.cn21.ecloud.cloudbackup.api.environment.ApiConstants;

/**
 * Local cache folders of the indexed backups (index file plus cluster files), one per type.
 */
public class IndexingConstants {

	public enum IndexingType {
		/**
		 * The constants are lower case, so name() gives the same word that ends each cache path
		 * below.
		 */
		sms, call, calendar
	}

	public static final String CACHE_PATH_SMS = ApiConstants.CACHE_ROOT + "indexing/sms";
	public static final String CACHE_PATH_CALL = ApiConstants.CACHE_ROOT + "indexing/call";
	public static final String CACHE_PATH_CALENDAR = ApiConstants.CACHE_ROOT + "indexing/calendar";

	private IndexingConstants() {
	}
}
