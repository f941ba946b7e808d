/*
 * Default QosWorker. Start and stop take the family session, throw ApiException 55 when it is
 * missing or unavailable, and call the FamilyService from the ServicePool; the heartbeat only logs
 * and skips when there is no session. Start uses the prod code of the first cached QosInfo,
 * reports the outcome for analytics and calls the onStarted hook, while stop always calls
 * onStopped. Stop decisions consult QosTaskCounter, and results go out as local broadcasts.
 */
package com.cn21.ecloud.family.qos.worker;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.family.qos.QosManager;
import com.cn21.ecloud.family.qos.QosManager2;
import com.cn21.ecloud.family.qos.QosTaskCounter;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.bean.QosInfo;
import com.cn21.sdk.family.netapi.bean.StartQos;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.service.FamilyService;
import com.cn21.sdk.family.netapi.service.ServicePool;

import java.util.HashMap;

import org.simple.eventbus.EventBus;

class BaseQosWorker implements QosManager2.QosWorker {
    protected final String TAG = "qos";

    @Override
    public StartQos startQos() throws Exception {
        try {
            String prodCode = null;
            QosInfo info = QosManager.getInstance().getFirstQosInfo();
            // Only a package with minutes left is used: total 60 and used 60 give no prod code,
            // and start then returns null without reporting a result.
            if (info != null && info.usedMinutes < info.totalMinutes && info.totalMinutes > 0) {
                prodCode = info.prodCode;
            }

            if (TextUtils.isEmpty(prodCode)) {
                Logger2.debug(TAG, "no prod code ??");
                return null;
            }

            Logger2.debug(TAG, "starting qos...");

            SessionInfo session = FamilySessionManager.getInstance().getSession();
            if (session == null || !session.isAvailable()) {
                throw new ApiException(55, "start qos failed with invalid session");
            }

            FamilyService service = ServicePool.getInstance().acquireFamilyService(session);
            StartQos qos = service.startQos(prodCode);
            // A missing result or a serial of 0 or less counts as failure with reason 1.
            if (qos == null || qos.qosSn <= 0) {
                throw new ApiException(1, "start qos failed with invalid arguments");
            }

            reportResult("formalSpeedupPack", true);
            onStarted(qos);
            return qos;
        } catch (Exception e) {
            reportResult("formalSpeedupPack", false);
            throw e;
        }
    }

    @Override
    public void sendHeartBeat(long qosSn) throws Exception {
        Logger2.debug(TAG, "start qos heart beat");

        SessionInfo session = FamilySessionManager.getInstance().getSession();
        // Without a session the beat is skipped without throwing, so the heartbeat timer keeps
        // running.
        if (session == null || !session.isAvailable()) {
            Logger2.warn(TAG, "qos heart beat failed with invalid session");
        } else {
            FamilyService service = ServicePool.getInstance().acquireFamilyService(session);
            // Any ApiException from this call reaches the heartbeat handler in QosManager2, where
            // its reason chooses between restart, quota exhaustion and stop.
            service.exitFamily(qosSn);
            Logger2.debug(TAG, "qos heart beat finished");
        }
    }

    @Override
    public void stopQos(long qosSn, long reason) throws Exception {
        Logger2.debug(TAG, "stopping qos...");
        try {
            SessionInfo session = FamilySessionManager.getInstance().getSession();
            if (session == null || !session.isAvailable()) {
                throw new ApiException(55, "start qos failed with invalid session");
            }

            FamilyService service = ServicePool.getInstance().acquireFamilyService(session);
            service.disableFamily(qosSn);
            Logger2.debug(TAG, "stop qos success");
        } finally {
            onStopped();
        }
    }

    @Override
    public boolean canStop(long reason, boolean failed) {
        // Reasons 101 and 102 stop without checking transfers.
        if (reason == 102
                || reason == 101) {
            return true;
        }

        boolean canStop = QosTaskCounter.getInstance().canStopQos();
        // While transfers are still counted, the stop broadcast is sent but false is returned, so
        // QosManager2 keeps the session; for example, reason 98 with two active transfers.
        if (!canStop) {
            onStopped2((int) reason);
        } else {
            boolean stopFlag = 103 == reason ||
                    104 == reason ||
                    106 == reason;
            // 启动失败且未在运行时,仍需通知停止
            if (failed && !QosManager2.getInstance().isRunning() && stopFlag) {
                onStopped2((int) reason);
            }
        }
        return canStop;
    }

    @Override
    public void onStartSuccess(StartQos qos) {
        // Posts the worker's class name on the notify_qos_success tag, then broadcasts result 0
        // together with the StartQos; the cast requires StartQos to be Parcelable.
        EventBus.getDefault().post(this.getClass().getName(), "notify_qos_success");

        Intent intent = new Intent("START_FAMILY_QOS_ACTION");
        intent.putExtra("START_FAMILY_QOS_RESULT", 0);
        intent.putExtra("START_FAMILY_QOS_INFO", (Parcelable) qos);
        LocalBroadcastManager.getInstance(ApplicationEx.app).sendBroadcast(intent);
    }

    @Override
    public void onStartFailed(int reason, String errMsg) {
        Intent intent = new Intent("START_FAMILY_QOS_ACTION");
        // Result -1 marks a failure, and the reason and message travel as extras.
        intent.putExtra("START_FAMILY_QOS_RESULT", -1);
        intent.putExtra("START_FAMILY_QOS_FAILED_REASON", reason);
        intent.putExtra("START_FAMILY_QOS_FAILED_ERR_MSG", errMsg);
        LocalBroadcastManager.getInstance(ApplicationEx.app).sendBroadcast(intent);
    }

    @Override
    public void onStopped2(int reason) {
        //发送STOP_FAMILY_QOS_ACTION广播
        Intent intent = new Intent("STOP_FAMILY_QOS_ACTION");
        intent.putExtra("STOP_FAMILY_QOS_REASON", reason);
        LocalBroadcastManager.getInstance(ApplicationEx.app).sendBroadcast(intent);
    }

    protected void onStarted(StartQos qos) {

    }

    protected void onStopped() {

    }

    /**
     * Sends the event with result 1 on success and 0 on failure.
     */
    static void reportResult(String event, boolean succ) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("result", succ ? 1 : 0);
        CommonUtils.reportUserAction(event, param);
    }
}
