/*
 * Merges the phone's current raw contact versions into the stored snapshot and flags new or newer
 * entries as modified. markAllSnapshotsUnmodified later clears every flag and stores uuids by
 * contact id. Each write replaces the whole snapshot table, so the merged list must hold every row
 * that is to be kept.
 */
package com.cn21.ecloud.cloudbackup.api.statewatcher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

public class ContactRecordUtils {
	private static final Logger LOGGER = LoggerFactory.getLogger();
	private ContactRecordUtils() {
	}
	
	public static void recordChangedContactVersions(RawContactDao rawContactDao) {
		// 获取当前电话中联系人版本
		List<ContactVersionPair> readPhoneContactVersions = rawContactDao.readPhoneContactVersions();
		// 读取当前本地保存快照
		List<ContactVersionPair> readContactVersionSnapshot = rawContactDao.readContactVersionSnapshot(false);
		// A failed read gives null: the stored snapshot and its uuids are kept as they are.
		if (readContactVersionSnapshot == null) {
			return;
		}
		final int snapshotSize = readContactVersionSnapshot.size();
		// With an empty snapshot, every phone contact is stored flagged as modified; for example,
		// 3 phone contacts give 3 modified rows.
		if (snapshotSize == 0) {
			LOGGER.debug("Add all contacts to snapshot");
			// 本地没有快照，直接添加全部联系人到快照中
			for (ContactVersionPair versionPair : readPhoneContactVersions) {
				versionPair.setModified(true);
			}
			rawContactDao.overwriteContactVersionSnapshot(readPhoneContactVersions);
			LOGGER.verbose("%d contacts added to snapshot", readPhoneContactVersions.size());
		} else {
			LOGGER.debug("Update snapshot");
			// 已经有快照，更新快照中对应联系人
			Map<Long, ContactVersionPair> snapshotMap = new HashMap<Long, ContactVersionPair>();
			for (ContactVersionPair pair : readContactVersionSnapshot) {
				snapshotMap.put(pair.getId(), pair);
			}
			// Snapshot rows whose contact is no longer on the phone stay in the list, and the
			// overwrite below writes them back unchanged.
			for (ContactVersionPair pair : readPhoneContactVersions) {
				// 从快照中找到对应的快照，不存在表示新添加，否则可能被修改了
				ContactVersionPair contactVersionPair = snapshotMap.get(pair.getId());
				int version = pair.getVersion();;
				if (contactVersionPair != null) {
					int oldVersion = contactVersionPair.getVersion();
					// Only a higher version counts. Snapshot version 4 against phone version 5
					// stores 5 and sets modified, while an equal or lower phone version leaves the
					// row and its flag as they were.
					if (version > oldVersion) {
						// 对应ID的联系人version不一样，说明被修改了(新添加数据按代码逻辑不会走到这里)
						contactVersionPair.setVersion(version);
						contactVersionPair.setModified(true);
					}
				} else {
					// 快照没找到此联系人，说明新添加
					pair.setModified(true);
					readContactVersionSnapshot.add(pair);
				}
			}
			rawContactDao.overwriteContactVersionSnapshot(readContactVersionSnapshot);
		}
	}
	
	/**
	 * Ids in the map that have no snapshot row update nothing. Each DAO call runs its own
	 * transaction, so the two steps do not commit together.
	 */
	public static void markAllSnapshotsUnmodified(RawContactDao rawContactDao, Map<Long, String> contactUUIDMap) {
		rawContactDao.updateAllContactVersionSnapshotsModified(false);
		rawContactDao.updateContactVersionSnapshotUuid(contactUUIDMap);
	}
}
