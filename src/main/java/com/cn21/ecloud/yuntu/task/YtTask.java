/*
 * A concrete YtBaseTask that adds nothing, so its doInBackground returns null unless a subclass
 * overrides it.
 */
package com.cn21.ecloud.yuntu.task;

import com.cn21.common.log.CancelController;

/**
 * 只支持cancel功能
 */
public class YtTask<Params, Progress, Result> extends YtBaseTask<Params, Progress, Result> {

    public YtTask(CancelController autoCancelController){
        super(autoCancelController);
    }
}
