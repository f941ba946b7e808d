/*
 * Wraps three device endpoints of the backend. Each public method builds a parameter map holding
 * the current user token from DeviceUtils plus its own fields, then hands it to fetch. fetch signs
 * the whole map with RequestSigner and posts it through NetClient, along with the entity class and
 * the caller's Callback. The CODE_ constants are the numeric result codes defined for these calls,
 * with 0 meaning success.
 */
package com.cn21.yj.app.base;

import com.cn21.yj.app.util.AppConstants;
import com.cn21.yj.app.util.DeviceUtils;
import com.cn21.yj.app.net.Callback;
import com.cn21.yj.app.net.NetClient;
import com.cn21.yj.app.net.RequestSigner;
import com.cn21.yj.device.model.DeviceListRes;

import java.util.HashMap;
import java.util.Map;

public class YJAPI {
  public static final int CODE_SUCCESS = 0;

  public static final int CODE_ACCESSTOKEN_INVALID = 10001;
  public static final int CODE_ACCESSTOKEN_EXPIRED = 10002;
  public static final int CODE_PHONE_NUM_INVALID = 10004;
  public static final int CODE_SECURITY_CODE_ERROR = 10006;
  public static final int CODE_PARAMS_DECODE_ERROR = 10007;
  public static final int CODE_SYSTEM_BUSY = 10011;
  public static final int CODE_REQUEST_EXPIRED = 10014;
  public static final int CODE_CAMERA_BENN_BIND = 10023;
  public static final int CODE_CAMERA_CURRENT_BIND = 10026;

  public static void deviceRename(String deviceCode, String newDeviceName, Callback<BaseEntity> callback) {
    String url = AppConstants.baseUrl + "/device/changeDeviceName";
    Map<String, String> params = new HashMap<>();
    params.put("accessToken", DeviceUtils.getUserToken());
    params.put("deviceCode", deviceCode);
    // The name is trimmed and then URL-encoded before signing, so the signature covers the encoded
    // form; a null name throws NullPointerException here.
    params.put("newDeviceName", RequestSigner.urlEncode(newDeviceName.trim()));
    fetch(url, params, BaseEntity.class, callback);
  }

  public static void deviceUnbind(String deviceCode, Callback<BaseEntity> callback) {
    String url = AppConstants.baseUrl + "/device/unbindDevice";
    Map<String, String> params = new HashMap<>();
    params.put("accessToken", DeviceUtils.getUserToken());
    params.put("deviceCode", deviceCode);
    fetch(url, params, BaseEntity.class, callback);
  }

  public static void getDeviceList(Callback<DeviceListRes> callback) {
    String url = AppConstants.baseUrl + "/device/getDeviceList";
    Map<String, String> params = new HashMap<>();
    params.put("accessToken", DeviceUtils.getUserToken());
    fetch(url, params, DeviceListRes.class, callback);
  }

  /**
   * Single path for every request: signing covers the complete map, so each parameter must be in
   * the map before this call.
   */
  private static <T> void fetch(String url, Map<String, String> params, Class<T> entityModel,
                         Callback<T> callback) {
    NetClient.post(url, RequestSigner.sign(params), entityModel, callback);
  }

}
