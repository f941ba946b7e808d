/*
 * Search screen that takes a root folder id and a search type from the launching intent, sends
 * keywords to a presenter and shows the returned pages in a load-more list. The presenter reports
 * back through the inner ResultViewCallback, which turns each FileList into FolderOrFile items and
 * appends them to resultItems. The list adapter and its worker are built on the first page and
 * only refreshed after that. Taps on items arrive through ListItemCallback, which opens files by
 * their type, opens folders in the cloud file screen, or starts sharing and downloading. The
 * keyboard search action clears the collected results before searching, so pages from different
 * keywords are not mixed.
 */
package com.cn21.ecloud.family.activity.filesearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.FileList;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.bean.FolderOrFile;
import com.cn21.ecloud.bean.VideoBean;
import com.cn21.ecloud.common.adapter.ListWorkerAdapter;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.CloudFileActivity;
import com.cn21.ecloud.family.activity.DisplayBigPicActivity;
import com.cn21.ecloud.family.activity.NetChangeDialogActivity;
import com.cn21.ecloud.family.activity.ShareEntryActivity;
import com.cn21.ecloud.family.activity.videoplayer.TransparentActivity;
import com.cn21.ecloud.family.service.PathManager;
import com.cn21.ecloud.filemanage.api.FileListQuery;
import com.cn21.ecloud.filemanage.ui.FolderOrFileUtils;
import com.cn21.ecloud.filemanage.ui.listworker.CloudFileListWorker;
import com.cn21.ecloud.support.FolderActionHelper;
import com.cn21.ecloud.support.OpenFileProcess;
import com.cn21.ecloud.support.TransferLauncher;
import com.cn21.ecloud.ui.ConfirmDialog;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.ui.widget.NoMultiClickListener;
import com.cn21.ecloud.ui.widget.XListView;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.EditTextWithDrawable;
import com.cn21.ecloud.utils.FileUtil;
import com.cn21.ecloud.utils.NavigationStack;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件搜索页面
 */
public class FileSearchActivity extends BaseActivity implements SearchView.OnQueryTextListener, View.OnClickListener, XListView.RefreshListener {

	/**
	 * Pages are appended here in arrival order, and the same list is handed to the list worker on
	 * every refresh.
	 */
	protected final List<FolderOrFile> resultItems = new ArrayList<FolderOrFile>(); //搜索到的文件列表
	private TextView cancelButton;
	private EditTextWithDrawable searchEdit;//搜索文本框
	private XListView resultList;
	private LinearLayout emptyView;
	private ImageView errIcon;
	private TextView errMessage;
	private View feedbackButton;
	// 加载框
	private LoadingDialog progressDialog;

