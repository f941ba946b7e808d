/*
 * Eviction policy for the log directory. It sorts the queued files into .dat archives and other
 * files grouped by last-modified day. It deletes archives modified more than two days ago. It zips
 * today's group into one new .dat archive and then deletes those originals, leaving groups from
 * earlier days alone. The return value is totalSize less the bytes freed plus the new archive's
 * bytes, the directory's estimated size after the pass.
 */
package com.cn21.logcheck.overflow;

import cache.cleaner.entry.CacheEntry;
import cache.cleaner.policy.EvictionPolicy;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.utils.DateUtil;
import com.cn21.ecloud.utils.ZipUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

public class OverflowStrategy implements EvictionPolicy {
    @Override
    public long evict(long totalSize, long maxSize, String path, PriorityQueue<CacheEntry> priorityQueue) {
        Iterator<CacheEntry> iterator = priorityQueue.iterator();
        List<File> allDatFiles = new ArrayList<>();
        HashMap<String, List<File>> allLogFiles = new HashMap<>();

        // resolve files, group them by date string
        while (iterator.hasNext()) {
            CacheEntry entry = iterator.next();
            File file = entry.getFile();
            String name = file.getName();
            if (name.endsWith(".dat")) {
                allDatFiles.add(file);
                continue;
            }

            // The group key is the file's last-modified time formatted as yyyy-MM-dd, the same
            // pattern used for today's key below, so the two can be compared as strings.
            String date = DateUtil.formatDate(new Date(file.lastModified()), "yyyy-MM-dd");
            List<File> logFiles = allLogFiles.get(date);
            if (logFiles == null) {
                logFiles = new ArrayList<>();
                allLogFiles.put(date, logFiles);
            }

            // Keeps a file listed twice in the queue from being zipped or counted twice.
            if (!logFiles.contains(file)) {
                logFiles.add(file);
            }
        }


        Logger2.v("OverFlow", "" + allLogFiles);

        // dat files older than this are deleted
        long threshold = 2 * 24 * 60 * 60 * 1000l;
        long now = System.currentTimeMillis();
        long extendSize = 0;
        long spareSpace = 0;

        for (File f : allDatFiles) {
            // if dat file obsolete, delete it
            if (now - f.lastModified() <= threshold) {
                continue;
            }

            try {
                // The size is read before deleting because length() reports 0 once the file is
                // gone; only successful deletes add to spareSpace.
                long fs = f.length();
                if (f.delete()) {
                    spareSpace += fs;
                    Logger2.v("OverFlow", "delete dat file: " + f.getAbsolutePath());
                }
            } catch (Exception e) {
            }
        }

        allDatFiles.clear();

        String dateNow = DateUtil.formatNow("yyyy-MM-dd");

        File zippedFile = null;
        try {
            for (Map.Entry<String, List<File>> entry : allLogFiles.entrySet()) {
                // only the log files of today are packed
                if (dateNow.equals(entry.getKey())) {
                    // zip the log files of this day together
                    zippedFile = new File(path, entry.getKey()
                            + "_" + System.currentTimeMillis() + ".dat");
                    if (zippedFile.exists()) {
                        Logger2.v("OverFlow",
                                "delete old file : " + zippedFile.getName()
                                        + " ? " + zippedFile.delete());
                    }
                    // The originals are deleted only after zipFiles returns, so if zipping throws
                    // they remain and the partial archive is removed in the catch.
                    ZipUtil.zipFiles(entry.getValue(), zippedFile);
                    extendSize += zippedFile.length();
                    Logger2.v("OverFlow", "target file : " + zippedFile.getAbsolutePath()
                            + ", size : " + zippedFile.length());
                    // delete these files
                    for (File f : entry.getValue()) {
                        long fs = f.length();
                        if (f.delete()) {
                            spareSpace += fs;
                            Logger2.v("OverFlow", "delete : " + f.getAbsolutePath());
                        }
                    }
                } else {
                    Logger2.v("OverFlow", "pass --> " + entry);
                }
            }
        } catch (Exception e) {
            Logger2.w("OverFlow", "on exception : ", e);

            // zippedFile holds the archive most recently started, so only that one is removed;
            // totals counted before the failure stay as they are.
            if (zippedFile != null) {
                zippedFile.delete();
            }
        }

        // For example, totalSize 13 MB, 3 MB freed and a 1 MB archive written gives 13 - (3 - 1) =
        // 11 MB.
        return totalSize - (spareSpace - extendSize);
    }
}
