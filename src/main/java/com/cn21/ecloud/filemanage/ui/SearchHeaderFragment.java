/*
 * Adds a tappable search header view on top of the list that CloudFileFragment builds. Tapping it
 * records analytics events, removes the header and opens FileSearchActivity with request code
 * 1234; the header is added back when that activity returns. The header is also re-added after
 * each dynamic header refresh, and load errors switch between an inline error header and the full
 * error layout.
 */
package com.cn21.ecloud.filemanage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.filesearch.FileSearchActivity;
import com.cn21.ecloud.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

public class SearchHeaderFragment extends CloudFileFragment {
	private View searchHeaderView;
	private boolean needSearchHeader = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated before the parent's view exists; it is only attached to the list later by
		// showSearchHeader.
		searchHeaderView = inflater.inflate(R.layout.head_search, null);
		RelativeLayout containerlayout = (RelativeLayout) searchHeaderView
				.findViewById(R.id.View_container);
		containerlayout.setOnClickListener(mOnClickListener);
		// The returned view is the parent's own layout, which presumably holds mListView.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the header from the list after the parent tears down its view.
		hideSearchHeader();

	}
	@Override
	protected void refreshDynamicHeader() {
		super.refreshDynamicHeader();
		// Adds the search header after the parent rebuilds its headers, so it is placed after
		// them.
		showSearchHeader();
 
	}
	

	@Override
	protected void onLoadError() {

		// With items loaded, the list stays visible and an error header is added. With none, the
		// full error layout replaces the list and any empty view is hidden.
		if (fileItems.size() > 0) {
			mErrorLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);

			if (needSearchHeader) {
				// 避免SearchHeader 重复
				hideSearchHeader();
				addErrorHeader();
				showSearchHeader();
			} else {
				addErrorHeader();
			}
		} else {
			removeErrorHeader();
			if (mListView.getEmptyView() != null) {
				mListView.getEmptyView().setVisibility(View.GONE);
			}
			mErrorLayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}

		super.onLoadError();
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(getActivity(), "cloud_search");
			CommonUtils.trackEventWithParams(getActivity(), "cloud_search",null);
			int id = v.getId();
			if (id == R.id.View_container) {
				hideSearchHeader();
				Intent i = new Intent(getActivity(), FileSearchActivity.class);
				// Passes -11L as the search root.
				i.putExtra("ParamSearchRoot",
						-11L);
				// Request code 1234 is the one onActivityResult checks to restore the header.
				startActivityForResult(i, 1234);
			}
		}

	};

	private void showSearchHeader() {
		// Guards against calls before onCreateView has inflated the header.
		if (searchHeaderView != null) {
			mListView.addHeaderView(searchHeaderView);
		}
	}

	private void hideSearchHeader() {
		mListView.removeHeaderView(searchHeaderView);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The header is re-added whatever the result code, since tapping it removed it.
		if (requestCode == 1234) {
			showSearchHeader();
		}

	}

}
