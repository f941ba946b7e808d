/*
 * Names two filter modes: items not yet backed up, and items waiting to be processed.
 */
package com.cn21.ecloud.cloudbackup.ui.manual;

enum ManualBackupFilterType {
    /**
     * 筛选未备份
     */
    NOBACKUP,

    /**
     * 筛选待处理
     */
    WAITINGPROCESS
}
