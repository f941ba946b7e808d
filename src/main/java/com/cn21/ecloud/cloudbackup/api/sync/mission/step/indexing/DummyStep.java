/*
 * A step that does no work: every run returns a successful result with an empty message and no
 * data.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing;

import com.cn21.ecloud.cloudbackup.api.sync.mission.Step;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;

/**
 * Does nothing and succeeds; a job queues it first so that its afterStepDone starts the chain.
 */
public class DummyStep extends Step {

	private static final long serialVersionUID = 1L;

	@Override
	protected StepResult doStep() throws Exception {
		return new StepResult(true, "");
	}
}
