/*
 * Runs album and photo requests against PlatformService on the activity's JIT executor. Each
 * request is wrapped in a NetworkAsyncTask that shows a cancelable LoadingDialog, stores any
 * exception from the background call, and reports through OperationCallback after dismissing the
 * dialog. Batch methods drop a null list silently and refuse more than 200 ids with a toast. All
 * calls on one instance share a single progressDialog field, and each task is handed to
 * activity.autoCancel. A static helper calls the service synchronously and updates AlbumRelateDao.
 */
package com.cn21.ecloud.album;

import android.content.DialogInterface;

import com.cn21.common.log.BackgroundTask;
import com.cn21.ecloud.analysis.bean.Album;
import com.cn21.ecloud.analysis.bean.AlbumList;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.c.dynamic.store.AlbumRelateDao;
import com.cn21.ecloud.family.service.SessionManager;
import com.cn21.ecloud.netapi.PlatformService;
import com.cn21.ecloud.netapi.ServicePool;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.NetworkAsyncTask;

import java.util.List;

public class PhotoOperator {

	/**
	 * onSuccess gets the loaded AlbumList or Album, or null for operations that return nothing;
	 * onFailed gets the exception caught in the background.
	 */
	public interface OperationCallback {
		public void onSuccess(Object data);
		public void onFailed(Exception ex);
	}

	private BaseActivity activity;
    /**
     * Only the most recent dialog is tracked, so any task's onPostExecute or cancel dismisses
     * whatever dialog is current, even one opened by a later call.
     */
    private LoadingDialog progressDialog;
	public PhotoOperator(BaseActivity activity) {
		this.activity 	= activity;
	}

