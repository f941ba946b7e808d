/*
 * Sends one user action named "travelShare" whose info map holds only the shared text, under the
 * key "text".
 */
package com.cn21.ecloud.support;

import android.content.Context;

import com.cn21.ecloud.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Records a share made while the "travel share" campaign runs: it goes into the user actions that
 * ActionReportService sends to the server.
 */
public class TravelShareHelper {
    private final Context context;

    public TravelShareHelper(Context context) {
        this.context = context;
    }

    public void reportShare(String text) {
        // A new map is made for each call, and a null text is stored as a null value.
        Map<String, Object> info = new HashMap<>();
        info.put("text", text);
        CommonUtils.reportUserAction("travelShare", info);
    }
}
