/*
 * Process-wide cache of the current line's QoS ability and the flags derived from it. updateCache,
 * called from QosCacheUpdater, stores the combined ability and recomputes qosAbilityType: 1 trial,
 * 2 ordered package, 3 nationwide, 4 none. It also sets supportType from the first QosInfo's
 * product type and whether a speed-up pack can be ordered. Other callers read these through
 * getters. They also edit the first or matching QosInfo in place as speeding starts, updates or
 * stops. saveInstanceState and restoreInstanceState carry the cache and flags across a Bundle.
 */
package com.cn21.ecloud.family.qos;

import android.os.Bundle;
import android.text.TextUtils;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.family.qos.bean.CompatQosAbilityList;
import com.cn21.sdk.family.netapi.bean.QosAbilityList;
import com.cn21.sdk.family.netapi.bean.QosInfo;
import com.cn21.sdk.family.netapi.bean.StartQos;

import org.simple.eventbus.EventBus;

public class QosManager {

    private static QosManager instance = new QosManager();

    private final String TAG = "qos";

    /**
     * 0 when there is no first QosInfo or its prodType is not 1, 2 or 3; otherwise that prodType.
     */
    private volatile int supportType;

    private volatile boolean canOrderSpeedUpPack;

    private volatile CompatQosAbilityList cachedAbility;

    /**
     * 4 is the "no ability" value that reset and clearCache return to.
     */
    private volatile int qosAbilityType = 4;

    private QosManager() {
    }

    /**
     * The keys must match restoreInstanceState exactly, including the spelling "QosAbilityTyp";
     * cachedAbility may be null.
     */
    public void saveInstanceState(Bundle outState) {
        outState.putParcelable("CompatQosAbilityList", cachedAbility);
        outState.putInt("QosAbilityTyp", qosAbilityType);
        outState.putInt("QosSupportType", supportType);
        outState.putBoolean("CanOrderGdSpeedUpPack", canOrderSpeedUpPack);
    }

    public void restoreInstanceState(Bundle savedInstanceState) {
        cachedAbility = savedInstanceState.getParcelable("CompatQosAbilityList");
        // These defaults equal the values reset() sets, so a Bundle lacking the keys restores the
        // no-ability state.
        qosAbilityType = savedInstanceState.getInt("QosAbilityTyp", 4);
        supportType    = savedInstanceState.getInt("QosSupportType", 0);
        canOrderSpeedUpPack = savedInstanceState.getBoolean("CanOrderGdSpeedUpPack", false);
        Logger2.debugFormat(TAG, "restore qos ability manager say that --> qosType: %s, " +
                "speedTryContractId: %s, canOrderGdSpeedUpPack? %s",
                qosAbilityType, getSpeedTryContractId(), canOrderSpeedUpPack);
    }


    public static QosManager getInstance() {
        return instance;
    }

    void updateCache(CompatQosAbilityList ability) {
        Logger2.debug(TAG, "update cache");
        // The ability is stored before the flags are recomputed. A null ability therefore both
        // clears the cache and resets the flags.
        this.cachedAbility = ability;
        applyAbility(ability);
        Logger2.debugFormat(TAG, "qos ability manager say that --> qosType: %s, " +
                "speedTryContractId: %s, canOrderGdSpeedUpPack? %s",
                qosAbilityType, getSpeedTryContractId(), canOrderSpeedUpPack);
    }

