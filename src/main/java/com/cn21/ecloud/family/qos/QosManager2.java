/*
 * Singleton that runs one speed-up (QoS) session at a time. start() picks the worker, checks Wi-Fi
 * and network state, and then either resumes heartbeats for a session already found in QosManager
 * or starts a new one on a background task. All network work goes through the current QosWorker,
 * which is a shared FormalQosWorker or a fresh TrialQosWorker, and results reach listeners only
 * through that worker's on* callbacks. While a session runs, a one-thread scheduler calls
 * sendHeartBeat every minute, and the reason on any ApiException decides whether to restart, mark
 * the quota used up, or stop. mStopped, failed and currentSn are shared by the caller thread, the
 * heartbeat thread and the executor tasks.
 */
package com.cn21.ecloud.family.qos;

import android.support.annotation.NonNull;

import com.cn21.common.log.BackgroundTask;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.family.qos.bean.CompatQosAbilityList;
import com.cn21.ecloud.family.qos.worker.FormalQosWorker;
import com.cn21.ecloud.family.qos.worker.TrialQosWorker;
import com.cn21.ecloud.netapi.http.NetworkStateHelper;
import com.cn21.ecloud.utils.NetworkUtils;
import com.cn21.ecloud.utils.ThreadPools;
import com.cn21.sdk.family.netapi.bean.QosInfo;
import com.cn21.sdk.family.netapi.bean.StartQos;
import com.cn21.sdk.family.netapi.exception.ApiException;