	private ListWorkerAdapter adapter;
	private CloudFileListWorker listWorker;
	private FileSearchPresenter presenter;
	/**
	 * Passed to the list worker with each refresh; it defaults to 0 when the intent has no such
	 * extra.
	 */
	private int searchType;
	/**
	 * Folder id sent with every search and next-page request; it is 0 when the intent lacks the
	 * extra.
	 */
	private long searchRoot;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_file);
		this.searchRoot = getIntent().getLongExtra("ParamSearchRoot", 0);
		this.searchType = getIntent().getIntExtra("ParamSearchType", 0);

        initViews();
		// Must run after initViews: the presenter's constructor at once calls setLoadMoreEnabled
		// through the callback, which uses resultList.
		initPresenter();
	}
	
	private void initViews() {
		this.searchEdit = (EditTextWithDrawable) findViewById(R.id.search_edittext);
		searchEdit.setOnEditorActionListener(editorActionListener);
		this.cancelButton = (TextView) findViewById(R.id.search_file_cancle);
		this.cancelButton.setOnClickListener(this);
		
		this.resultList = (XListView) findViewById(R.id.list_search_file);
		// Pull-to-refresh stays off because onRefresh does nothing. The load-more flag set just
		// below is switched off again when the presenter is built, and then toggled page by page.
		resultList.setPullRefreshEnable(false);
		resultList.setPullLoadEnable(true);
		resultList.setFooterViewEnable(true);
		resultList.setHeaderDividersEnabled(false);
		resultList.setFooterDividersEnabled(false);
		resultList.setXListViewListener(this);
		
		this.emptyView = (LinearLayout) findViewById(R.id.no_content);
		errMessage = (TextView)findViewById(R.id.txt_err_msg);
		errIcon = (ImageView)findViewById(R.id.img_err_icon);
		feedbackButton = findViewById(R.id.btn_feedback);
		feedbackButton.setOnClickListener(new NoMultiClickListener() {
			@Override
			public void onNoMultiClick(View v) {
				CommonUtils.openFeedbackPage(FileSearchActivity.this);
			}
		});
	}
	
	/**
	 * 初始化文件搜索模块(由MVP中的P层提供)
	 */
	private void initPresenter() {
		FileSearchService fileService = new FileSearchService(this);
		this.presenter = new FileSearchPresenter(fileService, new ResultViewCallback());
	}
	
	/**
	 * 追加一页搜索结果
	 */
	private void appendResults(List<FolderOrFile> results, boolean isFreash) {
		if (null != results) {
			this.resultItems.addAll(results);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * The first call creates the worker and adapter and wires both click listeners to the worker.
	 * Later calls only pass the list to the worker again and notify the adapter, so the listeners
	 * are set once.
	 */
	private void notifyDataSetChanged() {
		if (null == adapter) {
			listWorker = new CloudFileListWorker(this, this.resultItems, new ListItemCallback());
			listWorker.setSearchFiles(this.resultItems, this.searchType);
			adapter = new ListWorkerAdapter(listWorker);
			resultList.setAdapter(adapter);
			resultList.setOnItemClickListener(listWorker);
			resultList.setOnItemLongClickListener(listWorker);
		}
		else {
			listWorker.setSearchFiles(this.resultItems, this.searchType);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Folders come first, then files. For example, 2 folders and 3 files give 5 items, with the
	 * folders at indexes 0 and 1. Folder entries carry a null file and isFile false, and file
	 * entries the reverse. A null FileList returns null, which appendResults accepts.
	 */
	private List<FolderOrFile> toFolderOrFileList(FileList fileList) {
		if (null == fileList) {
			return null;
		}
		List<FolderOrFile> list = new ArrayList<FolderOrFile>();
		if (null != fileList.folderList) {
			for (Folder folder : fileList.folderList) {
				list.add(new FolderOrFile(folder, null, false));
			}
		}
		if (null != fileList.fileList) {
			for (File file : fileList.fileList) {
				list.add(new FolderOrFile(null, file, true));
			}
		}
		return list;
	}
	
	@Override
	public void onLoadMore() {
		// Asks the presenter for the next page under the same root; the presenter reuses the last
		// keyword that succeeded.
		presenter.loadNextPage(searchRoot);
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onClick(View v) {
		// Closes with RESULT_OK and an empty result intent.
		if (v == cancelButton) {
			Intent data = new Intent();
			setResult(Activity.RESULT_OK, data);
			finish(); 
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sets the same empty RESULT_OK result and calls finish, then still passes
		// the event to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent data = new Intent();
			setResult(Activity.RESULT_OK, data);
			finish(); 			
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onQueryTextSubmit(String query) {
		// Unlike the keyboard search action, this path does not clear resultItems before
		// searching.
		presenter.search(searchRoot, query);
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}

	/**
	 * Both branches hand the file to openFileByType.
	 */
	protected void openFile(File file) {
		if (FileUtil.isDocument(file.name)) {
			openFileByType(file);
		} else {
			openFileByType(file);
		}
	}	
	
	/**
	 * Collects only the files in resultItems, in list order; it gives the sibling lists used by
	 * the image, music and video branches of openFileByType.
	 */
	private List<File> getFiles() {
		List<File> files = new ArrayList<File>();
		for (FolderOrFile item: resultItems) {
			if (item.isFile) files.add(item.nfile);
		}
		return files;
	}
	
	/**
	 * Only the first item of the list is shared. A NavigationEntry is built around it to read the
	 * id and name that go into the share intent.
	 */
	private void shareItems(List<FolderOrFile> shareItems) {
		// 没有可分享的项时直接返回
		if(null == shareItems || shareItems.isEmpty()){
			return;
		}
		
		
		FolderOrFile item = shareItems.get(0);
		NavigationStack.NavigationEntry shareDirEntry;
		if (item.isFile) {
			shareDirEntry = (new NavigationStack()).new NavigationEntry(item.nfile, 0);
		} else {
			shareDirEntry = (new NavigationStack()).new NavigationEntry(item.nfolder, 0);
		}
		Intent shareIntent = new Intent(this, ShareEntryActivity.class);
		shareIntent.putExtra("shareFile", item); //传递分享项
		shareIntent.putExtra("shareFileId", shareDirEntry.id); //传递分享项目录id
		shareIntent.putExtra("shareFileName", shareDirEntry.name); //传递分享项目录名
		startActivity(shareIntent);
	}

	
	/**
	 * After the user confirms, if the global network-change flag is set, a non-wifi prompt
	 * appears. Its first button clears the flag and downloads now, and its second queues the files
	 * without starting and shows a toast. Without the flag, the download starts directly.
	 */
	private void showDownloadConfirm(final List<FolderOrFile> items, final String savePath) {
		
		//下载提示
		final ConfirmDialog confirmDialog = new ConfirmDialog(this);
		confirmDialog.setIconAndText(R.drawable.confirm_dialog_icon, "是否下载" , null);
        confirmDialog.setConfirmButton(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	confirmDialog.dismiss();
            	if(AppState.needNetChangeConfirm){
            		NetChangeDialogActivity.showNonWifiConfirm(FileSearchActivity.this, 
            				new View.OnClickListener() {
            					@Override
            					public void onClick(View v) {
            						// Clearing this shared flag means later downloads in the app
            						// skip the non-wifi prompt.
            						AppState.needNetChangeConfirm = false;
            						downloadFiles(items, savePath, false);
            					}
            				}, new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									boolean addToQueue = true;
									downloadFiles(items, savePath, addToQueue);
									
									//显示toast: 添加到传输列表成功
									CommonUtils.showToast(FileSearchActivity.this, "添加到传输列表，未开始下载");
								}
							});
				} else {
					downloadFiles(items, savePath, false);
				}
				
            }
        });
        confirmDialog.setCancelButton(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
	}
	
	private void downloadItems(List<FolderOrFile> items) {
		// The cache directory is created if it is missing before the confirmation is shown, so the
		// later download has a target.
		String savePath = PathManager.getInstance().getUserCachePath(1);
    	java.io.File saveFile = new java.io.File(savePath);
    	if (!saveFile.exists()) {
    		saveFile.mkdirs();
    	}
    	showDownloadConfirm(items, savePath);
	}
	
	/**
	 * FolderOrFileUtils.filterFiles reduces the items to File objects before the transfer starts.
	 * The callback reports a queued message, or the save folder, on success, and a short failure
	 * toast otherwise.
	 */
	private void downloadFiles(List<FolderOrFile> items, String savePath, final boolean addToQueue) {
		List<File> files = FolderOrFileUtils.filterFiles(items);
		TransferLauncher.DownloadCallback downloadCallback = new TransferLauncher.DownloadCallback() {
			@Override
			public void onDownloadComplete(boolean noError) {
				if (noError) {
					// The path shown in the toast is read again here with a null argument, not
					// taken from the savePath parameter.
					String savePath = PathManager.getInstance().getUserCachePath(null);
					String addToQueueMsg = "添加到传输列表，未开始下载";
					String msg = (addToQueue ? addToQueueMsg : "文件下载完成后将保存到" + savePath + "目录");
					CommonUtils.showToast(FileSearchActivity.this, msg);
				} else {
					Toast.makeText(FileSearchActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
				}
			}
		};
		TransferLauncher.create().startDownload(this, files, savePath, false, downloadCallback, addToQueue);
	}
	
	/**
	 * Handles only the keyboard search action: it hides the soft keyboard, empties the current
	 * results and searches the typed text. Other actions return false so default handling goes on.
	 */
	TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId==EditorInfo.IME_ACTION_SEARCH) {
				InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
				resultItems.clear();
				presenter.search(searchRoot, searchEdit.getText().toString());
				return true;
			}
			return false;
		}
	};

	/**
	 * Routes by playFile.type. Types 0 and 4 use the generic opener. Type 1 opens
	 * DisplayBigPicActivity and type 3 opens TransparentActivity, each with the matching files
	 * from the results. Type 2 goes to the music player. Any other type does nothing. A finishing
	 * activity only shows an error toast.
	 */
	protected void openFileByType(File playFile) {
		if(isFinishing()){
			Toast.makeText(ApplicationEx.app, "很抱歉，出错了", Toast.LENGTH_SHORT).show();
			return;
		}
		switch (playFile.type) {
			case 0: {
				OpenFileProcess.getInstance().openFile(this, playFile);
				break;
			}
			case 1: {
				ArrayList<File> filterFileList = CommonUtils.filterFilesByType(getFiles(), 1);
				ApplicationEx applicationEx = (ApplicationEx) getApplication();
				// The filtered list is handed over through an application-wide extra keyed by the
				// viewer's class name, and the intent carries only that key and the index. If
				// startActivity throws, the extra is removed again.
				applicationEx.putExtra(DisplayBigPicActivity.class.getName(), filterFileList);
				Intent intent = new Intent();
				// indexOf gives -1 when the file is not in the filtered list.
				intent.putExtra("activeImageIndex", filterFileList.indexOf(playFile));
				intent.putExtra("imageListKey", DisplayBigPicActivity.class.getName());
				intent.putExtra("isBottomMenuDisable", true);
				intent.setClass(FileSearchActivity.this, DisplayBigPicActivity.class);
				try {
					startActivity(intent);
				} catch (Exception e) {
					applicationEx.removeExtra(DisplayBigPicActivity.class.getName());
				}
				break;
			}
			case 2: {
				ArrayList<File> filterFileList = CommonUtils.filterFilesByType(getFiles(), 2);
				ApplicationEx applicationEx = (ApplicationEx) getApplication();
				OpenFileProcess.getInstance().playMusic(this, applicationEx, filterFileList, playFile);
				break;
			}
			case 3:{
				VideoBean videoBean = new VideoBean();
				videoBean.playFile = playFile;
				videoBean.playType = 2;
				
				ArrayList<File> filterFileList = CommonUtils.filterFilesByType(getFiles(), 3);
				ApplicationEx applicationEx = (ApplicationEx) getApplication();
				// Same hand-over as the image branch, with a VideoBean whose playType is 2 added
				// to the intent.
				applicationEx.putExtra(TransparentActivity.class.getName(), filterFileList);
				Intent intent = new Intent();
				intent.putExtra("index", filterFileList.indexOf(playFile));
				intent.putExtra("videoListKey", TransparentActivity.class.getName());
				intent.putExtra("VideoBean", videoBean);
				intent.setClass(FileSearchActivity.this,TransparentActivity.class);
				try {
					startActivity(intent);
				} catch (Exception e) {
					applicationEx.removeExtra(TransparentActivity.class.getName());
				}
				break;
			}
			case 4: {
				OpenFileProcess.getInstance().openFile(this, playFile);
				break;
			}
		}
	}

	protected void openFolder(Folder folder) {
		// id 为 -10 的文件夹交由 FolderActionHelper 处理
		if (folder.id == -10L) {
			new FolderActionHelper(this).execute();
		} else {
			// Opens the folder with a ready first-page query: page 1 of 30 items, sorted by the
			// user's saved field and direction.
			Intent intent = new Intent(this, CloudFileActivity.class);
			intent.putExtra("folder", folder);

			FileListQuery request = new FileListQuery();
			request.folderId = folder.id;
			request.mediaType = 0;
			request.iconOption = 15;
			request.orderBy = AppPreferences.getFileSortField(this);
			request.descending = AppPreferences.isFileSortDescending(this);
			request.pageNum = 1;
			request.pageSize = 30;

			intent.putExtra("request_param", request);
			startActivity(intent);
		}
	}
	
	
	/**
	 * Only the operate, share, download and select callbacks act; the rest are left empty.
	 */
	class ListItemCallback implements CloudFileListWorker.FileActionListener {

		@Override
		public void onItemClick2(FolderOrFile item, int position) {
		}
		
		@Override
		public void onOperateClick(FolderOrFile item, int position) {
			if (item.isFile) {
				openFile(item.nfile);
			} else {
				openFolder(item.nfolder);
			}
		}

		@Override
		public void onMoreClick(FolderOrFile item) {
		}

		@Override
		public void onDeleteClick(FolderOrFile item) {
		}

		@Override
		public void onSaveClick(FolderOrFile item) {
		}

		@Override
		public void onShareClick(FolderOrFile item) {
			List<FolderOrFile> shareList = new ArrayList<FolderOrFile>(1);
			shareList.add(item);
			shareItems(shareList);
		}

		@Override
		public void onUnstarClick(FolderOrFile item) {
		}

		@Override
		public void onDownloadClick(FolderOrFile item, boolean cannot3g, int position) {
			List<FolderOrFile> downloadList = new ArrayList<FolderOrFile>(1);
			downloadList.add(item);
			// When cannot3g is false, the confirmation is shown with a null save path. Otherwise
			// downloadItems first prepares the cache folder and passes its path on.
			if (!cannot3g) {
				showDownloadConfirm(downloadList, null);
			} else {
				downloadItems(downloadList);
			}
		}

		@Override
		public void onSelectClick(FolderOrFile item, int position, boolean newState) {
			// Expands the tapped row, or passes -1 to collapse it. The scroll target adds the
			// header count because list positions include the header views.
			listWorker.setExpandedPosition(newState ? position : -1);
			notifyDataSetChanged();
			resultList.smoothScrollToPosition(position + resultList.getHeaderViewsCount());
		}

		@Override
		public void onRenameClick(FolderOrFile item) {
		}

		@Override
		public void onMoveClick(FolderOrFile item) {
		}
	}
	
	/**
	 * Applies the presenter's updates to the views. The presenter posts these calls to the main
	 * thread.
	 */
	class ResultViewCallback implements SearchResultView {

		@Override
		public void onSearchResult(FileList fileList) {
			// Ends the footer's loading state before the new page is appended.
			resultList.stopLoadMore();
			List<FolderOrFile> folderOrFileList = toFolderOrFileList(fileList);
			appendResults(folderOrFileList, true);
			resultList.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}

		@Override
		public void showEmptyOrError(String errMsg) {
			// Only a list that is still empty switches to the empty view. An empty message, which
			// the presenter sends when errId > 0, shows the server-error icon and the feedback
			// button. Any other message shows the empty icon 100dp lower and toasts the message.
			// With results already shown, only a "no more" toast appears.
			if (resultItems.size() == 0) {
				if (TextUtils.isEmpty(errMsg)) {
					errIcon.setImageResource(R.drawable.service_error_icon);
					MarginLayoutParams mrLayoutParams = (MarginLayoutParams) errIcon
							.getLayoutParams();
					mrLayoutParams.topMargin = 0;
					errIcon.setLayoutParams(mrLayoutParams);
					errMessage.setText("服务器开小差了，请稍后再试");
					feedbackButton.setVisibility(View.VISIBLE);
				} else {
					errIcon.setImageResource(R.drawable.empty_view_icon);
					MarginLayoutParams mrLayoutParams = (MarginLayoutParams) errIcon
							.getLayoutParams();
					mrLayoutParams.topMargin = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 100, getResources()
									.getDisplayMetrics());
					errIcon.setLayoutParams(mrLayoutParams);
					errMessage.setText("没有内容哦");
					feedbackButton.setVisibility(View.GONE);
					CommonUtils.showToast(ApplicationEx.app, errMsg);
				}
				emptyView.setVisibility(View.VISIBLE);
				resultList.setVisibility(View.GONE);
			} else {
				CommonUtils.showToast(ApplicationEx.app, "没有搜索到更多内容");
			}
		}

		@Override
		public void setLoadMoreEnabled(boolean enabled) {
			resultList.setPullLoadEnable(enabled);
		}

		@Override
		public void showLoading(boolean isShow) {
			// The dialog is created on first use and reused for every later search.
			if (progressDialog == null) {
				progressDialog = new LoadingDialog(FileSearchActivity.this);
				progressDialog.setMessage("正在搜索...");
			}
			if (isShow) {
				if (!progressDialog.isShowing()) progressDialog.show();
			} else {
				if (progressDialog.isShowing()) progressDialog.dismiss();
			}
		}

		@Override
		public void clearSearchFocus() {
			searchEdit.clearFocus();
		}
	}
}