    private void applyAbility(CompatQosAbilityList ability) {
        // Resetting first means every early return below leaves the defaults: type 4, no orderable
        // pack, support type 0.
        reset();
        if (ability == null) {
            return;
        }

        // 当前线路不提供qos能力
        if (2L == ability.dialAbilityStatus) {
            // Returning here skips the supportType computation, so it stays 0 even if the list has
            // items.
            this.qosAbilityType = 4;
            Logger2.debug(TAG, "current line has no qos ability");
            return;
        }

        // 判断是否可购买优惠包
        if (1L ==
                ability.dialAreaType && 1L ==
                ability.dialAbilityStatus) {
            // Only area 1 with status 1 can enable ordering, and then only when there is no
            // existing speed order and the order status is 0.
            canOrderSpeedUpPack = 0L ==
                    ability.isExistSpeedOrder && 0L ==
                    ability.dialOrderStatus;
        }

        QosInfo qosInfo = null;
        // qosInfo is assigned inside the condition only once the list is known to be non-empty. So
        // with a first item whose restMinutes is 0, qosInfo is set while empty is still true.
        boolean empty = (ability.myQosAbilityList == null ||
                    ability.myQosAbilityList.qosAbilityList == null ||
                    ability.myQosAbilityList.qosAbilityList.isEmpty() ||
                    (qosInfo = ability.myQosAbilityList.qosAbilityList.get(0)).restMinutes <= 0);
        supportType = toSupportType(qosInfo);

        // 首先判断覆盖地区，有trial ?
        if (1L == ability.dialAreaType &&
                (0L == ability.isExistTryOrder && 0L < ability.speedTryContractId ||
                (!empty && 1L == ability.isExistTryOrder)) &&
                0L == ability.isExistSpeedOrder &&
                0L == ability.dialOrderStatus &&
                qosInfo != null && 0L == qosInfo.busiType) {
            this.qosAbilityType = 1;
            Logger2.debug(TAG, "current line has trial gd qos ability");
        }
        // 有优惠包
        else if (1L == ability.dialAreaType &&
                (1L == ability.dialOrderStatus ||
                2L == ability.dialOrderStatus) &&
                qosInfo != null && 1L == qosInfo.busiType) {
            this.qosAbilityType = 2;
            Logger2.debug(TAG, "current line has ordered gd qos ability");
            if( 2L ==
                    ability.dialOrderStatus){
                // Posts the string event with the "global_event" tag, so only subscribers
                // registered for that tag receive it.
                EventBus.getDefault().post("show_family_qos_upload_tip", "global_event");
            }
        }
        // 全国通流量包
        else if (2L == ability.dialAreaType &&
                qosInfo != null) {
            this.qosAbilityType = 3;
            Logger2.debug(TAG, "current line has nationwide qos ability");
        }
        // 不支持
        else {
            this.qosAbilityType = 4;
            Logger2.debug(TAG, "current line has no qos ability");
        }

    }

    private void reset() {
        this.qosAbilityType = 4;
        this.canOrderSpeedUpPack = false;
        this.supportType = 0;
    }

    public boolean canOrderSpeedUpPack() {
        return canOrderSpeedUpPack;
    }

    public CompatQosAbilityList getCachedAbility() {
        return cachedAbility;
    }

    /**
     * 返回第一个qosInfo
     */
    public QosInfo getFirstQosInfo() {
        // Returns the first list item or null; the cache is only read here, never changed.
        if (cachedAbility==null || cachedAbility.myQosAbilityList==null) {
            return null;
        }
        QosAbilityList qList = cachedAbility.myQosAbilityList;
        if (qList != null && qList.qosAbilityList!=null && !qList.qosAbilityList.isEmpty()) {
            return qList.qosAbilityList.get(0);
        }
        return null;
    }

    public boolean isTrialQos() {
        return 1 == qosAbilityType;
    }

    public boolean hasTryOrder() {
        // False when nothing is cached, so a missing cache reads as "no try order".
        return this.cachedAbility != null?
                1L == cachedAbility.isExistTryOrder: false;
    }

    /**
     * Lowers leftSpeedTryNum by one but never below 0, and zeroes speedTryContractId so
     * getSpeedTryContractId returns 0 afterward. qosAbilityType is left as it was.
     */
    public void consumeSpeedTry() {
        if (cachedAbility != null) {
            Logger2.debug(TAG, "set leftSpeedTryNum 0");
            if(cachedAbility.leftSpeedTryNum > 0) {
                cachedAbility.leftSpeedTryNum -= 1;
            }
            cachedAbility.speedTryContractId = 0;
        }
    }

