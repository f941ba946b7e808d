/*
 * Shows one cloud file and opens it at once when a finished local copy is known; otherwise it
 * downloads the file into the user cache path first and then offers to open it. onCreate reads the
 * file and menu options from the intent and calls loadFile. It then posts the activity itself as a
 * Runnable, whose run redraws progress every 500 ms until onDestroy removes it. Download events
 * arrive through downCallback, which hands completion to UiHandler as message 0, so the done
 * layout and the open flow run on the main thread. Opening goes through openWithWps,
 * openWithQqBrowser or openWithSystem by file type, with install dialogs whose flags are saved
 * across restarts and checked again in onResume.
 */
package com.cn21.ecloud.family.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.cn21.a.transfer.TransferSnapshot;
import com.cn21.a.transfer.TransferTarget;
import com.cn21.common.log.CancelController;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.bean.FolderOrFile;
import com.cn21.ecloud.bean.UpdateDynamicEvent;
import com.cn21.ecloud.download.store.CompletionRecord;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.service.HomeTransferService;
import com.cn21.ecloud.family.service.PathManager;
import com.cn21.ecloud.family.service.TransferService;
import com.cn21.ecloud.filemanage.api.impl.FileOperationAgent;
import com.cn21.ecloud.common.base.EmptyTaskCallback;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.support.DownloadProcess;
import com.cn21.ecloud.support.OpenFileProcess;
import com.cn21.ecloud.ui.ConfirmDialog;
import com.cn21.ecloud.ui.widget.CloudMoreMenu;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.upload.UploadTaskFilters;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.FileIconHelper;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.FileUtil;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.ecloud.utils.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * 正在下载页
 *
 */
public class OpeningDownloadActivity extends BaseActivity implements Runnable {
	
	/**
	 * Package-private rather than private so the generated OpeningDownloadActivity$$ViewInjector
	 * can assign them; all stay null until ButterKnife.inject runs in initView.
	 */
	@InjectView(R.id.open_doc_icon)  ImageView mFileIcon;
	@InjectView(R.id.transport_start_txt) TextView mTextDownInfo;
	@InjectView(R.id.open_doc_tv)  TextView mBtnOpenDoc;//打开文件按钮
	@InjectView(R.id.button_resume) Button mBtnResumeOrPause;//开始或暂停按钮
	@InjectView(R.id.down_progress) ProgressBar mDownProgress;//进度条
	@InjectView(R.id.doc_tips_board) FrameLayout mTipsBoard;
	@InjectView(R.id.tip_text) TextView mTipsText;
	@InjectView(R.id.tip_bg_frame) ImageView mTipsBg;
	@InjectView(R.id.ll_op_share) View mOpShare;
	@InjectView(R.id.ll_op_open) View mOpOpen;
	@InjectView(R.id.ll_op_delete) View mOpDelete;
	@InjectView(R.id.ll_op_more) View mOpMore;
	
	/**
	 * Set in onCreate from the file name: isWpsType when FileUtil.getFileType returns 4,
	 * isQqBrowserType for video names. Together they pick the opening flow and, for isWpsType,
	 * whether read reports are sent.
	 */
	boolean isWpsType;
	private boolean isQqBrowserType;
	/**
	 * The two install flags are set by openDownloadUrl once an install page is launched and kept
	 * through the saved-state bundle. onResume clears each one when its package is found installed
	 * and localPath is an existing file.
	 */
	boolean isInstallingWps;
	private boolean isInstallingQqBrowser;

	DownloadProcess downloader;
	File file;
	/**
	 * Where the file is or will be on disk: the completed-record path when one exists, or cache
	 * path plus localFileName before a download; the open, delete and resume steps all read it.
	 */
	String localPath = "";
	private CloudMoreMenu openDialog;
	Handler mHandler;
	/**
	 * Time the info board was last shown; run compares it with the clock to hide the board after
	 * five seconds.
	 */
	long tipsShowTime;
	HeaderBar titleBar;
	
	private boolean isHomeSpace;
	
	/**
	 * Set once a read report has been sent, so onDestroy does not send a second, failure report
	 * for the same visit.
	 */
	private boolean hasReported = false;
	
	private OpenFileProcess.OpenMenuParam openMenuParam; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Restores the install flags before loadFile, which reads them; onRestoreInstanceState
		// repeats this later in the lifecycle.
		if (savedInstanceState != null) {
			isInstallingWps = savedInstanceState.getBoolean("isInstallingWPS");
			isInstallingQqBrowser = savedInstanceState.getBoolean("isInstalledQQBrowser");
		}
		
