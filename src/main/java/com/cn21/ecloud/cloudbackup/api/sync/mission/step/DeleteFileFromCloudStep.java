/*
 * Deletes one cloud file by id. doStep calls the core service's deleteFile when a service is
 * available. It returns a successful StepResult even when the service is null, or when the call
 * fails with ApiException, CancellationException or IOException; only the last two are logged.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step;

import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.sync.mission.NetworkStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.sdk.exception.ApiException;
import com.cn21.sdk.service.PlatformService;

import java.io.IOException;
import java.util.concurrent.CancellationException;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

public class DeleteFileFromCloudStep extends NetworkStep {
	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger();

	private long id;

	public DeleteFileFromCloudStep(long id) {
		this.id = id;
	}

	@Override
	protected StepResult doStep() throws Exception {
		PlatformService client = ApiEnvironment.getCloudCoreService();
		// With no service the delete is skipped without logging, and the result still reads as
		// success.
		if (client != null) {
			try {
				client.deleteFile(id);
			} catch (ApiException e) {
				// ignored
			} catch (CancellationException e) {
				LOGGER.error(e);
			} catch (IOException e) {
				LOGGER.error(e);
			}
		}
		// Success here only means no other exception escaped, so callers cannot use it to confirm
		// the cloud file is gone.
		return new StepResult(true, "删除云端文件成功");
	}
}
