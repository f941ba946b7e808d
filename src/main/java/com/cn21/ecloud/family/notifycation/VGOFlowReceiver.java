/*
 * Adds the "flow" long extra of each "action_report_flow" broadcast to the static
 * TrafficReporter.extraRxBytes counter; a missing extra adds 0.
 */
package com.cn21.ecloud.family.notifycation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cn21.ecloud.family.service.TrafficReporter;

public class VGOFlowReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("action_report_flow".equals(action)) {
            long flow = intent.getLongExtra("flow", 0);
            TrafficReporter.extraRxBytes += flow;
        }
    }
}
