/*
 * Lets the user browse their cloud files and choose one for the calling screen, and it requires an
 * active session. onCreate builds a ChoosePicFragment, either at its default root or at a given
 * rootFolderId with a fragment model and name, and passes on the isFromWX and isFromYX flags. The
 * toolbar, the dialogs and the back key all act on that fragment. The sort dialog saves the sort
 * type and order to AppPreferences before passing them to the fragment, and the filter dialog
 * loads a page by mode 0 to 4. A result with request code 1226 is forwarded to the caller, and the
 * fragment reports folder changes through onFolderSelected, which updates the title.
 */
package com.cn21.ecloud.family.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.service.SessionManager;
import com.cn21.ecloud.utils.AppPreferences;

public class ChooseFileActivity extends BaseActivity implements  ChoosePicFragment.FolderSelectListener{
	
	private ChoosePicFragment fileBrowser;
	private ImageView moreButton;
	private TextView titleText;
	private ImageView backButton;
	private ImageView selectButton;
	private Dialog filterDialog;
	private Dialog selectDialog;
	private Dialog sortDialog;
	private ImageView sortNameArrow;
	private ImageView sortSizeArrow;
	private ImageView sortTimeArrow;
	private PopupWindow morePopup;
	private boolean fromWx=false;
	private boolean fromYx=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_manage);
		
		// Without a session the screen shows a toast and closes, and it returns early so that no
		// views or fragment are set up.
		if(SessionManager.getInstance().getSession() == null){
			Toast.makeText(getApplicationContext(), "未登录，请登录后重试。", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		initView();
		Bundle bundle =getIntent().getExtras();
		if(bundle!=null){
			fromWx = bundle.getBoolean("isFromWX", false);
			fromYx=bundle.getBoolean("isFromYX", false);
		}
		int fragmentModel=getIntent().getIntExtra("fragmentModel", 0);
		long rootFolderId=getIntent().getLongExtra("rootFolderId", -1);
		String folderName=getIntent().getStringExtra("folderName");
		// -1 is the default used when no rootFolderId extra is given. In that case the default
		// constructor is used and fragmentModel and folderName are ignored.
		if(rootFolderId==-1){
			fileBrowser = new ChoosePicFragment(0,fromWx,fromYx);
		}else{
			fileBrowser = new ChoosePicFragment(fragmentModel,rootFolderId,folderName,fromWx,fromYx);
		}
		// The listener is registered before the transaction commits, so the first folder title the
		// fragment reports reaches onFolderSelected.
		fileBrowser.setFolderSelectListener(this);
		FragmentTransaction ft =this.getSupportFragmentManager()
				.beginTransaction();
		int id = R.id.content;
		// replace, not add, so any fragment already in R.id.content is swapped out rather than
		// stacked.
		ft.replace(id, fileBrowser);
		ft.commit();
	}
	
	private void initView(){
		titleText = (TextView)findViewById(R.id.title);
		selectButton = (ImageView)findViewById(R.id.select);
		// The select button, the more button and the divider are hidden, and only the back button
		// gets a listener here.
		selectButton.setVisibility(View.GONE);
		moreButton = (ImageView)findViewById(R.id.more);
		moreButton.setVisibility(View.GONE);
		findViewById(R.id.line).setVisibility(View.GONE);
		backButton = (ImageView)findViewById(R.id.back);
		backButton.setOnClickListener(this.toolbarClickListener);
		
	}


	/**
	 * Each menu entry dismisses the menu dialog first, then opens the sort or filter dialog in its
	 * place.
	 */
	private View.OnClickListener selectClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch(view.getId()){
				case R.id.file_sort:
					selectDialog.dismiss();
					showSortDialog();
				break;
				case R.id.file_filter:
					selectDialog.dismiss();
					showFilterDialog();
				break;
				case R.id.close_window:
					selectDialog.dismiss();
				break;
			}
		}
	};
	
	/**
	 * Tapping the column that is already the stored sort type flips the sign of the stored order,
	 * while tapping a different column starts it at order 1. For example, with stored type 2 and
	 * order -1, tapping size gives type 2 and order 1, and tapping time gives type 3 and order 1.
	 * close_window only dismisses the dialog.
	 */
	private View.OnClickListener sortClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			boolean sortCloser = false;
			int sortOrder = 1;
			int sortType = 1;
			switch(view.getId()){//1 名称 2 大小 3 时间 
				case R.id.file_sort_by_name:
					if(1 == AppPreferences.getFileSortType(ChooseFileActivity.this)){
						sortOrder = -AppPreferences.getFileSortOrder(ChooseFileActivity.this);
					}else
						sortOrder = 1;
					sortType = 1;
				break;
				
				case R.id.file_sort_by_size:
					if(2 == AppPreferences.getFileSortType(ChooseFileActivity.this)){
						sortOrder = -AppPreferences.getFileSortOrder(ChooseFileActivity.this);
					}else
						sortOrder = 1;
					sortType = 2;
				break;
				
				case R.id.file_sort_by_time:
					if(3 == AppPreferences.getFileSortType(ChooseFileActivity.this)){
						sortOrder = -AppPreferences.getFileSortOrder(ChooseFileActivity.this);
					}else
						sortOrder = 1;
					sortType = 3;
				break;
				
				case R.id.close_window:
					sortCloser = true;
				break;
			}
			// The dialog is dismissed on every tap. The preferences are written before the
			// fragment is told, so the next sort dialog draws its arrows from the new values.
			sortDialog.dismiss();
			if(!sortCloser){
				AppPreferences.setFileSortOrder(ChooseFileActivity.this, sortOrder);
				AppPreferences.setFileSortType(ChooseFileActivity.this, sortType);
				fileBrowser.setSortOrder(sortType, sortOrder);
			}
		}
	};
	
	private View.OnClickListener toolbarClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.back:
					// goToParentFolder returns false when there is no parent to go to, and only
					// then does the back button close the screen.
					if(!fileBrowser.goToParentFolder())
						finish();
				break;
				
				case R.id.setting:
					morePopup.dismiss();
					Intent intent = new Intent();
					intent.setClass(ChooseFileActivity.this, SettingActivity.class);
					startActivity(intent);
				break;
				
				case R.id.upload:
					morePopup.dismiss();
					intent = new Intent();
					intent.setClass(ChooseFileActivity.this, FilePathActivity.class);
					// The upload screen receives the fragment's current folder id as "parentID".
					intent.putExtra("parentID", fileBrowser.getCurrentFolderId());
					startActivity(intent);
				break;
				
				case R.id.create_folder:
					morePopup.dismiss();
					fileBrowser.createFolder();
				break;
				
				case R.id.reflesh:
					morePopup.dismiss();
					fileBrowser.reloadFirstPage();
				break;
				
				case R.id.select:
					showMorePopup();
				break;
				
				case R.id.more:
					showSelectDialog();
				break;
				
				
				// Each filter entry closes the filter dialog and reloads the fragment in one mode:
				// 0 for all, 1 for pictures, 2 for music, 3 for video and 4 for documents.
				case R.id.all_file:
					filterDialog.dismiss();
					fileBrowser.loadPageByMode(0);
				break;
				
				case R.id.picture_file:
					filterDialog.dismiss();
					fileBrowser.loadPageByMode(1);
				break;
				
				case R.id.music_file:
					filterDialog.dismiss();
					fileBrowser.loadPageByMode(2);
				break;
				
				case R.id.video_file:
					filterDialog.dismiss();
					fileBrowser.loadPageByMode(3);
				break;
				
				case R.id.doc_file:
					filterDialog.dismiss();
					fileBrowser.loadPageByMode(4);
				break;
				
				case R.id.close_window:
					filterDialog.dismiss();
				break;
			}
		}
		
	};
	
	private void showFilterDialog(){
		//没在默认模式下，不能设置其他的模式
		if(fileBrowser.getState()!=0){
			return;
		}
		// A new dialog is built on each call and kept in filterDialog, so that
		// toolbarClickListener can dismiss it when an entry is tapped.
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		filterDialog = alertBuilder.setPositiveButton(R.string.cancle, null)
							.create();
		View filterView = View.inflate(this, R.layout.file_filter_dialog, null);

		filterView.findViewById(R.id.all_file).setOnClickListener(toolbarClickListener);
		filterView.findViewById(R.id.picture_file).setOnClickListener(toolbarClickListener);
		filterView.findViewById(R.id.music_file).setOnClickListener(toolbarClickListener);
		filterView.findViewById(R.id.video_file).setOnClickListener(toolbarClickListener);
		filterView.findViewById(R.id.doc_file).setOnClickListener(toolbarClickListener);
		
		((AlertDialog)filterDialog).setView(filterView);
		filterDialog.show();
	}
	
	private void showMorePopup(){
		//没在默认模式下，不能设置其他的模式
		if(fileBrowser.getState()!=0){
			return;
		}
		View morePopupView = getLayoutInflater().inflate(R.layout.more_window,null);
		morePopupView.findViewById(R.id.setting).setOnClickListener(toolbarClickListener);
		morePopupView.findViewById(R.id.upload).setOnClickListener(toolbarClickListener);
		morePopupView.findViewById(R.id.create_folder).setOnClickListener(toolbarClickListener);
		morePopupView.findViewById(R.id.reflesh).setOnClickListener(toolbarClickListener);
		// The popup is rebuilt on each call and stored in morePopup, which the setting, upload,
		// create-folder and refresh handlers dismiss and onKeyDown checks.
		morePopup=new PopupWindow(morePopupView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		morePopup.setContentView(morePopupView);
		morePopup.setFocusable(true);
		// A background drawable together with setFocusable(true) lets the popup close when the
		// user touches outside it.
		morePopup.setBackgroundDrawable(new BitmapDrawable());
		morePopup.update();
		morePopup.showAsDropDown(selectButton);
	}
	
	
	private void showSelectDialog(){
		//没在默认模式下，不能设置其他的模式
		if(fileBrowser.getState()!=0){
			return;
		}
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		selectDialog = alertBuilder.setPositiveButton(R.string.cancle, null)
									.create();
		View selectView = View.inflate(this, R.layout.select_dialog, null);

		selectView.findViewById(R.id.file_sort).setOnClickListener(selectClickListener);
		selectView.findViewById(R.id.file_filter).setOnClickListener(selectClickListener);
		selectView.findViewById(R.id.close_window).setOnClickListener(selectClickListener);
		
		((AlertDialog)selectDialog).setView(selectView);
		selectDialog.show();
	}
	
	private void showSortDialog(){
		//没在默认模式下，不能设置其他的模式
		if(fileBrowser.getState()!=0){
			return;
		}
		final TextView gFileSortByNameTxt;
		final TextView gFileSortBySizeTxt;
		final TextView gFileSortByTimeTxt;
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		sortDialog = alertBuilder.setPositiveButton(R.string.cancle, null)
									.create();
		View sortView = View.inflate(this, R.layout.file_sort_dialog, null);
		sortView.findViewById(R.id.file_sort_by_name).setOnClickListener(sortClickListener);
		sortView.findViewById(R.id.file_sort_by_size).setOnClickListener(sortClickListener);
		sortView.findViewById(R.id.file_sort_by_time).setOnClickListener(sortClickListener);
		sortView.findViewById(R.id.close_window).setOnClickListener(sortClickListener);
		
		gFileSortByNameTxt= (TextView) sortView.findViewById(R.id.file_sort_by_name_txt);
		gFileSortBySizeTxt= (TextView) sortView.findViewById(R.id.file_sort_by_size_txt);
		gFileSortByTimeTxt= (TextView) sortView.findViewById(R.id.file_sort_by_time_txt);
		
		// The two columns that are not the stored sort type are turned black, so the active column
		// keeps the colour set in the layout. If the stored type is not 1, 2 or 3, all three
		// labels keep their layout colour.
		if(AppPreferences.getFileSortType(ChooseFileActivity.this) == 1){
			gFileSortBySizeTxt.setTextColor(getResources().getColor(android.R.color.black));
			gFileSortByTimeTxt.setTextColor(getResources().getColor(android.R.color.black));
		}else if(AppPreferences.getFileSortType(ChooseFileActivity.this) == 3){
			gFileSortByNameTxt.setTextColor(getResources().getColor(android.R.color.black));
			gFileSortBySizeTxt.setTextColor(getResources().getColor(android.R.color.black));
		}else if(AppPreferences.getFileSortType(ChooseFileActivity.this) == 2){
			gFileSortByNameTxt.setTextColor(getResources().getColor(android.R.color.black));
			gFileSortByTimeTxt.setTextColor(getResources().getColor(android.R.color.black));
		}
		
		sortNameArrow = (ImageView) sortView.findViewById(R.id.file_sort_by_name_arrow);
		sortSizeArrow = (ImageView) sortView.findViewById(R.id.file_sort_by_size_arrow);
		sortTimeArrow = (ImageView) sortView.findViewById(R.id.file_sort_by_time_arrow);
		updateSortArrows();
		
		((AlertDialog)sortDialog).setView(sortView);
		sortDialog.show();
	}
	
	/**
	 * All arrows are reset to down first. Only when the stored order is 1 does the active column's
	 * arrow switch to up, so an order of -1 leaves every arrow pointing down.
	 */
	private void updateSortArrows(){
		sortNameArrow.setImageResource(R.drawable.file_sort_down);
		sortSizeArrow.setImageResource(R.drawable.file_sort_down);
		sortTimeArrow.setImageResource(R.drawable.file_sort_down);
		if(AppPreferences.getFileSortOrder(ChooseFileActivity.this) == 1){
			if(1 == AppPreferences.getFileSortType(ChooseFileActivity.this))
				sortNameArrow.setImageResource(R.drawable.file_sort_up);
			else if(2 == AppPreferences.getFileSortType(ChooseFileActivity.this))
				sortSizeArrow.setImageResource(R.drawable.file_sort_up);
			else if(3 == AppPreferences.getFileSortType(ChooseFileActivity.this))
				sortTimeArrow.setImageResource(R.drawable.file_sort_up);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    // Only a RESULT_OK with request code 1226 and non-null data is acted on. That
                    // data is passed to the caller unchanged and this screen closes. Every other
                    // result is ignored.
                    case 1226:
                    	if(data!=null){
                    		this.setResult(RESULT_OK, data);
                    		finish();
                    	}                           
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handled in steps: close the popup, then leave selection mode, then go up
		// one folder. Each of these steps consumes the key, and only when none applies does the
		// screen finish.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(morePopup!=null && morePopup.isShowing()){
				morePopup.dismiss();
				return true;
			}
			if(this.fileBrowser.exitSelectionMode())
				return true;
			
			if(fileBrowser.goToParentFolder())
				return true;
			
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * The fragment calls this when the folder it shows changes, and the new name becomes the
	 * toolbar title.
	 */
	@Override
	public void onFolderSelected(long folderId, String newTitle) {
		titleText.setText(newTitle);
	}
}
