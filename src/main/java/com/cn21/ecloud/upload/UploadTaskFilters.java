/*
 * Selects upload records from a TransferManager's backup list by transferType: 0 for waiting, 1 or
 * 2 for active. A null manager yields an empty list. findTaskById searches only the waiting
 * records, matching on serverFileId, and returns null when none matches.
 */
package com.cn21.ecloud.upload;

import com.cn21.ecloud.download.store.CompletionRecord;

import java.util.ArrayList;
import java.util.List;

public class UploadTaskFilters {
    public static List<CompletionRecord> filterWaitingTasks(TransferManager mgr) {
        List<CompletionRecord> res = new ArrayList<CompletionRecord>();
        if (mgr != null) {
            List<CompletionRecord> allTasks = mgr.getBackupRecords();
            for (CompletionRecord r : allTasks) {
                if (r.transferType == 0) {
                    res.add(r);
                }
            }
        }

        return res;
    }

    public static List<CompletionRecord> filterActiveTasks(TransferManager mgr) {
        List<CompletionRecord> res = new ArrayList<CompletionRecord>();
        if (mgr != null) {
            List<CompletionRecord> allTasks = mgr.getBackupRecords();
            for (CompletionRecord r : allTasks) {
                if (r.transferType == 1
                        || r.transferType == 2) {
                    res.add(r);
                }
            }
        }

        return res;
    }

    public static CompletionRecord findTaskById(TransferManager mgr, long backupID) {
        List<CompletionRecord> allTasks = UploadTaskFilters.filterWaitingTasks(mgr);
        for (CompletionRecord r : allTasks) {
            // Records of type 1 or 2 are never matched here, even when their id is equal.
            if (r.serverFileId == backupID) {
                return r;
            }
        }
        return null;
    }
}
