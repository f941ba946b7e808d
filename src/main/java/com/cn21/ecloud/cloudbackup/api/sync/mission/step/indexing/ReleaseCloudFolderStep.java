/*
 * Removes a folder's entry from LockCloudFolderStep.LOCKS when the token given at construction
 * still matches it.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing;

import com.cn21.ecloud.cloudbackup.api.sync.mission.Step;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;

/**
 * Hands back the folder lock taken by LockCloudFolderStep. A token that no longer holds the lock
 * (or none) releases nothing and still succeeds, so a job can always finish.
 */
public class ReleaseCloudFolderStep extends Step {

	private static final long serialVersionUID = 1L;

	private long folderId;
	private String token;

	public ReleaseCloudFolderStep(long folderId, String token) {
		this.folderId = folderId;
		this.token = token;
	}

	@Override
	protected StepResult doStep() throws Exception {
		synchronized (LockCloudFolderStep.LOCKS) {
			// Matching the token keeps a stale job from dropping a lock that a forced lock has
			// since taken over; a null token never matches.
			if (token != null && token.equals(LockCloudFolderStep.LOCKS.get(folderId))) {
				LockCloudFolderStep.LOCKS.remove(folderId);
			}
		}
		return new StepResult(true, "释放云端目录成功");
	}
}
