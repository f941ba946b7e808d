/*
 * Carries out SearchApi with a NetworkAsyncTask run on the activity's executor and registered with
 * activity.autoCancel. The call arguments are passed as a varargs array and unpacked by position
 * on the background thread. The fetched FileList, or null after an exception, is turned into
 * exactly one callback in onPostExecute.
 */
package com.cn21.ecloud.family.activity.filesearch;

import com.cn21.common.log.BackgroundTask;
import com.cn21.ecloud.analysis.bean.FileList;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.utils.NetworkAsyncTask;

public class FileSearchService implements SearchApi {
	
	private BaseActivity activity;
	

	public FileSearchService(BaseActivity activity) {
		this.activity = activity;
	}
	

	@Override
	public void search(long folderId, final String keyword, int needUrl, int offset,
			int count, int recursive, int orgInfo, String orderBy, Boolean isAsc,
			Integer pageNumber, Integer pageSize, final SearchCallback callback) {
		
		BackgroundTask<Object, Void, FileList> asyncTask = new NetworkAsyncTask(activity){
			
			private String msg;
			
			// Stays 0 unless the request throws ECloudResponseException, which sets it to 1. Other
			// exceptions only record their message.
			private int errId = 0;
			
			@Override
			protected Object doInBackground(Object[] params) {
				return searchInBackground(params);
			}
			
			@Override
			protected void onPostExecute(Object o) {
				FileList result = (FileList) o;
				postResult(result);
			}
			
			protected FileList searchInBackground(Object... params) {
				// The indexes must follow the argument order given to executeOnExecutor below.
				long folderId = (Long) params[0];
				String keyword = (String) params[1];
				int needUrl = (Integer) params[2];
				int offset = (Integer) params[3];
				int count = (Integer) params[4];
				int recursive = (Integer) params[5];
				int orgInfo = (Integer) params[6];
				String orderBy = (String) params[7];
				Boolean isAsc = (Boolean) params[8];
				int pageNumber = (Integer) params[9];
				int pageSize = (Integer) params[10];
				
				FileList fileList = null;
				try {
					// Called before mPlatformService is used for the request.
					ensurePlatformService();
					fileList = mPlatformService.searchFiles(folderId, keyword, needUrl, offset, count, recursive, orgInfo, orderBy, isAsc, pageNumber, pageSize);
				} catch(Exception e) {
					msg = e.getLocalizedMessage();
					if (e instanceof ECloudResponseException) {
						errId = 1;
					}
				}
				return fileList;
			}
			
			protected void postResult(FileList fileList) {
				// A null list or a count of 0 is reported as an error, even when no exception
				// occurred; in that case errId is 0 and msg null. A success echoes the request
				// keyword, which the presenter compares with its current one.
				if (null != fileList && fileList.count > 0) {
					callback.onSearchSuccess(keyword, fileList);
				} else {
					callback.onSearchError(errId, msg);
				}
			}
		}.executeOnExecutor(activity.getJITExcutor(), folderId, keyword, needUrl, offset, count, recursive, orgInfo, orderBy, isAsc, pageNumber, pageSize);
		activity.autoCancel(asyncTask);
	}
}
