/*
 * Probes two fixed hosts with five pings each on the application's serial executor. Each probe's
 * host, packet count, average time, loss rate, DNS time and TCP connect time are then reported as
 * a user action. runNetworkCheck starts the task, and the task reports its results through
 * reportNetworkStatus when it completes.
 */
package com.cn21.ecloud.support;

import com.cn21.common.log.BackgroundTask;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.netapi.http.NetworkStateHelper;
import com.cn21.ecloud.netapi.http.NetworkStateHelper.ProbeResult;
import com.cn21.ecloud.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class NetworkDiagnoser {

    class NetworkProbeTask extends BackgroundTask<Void, Void, ProbeResult[]> {

        @Override
        protected ProbeResult[] doInBackground(Void... params) {
            return probeHosts(params);
        }

        @Override
        protected void onPostExecute(ProbeResult[] result) {
            reportProbeResults(result);
        }

        /**
         * Both probes run one after the other on the same background thread.
         */
        protected ProbeResult[] probeHosts(Void... params) {
            NetworkStateHelper helper = NetworkStateHelper.getInstance();
            return new ProbeResult[]{
                helper.probeHost("cloud.189.cn", 5/* ping count */),
                helper.probeHost("www.163.com", 5/* ping count */),
            };
        }

        protected void reportProbeResults(ProbeResult[] results) {
            // Calls the base onPostExecute first, then reports each result; a null array reports
            // nothing.
            super.onPostExecute(results);

            if (results != null) {
                for (int i = 0; i < results.length; i++) {
                    reportNetworkStatus(results[i]);
                }
            }
        }

    }

    public void runNetworkCheck() {
        NetworkProbeTask task = new NetworkProbeTask();
        task.executeOnExecutor(((ApplicationEx)ApplicationEx.app).getSerialExecutor());
    }

    /**
     * Sends one report per probe, so a completed run sends two clientNetworkStatus actions.
     */
    private void reportNetworkStatus(ProbeResult result) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("host", result.host);
        params.put("packetCount", result.pingCount);
        params.put("averageTime", result.averageLatency);
        params.put("lostRate", result.lossRate);
        params.put("dnsResolveTime", result.dnsLatency);
        params.put("tcpConnectTime", result.tcpLatency);
        CommonUtils.reportUserAction("clientNetworkStatus", params);
    }

}
