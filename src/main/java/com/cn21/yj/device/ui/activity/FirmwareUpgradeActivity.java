/*
 * Drives one device's firmware upgrade screen. It asks FirmwarePresenter whether newer firmware
 * exists, lets the user confirm the upgrade, then polls the server's upgrade schedule every three
 * seconds while a 200 ms timer animates a progress bar. Each server status number goes through
 * updateStatus, which moves the stage held in phase forward. updateProgress reads that stage to
 * decide how the bar grows and when to show the next status screen. Both timers share one Handler,
 * are stopped when the stage reaches 3, 5 or 6, and are cleared in onDestroy.
 */
package com.cn21.yj.device.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn21.yj.R;
import com.cn21.yj.app.base.BaseActivity2;
import com.cn21.yj.app.base.view.ConfirmDialog2;
import com.cn21.yj.app.util.DeviceUtils;
import com.cn21.yj.device.firmware.FirmwarePresenter;
import com.cn21.yj.device.ui.widget.FirmwareUpgradeStatusView;

/**
 * 固件升级进度
 */
public class FirmwareUpgradeActivity extends BaseActivity2
{
	/**
	 * Set to the activity itself in onCreate; used for dialogs, the network check and string
	 * lookups.
	 */
	private Context		context;

	/**
	 * Read from the launch intent's "deviceCode" extra and passed to every presenter call.
	 */
	private String		deviceCode;
	/**
	 * New firmware version from the check callback; shown on completion and copied into the
	 * DeviceSettingActivity and DeviceDetailActivity static fields at stage 5.
	 */
	private String		version;

