/*
 * Runs a Mission's jobs in order on whatever thread calls run, and reports the outcome to a
 * Handler. A resumed mission first re-executes its saved currentJob. It then pops and executes
 * queued jobs until the queue is empty, the mission is cancelled, or the last job executed is
 * paused. It finishes by sending message code 0 for a pause, or 1 for completion or cancellation,
 * with the mission id as the message object; pause and cancelPause act only on the job currently
 * running.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission;

import android.os.Handler;
import android.os.Message;

import com.cn21.ecloud.cloudbackup.api.sync.job.AbstractJob;

import java.io.Serializable;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

public class RunnableMission implements Serializable, Runnable {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger();

	private Mission mission;
	private Handler serviceHandler;

	public RunnableMission(int missionType, String missionId, boolean manual,
			Handler serviceHandler, AbstractJob... jobs) {
		this.serviceHandler = serviceHandler;
		this.mission = new Mission(missionType, missionId, manual, jobs);
	}

	public RunnableMission(Mission mission, Handler serviceHandler) {
		this.serviceHandler = serviceHandler;
		this.mission = mission;
	}

	public String getMissionId() {
		return mission.getMissionId();
	}

	public MissionStatus getMissionStatus() {
		return mission.getMissionStatus();
	}

	/**
	 * 执行到一个SyncJob是可进行暂停操作
	 */
	public void pause() {
		LOGGER.debug("暂停RunnableMission");
		AbstractJob currentJob = mission.getCurrentJob();
		if (currentJob != null) {
			currentJob.getJobStatus().markPause();
			currentJob.pause();
		}
	}

	public void cancelPause() {
		LOGGER.debug("取消暂停RunnableMission");
		AbstractJob currentJob = mission.getCurrentJob();
		if (currentJob != null) {
			currentJob.getJobStatus().markRunning();
			currentJob.cancelPause();
		}
	}

	@Override
	public void run() {
		// A mission already completed or cancelled returns here and sends no message at all.
		if (getMissionStatus().isCompleted()
				|| getMissionStatus().getMissionState() == MissionState.Cancelled) {
			return;
		}
		AbstractJob currentJob = mission.getCurrentJob();
		if (currentJob != null) {// 继续上次未完成的任务
			// A restored mission keeps currentJob from its saved state, so the interrupted job
			// runs again before any new one is popped.
			currentJob.execute();
		}
		// Pause is checked only after execute returns, so once the current job is paused the next
		// job is not started.
		while (!mission.hasNoIncompletedJobs()
				&& getMissionStatus().getMissionState() != MissionState.Cancelled
				&& (currentJob == null || !currentJob.isPause())) {// 当前Job完成后才进行暂停
			currentJob = mission.popJob();
			currentJob.execute();
		}
		if (getMissionStatus().getMissionState() == MissionState.Cancelled) {
			// Cancellation is reported with the completion message but without markCompleted, so
			// the state stays Cancelled.
			onMissionComplete();
			return;
		}
		// A paused job with any other result pauses the mission if jobs remain, else falls
		// through to the completion check.
		if (currentJob != null && currentJob.isPause()
				&& (currentJob.getJobStatus().getResult() == 2
						|| !mission.hasNoIncompletedJobs())) {// 当前Job未完成时才进行暂停
			onJobPaused();
			return;
		}
		// When no job is paused, the loop only stops on an empty queue, so this marks the mission
		// completed before reporting.
		if (mission.hasNoIncompletedJobs()) {
			getMissionStatus().markCompleted();
			onMissionComplete();
		}
	}

	public void onJobPaused() {
		LOGGER.debug("Job已暂停");
		getMissionStatus().setPaused(true);
		// obtainMessage(what, obj) takes a Message from the handler's pool; what 0 tells the
		// handler this mission paused.
		Message msg = serviceHandler.obtainMessage(0, mission.getMissionId());
		serviceHandler.sendMessage(msg);
	}

	public void onMissionComplete() {
		LOGGER.debug("RunnableMission已完成");
		Message msg = serviceHandler.obtainMessage(
				1, mission.getMissionId());
		serviceHandler.sendMessage(msg);
	}
}
