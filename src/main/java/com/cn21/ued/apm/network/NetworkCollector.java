/*
 * Collects one network sample per screen session. init prepares the telephony and receiver helpers
 * and seeds the stored network system value. startCollect starts monitoring and, when allowed,
 * requests GPS fixes to measure speed. stopCollect gathers phone, receiver and Wi-Fi data into a
 * NetworkInfo2 and hands it to DataReporter. The static speed, locationManager and activityName
 * fields carry state from startCollect to the listener and to stopCollect, so the calls run as
 * init, startCollect, stopCollect.
 */
package com.cn21.ued.apm.network;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;

import com.cn21.ued.apm.config.AppConfig;
import com.cn21.ued.apm.report.DataReporter;
import com.cn21.ued.apm.model.NetworkInfo2;
import com.cn21.ued.apm.util.CommonUtil;
import com.cn21.ued.apm.util.log.Logger2;
import com.cn21.ued.apm.util.system.PermissionChecker2;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Location calls are made only after startCollect checks the fine location permission at runtime.
 */
@SuppressLint("MissingPermission")
public class NetworkCollector {

	/**
	 * Speed in metres per second from a GPS fix, rounded to two decimals. 0 means no moving fix
	 * yet, and -1 means location is unavailable or not permitted.
	 */
	private static float speed;
    /**
     * Non-null only while updates are requested; set back to null when the listener or stopCollect
     * removes them.
     */
    private static LocationManager locationManager = null;
    private static String prefsName = "usernetwork";

    /**
     * Class name of the context passed to startCollect; it is reported with the sample and cleared
     * after reporting.
     */
    private static String activityName;

    /**
     * 位置信息更新监听器
     */
    private final static LocationListener locationListener = new LocationListener() {
        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        // Only the first non-zero speed is kept. It is rounded half-up to two places, so 3.456
        // becomes 3.46, and updates are then removed so later fixes cannot overwrite it.
        public void onLocationChanged(Location location) {
            if (location.getSpeed() != 0) {
                BigDecimal b = new BigDecimal(location.getSpeed());
                speed = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                try {
                    if (null != locationManager) {
                        locationManager.removeUpdates(locationListener);
                        locationManager = null;
                    }
                } catch (Exception e) {
                    Logger2.error("uxSDK", CommonUtil.stackTraceToString(e));
                } catch (Throwable e) {
                    Logger2.error("uxSDK", CommonUtil.stackTraceToString(e));
                }
            }
        }
    };

    public static void init(Context context) {
        Context appContext = context.getApplicationContext();
        PhoneStateHelper2.init(appContext);
        NetworkReceiverHelper.registerReceiver(appContext);
        // Zero means not yet known: the stored value is loaded, and if none was saved, 2 is
        // written and used as the default.
        if (AppConfig.networkSystem == 0) {
            SharedPreferences settings = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            AppConfig.networkSystem = settings.getInt("networksystem", 0);
            if (AppConfig.networkSystem == 0) {
                SharedPreferences.Editor edit = settings.edit();
                edit.putInt("networksystem", 2);
                edit.commit();
                AppConfig.networkSystem = 2;
            }
        }
    }

