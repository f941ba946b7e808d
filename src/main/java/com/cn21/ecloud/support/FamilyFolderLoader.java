/*
 * Loads the current family's folder info in the background and reports the parsed folder to a
 * FolderListener, showing an optional loading dialog while it runs. The family id comes from the
 * family session, and the folder is requested with a null second argument. The task runs on the
 * activity's main executor and is handed to the activity's autoCancel; cancelling it also
 * dismisses the dialog.
 */
package com.cn21.ecloud.support;

import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.netapi.impl.FileListParser;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.sdk.family.netapi.bean.FolderInfo;

public class FamilyFolderLoader {
	private BaseActivity activity;
	private LoadingDialog progressDialog;
	
	public FamilyFolderLoader(BaseActivity activity, FolderListener listener, LoadingDialog progressDialog) {
		this.activity = activity;
		this.listener = listener;
		this.progressDialog = progressDialog;
	}
	
	public void loadCurrentFolder() {
        // The task is registered through autoCancel so the activity can cancel it; what gets
        // registered is the task returned by executeOnExecutor.
        activity.autoCancel(new NetworkAsyncTask<Object, Void, Folder>(activity) {
			private Exception loadError;

			protected void onPreExecute() {
				super.onPreExecute();
				if (progressDialog != null)
                    progressDialog.show();
        	}
        	
        	@Override
			protected Folder doInBackground(Object... params) {
        		FolderInfo folderInfo = null;
        		try {
        			ensureFamilyApi();
        			long familyId = FamilySessionManager.getInstance().getFamilyId();
        			folderInfo = familyApi.getFolderInfo(familyId, null);
        		} catch (Exception e) {
        			e.printStackTrace();
        			loadError = e;
        		}
        		// Parsing runs even after a failure, with folderInfo still null; a null Folder is
        		// what sends handleFolder to onError.
        		return FileListParser.parseFolder(folderInfo);
			}

			@Override
			protected void onPostExecute(Folder folder) {
				handleFolder(folder);
            }
			
			@Override
			public void cancel() {
				super.cancel();
				if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
			}
			
			protected void handleFolder(Folder folder) {
				// When the activity is finishing, nothing is reported and the dialog is left as it
				// is.
				if (activity.isFinishing())
                    return;
				if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
				if (folder != null) {
					if (listener != null)
						listener.onFolderLoaded(folder);
				} else {
					// loadError stays null when no exception was caught, so onError can receive
					// null when the request returned no usable folder.
					if (listener != null)
						listener.onError(loadError);
				}
			}
        }.executeOnExecutor(activity.getMainExecutor()));
	}
	
	public interface FolderListener {
		void onFolderLoaded(Folder folder);
		void onError(Exception e);
	}
	private FolderListener listener;

}