	/**
	 * Any open dialog is closed before a new one is made. Cancelling the dialog cancels the passed
	 * task, and every task here overrides cancel to dismiss the dialog as well.
	 */
	private void showProgress(String message, final BackgroundTask task) {
		dismissProgress();
		progressDialog = new LoadingDialog(activity);
        progressDialog.setMessage(message);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if (task != null) {
					task.cancel();
				}
			}
		});
        progressDialog.show();
	}

	/**
	 * When no dialog is showing this only clears the field; the field is always nulled, so the
	 * next showProgress starts fresh.
	 */
	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	/**
	 * albumId and fileId are boxed as the task's Long varargs and passed, in that order, to the
	 * service's addToAlbum.
	 */
	public void setCover(final OperationCallback callback, long albumId, long fileId) {
		NetworkAsyncTask<Long, Void, Void> asyncTask = new NetworkAsyncTask<Long, Void, Void>(activity) {

			private Exception exception;

			@Override
			protected void onPreExecute() {
				showProgress("正在设置封面", this);
			}

			@Override
			public void cancel() {
				super.cancel();
				dismissProgress();
			}

			@Override
			protected Void doInBackground(Long... params) {
				// The exception is kept instead of thrown so that onPostExecute can route it to
				// onFailed.
				try {
					ensurePlatformService();
					mPlatformService.addToAlbum(params[0], params[1]);
				} catch (Exception e) {
					e.printStackTrace();
					exception = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				dismissProgress();
				// Once the activity is finishing, no callback fires, but the dialog is still
				// dismissed first.
				if (callback != null && !activity.isFinishing()) {
					if (exception == null) {
						callback.onSuccess(null);
					} else {
						callback.onFailed(exception);
					}
				}
			}
		};

		// The started task is handed to activity.autoCancel; albumId and fileId arrive as
		// params[0] and params[1].
		activity.autoCancel(asyncTask.executeOnExecutor(activity.getJITExcutor(), Long.valueOf(albumId), Long.valueOf(fileId)));
	}
	
	public void setPhotosInfo(final OperationCallback callback, final List<String> photos, String addMark) {
		if (photos == null) {
			return;
		}
		
		// The limit is strict: 200 ids go through, while 201 show a toast and return without
		// calling the callback. An empty list is not rejected.
		if (photos.size() > 200) {
			CommonUtils.showToast(activity, "单次最多只能设置200张照片哦~");
			return;
		}

		NetworkAsyncTask<Object, Void, Void> asyncTask = new NetworkAsyncTask<Object, Void, Void>(activity) {

			private Exception exception;

			@Override
			protected void onPreExecute() {
				showProgress("正在设置", this);
			}

			@Override
			public void cancel() {
				super.cancel();
				dismissProgress();
			}

			@Override
			protected Void doInBackground(Object... params) {
				try {
					ensurePlatformService();
					// The list and the mark string are cast back from Object because the task
					// takes mixed arguments.
					mPlatformService.untagFiles((List<String>)params[0], (String)params[1]);
				} catch (Exception e) {
					e.printStackTrace();
					exception = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				dismissProgress();
				if (callback != null && !activity.isFinishing()) {
					if (exception == null) {
						callback.onSuccess(null);
					} else {
						callback.onFailed(exception);
					}
				}
			}
		};

		activity.autoCancel(asyncTask.executeOnExecutor(activity.getJITExcutor(), photos, addMark));
	}

	public void movePhotos(final OperationCallback callback, final List<String> photos, long srcId, long dstId) {
		if (photos == null) {
			return;
		}
		
		// This uses the same 200-id cap as the other batch operations, and the callback is not
		// called when the cap trips.
		if (photos.size() > 200) {
			CommonUtils.showToast(activity, "单次最多只能移动200张照片哦~");
			return;
		}

		NetworkAsyncTask<Object, Void, Void> asyncTask = new NetworkAsyncTask<Object, Void, Void>(activity) {

			private Exception exception;

			@Override
			protected void onPreExecute() {
				showProgress("正在移动图片", this);
			}

			@Override
			public void cancel() {
				super.cancel();
				dismissProgress();
			}

			@Override
			protected Void doInBackground(Object... params) {
				try {
					ensurePlatformService();
					// srcId and dstId are autoboxed to Long at execute time and unboxed here in
					// the same order.
					mPlatformService.copyFiles((List<String>)params[0], (Long)params[1], (Long)params[2]);
				} catch (Exception e) {
					e.printStackTrace();
					exception = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				dismissProgress();
				if (callback != null && !activity.isFinishing()) {
					if (exception == null) {
						callback.onSuccess(null);
					} else {
						callback.onFailed(exception);
					}
				}
			}
		};

		activity.autoCancel(asyncTask.executeOnExecutor(activity.getJITExcutor(), photos, srcId, dstId));
	}
	
	public void removePhotos(final OperationCallback callback, final List<String> photos, long albumId) {
		if (photos == null) {
			return;
		}
		
		if (photos.size() > 200) {
			CommonUtils.showToast(activity, "单次最多只能移除200张照片哦~");
			return;
		}

		NetworkAsyncTask<Object, Void, Void> asyncTask = new NetworkAsyncTask<Object, Void, Void>(activity) {

			private Exception exception;

			@Override
			protected void onPreExecute() {
				showProgress("正在删除图片", this);
			}

			@Override
			public void cancel() {
				super.cancel();
				dismissProgress();
			}

			@Override
			protected Void doInBackground(Object... params) {
				try {
					ensurePlatformService();
					mPlatformService.deleteShareBatch((List<String>)params[0], (Long)params[1]);
				} catch (Exception e) {
					e.printStackTrace();
					exception = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				dismissProgress();
				if (callback != null && !activity.isFinishing()) {
					if (exception == null) {
						callback.onSuccess(null);
					} else {
						callback.onFailed(exception);
					}
				}
			}
		};

		activity.autoCancel(asyncTask.executeOnExecutor(activity.getJITExcutor(), photos, albumId));
	}

	/**
	 * showLoading only controls whether a dialog opens; dismissProgress still runs at the end and
	 * just clears the field when nothing was shown.
	 */
	public void loadAlbumList(final OperationCallback callback, final boolean showLoading, long uid, long folderId) {
		NetworkAsyncTask<Object, Void, AlbumList> asyncTask = new NetworkAsyncTask<Object, Void, AlbumList>(activity) {
			
			private Exception exception;

			@Override
			protected void onPreExecute() {
				if (showLoading) {
					showProgress("正在获取相册列表", this);
				}
			}

			@Override
			public void cancel() {
				super.cancel();
				dismissProgress();
			}

			@Override
			protected AlbumList doInBackground(Object... params) {
				AlbumList albumList = null;
				try {
					ensurePlatformService();
					albumList = mPlatformService.listAlbums((Long)params[0], (Long)params[1]);
				} catch (Exception e) {
					e.printStackTrace();
					exception = e;
				}
				return albumList;
			}
			
			@Override
			protected void onPostExecute(AlbumList result) {
				dismissProgress();
				if (callback != null && !activity.isFinishing()) {
					if (exception == null) {
						// On success the service's AlbumList is passed on as returned; on failure
						// only the exception is reported.
						callback.onSuccess(result);
					} else {
						callback.onFailed(exception);
					}
				}
			}
		};
		
		activity.autoCancel(asyncTask.executeOnExecutor(activity.getJITExcutor(), Long.valueOf(uid), Long.valueOf(folderId)));
	}

	public void addPhotos(final OperationCallback callback, long albumId, final List<String> photos) {
		if (photos == null) {
			return;
		}
		
		// A null list returns with no toast and no callback, and more than 200 ids are refused as
		// in the other batch calls.
		if (photos.size() > 200) {
			CommonUtils.showToast(activity, "单次最多只能添加200张照片哦~");
			return;
		}

		NetworkAsyncTask<Object, Void, Void> asyncTask = new NetworkAsyncTask<Object, Void, Void>(activity) {

			private Exception exception;

			@Override
			protected void onPreExecute() {
				showProgress("正在添加文件", this);
			}

			@Override
			public void cancel() {
				super.cancel();
				dismissProgress();
			}

			@Override
			protected Void doInBackground(Object... params) {
				// The list and album id are unpacked from params before the try block, then passed
				// to cancelShares.
				List<String> photos = (List<String>)params[0];
				long albumId  = (Long)params[1];
				try {
					ensurePlatformService();
					mPlatformService.cancelShares(photos, albumId);
				} catch (Exception e) {
					e.printStackTrace();
					exception = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				dismissProgress();
				if (callback != null && !activity.isFinishing()) {
					if (exception == null) {
						callback.onSuccess(null);
					} else {
						callback.onFailed(exception);
					}
				}
			}
		};

		activity.autoCancel(asyncTask.executeOnExecutor(activity.getJITExcutor(), photos, albumId));
	}

	/**
	 * Fetches one Album by id and hands it to onSuccess; unlike loadAlbumList, this call always
	 * shows the dialog.
	 */
	public void loadAlbumInfo(final OperationCallback callback, long albumId) {
		NetworkAsyncTask<Object, Void, Album> asyncTask = new NetworkAsyncTask<Object, Void, Album>(activity) {
			
			private Exception exception;

			@Override
			protected void onPreExecute() {
				showProgress("正在获取相册信息", this);
			}

			@Override
			public void cancel() {
				super.cancel();
				dismissProgress();
			}

			@Override
			protected Album doInBackground(Object... params) {
				Album album = null;
				long albumId = (Long)params[0];
				try {
					ensurePlatformService();
					album = mPlatformService.getAlbumById(albumId);
				} catch (Exception e) {
					e.printStackTrace();
					exception = e;
				}
				return album;
			}

			@Override
			protected void onPostExecute(Album result) {
				dismissProgress();
				if (callback != null && !activity.isFinishing()) {
					if (exception == null) {
						callback.onSuccess(result);
					} else {
						callback.onFailed(exception);
					}
				}
			}
		};
		
		activity.autoCancel(asyncTask.executeOnExecutor(activity.getJITExcutor(), Long.valueOf(albumId)));
	}

	// Runs the request synchronously and records the outcome in the local store either way.
	public static void addPhotoToAlbumCache(long srcId, long dstId) throws Exception {
		// Obtains its own service from ServicePool for the current session instead of a task's
		// mPlatformService. The finally block returns it whether the call succeeds or throws.
		PlatformService ps = ServicePool.getInstance().obtainPlatformService(SessionManager.getInstance().getSession());
		try {
			// The argument order is swapped relative to this method's: dstId goes first and srcId
			// second. The DAO call after it runs only if removeFromAlbum returns normally.
			ps.removeFromAlbum(dstId, srcId);
			AlbumRelateDao.getInstance(ApplicationEx.app).getMinTimestamp(srcId, dstId);
		} catch (Exception e) {
			// On failure, getMaxTimestamp is called for the same pair before the original
			// exception is rethrown.
			AlbumRelateDao.getInstance(ApplicationEx.app).getMaxTimestamp(srcId, dstId);
			throw e;
		} finally {
			if (ps != null) {
				ServicePool.getInstance().releasePlatformService(ps);
			}
		}
	}

}
