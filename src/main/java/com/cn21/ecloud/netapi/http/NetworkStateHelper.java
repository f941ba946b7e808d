/*
 * Tracks the device's network state as one cached code and broadcasts each change inside the app
 * through LocalBroadcastManager. checkNetwork first asks NetworkUtils whether any network is
 * available; if one is, it starts an HTTP probe at most once per five seconds and pushes early
 * requests onto a one-thread scheduler. The probe runs as an AutoCancelTask on a single-thread
 * pool and maps its outcome to a state code. While the result is Wi-Fi, it schedules another check
 * five seconds later, so polling continues. networkState and lastCheckTime are shared by callers,
 * the scheduler thread and the task callback. probeHost is separate and measures DNS, reachability
 * and TCP connect times for a host.
 */
package com.cn21.ecloud.netapi.http;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import com.cn21.base.util.concurrent.executor.ExecutorFactory;
import com.cn21.common.log.AutoCancelTask;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.NetworkUtils;
import com.cn21.ecloud.utils.ThreadPools;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class NetworkStateHelper {

    /**
     * State codes stored in networkState and sent as the broadcast extra. NETWORK_UNKNOWN is the
     * starting value that checkIfUnknown looks for.
     */
    public static int NETWORK_UNKNOWN = 0;
    public static int NETWORK_OTHER   = 1;
    public static int NETWORK_UNAVAILABLE = 2;
    public static int NETWORK_WIFI    = 3;
    public static int NETWORK_MOBILE = 4;

    /**
     * Key under which updateNetworkState puts the new state code in the action.net.change
     * broadcast.
     */
    public static String NETWORK_STATUS_EXTRA = "networkStatus";

    private static final Object LOCK = new Object();
    private static NetworkStateHelper instance;

    /**
     * Pool created with arguments 0 and 1; it runs the HTTP probe tasks started by checkWifiAsync.
     */
    private static final Executor CHECK_EXECUTOR = com.cn21.ecloud.utils.ThreadPools.createPool(0, 1);

    private boolean networkConnected = true;

    private int networkState = NETWORK_UNKNOWN;

    /**
     * Wall-clock time in milliseconds when the last probe started. It starts at zero, so now minus
     * zero is at least 5000 and the first check is never deferred.
     */
    private long lastCheckTime = 0;

    /**
     * One-thread scheduler that runs the deferred and repeating NetworkCheckTask instances.
     */
    private ScheduledExecutorService scheduler;

    private NetworkStateHelper() {
        scheduler = ExecutorFactory.newScheduledExecutor(1, "NetWorkStateHelper");
    }

    public static NetworkStateHelper getInstance() {
        // Creation happens under LOCK, so concurrent first callers all get the same instance.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new NetworkStateHelper();
            }
            return instance;
        }
    }

    @Deprecated
    public synchronized void setNetworkConnected(boolean networkConnected) {
        Logger2.info("NetWorkStateHelper", "网络是否连通：" + networkConnected);
        this.networkConnected = networkConnected;
    }

    private void updateNetworkState(int newState) {
        // An unchanged state returns early, so listeners get a broadcast only when the code
        // differs from the cached one.
        if (networkState == newState) return;
        // The cache is updated before the broadcast, so a failed send is not retried for the same
        // state.
        networkState = newState;
        try {
            Intent intent = new Intent("action.net.change");
            intent.putExtra(NETWORK_STATUS_EXTRA, newState);
            LocalBroadcastManager.getInstance(ApplicationEx.app).sendBroadcast(intent);

            Logger2.info("NetWorkStateHelper", "发送网络状况广播");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回缓存的网络状态
     */
    public int getNetworkState() {
        return networkState;
    }

    /**
     * Lets callers trigger a first check lazily; once any state has been recorded, this does
     * nothing.
     */
    public void checkIfUnknown() {
        if (networkState == NETWORK_UNKNOWN) {
            checkNetwork(ApplicationEx.app);
        }
    }

    public void checkNetwork(Context context) {
        // No network at all is reported at once, without the five-second throttle or an HTTP
        // probe.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            updateNetworkState(NETWORK_UNAVAILABLE);
        } else {
            long now = System.currentTimeMillis();
            // Example: lastCheckTime 1000 and now 3000 give a delay of 1000 + 5000 - 3000 = 3000
            // ms, so the deferred check runs when five seconds have passed since the last probe.
            if (now - lastCheckTime < 5000) {
                scheduler.schedule(new NetworkCheckTask(), lastCheckTime + 5000 - now, TimeUnit.MILLISECONDS);
            } else {
                lastCheckTime = now;
                checkWifiAsync();
            }
        }
    }

    /**
     * Runs on the scheduler and re-applies the five-second throttle, because another probe may
     * have started after this task was scheduled.
     */
    private class NetworkCheckTask extends TimerTask {

        @Override
        public void run() {
            long now = System.currentTimeMillis();
            // With lastCheckTime 1000, a run at 6000 gives 5000, which passes; a probe started at
            // 4000 in the meantime would make this run skip.
            if ((now - lastCheckTime) >= 5000) {
                lastCheckTime = now;
                checkWifiAsync();
            }
        }
    }

    private void checkWifiAsync() {
        new AutoCancelTask<Object, Void, Integer>(null) {
            @Override
            @NonNull
            protected Integer doInBackground(Object... params) {
                return detectNetworkType(params);
            }

            @Override
            protected void onPostExecute(Integer result) {
                handleResult(result);
            }

            @NonNull
            protected Integer detectNetworkType(Object... params) {
                // When the probe returns true, the code becomes Wi-Fi or mobile from NetworkUtils'
                // type string; otherwise it is NETWORK_OTHER.
                if (isBehindCaptivePortal()) {
                    String subType = NetworkUtils.getNetworkType(ApplicationEx.app);
                    return "WIFI".equals(subType) ? NETWORK_WIFI : NETWORK_MOBILE;
                }
                return NETWORK_OTHER;
            }

            protected void handleResult(Integer result) {
                super.onPostExecute(result);
                // A null result leaves the cached state and any polling untouched.
                if (result != null) {
                    updateNetworkState(result);
                    // Only a Wi-Fi result schedules the next check, so polling stops once the
                    // result is anything else.
                    if (result == NETWORK_WIFI) {
                        scheduler.schedule(new NetworkCheckTask(), 5000, TimeUnit.MILLISECONDS);
                    }
                }
            }
        }.executeOnExecutor(CHECK_EXECUTOR);
    }

    /**
     * Requests the resolved check URL without following redirects, with 10-second connect and read
     * timeouts and no caching. It returns true for any status other than 204. A status of 400 or
     * more makes getInputStream throw, and any exception, including a timeout, falls through to
     * false.
     */
    private boolean isBehindCaptivePortal() {
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(com.cn21.sdk.family.netapi.ApiConfig.resolveUrl("http://netcheck.example/checkWifi.action"));
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
            urlConnection.setUseCaches(false);
            urlConnection.getInputStream();
            return urlConnection.getResponseCode() != 204;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(urlConnection != null)
                urlConnection.disconnect();
        }
        return false;
    }

    /**
     * Returns the milliseconds one name lookup took, or -1 if the lookup throws.
     */
    private long resolveDelay(String host) {
        long startTime = System.currentTimeMillis();
        try{
            InetAddress.getByName(host);
            long result = System.currentTimeMillis();

            return (result - startTime);
        }catch (Exception e){
            CommonUtils.logException(e);
            return -1;
        }
    }

    /**
     * Returns the milliseconds taken to open a TCP connection to port 80, or -1 on any failure.
     * The socket is closed in finally, and errors from closing are ignored.
     */
    private long measureConnectLatency(String host) {
        Socket soc = null;
        try {
            long startTime = System.currentTimeMillis();
            InetSocketAddress socketAddress = new InetSocketAddress(host, 80);
            soc = new Socket(socketAddress.getAddress(), socketAddress.getPort());
            long endTime = System.currentTimeMillis();
            return endTime - startTime;
        }catch (Exception e){
            CommonUtils.logException(e);
        } finally {
            if (soc != null) {
                try {
                    soc.close();
                } catch (Exception e) { }
            }
        }
        return -1;
    }

    /**
     * Fills a ProbeResult with DNS latency, the average reachability time over pingCount attempts,
     * the loss rate and TCP connect latency. It runs on the calling thread and can block for
     * several seconds per attempt.
     */
    public ProbeResult probeHost(String host, int pingCount) {
        ProbeResult result = new ProbeResult();
        result.host = host;
        result.pingCount = pingCount;

        long dnsDelay = resolveDelay(host);
        result.dnsLatency = dnsDelay;

        long totalPingTime = 0;
        int successCount = 0;
        for (int i = 0; i < pingCount; i++) {
            // Each attempt's timing covers both the name lookup and isReachable with its 3-second
            // limit. Only successful attempts add to the total.
            long startTime = System.currentTimeMillis();
            boolean reach = false;
            try {
                InetAddress inetAddress = InetAddress.getByName(host);
                reach =  inetAddress.isReachable(3000);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            if (reach) {
                successCount++;
                totalPingTime += (System.currentTimeMillis() - startTime);
            }
        }
        // Example: pingCount 4 with 3 successes totalling 300 ms gives an average of 100 and a
        // loss rate of 0.25. A pingCount of 0 gives -1 and 0.
        result.averageLatency = successCount > 0 ? totalPingTime / successCount : -1;
        result.lossRate = pingCount > 0 ? (pingCount - successCount) * 1.0f / pingCount : 0;

        result.tcpLatency = measureConnectLatency(host);
        return result;
    }

    /**
     * Inner, non-static class, so instances belong to a NetworkStateHelper. Latency fields hold
     * milliseconds, or -1 when that measurement failed.
     */
    public class ProbeResult {
        public String host;

        public long dnsLatency;

        public long pingCount;
        public long averageLatency;
        public float lossRate;

        public long tcpLatency;
    }
}
