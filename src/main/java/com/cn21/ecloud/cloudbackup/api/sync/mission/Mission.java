/*
 * Holds an ordered queue of jobs for one backup, restore, export or import run, together with a
 * MissionStatus that records each job's progress. The constructor links every job back to this
 * mission. A runner then takes jobs one at a time with popJob, which moves the head of the queue
 * into currentJob. Jobs report back through updateJobStatus or afterJobStepDone, and the latter
 * also persists the whole object, currentJob included.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission;

import com.cn21.ecloud.cloudbackup.api.sync.SyncPersistenceHelper;
import com.cn21.ecloud.cloudbackup.api.sync.job.AbstractJob;
import com.cn21.ecloud.cloudbackup.api.sync.job.SyncJobStatus;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;

public class Mission implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int TYPE_BACKUP = 0;
	public static final int TYPE_RESTORE = 1;
	public static final int TYPE_EXPORT = 2;
	public static final int TYPE_IMPORT = 3;

	private int missionType;
	private String missionId;
	private boolean manual;
	private MissionStatus missionStatus;
	/**
	 * Holds jobs not yet started; the job being run has already been removed and lives only in
	 * currentJob.
	 */
	private LinkedList<AbstractJob> incompletedJobs;
	/**
	 * 当前任务
	 */
	private AbstractJob currentJob;

	/**
	 * @param manual 是否为手动时发起
	 */
	public Mission(int missionType, String missionId, boolean manual,
			AbstractJob... jobs) {
		this.missionType = missionType;
		this.missionId = missionId;
		this.manual = manual;
		missionStatus = new MissionStatus(missionType);
		incompletedJobs = new LinkedList<AbstractJob>();
		// The order of the varargs is the order the jobs run in, and setParentMission lets each
		// job call back into this mission.
		for (AbstractJob job : jobs) {
			job.setParentMission(this);
			incompletedJobs.add(job);
		}
	}

	public int getMissionType() {
		return missionType;
	}

	public String getMissionId() {
		return missionId;
	}

	/**
	 * 是否为手动时发起
	 */
	public boolean isManual() {
		return manual;
	}

	public AbstractJob getCurrentJob() {
		return currentJob;
	}

	public MissionStatus getMissionStatus() {
		return missionStatus;
	}

	public AbstractJob popJob() {
		// removeFirst throws NoSuchElementException on an empty queue, so callers check
		// hasNoIncompletedJobs first.
		currentJob = incompletedJobs.removeFirst();
		return currentJob;
	}

	public boolean hasNoIncompletedJobs() {
		return incompletedJobs.isEmpty();
	}

	/**
	 * 用于在Job执行过程中更新状态
	 */
	public void updateJobStatus(SyncJobStatus jobStatus) {
		missionStatus.updateJobStatus(jobStatus.getJobName(), jobStatus);
	}

	/**
	 * 供Job的step执行完后调用
	 */
	public void afterJobStepDone(SyncJobStatus jobStatus) {
		missionStatus.updateJobStatus(jobStatus.getJobName(), jobStatus);
		// The status is updated before writing, so the saved copy already includes this step's
		// result.
		SyncPersistenceHelper.writeCurrentMissionToRom(this);
	}

	/**
	 * 返回当前Job及其后所有未完成的Job, 任务已完成时返回空数组
	 */
	public AbstractJob[] getAllIncompletedJobs() {
		if (getMissionStatus().isCompleted()) {
			return new AbstractJob[0];
		}
		// One extra slot is kept for currentJob: with two queued jobs the array has length three,
		// with the current job first; if no job has been popped yet, slot 0 holds null.
		AbstractJob[] resultJobs = new AbstractJob[incompletedJobs.size() + 1];
		resultJobs[0] = currentJob;
		int index = 1;
		for (Iterator<AbstractJob> iterator = incompletedJobs.iterator(); iterator
				.hasNext();) {
			AbstractJob job = iterator.next();
			resultJobs[index++] = job;
		}
		return resultJobs;
	}

	public void cancelMission() {
		missionStatus.setMissionState(MissionState.Cancelled);
	}

}
