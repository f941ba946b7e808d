/*
 * A step that only sleeps for the given time and then reports success.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step.image;

import com.cn21.ecloud.cloudbackup.api.sync.mission.Step;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;

/**
 * Waits a little while the local photo scan thread finds files, so that the job can queue their
 * uploads when it runs again.
 */
public class WaitLocalThreadStep extends Step {

	private static final long serialVersionUID = 1L;

	private long waitMillis;

	public WaitLocalThreadStep(long waitMillis) {
		this.waitMillis = waitMillis;
	}

	@Override
	protected StepResult doStep() throws Exception {
		// An interrupt ends the sleep early with InterruptedException, which leaves doStep; a
		// negative waitMillis makes sleep throw IllegalArgumentException.
		Thread.sleep(waitMillis);
		return new StepResult(true, "正在索引本地文件");
	}
}
