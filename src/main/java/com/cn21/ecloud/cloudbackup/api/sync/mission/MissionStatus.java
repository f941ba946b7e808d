/*
 * Tracks a mission's state and the latest SyncJobStatus of each job, keyed by job name. Mission
 * feeds it through updateJobStatus, which also records which job is current. Readers fetch
 * statuses by name, and asking for an unknown name creates and stores an empty status. The state
 * starts as Running and changes only through markCompleted, setPaused and setMissionState.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission;

import com.cn21.ecloud.cloudbackup.api.sync.job.SyncJobStatus;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class MissionStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	private int missionType;
	/**
	 * Keeps one entry per distinct job name, and a later update under the same name replaces the
	 * earlier one, so getJobsCount counts names seen, not updates.
	 */
	private Map<String, SyncJobStatus> jobStatusMap;
	private String currentJobName;
	private MissionState state;

	public MissionStatus(int missionType) {
		this.missionType = missionType;
		jobStatusMap = new HashMap<String, SyncJobStatus>();
		state = MissionState.Running;
	}

	/**
	 * 任务是否暂停状态
	 */
	@Deprecated
	public boolean isPaused() {
		return state == MissionState.Paused;
	}

	/**
	 * 任务是否完成
	 */
	@Deprecated
	public boolean isCompleted() {
		return state == MissionState.Completed;
	}

	/**
	 * 任务类型
	 */
	public int getMissionType() {
		return missionType;
	}

	/**
	 * 当前Job的Name
	 */
	public String getCurrentJobName() {
		return currentJobName;
	}

	public MissionState getMissionState() {
		return state;
	}

	/**
	 * 该任务有多少个job
	 */
	public int getJobsCount() {
		return jobStatusMap.size();
	}

	/**
	 * 该任务的所有Job状态
	 */
	public Collection<SyncJobStatus> getAllJobStatus() {
		// The returned values view is backed by the map, so later updates show through it.
		return jobStatusMap.values();
	}

	/**
	 * 取Job状态
	 */
	public SyncJobStatus getJobStatus(String jobName) {
		// Reading has a side effect: a missing name, including a null currentJobName before any
		// update (HashMap accepts a null key), gets a fresh SyncJobStatus that then counts in
		// getJobsCount.
		if (!jobStatusMap.containsKey(jobName)) {
			// 自动添加一个
			jobStatusMap.put(jobName, new SyncJobStatus(jobName));
		}
		return jobStatusMap.get(jobName);
	}

	/**
	 * 取当前jobStatus
	 */
	public SyncJobStatus getCurrentJobStatus() {
		return getJobStatus(currentJobName);
	}

	protected void markCompleted() {
		state = MissionState.Completed;
	}

	/**
	 * 用于在Job执行过程中更新状态
	 */
	protected void updateJobStatus(String jobName, SyncJobStatus jobStatus) {
		currentJobName = jobName;
		jobStatusMap.put(currentJobName, jobStatus);
	}

	protected void setPaused(boolean paused) {
		state = MissionState.Paused;
	}

	public void setMissionState(MissionState state) {
		this.state = state;
	}

	@Override
	public String toString() {
		return "MissionStatus [missionType=" + missionType
				+ ", currentJobName=" + currentJobName + ", state=" + state
				+ "]";
	}

	public void updateMissionState() {
	}

}
