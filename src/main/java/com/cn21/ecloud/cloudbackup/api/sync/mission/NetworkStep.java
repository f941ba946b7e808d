/*
 * Adds retry and abort handling for steps that use the cloud download and upload services. abort
 * sets a flag and shuts both services down. Any exception that follows takes the reset path in
 * onException instead of being retried.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission;

import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.sdk.request.DownloadServiceImpl;
import com.cn21.sdk.request.FileUploader;

import java.lang.reflect.Method;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

public abstract class NetworkStep extends Step {

	private static final Logger LOGGER = LoggerFactory.getLogger();

	private static final long serialVersionUID = 1L;

	private static final int RETRY_LIMIT = 3;
	protected int retryCount = 0;
	protected boolean abort = false;

	public void abort() {
		abort = true;
		doAbort();
	}

	protected void doAbort() {
		ApiEnvironment.getCloudDownloadService().shutdown();
		ApiEnvironment.getCloudUploadService().shutdown();
	}

	@Override
	protected StepResult onException(Exception e) {
		if (abort) {
			try {
				// The reset methods are looked up and invoked by reflection, and any failure there
				// is only printed, so resetTransferServices still runs.
				Method resetDownloadService = DownloadServiceImpl.class
						.getMethod("reset");
				resetDownloadService.invoke(ApiEnvironment
						.getCloudDownloadService());
				Method resetUploadService = FileUploader.class
						.getMethod("reset");
				resetUploadService.invoke(ApiEnvironment
						.getCloudUploadService());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			ApiEnvironment.resetTransferServices();
			return super.onException(e);
		} else {
			// Without an abort, each of the first three failures increments retryCount and returns
			// a result built with true; the fourth, with retryCount at 3, returns false.
			if (retryCount == RETRY_LIMIT) {
				LOGGER.debug("到达最大重试次数");
				return new StepResult(false);
			} else {
				retryCount++;
				LOGGER.debug("第" + retryCount + "次重试");
				return new StepResult(true);
			}
		}
	}

}
