/*
 * Chains two network calls in the background. The id returned by getDeviceIdFromNetwork2 is passed
 * as the message id to markReadMsg2, together with the account name and token. The second call's
 * string result, or null, goes to the callback on the UI thread. onQueryAndBindResult does not
 * check for null, so a callback must be supplied.
 */
package com.cn21.push.account;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cn21.push.net.NetAccessor;

public class FetchAndBindTask extends AsyncTask<Void, Integer, String> {
    private Context context;

    private long appId;
    
    private String accountName;
    
    private String token;
    
    private ResultCallback callback;
        
    public FetchAndBindTask(Context context, long appId, String accountName,
            String token, ResultCallback callback) {
        this.context = context;
        this.appId = appId;
        this.accountName = accountName;
        this.token = token;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        return queryAndBindInBackground(params);
    }
    
    @Override
    protected void onPostExecute(String result) {
        onQueryAndBindResult(result);
    }
    
    protected String queryAndBindInBackground(Void... params){
        
        String msgId = NetAccessor.getDeviceIdFromNetwork2(context, appId, token);
        String result = null;
        // A null or empty id skips markReadMsg2, and the callback then receives null.
        if (!TextUtils.isEmpty(msgId)) {
            result = NetAccessor.markReadMsg2(context, appId, accountName, msgId, token);
        }
        return result;
    }
    
    protected void onQueryAndBindResult(String result) {
        super.onPostExecute(result);
        callback.onResult(result);
    }
    public interface ResultCallback {
        void onResult(String result);
    }
}
