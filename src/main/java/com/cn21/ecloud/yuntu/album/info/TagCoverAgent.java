/*
 * Implements TagCoverLoader by running a new TagCoverTask on the configured executor for every
 * load call, passing the shared CancelController.
 */
package com.cn21.ecloud.yuntu.album.info;

import com.cn21.common.log.CancelController;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.smartphoto.netapi.bean.TagCoverList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class TagCoverAgent implements TagCoverLoader {

    private Executor executor;
    private CancelController client;

    private final List<Object> pendingTasks = new ArrayList<Object>();

    public TagCoverAgent(Executor executor, CancelController client) {
        this.executor = executor;
        this.client = client;
    }

    @Override
    public void load(TagCoverParams params, TaskCallback<TagCoverList> callback) {
        // Identical calls start separate requests, and each result reaches only the callback given
        // with that call.
        new TagCoverTask(client,params,callback).executeOnExecutor(executor);
    }
}
