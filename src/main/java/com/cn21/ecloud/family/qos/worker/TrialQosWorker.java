/*
 * Trial worker that starts a session either from the prod code of an existing trial order or from
 * trial info fetched for a contract, and then runs its own countdown. A one-second timer counts
 * down from restMinutes × 60, broadcasts each remaining second and keeps the peak per-second
 * traffic of this app's uid in maxSpeed. When the countdown reaches zero, or the manager is no
 * longer running, it stops the session with reason 105. stopQos broadcasts the final counts, shuts
 * the timer down and calls the base stop, and reasons 105 and 106 bypass the transfer check in
 * canStop.
 */
package com.cn21.ecloud.family.qos.worker;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.cn21.base.concurrent.ThreadPools;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.family.qos.QosManager;
import com.cn21.ecloud.family.qos.QosManager2;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.utils.TrafficStatsUtil;
import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.bean.QosInfo;
import com.cn21.sdk.family.netapi.bean.StartQos;
import com.cn21.sdk.family.netapi.bean.TryQosInfo;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.service.FamilyService;
import com.cn21.sdk.family.netapi.service.ServicePool;

import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;

public class TrialQosWorker extends BaseQosWorker {
    /**
     * Cumulative traffic at the previous tick; 0 means it has not been seeded yet.
     */
    private volatile long lastTraffic;
    private volatile ScheduledExecutorService countTimer;
    /**
     * Largest traffic difference between two ticks; it is not reset when a new start runs on this
     * instance.
     */
    private volatile long maxSpeed;
    /**
     * Set by startTrialQos and read when the countdown task is built.
     */
    private volatile long restMinutes;

    @Override
    public StartQos startQos() throws Exception {
        // If this throws, no countdown starts; if it returns null, the countdown still starts.
        StartQos qos = startTrialQos();

        stopTimer();
        countTimer = ThreadPools.newScheduledExecutor(1, "GdQosTrial_countTime");
        countTimer.scheduleAtFixedRate(new TimerTask() {
            // Captured once, after startTrialQos: restMinutes 3 gives 180 ticks, which broadcast
            // 180 down to 1 before the session stops at 0.
            private long remainingSeconds = restMinutes * 60;

            @Override
            public void run() {
                // After a null start the manager stays stopped, so the first tick shuts the timer
                // down and calls stopWithReason(105). That call returns at once, because 105 is
                // not among the reasons handled while stopped.
                if (!QosManager2.getInstance().isRunning() || remainingSeconds <= 0) {
                    stopTimer();
                    Logger2.debug(TAG, "try TIME_OVER ");
                    QosManager2.getInstance().stopWithReason(105);
                } else {
                    sendCountBroadcast("gd_trial_count_time", remainingSeconds, 0);
                    Logger2.debugFormat(TAG, "count time --> %d", remainingSeconds);
                    --remainingSeconds;

                    long curTraffic = TrafficStatsUtil.getTotalTraffic(android.os.Process.myUid());
                    if (lastTraffic <= 0) {
                        lastTraffic = curTraffic;
                    } else {
                        // Ticks are 1000 ms apart, so the difference approximates bytes per
                        // second: readings of 1,000,000 and then 1,250,000 give 250,000.
                        long dTraffic = curTraffic - lastTraffic;
                        maxSpeed = dTraffic <= maxSpeed ? maxSpeed : dTraffic;
                        lastTraffic = curTraffic;
                        Logger2.debugFormat(TAG, "curTraffic  = diffInSecond speed  --> %s", String.valueOf(curTraffic));
                    }

                    Logger2.debugFormat(TAG, "max speed  --> %s", String.valueOf(maxSpeed));
                }
            }
        }, 20, 1000, TimeUnit.MILLISECONDS);
        return qos;
    }

    @Override
    public boolean canStop(long reason, boolean failed) {
        // Reasons 105 and 106 always stop, with neither the transfer count nor the base
        // broadcasts; other reasons follow the base rules.
        boolean isStop = reason == 105 ||
                106 == reason;
        return isStop ? isStop : super.canStop(reason, failed);
    }