import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class QosManager2 {
    private static QosManager2 sInstance = new QosManager2();
    /**
     * Shared by StartQosTask and StopQosTask, so start and stop requests run off the caller's
     * thread.
     */
    private static final Executor sExecutor = ThreadPools.createDefaultPool();

    private final String TAG = "qos";
    /**
     * 60,000 ms, so heartbeats run once a minute after a one-second initial delay.
     */
    private final long heartBeatInterval = 1 * 1000 * 60;

    /**
     * Restored by resetWorker, so worker is non-null unless setWorker is given null.
     */
    final FormalQosWorker idleWorker = new FormalQosWorker();
    volatile QosWorker worker = idleWorker;
    /**
     * Starts true and becomes false only once a session serial is known, either in tryStartQos or
     * on the resume path in start.
     */
    volatile boolean mStopped = true;
    /**
     * Set by notifyStartFailed and cleared on success, stop and reset; stopWithReason reads it so
     * that some reasons are still handled after a failed start.
     */
    volatile boolean failed = false;
    /**
     * Serial of the session being kept alive; 0 means there is none, and stopQos then skips the
     * server stop call.
     */
    long currentSn;
    ScheduledExecutorService heartBeatTimer;

    private QosManager2() {
    }

    public static QosManager2 getInstance() {
        return sInstance;
    }

    public boolean isRunning() {
        return !mStopped;
    }

    /**
     * Ability type 1 creates a new TrialQosWorker on every call, so state held by an earlier trial
     * worker is not carried over; every other type, 4 included, falls back to idleWorker.
     */
    public void updateWorker() {
        // 试用类型使用试用worker,其余情况恢复默认worker
        if (QosManager.getInstance().getQosAbilityType() != 4L) {
            if (QosManager.getInstance().getQosAbilityType() == 1L) {
                Logger2.info("autoCreateQosWork", "setQosWorker GdFamilyQosTrialWorker");
                setWorker(new TrialQosWorker());
                return;
            }
            Logger2.info("autoCreateQosWork", "not  GD_TRIAL");
        }
        resetWorker();
    }

    /**
     * Marks the manager stopped without contacting the server or notifying listeners; the
     * heartbeat uses it when the server reports the session as ended.
     */
    public void resetState() {
        Logger2.debug(TAG, "reset state");
        mStopped = true;
        currentSn = 0;
        failed = false;
    }

    public void start() {
        updateWorker();//每次请求之前,重新更新worker
        // Already running: success is sent again, built from the cached speeding info, and no new
        // start is made.
        if (!mStopped) {
            notifyStartSuccess(toStartQos(QosManager.getInstance().findSpeedingQos()));
            return;
        }
        // Only Wi-Fi is accepted; any other network reports stop reason 2 and nothing is started.
        if (!"wifi".equalsIgnoreCase(NetworkUtils.getNetworkType(ApplicationEx.app))) {
            Logger2.info(TAG, "qos can only start in wifi state");
            notifyStopped(2);
            return;
        }
        // Continues only when the helper reports NETWORK_OTHER; any other state reports reason 1.
        if (NetworkStateHelper.NETWORK_OTHER != NetworkStateHelper.getInstance().getNetworkState()) {
            Logger2.info(TAG, "network unavailable...");
            notifyStopped(1);
            return;
        }

        Logger2.info(TAG, "start qos");

        // A session already active in the cache is resumed by heartbeating its serial, with no
        // start request and no success notification.
        QosInfo info = QosManager.getInstance().findSpeedingQos();
        if (info != null) {
            Logger2.info(TAG, "qos is running ,so only start startHeartBeat");
            mStopped = false;
            startHeartBeat(info.qosSn);
            return;
        }

        // Otherwise the start request runs on sExecutor through tryStartQos.
        new StartQosTask().start();
    }

    @NonNull
    private StartQos toStartQos(QosInfo info) {
        StartQos qos = new StartQos();
        if (null != info) {
            qos.prodCode = info.prodCode;
            qos.qosSn = info.qosSn;
            qos.totalMinutes = info.totalMinutes;
            qos.usedMinutes = info.usedMinutes;
            qos.restMinutes = info.restMinutes;
            qos.remainingTime = info.remainingTime;
            qos.upQosRate = info.upQosRate;
            qos.downQosRate = info.downQosRate;
            qos.upRate = info.upRate;
            qos.downRate = info.downRate;
        }
        return qos;
    }

    /**
     * The heartbeat is stopped and failed is cleared even when already stopped. Only a running
     * session sends the async server stop with currentSn and the reason, and the local state is
     * cleared at once without waiting for that call.
     */
    void stopQos(long reason) {
        Logger2.info(TAG, "stop qos");
        stopHeartBeat();
        failed = false;
        if (mStopped) return;

        if (currentSn != 0) {
            new StopQosTask().stopAsync(currentSn, reason);
        }

        Logger2.infoFormat(TAG, "stop qos with sn: %s", currentSn);

        mStopped = true;
        currentSn = 0;
    }

    public void stopWithReason(int reason) {
        // Example: when stopped after a failed start, reason 103 goes on to canStop, while reason
        // 98 in the same state returns at once, as does any reason when stopped without a failure.
        boolean stopFlag = 102 == reason ||
                103 == reason ||
                104 == reason ||
                106 == reason;
        // 已停止时,只有启动失败且属于上述原因才继续处理
        if (mStopped && (!failed || !stopFlag)) {
            return;
        }

        // The worker may refuse, for example while transfers are still counted, and the session
        // then keeps running.
        if (canStop(reason, failed)) {
            stopQos(reason);
            notifyStopped(reason);
        }
    }

    void handleStartError(Exception e) {
        // Errors that are not ApiException, null included, are reported as reason 36. An
        // ApiException passes its own reason, and describeError returns the same fixed message for
        // every reason.
        int error = 36;
        String errMsg = "未知错误";
        if (e == null || !(e instanceof ApiException)) {
            notifyStartFailed(error, errMsg);
        } else {
            error = ((ApiException) e).getReason();
            errMsg = describeError(error);
            notifyStartFailed(error, errMsg);
        }
    }

    void notifyStartSuccess(StartQos qos) {
        failed = false;
        QosManager.getInstance().updateFromStartQos(qos);
        if (worker != null) {
            worker.onStartSuccess(qos);
        } else {
            Logger2.warn(TAG, "no worker to notify start qos success");
        }
    }

    void notifyStartFailed(int reason, String errMsg) {
        failed = true;
        if (worker != null) {
            worker.onStartFailed(reason, errMsg);
        } else {
            Logger2.warn(TAG, "no worker to notify start qos failed");
        }
    }

    void notifyStopped(int reason) {
        // Speed-up status in QosManager is cleared on every stop notification, whether or not a
        // session was running.
        QosManager.getInstance().setSpeedUpStatus(false);
        if (worker != null) {
            worker.onStopped2(reason);
        } else {
            Logger2.warn(TAG, "no worker to notify start qos stopped");
        }
    }

    /**
     * Replaces any previous timer, records sn as currentSn and starts a new one-thread scheduler;
     * the first beat runs one second later.
     */
    void startHeartBeat(final long sn) {
        stopHeartBeat();
        currentSn = sn;
        QosManager.getInstance().updateQosStatus(sn);
        heartBeatTimer = com.cn21.base.concurrent.ThreadPools.newScheduledExecutor(1, "qos_heart_beat");

        heartBeatTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    sendHeartBeat(sn);
                } catch (Exception e) {
                    if (e instanceof ApiException) {
                        ApiException apiException = ((ApiException) e);
                        int reason = apiException.getReason();
                        // Reason 101 means the server ended this session: state is reset and a new
                        // start is tried synchronously on this timer thread.
                        if (reason == 101) {
                            Logger2.warn(TAG, "receive qos stopped msg");
                            stopHeartBeat();
                            resetState();
                            tryStartQos();
                        } else if (reason == 116) {
                            Logger2.warn(TAG, "receive qos time over msg");
                            exhaustQuota();
                            stopHeartBeat();
                            stopWithReason(101);
                        } else {
                            Logger2.debugFormat(TAG, "receive qos error msg : %s", e.getMessage());
                            stopHeartBeat();
                            stopWithReason(98);
                        }

                        Logger2.writeLog("qos heart beat", apiException.getMessage());
                    } else {
                        Logger2.writeLog("qos heart beat", e.getLocalizedMessage());
                    }
                    e.printStackTrace();
                }
            }
        }, 1 * 1000, heartBeatInterval, TimeUnit.MILLISECONDS);
    }

    /**
     * Sets the first cached info to used = total and rest = 0, then clears the cache and writes
     * back the ability list that was read before clearing.
     */
    private void exhaustQuota() {
        // 将缓存中的套餐标记为已用完
        QosInfo firstQosInfo = QosManager.getInstance().getFirstQosInfo();
        if(firstQosInfo != null) {
            firstQosInfo.usedMinutes = firstQosInfo.totalMinutes;
            firstQosInfo.restMinutes = 0;
        }
        CompatQosAbilityList cache = QosManager.getInstance().getCachedAbility();
        QosManager.getInstance().clearCache();
        QosManager.getInstance().updateCache(cache);
    }

    void stopHeartBeat() {
        // After shutdown no new beats start, but a beat already running finishes.
        if (heartBeatTimer != null) {
            heartBeatTimer.shutdown();
            heartBeatTimer = null;
        }
    }

    public void setWorker(QosWorker worker) {
        this.worker = worker;
    }

    public void resetWorker() {
        this.worker = idleWorker;
    }

    /**
     * This and the three delegates below forward to the current worker. With a null worker they
     * only log, startQos returns null and canStop returns true.
     */
    final StartQos startQos() throws Exception {
        if (worker != null) {
            return worker.startQos();
        } else {
            Logger2.warn(TAG, "no worker to start qos");
        }
        return null;
    }

    final void stopWorkerQos(long qosSn, long reason) throws Exception {
        if (worker != null) {
            worker.stopQos(qosSn, reason);
        } else {
            Logger2.warn(TAG, "no worker to stop qos");
        }
    }

    final boolean canStop(long reason, boolean failed) {
        if (worker != null) {
            return worker.canStop(reason, failed);
        }
        return true;
    }

    final void sendHeartBeat(long sn) throws Exception {
        if (worker != null) {
            worker.sendHeartBeat(sn);
        } else {
            Logger2.warn(TAG, "no worker to do qos heart beat");
        }
    }

    /**
     * Synchronized so that the background start and a restart triggered by the heartbeat cannot
     * start at the same time; it returns at once if a session is running.
     */
    synchronized void tryStartQos() {
        if (!mStopped) {
            return;
        }
        try {
            StartQos qos = startQos();
            // A null result, meaning no usable prod code, leaves the manager stopped and sends no
            // notification.
            if (qos != null) {
                QosInfo info = QosManager.getInstance().getFirstQosInfo();
                if (info != null) {
                    info.qosSn = qos.qosSn;
                }

                mStopped = false;
                startHeartBeat(qos.qosSn);
                notifyStartSuccess(qos);

                Logger2.debug(TAG, "start qos success");
            }
        } catch (Exception e) {
            // Sets failed and broadcasts the failure before the async cache refresh starts.
            handleStartError(e);
            Logger2.writeLog("start qos", e.getMessage());
            e.printStackTrace();
            //开启失败,重新刷缓存
            QosCacheUpdater.getInstance().updateCacheAsync(false);
        }
    }

    class StartQosTask extends BackgroundTask<Void, Void, Void> {
        public final void start() {
            executeOnExecutor(sExecutor);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            tryStartQos();
            return null;
        }
    }

    class StopQosTask extends BackgroundTask {
        @Override
        protected Object doInBackground(Object[] params) {
            // The params are Long values: the serial first and an optional reason second.
            return doStop((Long[]) params);
        }

        public final void stopAsync(Long... params) {
            executeOnExecutor(sExecutor, params);
        }

        protected Void doStop(Long... params) {
            try {
                long sn = params[0];
                long reason;
                // A missing reason defaults to 98. Any exception from the worker is logged and
                // dropped, so the local state already cleared by stopQos is not restored.
                if (params.length > 1) {
                    reason = params[1].longValue();
                } else {
                    reason = 98;
                }

                stopWorkerQos(sn, reason);
            } catch (Exception e) {
                Logger2.writeLog("stop qos", e.getMessage());
                e.printStackTrace();
            }

            return null;
        }
    }

    private String describeError(int reason){
        return "未知错误";
    }

    /**
     * Strategy the manager delegates to: startQos, stopQos and sendHeartBeat make the network
     * calls and may throw; canStop decides whether a stop goes ahead and may send its own
     * notification; the on* methods report results to listeners.
     */
    public interface QosWorker {
        StartQos startQos() throws Exception;

        void sendHeartBeat(long sn) throws Exception;

        void stopQos(long sn, long reason) throws Exception;

        boolean canStop(long reason, boolean failed);

        void onStartSuccess(StartQos qos);

        void onStartFailed(int reason, String errMsg);

        void onStopped2(int reason);
    }
}