		MobclickAgent.onEvent(this, "preview_office_doc");
		CommonUtils.trackEventWithParams(this, "preview_office_doc", null);
		initIntentData();

		// initIntentData leaves file non-null, with an empty File when the intent carries none, so
		// these checks can dereference it.
		isWpsType = FileUtil.getFileType(file.name) == 4;
		isQqBrowserType = FileUtil.isVideoFile(file.name);
		
		// The layout must be set before initView injects the views and before loadFile changes
		// their visibility.
		setContentView(R.layout.opening_doc);
		initView();
		
		// Created on the main thread, so its messages and posted runnables, including run and
		// UiHandler's case 0, execute there; it must exist before loadFile, which may queue a
		// message.
		mHandler = new UiHandler();

		loadFile(file);
		// Starts the polling loop; run reposts itself every 500 ms.
		mHandler.post(this);
		
		// When AppPreferences reports a first document open for a WPS-type file, openWithWps shows
		// its dialog without the choose-app item (showDialog false), even while a download is
		// still running.
		if (AppPreferences.isFirstOpenDoc(this) && isWpsType) {
			openWithWps(localPath, false);
			AppPreferences.markFirstOpenDoc(this);
		}
		
		Map<String, Object> attrs = new HashMap<String, Object>();
		attrs.put("isHomeSpace", isHomeSpace);
		CommonUtils.reportUserAction("fileManageOpenFile", attrs);
		
