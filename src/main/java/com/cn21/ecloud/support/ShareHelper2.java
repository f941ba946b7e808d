/*
 * Fetches a file's share text in the background, optionally lets the user edit it in a dialog, and
 * optionally publishes it through updateShareLink for the chosen platform. share stores the file
 * id, the result callback and the platform in fields that the two NetworkAsyncTasks read later,
 * then fetchShareInfo runs on the serial executor. A successful fetch leads to showShareDialog,
 * whose confirm path or no-edit path calls publishToWeibo. Both tasks share one LoadingDialog and
 * report errors, publishing and cancellation through ShareCallback.
 */
package com.cn21.ecloud.support;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.ShareEntryActivity;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.utils.NetworkAsyncTask;

public final class ShareHelper2 {

	public interface ShareCallback {
		void onPublished();
		void onError(Throwable error);
		void onCancelled2();
	}

	private BaseActivity		activity;
    private LoadingDialog progressDialog;
	protected long			fileId;
	protected ShareCallback  callback;
    /**
     * share replaces this default; the value is read in the background when the publish request
     * runs.
     */
    private String platform = "SINA";

	public ShareHelper2(BaseActivity activity) {
		this.activity	    = activity;
        progressDialog = new LoadingDialog(this.activity);
	}

	/**
	 * Two callbacks play different roles here. The ShareEntryActivity type gets the edited text or
	 * onDone from the dialog, while shareCallback is stored and gets the publish, error and cancel
	 * events. Calling share again while tasks are running overwrites the fields they read.
	 */
	public void share(final boolean needEdit, final boolean publish, long fileId, ShareEntryActivity.ShareCallback callback, ShareCallback shareCallback, String platform) {
		this.fileId			= fileId;
		this.callback       = shareCallback;
        this.platform = platform;
		fetchShareInfo(needEdit, publish, callback);
	}

	private void fetchShareInfo(final boolean needEdit, final boolean publish, final ShareEntryActivity.ShareCallback callback) {
		
		new NetworkAsyncTask<Void, Void, String> (activity) {
			
			private Throwable error;
			private int attempts = 0;
			
			@Override
			protected void onPreExecute() {
				// A new dialog is created only if none exists; otherwise the one from the
				// constructor is reused.
				if (progressDialog == null) {
					progressDialog = new LoadingDialog(activity);
		        }
		        progressDialog.setMessage("正在获取分享信息...");
		        progressDialog.show();
			}
			
			@Override
			protected String doInBackground(Void... params) {
				String shareInfo = null;
				try {
					ensurePlatformService();
                    shareInfo = mPlatformService.getFileUrlById(fileId);
				} catch (Exception e) {
					e.printStackTrace();
					error = e;
				}
				// A null URL is replaced by an empty string, so the dialog is never given null
				// text.
				return shareInfo == null ? "" : shareInfo;
			}
			
			@Override
			protected void onPostExecute(String result) {
				// Once the activity is gone or finishing, neither the dialog nor any callback is
				// touched.
				if (activity == null || activity.isFinishing()) {
					return;
				}
				
	        	progressDialog.dismiss();
				
				if (error != null) {
					if (ShareHelper2.this.callback != null) {
						ShareHelper2.this.callback.onError(error);
					}
				} else {
					// Only a successful fetch continues; needEdit and publish then choose between
					// the edit dialog, a direct publish, or nothing.
					showShareDialog(result, needEdit, publish, callback);
				}
			}
			
			@Override
			protected void onCancelled() {
				super.onCancelled();
				if (ShareHelper2.this.callback != null) {
					ShareHelper2.this.callback.onCancelled2();
				}
			}
			
		}.executeOnExecutor(activity.getSerialExecutor());
	}

	private void showShareDialog(String shareInfo, final boolean needEdit, final boolean publish, final ShareEntryActivity.ShareCallback callback) {
		// With needEdit, the fetched text is shown with the cursor at its end, and the layout's
		// own buttons are hidden in favour of the dialog's.
		if (needEdit) {
			View view = View.inflate(activity, R.layout.blog_forshare_dialog, null);
        	final EditText infoText = (EditText) view.findViewById(R.id.info_text);
        	infoText.setText(shareInfo);
        	infoText.setSelection(infoText.getText().toString().length());
        	view.findViewById(R.id.btn_sure).setVisibility(View.GONE);
        	view.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
        	Dialog dialog = new AlertDialog.Builder(activity)
        					.setNegativeButton(
    									R.string.confirm,
    									new DialogInterface.OnClickListener() {

    										@Override
    										public void onClick(DialogInterface dialog, int which) {
    											// This button sits in the negative slot but carries
    											// the confirm label. It trims the edited text,
    											// passes it to onResult, and publishes it when
    											// publish is set.
    											String shareInfo = infoText.getText().toString().trim();
    											if (callback != null) {
													callback.onResult(shareInfo);
												}
    											if (publish) {
        											publishToWeibo(shareInfo);
												}
												dialog.dismiss();
    										}
    										
    									}
    			                   )
    			            .setPositiveButton(
    			            		R.string.cancle,  
    			            		new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											// The positive slot holds the cancel label and only
											// reports onDone, so nothing is published.
											if (callback != null) {
												callback.onDone();
											}
											dialog.dismiss();
										}
									}
    			            	  )
    			            .create();
        	((AlertDialog)dialog).setView(view);
        	dialog.show();
		} else if (publish) {
			publishToWeibo(shareInfo);
		}
	}

	private void publishToWeibo(String shareInfo) {
		
		// fileId is boxed at execute time, so the task keeps the id that was current when
		// publishing started, even if share is called again.
		new NetworkAsyncTask<Object, Void, Void> (activity) {
			
			private Throwable error;
			
			@Override
			protected void onPreExecute() {
				if (progressDialog == null) {
					progressDialog = new LoadingDialog(activity);
		        }
		        progressDialog.setMessage("正在分享到微博...");
		        progressDialog.show();
			}
			
			@Override
			protected Void doInBackground(Object... params) {
				long fileId = (Long) params[0];
				String message = (String) params[1];
				try {
					ensurePlatformService();
					mPlatformService.updateShareLink(fileId, message, platform);
				} catch (Exception e) {
					e.printStackTrace();
					error = e;
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				if (activity == null || activity.isFinishing()) {
					return;
				}

				progressDialog.dismiss();
				if (error != null) {
					// Errors are logged under a fixed tag before they reach onError.
					Logger2.debug("PublishMicroBlogMessageProcess", error.getMessage());
					if (callback != null) {
						callback.onError(error);
					}
				} else {
					if (callback != null) {
						callback.onPublished();
					}
				}
			}
			
			// Cancellation of either task is reported through onCancelled2.
			@Override
			protected void onCancelled() {
				super.onCancelled();
				if (callback != null) {
					callback.onCancelled2();
				}
			}
			
		}.executeOnExecutor(activity.getSerialExecutor(), Long.valueOf(fileId), shareInfo);
	}

}
