/*
 * Adds a search box as a list header to StarFileFragment's starred-file list. The header is
 * inflated in onCreateView and attached when the parent sets up list extras. It is hidden while
 * FileSearchActivity is open, shown again on any activity result, and removed from the list when
 * the view is destroyed.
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
import com.cn21.ecloud.filemanage.ui.StarFileFragment;

/**
 * 带搜索框列表头的收藏文件列表。<BR>
 */
public class SearchHeaderFragment extends StarFileFragment {
	private View headerView;

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Hides the header and opens search with root -11 and request code 1;
                // onActivityResult shows the header again whatever the code or result.
                case R.id.View_container:
                    //打开搜索页面
                    headerView.setVisibility(View.GONE);
                    Intent intent = new Intent(getActivity(), FileSearchActivity.class);
                    intent.putExtra("ParamSearchRoot", -11l);
                    startActivityForResult(intent,1);
                    break;
                default:
                    break;
            }
        }
    };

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

		// Inflated without a parent, and a new header is made each time the view is created.
		headerView = inflater.inflate(R.layout.head_search, null);

		RelativeLayout view_container = (RelativeLayout) headerView.findViewById(R.id.View_container);
		view_container.setOnClickListener(mOnClickListener);

		return  super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		hideHeader();
	}

	@Override
	protected void setupListExtras() {
		super.setupListExtras();
		if(headerView != null) {
			mListView.addHeaderView(headerView);
			showHeader();
		}
	}

	public void showHeader() {
        headerView.setVisibility(View.VISIBLE);
    }

    public void hideHeader() {
        mListView.removeHeaderView(headerView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is not passed on to the parent class.
        showHeader();
    }
}
