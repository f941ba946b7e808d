/*
 * Holds only string constants and no behaviour: one name string, key strings that mostly end in
 * _checked or _value, and four action strings. Every key value is distinct from the others, so no
 * two constants address the same entry.
 */
package com.cn21.ecloud.cloudbackup.api.setting;

public class SettingConstants {
	public static final String PREFERENCE_NAME = "com.cn21.ecloud.cloudbackup.api.config";

	/**
	 * Key values do not always follow the constant names, so search for a key by its value:
	 * USRPSW_VALUE holds "password_value".
	 */
	public static final String USRNAME_VALUE = "usrname_value";
	public static final String USRPSW_VALUE = "password_value";
	public static final String REMEMBERUSR_CHECKED = "rememberusr_checked";

	/**
	 * Each unprefixed key in this block has its own string, separate from the BACKUP_ group below,
	 * e.g. "sms_checked" versus "backup_sms_checked", so the two flags never share an entry.
	 */
	public static final String SMS_CHECKED = "sms_checked";
	public static final String CALLLOG_CHECKED = "calllog_checked";
	public static final String CALLRECORD_CHECKED = "callrecord_checked";

	public static final String CALENDAR_CHECKED = "calendar_checked";

	public static final String MUSIC_CHECKED = "music_checked";
	public static final String IMAGE_CHECKED = "image_checked";
	public static final String BACKUPVEDIO_CHECKED = "backupvedio_checked";
	public static final String CONTACT_CHECKED = "contact_checked";
	
	//备份开关
	public static final String BACKUP_CALENDAR_CHECKED = "backup_calendar_checked";
	public static final String BACKUP_CALLLOG_CHECKED = "backup_calllog_checked";
	public static final String BACKUP_CONTACT_CHECKED = "backup_contact_checked";
	public static final String BACKUP_IMAGE_CHECKED = "backup_image_checked";
	public static final String BACKUP_MUSIC_CHECKED = "backup_music_checked";
	public static final String BACKUP_SMS_CHECKED = "backup_sms_checked";
	public static final String BACKUP_APP_CHECKED = "backup_application_checked";
	
	
	public static final String CONTACTOPTION_CHECKED = "contactoption_checked";

	/**
	 * Its value is "application_checked", not "app_checked"; the matching BACKUP_ key is
	 * "backup_application_checked".
	 */
	public static final String APP_CHECKED = "application_checked";
	public static final String AUTOBACKUP_CHECKED = "autobackup_checked";
	public static final String WIFICONSTRAIN_CHECKED = "wificonstrain_checked";
	public static final String POWERCONSTRAIN_CHECKED = "powerconstrain_checked";
	public static final String STORAGERELEASE_CHECKED = "storagerelease_checked";
	public static final String RESTOREMONTH_CHECKED = "restoremonth_checked";

	public static final String DEVICENAME_VALUE = "devicename_value";
	/**
	 * This is the only key value with a capital letter, and Java strings compare case-sensitively,
	 * so "versionname_value" would be a different key.
	 */
	public static final String VERSIONNAME_VALUE = "versionName_value";
	public static final String PHONENAME_VALUE = "phonename_value";

	public static final String LAST_ELOUD_GUIDE_TIME = "last_eloud_guide_time";
	
	public static final String ERROR_STATE = "error_state";
	
	/**
	 * The value ends in "_check", not the "_checked" the constant name suggests.
	 */
	public static final String BACKUP_NOTIFY_CHECKED = "backup_notify_check";
	
	public static final String BACKUP_AUTO_SAVE_FAMILY = "backup_auto_save_family";
	
	/**
	 * Separate from BACKUP_AUTO_SAVE_FAMILY; the two values differ only by the "_id" suffix.
	 */
	public static final String BACKUP_AUTO_SAVE_FAMILY_ID = "backup_auto_save_family_id";
	
	public static final String BACKUP_SCAN_IMAGE_TIME = "backup_scan_image_time";
	
	public static final String PHOTOALBUM_SELECTION = "photoalbum_selection";
	
	public static final String AUTOBACKUP_IS_PAUSE = "autobackup_is_pause";
	
	/*
	 * Intents
	 */
	public static final String PAUSE_AUTO_SYNC_ACTION = "com.cn21.ecloud.family.cloudbackup.api.PauseAutoSync";
	/**
	 * All four actions share the prefix "com.cn21.ecloud.family.cloudbackup.api.", which, unlike
	 * PREFERENCE_NAME, has a "family" segment. An intent action matches only the exact string, so
	 * a sender and a receiver must use the same constant.
	 */
	public static final String RESUME_AUTO_SYNC_ACTION = "com.cn21.ecloud.family.cloudbackup.api.ResumeAutoSync";
	public static final String STOP_AUTO_SYNC_ACTION = "com.cn21.ecloud.family.cloudbackup.api.StopAutoSync";
	public static final String CHANGE_SETTINGS_ACTION = "com.cn21.ecloud.family.cloudbackup.api.ChangeSettings";
}
