/*
 * Builds the list of storage volumes. The primary external storage reported by Environment comes
 * first, then each volume mounted from a vold block device listed in /proc/mounts. A set of mount
 * paths already added keeps any path from appearing twice. The kind of each extra volume is
 * inferred from the device's major number and its file system. An IOException ends the scan
 * quietly, so callers get whatever was collected up to that point, possibly only the primary
 * volume or nothing.
 */
package com.cn21.ecloud.cloudbackup.api.util;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.StringTokenizer;

/**
 * 外部存储工具集
 */
public class ExternalStorageUtils {
    /** vold.fstab 文件路径 */
    private static final String VOLD_FILE_PATH = "/system/etc/vold.fstab";

    /** 默认sd卡底层块设备驱动号 */
    private static final int DEFAULT_SDCARD_BLOCK_CODE = 179;

    /** 默认usb disk底层块设备驱动号 */
    private static final int DEFAULT_USBDISK_BLOCK_CODE = 8;

    /** 外部存贮设备节点 */
    private static final String EXTERNAL_DEVICE_NODE = "/dev/block/vold/";

    /** 需要跳过的设备节点次设备号 */
    private static final int DEVICE_BLOCK_CODE = 0;

    /** mounts 文件路径 */
    private static final String MOUNTS_FILE_PATH = "/proc/mounts";

    /** sd 卡文件系统类型 */
    private static final String SDCARD_FILE_SYSTEM = "vfat";

    private ExternalStorageUtils() {
        throw new UnsupportedOperationException();
    }

    /**
     * 返回系统中可用的外部存储器列表
     * @return 可用的外部存储器列表
     */
    public static ArrayList<ExternalStorage> getExternalStorages() {
        ArrayList<ExternalStorage> storageList = new ArrayList<ExternalStorage>();
        HashSet<String> pathHash = new HashSet<String>();
        File externalFile = Environment.getExternalStorageDirectory();
        String path;

        /* 判断外部存储器类型        */
        /* 外部存储器不可移除的视为内部存储器 */
        if (null != externalFile) {
            path = externalFile.getPath();
            // Primary storage that cannot be removed counts as INTERNAL and removable primary
            // storage as SDCARD; read-only is true only in the MEDIA_MOUNTED_READ_ONLY state.
            ExternalStorage.Type type = !Environment.isExternalStorageRemovable()
                    ? ExternalStorage.Type.INTERNAL : ExternalStorage.Type.SDCARD;
            boolean readOnly = Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState());

            storageList.add(new ExternalStorage(path, readOnly, type));
            pathHash.add(path);
        }

        /* 解析mounts文件，获取数据       */
        BufferedReader bufferedReader = null;

        try {
            String line;

            bufferedReader = new BufferedReader(new FileReader(MOUNTS_FILE_PATH));
            while (null != (line = bufferedReader.readLine())) {
                StringTokenizer tokenizer = new StringTokenizer(line, " ");
                ExternalStorage.Type type;
                boolean readOnly;

                // Each /proc/mounts line is read as space-separated fields in order: device, mount
                // point, file system type, options. The tokenizer is consumed in that order, so
                // the nextToken calls must stay in this sequence.
                path = tokenizer.nextToken();
                if (!path.startsWith(EXTERNAL_DEVICE_NODE)) {
                    continue;
                }

                /* 次设备号为0的节点跳过 */
                String[] deviceBlockCodes = path.substring(
                        EXTERNAL_DEVICE_NODE.length()).split(":");
                // Only device names of the form major:minor pass here, and minor number 0 is
                // skipped next; for example "/dev/block/vold/179:0" is skipped and "179:1" is
                // kept.
                if (!path.substring(EXTERNAL_DEVICE_NODE.length()).matches("\\d+:\\d+")) {
                    continue;
                }
                if (Integer.valueOf(deviceBlockCodes[1]) == DEVICE_BLOCK_CODE) {
                    continue;
                }

                path = tokenizer.nextToken();
                String fs = tokenizer.nextToken();
                if (pathHash.contains(path)) {
                    continue;
                }

                // Major 179 with vfat becomes SDCARD, and with any other file system USBDISK;
                // major 8 is USBDISK; any other major is SDCARD. For example
                // "/dev/block/vold/179:33 /storage/sdcard1 vfat ro,..." yields a read-only SDCARD.
                if (Integer.valueOf(deviceBlockCodes[0]) == DEFAULT_SDCARD_BLOCK_CODE) {
                    type = fs.equals(SDCARD_FILE_SYSTEM) ? ExternalStorage.Type.SDCARD : ExternalStorage.Type.USBDISK;
                } else if (Integer.valueOf(deviceBlockCodes[0]) == DEFAULT_USBDISK_BLOCK_CODE) {
                	type = ExternalStorage.Type.USBDISK;
                } else {
                	type = ExternalStorage.Type.SDCARD;
                }

                readOnly = "ro".equals(tokenizer.nextToken().split(",")[0]);

                storageList.add(new ExternalStorage(path, readOnly, type));
                pathHash.add(path);
            }
        } catch (IOException e) {
            /* nothing */
        } finally {
            if (null != bufferedReader) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    /* nothing */
                }
            }
        }

        return storageList;
    }
}
