/*
 * Implements AccountLoader by starting a new AccountTask on the stored executor for each load
 * call, passing along one shared CancelController.
 */
package com.cn21.ecloud.yuntu.album.info;

import com.cn21.common.log.CancelController;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.smartphoto.netapi.parse.BaseResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class AccountLoaderAgent implements AccountLoader {
    private Executor executor;
    private CancelController client;

    private final List<Object> pendingTasks = new ArrayList<Object>();

    public AccountLoaderAgent(Executor executor, CancelController client) {
        this.executor = executor;
        this.client = client;
    }

    @Override
    public void load(AccountParams params, TaskCallback<BaseResult> callback) {
        // Calls are independent: nothing here prevents duplicate submissions, and results go only
        // to the supplied callback.
        new AccountTask(client,params,callback).executeOnExecutor(executor);
    }
}
