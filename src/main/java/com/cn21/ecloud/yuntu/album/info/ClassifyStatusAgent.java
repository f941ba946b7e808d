/*
 * Implements ClassifyStatusLoader by starting a new ClassifyStatusTask per load call on the
 * executor given at construction, with one CancelController shared by all of them.
 */
package com.cn21.ecloud.yuntu.album.info;

import com.cn21.common.log.CancelController;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.smartphoto.netapi.bean.ClassifyStatusInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class ClassifyStatusAgent implements ClassifyStatusLoader {
    private Executor executor;
    private CancelController client;
    private final List<Object> pendingTasks = new ArrayList<Object>();

    public ClassifyStatusAgent(Executor executor, CancelController client) {
        this.executor = executor;
        this.client = client;
    }

    @Override
    public void load(ClassifyParams params, TaskCallback<ClassifyStatusInfo> callback) {
        // No request tracking happens here; each call runs its own task and reports only to its
        // own callback.
        new ClassifyStatusTask(client, params, callback).executeOnExecutor(executor);
    }
}
