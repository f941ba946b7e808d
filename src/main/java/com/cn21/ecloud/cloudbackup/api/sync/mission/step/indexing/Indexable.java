/*
 * Defines what an indexed record must offer so the indexing steps can order it, serialize it to
 * JSON and write it into SQLite.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing;

import com.cn21.ecloud.cloudbackup.api.common.CustomModel;

import java.io.Serializable;

/**
 * A record kept in the cloud index files (an SMS, call-log entry or calendar event). getKey
 * orders the records in the index; missions holding them are written to storage, so they are
 * Serializable.
 */
public interface Indexable extends CustomModel, Serializable {

	String getKey();

	String mapKey();

	String toJson();

	boolean insertToSqlite(boolean overwrite);
}
