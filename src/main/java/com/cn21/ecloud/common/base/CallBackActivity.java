/*
 * Lets a started activity receive an in-memory object, usually a callback, that an Intent extra
 * cannot carry. startWithCallback parks the object in a static map under a random UUID and puts
 * only that UUID in the intent. The subclass's onCreate reads the object back into callbackData,
 * and onDestroy drops the entry once the activity is finishing.
 */
package com.cn21.ecloud.common.base;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cn21.ecloud.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public abstract class CallBackActivity<T> extends BaseActivity {
    /**
     * Shared by every subclass; random UUID keys keep concurrent launches from colliding.
     */
    static Map<String,Object> callbackMap = new HashMap<String,Object>();
    private static String callbackKey = "CALLBACK_KEY";

    protected T callbackData;
    protected String callbackId;

    public static <T> void startWithCallback(Context context, Intent intent, T callbackData) throws ActivityNotFoundException {
        String callbackId = UUID.randomUUID().toString();
        callbackMap.put(callbackId, callbackData);

        try{
            intent.putExtra(callbackKey, callbackId);
            context.startActivity(intent);
        }catch (ActivityNotFoundException e){
            // No activity will start, so no onDestroy would ever remove this entry; it is dropped
            // here and the exception is rethrown to the caller.
            callbackMap.remove(callbackId);
            throw e;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbackId = getIntent().getStringExtra(callbackKey);
        if(callbackId != null){
            // Unchecked cast; callbackData stays null if the id is no longer in the map.
            callbackData = (T) callbackMap.get(callbackId);
        }
    }

    @Override
    public void onDestroy() {
        if(callbackId != null && isFinishing()){
            // The map entry lives from startWithCallback until this activity finishes; a destroy
            // for recreation (a rotation) keeps it for the new instance.
            callbackMap.remove(callbackId);
        }
        callbackData = null;callbackId = null;
        super.onDestroy();
    }
}
