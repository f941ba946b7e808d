/*
 * Answers connectivity questions from Android's ConnectivityManager: whether any network is
 * connected, a coarse label for the active network, and a numeric generation code.
 * getNetworkGeneration maps mobile subtypes through the three subtype tables, using
 * getGenerationBySubtype and contains. getNetworkType uses its own switch and does not read the
 * tables. isNetworkException classifies an exception as a network failure by its type.
 * checkNetworkPortal throws NetworkPortalException depending on the state reported by
 * NetworkStateHelper.
 */
package com.cn21.ecloud.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.cn21.ecloud.netapi.exception.NetworkPortalException;
import com.cn21.ecloud.netapi.http.NetworkStateHelper;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 网络操作帮助类
 */
public class NetworkUtils {

  /**
   * GPRS, EDGE and CDMA subtypes; getGenerationBySubtype maps these to code 1.
   */
  public static final int[] gen2Subtypes = new int[] { TelephonyManager.NETWORK_TYPE_GPRS,
                                                       TelephonyManager.NETWORK_TYPE_EDGE,
                                                       TelephonyManager.NETWORK_TYPE_CDMA };

  /**
   * Subtypes mapped to code 2 by getGenerationBySubtype.
   */
  public static final int[] gen3Subtypes = new int[] { TelephonyManager.NETWORK_TYPE_UMTS,
                                                       TelephonyManager.NETWORK_TYPE_HSDPA,
                                                       TelephonyManager.NETWORK_TYPE_HSUPA,
                                                       TelephonyManager.NETWORK_TYPE_HSPA,
                                                       TelephonyManager.NETWORK_TYPE_EVDO_0,
                                                       TelephonyManager.NETWORK_TYPE_EVDO_A,
                                                       TelephonyManager.NETWORK_TYPE_1xRTT,
                                                       TelephonyManager.NETWORK_TYPE_IDEN,
                                                       TelephonyManager.NETWORK_TYPE_EVDO_B,
                                                       TelephonyManager.NETWORK_TYPE_EHRPD,
                                                       TelephonyManager.NETWORK_TYPE_HSPAP };

  /**
   * The only subtype mapped to code 3.
   */
  public static final int[] gen4Subtypes = new int[] { TelephonyManager.NETWORK_TYPE_LTE, };

  /**
   * 判断当前网络是否连接可用
   */
  public static boolean isNetworkAvailable(Context context) {
    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
    		Context.CONNECTIVITY_SERVICE);
    if (connectivityManager == null) {
      return false;
    } else {
      // Scans every network rather than only the active one, so the result is true when Wi-Fi is
      // down but mobile data is connected.
      NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
      if (info != null) {
        for (int i = 0; i < info.length; i++) {
          if (info[i].isConnected()) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * 判断是否为网络异常
   */
  public static boolean isNetworkException(Exception e) {
    if (e == null) {
      return false;
    }

    // instanceof also accepts subclasses of these four types; any other exception, including a
    // plain IOException, gives false.
    if (e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException
        || e instanceof UnknownHostException || e instanceof ConnectException) {
      return true;
    }

    return false;
  }

  public static String getNetworkType(Context context) {

    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

    // Returns an empty string, not null, when no network is connected.
    if (networkInfo == null || !networkInfo.isConnected()) {
      return "";
    }

    int mNetworkType = networkInfo.getType();
    int mNetworkSubType = networkInfo.getSubtype();

    if (mNetworkType == ConnectivityManager.TYPE_WIFI) {
      return "WIFI";
    } else if (mNetworkType == ConnectivityManager.TYPE_MOBILE) {
      // Only CDMA, the three EVDO revisions and GPRS get their own labels. EDGE, LTE and every
      // other subtype fall through to "MOBILE", as do non-Wi-Fi, non-mobile connection types.
      switch (mNetworkSubType) {
        case TelephonyManager.NETWORK_TYPE_CDMA:
          return "CDMA1X";
        case TelephonyManager.NETWORK_TYPE_EVDO_0:
        case TelephonyManager.NETWORK_TYPE_EVDO_A:
        case TelephonyManager.NETWORK_TYPE_EVDO_B:
          return "EVDO";
        case TelephonyManager.NETWORK_TYPE_GPRS:
          return "GPRS";
        default:
          return "MOBILE";
      }
    } else {
      return "MOBILE";
    }
  }
  
  public static int getNetworkGeneration(Context context) {
    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

    // 0 covers no connection, a connection type other than Wi-Fi or mobile, and an unknown mobile
    // subtype.
    if (networkInfo == null || !networkInfo.isConnected()) {
      return 0;
    }

    int mNetworkType = networkInfo.getType();
    int mNetworkSubType = networkInfo.getSubtype();

    if (mNetworkType == ConnectivityManager.TYPE_WIFI) {
      // Each code is one less than its table name: gen2Subtypes gives 1, gen3Subtypes 2 and
      // gen4Subtypes 3, while Wi-Fi ranks above them all with 4.
      return 4; // wifi
    } else if (mNetworkType == ConnectivityManager.TYPE_MOBILE) {
      return getGenerationBySubtype(mNetworkSubType);
    } else {
      return 0;
    }
  }
  
  private static int getGenerationBySubtype(int subtype) {
    // The three tables share no subtype, so the order of the checks does not change the result.
    if (contains(subtype, gen2Subtypes)) {
      return 1;
    }
    if (contains(subtype, gen3Subtypes)) {
      return 2;
    }
    if (contains(subtype, gen4Subtypes)) {
      return 3;
    }
    return 0;
  }

  /**
   * Returns {@code true} if the input value is equals to any of the values from the specified array. Returns {@code
   * false} otherwise.
   */
  private static boolean contains(int value, int[] values) {
    // A linear scan; an empty array gives false.
    for (int test : values) {
      if (value == test) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * 当前网络状态为 NETWORK_WIFI 或 NETWORK_MOBILE 时抛出 {@link NetworkPortalException}
   * @throws NetworkPortalException
   */
  public static void checkNetworkPortal() throws NetworkPortalException { 
  	// Throws when the reported state is Wi-Fi or mobile and returns normally for any other state.
  	if(NetworkStateHelper.getInstance().getNetworkState() == NetworkStateHelper.NETWORK_WIFI 
    		 || NetworkStateHelper.getInstance().getNetworkState() == NetworkStateHelper.NETWORK_MOBILE ) { 
  		throw new NetworkPortalException();
    } 
  }
}
