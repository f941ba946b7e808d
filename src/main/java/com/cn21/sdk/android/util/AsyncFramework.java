package com.cn21.sdk.android.util;

import android.os.AsyncTask;

/**
 * The SDK's background task: doInBackground on a worker thread, onPostExecute on the main thread,
 * started with execute(params).
 */
public abstract class AsyncFramework<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
