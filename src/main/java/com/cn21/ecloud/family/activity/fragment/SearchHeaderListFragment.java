/*
 * Extends the dynamics list with a search header at the top. The header is inflated before the
 * parent builds its view, because the parent's initViews calls setupListView, which adds the
 * header only if it already exists. Tapping the header hides it and opens file search. The header
 * is shown again on any activity result and removed from the list when the view is destroyed.
 */
package com.cn21.ecloud.family.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.filesearch.FileSearchActivity;

public class SearchHeaderListFragment extends DynamicListFragment {
	private View searchHeader;

	
	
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
		
		searchHeader = inflater.inflate(R.layout.head_search, null);
		searchHeader.findViewById(R.id.bottom_line).setVisibility(View.GONE);
		RelativeLayout container2 = (RelativeLayout) searchHeader.findViewById(R.id.View_container);
		container2.setOnClickListener(mOnClickListener);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		hideSearchHeader();
	}

	@Override
	protected void setupListView() {
		super.setupListView();
		if (searchHeader != null) {
			mListView.addHeaderView(searchHeader);
			showSearchHeader();
		}
	}
	
	public void showSearchHeader() {
		searchHeader.setVisibility(View.VISIBLE);
	}
	
	public void hideSearchHeader() {
		mListView.removeHeaderView(searchHeader);
	}
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {			
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.View_container:
				searchHeader.setVisibility(View.GONE);
				Intent i = new Intent(getActivity(), FileSearchActivity.class);
				// Search root -11 and request code 1 are passed as they stand; onActivityResult
				// checks neither.
				i.putExtra("ParamSearchRoot", -11L);
				startActivityForResult(i, 1);							
				break;
			}
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		showSearchHeader();
	};
}
