/*
 * Runs the in-app update flow. A background version check asks the frontend service for the latest
 * client version and passes the result to a VersionCheckListener. showUpdateDialog turns that
 * result into a confirm dialog whose confirm button calls downloadApk. downloadApk reuses an
 * already saved APK when isApkValid accepts it; otherwise ApkDownloadTask downloads to an
 * unfinished-download file, copies it into the finished directory and validates the copy.
 * Progress, completion and errors go through UpdateListener, which UpdateDialogCallback implements
 * with a progress dialog, installer launch and a forced retry.
 */
package com.cn21.ecloud.support;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.cn21.common.log.AutoCancelTask;
import com.cn21.common.log.BackgroundTask;
import com.cn21.common.log.CancelController;
import com.cn21.common.log.Cancelable;
import com.cn21.ecloud.analysis.bean.ClientVersionCheck;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.bean.ClientBean;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.service.PathManager;
import com.cn21.ecloud.netapi.DownloadService;
import com.cn21.ecloud.netapi.FrontendService;
import com.cn21.ecloud.netapi.ServicePool;
import com.cn21.ecloud.netapi.impl.FileDownloader;
import com.cn21.ecloud.ui.ConfirmDialog;
import com.cn21.ecloud.ui.DownloadProgressDialog;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.DeviceInfoUtils;
import com.cn21.ecloud.utils.FileUtil;
import com.cn21.ecloud.utils.Md5Helper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class AppUpdateProcess {
	/**
	 * Held weakly so a pending check does not keep a closed activity reachable; it is read only in
	 * startVersionCheck, to find a BaseActivity for auto-cancellation.
	 */
	private WeakReference<Context> mContextRef;
	private long userId;
	/**
	 * Fixed client type sent with every version request.
	 */
	private final long clientType = 1;
	
	public AppUpdateProcess(Context context, long userId) {
		super();
		mContextRef = new WeakReference<Context>(context);
		this.userId = userId;
	}

	public interface VersionCheckListener {
		void onStart(Cancelable c);

		void onError(Exception e);

		void onVersionChecked(ClientVersionCheck check);
	}
	
	/**
	 * When the context is still alive and is a BaseActivity, the task gets that activity's cancel
	 * controller and is registered through autoCancel after it starts. Otherwise it runs with a
	 * null controller and nothing registers it. Listener calls come from
	 * VersionCheckTask.onPreExecute and onResult.
	 */
	public void startVersionCheck(VersionCheckListener listener) {
		BaseActivity activity = null;
		if (mContextRef != null && mContextRef.get() != null && mContextRef.get() instanceof BaseActivity) {
			activity = (BaseActivity) mContextRef.get();
		}

		CancelController c = activity != null ? activity.getAutoCancelController() : null;

		VersionCheckTask task = new VersionCheckTask(c, listener);
		task.execute2(new Void[0]);

		if (activity != null) {
			activity.autoCancel(task);
		}
	}

	/**
	 * Fetches the version check in the background. Failures are stored in exception rather than
	 * thrown, so onResult can choose between onError and onVersionChecked.
	 */
	class VersionCheckTask extends AutoCancelTask {
		Exception exception;
		private FrontendService apiRequest;//升级接口

		public VersionCheckTask(CancelController c, VersionCheckListener listener) {
			super(c);
			this.listener = listener;
		}

		VersionCheckListener listener;

		@Override
		protected void onPreExecute() {
			// Hands the task itself to the listener as a Cancelable, so the caller can stop the
			// check.
			if (listener != null)
				listener.onStart(this);
		}

		@Override
		public void cancel() {
			super.cancel();
			if (apiRequest != null)
				apiRequest.recycle();
		}

		/**
		 * Reads the client info and IMSI through the application context rather than the weakly
		 * held one. It then takes a frontend service from the pool and requests the version for
		 * the FAMILY_ANDROID client, sending the user name, current version, channel, clientType
		 * and userId. Any exception is stored and null is returned.
		 */
		protected ClientVersionCheck fetchVersionCheck(Void... v) {
			ClientVersionCheck result = null;
			try {
				ClientBean clientBean = DeviceInfoUtils.getClientInfo(ApplicationEx.app);
				//手机imsi，表示sim卡唯一标识
				String imsi = DeviceInfoUtils.getImsi(ApplicationEx.app);
				FrontendService service = ServicePool.getInstance().obtainFrontendService();
				result = service.getClientVersion(AppPreferences.getUserName(ApplicationEx.app),
						"FAMILY_ANDROID",
							AppState.CLIENT_VERSION, clientBean.imei, clientBean.model,
							AppState.channelId,imsi, clientType, userId);
			} catch (Exception e) {
				e.printStackTrace();
				exception = e;
			}
			return result;
		}

		@Override
		protected ClientVersionCheck doInBackground(Object[] params) {
			return fetchVersionCheck((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onResult((ClientVersionCheck) result);
		}

		/**
		 * A stored exception takes precedence. A null result with no exception reaches neither
		 * listener method, so the listener hears nothing.
		 */
		protected void onResult(ClientVersionCheck result) {
			if (exception != null) {
				if (listener != null)
					listener.onError(exception);
			} else if (result != null) {
				if (listener != null)
					listener.onVersionChecked(result);
			}
		}
	}

	/**
	 * Does nothing when there is no check result or no download URL. The message joins the version
	 * number and the upgrade tip. Confirming records analytics events, dismisses the dialog and
	 * calls downloadApk with force false, so a valid saved file is reused instead of downloaded
	 * again.
	 */
	public static void showUpdateDialog(final Context context, final ClientVersionCheck versionCheck, UpdateListener listener) {
		if (versionCheck == null || TextUtils.isEmpty(versionCheck.downloadUrl))
			return;
		final String content = "版本" + versionCheck.cientVersion + "中的新功能\n" + versionCheck.upgradeTip;
		final ConfirmDialog confirmDialog = new ConfirmDialog(context);
		confirmDialog.setIconAndContent(R.drawable.confirm_dialog_icon,
				"应用程序有新版本更新", content);
		
		View.OnClickListener confirmActionListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "update_now_click");
				CommonUtils.trackEventWithParams(context, "update_now_click", null);
				CommonUtils.reportUserAction("updateClientVersion ", null);
				confirmDialog.dismiss();
				AppUpdateProcess.downloadApk(false, versionCheck, listener);
			}
		};
		View.OnClickListener cancelActionListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (confirmDialog != null)
					confirmDialog.dismiss();
			}
		};
		
		confirmDialog.setConfirmButton("立即更新", confirmActionListener);
		// A forced update cannot be dismissed by back or by an outside touch, and it gets no
		// cancel button, so the confirm button is the only way out.
		if (versionCheck.isForceUpdate()) {
			confirmDialog.setCancelable(false);
			confirmDialog.setCanceledOnTouchOutside(false);
		} else {
			confirmDialog.setCancelButton("暂不更新", cancelActionListener);
		}
		confirmDialog.show();
		MobclickAgent.onEvent(context, "update_dialog");
		CommonUtils.trackEventWithParams(context, "update_dialog", null);
	}

	/**
	 * force skips reuse of the saved file. The file name embeds the version, so version 8.1.0 is
	 * saved as cloud189_v8.1.0.apk. Because savePath is joined by plain concatenation, it must end
	 * with a separator. A missing check or URL is reported through onError rather than thrown.
	 */
	public static void downloadApk(boolean force, ClientVersionCheck versionCheck, UpdateListener listener) {
		if (versionCheck == null || TextUtils.isEmpty(versionCheck.downloadUrl)) {
			if (listener != null)
				listener.onError(new IllegalArgumentException("ClientVersionCheck and its element must not null"), versionCheck);
			return;
		}

		String savePath = PathManager.getInstance().getFinishedDownloadPath();
		String saveFileName = "cloud189_v" + versionCheck.cientVersion + ".apk";
		File apkFile = new File(savePath + saveFileName);
		if (force || !apkFile.exists() || !isApkValid(versionCheck, apkFile)) {
			ApkDownloadTask task = new ApkDownloadTask(versionCheck, listener, savePath, saveFileName);
			// Each download gets a fresh single-thread executor instead of a shared one.
			ExecutorService executor = new ScheduledThreadPoolExecutor(1);
			task.executeOnExecutor(executor, new Void[0]);
		} else {
			// A saved file that passes validation is reported as complete at once, with no onStart
			// or onProgress call.
			if (listener != null)
				listener.onComplete(savePath + saveFileName);
		}

	}

	/**
	 * Uses md5 when the check carries one: the file passes only if its digest matches
	 * case-insensitively, and a read failure counts as invalid. Without md5, an installFileSize of
	 * 0 lets the file pass unchecked. Otherwise the byte length must equal installFileSize
	 * exactly.
	 */
	private static boolean isApkValid(ClientVersionCheck versionCheck, File apkFile) {
		if (versionCheck == null || apkFile == null)
			return false;
		
		if (!TextUtils.isEmpty(versionCheck.md5)) {
			Log.v("AppUpdateProcess", "安装包进行md5校验");
			try {
				String md5 = new Md5Helper().digestFile(apkFile);
				if (versionCheck.md5.equalsIgnoreCase(md5)) {
					return true;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			if (versionCheck.installFileSize == 0) {
				Log.v("AppUpdateProcess", "md5和长度都为空，不需要校验，则通过");
				return true;	//如果md5与长度都为空，不需要做任何校验
			}
			
			Log.v("AppUpdateProcess", "md5值为空，大小校验通过");
			if (apkFile.length() == versionCheck.installFileSize)
				return true;
		}

		return false;
	}

	/**
	 * downloadRequest is kept so cancel can recycle the running download. exception is kept so
	 * onDownloadResult can report a failure after doInBackground returns.
	 */
	static class ApkDownloadTask extends BackgroundTask {

		private String downloadUrl;
		private UpdateListener listener;
		private ClientVersionCheck versionCheck;
		private FileDownloader downloadRequest;
		// 文件存储路径
		private String saveDir;
		// 文件名
		private String fileName;
		private Exception exception;

		@Override
		protected void onPreExecute() {
			if (listener != null)
				listener.onStart(this);
			// The URL is copied on the calling thread before doInBackground reads it.
			downloadUrl = versionCheck.downloadUrl;
		}

		public ApkDownloadTask(ClientVersionCheck versionCheck, UpdateListener listener, String savePath, String fileName) {
			this.listener = listener;
			this.versionCheck = versionCheck;
			saveDir = savePath;
			this.fileName = fileName;
		}

		@Override
		public void cancel() {
			super.cancel();
			if (downloadRequest != null) {
				downloadRequest.recycle();
			}
		}

		/**
		 * Values arrive as content length, current and offset; only the first two are forwarded.
		 */
		@Override
		protected void onProgressUpdate(Object... values) {
			if (listener != null) {
				long total = (Long) values[0];
				long done = (Long) values[1];
				listener.onProgress(total, done);
			}
		}

		/**
		 * Downloads into the unfinished-download directory, so the finished directory receives a
		 * file only after the download call has returned. Unless the task was cancelled, the
		 * method replaces any older finished file by copying in 4 KB chunks, deletes the temporary
		 * file and validates the copy. Returns the finished path, or null on cancellation or
		 * failure.
		 */
		protected String downloadApkFile(Void... params) {
			String downloadApkPath = null;
			FileOutputStream fos_unfinish = null;
			FileOutputStream fos = null;
			InputStream fio_unfinish = null;
			try {
				String unfinishedDownloadApk = PathManager.getInstance().getUnfinishedDownloadPath();
				if (!(new File(unfinishedDownloadApk)).exists()) {
					(new File(unfinishedDownloadApk)).mkdirs();
				}
				File unfinishFile = new File(unfinishedDownloadApk + fileName);
				fos_unfinish = new FileOutputStream(unfinishFile);

				downloadRequest = new FileDownloader(null);
				downloadRequest.download(downloadUrl, 0, 0, fos_unfinish, new DownloadService.DownloadListener2() {

					@Override
					public void onDownloadProgress(DownloadService service, long current, long offset) {
						publishProgress(Long.valueOf(service.getContentLength()), Long.valueOf(current), Long.valueOf(offset));
					}

					@Override
					public void onDownloadStart(DownloadService service) {
					}

				});

				// Closed before copying so all bytes reach the temporary file; closing it again in
				// finally has no further effect on a FileOutputStream.
				fos_unfinish.close();

				// A cancelled download returns null with no exception, so onDownloadResult calls
				// neither onError nor onComplete.
				if (isCancelled())
					return null;

				if (!(new File(saveDir)).exists()) {
					(new File(saveDir)).mkdirs();
				}

				File finished = new File(saveDir + fileName);
				if (finished.exists())
					finished.delete();

				fos = new FileOutputStream(finished);
				fio_unfinish = new FileInputStream(unfinishFile);
				byte bytes[] = new byte[4096];

				int temp;
				while ((temp = fio_unfinish.read(bytes)) != -1) {
					fos.write(bytes, 0, temp);
				}

				fos.close();
				fio_unfinish.close();
				unfinishFile.delete();

				//  校验文件
				if (!isApkValid(versionCheck, finished)) {
					// Deleting a copy that fails validation stops downloadApk from reusing it; the
					// throw sends the failure to onError.
					finished.delete();
					throw new IllegalStateException("apk checked not passed,please try again");
				}

				downloadApkPath = saveDir + fileName;
			} catch (Exception e) {
				e.printStackTrace();
				exception = e;
			} finally {
				// Closed again here so an exception in the middle of the copy still releases the
				// streams; close errors are only logged.
				if (fos_unfinish != null) {
					try {
						fos_unfinish.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fio_unfinish != null) {
					try {
						fio_unfinish.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return downloadApkPath;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return downloadApkFile((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onDownloadResult((String) result);
		}

		/**
		 * Same precedence as in VersionCheckTask. onError also gets versionCheck so a retry can
		 * start from it.
		 */
		protected void onDownloadResult(String result) {
			if (exception != null) {
				if (listener != null) {
					listener.onError(exception, versionCheck);
				}
			} else if (result != null && listener != null) {
				listener.onComplete(result);
			}
		}

	}

	public static UpdateListener createUpdateCallback(BaseActivity activity, ClientVersionCheck versionCheck) {
		return new UpdateDialogCallback(activity, versionCheck);
	}

	public static interface UpdateListener {
		void onStart(Cancelable c);

		void onProgress(long total, long current);

		void onError(Exception e, ClientVersionCheck versionCheck);

		void onComplete(String path);
	}

	/**
	 * Bound to one activity and one version check. The progress dialog created in onStart is
	 * reused by onProgress, onComplete and onError, and every UI step is skipped once the activity
	 * is finishing.
	 */
	static class UpdateDialogCallback implements UpdateListener {

		BaseActivity activity;
		private DownloadProgressDialog progressDialog;
		ClientVersionCheck versionCheck;

		public UpdateDialogCallback(BaseActivity activity, ClientVersionCheck c) {
			this.activity = activity;
			versionCheck = c;
		}

		@Override
		public void onStart(final Cancelable cancelable) {
			if (activity == null || activity.isFinishing())
				return;

			progressDialog = new DownloadProgressDialog(activity);
			// Canceling the progress dialog cancels the download task. For forced updates the
			// dialog is made non-cancelable.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (cancelable != null) {
						cancelable.cancel();
					}
				}
			});
			progressDialog.setCancelable(!versionCheck.isForceUpdate());
			progressDialog.setMessage("准备下载...");
			progressDialog.show();
		}

		@Override
		public void onComplete(final String apkPath) {
			if (activity == null || activity.isFinishing())
				return;

			if (versionCheck.isForceUpdate()) {
				if (progressDialog == null) {
					progressDialog = new DownloadProgressDialog(activity);
					progressDialog.setCancelable(!versionCheck.isForceUpdate());
					progressDialog.setProgressValue(100);
					progressDialog.show();
				}
				progressDialog.setOkButton("安      装", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FileUtil.openFile(activity, apkPath);
					}
				});
			} else if (progressDialog != null) {
				progressDialog.dismiss();
			}
			FileUtil.openFile(activity, apkPath);
		}

		@Override
		public void onProgress(long total, long current) {
			// Multiplies before dividing so the integer percentage keeps its precision; 3,000,000
			// of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25.
			long percent = current * 100 / total;
			progressDialog.setProgressValue((int) percent);
		}

		@Override
		public void onError(Exception e, final ClientVersionCheck versionCheck) {
			if (activity == null || activity.isFinishing())
				return;

			final ConfirmDialog dialog = new ConfirmDialog(activity);
			dialog.setIconAndContent(R.drawable.dialog_fail_icon, "下载失败，请重试", null);
			View.OnClickListener tryAgain = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					versionCheck.upgrade = "0";
					AppUpdateProcess.downloadApk(true, versionCheck, createUpdateCallback(activity, versionCheck));
				}
			};
			View.OnClickListener cancel = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			};
			dialog.setConfirmButton("重试", tryAgain);
			dialog.setCancelButton("取消", cancel);
			dialog.show();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

	}

}
