/*
 * Lets the user pick one of the broadband accounts passed in as a parcelable extra, with one extra
 * "bind another account" row appended at the end. Picking a real account returns its number under
 * "selected_broadband" with RESULT_OK. The appended row, system back and the header back button
 * all return RESULT_CANCELED.
 */
package com.cn21.ecloud.family.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.sdk.family.netapi.bean.BroadbandList;

/**
 * 选择宽带帐号页面
 *
 */
public class SelectBroadBandAccountActivity extends BaseActivity {
	//列表
	private ListView mListView;
	//列表适配器
	private BroadbandAdapter adapter;
	//携带的绑定号码列表
	private BroadbandList broadbandList;

	/**
	 * 列表点击事件
	 */
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The last index is the appended row. With two accounts the size is 3: positions 0 and
			// 1 return a number, and position 2 cancels.
			if(position<broadbandList.broadbandList.size() - 1){
				Intent result = new Intent();
				result.putExtra("selected_broadband", broadbandList.broadbandList.get(position).broadbandNumber);
				setResult(RESULT_OK,result);
				finish();
			}else{
				setResult(RESULT_CANCELED);
				finish();
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.band_account_select);
		// Must run before initView, because the adapter created there reads broadbandList.
		loadBroadbandList();
		initView();

	}
	private void initView() {

		HeaderBar titleBar = new HeaderBar(this);
		titleBar.transferLayout.setVisibility(View.GONE);
		titleBar.rightFrame.setVisibility(View.GONE);
		titleBar.hTitle.setText("选择宽带账号");

		titleBar.hLeftRlyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mListView = (ListView) findViewById(R.id.broad_band_listview);
		updateAdapter();

	}

	private void updateAdapter(){
		// The first call creates the adapter and binds the click listener. Later calls only
		// refresh the rows.
		if(adapter == null){
			adapter = new BroadbandAdapter(this);
			mListView.setAdapter(adapter);
			mListView.setOnItemClickListener(mOnItemClickListener);
		}else{
			adapter.notifyDataSetChanged();
		}
	}
	private void loadBroadbandList(){
		// A missing extra falls back to a new list, so the screen holds only the appended row.
		broadbandList = this.getIntent().getParcelableExtra("BroadBandList");
		if(broadbandList == null){
			broadbandList = new BroadbandList();
		}

		BroadbandList.BroadbandInfo binding = new BroadbandList.BroadbandInfo();
		binding.broadbandNumber = "绑定其他宽带账号";
		// The row is appended to the list unpacked from the intent, so getCount includes it.
		broadbandList.broadbandList.add(binding);
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}

	private class BroadbandAdapter extends BaseAdapter {
		private Context mContext;

		private BroadbandAdapter(Context con){
			mContext = con;
		}
		@Override
		public int getCount() {

			return broadbandList != null ? broadbandList.broadbandList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return broadbandList != null ? broadbandList.broadbandList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {

			// Every id is 0. Click handling relies on position alone.
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			BroadbandList.BroadbandInfo broadbandInfo = broadbandList.broadbandList.get(position);

			TextView textview;

			View view;
			// The row's TextView is stored as the view tag, so recycled rows skip findViewById.
			if(convertView== null){
				view = LayoutInflater.from(mContext).inflate(
						R.layout.broad_band_list_item, null);
				textview = (TextView) view.findViewById(R.id.broad_band_account_tv);
				view.setTag(textview);
			}else {
				view= convertView;
				textview = (TextView) view.getTag();
			}
			// A null entry or number leaves a recycled row's previous text in place.
			if(null != broadbandInfo && null != broadbandInfo.broadbandNumber){
				textview.setText(broadbandInfo.broadbandNumber);
			}


			return view;
		}
	}

}