    /**
     * Sets type 4 directly instead of calling reset, so supportType and canOrderSpeedUpPack keep
     * their previous values.
     */
    public void removeExperienceSpeedUp() {
        Logger2.debug(TAG, "removetExperienceSpeedUp");
        if (cachedAbility != null) {
            cachedAbility.speedTryContractId = 0;
            if (cachedAbility.myQosAbilityList != null) {
                cachedAbility.myQosAbilityList.qosAbilityList.clear();
            }
        }
        qosAbilityType = 4;
    }

    /**
     * Only the first item is marked "Y" or "N"; any other items keep their flag.
     */
    public void setSpeedUpStatus(boolean speedUp) {
        if (cachedAbility != null && cachedAbility.myQosAbilityList != null) {
            Logger2.debug(TAG, "setSpeedUpStatus" + speedUp);
            if (cachedAbility.myQosAbilityList.qosAbilityList != null &&
                    cachedAbility.myQosAbilityList.qosAbilityList.size() > 0) {
                QosInfo qosInfo = cachedAbility.myQosAbilityList.qosAbilityList.get(0);
                if (qosInfo != null) {
                    if (speedUp) {
                        qosInfo.isSpeedup = "Y";
                    } else {
                        qosInfo.isSpeedup = "N";
                    }
                }
            }
        }
    }

    /**
     * Copies the speed counters and rates from startQos into the first item and marks it speeding.
     * When there is no first item the call does nothing, and startQos is not read.
     */
    public void updateFromStartQos(StartQos startQos) {
        if (cachedAbility != null && cachedAbility.myQosAbilityList != null &&
                cachedAbility.myQosAbilityList.qosAbilityList != null &&
                cachedAbility.myQosAbilityList.qosAbilityList.size() > 0) {
            QosInfo qosInfo = cachedAbility.myQosAbilityList.qosAbilityList.get(0);
            if (qosInfo != null) {
                qosInfo.qosSn = startQos.qosSn;
                qosInfo.totalMinutes = startQos.totalMinutes;
                qosInfo.usedMinutes = startQos.usedMinutes;
                qosInfo.restMinutes = startQos.restMinutes;
                qosInfo.upQosRate = startQos.upQosRate;
                qosInfo.downQosRate = startQos.downQosRate;
                qosInfo.upRate = startQos.upRate;
                qosInfo.downRate = startQos.downRate;
                qosInfo.isSpeedup = "Y";
            }
        }
    }

    public long getSpeedTryContractId() {
        return cachedAbility != null? this.cachedAbility.speedTryContractId: 0;
    }

    /**
     * Returns 0 when nothing is cached, which callers see as "no try order".
     */
    public long getIsExistTryOrder() {
        return cachedAbility != null? this.cachedAbility.isExistTryOrder: 0;
    }

    /**
     * Precondition: an ability is cached, because the value is written straight into
     * cachedAbility.
     */
    public void setIsExistTryOrder(int tryOrder) {
        cachedAbility.isExistTryOrder = tryOrder;
    }

    /**
     * 判断是否有可用的qos prodcode,同时考虑是否trial
     *
     * 对于trial的qos，只有该qos的套餐类型匹配才给出prodcode
     * 对于非trial的qos，要增加流量剩余检测，仅当prodtype匹配且剩余流量非0时才给出prodcode
     */
    public boolean getProdCode(long prodTypeMask) {
        // Returns true only when all of these hold: the type is not 4, a first item exists, the
        // item has minutes left (waived for a trial, type 1), its total is positive, it shares a
        // bit with the mask, and its prodCode is non-empty. For example, mask 2 with prodType 3
        // gives 2 & 3 = 2 and passes, while prodType 1 gives 0 and fails.
        long qosType = getQosAbilityType();
        if (4L == qosType) {
            return false;
        }

        QosInfo qosInfo = getFirstQosInfo();
        boolean prodCode = TextUtils.isEmpty(qosInfo != null &&
                (1L == qosType || qosInfo.usedMinutes < qosInfo.totalMinutes)
                && qosInfo.totalMinutes > 0 && (prodTypeMask & qosInfo.prodType)!= 0? qosInfo.prodCode : null) ?
        false: true;
        return prodCode;
    }

