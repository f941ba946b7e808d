/*
 * Collects the photo files, and optionally the video files, directly inside one folder that still
 * need backing up. The folder is created if it does not exist. Its immediate files are filtered by
 * extension and, unless the album "1" database is new, by their backup state in SimpleDbHelper.
 * The result maps each remaining absolute path to null and, when any were found, reports how many
 * files had backup state 2.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step.image;

import com.cn21.ecloud.cloudbackup.api.environment.ApiConstants;
import com.cn21.ecloud.cloudbackup.api.setting.Settings;
import com.cn21.ecloud.cloudbackup.api.sync.mission.Step;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.ecloud.cloudbackup.api.util.FileUtils;
import com.cn21.ecloud.cloudbackup.api.util.SimpleDbHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 查询本地所有的待备份文件
 */
public class QueryLocalPhotoFileStep extends Step {

    /**
     * Starts at 3 and drops by one on each doStep run; this class never reads it.
     */
    public int ttl;

    private static final long serialVersionUID = 1L;

    public static final String DATA_LOCAL_HASH = "data_local_hash";

    public static final String DATA_INSECURE_FILE = "data_insecure_file";

    public String absolutePath;

    public QueryLocalPhotoFileStep(String absolutePath) {
        this.ttl = 3;
        this.absolutePath = absolutePath;
    }

    @Override
    protected StepResult doStep() throws Exception {
        ttl--;
        String fromFolderPath = this.absolutePath;
        File fromFolder = new File(fromFolderPath);
        // Fails only when the path is not a directory and cannot be created, for example when a
        // plain file already occupies it.
        if (fromFolder.isDirectory() || fromFolder.mkdirs()) {
            HashMap<String, String> fileFullMap = new HashMap<String, String>();
            // Only immediate children are listed; subfolders are not searched.
            File[] files = fromFolder.listFiles();

            // On a first backup the database is not consulted, so every file with an allowed
            // extension is included.
            boolean isFirstBackup = SimpleDbHelper.getInstance().isNewDb("1");

            ArrayList<String> imageExtensions = new ArrayList<String>();
            for (String item : ApiConstants.DEFAULT_PHOTO_EXTENSIONS) {
                imageExtensions.add(item);
            }

            //是否备份视频
            if (Settings.getBackupVedioSetting()) {
                for (String item : ApiConstants.DEFAULT_VEDIO_EXTENSIONS) {
                    imageExtensions.add(item);
                }
            }

            int insecureCount = 0;

            for (File file : files) {
                if (file != null && file.isFile()
                        && imageExtensions.contains(FileUtils.getFileExtensionName(file.getName()))) {

                    if (!isFirstBackup) {

                        int backupState = SimpleDbHelper.getInstance().isFileBacked(file.getAbsolutePath(), null);

                        // A file in state 2 is counted here and, since 2 is above 0, is also
                        // skipped below.
                        if (backupState == 2) {
                            insecureCount++;
                        }

                        // Any positive state keeps the file out of the map; state 0 keeps it in.
                        if (backupState > 0) {
                            continue;
                        }
                    }

                    // Values are left null; only the keys carry data from this step.
                    fileFullMap.put(file.getAbsolutePath(), null);
                }
            }

            StepResult result;
            if (fileFullMap.size() > 0) {
                result = new StepResult(true, "正在加密数据");
            }else {
				result = new StepResult(true, "全部文件之前都已经成功备份");
			}
            
            result.putData(DATA_LOCAL_HASH, fileFullMap);
            
            // The key is absent when the count is zero, so a missing value means there were none.
            if (insecureCount > 0) {
                result.putData(DATA_INSECURE_FILE, insecureCount);
            }

            return result;

        } else {
            return new StepResult(false, "加密数据失败");
        }

    }

    @Override
    public String messageBeforeExecute() {
        return "获取本地文件目录";
    }

}
