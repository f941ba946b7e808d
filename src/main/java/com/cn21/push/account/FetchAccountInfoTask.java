/*
 * Fetches public account information in the background by calling NetAccessor.getPubAccount2 with
 * the constructor's context, app id, timestamp and token. The raw string result is handed to the
 * callback on the UI thread. onFetchResult calls the callback without a null check, so a callback
 * must be supplied.
 */
package com.cn21.push.account;

import android.content.Context;
import android.os.AsyncTask;

import com.cn21.push.net.NetAccessor;

public class FetchAccountInfoTask extends AsyncTask<Void, Integer, String> {
    
    private Context context;
    
    private long appId;
    
    private long timestamp;
    
    private String token;

    private ResultCallback callback;
    
    public FetchAccountInfoTask(Context context, long appId, long timestamp, String token, ResultCallback callback) {
        this.context = context;
        this.appId = appId;
        this.timestamp = timestamp;
        this.token = token;
        this.callback = callback;
    }
    
    @Override
    protected String doInBackground(Void... params) {
        return fetchInBackground(params);
    }
    
    @Override
    protected void onPostExecute(String result) {
        onFetchResult(result);
    }

    protected String fetchInBackground(Void... params){
        return NetAccessor.getPubAccount2(context, appId, timestamp, token);
    }
    
    protected void onFetchResult(String result) {
        super.onPostExecute(result);
        callback.onResult(result);
    }
    
    public interface ResultCallback{
        void onResult(String result);
    }
}