		if (isWpsType) {
			CommonUtils.trackEventWithParams(this, "family_open_document", null);
		}
	}
	
	/**
	 * Falls back to an empty File when the intent has no openFile, and to a default menu showing
	 * detail, delete, open-with and move when no openMenuParam is given; isHomeSpace then comes
	 * from whichever param is kept.
	 */
	private void initIntentData() {
		Intent intent = getIntent();
		File openFile = intent.getParcelableExtra("openFile");
		if (openFile != null) {
			file = openFile;
			file.id = openFile.id;
			file.name =  openFile.name;
			file.size = openFile.size;
			file.md5 = openFile.md5;
			file.createDate = openFile.createDate;
		} else {
			file = new File();
		}
		
		openMenuParam = (OpenFileProcess.OpenMenuParam) intent.getSerializableExtra("openMenuParam");
		if (openMenuParam == null) {
			openMenuParam = new OpenFileProcess.OpenMenuParam();
			openMenuParam.showDetail = true;
			openMenuParam.showDelete = true;
			openMenuParam.showOpenWith = true;
			openMenuParam.showMove = true;
		}
		
		isHomeSpace = openMenuParam.isHomeSpace;
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Stops the 500 ms loop so run does not keep touching views of a destroyed activity.
		if (mHandler != null) {
			mHandler.removeCallbacks(this);
		}
		// A WPS-type file that was neither found locally nor finished or failed downloading is
		// reported as not read when the screen closes.
		if (!hasReported && isWpsType) {
			reportReadEvent(false);
		}
	}
	
	@Override
	protected void onPause() {
		// Detaching the listener while paused, then re-attaching it in onResume followed by a
		// refresh, keeps callbacks off a hidden screen and catches up on state changes that
		// happened meanwhile.
		if (downloader != null) {
			downloader.setListener(null);
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (downloader != null) {
			downloader.setListener(downCallback);
			refreshDownloadState();
		}
		
		//从安装页面返回且安装成功时，清除安装中的标记
		if (isInstallingWps && CommonUtils.isPackageInstalled(this, "cn.wps.moffice_eng") && FileUtil.isFilePath(localPath)) {
			isInstallingWps = false;
		}
		
		// Unlike the branch above, which only clears its flag, returning with the browser now
		// installed opens the file in it right away.
		if (isInstallingQqBrowser && CommonUtils.isPackageInstalled(this, "com.tencent.mtt") && FileUtil.isFilePath(localPath)) {
			isInstallingQqBrowser = false;
			FileUtil.openWithQQBrowser(this, localPath);
		}
	};
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// These keys must match the ones read in onCreate and onRestoreInstanceState.
		outState.putBoolean("isInstallingWPS", isInstallingWps);
		outState.putBoolean("isInstalledQQBrowser", isInstallingQqBrowser);

		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		isInstallingWps = savedInstanceState.getBoolean("isInstallingWPS");
		isInstallingQqBrowser = savedInstanceState.getBoolean("isInstalledQQBrowser");
	}
	
	/**
	 * Does nothing until a downloader exists; pauseStyle true draws the yellow look shown while a
	 * download runs, false the white look for resume or retry.
	 */
	private void setButtonState(boolean pauseStyle, String content){
		if (downloader != null) {
			if(pauseStyle) {
				mBtnResumeOrPause.setText(content);
				mBtnResumeOrPause.setTextColor(getResources().getColor(R.color.button_yellow));
				mBtnResumeOrPause.setBackgroundResource(R.drawable.pause_download_file_tv_bg);
			} else {
				mBtnResumeOrPause.setText(content);
				mBtnResumeOrPause.setTextColor(getResources().getColor(R.color.white));
				mBtnResumeOrPause.setBackgroundResource(R.drawable.open_file_tv_bg);
			}
		}
	}
	
	/**
	 * Polling tick: refreshes the progress text, hides the info board once it has been visible for
	 * more than 5000 ms, and reposts itself. Because the check runs every 500 ms, the board
	 * disappears between 5 and 5.5 s after toggleInfoBoard shows it.
	 */
	@Override
	public void run() {
		refreshDownloadState();
		
		if (mTipsBoard.getVisibility() == View.VISIBLE) {
			if (System.currentTimeMillis() - tipsShowTime > 5 * 1000) {
				mTipsBoard.setVisibility(View.INVISIBLE);
			}
		}
		mHandler.postDelayed(this, 500);
	}
	
	/**
	 * Must run after setContentView. It injects the views, builds the header bar with back and
	 * info buttons, and applies openMenuParam to the four action rows.
	 */
	private void initView() {
		ButterKnife.inject(this);
		//标题栏
		titleBar = new HeaderBar(this);
		titleBar.hTitle.setText(file.name);
		titleBar.hLeftRlyt.setVisibility(View.VISIBLE);
		titleBar.hLeftRlyt.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		
		titleBar.transferLayout.setVisibility(View.GONE);
		
		titleBar.hRight.setImageResource(R.drawable.icon_about_selector);

		titleBar.hRight.setOnClickListener(
			new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					toggleInfoBoard();
				}
		});
		
		mFileIcon.setImageResource(FileIconHelper.getInstance().getFileIconHd(file.name));
		// The more row starts disabled; its handler only shows a toast.
		mOpMore.setEnabled(false);
		//继续或暂停
		mBtnResumeOrPause.setOnClickListener(
				new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						mBtnResumeOrPause.setVisibility(View.VISIBLE);
						// A tap resumes from pause or error and pauses from init or running; other
						// states, such as waiting for network, leave the downloader alone. The
						// label set here is only immediate feedback, because the next 500 ms
						// refresh resets it from the real state.
						if (OpeningDownloadActivity.this.downloader != null) {
							if (OpeningDownloadActivity.this.downloader.state == DownloadProcess.DownloadState.DOWN_PAUSE
									|| OpeningDownloadActivity.this.downloader.state == DownloadProcess.DownloadState.DOWN_ERROR) { //从暂停或出错状态继续下载
								OpeningDownloadActivity.this.downloader.resume();
								setButtonState(true, "暂停");
							} else if (OpeningDownloadActivity.this.downloader.state == DownloadProcess.DownloadState.DOWN_INIT
										|| OpeningDownloadActivity.this.downloader.state == DownloadProcess.DownloadState.DOWN_RUNNING) {
								OpeningDownloadActivity.this.downloader.pause();
								setButtonState(false, "继续下载");
							}
						}
					}
		});
		mBtnResumeOrPause.setVisibility(View.VISIBLE);

		//打开
		mBtnOpenDoc.setOnClickListener(
			new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// isOpenable returns false for .srt names, so no opener runs for them;
					// otherwise the type flags pick the opener, and passing true to openWithSystem
					// skips its direct-to-app path.
					if (isOpenable()) {
						if (isWpsType) {
							openWithWps(localPath, true);
						} else if (isQqBrowserType) {
							openWithQqBrowser(localPath);
						} else {
							openWithSystem(localPath, true);
						}
					}
				}
			});
		
		mTipsBoard.setVisibility(View.INVISIBLE);
		
		//文件描述文字背景框自适应
		mTipsText.getViewTreeObserver().addOnGlobalLayoutListener(
			new ViewTreeObserver.OnGlobalLayoutListener() {
				public void onGlobalLayout() {
					// Sizes the background image to the text's laid-out height plus vertical
					// padding; for example, 120 px of text with 10 px padding at top and bottom
					// gives 140.
					int layoutHeight = mTipsText.getLayout().getHeight();
					int h = layoutHeight + mTipsText.getPaddingTop() + mTipsText.getPaddingBottom();
					FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT, h);
					// Only a new height is set: setting it again would ask for another layout pass
					// without end.
					if (mTipsBg.getLayoutParams() == null || mTipsBg.getLayoutParams().height != h)
						mTipsBg.setLayoutParams(par);
				}
			});
		
		// Share follows the open-with flag for visibility, but it is enabled only when showShare
		// is set and the file is outside the home space.
		if (openMenuParam != null) {
			mOpShare.setVisibility(openMenuParam.showOpenWith ? View.VISIBLE : View.GONE);
			mOpShare.setEnabled(openMenuParam.showShare && !isHomeSpace);
			mOpOpen.setVisibility(openMenuParam.showOpenWith ? View.VISIBLE : View.GONE);
			mOpDelete.setVisibility(openMenuParam.showDelete ? View.VISIBLE : View.GONE);
			mOpMore.setVisibility(openMenuParam.showMove ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * Passes the file to ShareEntryActivity both wrapped in a FolderOrFile and as separate id and
	 * name extras.
	 */
	@OnClick(R.id.ll_op_share)
	public void onShareClick() {
		Intent intent = new Intent(OpeningDownloadActivity.this, ShareEntryActivity.class);
		FolderOrFile folder = new FolderOrFile(null, file, true);
		intent.putExtra("shareFile", folder);
		intent.putExtra("shareFileId", file.id);
		intent.putExtra("shareFileName", file.name);
		startActivity(intent);
	}
	
	/**
	 * Unlike the open button, this row first checks that localPath is an existing file and
	 * otherwise only shows a not-finished toast.
	 */
	@OnClick(R.id.ll_op_open)
	public void onOpenClick() {
		if(FileUtil.isFilePath(localPath)){
			if (isOpenable()) {
				if (isWpsType) {
					openWithWps(localPath, true);
				} else if (isQqBrowserType) {
					openWithQqBrowser(localPath);
				} else {
					openWithSystem(localPath, true);
				}
			}
		}else{
			CommonUtils.showToast(ApplicationEx.app, "文件未下载完成");
			return;
		}
	}
	
	/**
	 * Deletion happens only from the confirm button; cancel just closes the dialog.
	 */
	@OnClick(R.id.ll_op_delete)
	public void onDeleteClick() {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setIconAndText(R.drawable.confirm_dialog_icon, "是否删除?", null);
		dialog.setConfirmButton(null, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteFile();
				dialog.dismiss();
			}
		});

		dialog.setCancelButton(null, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	@OnClick(R.id.ll_op_more)
	public void onMoreClick() {
		CommonUtils.showToast(ApplicationEx.app, "敬请期待");
	}
	
	/**
	 * A completed preview record whose path exists on disk shows the done layout and queues
	 * message 0 to open the file. Otherwise a cache path is built and the file is downloaded,
	 * directly when its md5 is known or after FetchFileTask fetches the file info and calls
	 * loadFile again.
	 */
	private void loadFile(File file) {
		String path = findLocalPath(file);
		if (path != null && FileUtil.isFilePath(path)) {
			//文件已经在本地，不需要下载
			localPath = path;
			mTextDownInfo.setVisibility(View.GONE);
			mBtnOpenDoc.setVisibility(View.VISIBLE);
			mDownProgress.setVisibility(View.INVISIBLE);
			mBtnResumeOrPause.setVisibility(View.INVISIBLE);
			
			// The condition is false only when both install flags are set, so the auto-open
			// message is queued in every other case; the 1 ms delay makes it run after the current
			// call on the main thread returns.
			if (!isInstallingWps || !isInstallingQqBrowser) {
				Message message = new Message();
				message.what = 0;
				mHandler.sendMessageDelayed(message, 1);
			}
			
			// Reports a successful read now, because no download callback will come for a file
			// that is already on disk.
			if (isWpsType) {
				reportReadEvent(true);
				hasReported = true;
			}
		} else { 
			String fileName = file.name;
			int fileType = FileUtil.getFileType(fileName);

			// For example, a name "docs/report.doc" becomes the cache path for that file type plus
			// "report.doc".
			localPath = PathManager.getInstance().getUserCachePath(fileType) + localFileName(file);
			mDownProgress.setProgress(0);
			if (!TextUtils.isEmpty(file.md5)) {
				startDownload(file, localPath);
			} else {
				downloadFromServer();
			}
		}
	}
	
	/**
	 * Keeps only the last path segment of the name, so the result is a single file name under the
	 * cache folder; null, empty, "." or ".." fall back to the id. For example, "a/b/x.pdf" gives
	 * "x.pdf", and ".." with id 42 gives "42".
	 */
	private static String localFileName(File file) {
		String name = file.name != null ? new java.io.File(file.name).getName() : "";
		if (name.length() == 0 || ".".equals(name) || "..".equals(name)) {
			name = String.valueOf(file.id);
		}
		return name;
	}
	
	/**
	 * Looks the file id up among completed tasks of the personal or home-space preview transfer
	 * manager; null means no record, and the caller still checks that the path exists.
	 */
	private String findLocalPath(File file) {
		CompletionRecord record = UploadTaskFilters.findTaskById(
				!isHomeSpace ? TransferService.getInstance().getPreviewTransferManager()
						: HomeTransferService.getInstance2()
								.getPreviewTransferManager(), file.id);
		return record != null ? record.localFilePath : null;
	}
	
	/**
	 * Stores the process in downloader, which the polling, the buttons, onPause/onResume, back and
	 * delete all read; the listener is attached before the download starts.
	 */
	private void startDownload(File file, String localPath) {
		downloader = new DownloadProcess(isHomeSpace);
		downloader.setListener(downCallback);
		downloader.startDownload(file, localPath);
	}
	
	/**
	 * Only home-space visits are reported. The type is the text after the last dot: "plan.v2.docx"
	 * gives "docx" and "README" gives "". Success is sent as 1 or 0.
	 */
	private void reportReadEvent(boolean isSucceed) {
		if (!isHomeSpace) {
			return;
		}
		
		String fileType = "";
		if (!TextUtils.isEmpty(file.name)) {
			String[] arry = file.name.split("\\.");
			if (arry.length > 1) {
				fileType = arry[arry.length - 1];
			}
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("fileType", fileType);
		map.put("fileId", file.id);
		map.put("fileName", file.name);
		map.put("fileSize", file.size);
		map.put("isSucceed", (isSucceed ? 1 : 0));
		CommonUtils.reportUserAction("readNotMediaFile", map);
	}
	
	/**
	 * Completion is sent as message 0 to UiHandler rather than handled here, so layout changes
	 * happen on the handler's thread. Both the success and error callbacks set hasReported, so
	 * onDestroy does not report again.
	 */
	private DownloadProcess.ProgressListener downCallback = new DownloadProcess.ProgressListener() {
		
		@Override
		public void onDownloadComplete() {
			//下载成功
			Message message = new Message();
			message.what = 0;
			mHandler.sendMessage(message);
			MobclickAgent.onEvent(OpeningDownloadActivity.this, "doc_download");
			CommonUtils.trackEventWithParams(OpeningDownloadActivity.this, "doc_download", null);
			
			if (isWpsType) {
				reportReadEvent(true);
				hasReported = true;
			}
		}
		
		@Override
		public void onDownloadError() {
			Logger2.debug("mDownCallback", "onDownError");
			if (isWpsType) {
				reportReadEvent(false);
				hasReported = true;
			}
		}
	};
	
	/**
	 * With doubleOpen false, a WPS-type file goes straight to the document package checked here
	 * when that package is installed; otherwise, or with doubleOpen true, FileUtil.openFile hands
	 * the file to the system.
	 */
	private void openWithSystem(String path, boolean doubleOpen) {
		if (!FileUtil.isFilePath(path)) {
			CommonUtils.showToast(this, "文件不存在或未下载完成");
			return;
		}
		
		if (!doubleOpen && isWpsType && CommonUtils.isPackageInstalled(this, "cn.wps.moffice_eng")) {
			FileUtil.openFileInApp(this, path, "cn.wps.moffice_eng");
			return;
		}
		
		FileUtil.openFile(OpeningDownloadActivity.this, path);
	}
	
	/*
	 * exception message convert to readable error msg
	 */
	private String getErrorMessage(Throwable exception) {
		// Response errors with reason 59 or 60 get the message from resources, and other response
		// errors keep the generic text. A Throwable that is not an Exception reaches
		// isNetworkException as null.
		String errorMessage = "下载出错 ";
		if (exception != null && (exception instanceof ECloudResponseException)) {
			ECloudResponseException ex = (ECloudResponseException) exception;
			int error_code = ex.getReason();
			if (error_code == 59 || error_code == 60) {
				errorMessage = getString(R.string.transfer_download_result_infoSecurityErrorMessage);
			}
		} else if (NetworkUtils.isNetworkException(exception instanceof Exception?(Exception)exception : null)) {
			errorMessage = "网络开小差了 ";
		}
		
		return errorMessage;
	}
	
	//刷新下载状态
	private void refreshDownloadState() {
		
		// Returns early while nothing is downloading, for example when the file was already local
		// or its info is still being fetched.
		if (this.downloader == null)
			return;

		String sizeInfo = "";
		DownloadProcess.DownloadState downloadState = this.downloader
				.getState();
		// Each state sets the status prefix and the button look; DOWN_SUCCESS also hides the
		// button and falls through to default.
		switch (downloadState) {
		case DOWN_INIT:
			sizeInfo = "";
			break;
		case DOWN_WAIT_NETWORK:
			this.setButtonState(true, "暂停");
			sizeInfo = "等待网络 ";
			break;
		case DOWN_PAUSE:
			sizeInfo = "";
			this.setButtonState(false, "继续下载");
			break;
		case DOWN_RUNNING:
		case DOWN_WAIT_FROM_SERVER:
			this.setButtonState(true, "暂停");
			sizeInfo = "";
			break;
		case DOWN_ERROR:
			sizeInfo = getErrorMessage(this.downloader.getLastError());
			this.setButtonState(false, "重试");
			break;
		case DOWN_SUCCESS:
			sizeInfo = "下载完成 ";
			mBtnResumeOrPause.setVisibility(View.INVISIBLE);
		default:
			break;
		}

		TransferSnapshot transferStatus = this.downloader
				.getTransferInfo();
		if (transferStatus != null) {
			TransferTarget transferTarget = transferStatus.target;
			if (transferTarget != null) {
				sizeInfo += FileUtil.formatSize(transferTarget
						.getStartOffset())
						+ "/"
						+ FileUtil.formatSize(transferTarget
								.getContentLength());
				// The percentage is offset times 100 over length, and 0 when the length is not
				// positive or the offset is negative; for example, 512 KB of 2048 KB shows 25 and
				// moves the bar to 25.
				int progress = (int) (transferTarget.getContentLength() > 0
						&& transferTarget.getStartOffset() >= 0 ? 100 * transferTarget
						.getStartOffset()
						/ transferTarget.getContentLength()
						: 0.0f);
				sizeInfo += "  " + progress + "%";
				mDownProgress.setProgress(progress);
			}

		}
		mTextDownInfo.setText(sizeInfo);
	}
	
	/**
	 * Upload time is included only when createDate is set; showing the board stamps tipsShowTime
	 * so that run hides it five seconds later.
	 */
	private void toggleInfoBoard() {
		if (mTipsBoard.getVisibility() == View.VISIBLE) {
			mTipsBoard.setVisibility(View.INVISIBLE);
		} else {
			String info = "";
			if (file.createDate != null) {
				info = "名称:" + file.name;
				info += "\n上传时间:" + file.createDate ;
				info += "\n大小 :" + FileUtil.formatSize(file.size);
			} else {
				info = "名称:" + file.name;
				info += "\n大小 :" + FileUtil.formatSize(file.size);
			}
			mTipsText.setText(info);
			mTipsBoard.setVisibility(View.VISIBLE);
			tipsShowTime = System.currentTimeMillis();
		}
	}
	
	/**
	 * A finished local copy is removed from disk; otherwise the running download is cancelled. The
	 * cloud copy is then deleted in either case, and the screen closes on failure as well as on
	 * success.
	 */
	private void deleteFile() {
		if (FileUtil.isFilePath(localPath)) {
			FileUtil.deleteFile(localPath);
		} else {
			if (downloader != null) {
				downloader.cancel();
			}
		}
		FileOperationAgent agent = new FileOperationAgent(getSerialExecutor(), getAutoCancelController(), isHomeSpace);
		agent.deleteFile(file, new EmptyTaskCallback() {
			@Override
			public void onError(Exception exception) {
				//删除失败
				OpeningDownloadActivity.this.finish();
			}

			@Override
			public void onPreExecute() {
			}
			
			@Override
			public void onPostExecute(Object result) {
				File f = (File)result;
				onFileDeleted(f);
			}

			public void onFileDeleted(File deletedFile) {
				//通知类别处理
				Logger2.info("Dynamic11", "删除的File的名字：" + OpeningDownloadActivity.this.file.name);
				Logger2.info("Dynamic11", "删除了File，EventBus 通知文件更新数据");
				
				List<Long> needUpdateDynamicFileIdList = new ArrayList<Long>();
				needUpdateDynamicFileIdList.add(deletedFile.id);
				// Subscribers tagged updatePicOrFileEvent receive the deleted file's id in a
				// one-item list.
				EventBus.getDefault().post(new UpdateDynamicEvent(3, "true", needUpdateDynamicFileIdList), "updatePicOrFileEvent");
				
				OpeningDownloadActivity.this.finish();
			}
		});
	}
	
	/**
	 * Does nothing for non-WPS types. Which dialog appears depends on whether the package is
	 * installed, and showDialog adds the choose-app item.
	 */
	private void openWithWps(String path, boolean showDialog) {
		
		if (!isWpsType)
			return;

		if (CommonUtils.isPackageInstalled(this, "cn.wps.moffice_eng")) {
			showOpenWithWpsDialog(path, showDialog);
		} else {
			showInstallWpsDialog(path, showDialog);
		}
		MobclickAgent.onEvent(this, "wps_dialog");
		CommonUtils.trackEventWithParams(this, "wps_dialog", null);
	}
	
	/**
	 * Returns early when a dialog from this screen is already showing, so repeated taps do not
	 * stack dialogs; the install item opens the download page, which marks the install as in
	 * progress.
	 */
	private void showInstallWpsDialog(final String path, boolean showDialog){
		if (openDialog != null && openDialog.isShowing())
			return;
		
		openDialog = new CloudMoreMenu(this, getWindow().getDecorView());
		openDialog.addHeader("此文件类型无法预览，\n推荐使用WPS预览或使用其他应用打开", null);
		openDialog.addItem("安装WPS", 
				new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						dismiss();
						openDownloadUrl(getString(R.string.wps_download_url));
						MobclickAgent.onEvent(OpeningDownloadActivity.this, "download_wps");
						CommonUtils.trackEventWithParams(OpeningDownloadActivity.this, "download_wps", null);
					}});
		if (showDialog) {
			openDialog.addItem("选择打开方式", 
				new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						dismiss();
						openWithSystem(path, true);
					}
				});
		}
		openDialog.show();
	}

	private void showOpenWithWpsDialog(final String path, boolean showDialog){
		if (openDialog != null && openDialog.isShowing())
			return;
		
		openDialog = new CloudMoreMenu(this, getWindow().getDecorView());
		openDialog.addHeader("此文件类型无法预览，\n推荐使用WPS预览或使用其他应用打开", null);
		openDialog.addItem("用WPS打开",
				new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						dismiss();
						// Passing false makes openWithSystem hand the file directly to the
						// installed package.
						openWithSystem(path, false);
					}
				});
		if (showDialog) {
			openDialog.addItem("选择打开方式", 
				new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						dismiss();
						openWithSystem(path, true);
					}
				});
		}
		openDialog.show();
	}

	/**
	 * The install flag is set only after startActivity succeeds, and only for the two known URLs;
	 * a failed launch is printed and leaves both flags unchanged.
	 */
	private void openDownloadUrl(String url) {

		try {
			Uri artcle_url = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, artcle_url);
			startActivity(intent);
			if (getString(R.string.wps_download_url).equals(url)) {
				isInstallingWps = true;
			} else if (getString(R.string.qqbrowser_download_url).equals(url)) {
				isInstallingQqBrowser = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Compares the lowercased text after the last dot. With no dot, lastIndexOf returns -1, so the
	 * whole name is compared: "Movie.SRT" gives false, and a file named just "srt" gives false
	 * too.
	 */
	private boolean isOpenable() { //srt 是字幕文件，不需要打开
		if (file.name == null)
			return true;

		String name = file.name;
		int pos = name.lastIndexOf(".");
		String suffix = name.substring(pos + 1);
		suffix = suffix.toLowerCase();
		if ("srt".equals(suffix))
			return false;
		return true;
	}
	
	//从服务器获取文件信息后再下载
	private void downloadFromServer() {
		// Registering the task with the auto-cancel controller ties it to this activity's
		// cancellation; the task fetches info for the current file.
		mTextDownInfo.setText("");
		FetchFileTask task = new FetchFileTask(getAutoCancelController());
		if (getAutoCancelController() != null) {
			getAutoCancelController().add(task);
		}
		task.execute2(new File[]{file});
	}
	 
	@Override
	public void onBackPressed() {
		// When this is the only activity left, the main page is started first; the dialog and
		// downloader handling below still runs afterwards.
		if (this.soloActivity()){
			Intent intent = new Intent(this,MainPageActivity.class);
			startActivity(intent);
		}
		if (openDialog != null && openDialog.isShowing()) {
			dismiss();
		} else {
			// Pausing and then releasing the downloader frees it before the activity closes.
			if (downloader != null) {
				//退出释放所有持有资源
				downloader.pause();
				downloader.release();
			}
			super.onBackPressed();
		}
	}
	
	/** Begin for QQBrowser */
	private void openWithQqBrowser(String path) {
		// Ignored for non-video files; when the browser package is missing, the install dialog is
		// shown and the event is counted.
		if(!isQqBrowserType) {
			return;
		}
		if (CommonUtils.isPackageInstalled(this, "com.tencent.mtt")) {
			FileUtil.openWithQQBrowser(this, path);
		} else {
			MobclickAgent.onEvent(this, "qqbrowser_dialog");
			CommonUtils.trackEventWithParams(this, "qqbrowser_dialog", null);
			showInstallQqBrowserDialog(path);
		}
	}

	/**
	 * Unlike the document dialogs, this one always offers the choose-app item.
	 */
	private void showInstallQqBrowserDialog(final String path) {
		if (openDialog != null && openDialog.isShowing())
			return;
		
		openDialog = new CloudMoreMenu(this, getWindow().getDecorView());
		openDialog.addHeader("此文件类型无法预览，\n推荐使用QQ浏览器或使用其他应用打开", null);
		openDialog.addItem("安装QQ浏览器", 
				new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						dismiss();
						openDownloadUrl(getString(R.string.qqbrowser_download_url));
						MobclickAgent.onEvent(OpeningDownloadActivity.this, "download_qqbrowser");
						CommonUtils.trackEventWithParams(OpeningDownloadActivity.this, "download_qqbrowser", null);
					}});
		openDialog.addItem("选择打开方式", 
				new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						dismiss();
						openWithSystem(path, true);
					}
				});
		openDialog.show();
	}
	/** End for QQBrowser */
	
	private void dismiss() {
		// Clearing openDialog lets the isShowing guards create a new dialog next time.
		if (openDialog != null) {
			openDialog.dismiss();
			openDialog = null;
		}
	}
	
	/**
	 * Message 0 means the file is on disk. It swaps to the done layout, cancels any downloader and
	 * auto-opens only WPS and video types; other types wait for a tap on the open button, and
	 * other message codes are ignored.
	 */
	class UiHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mTextDownInfo.setVisibility(View.GONE);
				mBtnOpenDoc.setVisibility(View.VISIBLE);
				mDownProgress.setVisibility(View.INVISIBLE);
				mBtnResumeOrPause.setVisibility(View.INVISIBLE);
				if (OpeningDownloadActivity.this.downloader != null) {
					OpeningDownloadActivity.this.downloader.cancel();
				}
				
				if (OpeningDownloadActivity.this.isOpenable()) {
					if (isWpsType) {
						openWithWps(localPath, true);
					} else if (isQqBrowserType) {
						openWithQqBrowser(localPath);
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Fetches file info in the background for files without an md5 and keeps any failure in
	 * exception for onFetched, which runs on the main thread.
	 */
	class FetchFileTask extends NetworkAsyncTask {

		Exception exception;
		
		public FetchFileTask(CancelController controller) {
			super(controller);
		}
		
		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected void onProgressUpdate(Object... args) {
			onProgress((Void[]) args);
		}

		protected void onProgress(Void... args) {
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			return fetchFile((File[])params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onFetched((File)result);
		}
		
		protected File fetchFile(File... args) {
			try {
				File temFile =  args[0];
				// Selects the personal or home-space service before mPlatformService is used.
				this.ensureServiceForMode(isHomeSpace);
				File fetched = mPlatformService.getFileInfo(Long.valueOf(temFile.id), null, 0, 0);
				return fetched;
			} catch (Exception ex) {
				exception = ex;
				ex.printStackTrace();
			}
			
			return null;
		}

		/**
		 * Copies downloadType, shareId and groupSpaceId from the current file onto the fetched
		 * info, replaces file, then reruns loadFile through the handler.
		 */
		protected void onFetched(File result) {
			if (result != null) {
				if (file != null) {
					result.downloadType = file.downloadType;
					result.shareId = file.shareId;
					result.groupSpaceId = file.groupSpaceId;
				}
				file = result;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						loadFile(file);
					}
				});
			} else {
				if (exception != null) {
					if (exception instanceof ECloudResponseException) {
						ECloudResponseException ex = (ECloudResponseException) exception;
						// Any other failure leaves the screen open with the empty status text set
						// in downloadFromServer.
						if (ex.getReason() == 3) { //文件不存在
							CommonUtils.showToast(ApplicationEx.app, "文件不存在");
							OpeningDownloadActivity.this.finish();
						}
					}
				}
			}
		}
	}
}