	private FirmwarePresenter upgrader;
	/**
	 * Re-runs pollProgress, which reposts this runnable every 3000 ms until it is removed.
	 */
	private Runnable    pollRunnable     = new Runnable()
	{
		@Override
		public void run()
		{
			pollProgress();
		}
	};
	/**
	 * Re-runs updateProgress, which reposts this runnable every 200 ms until it reports done.
	 */
	private Runnable    progressRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			updateProgress();
		}
	};
	/**
	 * Shared by both runnables, so removeCallbacksAndMessages(null) clears both at once.
	 */
	private Handler     handler          = new Handler();

	private FirmwareUpgradeStatusView statusView;
	private ImageView   backButton;
	private ConfirmDialog2 dialog;


	/**
	 * Last status number reported by the server; updateStatus compares it with the next report to
	 * detect a change from 4 to 0.
	 */
	private int   status;
	/**
	 * Current stage number. updateStatus accepts only server statuses above it, while
	 * startUpgradeCheck, startUpgrade, the stage-4 branch and updateProgress set it directly.
	 */
	private int   phase;
	/**
	 * Bar fill as a fraction from 0 to 1; multiplied by 100 for the view.
	 */
	private float progress;


	private void initViews()
	{
		TextView titleView = (TextView)findViewById(R.id.header_title);
		titleView.setText(getString(R.string.yj_firmware_upgrade_title));

		backButton = (ImageView)findViewById(R.id.header_back);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				confirmExit();
			}
		});

		statusView = (FirmwareUpgradeStatusView)findViewById(R.id.firmware_upgrade_statue_view);
	}


	/**
	 * Maps a server status to a stage and updates the view. For example, with phase 1 a report of
	 * 4 sets phase 4, a later report of 2 returns early, and a report of 0 right after 4 jumps to
	 * stage 5.
	 */
	private void updateStatus(int status, String version)
	{

		// 状态由 4 变为 0 时，直接进入阶段 5
		if (this.status == 4 && status == 0)
		{
			this.status = status;
			this.phase = 5;
		}
		else
		{
			this.status = status;
			if (this.phase >= status)
			{
				return; // 忽略没有前进的状态
			}
			this.phase = status;
		}

		switch (this.phase)
		{
			case 1:
				statusView.setStatus(6, null, null, null);
				break;
			case 4:
				// If the view still shows status 6, the stage is rewound to 2 so updateProgress
				// first fills the bar to 100 before switching the view to 9.
				if (statusView.getStatus() == 6)
				{
					this.phase = 2;
				}
				else
				{
					statusView.setStatus(9, null, null, null);
				}
				break;
			// Stages 3 and 6 stop polling and offer a retry that starts over from the version
			// check.
			case 3:
				statusView.setStatus(11, new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						startUpgradeCheck();
					}
				}, null, null);
				handler.removeCallbacks(pollRunnable);
				break;
			case 6:
				statusView.setStatus(12, new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						startUpgradeCheck();
					}
				}, null, null);
				handler.removeCallbacks(pollRunnable);
				break;
			case 5:
				handler.removeCallbacks(pollRunnable);

				// Lets the settings and detail screens pick up the new version and drop the
				// upgrade tip.
				DeviceSettingActivity.hasDetailInfo = false;
				DeviceSettingActivity.detailInfo = this.version;

				DeviceDetailActivity.showUpgradeTip = false;
				DeviceDetailActivity.firmwareVersion = this.version;
				break;
		}
	}

	/**
	 * onCreate reads the device code back under the same "deviceCode" key.
	 */
	public static void launch(Context context, String deviceCode)
	{
		Intent intent = new Intent(context, FirmwareUpgradeActivity.class);
		intent.putExtra("deviceCode", deviceCode);
		context.startActivity(intent);
	}

	/**
	 * Resets the stage to 0. If the network is up it shows status 1 while checkNewFirmware reports
	 * through checkCallback; otherwise it shows status -1 with a retry.
	 */
	private void startUpgradeCheck()
	{
		phase = 0;
		if (!DeviceUtils.isNetworkAvailable(context))
		{
			statusView.setStatus(-1, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					startUpgradeCheck();
				}
			}, context.getString(R.string.yj_comm_network_error), null);

			return;
		}

		statusView.setStatus(1, null, null, null);
		upgrader.checkNewFirmware(deviceCode, checkCallback);
	}

	private void showConfirmDialog()
	{
		// The single dialog is shared with confirmExit, and its text and buttons are rewritten on
		// each show.
		if (dialog == null)
			dialog = new ConfirmDialog2(context);

		dialog.setContent(null, getString(R.string.yj_firmware_upgrade_dialog_title), getString(R.string.yj_firmware_upgrade_dialog_content));
		dialog.setConfirmButton(getString(R.string.yj_comm_ok), new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startUpgrade();
				// Status 4 falls inside isUpgrading's 4 to 9 range, so from here on leaving the
				// screen asks for confirmation.
				statusView.setStatus(4, null, null, null);
				dialog.dismiss();
			}
		});
		dialog.setCancelButton(getString(R.string.yj_comm_cancel), new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void startUpgrade()
	{
		upgrader.upgradeFirmware(deviceCode, new FirmwarePresenter.SimpleCallback()
		{
			@Override
			public void onSuccess()
			{
				// Stage 1 makes updateProgress creep the bar forward while pollProgress begins the
				// three-second server polling.
				phase = 1;
				statusView.setStatus(6, null, null, null);

				updateProgress();
				pollProgress();
			}

			@Override
			public void onError(String info)
			{
				statusView.setStatus(-1, new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						startUpgradeCheck();
					}
				}, info, null);
			}
		});
	}

	private void pollProgress()
	{
		upgrader.checkUpgradeSchedule(deviceCode, progressCallback);
		// Schedules the next query, so polling continues until pollRunnable is removed.
		handler.postDelayed(pollRunnable, 3000);
	}

	/**
	 * Makes one schedule query after a new version is found. If the server already reports status
	 * 1 or 4, both timers are cleared and restarted so the screen follows that upgrade.
	 */
	private void awaitUpgradeStatus()
	{
		upgrader.checkUpgradeSchedule(deviceCode, new FirmwarePresenter.ScheduleCallback()
		{
			@Override
			public void onProgress(int status, String msg)
			{
				FirmwareUpgradeActivity.this.status = status;
				if (status == 1
						|| status == 4)
				{
					updateStatus(status, msg);
					handler.removeCallbacksAndMessages(null);
					updateProgress();

					pollProgress();
				}
			}
		});
	}

	/**
	 * Performs one 200 ms tick. Stages 1 and 4 close 2% of the remaining gap (0, 0.02, 0.0396),
	 * stages 2 and 5 add 0.05 so about 20 ticks reach 100, and stages 3 and 6 reset the bar and
	 * stop.
	 */
	private void updateProgress()
	{
		boolean done = false;
		switch (this.phase)
		{
			case 3:
			case 6:
				progress = 0.0f;
				done = true;
				break;
			case 2:
				// Stage 2 holds its value while the view shows status 7.
				if (statusView.getStatus() != 7 && progress < 1.0f)
					progress += 0.05;
				break;
			case 5:
				if (progress < 1.0f)
					progress += 0.05;
				break;
			case 1:
			case 4:
				progress += (1.0f - progress) * 0.02;
				break;
		}

		int progressValue = (int)(progress * 100);
		// At 100, stage 2 switches the view to 9 and restarts the bar at 0 in stage 4. Stage 5
		// shows status 10 with the version and a button that closes the screen.
		if (progressValue >= 100)
		{
			progressValue = 100;
			if (this.phase == 2)
			{
				statusView.setStatus(9, null, null, null);
				this.phase = 4;
				progress = 0.0f;
				progressValue = 0;
			}
			else if (this.phase == 5)
			{
				statusView.setStatus(10, new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						finish();
					}
				}, version, null);

				done = true;
			}
		}
		statusView.setProgress(progressValue);

		if (!done)
		{
			handler.postDelayed(progressRunnable, 200);
		}
		else
		{
			handler.removeCallbacks(progressRunnable);
		}
	}

	private boolean isUpgrading()
	{
		// False until the views are bound, then true while the view's status is 4 to 9.
		boolean upgrading = false;
		if (statusView != null)
		{
			int status = statusView.getStatus();
			upgrading = (status >= 4 && status <= 9);
		}

		return upgrading;
	}

	/**
	 * 升级过程中，提示确认退出
	 */
	private void confirmExit()
	{
		// During an upgrade, the positive button only closes the dialog and the negative one opens
		// MainActivity; otherwise the screen finishes.
		if (isUpgrading())
		{
			if (dialog == null)
				dialog = new ConfirmDialog2(context);

			dialog.setContent(null, getString(R.string.yj_firmware_upgrade_exit_dialog_title), getString(R.string.yj_firmware_upgrade_exit_dialog_content));
			dialog.setConfirmButton(getString(R.string.yj_firmware_upgrade_exit_dialog_positive), new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});
			dialog.setCancelButton(getString(R.string.yj_firmware_upgrade_exit_dialog_nagetive), new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
					MainActivity.launch(context);
				}
			});
			dialog.show();
		}
		else
		{
			finish();
		}
	}

	@Override
	public void onBackPressed()
	{
		// The back key uses the same confirmation as the header back button.
		confirmExit();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yj_activity_firmware_upgrade);
		context = this;

		deviceCode = getIntent().getStringExtra("deviceCode");
		upgrader = new FirmwarePresenter(context);

		phase = status = 0;
		progress = 0.0f;

		initViews();
		startUpgradeCheck();
	}

	@Override
	protected void onDestroy()
	{
		// Stops both the progress ticks and the polling once the screen is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private FirmwarePresenter.ScheduleCallback progressCallback = new FirmwarePresenter.ScheduleCallback()
	{
		@Override
		public void onProgress(int status, String msg)
		{
			// Every polled server status goes through updateStatus.
			updateStatus(status, msg);
		}
	};

	private FirmwarePresenter.FirmwareCallback checkCallback = new FirmwarePresenter.FirmwareCallback()
	{
		@Override
		public void onNewVersion(final String name, final String version)
		{
			// After 50 ms, shows status 3, whose button opens the upgrade confirmation.
			statusView.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					statusView.setStatus(3, new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							showConfirmDialog();
						}
					}, name, version);

					FirmwareUpgradeActivity.this.version = version;

					// 查询一次服务端的升级状态
					awaitUpgradeStatus();
				}
			}, 50);
		}

		@Override
		public void onUpToDate(String version)
		{
			// Status 2 shows the current version and offers no further action.
			statusView.setStatus(2, null, version, null);
		}

		@Override
		public void onFailure(String msg)
		{
			// Check failures show status -1 with the message and a retry.
			statusView.setStatus(-1, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					startUpgradeCheck();
				}
			}, msg, null);
		}
	};
}