    public static void startCollect(Context context) {
        try {
            Context appContext = context.getApplicationContext();
            activityName = context.getClass().getName();
            PhoneStateHelper2.start(appContext);
            NetworkReceiverHelper.startReceiver(appContext);
            int newNetwork = PhoneStateHelper2.getNetworkType(appContext);
            // The stored value only rises. A current type above 1 replaces it only when it is
            // greater, so a later drop to a lower type leaves it unchanged.
            if (newNetwork > 1) {
                if (newNetwork > AppConfig.networkSystem) {
                    SharedPreferences setup = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = setup.edit();
                    edit.putInt("networksystem", newNetwork);
                    edit.commit();
                    AppConfig.networkSystem = newNetwork;
                }
            }
            // Reset for this session so a speed from an earlier session is not reported.
            speed = 0l;
            //check permission
            boolean hasFinePermission = PermissionChecker2.hasPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION);
            boolean hasPermission = hasFinePermission;

            if (hasPermission) {
                locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
                if (locationManager == null) {
                    speed = -1;
                    return;
                }
                // Updates are requested every 3000 ms or every 3 m of movement. Without GPS
                // enabled, the speed stays -1.
                boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (locationManager != null && gps) {
                    locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 3, locationListener);
                } else {
                    speed = -1;
                }
            } else {
                //没有权限
                speed = -1;
            }
        } catch (Exception e) {
            Logger2.error("uxSDK", CommonUtil.stackTraceToString(e));
        } catch (Throwable e) {
            Logger2.error("uxSDK", CommonUtil.stackTraceToString(e));
        }
    }

    public static void stopCollect(Context context) {
        try {
            Context appContext = context.getApplicationContext();
            if (null != locationManager) {
                // Removing updates here also covers sessions where no non-zero speed arrived, so
                // the listener stops receiving fixes once the session ends.
                locationManager.removeUpdates(locationListener);
                locationManager = null;
            }
            // PhoneStateHelper2.collect runs first as the argument, so telephony data is filled
            // and signal listening is stopped before the receiver adds its data.
            NetworkInfo2 ndi = NetworkReceiverHelper.stopReceiver(appContext,
                    PhoneStateHelper2.collect(appContext, new NetworkInfo2()));
            ndi.setTimestamp(System.currentTimeMillis());
            ndi.setSessionId(AppConfig.sessionId);
            ndi.setSpeed(speed);
            ndi.setActivityName(activityName);
            ndi = fillWifiInfo(appContext, ndi);
            Logger2.warn("uxSDK", "------> 产生了network数据");
            DataReporter.report(context, ndi);
            activityName = null;
        } catch (Exception e) {
            Logger2.error("uxSDK", CommonUtil.stackTraceToString(e));
        } catch (Throwable e) {
            Logger2.error("uxSDK", CommonUtil.stackTraceToString(e));
        }
    }

    public static String getOperatorName(Context context) {
        return PhoneStateHelper2.getOperatorName(context);
    }

    /**
     * 获取wifi信息字符串，以逗号分隔，未知的ssid记为-
     * @param context
     * @return
     */
    public static String getNetworkInfoString(Context context) {
        StringBuilder sb = new StringBuilder();
        NetworkInfo2 networkInfo2 = new NetworkInfo2();
        fillWifiInfo(context, networkInfo2);
        // With no Wi-Fi manager or no connection info, fillWifiInfo's defaults make the string
        // "-,-1,-,-127,0,0".
        sb.append(networkInfo2.getBssid()).append(",");
        sb.append(networkInfo2.getLinkSpeed()).append(",");
        String ssid = networkInfo2.getSsid();
        ssid = ssid.equalsIgnoreCase("<unknown ssid>") ? "-" : ssid;
        sb.append(ssid).append(",");
        sb.append(networkInfo2.getRssi()).append(",");
        sb.append(networkInfo2.getNetworkId()).append(",");
        sb.append(networkInfo2.getWifiFrequency());

        return sb.toString();
    }

    @SuppressLint("NewApi")
    public static NetworkInfo2 fillWifiInfo(Context context, NetworkInfo2 networkInfo2) {
        Map<String, Object> adrArray = new HashMap<String, Object>();
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A null manager and null connection info both fall through to the defaults below.
        // Non-null connection info returns early with its own values.
        if (wifiManager == null) {

        } else {
            WifiInfo wInfo = wifiManager.getConnectionInfo();
            if (wInfo == null) {
            } else {
                networkInfo2.setBssid(wInfo.getBSSID());
                networkInfo2.setLinkSpeed(wInfo.getLinkSpeed());
                networkInfo2.setSsid(wInfo.getSSID());
                networkInfo2.setRssi(wInfo.getRssi());
                networkInfo2.setNetworkId(wInfo.getNetworkId());
                // Frequency is read only on API level 21 and above; older devices report 0.
                if (Build.VERSION.SDK_INT > 20) {
                    networkInfo2.setWifiFrequency(wInfo.getFrequency());
                } else {
                    adrArray.put("wifiFrequency", 0);
                    networkInfo2.setWifiFrequency(0);
                }
                return networkInfo2;
            }
        }

        // Placeholders for unknown Wi-Fi data: -127 for signal strength and -1 for link speed.
        networkInfo2.setBssid("-");
        networkInfo2.setLinkSpeed(-1);
        networkInfo2.setSsid("-");
        networkInfo2.setRssi(-127);
        networkInfo2.setNetworkId(0);
        networkInfo2.setWifiFrequency(0);

        return networkInfo2;
    }
}
