/*
 * Missions are identified by String ids: the start methods return one and getMissionStatus takes
 * one. Pause, resume and cancel act only on the current mission.
 */
package com.cn21.ecloud.cloudbackup.api.sync;

import com.cn21.ecloud.cloudbackup.api.sync.job.AbstractJob;
import com.cn21.ecloud.cloudbackup.api.sync.mission.MissionStatus;

/**
 * What a client bound to LocalSyncService can ask of it: start, pause, resume and cancel missions
 * and read their status.
 */
public interface SyncService {

	String startLastMission();

	String startAutoMission(AbstractJob... jobs);

	/**
	 * type selects the kind of manual mission; jobs is varargs, so callers may pass any number of
	 * jobs.
	 */
	String startManualMission(int type, AbstractJob... jobs);

	String getCurrentMissionId();

	boolean isCurrentMissionPausing();

	boolean isCurrentMissionPaused();

	boolean isAutoPause();

	void pauseCurrentMission();

	void resumeCurrentMission();

	void cancelCurrentMission();

	MissionStatus getMissionStatus(String missionId);

	String getCurrentJobName();
}
