/*
 * An AsyncTask base that keeps a context for subclasses; its background work returns null unless a
 * subclass overrides doInBackground.
 */
package com.cn21.ecloud.cloudbackup.task;

import android.content.Context;
import android.os.AsyncTask;

/** A background task of the backup screens, made with the context it works in. */
public abstract class BaseTask extends AsyncTask<Void, Void, Object> {

    protected final Context context;

    public BaseTask(Context context) {
        this.context = context;
    }

    @Override
    protected Object doInBackground(Void... params) {
        return null;
    }
}
