/*
 * Four named mission states, with no fields or methods.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission;

public enum MissionState {
	Running, Paused, Completed, Cancelled
}