    @Override
    public void stopQos(long qosSn, long reason) throws Exception {
        Logger2.debug(TAG, "GdFamilyQosTrial on stop");
        // The -1 count and the peak speed are sent first, before anything can throw.
        sendCountBroadcast("gd_trial_count_time", -1L, maxSpeed);
        stopTimer();
        // If the base stop throws, the lines below don't run, so the trial is not consumed and the
        // 105 cleanup is skipped.
        super.stopQos(qosSn, reason);
        QosManager.getInstance().consumeSpeedTry();

        // Reason 105 comes from the countdown; the peak speed is stored in AppState.lastUpdateTime
        // and a global event is posted.
        if (105 == reason) {
            Logger2.debug(TAG, "FamilyQosConstants.STOP_BY_TRIAL_TIME_OVER ");
            QosManager.getInstance().removeExperienceSpeedUp();
            AppState.lastUpdateTime = maxSpeed;
            // 再发送一个0
            sendCountBroadcast("gd_trial_count_time", 0L, maxSpeed);
            EventBus.getDefault().post("show_family_qos_count_time_end", "global_event");
        }
    }

    private void stopTimer() {
        if (countTimer != null) {
            countTimer.shutdown();
            countTimer = null;
        }
    }

    @Override
    protected void onStarted(StartQos qos) {
        // Sets the value that startTrialQos reads to choose the prod-code branch on a later start.
        QosManager.getInstance().setIsExistTryOrder(1);
    }

    /**
     * The action is the given type, and count and max_speed are long extras.
     */
    void sendCountBroadcast(String type, long value, long maxSpeed) {
        Intent intent = new Intent(type);
        intent.putExtra("count", value);
        intent.putExtra("max_speed", maxSpeed);

        LocalBroadcastManager.getInstance(ApplicationEx.app).sendBroadcast(intent);
    }

    @Override
    public void onStartFailed(int reason, String errMsg) {
        super.onStartFailed(reason, errMsg);
    }

    StartQos startTrialQos() throws Exception {
        Logger2.debug(TAG, "starting GdQosTrial qos...");

        try {
            SessionInfo session = FamilySessionManager.getInstance().getSession();
            if (session == null || !session.isAvailable()) {
                throw new ApiException(55, "start qos failed with invalid session");
            }
            FamilyService service = ServicePool.getInstance().acquireFamilyService(session);
            // With a trial order present (value 1) the start works like a normal package.
            // Otherwise a positive contract id fetches trial info, whose fields are copied into a
            // new StartQos, and the trial is consumed.
            long isExistTryOrder = QosManager.getInstance().getIsExistTryOrder();
            long speedTryContractId = QosManager.getInstance().getSpeedTryContractId();
            StartQos qos = null;
            if (isExistTryOrder == 1) {

                String prodCode = null;
                QosInfo info = QosManager.getInstance().getFirstQosInfo();
                // Same minutes-left rule as BaseQosWorker.startQos; when there is no code, null is
                // returned without reporting.
                if (info != null && info.usedMinutes < info.totalMinutes && info.totalMinutes > 0) {
                    prodCode = info.prodCode;
                }

                if (TextUtils.isEmpty(prodCode)) {
                    Logger2.debug(TAG, "no prod code ??");
                    return null;
                }

                Logger2.debug(TAG, "starting qos...");
                qos = service.startQos(prodCode);
                if (qos == null || qos.qosSn <= 0) {
                    throw new ApiException(1, "start qos failed with invalid arguments");
                }
                restMinutes = qos.restMinutes;
            } else if (speedTryContractId > 0) {
                // Unlike the first branch, this branch does not check the serial.
                TryQosInfo info = service.getTryQosInfo(speedTryContractId, AppState.CLIENT_VERSION);
                qos = new StartQos();
                qos.prodCode = info.qosInfo.prodCode;
                qos.totalMinutes = info.qosInfo.totalMinutes;
                qos.usedMinutes = info.qosInfo.usedMinutes;
                qos.restMinutes = info.qosInfo.restMinutes;
                qos.remainingTime = info.qosInfo.remainingTime;
                qos.qosSn = info.qosInfo.qosSn;
                qos.upRate = info.qosInfo.upRate;
                qos.upQosRate = info.qosInfo.upQosRate;
                qos.downRate = info.qosInfo.downRate;
                qos.downQosRate = info.qosInfo.downQosRate;

                restMinutes = info.qosInfo.restMinutes;

                // consumeSpeedTry also runs in stopQos.
                QosManager.getInstance().consumeSpeedTry();
            }


            // When neither branch applies, qos stays null, yet onStarted still sets the
            // trial-order flag and success is reported before null is returned.
            onStarted(qos);
            reportResult("trialSpeedupPack", true);
            return qos;
        } catch (Exception e) {
            // Failures are reported under trialSpeedupPack and rethrown.
            reportResult("trialSpeedupPack", false);
            throw e;
        }
    }
}
