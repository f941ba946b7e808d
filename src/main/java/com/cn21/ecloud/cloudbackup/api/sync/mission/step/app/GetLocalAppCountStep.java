/*
 * Counts by building the full list from GetLocalAppInfosStep.getUserPackages and taking its size,
 * so the step succeeds unless that call throws.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step.app;

import com.cn21.ecloud.cloudbackup.api.sync.mission.Step;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;

/**
 * 读取本地应用数量: the number of user-installed apps, under RESULT_LOCAL_APP_COUNT.
 */
public class GetLocalAppCountStep extends Step {

	public static final String RESULT_LOCAL_APP_COUNT = "localAppCount";

	private static final long serialVersionUID = 1L;

	@Override
	protected StepResult doStep() throws Exception {
		StepResult result = new StepResult(true, "读取本地应用数量成功");
		// The count is stored as a boxed Integer; readers get it back with getData and a cast.
		result.putData(RESULT_LOCAL_APP_COUNT, GetLocalAppInfosStep.getUserPackages().size());
		return result;
	}
}
