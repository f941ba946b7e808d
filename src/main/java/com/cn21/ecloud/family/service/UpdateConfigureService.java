/*
 * On each handled intent, waits 30 seconds on the IntentService worker thread and then, at most
 * once per calendar day, fetches the client's self-message configuration from the platform
 * service. A successful result is stored in MarketingMessageConfig, its fetch time is saved to
 * AppPreferences, and any familyGuide is posted on the EventBus. The TimerTask is never given to a
 * Timer; runDelayedUpdate calls its run method directly.
 */
package com.cn21.ecloud.family.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.cn21.ecloud.analysis.bean.SelfMessageList;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.bean.ClientBean;
import com.cn21.ecloud.netapi.ServicePool;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.DeviceInfoUtils;
import com.cn21.ecloud.utils.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimerTask;

import org.simple.eventbus.EventBus;

/**
 * 重新更新客户端配置信息service
 */
public class UpdateConfigureService extends IntentService {


    /**
     * Intents are handled one at a time on the single worker thread, so this flag is normally
     * false when onHandleIntent starts.
     */
    private boolean isRunning = false;
    TimerTask configTask = new TimerTask() {
        @Override
        public void run() {
            SelfMessageList result = null;
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

                long nowtime = System.currentTimeMillis();
                String nowDateStr = sdf.format(new Date(nowtime));
                // Days are compared as yyyyMMdd strings in the default time zone. For example, a
                // last update late yesterday and a call early today give different strings, so a
                // fetch happens.
                long updateConfTime = AppPreferences.getUpdateConfigureTime(mContext);
                String updateConfigStr = sdf.format(new Date(updateConfTime));
                // 不是同一天,就获取最新的配置信息，否则每天只获取一次
                if(!nowDateStr.equals(updateConfigStr)) {
                    ClientBean clientBean = DeviceInfoUtils.getClientInfo(mContext);
                    String netType = NetworkUtils.getNetworkType(mContext);
                    String netProvider = DeviceInfoUtils.getSimOperatorName(mContext);
                    result = ServicePool.getInstance().obtainPlatformService(SessionManager.getInstance().getSession())
                            .listSelfMessages("1;2;3", "FAMILY_ANDROID",
                                    AppState.CLIENT_VERSION, clientBean.imei, clientBean.model, clientBean.osFamily,
                                    clientBean.osVersion, netType, netProvider, clientBean.imei, AppState.channelId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // result is null on the same day or when the request failed. The time is saved only on
            // success, so a failure is retried on the next intent.
            if (result != null) {
                MarketingMessageConfig.getInstance().setSelfMessageList(result);
                AppPreferences.setUpdateConfigureTime(mContext, System.currentTimeMillis());
                if(result.familyGuide != null) {
                    EventBus.getDefault().post(result.familyGuide);
                }
            }
            // Because run is invoked directly rather than by a Timer, this cancel does not stop
            // later calls from runDelayedUpdate.
            cancel();
        }
    };
    /**
     * Refers to the service itself and is the Context used inside the task.
     */
    private Context mContext = this;

    public UpdateConfigureService() {
        super("UpdateConfigureService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (!isRunning) {
            runDelayedUpdate();
        }
    }

    private void runDelayedUpdate() {
        try {
            this.isRunning = true;
            // Blocks the worker thread for 30 seconds; intents that arrive meanwhile wait in the
            // queue.
            Thread.sleep(30000L);// 延迟30秒后再拉取配置
            configTask.run();
            this.isRunning = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
