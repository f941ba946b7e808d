/*
 * Each PAUSE_ constant names one reason the backup is held back.
 */
package com.cn21.ecloud.cloudbackup.api.sync.autobackup;

/**
 * State of the automatic photo backup, as shown on the main page and in its notification.
 */
public enum AutoBackupState {
	STOPPED, PREPAREING, RUNNING, COMPLETED, PAUSE_NO_NETWORK, PAUSE_WAIT_WIFI, PAUSE_WAIT_CHARGE,
	PAUSE_LOW_BATTERY, PAUSE_BY_USER
}
