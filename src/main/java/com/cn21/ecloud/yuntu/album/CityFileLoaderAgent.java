/*
 * Implements CityFileLoader by starting a fresh CityFileTask for every load call. Each task runs
 * on the executor supplied at construction, and all of them share the one CancelController given
 * here.
 */
package com.cn21.ecloud.yuntu.album;

import com.cn21.common.log.CancelController;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.smartphoto.netapi.bean.PicFileList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class CityFileLoaderAgent implements CityFileLoader {
    private String tag = "YtCityFileLoaderAgent";

    private Executor executor;
    private CancelController client;

    private final List<Object> pendingTasks = new ArrayList<Object>();

    public CityFileLoaderAgent(Executor executor, CancelController client) {
        this.executor = executor;
        this.client = client;
    }

    @Override
    public void load(CityFileParams params, TaskCallback<PicFileList> callback) {
        // Nothing is queued or de-duplicated here: two calls with equal params start two
        // independent requests, each reporting only to its own callback.
        new CityFileTask(client,params,callback).executeOnExecutor(executor);
    }
}
