/*
 * Refreshes each device's online status on a background AsyncTask and hands the same list to the
 * callback on the main thread. It asks DeviceStatusChecker about each device and writes the result
 * into the DeviceInfo objects themselves. The refreshing flag is set in onPreExecute and cleared
 * in onPostExecute, so a call made while a task is running returns without doing anything.
 * isRefreshDue lets callers limit refreshes to about once a minute, based on the time the last
 * query loop finished.
 */
package com.cn21.yj.device.firmware;

import android.content.Context;
import android.os.AsyncTask;

import com.cn21.yj.app.util.DeviceUtils;
import com.cn21.yj.device.model.DeviceInfo;
import com.cn21.yj.monitor.ddns.DeviceStatusChecker;

import java.util.ArrayList;

public class DeviceStatusRefresher {

    private ArrayList<String> pendingIds = new ArrayList<String>();
    private Object lock = new Object();
    private boolean refreshing = false;

    private Context context;
    private long lastRefreshTime = 0;

    public DeviceStatusRefresher(Context context) {
        this.context = context;
    }

    public interface StatusCallback {
        void onStatusRefreshed(ArrayList<DeviceInfo> data, boolean refreshed);
    }

    public void refreshDeviceStatus(final StatusCallback callback, final ArrayList<DeviceInfo> devices) {
        // onPreExecute runs inside execute on the calling thread, so the flag is already set when
        // this method returns.
        if(refreshing) {
            return;
        }

        // set online status
        AsyncTask<Void, Integer, Boolean> task = new AsyncTask<Void, Integer, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // Without a network the loop is skipped and lastRefreshTime stays unchanged,
                    // so isRefreshDue keeps returning true.
                    if(!DeviceUtils.isNetworkAvailable(context)) {
                        return false;
                    }
                    
                    for (DeviceInfo d : devices) {
                        // Statuses are written into the caller's own DeviceInfo objects, which are
                        // the same ones passed back in onStatusRefreshed.
                        d.deviceStatus = DeviceStatusChecker.queryDeviceStatus(d);
                    }

                    // Set only after every device has been queried; an exception from any query
                    // skips it and is only printed.
                    lastRefreshTime = System.currentTimeMillis();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);

                refreshing = false;
                
                if(callback != null) {
                    callback.onStatusRefreshed(devices, result);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                refreshing = true;
            }
        };

        task.execute();
    }
    
    public boolean isRefreshDue() {
        // True once more than 60,000 ms have passed since the last completed loop, and on the
        // first call while lastRefreshTime is still 0. For example, a loop ending at t gives false
        // at t+60000 and true at t+60001.
        return (System.currentTimeMillis() - lastRefreshTime) > (60 * 1000);
    }
}
