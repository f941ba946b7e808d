/*
 * Helpers for an account-login web page flow: they build the data and callback JSON handed to the
 * page, and parse the redirect parameters and results that come back. parseDataString,
 * parseRedirectUrl and parseUrlParams form a chain: a JSON string's returnParas URL is split into
 * query parameters, its paras value is decrypted with the transaction id, and the decrypted query
 * is parsed again. initDataJsonObject merges manifest meta-data with device and network details
 * into the page's start-up data. jsCallBack posts callback tasks to the main looper of the given
 * context, and parse maps a result object onto an AuthResultBean.
 */
package cn.com.chinatelecom.account.lib.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.com.chinatelecom.account.lib.crypto.ParamDecryptor;
import cn.com.chinatelecom.account.lib.model.AuthResultBean;
import cn.com.chinatelecom.account.lib.ui.AuthActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthActivityUtils {

    private static final String TAG = AuthActivityUtils.class.getSimpleName();

    /**
     * @return " key1/value1 ... keyN/valueN"
     */
    public static String getUserAgentStringParams(Map<String, String> params) {
        // Delegates with "/" so each pair renders as key/value.
        return getUserAgentStringParams(params, "/");
    }


    /**
     * @return " key1{separator}value1 ... keyN{separator}valueN"，separator为空时使用"/"
     */
    public static String getUserAgentStringParams(Map<String, String> params, String separator) {
        // Each pair gets a leading space, so {a=1, b=2} yields " a/1 b/2", in the map's iteration
        // order; a null or empty map yields "".
        StringBuilder queryBuilder = new StringBuilder();
        if (null != params && !params.isEmpty()) {
            if (TextUtils.isEmpty(separator)) {
                separator = "/";
            }
            Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
            Map.Entry<String, String> entry;
            while (iter.hasNext()) {
                entry = iter.next();
                queryBuilder.append(" ").append(entry.getKey()).append(separator).append(entry.getValue());
            }
        }
        return queryBuilder.toString();
    }

    public static JSONObject parseUrlParams(String urlStr) {
        if (!TextUtils.isEmpty(urlStr)) {
            JSONObject params = new JSONObject();
            // For a full URL only the encoded query is kept, so the values stay percent-encoded;
            // if the URL has no query the split below throws and the catch returns null.
            if (urlStr.startsWith("http")) {
                try {
                    Uri redirect_uri = Uri.parse(urlStr);
                    urlStr = redirect_uri.getEncodedQuery();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                // The limit -1 keeps trailing empty parts: "a=" becomes ["a", ""] and is skipped
                // as empty, and a bare "a" gives one part and is ignored.
                String[] strings = urlStr.split("&");
                String[] temp;
                for (String param : strings) {
                    temp = param.split("=", -1);
                    if (2 == temp.length && !temp[1].isEmpty()) {
                        // A repeated key overwrites its earlier value.
                        params.put(temp[0], temp[1]);
                    }
                    if (2 < temp.length) {
                        // A value that itself holds "=" is kept whole: "a=b=c" gives a -> "b=c".
                        params.put(temp[0], param.substring(temp[0].length() + 1));
                    }
                }
                return params;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * 判断手机号是否存在
     */
    public static boolean existMobile(ArrayList<String> list, String s) {
        boolean exist = false;
        if (!TextUtils.isEmpty(s) && (null != list)) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                // Only the argument is trimmed; list entries must already match without
                // surrounding spaces.
                if (TextUtils.equals(list.get(i), s.trim())) {
                    exist = true;
                    break;
                }
            }
        }
        return exist;
    }

    /**
     * 判断token是否存在
     */
    public static boolean existToken(ArrayList<String> list, String s) {
        boolean exist = false;
        if (!TextUtils.isEmpty(s) && (null != list)) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                // Unlike existMobile, the argument is compared as-is, untrimmed.
                if (TextUtils.equals(list.get(i), s)) {
                    exist = true;
                    break;
                }
            }
        }
        return exist;
    }

    public static JSONObject parseDataString(String dataStr, String transId) {
        JSONObject returnJson = null;
        try {
            JSONObject data = new JSONObject(dataStr);
            String returnParams = data.optString("returnParas");
            if (!TextUtils.isEmpty(returnParams)) {
                // returnJson is assigned before result is read, so if "result" is missing, getInt
                // throws and the caller still gets the parsed parameters without result or msg.
                returnJson = AuthActivityUtils.parseRedirectUrl(returnParams, transId);
                if (null != returnJson) {
                    returnJson.put("result", data.getInt("result"));
                    returnJson.put("msg", data.optString("msg"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnJson;
    }


    public static JSONObject parseRedirectUrl(String url, String transId) {
        // Returns null for an empty URL or when parsing fails; otherwise the outer query
        // parameters.
        JSONObject paraJson = AuthActivityUtils.parseUrlParams(url);
        if (null != paraJson) {
            String paras = paraJson.optString("paras");
            // If decryption yields an empty string, the outer parameters are returned instead of
            // the decrypted ones.
            String redirect = ParamDecryptor.decrypt(paras, transId);
            if (!TextUtils.isEmpty(redirect)) {
                paraJson = AuthActivityUtils.parseUrlParams(redirect);
            }
            if (null != paraJson) {
                // mailp is dropped from whichever parameter set is returned.
                paraJson.remove("mailp");
            }
        }
        return paraJson;
    }

    /**
     * 初始化Data数据包
     */
    public static String initDataJsonObject(Context context, String appId, String transId, String loginType) {
        String packageName = context.getPackageName();
        String appName = AppMetaUtils.getAppName(context, packageName);
        String onLineType = OnlineTypeUtils.getOnlineType(context);
        String loginway = "";
        String hidetop = "";
        String accountType = "";
        String showThird = "";
        String basic = "";
        String basicLoginTxt = "";

        // All reads share one try, so the first failure (for example a ClassCastException or
        // unboxing a null CTA_AUTH_BASIC_APP) stops the later reads and leaves their defaults of
        // "".
        try {
            String name = AuthActivity.class.getName();
            loginway = (String) AppMetaUtils.getMetaData(context, name, "CTA_AUTH_LOGIN_WAY");
            boolean hide = Boolean.TRUE.equals(AppMetaUtils.getMetaData(context, name, "CTA_AUTH_HIDE_TOP"));
            hidetop = hide ? "true" : "false";
            accountType = (String) AppMetaUtils.getMetaData(context, name, "CTA_AUTH_ACCOUNT_TYPE");
            showThird = (String) AppMetaUtils.getMetaData(context, name, "CTA_AUTH_SHOW_THIRD_LOGIN");
            boolean useBasicApp = (boolean) AppMetaUtils.getMetaData(context, name, "CTA_AUTH_BASIC_APP");
            basic = useBasicApp ? "true" : "false";
            basicLoginTxt = (String) AppMetaUtils.getMetaData(context, name, "CTA_AUTH_BASIC_LOGIN_TXT");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //处理一下映射关系
        switch (null == loginway ? "" : loginway) {
            case "dm":
                loginway = "2";
                break;
            case "zm":
                loginway = "1";
                break;
            case "dm|zm":
                loginway = "2|1";
                break;
            case "zm|dm":
                loginway = "1|2";
                break;
            default:
                loginway = "2";
                break;
        }

        JSONObject data = new JSONObject();
        try {
            data.put("loginway", TextUtils.isEmpty(loginway) ? "2" : loginway);
            // Empty meta-data values get defaults: accounttype "mobile", hidetop and basicapp
            // "false", basiclogintxt a fixed label.
            data.put("accounttype", TextUtils.isEmpty(accountType) ? "mobile" : accountType);
            data.put("networktype", NetworkTypeUtils.getNetworkType(context));
            data.put("logincache", false);
            // The loginType argument is sent under deviceid and transId under hasat.
            data.put("deviceid", loginType);
            data.put("appkey", appId);
            data.put("appname", appName);
            data.put("showthirdlogin", TextUtils.isEmpty(showThird) ? "" : showThird);
            data.put("hidetop", TextUtils.isEmpty(hidetop) ? "false" : hidetop);
            data.put("hasat", transId);
            data.put("onlinetype", onLineType);
            data.put("basicapp", TextUtils.isEmpty(basic) ? "false" : basic);
            data.put("basiclogintxt", TextUtils.isEmpty(basicLoginTxt) ? "其他登录方式" : basicLoginTxt);
            data.put("jointway", "Android SDK");
            data.put("jointversion", "v3.2.3");

            data.put("operator", DeviceInfoUtil.getOperatorType(context));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    /**
     * 设置回调值
     */
    public static JSONObject getJsCallbackObject(int result, String status, String desenPhone, String msg, String networkType,
                                                 boolean islogin, String onLineType) {
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("result", result);
            jsObj.put("status", status);
            jsObj.put("mobile", desenPhone);
            jsObj.put("msg", msg);
            jsObj.put("networktype", networkType);
            jsObj.put("onlinetype", onLineType);
            // islogin is sent as the string "true" or "false", not a JSON boolean.
            jsObj.put("islogin", Boolean.toString(islogin));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsObj;
    }

    public static void jsCallBack(Context mContext, String jsData, WebView webView, long mills) {
        if (null != mContext) {
            // Tasks run on the context's main looper, where WebView calls are allowed; a null
            // context posts nothing.
            Handler handler = new Handler(mContext.getMainLooper());
            handler.postDelayed(new JsCallbackDelayedTask(mContext, webView, jsData), mills);
        }
    }

    /**
     * Instance variant posts immediately with no delay and hands this object to the task.
     */
    public void jsCallBack(Context mContext, String jsData, WebView webView) {
        if (null != mContext) {
            Handler handler = new Handler(mContext.getMainLooper());
            handler.post(new JsCallbackTask(this, mContext, webView, jsData));
        }
    }

    /**
     * 对字符串进行脱敏。
     *
     * @param originalString 待脱敏的字符串
     */
    public static String stringDesensitization(String originalString) {
        StringBuffer buffer = new StringBuffer(originalString);
        // Masks only 11-character strings, replacing indices 3 to 6: "12345678901" becomes
        // "123****8901"; other lengths come back unchanged.
        if (!TextUtils.isEmpty(originalString) && originalString.length() == 11) {
            buffer.replace(3, 7, "****");
        }
        return buffer.toString();
    }

    /**
     * @return 解析result
     */
    public static AuthResultBean parse(JSONObject result) {
        // A null result or any missing key leaves defaults: 0 for numbers and "" for strings, via
        // the opt getters.
        AuthResultBean authResultBean = new AuthResultBean();
        if (null != result) {
            try {
                authResultBean.result = result.optInt("result");
                authResultBean.msg = result.optString("msg");
                authResultBean.accessToken = result.optString("accessToken");
                authResultBean.atExpiresIn = result.optLong("atExpiresIn");
                authResultBean.refreshToken = result.optString("refreshToken");
                authResultBean.rfExpiresIn = result.optLong("rfExpiresIn");
                authResultBean.timeStamp = result.optLong("timeStamp");
                authResultBean.desenPhone = result.optString("desenPhone");
                authResultBean.status = result.optString("status");
                authResultBean.openId = result.optString("openId");
                authResultBean.loginMode = result.optString("loginMode");
                authResultBean.confirmCode = result.optString("confirmCode");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return authResultBean;
    }

}
