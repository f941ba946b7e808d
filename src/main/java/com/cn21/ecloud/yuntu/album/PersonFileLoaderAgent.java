/*
 * Implements the CityFileLoader contract for person-tagged listings by starting a new
 * PersonFileTask on each load call. The task runs on the executor given at construction, and every
 * task shares one CancelController.
 */
package com.cn21.ecloud.yuntu.album;

import com.cn21.common.log.CancelController;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.smartphoto.netapi.bean.PicFileList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class PersonFileLoaderAgent implements CityFileLoader {
    private String tag = "YtPersonFileLoaderAgent";

    private Executor executor;
    private CancelController client;

    private final List<Object> pendingTasks = new ArrayList<Object>();

    public PersonFileLoaderAgent(Executor executor, CancelController client) {
        this.executor = executor;
        this.client = client;
    }

    @Override
    public void load(CityFileParams params, TaskCallback<PicFileList> callback) {
        // Each call runs on its own; nothing here tracks or merges requests, so results arrive
        // only through the callback passed in.
        new PersonFileTask(client, params, callback).executeOnExecutor(executor);
    }
}
