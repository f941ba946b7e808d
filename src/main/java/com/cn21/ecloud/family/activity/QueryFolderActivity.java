/*
 * Shows a transparent screen with a loading dialog while it looks up a folder by parent id and
 * name through FolderCache on the application's serial executor. It then opens that folder in
 * CloudFileActivity. Whether the lookup succeeds, fails or is cancelled, the activity finishes
 * itself, so it never stays on screen.
 */
package com.cn21.ecloud.family.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cn21.common.log.CancelController;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.filemanage.api.FileListQuery;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.FolderCache;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.ecloud.utils.NetworkUtils;

public class QueryFolderActivity extends BaseActivity {
	long parentFolderId;
	String folderName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.transparent);

		parentFolderId = getIntent().getLongExtra("parentFolderId", 0);
		folderName = getIntent().getStringExtra("folderName");

		startQuery();
	}

	private void startQuery() {
		// The task gets the activity's auto-cancel controller and is also added to it, so it is
		// cancelled with the activity. onCancelled then dismisses the dialog and finishes.
		QueryFolderTask task = new QueryFolderTask(getAutoCancelController());
		getAutoCancelController().add(task);

		ApplicationEx app = (ApplicationEx)ApplicationEx.app;
		// On the serial executor this lookup queues behind other tasks on it. The empty string
		// argument is ignored by queryFolder.
		task.executeOnExecutor(app.getSerialExecutor(),"");
	}

	private void openFolder(long folderId, String folderName) {
		// A folderId of 0 or a null name opens nothing, but onFolderLoaded still finishes the
		// activity.
		if (folderId != 0 && folderName != null) {
			Folder folder = new Folder();
			folder.id = folderId;
			folder.name = folderName;
			FileListQuery fileQuery = new FileListQuery();
			fileQuery.folderId = folderId;
			fileQuery.listType = 1;
			fileQuery.pageSize = 30;
			fileQuery.fileType = 0;
			fileQuery.mediaType = 0;
			fileQuery.sortField = 15;
			Intent intent = new Intent(this, CloudFileActivity.class);
			intent.putExtra("folder", folder);
			intent.putExtra("isFromBackup", true);
			intent.putExtra("request_param", fileQuery);
			startActivity(intent);
		}
	}

	class QueryFolderTask extends NetworkAsyncTask<String, Void, Folder> {

		LoadingDialog indicator;

		Exception lastException = null;

		@Override
		protected Folder doInBackground(String... params) {
			return queryFolder(params);
		}

		@Override
		protected void onPostExecute(Folder response) {
			onFolderLoaded(response);
		}

		public QueryFolderTask(CancelController cancelController) {
			super(cancelController);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			this.indicator = new LoadingDialog(QueryFolderActivity.this);
			indicator.show();
		}

		protected Folder queryFolder(String... arg0) {
			try {
				ensurePlatformService();
				// A null result without an exception also takes the failure branch in
				// onFolderLoaded.
				Folder fs = FolderCache.getInstance().getFolderByName(parentFolderId, folderName);
				return fs;
			} catch (Exception e) {
				lastException = e;
				CommonUtils.logException(e);
			}
			return null;
		}

		protected void onFolderLoaded(Folder response) {
			super.onPostExecute(response);

			if (response != null) {
				openFolder(response.id, response.name);
			} else {
				// Network errors show the network string resource. Anything else, including a null
				// folder with no exception, shows the generic failure toast.
				if (NetworkUtils.isNetworkException(lastException))
					CommonUtils.showToast(ApplicationEx.app, getString(R.string.network_exception));
				else
					CommonUtils.showToast(ApplicationEx.app, "获取目录失败");
			}
			if (this.indicator != null)
				indicator.dismiss();

			QueryFolderActivity.this.finish();
		}

		@Override
		protected void onCancelled() {
			if (this.indicator != null)
				indicator.dismiss();

			QueryFolderActivity.this.finish();
		}
	}

}
