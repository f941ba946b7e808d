/*
 * Keeps one shared instance that registers a single TransferListener on the personal
 * TransferManager and, when a family is open, on the family one. Every task event is turned into
 * counts that are broadcast locally. start and stop switch this following on and off. reset and
 * clear re-attach after the family changes, then broadcast the family counts or an empty family
 * bean. Counting reads the manager's task list: each task counts once as upload or download and,
 * by its state, as transferring, paused or failed. Every bean goes out under both the family and
 * the personal action.
 */
package com.cn21.ecloud.family.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.cn21.a.transfer.TransferSnapshot;
import com.cn21.ecloud.analysis.bean.TransferStatusBean;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.upload.TransferManager;

import java.util.List;

/**
 * Tells the screens how many transfers run, wait paused or failed, for the personal and for the
 * family space. While started, it follows both transfer managers and broadcasts a new
 * TransferStatusBean ("transferStatus" extra) on every task event.
 */
public class TransferService2 {
    public static final String ACTION_UPDATE_TRANSFER_STATUS = "com.cn21.ecloud.family.action.UPDATE_TRANSFER_STATUS";
    public static final String ACTION_UPDATE_TRANSFER_STATUS_PERSONAL = "com.cn21.ecloud.action.UPDATE_TRANSFER_STATUS";

    /**
     * Task state codes compared with TransferSnapshot.state; any other value counts toward neither
     * transferring, paused nor failed.
     */
    private static final int STATE_PAUSED = 0;
    private static final int STATE_PENDING = 1;
    private static final int STATE_RUNNING = 2;
    private static final int STATE_ERROR = 5;

    /**
     * Volatile so that the double-checked getInstance never hands out a half-built instance.
     */
    private static volatile TransferService2 instance;

    /**
     * Read by reset and clear to decide whether to re-attach; it is only changed inside the
     * synchronized methods.
     */
    private boolean started = false;
    private TransferManager personalManager;
    private TransferManager homeManager;

    /**
     * One listener object serves both managers; each event recounts only the manager that fired
     * it.
     */
    private final TransferManager.TransferListener listener = new TransferManager.TransferListener() {
        @Override
        public void onTaskWaiting(com.cn21.a.transfer.TransferManager tm, long taskID) {
            notifyStatus(tm);
        }

        @Override
        public void onTaskStarted(com.cn21.a.transfer.TransferManager tm, long taskID) {
            notifyStatus(tm);
        }

        @Override
        public void onTaskStopped(com.cn21.a.transfer.TransferManager tm, long taskID) {
            notifyStatus(tm);
        }

        @Override
        public void onTaskCompleted(com.cn21.a.transfer.TransferManager tm, TransferSnapshot ts) {
            notifyStatus(tm);
        }

        @Override
        public void onTaskFailed(com.cn21.a.transfer.TransferManager tm, TransferSnapshot task) {
            notifyStatus(tm);
        }

        @Override
        public void onTasksCleared(com.cn21.a.transfer.TransferManager tm) {
            notifyStatus(tm);
        }
    };

    private TransferService2() {
    }

    public static TransferService2 getInstance() {
        if (instance == null) {
            synchronized (TransferService2.class) {
                if (instance == null) {
                    instance = new TransferService2();
                }
            }
        }
        return instance;
    }

    /** Follows the personal and (when a family is open) the family transfer managers. */
    public synchronized void start() {
        started = true;
        attach();
        // Sends the current personal and family counts at once, so screens need not wait for a
        // task event.
        broadcast(getTransferStatus(false));
        broadcast(getTransferStatus(true));
    }

    public synchronized void stop() {
        started = false;
        detach();
    }

    /** The family changed: follow the new family's manager. */
    public synchronized void reset() {
        // Detaching first keeps the listener from being added twice to a manager that is attached
        // again.
        detach();
        if (started) {
            attach();
        }
        // Only the family bean is sent here; personal receivers keep their last counts until the
        // next personal event.
        broadcast(getTransferStatus(true));
    }

