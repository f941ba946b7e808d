/*
 * Gathers diagnostic files, zips them and uploads the zip to cloud storage, then tells a listener
 * whether the upload worked. On the calling thread, doUpload collects the user preference files,
 * the current user's database files, recent log files and crash files that match today's date. It
 * also builds a zip name from the client version, the user name and the current time. zipAndUpload
 * then zips, uploads and deletes the zip on a shared background pool, and onPostExecute passes the
 * result on. Collecting the logs also deletes log files older than 48 hours.
 */
package com.cn21.ecloud.logupload;

import android.content.Context;

import com.cn21.common.log.BackgroundTask;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.UploadFile;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.EncodingConstants;
import com.cn21.ecloud.family.service.PathManager;
import com.cn21.ecloud.family.service.SessionManager;
import com.cn21.ecloud.netapi.PlatformService;
import com.cn21.ecloud.netapi.ServicePool;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.UploadService;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.DateUtil;
import com.cn21.ecloud.utils.Md5Helper;
import com.cn21.ecloud.utils.ThreadPools;
import com.cn21.ecloud.utils.ZipUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class LogUploader {
    /**
     * One static pool shared by every LogUploader instance.
     */
    private static final Executor executor = ThreadPools.createDefaultPool();
    Context mContext;
    UploadResultListener listener;

    public LogUploader(Context context, UploadResultListener listener) {
        this.mContext = context;
        this.listener = listener;
    }

    public void doUpload() {
        // Collection, including the deletion of old logs, runs on the calling thread; only zipping
        // and uploading run in the background.
        List<File> files = collectLogFiles(mContext);
        //上传文件名称规范：platform_clientTy_version_userName_yyyy-MM-dd HH-mm-ss.zip
        String zipName = "FAMILY_ANDROID" + "_" + AppState.CLIENT_VERSION + "_" +
                AppPreferences.getUserName(mContext) + "_" + DateUtil.formatNow("yyyy-MM-dd HH-mm-ss") + ".zip";
        zipAndUpload(files, zipName);
    }

    public void zipAndUpload(List<File> files, final String fileName) {
        new BackgroundTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    Logger2.info("UploadLogFileProcess", "doUpload doInBackground. createLogFile start");
                    File uploadFile = createLogFile(files, fileName);
                    Logger2.info("UploadLogFileProcess", "doUpload doInBackground. createLogFile end:" + (uploadFile != null ? uploadFile.getName() : ""));
                    // createLogFile returns null when zipping fails, which ends in false.
                    if (uploadFile != null && uploadFile.exists()) {
                        boolean succeeded = uploadToRootDir(-11L, uploadFile);
                        Logger2.info("UploadLogFileProcess", "doUpload doInBackground. uploadToRootDir succeed:" + succeeded);
                        // The zip is deleted after every upload attempt, whatever the result.
                        uploadFile.delete();
                        return succeeded;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Reached when no zip exists or when any step threw.
                return false;
            }

            @Override
            protected void onPostExecute(Boolean succeeded) {
                // Without a listener the result is dropped.
                if (listener != null) {
                    listener.onResult(succeeded);
                }
            }
        }.executeOnExecutor(executor);
        Logger2.info("UploadLogFileProcess", "doUpload execute.");
    }

    private File createLogFile(List<File> files, String fileName) {
        // The temp path is joined to the name with no separator added, so it must already end with
        // one.
        String filePath = PathManager.getInstance().getTxtTempPath() + fileName;
        File zipFile = new File(filePath);
        try {
            ZipUtil.zipFiles(files, zipFile);
            return zipFile;
        } catch (Exception e) {
            e.printStackTrace();
            // A partly written zip is removed so that no broken archive is left behind.
            if (zipFile.exists()) {
                zipFile.delete();
            }
        }
        return null;
    }

    /**
     * 收集文件
     */
    private List<File> collectLogFiles(Context context) {
        List<File> files = new ArrayList<File>();
        //获取用户名
        String userName = AppPreferences.getUserName(context);

        //获取 SharedPreferences 文件
        File prefsFile = getSharedPrefsFile(context, AppPreferences.getUserSettingPreferencesName(context));
        // This may be the shared_prefs directory from the fallback rather than a single file.
        if (prefsFile != null) {
            files.add(prefsFile);
        }

        //获取默认  SharedPreferences 文件
        if (prefsFile != null && prefsFile.isFile()) {
            // The default preferences file is added only when the user file resolved to a real
            // file, so the fallback directory skips it.
            File defaultPrefs = getSharedPrefsFile(context, context.getPackageName() + "_preferences");
            if (defaultPrefs != null) {
                files.add(defaultPrefs);
            }
        }
        //获取 数据库文件
        String[] databaseList = context.databaseList();
        if (databaseList != null) {
            for (String dbName : databaseList) {
                // Only databases whose names contain the user name as a substring and end in .db
                // are included.
                if (dbName.contains(userName) && dbName.endsWith(".db")) {
                    files.add(context.getDatabasePath(dbName));
                }
            }
        }

        //获取 logs 文件
        files.addAll(collectLogsFromDir(PathManager.getInstance().getLogPath()));
        //获取 crash 文件
        files.addAll(collectMatchingFiles(PathManager.getInstance().getCrashPath()));

        return files;
    }

    /**
     * 获取sharePerference文件
     */
    private File getSharedPrefsFile(Context context, String prefsName) {
        File file;
        try {
            // getMethod finds the Context's public getSharedPrefsFile(String) by reflection; any
            // failure is logged and handled below.
            Method method = context.getClass().getMethod("getSharedPrefsFile", String.class);
            file = (File) method.invoke(context, prefsName);
        } catch (Throwable e) {
            Logger2.warn("UploadLogFileProcess", "Failed call getSharedPrefsFile", e);
            // The fallback points at the shared_prefs directory beside the files directory, not at
            // prefsName.
            file = new File(context.getFilesDir(), "../shared_prefs");
        }
        return file;
    }

    /**
     * 获取 logs 文件里的文件
     */
    private List<File> collectLogsFromDir(String path) {
        List<File> files = new ArrayList<>();
        File dir = new File(path);
        if (dir.isDirectory()) {
            File[] allFiles = dir.listFiles();
            if (allFiles == null || allFiles.length <= 0) {
                return files;
            }
            long currentTime = System.currentTimeMillis();
            for (File file : allFiles) {

                // Age in milliseconds; the limit of 172800000 ms is 48 hours, so a file changed 50
                // hours ago is 180000000 ms old and is deleted.
                long ts = currentTime - file.lastModified();
                // 删除多余两天的logs文件
                if (ts <= 172800000L) {
                    files.add(file);
                    Logger2.infoFormat("UploadLogFileProcess", "add upload file Name:", file.getName());
                } else {
                    // This check always holds here, so files older than the limit are deleted
                    // instead of uploaded.
                    if (ts > 172800000L) {
                        try {
                            if (file.exists()) {
                                file.delete();
                                Logger2.infoFormat("UploadLogFileProcess", "delete logs file Name:", file.getName());
                            }
                        } catch (Exception ex) {
                        }
                    } else {
                        Logger2.infoFormat("UploadLogFileProcess", "do not thing logs file Name:", file.getName());
                    }
                }
            }
        }
        return files;
    }

    /**
     * 获取包含date时间的文件
     */
    private List<File> collectMatchingFiles(String path) {
        List<File> files = new ArrayList<File>();
        File dir = new File(path);
        if (dir.isDirectory()) {
            File[] allFiles = dir.listFiles();
            if (allFiles == null || allFiles.length <= 0) {
                return files;
            }
            // Crash files are matched by whether their name contains the current date string from
            // DateUtil.
            String date = DateUtil.getCurrentDate();
            for (File file : allFiles) {
                if (file.getName().contains(date)) {
                    files.add(file);
                }
            }
        }
        return files;
    }


    /**
     * Commits the upload through PlatformService, then sends the bytes with UploadService; it
     * returns true only when resumeUpload returns a file.
     */
    private boolean uploadToRootDir(long folderId, File uploadFile) {
        boolean result = false;
        Session session = SessionManager.getInstance().getSession();
        PlatformService platformService = ServicePool.getInstance().obtainPlatformService(session);
        // Both services come from the pool with the current session and go back to it in the
        // finally block.
        UploadService uploadService = ServicePool.getInstance().obtainUploadService(session);
        try {
            //获取文件md5和长度
            String md5 = new Md5Helper().digestFile(uploadFile.getAbsoluteFile());
            String fname = uploadFile.getName();
            long length = uploadFile.length();
            long date = uploadFile.lastModified();
            String path = uploadFile.getAbsolutePath();
            com.cn21.ecloud.analysis.bean.File createdFile;
            // The commit takes the zip's MD5, name, size and modification time, all read just
            // above.
            UploadFile uf = platformService.commitUploadV2(folderId, null, fname, length, md5, date, path, null, "1", EncodingConstants.ROOT_DIR_ID);
            Logger2.info("UploadLogFileProcess", "uploadToRootDir platformService.createUploadFile :" + (uf != null ? "succeed" : "failed"));

            // A null commit result leaves result false and skips sending.
            if (uf != null) {
                createdFile = uploadService.resumeUpload(uf, uploadFile, md5, null);
                result = createdFile != null;
            }
        } catch (Exception ex) {
            Logger2.info("UploadLogFileProcess", "uploadToRootDir Exception:" + ex.toString());
            ex.printStackTrace();
        } finally {
            // Services are released even when an exception occurred.
            if (platformService != null) {
                ServicePool.getInstance().releasePlatformService(platformService);
            }
            if (uploadService != null) {
                ServicePool.getInstance().releaseUploadService(uploadService);
            }
        }
        return result;
    }

    /**
     * onResult receives the value returned from doInBackground.
     */
    public interface UploadResultListener {
        void onResult(boolean result);
    }
}
