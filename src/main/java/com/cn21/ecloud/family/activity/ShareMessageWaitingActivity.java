/*
 * Opens an item from a share, given its id in the launch intent, and shows no screen of its own
 * beyond a header and a loading dialog. onCreate first reports the push message id to the platform
 * service and re-broadcasts push clicks, then builds the header and starts one background fetch of
 * the share info. When the fetch ends, showFetchResult either shows a toast or calls
 * openSharedFile. openSharedFile sends a folder to the cloud file list and hands a file to a
 * viewer chosen by its type. On every result, unless the activity is already finishing, the
 * activity finishes itself and pops itself from ActivityStack.
 */
package com.cn21.ecloud.family.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.cn21.base.ecloud.ActivityStack;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.BeSharedFile;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.bean.VideoBean;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.videoplayer.TransparentActivity;
import com.cn21.ecloud.filemanage.api.FileListQuery;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.support.OpenFileProcess;
import com.cn21.ecloud.support.PlatformServiceCaller;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.FileUtil;
import com.cn21.ecloud.utils.NetworkAsyncTask;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShareMessageWaitingActivity extends BaseActivity {
	/**
	 * Read from the "shId" extra, with -1 when it is missing; openSharedFile copies this field,
	 * not a parameter, into the query or file it builds.
	 */
	private long shareId;
	private final String TAG = "ShareMessageWaitingActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commonui);
		shareId = getIntent().getLongExtra("shId", -1);
        String pushMsgId = getIntent().getStringExtra("pushMsgId");
        // Only a non-empty push message id is reported; null and "" both skip the call.
        if(!TextUtils.isEmpty(pushMsgId)){
            PlatformServiceCaller caller = new PlatformServiceCaller(this);
            caller.callPlatformService(pushMsgId, null);
        }
        // getBooleanExtra returns true only when extras exist, so getExtras() is non-null here and
        // every incoming extra is copied into the broadcast.
        if(getIntent().getBooleanExtra("fromPush", false)){
            Intent i = new Intent("ecloud.ACTION_PUSH_MSG_CLICK");
            i.putExtras(getIntent().getExtras());
            sendBroadcast(i);
        }
		initTitleBar();
		loadSharedFile(shareId);
	}

	private void initTitleBar() {
		HeaderBar headerBar = new HeaderBar(this);
		headerBar.hTitle.setText("获取分享详情");
        headerBar.rightFrame.setVisibility(View.GONE);
        headerBar.transferLayout.setVisibility(View.GONE);
		// INVISIBLE rather than GONE hides the back area but keeps its space in the header layout.
		headerBar.hLeftRlyt.setVisibility(View.INVISIBLE);
	}

	private void loadSharedFile(long shareId) {
		// A new single-thread pool is made for each load; shutdown() right after submitting still
		// lets the queued task run to the end and then lets the thread exit.
		ExecutorService executor = Executors.newFixedThreadPool(1);
		autoCancel(new NetworkAsyncTask<Long, Object, BeSharedFile>(
				this) {
			private LoadingDialog loadingDialog;
			// Written on the background thread and read in showFetchResult on the UI thread once
			// onPostExecute runs.
			private Exception loadException;

			@Override
			protected void onPreExecute() {
				loadingDialog = new LoadingDialog(ShareMessageWaitingActivity.this);
				loadingDialog.show();
			}

			@Override
			protected BeSharedFile doInBackground(Long... params) {
				BeSharedFile sharedFile = null;
				Long shareId = params[0];
				try {
                    // Any exception, including from ensurePlatformService, is caught, so the task
                    // returns null and the cause is kept in loadException.
                    ensurePlatformService();
					sharedFile = mPlatformService.getShareInfo(shareId);
				} catch (Exception e) {
					e.printStackTrace();
					loadException = e;
				}
				return sharedFile;
			}

			@Override
			protected void onPostExecute(BeSharedFile sharedFile) {
				showFetchResult(sharedFile);
			}

			protected void showFetchResult(BeSharedFile sharedFile) {
				// When finishing, it returns at once: no toast, no dialog dismissal and no finish
				// or pop from this path.
				if (isFinishing()) {
					return;
				}
				if (sharedFile == null) {
					// Server-side errors get a detail message, which reason 50 swaps for a second
					// text; any other failure, or a null result without an exception, gets a
					// generic toast.
					if (loadException != null
							&& loadException instanceof ECloudResponseException) {
						String message = "获取详情失败";
						int reason = ((ECloudResponseException) loadException).getReason();
						if(reason == 50)
							message = "分享文件不存在";
						Toast.makeText(getApplicationContext(),
								message,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(),
								"获取信息失败",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					openSharedFile(sharedFile);
				}
				// The dialog is dismissed only after the navigation has been started, and the
				// activity closes whether the fetch succeeded or failed.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				ShareMessageWaitingActivity.this.finish();
				ActivityStack.pop(ShareMessageWaitingActivity.this);
			}
		}.executeOnExecutor(executor, shareId));
		executor.shutdown();
	}

	
	/**
	 *  打开分享的内容：文件夹进入文件列表，文件按类型打开
	 * @param file 分享的文件或文件夹
	 */
	private void openSharedFile(BeSharedFile file) {
		if (file == null) {
			Logger2.debug(TAG, "empty shared file !!!");
			return;
		}

		// An md5 that is null or empty marks the share as a folder; anything with an md5 is opened
		// as a file.
		if (TextUtils.isEmpty(file.md5)){ // 文件夹
			Folder f = new Folder();
			f.id = file.id;
			f.name = file.name;
			Intent intent = new Intent(ShareMessageWaitingActivity.this, CloudFileActivity.class);
			intent.putExtra("folder", f);
			intent.putExtra("from_share", 1);
			FileListQuery fileQ = new FileListQuery();
			fileQ.folderId = f.id;
			fileQ.shareId = shareId;
			fileQ.mediaType = 0;
			fileQ.sortField = 0;
			fileQ.sortOrder = 0xf;
			fileQ.orderBy = AppPreferences.getFileSortField(this);
			fileQ.descending = AppPreferences.isFileSortDescending(this);
			fileQ.listType = 1;
			// The sort field and direction come from the user's saved preferences, and the list is
			// loaded in pages of 30.
			fileQ.pageSize = 30;
			intent.putExtra("request_param", fileQ);
			startActivity(intent);
		}else{
			// 组装 File 对象
			File orginfile = new File();
			orginfile.id = file.id;
			orginfile.name = file.name;
			orginfile.createDate = file.shareDate;
			orginfile.size = file.size;
			orginfile.type = FileUtil.getFileType(file.name);
			orginfile.md5 = file.md5;
			// sixHundredMax is filled from largeUrl as well, so both fields hold the same URL.
			orginfile.sixHundredMax = file.largeUrl;
			orginfile.smallUrl = file.smallUrl;
			orginfile.mediumUrl = file.mediumUrl;
			orginfile.largeUrl = file.largeUrl;

			orginfile.shareId = shareId;
			orginfile.downloadType = 1;
			// A one-item list is built, so every viewer index computed in openPlayFile is 0.
			ArrayList<File> curPageFiles = new ArrayList<File>();
			curPageFiles.add(orginfile);
			openPlayFile(curPageFiles, orginfile);
		}
	}

	/**
	 * For the viewer types, the list is stored in ApplicationEx under the target activity's class
	 * name, and that key is passed in the intent. If starting the activity throws, the entry is
	 * removed so it does not linger.
	 */
	private void openPlayFile(ArrayList<File> fileList, File selected) {
		String imageListKey = DisplayBigPicActivity.class.getName();
		String musicListKey = MusicPlayActivity2.class.getName();

		String videoListKey = TransparentActivity.class
				.getName();
		switch (selected.type) {
		case 1:
			ApplicationEx application = (ApplicationEx) getApplication();
			application.putExtra(imageListKey, fileList);
			Intent data = new Intent();
			int activeImageIndex = fileList.indexOf(selected);
			data.putExtra("isBottomMenuDisable", true);
			data.putExtra("activeImageIndex", activeImageIndex);
			data.putExtra("imageListKey", imageListKey);
			data.setClass(ShareMessageWaitingActivity.this,
					DisplayBigPicActivity.class);
			try {
				startActivityForResult(data, 1529);
			} catch (Exception e) {
				application.removeExtra(imageListKey);
			}
			break;
		case 3: {
			VideoBean videoBean = new VideoBean();
			videoBean.playType = 2;
			videoBean.playFile = selected;

			// The index is taken in the filtered list, not in fileList. For example, in [image,
			// video] with the video selected, the filtered list is [video] and the index is 0.
			ArrayList<File> videoFileList = CommonUtils.filterFilesByType(fileList, 3);

			ApplicationEx app1 = (ApplicationEx) getApplication();
			app1.putExtra(videoListKey, videoFileList);
			Intent videoData = new Intent();
			int activeVideoIndex = videoFileList.indexOf(selected);
			videoData.putExtra("index", activeVideoIndex);
			videoData.putExtra("videoListKey", videoListKey);
			videoData.putExtra("VideoBean", videoBean);

            videoData.setClass(ShareMessageWaitingActivity.this,
                    TransparentActivity.class);
			try {
				startActivity(videoData);
			} catch (Exception e) {
				app1.removeExtra(videoListKey);
			}
		}
			break;
		case 2:
			ApplicationEx app2 = (ApplicationEx) getApplication();
			app2.putExtra(musicListKey, fileList);
			Intent musicData = new Intent();
			int activeMusicIndex = fileList.indexOf(selected);
			musicData.putExtra("activeMusicIndex", activeMusicIndex);
			musicData.putExtra("musicListKey", musicListKey);
			musicData.setClass(ShareMessageWaitingActivity.this,
					MusicPlayActivity2.class);
			try {
				startActivity(musicData);
			} catch (Exception e) {
				app2.removeExtra(musicListKey);
			}
			break;
		case 0:
		// Types 0 and 4 open through OpenFileProcess with its menu, with showDelete set to true; a
		// failure is only printed.
		case 4:
			try {
				OpenFileProcess.OpenMenuParam param = new OpenFileProcess.OpenMenuParam();
				param.showDelete = true;
				OpenFileProcess.getInstance().openFileWithMenu(
						ShareMessageWaitingActivity.this, selected, param);
			} catch (Exception e) {
				e.printStackTrace();
			}
		default:
			break;
		}

	}

}