    /** The family space was left: drop its manager and tell the screens it has no transfers. */
    public synchronized void clear() {
        detach();
        if (started) {
            attach();
        }
        // A fresh bean with only the home flag set stands for a family space with no transfers.
        TransferStatusBean empty = new TransferStatusBean();
        empty.setHomeSpace(true);
        broadcast(empty);
    }

    private void attach() {
        personalManager = TransferService.getInstance().getTransferManager();
        if (personalManager != null) {
            personalManager.addListener(listener);
        }
        // The family manager is followed only while the family id is positive; otherwise
        // homeManager stays null and every event counts as personal.
        if (FamilySessionManager.getInstance().getFamilyId() > 0) {
            homeManager = HomeTransferService.getInstance2().getTransferManager();
            if (homeManager != null) {
                homeManager.addListener(listener);
            }
        }
    }

    private void detach() {
        // Removing and then nulling each manager makes a second detach a no-op.
        if (personalManager != null) {
            personalManager.removeListener(listener);
            personalManager = null;
        }
        if (homeManager != null) {
            homeManager.removeListener(listener);
            homeManager = null;
        }
    }

    private void notifyStatus(com.cn21.a.transfer.TransferManager tm) {
        // Read once into a local so that the comparison uses a single value of the field.
        TransferManager home = homeManager;
        // A manager that is not the current family one is counted as personal.
        boolean isHome = home != null && tm == home;
        broadcast(countTasks(tm, isHome));
    }

    /** The counts of the family space (isHomeSpace) or of the personal space, as they are now. */
    public static TransferStatusBean getTransferStatus(boolean isHomeSpace) {
        TransferManager tm;
        if (isHomeSpace) {
            // With no service instance, tm stays null and the bean carries only the space flag.
            tm = HomeTransferService.isNull() ? null : HomeTransferService.getInstance2().getTransferManager();
        } else {
            tm = TransferService.isNull() ? null : TransferService.getInstance().getTransferManager();
        }
        return countTasks(tm, isHomeSpace);
    }

    /**
     * Worked example: a running download, a paused upload and an upload in state 3 give download
     * 1, upload 2, transfer 1, pause 1, err 0.
     */
    private static TransferStatusBean countTasks(com.cn21.a.transfer.TransferManager tm, boolean isHomeSpace) {
        TransferStatusBean bean = new TransferStatusBean();
        bean.setHomeSpace(isHomeSpace);
        if (tm == null) {
            return bean;
        }
        List<TransferSnapshot> tasks = tm.listTasks();
        int upload = 0, download = 0, transfer = 0, pause = 0, err = 0;
        for (TransferSnapshot ts : tasks) {
            // A task with a null target, or a target of any type other than 0, counts as an
            // upload.
            if (ts.target != null && ts.target.getType() == 0) {
                download++;
            } else {
                upload++;
            }
            // Pending tasks count as transferring, together with running ones.
            if (ts.state == STATE_RUNNING || ts.state == STATE_PENDING) {
                transfer++;
            } else if (ts.state == STATE_PAUSED) {
                pause++;
            } else if (ts.state == STATE_ERROR) {
                err++;
            }
        }
        bean.setUploadNum(upload);
        bean.setDownloadNum(download);
        bean.setTransferNum(transfer);
        bean.setPauseNum(pause);
        bean.setErrNum(err);
        return bean;
    }

    private static void broadcast(TransferStatusBean bean) {
        // Nothing is sent before the application object exists.
        if (ApplicationEx.app == null) {
            return;
        }
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(ApplicationEx.app);
        Intent intent = new Intent(ACTION_UPDATE_TRANSFER_STATUS);
        intent.putExtra("transferStatus", bean);
        lbm.sendBroadcast(intent);
        // The same bean goes out again under the personal action, so receivers of either action
        // see both spaces' counts, told apart by the home-space flag.
        Intent personal = new Intent(ACTION_UPDATE_TRANSFER_STATUS_PERSONAL);
        personal.putExtra("transferStatus", bean);
        lbm.sendBroadcast(personal);
    }
}
