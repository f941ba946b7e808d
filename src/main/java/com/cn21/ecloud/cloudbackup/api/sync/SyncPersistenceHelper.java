/*
 * Persists the last Mission and per-mission MissionStatus objects with Java serialization in ROM
 * storage reached through FileHelper. A status file is named by appending a fixed suffix to the
 * mission name. Errors are logged and reported as null or false, not thrown. A failed write
 * deletes the target file, and a failed status read deletes the status file. A separate
 * synchronized method deletes a named file from the app's files directory.
 */
package com.cn21.ecloud.cloudbackup.api.sync;

import android.content.Context;

import com.cn21.ecloud.cloudbackup.api.data.FileHelper;
import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.sync.mission.Mission;
import com.cn21.ecloud.cloudbackup.api.sync.mission.MissionStatus;
import com.cn21.ecloud.cloudbackup.api.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

public class SyncPersistenceHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger();

    private static final String LAST_MISSION_FILENAME = "last_mission.obj";

    private static final String MISSION_STATUS_FILE_SUFFIX = "_mission_status.obj";

    public static Object readObjectFromInputStream(InputStream is)
            throws Exception {
        // Reads exactly one object and does not close the stream; errors, including an unknown
        // class, propagate to the caller.
        ObjectInputStream objIn = new ObjectInputStream(is);
        Object obj = objIn.readObject();
        return obj;
    }

    public static void writeObjectToOutputStream(Object obj, OutputStream os)
            throws Exception {
        // Closing the ObjectOutputStream also closes os, so the callers' later closeQuietly acts
        // on a closed stream.
        ObjectOutputStream objOut = new ObjectOutputStream(os);
        objOut.writeObject(obj);
        objOut.close();
    }

    /**
     * Existence is tested by opening the file: only FileNotFoundException maps to false, and the
     * opened stream is closed in finally.
     */
    public static boolean lastMissionFileExists() {
        FileInputStream input = null;
        try {
            input = FileHelper.openFileInputInRom(LAST_MISSION_FILENAME);
            return true;
        } catch (FileNotFoundException e) {
            return false;
        } finally {
            FileUtils.closeQuietly(input);
        }
    }

    /**
     * Any failure, including a ClassCastException when the file holds another type, yields null;
     * unlike a failed status read, the file is kept.
     */
    public static Mission readLastMissionFromRom() {
        FileInputStream input = null;
        try {
            input = FileHelper.openFileInputInRom(LAST_MISSION_FILENAME);
            Mission mission = (Mission) readObjectFromInputStream(input);
            LOGGER.debug("从Rom读取上次任务成功");
            return mission;
        } catch (Exception e) {
            LOGGER.debug("从Rom读取上次任务失败，原因：" + e.getLocalizedMessage());
            LOGGER.error(e);
            return null;
        } finally {
            FileUtils.closeQuietly(input);
        }
    }

    /**
     * On any failure the file is deleted so no partly written mission stays behind.
     */
    public static void writeCurrentMissionToRom(Mission mission) {
        FileOutputStream output = null;
        try {
            output = FileHelper.openFileOutputInRom(LAST_MISSION_FILENAME);
            writeObjectToOutputStream(mission, output);
            LOGGER.debug("将当前任务写入Rom完成");
        } catch (Exception e) {
            deleteLastMissionFile();
            LOGGER.debug("将当前任务写入Rom失败，原因：" + e.getLocalizedMessage());
            LOGGER.error(e);
        } finally {
            FileUtils.closeQuietly(output);
        }
    }

    public static void deleteLastMissionFile() {
        FileHelper.deleteFileInRom(LAST_MISSION_FILENAME);
        LOGGER.debug("删除Rom中的上次任务");
    }

    public static boolean missionStatusFileExists(String missionName) {
        FileInputStream input = null;
        try {
            // The file name is the mission name plus the suffix, so a null missionName gives a
            // file named "null" plus the suffix.
            input = FileHelper.openFileInputInRom(missionName + MISSION_STATUS_FILE_SUFFIX);
            return true;
        } catch (FileNotFoundException e) {
            return false;
        } finally {
            FileUtils.closeQuietly(input);
        }
    }

    /**
     * A failed read deletes the status file, so a later missionStatusFileExists for this name
     * returns false.
     */
    public static MissionStatus readMissionStatusFromRom(String missionName) {
        FileInputStream input = null;
        try {
            input = FileHelper.openFileInputInRom(missionName + MISSION_STATUS_FILE_SUFFIX);
            MissionStatus status = (MissionStatus) readObjectFromInputStream(input);
            LOGGER.debug("从Rom读取任务状态" + missionName + "成功");
            return status;
        } catch (Exception e) {
            // 出现异常后删除状态文件
            deleteMissionStatusFile(missionName);
            LOGGER.debug("从Rom读取任务状态" + missionName + "失败，原因：" + e.getLocalizedMessage());
            LOGGER.error(e);
        } finally {
            FileUtils.closeQuietly(input);
        }
        // Reached only when the catch block has run.
        return null;
    }

    public static void writeMissionStatusToRom(String missionName, MissionStatus missionStatus) {
        FileOutputStream output = null;
        try {
            output = FileHelper.openFileOutputInRom(missionName + MISSION_STATUS_FILE_SUFFIX);
            writeObjectToOutputStream(missionStatus, output);
            LOGGER.debug("将任务状态" + missionName + "写入Rom完成");
        } catch (Exception e) {
            deleteMissionStatusFile(missionName);
            LOGGER.debug("将任务状态" + missionName + "写入Rom失败，原因：" + e.getLocalizedMessage());
            LOGGER.error(e);
        } finally {
            FileUtils.closeQuietly(output);
        }
    }

    public static void deleteMissionStatusFile(String missionName) {
        FileHelper.deleteFileInRom(missionName + MISSION_STATUS_FILE_SUFFIX);
        LOGGER.debug("删除Rom中的任务状态" + missionName);
    }

    /**
     * Resolves the path from the app context's files directory rather than through FileHelper. It
     * is synchronized on the class, which serialises only calls to this method. It returns
     * File.delete's result, which is false when the file does not exist.
     */
    public static synchronized boolean deleteJobStates(String fileName) {
        Context context = ApiEnvironment.getAppContext();
        File filesDir = context.getFilesDir();
        File file = new File(filesDir.getPath(), fileName);
        LOGGER.debug("删除状态文件：%s", file.getPath());
        return file.delete();
    }
}
