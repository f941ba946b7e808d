/*
 * An in-process lock table for cloud folders. This step writes a random token into the shared
 * LOCKS map, and ReleaseCloudFolderStep removes it only when given the same token. Both steps
 * synchronize on LOCKS.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing;

import com.cn21.ecloud.cloudbackup.api.sync.mission.Step;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Takes the lock on a cloud backup folder before its index is read or rewritten and passes the
 * lock token on under DATA_TOKEN_KEY. The cloud API has no folder lock, so the lock is held in
 * this process: a second job cannot lock the same folder until ReleaseCloudFolderStep hands the
 * token back, unless force is set.
 */
public class LockCloudFolderStep extends Step {

	private static final long serialVersionUID = 1L;

	public static final String DATA_TOKEN_KEY = "token_key";

	/**
	 * Maps folder id to its current token; it is shared with ReleaseCloudFolderStep and guarded by
	 * synchronizing on itself.
	 */
	static final Map<Long, String> LOCKS = new HashMap<Long, String>();

	private long folderId;
	private boolean force;

	public LockCloudFolderStep(long folderId, boolean force) {
		this.folderId = folderId;
		this.force = force;
	}

	@Override
	protected StepResult doStep() throws Exception {
		synchronized (LOCKS) {
			// With force the old token is overwritten. For example, folder 7 held by token A is
			// taken by B, and a later release with A leaves B's lock in place.
			if (LOCKS.containsKey(folderId) && !force) {
				return new StepResult(false, "云端目录正被其他任务使用");
			}
			String token = UUID.randomUUID().toString();
			LOCKS.put(folderId, token);
			StepResult result = new StepResult(true, "锁定云端目录成功");
			result.putData(DATA_TOKEN_KEY, token);
			return result;
		}
	}
}
