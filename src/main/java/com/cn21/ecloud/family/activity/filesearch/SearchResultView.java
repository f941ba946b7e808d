/*
 * Callbacks the presenter uses to drive the search screen: loading, a new page, empty or error
 * state, load-more and input focus.
 */
package com.cn21.ecloud.family.activity.filesearch;

import com.cn21.ecloud.analysis.bean.FileList;

/**
 * 文件搜索结果的展示接口
 */
public interface SearchResultView {
	
	void showLoading(boolean isShow);
	
	void onSearchResult(FileList fileList);
	
	void showEmptyOrError(String msg);
	
	void setLoadMoreEnabled(boolean enable);
	
	void clearSearchFocus();
}
