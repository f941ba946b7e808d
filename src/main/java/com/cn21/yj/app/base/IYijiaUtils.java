package com.cn21.yj.app.base;

import android.content.Context;

import java.util.Map;

/**
 * Event-reporting hook supplied by the host app and installed through YjApplication.setYijiaUtils.
 */
public interface IYijiaUtils {

    /**
     * 埋点上报
     *
     * @param context 上下文
     * @param eid 事件id
     * @param kvs 字符串类型的事件参数
     * @param nvs 数值类型的事件参数
     */
    void ux(Context context, String eid, Map<String, String> kvs, Map<String, Double> nvs);
}
