/*
 * Adapts YtBaseTask for the album tasks. A subclass calls prepareService before it uses
 * photoService, and prepareService fills photoService from the api that prepareApi prepares.
 */
package com.cn21.ecloud.yuntu.task;

import com.cn21.common.log.CancelController;
import com.cn21.ecloud.smartphoto.netapi.SmartPhotoApi;
import com.cn21.ecloud.smartphoto.netapi.exception.ApiException;

import java.util.concurrent.CancellationException;

/**
 * YtBaseTask under the names the album tasks use: prepareService() fetches the smart-photo api
 * into photoService.
 */
public abstract class BaseTask<Params, Progress, Result> extends YtBaseTask<Params, Progress, Result> {
    protected SmartPhotoApi photoService;

    public BaseTask(CancelController autoCancelController) {
        super(autoCancelController);
    }

    /**
     * prepareApi runs first, so photoService takes the value smartPhotoApi has after it; if
     * prepareApi throws, photoService keeps its old value.
     */
    protected synchronized void prepareService() throws CancellationException, ApiException {
        prepareApi();
        photoService = smartPhotoApi;
    }
}
