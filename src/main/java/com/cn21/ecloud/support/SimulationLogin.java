/*
 * Gets an access token, logs in to create a session and reports a requestFileList user action
 * through that session, all off the UI thread. start queues runSimulationLogin on the
 * application's main executor. The volatile running flag makes both return early when they see a
 * run in progress. Once a session is created the day is stored under the key SimulationLogin, so
 * later calls that day return early. Any exception ends the run quietly and clears the flag.
 */
package com.cn21.ecloud.support;

import android.text.TextUtils;

import com.cn21.common.log.LogUtil;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.bean.ClientBean;
import com.cn21.ecloud.bean.UserActionBeanV2;
import com.cn21.ecloud.family.service.AccessTokenManager;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.DateUtil;
import com.cn21.ecloud.utils.DeviceInfoUtils;
import com.cn21.ecloud.utils.NetworkUtils;
import com.cn21.ecloud.utils.UserActionReporter;
import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.calls.AccountApiClient;
import com.cn21.sdk.family.netapi.service.FamilyService;
import com.cn21.sdk.family.netapi.service.FrontService;
import com.cn21.sdk.family.netapi.service.ServicePool;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 模拟真实登录行为（取token，建立会话，获取文件列表）
 */
public class SimulationLogin {
    /**
     * Volatile, so a value set on the executor thread is seen by callers of start on other
     * threads; it is set true for the run and reset in finally.
     */
    private static volatile boolean running;

    public static void start() {
        // Skips queuing a runnable when a run is already active; the run checks the flag again
        // itself.
        if (running) {
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                runSimulationLogin();
            }
        };

        ((ApplicationEx) ApplicationEx.app).getMainExecutor().execute(runnable);
    }

    private static void runSimulationLogin() {
        if (running) {
            return;
        }

        running = true;
        try {
            Date lastSimulationLoginDate = AppPreferences.getLastTimeByKey(ApplicationEx.app, "SimulationLogin");
            // A run is skipped when the stored date falls on today.
            if (DateUtil.isSameDay(new Date(), lastSimulationLoginDate)) {
                return;
            }
            LogUtil.d("simulation_login", "start");
            String token = getAccessToken();
            // An empty token ends the run without touching the stored date, so a later call the
            // same day tries again.
            if (TextUtils.isEmpty(token)) {
                LogUtil.d("simulation_login", "get empty token");
                return;
            }

            SessionInfo sessionInfo = createSession(token);
            // The date is stored after the session exists but before the report. A failed report
            // therefore still counts as today's run and is not retried until the next day.
            AppPreferences.setLastTimeByKey(ApplicationEx.app, "SimulationLogin", new Date());

            reportFileListAction(sessionInfo);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            running = false;
        }
    }

    private static String getAccessToken() throws Exception {
        return AccessTokenManager.getInstance().getAccessToken();
    }

    private static SessionInfo createSession(String token) throws Exception {
        LogUtil.d("simulation_login", "get session");
        FrontService accountService = new AccountApiClient();
        ClientBean clientBean = DeviceInfoUtils.getClientInfo(ApplicationEx.app);
        String netType = NetworkUtils.getNetworkType(ApplicationEx.app);
        String operator = DeviceInfoUtils.getSimOperatorName(ApplicationEx.app);
        String wifiMac = DeviceInfoUtils.getMacAddress(ApplicationEx.app);

        // Passes the client type FAMILY_ANDROID and device fields from DeviceInfoUtils and
        // NetworkUtils; the argument between operator and wifiMac is always null.
        return accountService.loginAccount(token, "FAMILY_ANDROID", AppState.CLIENT_VERSION, clientBean.imei, clientBean.model, clientBean.osFamily, clientBean.osVersion, netType, operator, null, wifiMac, AppState.channelId);
    }


    private static void reportFileListAction(SessionInfo sessionInfo) throws Exception {
        LogUtil.d("simulation_login", "get file list");

        ServicePool servicePool = ServicePool.getInstance();
        FamilyService familyService = servicePool.acquireFamilyService(sessionInfo);
        // Applies the family's QoS settings to the pooled service before the report call.
        familyService.setQosConfig(FamilySessionManager.getInstance().getFamilyId(), null, 0, 0, 3, true, 1, 1);


        List<UserActionBeanV2> actionListReport = new ArrayList<UserActionBeanV2>(2);
        UserActionBeanV2 actionBean = new UserActionBeanV2();
        actionBean.actionKey = "requestFileList";
        actionBean.actionTime = DateUtil.formatNow("yyyy-MM-dd HH:mm:ss");

        Map<String, Object> info = new HashMap<>();
        info.put("from", 1);
        actionBean.actionInfoMap = info;
        // Stored both as a map and as its JSON text; with the single entry this is {"from":1}.
        actionBean.actionInfo = new Gson().toJson(info);

        actionListReport.add(actionBean);

        UserActionReporter reporter = new UserActionReporter(ApplicationEx.app);
        String json = reporter.buildReportJson(actionListReport, reporter
                .buildCommonParams(AppPreferences.getUserName(ApplicationEx.app)));

        StringEntity entity = new StringEntity(json);

        // The report JSON, built from the action list and the user's common parameters, is wrapped
        // in an entity and handed to parseResponse on the session's family service.
        familyService.parseResponse(entity);
    }
}
