/*
 * Lets the user pick a local photo or video album folder, then hands the chosen folder on to an
 * image-list screen. onCreate reads the intent extras first, because both the empty view and the
 * loader depend on fileType. It then builds the header and empty view, and finally checks storage
 * and starts a background load. Loaded folders are copied into the shared folderList, which backs
 * the adapter and is indexed by the folder-click callback. Tapping a folder starts one of two list
 * activities with the folder path and the same extras, then finishes this screen.
 */
package com.cn21.ecloud.family.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.cloudbackup.adapter.LocalFolderBean;
import com.cn21.ecloud.cloudbackup.util.LocalAlbumUtil;
import com.cn21.ecloud.common.adapter.ListWorkerAdapter;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.service.PathManager;
import com.cn21.ecloud.filemanage.api.AlbumFileQuery;
import com.cn21.ecloud.ui.listworker.LocalFolderAdapter;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.utils.NetworkAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class LocalImageFolder2Activity extends BaseActivity {

	/**
	 * The adapter is given this same list object, so reloads clear and refill it in place rather
	 * than replacing it; the click callback's position indexes into it.
	 */
	public List<LocalFolderBean> folderList = new ArrayList<LocalFolderBean>();

	ListView listView;
	
	ListWorkerAdapter adapter;
	LocalFolderAdapter folderAdapter;
	
	private AlbumFileQuery uploadParam;
	
	/**
	 * 文件类型:0图片和视频，1图片，2视频
	 */
	private int fileType = 0;

	/**
	 * When true, a folder tap opens MakeVideoImageList2Activity instead of
	 * LocalImageList2Activity.
	 */
	private boolean fromMakeVideo = false;
	
	private HeaderBar titleBar;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_image_folder2);
		readIntentExtras();		
		initView();
		checkStorageAndLoad();	
	}
	
	/**
	 * Without an extras bundle, fileType stays 0 (images and videos) and uploadParam stays null. A
	 * bundle lacking "FileType" also gives 0 from getInt; fromMakeVideo defaults to false.
	 */
	private void readIntentExtras() {
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			fileType = bundle.getInt("FileType");
			uploadParam=(AlbumFileQuery) bundle.getSerializable("UploadParam");
		}
		fromMakeVideo = getIntent().getBooleanExtra("fromMakeVideo", false);
	}
    /**
     * The header's left text area closes the activity through mOnClickListener, and the other
     * header buttons are hidden. listView must be found here before setupEmptyView and the loader
     * use it.
     */
    private void initView() {
    	titleBar=new HeaderBar(this);
    	titleBar.hTitle.setText("选择相册");
		titleBar.hLeft.setVisibility(View.GONE);
    	titleBar.hLeftText.setText("退出");
    	titleBar.hLeftText.setVisibility(View.VISIBLE);
		titleBar.hLeftRlyt.setOnClickListener(mOnClickListener);
		titleBar.hSelectButton.setVisibility(View.GONE);
		titleBar.hRightButton.setVisibility(View.GONE);
		titleBar.hRightLayout.setVisibility(View.GONE);

		listView = (ListView) findViewById(R.id.lv_local_folder);
        
        setupEmptyView();
    }
    
    private void checkStorageAndLoad() {		
		//先检查外部是否有SD卡
    	if(!PathManager.getInstance().isUseInternalStore()){
    		loadFolderList();
    	}else {
			Toast.makeText(this, "没有发现外部存储卡", Toast.LENGTH_SHORT).show();
		}
	}
    
    private void loadFolderList() {
    	autoCancel(new NetworkAsyncTask<String, Void, List<LocalFolderBean>>(this) {
    		private LoadingDialog loadingDialog;

			@Override
			protected List<LocalFolderBean> doInBackground(String... params) {
				ArrayList<LocalFolderBean> result = new ArrayList<LocalFolderBean>();

				// Any fileType other than 0, 1 or 2 runs no query and returns an empty list. Type
				// 0 appends image folders and then video folders into one list, which is sorted as
				// a whole.
				if(fileType == 1) {
					LocalAlbumUtil.getImageData(LocalImageFolder2Activity.this, result);
				} else if(fileType == 2) {
					LocalAlbumUtil.getVideoData(LocalImageFolder2Activity.this, result);
				} else if(fileType == 0) {
					LocalAlbumUtil.getImageData(LocalImageFolder2Activity.this, result);
					LocalAlbumUtil.getVideoData(LocalImageFolder2Activity.this, result);
				}
				
				LocalAlbumUtil.sortFolderList(result);
				return result;
			}

			@Override
			protected void onPreExecute() {
				if (loadingDialog == null) {
					loadingDialog = new LoadingDialog(LocalImageFolder2Activity.this);
					loadingDialog.setMessage("正在加载...");
					loadingDialog.setCancelable(false);
					loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							cancel();
						}
					});
				}
				loadingDialog.show();
			}

			@Override
			protected void onPostExecute(List<LocalFolderBean> result) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				
				// A null or empty result leaves the previous folderList and adapter as they were.
				if(result!=null&&result.size()>0){
					folderList.clear();
					folderList.addAll(result);
					
					// The first non-empty load creates the adapter, wraps it in a
					// ListWorkerAdapter and also registers it as the item-click listener. Later
					// loads only push the data and notify.
					if(folderAdapter==null){
						folderAdapter = new LocalFolderAdapter(LocalImageFolder2Activity.this,folderList,new LocalFolderAdapter.FolderClickListener(){
							@Override
							public void onFolderClick(int position) {
								String ImageFolderPath = folderList.get(position).folderPath;
								Intent intent;
								if (fromMakeVideo) {
									intent = new Intent(LocalImageFolder2Activity.this, MakeVideoImageList2Activity.class);
								} else{
									intent = new Intent(LocalImageFolder2Activity.this, LocalImageList2Activity.class);
								}
								
								intent.putExtra("ImageFolderPath", ImageFolderPath);
								intent.putExtra("FileType", fileType);
								intent.putExtra("UploadParam", uploadParam);
								// Marks the target screen as opened from this folder picker;
								// fileType and uploadParam are passed through unchanged.
								intent.putExtra("IsFromFolder", true);
						        startActivity(intent);
						        // Finishing here means that pressing back on the list screen does
						        // not return to this picker.
						        LocalImageFolder2Activity.this.finish();
							}
						});
						
						adapter = new ListWorkerAdapter(folderAdapter);
						
						listView.setAdapter(adapter);
						listView.setOnItemClickListener(folderAdapter);

					}else{
						folderAdapter.setData(folderList);
						adapter.notifyDataSetChanged();
					}
					
				}
			}

    	}.executeOnExecutor(getMainExecutor(), new String[0]));
		
	}
    
    private void setupEmptyView() {
    	
    	// This guard ensures the empty view is inflated and attached only once.
    	if(listView.getEmptyView() == null){
    		
    		//没有搜索到文件
			View view = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
			TextView textNotice = (TextView) view.findViewById(R.id.empty_txt);		
			textNotice.setText("未找到相关文件");
			if (fileType == 1) {				
				textNotice.setText("未找到相关的图片文件");
	    	} else if(fileType == 2) {				
	    		textNotice.setText("未找到相关的视频文件");
	    	}
			TextView uploadBtn = (TextView) view.findViewById(R.id.empty_btn);	
			
			uploadBtn.setVisibility(View.VISIBLE);			
			
			uploadBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {					
					// A retry repeats the whole storage check and load, so it shows the same toast
					// when only internal storage is available.
					checkStorageAndLoad();					
				}
			});
			// The cast below requires the root of empty_view to be a LinearLayout.
			view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			((LinearLayout)view).setGravity(Gravity.CENTER);
			
			// The view is added to the ListView's parent so that it is part of the layout.
			// setEmptyView then switches visibility between it and the list whenever the adapter
			// is missing or empty.
			ViewGroup et = (ViewGroup)listView.getParent();
			if(et != null){
				et.addView(view);
			}
			
			listView.setEmptyView(view);
    	}
		
	}
    
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {		
		public void onClick(View v) {
			LocalImageFolder2Activity.this.finish();
		}
	};
}
