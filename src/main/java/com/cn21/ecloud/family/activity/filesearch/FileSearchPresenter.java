/*
 * Runs keyword searches through a SearchApi and posts the outcome to a SearchResultView on the
 * main thread, ten items per page. search resets the page count and records currentKeyword. Each
 * success whose keyword still matches is saved in nextPageToken and raises pageNumber, so
 * loadNextPage asks for page pageNumber + 1 with that keyword. Results for an outdated keyword are
 * dropped when they arrive and checked again inside the posted runnable, because a new search may
 * start in between.
 */
package com.cn21.ecloud.family.activity.filesearch;

import android.text.TextUtils;

import com.cn21.common.log.MainThreadPoster;
import com.cn21.ecloud.analysis.bean.FileList;

public class FileSearchPresenter {
	//最近一次搜索成功的关键字，用于加载下一页
	private String nextPageToken;
	
	//当前搜索的关键字
	private volatile String currentKeyword;
	
	//已请求的页数
	private int pageNumber;
	
	private SearchApi searchApi;
	
	private SearchResultView resultView;

	private FileList cachedResult; 
	
	private SearchApi.SearchCallback searchCallback = new SearchApi.SearchCallback() {
		@Override
		public void onSearchSuccess(String pageToken, final FileList result) {
			// The first argument is the keyword the search was made with, echoed back by the
			// SearchApi implementation.
			final String keyword = pageToken;
			if (!TextUtils.equals(keyword, currentKeyword)) {
				return;
			}
			nextPageToken = pageToken;
			pageNumber++;
			MainThreadPoster.getInstance().post(new Runnable() {
				@Override
				public void run() {
					if (!TextUtils.equals(keyword, currentKeyword)) {
						return;
					}
					int fileCount = 0;
					if (null != result && null != result.folderList) {
						fileCount += result.folderList.size();
					}
					if (null != result && null != result.fileList) {
						fileCount += result.fileList.size();
					}
					// A page with fewer than 10 items is taken as the last one. For example, 7
					// items turn load-more off and 10 keep it on. If a full page was the last, the
					// next request returns nothing and ends in onSearchError, and the view,
					// already holding results, shows its "no more" toast.
					if (fileCount < 10) {
						resultView.setLoadMoreEnabled(false);
					} else {
						resultView.setLoadMoreEnabled(true);
					}
					resultView.onSearchResult(result);
					resultView.showLoading(false);
				}
			});
		}

		@Override
		public void onSearchError(final int errId, String msg) {
			MainThreadPoster.getInstance().post(new Runnable() {
				@Override
				public void run() {
					resultView.showLoading(false);
					// A positive errId sends a null message, so the view shows its server-error
					// state; otherwise it gets the no-results text.
					resultView.showEmptyOrError(errId > 0 ? null : "没有搜索到相关内容");
					resultView.setLoadMoreEnabled(false);
				}
			});
		}
	};

	public FileSearchPresenter(SearchApi service, SearchResultView view) {
		searchApi = service;
		resultView = view;
		init();
	}

	private void init() {
		cachedResult = new FileList();
		resultView.setLoadMoreEnabled(false);
	}
	
	public void search(long searchRoot, String keyword) {
		// An empty keyword only shows a prompt and sends no request.
		if(TextUtils.isEmpty(keyword)) {
			resultView.showEmptyOrError("请输入搜索关键字");
		} else {
			resultView.clearSearchFocus();
			resultView.showLoading(true);
			pageNumber = 0;
			currentKeyword = keyword;
			// Sends page 1 of 10 items. The other values fill SearchApi's needUrl, offset, count,
			// recursive, orgInfo, orderBy and isAsc in that order.
			searchApi.search(searchRoot, keyword, 1, 0, 15, 0, 0, "filename", true, 1, 10, searchCallback);
		}
	}
	
	public void loadNextPage(long searchRoot) {
		// Uses the last successful keyword, which is null before any success, and shows no loading
		// dialog.
		searchApi.search(searchRoot, nextPageToken, 1, 0, 15, 0, 0, "filename", true, pageNumber + 1, 10, searchCallback);
	}
}
