/*
 * Runs a job as a queue of steps. execute takes the head step, runs it and passes the result to
 * the subclass hook afterStepDone, which usually pushes follow-up steps onto incompletedSteps. A
 * step that asks for a retry goes back to the head and runs again after a five-second sleep. The
 * pause flag also marks a resume, so execute either starts fresh through prepareNewJob or carries
 * on with the saved queue. When a parent mission is set, status is pushed to it before each step
 * and after each handled result.
 */
package com.cn21.ecloud.cloudbackup.api.sync.job;

import com.cn21.ecloud.cloudbackup.api.sync.mission.Mission;
import com.cn21.ecloud.cloudbackup.api.sync.mission.NetworkStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.Step;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;

import java.io.Serializable;
import java.util.LinkedList;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

/**
 * 描述：任务接口依赖的一个类库文件，Job意为作业，作业可以被停止，可以修改对应步骤，
 * 定义作业和步骤，主要是为了方便控制作业流程
 *
 */
public abstract class AbstractJob implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	protected Mission parentMission;
	
	protected String jobName;
	
	protected SyncJobStatus jobStatus;
	
	/**
	 * Set by pause() and checked at the top of each loop pass, so a step already running finishes
	 * first; execute also reads it to tell a resume from a fresh start.
	 */
	protected boolean pause;
	
	/**
	 * Work queue; subclasses push follow-up steps with addFirst so they run before anything
	 * already queued.
	 */
	protected LinkedList<Step> incompletedSteps;
	
	protected Step currentStep;
	
	private static final Logger LOGGER = LoggerFactory.getLogger();
	
	/**
	 * 重试的时间间隔
	 */
	private static final int RETRY_INTERVAL = 1000 * 5;
	
	public static final int STATE_RUNNING = 0;
	
	public static final int STATE_PAUSE = 1;
	
	public AbstractJob(String jobName) {
		this.jobName = jobName;
		jobStatus = new SyncJobStatus(jobName);
		incompletedSteps = new LinkedList<>();
	}
	
	public void setParentMission(Mission parent) {
		parentMission = parent;
	}
	
	public String getJobName() {
		return jobName;
	}
	
	protected abstract void prepareNewJob();
	
	/**
	 * 各个步骤执行完毕后需要做的操作
	 */
	protected abstract void afterStepDone(StepResult result);
	
	public SyncJobStatus getJobStatus() {
		return jobStatus;
	}
	
	public void pause() {
		LOGGER.debug("暂停" + getJobName());
		
		if (currentStep instanceof NetworkStep) {
		}
		pause = true;
	}
	
	public void cancelPause() {
		LOGGER.debug("取消暂停" + getJobName());
		pause = false;
	}
	
	public boolean isRunning() {
		return !pause;
	}
	
	public boolean isPause() {
		return pause;
	}
	
	public void execute() {
		LOGGER.debug("开始执行作业：" + jobName);
		
		// On resume, the queue from the paused run is kept and prepareNewJob is skipped, so the
		// first steps are not queued a second time.
		if (!pause) {
			// 如果不是从暂停中恢复该Job的执行
			// 初始化新的job
			LOGGER.debug("新作业，进行运行前初始化");
			prepareNewJob();
		} else {
			LOGGER.debug("作业从暂停中恢复");
			pause = false;
		}
		// Only results 0 or 2 are reset here: an empty queue counts as immediate success,
		// otherwise markRunning is called.
		if (jobStatus.getResult() == 2 || jobStatus.getResult() == 0) {
			if (incompletedSteps.isEmpty()) {
				jobStatus.markSuccess();
			} else {
				jobStatus.markRunning();
			}
		}
		if (parentMission != null) {
			parentMission.updateJobStatus(jobStatus);
		}
		
		LOGGER.debug("作业准备进入主循环");
		// The loop ends when the queue drains, when the result is no longer 1 (for example after a
		// hook marks failure), on pause, or on a disk-space stop.
		while (!incompletedSteps.isEmpty() && jobStatus.getResult() == 1) {
			
			if (isPause()) {
				jobStatus.markPause();
				break;
			}
			
			currentStep = incompletedSteps.removeFirst();
			LOGGER.debug("准备执行步骤：" + currentStep.getTypeName());
			if (parentMission != null) {
				jobStatus.setCurrStepStatus(currentStep.getStepStatus());
				parentMission.updateJobStatus(jobStatus);
			}
			StepResult result = currentStep.execute();
			
			// A retried step never reaches afterStepDone, so the subclass only sees final results;
			// the step is retried for as long as it keeps asking.
			if (result.needRetry()) {
				incompletedSteps.addFirst(currentStep);
				LOGGER.debug(RETRY_INTERVAL/1000 + "秒后重试步骤：" + currentStep.getTypeName());
				try {
					Thread.sleep(RETRY_INTERVAL);
				} catch (InterruptedException e) {
				}
				continue;
			} else {
				afterStepDone(result);
				// afterStepDone has already run for this result; then the whole parent mission is
				// cancelled and the loop exits.
				if (result.notEnoughSpace()) {
					LOGGER.debug("磁盘空间不足，通知任务退出");
					if (parentMission != null) {
						parentMission.cancelMission();
					}
					break;
				} else {
					// Success is set only if the hook queued no new step and left the result at 1.
					if (incompletedSteps.isEmpty()
							&& jobStatus.getResult() == 1) {
						jobStatus.markSuccess();
					}

					LOGGER.debug(jobStatus.toString());
					if (parentMission != null) {
						parentMission.afterJobStepDone(jobStatus);
					}
				}
			}
		}
	}
	
}
