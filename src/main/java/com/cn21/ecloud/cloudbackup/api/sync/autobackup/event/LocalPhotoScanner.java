/*
 * Builds PictureData entries for supported files placed directly in each given folder, with no
 * recursion. It uses SimpleDbHelper to skip some files and to flag others. filterPhotoNoRepeat
 * drops scanned entries already present as tasks. getTaskToRemove picks queued tasks that no
 * longer fit the folder or video settings.
 */
package com.cn21.ecloud.cloudbackup.api.sync.autobackup.event;

import com.cn21.ecloud.cloudbackup.api.setting.Settings;
import com.cn21.ecloud.cloudbackup.api.sync.autobackup.PictureData;
import com.cn21.ecloud.cloudbackup.api.util.FileUtils;
import com.cn21.ecloud.cloudbackup.api.util.SimpleDbHelper;
import com.cn21.ecloud.utils.FileUtil;
import com.cn21.ecloud.utils.FileListUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalPhotoScanner {
	
	public static List<PictureData> scan(List<String> filePaths) {
		List<PictureData> list = new ArrayList<PictureData>();
		for (String filePath : filePaths) {
			List<PictureData> fileList = scan(filePath);
			if (fileList != null) {
				list.addAll(fileList);
			}
		}
		return list;
	}
	
	/**
	 * A path that is missing, is not a directory, or cannot be listed yields an empty list, never
	 * null.
	 */
	private static List<PictureData> scan(String filePath) {
		List<PictureData> list = new ArrayList<PictureData>();
		File[] files = null;
		File parent = new File(filePath);
		if (parent.isDirectory()) {
			files = parent.listFiles();
		}
		if(files != null) {
			//是否打开过数据库
            boolean isFirstOpenDb = SimpleDbHelper.getInstance().isNewDb("1");
			List<String> fileTypes = FileListUtils.getSupportedExtensions(true, Settings.getBackupVedioSetting());
			for (File file : files) {
                //当前文件是否需要备份
                boolean backup = true;
				if(file != null && file.isFile()) {
					String fileName = file.getName();
					// The extension is uppercased before lookup, so only uppercase entries in
					// fileTypes can match.
					String extName = FileUtils.getFileExtensionName(fileName).toUpperCase();
					if(fileTypes.contains(extName)) {
                        //初次打开数据库，不需要检测是否备份
                        if (!isFirstOpenDb) {
                            //已备份或已提上传的文件无需再次备份
                            int backupedf = SimpleDbHelper.getInstance().isFileBacked(file.getAbsolutePath(), null);
                            if (backupedf == 2) {
                                backup = false;
                            } else if (backupedf == 1) {
                                continue;
                            }
                        }
                        PictureData pData = new PictureData();
						pData.name = file.getName();
						pData.path = file.getAbsolutePath();
						pData.folder = filePath;
						pData.md5 = null;
						pData.security = backup;
						list.add(pData);
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * Compares every scanned entry against every task by path; for example, tasks {a, b} and scans
	 * {b, c} give {c}. A null list on either side gives an empty result.
	 */
	public static List<PictureData> filterPhotoNoRepeat(List<PictureData> taskLists, List<PictureData> scanLists) {
		List<PictureData> result = new ArrayList<PictureData>();
		if(taskLists == null || scanLists == null) {
			return result;
		}
		for(PictureData scanData : scanLists) {
			boolean isRepetition = false;
			for(PictureData taskData : taskLists) {
				if (taskData.path.equals(scanData.path)) {
					isRepetition = true;
					break;
				}
			}
			if (!isRepetition) {
				result.add(scanData);
			}
		}
		return result;
	}
	
	/**
	 * 获取需要移除的任务
	 * @param taskToRemove 需要移除的任务列表
	 * @param backupFolders 备份文件夹设置
	 * @param vedioBackup 是否备份视频
	 * @return 需要移除的任务列表
	 */
	public static List<PictureData> getTaskToRemove(List<PictureData> taskToRemove, List<String> backupFolders, boolean vedioBackup) {
		List<PictureData> removeList = new ArrayList<PictureData>();
		if(taskToRemove.isEmpty()) {
			return  removeList;
		}

		for(int i = 0; i < taskToRemove.size(); i++) {
			PictureData task = taskToRemove.get(i);
			// A task is removed when its folder is no longer in backupFolders, or, with video
			// backup off, when its file type code is 3 whatever its folder.
			if (vedioBackup || FileUtil.getFileType(task.path) != 3) {
				if(!backupFolders.contains(task.folder)) {
					removeList.add(task);
				}
			} else {
				removeList.add(task);
			}
		}

		return removeList;
	}
}