    /**
     * Whether the line has a usable product for one of the types in the mask (getProdCode under
     * the name MainPageActivity uses).
     */
    public boolean hasProduct(long prodTypeMask) {
        return getProdCode(prodTypeMask);
    }

    public QosInfo findSpeedingQos() {
        // Returns the first item marked "Y" that has minutes left, so a total of 0 or a used count
        // at or past the total is skipped.
        if (cachedAbility != null && cachedAbility.myQosAbilityList != null) {
            final QosAbilityList qList = cachedAbility.myQosAbilityList;
            if (qList != null && qList.qosAbilityList != null && !qList.qosAbilityList.isEmpty()) {
                for (QosInfo qosI : qList.qosAbilityList) {
                    if (!"Y".equals(qosI.isSpeedup) || qosI.usedMinutes >= qosI.totalMinutes ||
                        qosI.totalMinutes <= 0) { // 如果流量为0，则不可能是在测速中
                        continue;
                    }
                    if (qosI.prodType == 0L) {
                        // A prodType of 0 is rewritten to 1 on the cached item itself, so later
                        // reads and getProdCode see 1 too.
                        qosI.prodType = 1L;
                    }
                    return qosI;
                }
            }
        }
        return null;
    }

    /**
     * 更新qos的状态
     *
     * 一般是根据已测速的qosSn，在当前保存的qoslist中找到对应的qosInfo
     * 将该qoInfo.isspeedup置为Y，而其他置为N
     */
    public void updateQosStatus(long qosSn) {
        if(cachedAbility == null || cachedAbility.myQosAbilityList == null) {
            return;
        }
        final QosAbilityList qList = cachedAbility.myQosAbilityList;
        if(qList == null || qList.qosAbilityList == null || qList.qosAbilityList.isEmpty()) {
            return;
        }
        // Every item whose qosSn equals the argument becomes "Y" and all others "N". If no item
        // matches, all end up "N".
        for (QosInfo qosI : qList.qosAbilityList) {
            if (qosI.qosSn == qosSn) {// 当前测试的速度是否是在测的套餐，是的话，更新一下
                qosI.isSpeedup = "Y";
                Logger2.debugFormat(TAG, "updateQosStatus (%s--%s--%s) to (Y)", qosI.prodName, qosI.prodCode, qosI.qosSn);
            } else { // 暂时没测速的，置为没测速的状态
                qosI.isSpeedup = "N";
            }
        }
    }

    public long getQosAbilityType() {
        return qosAbilityType;
    }

    /**
     * 清空缓存
     */
    public void clearCache() {
        Logger2.debug(TAG, "clear cache");
        // reset comes before the cache is dropped, so readers see the no-ability flags and a null
        // ability together once both are done.
        this.reset();
        this.cachedAbility = null;
    }

    /**
     * 返回第一个qosInfo对应的套餐类型，不存在则为0
     */
    public int getSupportType() {
        return supportType;
    }

    /**
     * Maps prodType 1, 2 and 3 to themselves and anything else, or a missing item, to 0.
     */
    private int toSupportType(QosInfo qosInfo) {
        if(qosInfo == null) {
            return 0;
        } else if (qosInfo.prodType == 3L) {
            return 3;
        } else if (qosInfo.prodType == 1L) {
            return 1;
        } else if (qosInfo.prodType == 2L) {
            return 2;
        }
        return 0;
    }

}
