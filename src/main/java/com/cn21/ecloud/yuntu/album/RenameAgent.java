/*
 * Implements RenameLoader by creating a RenameTask per rename call and running it on the executor
 * supplied at construction, all sharing one CancelController.
 */
package com.cn21.ecloud.yuntu.album;

import com.cn21.common.log.CancelController;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.smartphoto.netapi.parse.BaseResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class RenameAgent implements RenameLoader {
    private String tag = "YtRenameAgent";

    private Executor executor;
    private CancelController client;

    private final List<Object> pendingTasks = new ArrayList<Object>();

    public RenameAgent(Executor executor, CancelController client) {
        this.executor = executor;
        this.client = client;
    }

    @Override
    public void rename(RenameParams params, TaskCallback<BaseResult> callback) {
        // Every call starts its own request even for an identical rename, and the outcome reaches
        // the caller only through its callback.
        new RenameTask(client,params,callback).executeOnExecutor(executor);
    }
}
