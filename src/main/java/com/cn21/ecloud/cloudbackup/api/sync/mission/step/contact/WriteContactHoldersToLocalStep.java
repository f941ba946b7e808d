/*
 * Writes a list of vCard contact holders into the device contacts in batches of 100, after first
 * checking the WRITE_CONTACTS permission. Each batch goes to
 * ContactHelper.writeToLocalFromContactHolders as a subList view. After each batch the shared
 * SyncJobStatus, if one was given, gets a progress value between 40 and 90. The start and the end
 * are written to the backup log file.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step.contact;

import android.Manifest;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.cloudbackup.api.data.ContactHelper;
import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.sync.job.SyncJobStatus;
import com.cn21.ecloud.cloudbackup.api.sync.mission.Step;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.ecloud.cloudbackup.util.PermissionUtil;
import com.obvetor.vcard.ContactHolder;

import java.util.List;

public class WriteContactHoldersToLocalStep extends Step {

    private static final long serialVersionUID = 1L;

    private final List<ContactHolder> contactHolders;
    private final SyncJobStatus mJobStatus;

    public WriteContactHoldersToLocalStep(List<ContactHolder> contactHolders, SyncJobStatus jobStatus) {
        this.contactHolders = contactHolders;
        this.mJobStatus = jobStatus;
    }

    @Override
    protected StepResult doStep() throws Exception {
        boolean checkPermission = PermissionUtil.checkHasPermission(ApiEnvironment.getAppContext(),
                Manifest.permission.WRITE_CONTACTS);
        // Without the permission nothing is written and the step fails at once.
        if (!checkPermission) {
            return new StepResult(false, "写入本地联系人失败:缺少写入联系人权限");
        }
        final int PER_SIZE = 100;
        // A null list counts as zero records, so no batch runs and the step still reports success.
        int m = contactHolders != null ? contactHolders.size() : 0;

        Logger2.writeToFile(getClass().getName(), "准备写入本地通信录，记录数：" + m, Logger2.backupLogPath);
        // Ceiling division: for m = 250, 250/100 = 2, plus 1 for the remainder, gives n = 3
        // batches.
        int n = m / PER_SIZE + (m % PER_SIZE > 0 ? 1 : 0);
        for (int i = 0; i < n; ++i) {
            int fromIdx = PER_SIZE * i;
            // The last batch is clamped to m, so for m = 250 the ranges are [0,100), [100,200) and
            // [200,250).
            int toIdx = PER_SIZE * (i + 1) > m ? m : PER_SIZE * (i + 1);
            if (contactHolders != null) {
                ContactHelper.writeToLocalFromContactHolders(contactHolders.subList(fromIdx, toIdx));

                //设置进度
                if (mJobStatus != null) {
                    if (n > 0) {
                        // Progress uses the index of the batch just written, so with n = 3 it
                        // reads 40, about 56.7 and about 73.3; it never reaches 90 here.
                        mJobStatus.setProgress(50 * (double) i / (double) n + 40);
                    }

                }
            }
        }
        Logger2.writeToFile(getClass().getName(), "写入本地通信录完成", Logger2.backupLogPath);
        return new StepResult(true, "将联系人写入数据库成功");
    }

    @Override
    protected StepResult onException(Exception e) {
        // Turns an exception into a failed result carrying its message; a null exception gives a
        // failed result with no message.
        if (e != null) {
            return new StepResult(false, e.getMessage());
        }
        return new StepResult(false);
    }

}
