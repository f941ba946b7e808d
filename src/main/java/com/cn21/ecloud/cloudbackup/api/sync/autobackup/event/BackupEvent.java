/*
 * Carries an integer event code as Message.obj to the backup handler; toString maps each known
 * code to its name for logging and any other value to UNKNOWN.
 */
package com.cn21.ecloud.cloudbackup.api.sync.autobackup.event;

/**
 * 事件类型
 */
public class BackupEvent {

	public static final int EVENT_SCAN_CONTENT = 1; // 内容事件

	public static final int EVENT_NETWORK = 2; // 网络事件

	public static final int EVENT_SETTING = 3; // 备份设置事件
	
	/**
	 * Posted both for real battery changes and for the battery-setting broadcast.
	 */
	public static final int EVENT_BATTERY = 4;
	
	public int event;

	public BackupEvent(int event) {
		this.event = event;
	}

	@Override
	public String toString() {
		String eventText = "UNKNOWN";
		switch (event) {
			case EVENT_SCAN_CONTENT:
				eventText = "EVENT_SCAN_CONTENT";
				break;
			case EVENT_NETWORK:
				eventText = "EVENT_NETWORK";
				break;
			case EVENT_SETTING:
				eventText = "EVENT_SETTING";
				break;
			case EVENT_BATTERY:
				eventText = "EVENT_BATTERY";
				break;
		}
		return eventText;
	}
}
