/*
 * Singleton tally of transfers that keep a speed-up session alive, keyed by transfer type in a
 * SparseIntArray; canStopQos allows a stop only when the sum of all stored counts is zero or less.
 */
package com.cn21.ecloud.family.qos;

import android.util.SparseIntArray;

import com.cn21.common.log.Logger2;

public class QosTaskCounter {
    private static final QosTaskCounter sInstance = new QosTaskCounter();

    private SparseIntArray transferCounts = new SparseIntArray(3);

    private QosTaskCounter() {

    }

    public static QosTaskCounter getInstance() {
        return sInstance;
    }

    /**
     * Stores rather than adds: for example, updateCount(1, 2, 3) with only getProdCode(2L) true
     * stores 3 under key 1 and replaces the earlier value.
     */
    public void updateCount(int type, int freeCount, int feeCount) {
        int total = 0;
        total += QosManager.getInstance().getProdCode(1L) ? freeCount : 0;
        total += QosManager.getInstance().getProdCode(2L) ? feeCount : 0;

        transferCounts.put(type, total);
    }

    public void setSpeedupFlag(boolean exit) {
        boolean hasFee = QosManager.getInstance().getProdCode(2L);
        int count = hasFee && exit ? 1 : 0;

        // Key 3 holds 1 only when getProdCode(2L) and exit are both true, so it counts toward the
        // total like a transfer type.
        transferCounts.put(3, count);
    }

    public boolean isTransferring(int type) {
        // Keys that are absent read as 0, which gives false.
        int count = transferCounts.get(type);
        return count > 0;
    }

    public boolean canStopQos() {
        Logger2.debug("canStopQos", "getAllTransferingTaskNum:" + getTotalCount());
        return getTotalCount() <= 0;
    }

    public int getTotalCount() {
        int total = 0;
        if (transferCounts != null && transferCounts.size() > 0) {
            for (int i = 0; i < transferCounts.size(); i++) {
                int count = transferCounts.valueAt(i);
                total += count;
            }
        }
        return total;
    }
}
