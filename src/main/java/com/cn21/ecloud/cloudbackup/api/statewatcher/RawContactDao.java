/*
 * Implementations return lists read fresh from the phone or from the stored snapshot, and rewrite
 * that snapshot either whole or one field at a time.
 */
package com.cn21.ecloud.cloudbackup.api.statewatcher;

import java.util.List;
import java.util.Map;

/**
 * Reads raw contact versions from the phone and keeps the snapshot used for incremental contact
 * backup.
 */
public interface RawContactDao {

	List<ContactVersionPair> readPhoneContactVersions();

	/**
	 * With modifiedOnly true, only pairs flagged modified are returned.
	 */
	List<ContactVersionPair> readContactVersionSnapshot(boolean modifiedOnly);

	void updateAllContactVersionSnapshotsModified(boolean modified);

	/**
	 * Keys are raw contact ids and values are the uuids to store for them.
	 */
	void updateContactVersionSnapshotUuid(Map<Long, String> contactUUIDMap);

	void overwriteContactVersionSnapshot(List<ContactVersionPair> pairs);

	void removeAllContactSnapshot();
}
