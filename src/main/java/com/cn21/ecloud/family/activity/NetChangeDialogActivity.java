/*
 * Shows a not-on-Wi-Fi confirm dialog and undoes earlier pauses recorded in a bit flag. The pauses
 * are undone either when the user taps continue or when a connectivity broadcast reports an
 * available Wi-Fi network. pauseMusicAndTransfers pauses the shared music service and transfer
 * tasks and returns the same bits that handleNetChangeOp reads from the NetChangeOpFlag extra. The
 * music service and transfer manager are looked up in SharedObjectStore on each call.
 * showNonWifiConfirm is a standalone variant that only relays its buttons to the caller's
 * listeners.
 */
package com.cn21.ecloud.family.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import com.cn21.a.transfer.TransferSnapshot;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.service.SharedObjectStore;
import com.cn21.ecloud.family.service.music.MusicService2;
import com.cn21.ecloud.upload.TransferManager;
import com.cn21.ecloud.ui.ConfirmDialog;

import java.util.List;

public class NetChangeDialogActivity extends BaseActivity {
	/**
	 * Bits read by handleNetChangeOp: 0x1 resumes music, 0x2 resumes transfers, 0x4 restores music
	 * play state; 0 means nothing to restore.
	 */
	private int netChangeOpFlag = 0;						//网络操作
	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context paramContext, Intent paramIntent) {
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(paramIntent.getAction())) {
				ConnectivityManager connectivityManager = (ConnectivityManager)paramContext.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
				if ( networkInfo != null) {
					// Only an available Wi-Fi network triggers the restore. The flag is reset to 0
					// first, so a later continue tap cannot resume things again.
					if (networkInfo.isAvailable() && networkInfo.getType()==ConnectivityManager.TYPE_WIFI) {
						handleNetChangeOp(netChangeOpFlag);
						netChangeOpFlag = 0;
						NetChangeDialogActivity.this.finish();
					}
				}
			}
		}
	};
	ConfirmDialog netChangeDialog = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		netChangeOpFlag = this.getIntent().getIntExtra("NetChangeOpFlag", 0);
		// A zero flag finishes at once, but the receiver is still registered so that
		// unregisterReceiver in onDestroy does not throw.
		if (netChangeOpFlag != 0) {
			showNonWifiDialog(this);
		} else {
			this.finish();
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectivityReceiver, intentFilter);
	}
	
	@Override
	public void onDestroy() {
		unregisterReceiver(connectivityReceiver);
		super.onDestroy();
	}
	
	/**
	 * Sets 0x1 if music was playing and got paused, and 0x2 if any task in state 2 was paused or
	 * any task is in state 5. For example, paused music plus one state-2 task gives 0x3.
	 */
	public static int pauseMusicAndTransfers(){
		int netChangeOpFlag = 0;
		MusicService2 music = (MusicService2) SharedObjectStore.get("music");
		if (music != null && music.isPlaying()) {
			music.pause();
			netChangeOpFlag |= 0x1;
		}
		TransferManager htm = (TransferManager) SharedObjectStore.get("homeTransfer");
		List<TransferSnapshot> tasks = htm.listTasks();
		for (TransferSnapshot task : tasks) {
			if (task.state == 2) {
				htm.pauseTask(task.id);
				netChangeOpFlag |= 0x2;
			}  
			if(task.state == 5) {
				netChangeOpFlag |= 0x2;
			} 
		}
		return netChangeOpFlag;
	}
	
	private void handleNetChangeOp(int netChangeOpFlag) {
		if ((netChangeOpFlag & 0x1) != 0) {
			MusicService2 music = (MusicService2) SharedObjectStore.get("music");
			if (music != null) {
				music.resume();
			}
		}
		
		if ((netChangeOpFlag & 0x2) != 0) {
			TransferManager htm = (TransferManager) SharedObjectStore.get("homeTransfer");
			List<TransferSnapshot> tasks = htm.listTasks();
			for (TransferSnapshot task : tasks) {
				// Resumes every task in state 0 or 5, not only those paused by
				// pauseMusicAndTransfers.
				if(task.state ==0 || task.state ==5){
					htm.resumeTask(task.id);
				}
			}
		}
		
		// Resumes music only if it is not already playing, and calls notifyPlayStateChanged in
		// either case.
		if ((netChangeOpFlag & 0x4) != 0) {
			MusicService2 music = (MusicService2) SharedObjectStore.get("music");
			if (music != null) {
				if (!music.isPlaying()) {
					music.resume();
				}
				music.notifyPlayStateChanged();
			}
		}
	}
	
	private void showNonWifiDialog(final Context ctx) {
		// A new dialog is built only when none is showing, so repeated calls do not stack dialogs.
		if((netChangeDialog == null)||(!netChangeDialog.isShowing())) {
			netChangeDialog = new ConfirmDialog(ctx);
			String msg = ctx.getString(R.string.network_non_wifi);
			netChangeDialog.setContent(null, msg,null);
			netChangeDialog.setConfirmButton("继续", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Continue applies the stored flag. Cancel and back both finish without
					// resuming anything.
					handleNetChangeOp( netChangeOpFlag);
					netChangeDialog.dismiss();
					NetChangeDialogActivity.this.finish();
				}
	        });
			netChangeDialog.setCancelButton("取消",new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					netChangeDialog.dismiss();
					NetChangeDialogActivity.this.finish();
				}
			});
			netChangeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					netChangeDialog.dismiss();
					NetChangeDialogActivity.this.finish();
				}
			});
			netChangeDialog.show();
		}
	}

	/**
	 * Leaves the pause flag alone. The dialog is dismissed before the caller's listener runs, and
	 * a back-cancel dismisses without calling either listener.
	 */
	public static void showNonWifiConfirm(Context ctx, final View.OnClickListener okListener, final View.OnClickListener cancelListener) {
		final ConfirmDialog dialog = new ConfirmDialog(ctx);
		String msg = ctx.getString(R.string.network_non_wifi);
		dialog.setContent(null, msg, null);
		dialog.setConfirmButton("继续", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (okListener != null) {
					okListener.onClick(v);
				}
			}
		});
		dialog.setCancelButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) { 
				dialog.dismiss();
				if (cancelListener != null) {
					cancelListener.onClick(v);
				}
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogIn) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
}
