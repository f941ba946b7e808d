/*
 * Exposes the auto-backup settings as static calls that read and write Settings. The
 * mobile-network pair flips the stored Wi-Fi constraint, so callers can work in terms of allowing
 * mobile data.
 */
package com.cn21.ecloud.cloudbackup.api.sync.autobackup;

import com.cn21.ecloud.cloudbackup.api.setting.Settings;

import java.util.List;

public class AlbumBackupSettings {
	public static boolean isAutoBackupEnable()
	{
		return Settings.getAutoBackupSetting() && Settings.getAutoBackupImageSetting();
	}
	
	public static boolean isAutoBackupNotifyEnable()
	{
		return Settings.getBackupImageNotifyEnabled();
	}
	
	public static List<String> getAutoBackupDirs()
	{
		return Settings.getPhotoAlbumSetting();
	}
	
	public static void setAutoBackupDirs(List<String> list)
	{
		Settings.changePhotoAlbumSetting(list);
	}
	
	public static void setAllowMobileNetwork(boolean allow)
	{
		// A true argument stores false in the Wi-Fi constraint, and isAllowMobileNetwork negates
		// the stored value again when reading it.
		Settings.changeWifiConstrainSetting(!allow);
	}
	
	public static boolean isAllowMobileNetwork()
	{
		return !Settings.getWifiConstrainSetting();
	}
	
	public static void setOnlyCharge(boolean onlyCharge)
	{
		Settings.changePowerConstrainSetting(onlyCharge);
	}
	
	public static boolean isOnlyCharge()
	{
		return Settings.getPowerConstrainSetting();
	}
}
