/*
 * Starts the LocalStateWatcher service with a stop_watching flag, then waits up to one second for
 * the service to answer through a ResultReceiver. The step succeeds with an empty message whether
 * or not the answer comes. A timeout only logs a warning.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.statewatcher.LocalStateWatcher;
import com.cn21.ecloud.cloudbackup.api.sync.mission.Step;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

//管理联系人监听器的服务
public class StartOrStopWatcherStep extends Step {

	private static final long serialVersionUID = -6395185962066331529L;

	private static final Logger LOGGER = LoggerFactory.getLogger();

	private boolean mStop;

	public StartOrStopWatcherStep(boolean stop) {
		mStop = stop;
	}

	@Override
	protected StepResult doStep() throws Exception {

		final Context context = ApiEnvironment.getAppContext();

		final CountDownLatch latch = new CountDownLatch(1);

		Looper myLooper = Looper.myLooper();
		// A Handler needs a Looper, so a Looper is prepared for a thread that has none before the
		// receiver is built.
		if (myLooper == null) {
			Looper.prepare();
			myLooper = Looper.myLooper();
		}

		ResultReceiver resultReceiver = new ResultReceiver(new Handler(
				myLooper)) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				// Any result code releases the one-count latch, and the bundle is ignored.
				latch.countDown();
			}
		};

		Intent intent = new Intent(context, LocalStateWatcher.class);
		intent.putExtra("stop_watching", mStop);
		intent.putExtra("result_receiver", resultReceiver);
		context.startService(intent);

		if (!latch.await(1000, TimeUnit.MILLISECONDS))
			LOGGER.warn("Can not start/stop watching contact changes.");

		return new StepResult(true, "");
	}
}
