/*
 * Fetches the family line's QoS ability from the server and stores the outcome in QosManager's
 * cache. updateCacheAsync runs updateCacheSync on a shared executor and prints and drops any
 * exception. updateCacheSync needs an available family session and throws otherwise. Area type 3
 * clears the cache. Area type 2 drops the ability's own qosInfo and fetches the default product
 * list. Any other area type is combined with a null list. applyCache serializes the cache write on
 * the class lock.
 */
package com.cn21.ecloud.family.qos;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.family.qos.bean.CompatQosAbilityList;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.utils.ThreadPools;
import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.bean.QosAbility;
import com.cn21.sdk.family.netapi.bean.QosAbilityList;
import com.cn21.sdk.family.netapi.service.FamilyService;
import com.cn21.sdk.family.netapi.service.ServicePool;

import java.util.concurrent.ExecutorService;

public class QosCacheUpdater {

    /**
     * Single executor shared by all instances; every async refresh is queued on it.
     */
    private static final ExecutorService executor = ThreadPools.createExecutor();

    private static QosCacheUpdater instance = new QosCacheUpdater();

    public static boolean updating = false;

    private QosCacheUpdater() {
    }

    public static QosCacheUpdater getInstance() {
        return instance;
    }

    public void updateCacheAsync(final boolean tryLoadOuterIp) {
        stop();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    updateCacheSync(tryLoadOuterIp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void stop() {
    }


    public static void updateCacheSync(boolean tryLoadOuterIp) throws Exception {
        Logger2.debug("qos", "start update qos cache");
        // This check runs before any network call, so with no usable session the cache is left
        // untouched and the caller gets the exception.
        SessionInfo sessionInfo = FamilySessionManager.getInstance().getSession();
        if (sessionInfo == null || !sessionInfo.isAvailable()) {
            // Code 9 with this message is what updateCacheAsync ends up printing when no session
            // exists.
            throw new ECloudResponseException(9, "Family Session not available!");
        }
        FamilyService familyService = ServicePool.getInstance().acquireFamilyService(sessionInfo);
        long familyId = FamilySessionManager.getInstance().getFamilyId();
        QosAbility qosAbility = familyService.getQosAbility(familyId, AppState.CLIENT_VERSION);

        QosAbilityList qosAbilityList = null;

        // Area type 3 stores null. QosManager then drops the cached ability and falls back to type
        // 4 with no other flags set.
        if (3L == qosAbility.dialAreaType) {
            applyCache(null);
            return;
        }
        if (2L == qosAbility.dialAreaType) {
            // 全国通流量包

            qosAbility.qosInfo = null;

            // 使用默认流量包接口，拿到剩余流量;
            qosAbilityList = familyService.getQosAbilityList();
            // dialAbilityStatus is forced to 1 so QosManager does not take its "no ability" branch
            // for status 2. With an empty or missing list the server's status is kept, and the
            // combined ability carries that list or null.
            if (qosAbilityList != null && qosAbilityList.qosAbilityList.size() > 0) {
                qosAbility.dialAreaType = 2L;
                qosAbility.dialAbilityStatus = 1L;
                Logger2.info("updateLocalCacheSync",
                        "totalMin:" + qosAbilityList.qosAbilityList.get(0).totalMinutes +
                                " prodCode:" + qosAbilityList.qosAbilityList.get(0).prodCode +
                                "list size:" + qosAbilityList.qosAbilityList.size());
            } else {
                Logger2.info("updateLocalCacheSync", "qosAbilityList == 0 || qosAbilityList.qosAbilityList.size == 0");
            }
        }
        // For area types other than 2 and 3, qosAbilityList is still null here, so the combined
        // ability is built from qosAbility alone.
        CompatQosAbilityList compatQosAbility = CompatQosAbilityList.combine(qosAbility, qosAbilityList);

        applyCache(compatQosAbility);
    }


    private static void applyCache(CompatQosAbilityList compatQosAbility) {
        // Holding the class lock keeps two refresh runs from interleaving their updateCache calls,
        // so each recompute sees one whole ability.
        synchronized (QosCacheUpdater.class) {
            QosManager.getInstance().updateCache(compatQosAbility);

        }
    }
}
