/*
 * Implements the list loader by starting a fresh AnimeListTask for each request on the executor
 * given at construction. Every task is handed the same CancelController.
 */
package com.cn21.ecloud.family.task;

import com.cn21.common.log.CancelController;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.sdk.family.netapi.bean.FileSyncResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class AnimeListAgent implements AnimeListLoader {
    private String tag = "GetAnimeListAgent";

    private CancelController taskFactory;
    private Executor mExecutor;
    private final List<Object> pendingItems = new ArrayList<Object>();

    public AnimeListAgent(Executor exector,CancelController taskFactory) {
        mExecutor = exector;
        this.taskFactory = taskFactory;
    }

    @Override
    public void fetchList(FamilyQuery params, TaskCallback<FileSyncResult> callback) {
        // No reference to the task is kept, so results reach the caller only through the callback.
        new AnimeListTask(taskFactory,params,callback)
                .executeOnExecutor(mExecutor);
    }
}
