/*
 * Groups the event names as nested enums inside a class that cannot be instantiated, so callers
 * refer to them as, for example, SubEvent.Action.BackupSms.
 */
package com.cn21.ecloud.cloudbackup.api.report;

/**
 * Names of the reported events: settings (Config), actions (Action), their common parameters and
 * the action types of the newer user-action broadcast (OneKeyNewAction, whose name() is sent).
 */
public class SubEvent {

	private SubEvent() {
	}

	public enum Config {
		AutoBackup, AutoBackupApp, AutoBackupMusic, AutoBackupCalendar, AutoBackupCalllog,
		AutoBackupContact, AutoBackupImage, AutoBackupSms, CallRecord, StorageRelease, BackupVideo,
		PowerConstrain, Contact, WifiConstrain, RestoreMonth, PhotoAlbum, CustomedDeviceName,
		Username, Password
	}

	/**
	 * One constant for each pairing of Backup, Restore, Export and Import with the seven data
	 * kinds, 28 in all.
	 */
	public enum Action {
		BackupCalendar, BackupCalllog, BackupContact, BackupImage, BackupMusic, BackupSms, BackupApp,
		RestoreCalendar, RestoreCalllog, RestoreContact, RestoreImage, RestoreMusic, RestoreSms,
		RestoreApp, ExportCalendar, ExportCalllog, ExportContact, ExportImage, ExportMusic, ExportSms,
		ExportApp, ImportCalendar, ImportCalllog, ImportContact, ImportImage, ImportMusic, ImportSms,
		ImportApp
	}

	public enum CommonParameter {
		OperationTime, Value
	}

	/**
	 * BackupPhoto and the range ImportCloudPhoto..ExportCloudApp are reported through the newer
	 * broadcast, so that range must stay contiguous.
	 */
	public enum OneKeyNewAction {
		/**
		 * None sits at ordinal 0, so every real action has an ordinal of at least 1.
		 */
		None,
		BackupContactManual, RestoreContactManual, BackupCalllogManual, RestoreCalllogManual,
		BackupScheduleManual, RestoreScheduleManual, BackupSmsManual, RestoreSmsManual,
		BackupMusicManual, RestoreMusicManual, BackupAppManual, RestoreAppManual,
		BackupPhoto,
		/**
		 * Inserting a new constant between ImportCloudPhoto and ExportCloudApp changes which
		 * actions that range covers; anything placed after ExportCloudApp falls outside it.
		 */
		ImportCloudPhoto, ExportCloudPhoto, ImportCloudContact, ExportCloudContact,
		ImportCloudCallrecord, ExportCloudCallrecord, ImportCloudCalendar, ExportCloudCalendar,
		ImportCloudSMS, ExportCloudSMS, ImportCloudMusic, ExportCloudMusic, ImportCloudApp,
		ExportCloudApp,
		UploadFile, ImportExecute, ExportExecute, ImportCloudExecute, ExportCloudExecute
	}
}
