/*
 * Contract for an asynchronous file search: the caller gives the folder, keyword, paging and sort
 * values and gets a callback. onSearchSuccess returns the keyword, which the presenter checks
 * against its current search.
 */
package com.cn21.ecloud.family.activity.filesearch;

import com.cn21.ecloud.analysis.bean.FileList;

public interface SearchApi {
	
	void search (long folderId, String keyword, int needUrl, int offset, int count,
			int recursive, int orgInfo, String orderBy, Boolean isAsc, Integer pageNumber, Integer pageSize, SearchCallback callback);
	
	public interface SearchCallback {
		void onSearchSuccess(String keyword, FileList fileList);
		void onSearchError(int errId, String msg);
	}

}
