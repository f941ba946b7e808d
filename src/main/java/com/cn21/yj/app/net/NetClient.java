/*
 * Thin HTTP helpers over RequestCall. post logs the parameters and builds a POST call for the
 * resolved URL with a 20 s connect and 40 s read timeout. Its string callback parses the body into
 * the given class and reports Status.OK with the object, or Status.ERROR with null for an empty or
 * unparsable body. Transport errors go to onFailed. get runs the call through the String-returning
 * execute() and parses that body directly.
 */
package com.cn21.yj.app.net;

import android.text.TextUtils;
import android.util.Log;

import com.cn21.sdk.family.netapi.ApiConfig;
import com.cn21.yj.app.util.JsonUtils;
import com.cn21.yj.app.util.DebugLog;

import java.io.IOException;
import java.util.Map;

public class NetClient {
    private static final String tag = "a";
	
	public static <T> RequestCall post(String url, Map<String, String> params, final Class<T> clazz, final Callback<T> callback){
        DebugLog.info(tag, " post  , request  --> " + url);
		addParams(params);
        // The call is returned so the caller can cancel it, for instance through LoadingDialog's
        // dismiss callback.
        RequestCall call = new RequestCall(ApiConfig.resolveUrl(url), true, params);
        //设置超时
        call.connTimeOut(20000L).readTimeOut(40000L).execute(new RequestCall.StringCallback(){
            @Override
            public void onError(RequestCall requestCall, Exception e1, int id) {
                e1.printStackTrace();
                callback.onFailed(e1);
                Log.d(tag, "post onError", e1);
            }

            @Override
            public void onResponse(String response, int httpStatusCode) {
                DebugLog.info(tag, "response --> " + response);
                if(!TextUtils.isEmpty(response)){
                    try{
                        // callback.onResponse(OK) runs inside the try, so an exception thrown by
                        // the callback also lands in the catch and leads to an ERROR response.
                        T t = JsonUtils.fromJson(response, clazz);
                        callback.onResponse(Status.OK, t);
                    }catch (Exception e){
                        e.printStackTrace();
                        callback.onResponse(Status.ERROR, null);
                        Log.d(tag, "post onResponse error", e);
                    }
                }else {
                    callback.onResponse(Status.ERROR, null);
                    Log.d(tag, "post onResponse error response is empty");
                }
            }
        });
        return call;
	}
	
	public static <T> T get(String url, Map<String, String> params, Class<T> clazz) throws IOException{
        DebugLog.info(tag, " get request --> " + url);
		RequestCall call = new RequestCall(ApiConfig.resolveUrl(url), false, params);
		String result = call.execute();
        DebugLog.info(tag, "request result -->" + result);
        // Nothing is caught here, so failures from the call or from parsing reach the caller.
        return JsonUtils.fromJson(result, clazz);
	}

	private static void addParams(Map<String, String> params) {
		// Only logs each entry; the map is passed on unchanged.
		if (params == null || params.isEmpty())
			return;
		for (Map.Entry<String, String> entry : params.entrySet()) {
            DebugLog.info(tag, "Key = " + entry.getKey() + ", Value = " + entry.getValue());
		}
	}
}
