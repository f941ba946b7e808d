package com.cn21.yj.app.net;

import a.j;

import android.text.TextUtils;
import android.util.Log;

import com.a.a.a.a.c_2;
import com.a.a.a.c.e;
import com.cn21.yj.app.util.JsonUtils;
import com.cn21.yj.app.util.DebugLog;

import java.io.IOException;
import java.util.Map;

public class NetClient {
    private static final String tag = "a";
	
	/**
	 * Asynchronous: results arrive through callback. Transport errors go to onFailed; an empty
	 * body or one that fails to parse gives onResponse(ERROR, null), so a null result must be
	 * handled.
	 */
	public static <T> e post(String url, Map<String, String> params, final Class<T> clazz, final Callback<T> callback){
        DebugLog.info(tag, " post  , request  --> " + url);
		c_2 postBuilder = com.a.a.a.a_2.oR();
		postBuilder.bI(url);
		addParams(postBuilder, params);
        e call = postBuilder.oS();
        //设置超时
        call.bv(20000L).bu(40000L).d(new com.a.a.a.b.b_2(){
            @Override
            public void a(j requestCall, Exception e1, int id) {
                e1.printStackTrace();
                callback.onFailed(e1);
                Log.d(tag, "post onError", e1);
            }

            @Override
            public void a(String response, int httpStatusCode) {
                DebugLog.info(tag, "response --> " + response);
                if(!TextUtils.isEmpty(response)){
                    try{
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
	
	/**
	 * Synchronous and without the empty check of post; I/O failures reach the caller as
	 * IOException.
	 */
	public static <T> T get(String url, Map<String, String> params, Class<T> clazz) throws IOException{
        DebugLog.info(tag, " get request --> " + url);
		com.a.a.a.a.a_2 getBuilder = com.a.a.a.a_2.oQ();
		getBuilder.e(params);
		getBuilder.bI(url);
		e call = getBuilder.oS();		
		String result = call.ni().nL().e();
        DebugLog.info(tag, "request result -->" + result);
        return JsonUtils.fromJson(result, clazz);
	}

	private static void addParams(c_2 builder, Map<String, String> params) {
		if (params == null || params.isEmpty())
			return;
		for (Map.Entry<String, String> entry : params.entrySet()) {
            // Every parameter is logged with its value.
            DebugLog.info(tag, "Key = " + entry.getKey() + ", Value = " + entry.getValue());
			builder.s(entry.getKey(), entry.getValue());
		}
	}
}
