/*
 * Lets the user pick 3 to 10 photos from one local album and turns them into a video. Startup
 * reads the album path and upload query from the intent, shows a PictureDateFragment, and loads
 * the album's images from the media store on a background task. With no path given, it first scans
 * all local albums and picks a default one. The fragment reports selection counts through local
 * broadcasts, which switch the bottom button between a gray hint and an active next step. Clicking
 * that button deduplicates the selected paths and hands them to VideoBuilder, whose callback opens
 * a preview for result; an OK result posts an upload event and closes the activity.
 */
package com.cn21.ecloud.family.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.cloudbackup.adapter.LocalFolderBean;
import com.cn21.ecloud.cloudbackup.util.LocalAlbumUtil;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.fragment.PictureDateFragment;
import com.cn21.ecloud.filemanage.api.AlbumFileQuery;
import com.cn21.ecloud.support.FileTransferHelper;
import com.cn21.ecloud.ui.ConfirmDialog;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.ui.widget.NoMultiClickListener;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.FileListUtils;
import com.cn21.ecloud.utils.FileUtil;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.videolib.VideoBuilder;
import com.cn21.videolib.player.activity.FastPreviewActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.simple.eventbus.EventBus;

public class MakeVideoImageList2Activity extends BaseActivity {
	
	@InjectView(R.id.local_bottom_layout)
	RelativeLayout mLocBottomLayout;
	
	@InjectView(R.id.make_video_txt)
	TextView mButtomText;
	
    private int mState = 1;
 
    private static final String LOG_TAG = "MakeVideoImageList2Activity";
    
    /**
     * Holds the last non-empty image list loaded for the album. The same list object is passed to
     * the fragment's setImages, and clearSelectedImages empties it before each new load.
     */
    private List<FileListUtils.FileRecord> selectedImages = new ArrayList<FileListUtils.FileRecord>();   
    
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    
    private PictureDateFragment imageListFragment;// 全部图片列表Fragment

    private PictureDateFragment currentFragment;// 当前列表Fragment

    // 当前选中的相册路径
    private String imageFolderPath;
    
    private int mCount = 0;  
       
    /**
     * Dialog for video building only. Each loading task keeps its own dialog in a field of the
     * same name, so onDestroy dismisses just this one.
     */
    private LoadingDialog loadingDialog;
    
    /**
     * Upload query from the caller's intent, never null after readIntentExtras. It is forwarded
     * when switching albums, and its folderName goes into the upload event after a confirmed
     * preview.
     */
    private AlbumFileQuery uploadParam;
    
    //标题栏
    private HeaderBar headerBar = null;
    
    //视频生成引擎对象
    VideoBuilder videoMaker;
    
    //是否取消视频合成
    private boolean cancelRequested = false;
    
    //创建Activity
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.make_video_image_list);
        
        // Injection must run before initView writes to the bottom button and before the receiver
        // can touch it.
        ButterKnife.inject(this);
        
        //注册选择广播
        registerSelectReceiver();
        // Extras are read before initView so the title can show the album name. initView runs
        // before setupImageFragment because the fragment is given headerBar.
        readIntentExtras();
        //加载相关控件：标题栏、底部条、中间部分（分fragment显示相册和照片）
        initView();
        // The fragment must exist before the load task finishes, since onPostExecute passes the
        // images to it.
        setupImageFragment();
        //显示本地的相册和部分照片
        loadFolderImages(imageFolderPath);       
        //初始化视频制作引擎
        videoMaker = VideoBuilder.getInstance().init(ApplicationEx.app);
    }
    
    /**
     * Handles two local-broadcast actions. For selection changes the threshold is 3: a count of 5
     * enables the next-step button, a count of 2 shows the gray hint and removes the click
     * listener, and a count of 0 (also the default when the extra is missing) additionally resets
     * the title to the album name. 'MakeVideo' simulates a tap on the bottom button, which has an
     * effect only while showNextStep has set its listener.
     */
    private BroadcastReceiver selectReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && "selectPicture".equals(intent.getAction())) {
				int selectCount = intent.getIntExtra("selectCount", 0);
				if (selectCount >= 3) {
					showNextStep();
				} else {
					showSelectHint();
					//无选中时标题显示当前相册名称
					if (selectCount <= 0) {
						if (!TextUtils.isEmpty(imageFolderPath))
							headerBar.hTitle.setText(FileUtil.getFileNameFromPath(imageFolderPath));
					}
				}
			} else if (intent != null && "MakeVideo".equals(intent.getAction())) {
				//收到制作视频广播时触发底部按钮的点击
				mButtomText.performClick();
			}
		}
	};
	
	/**
	 * Request code 111 is the preview started from onBuildFinished. An OK result there posts a
	 * 'confirmUpload' event carrying the query's folder name and 1, then closes this screen; any
	 * other result code leaves the user here. Every other request code is forwarded to the image
	 * fragment.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(111 == requestCode){
			if(RESULT_OK == resultCode){
				FileTransferHelper.UploadInfo uploadInfo = new FileTransferHelper.UploadInfo(uploadParam.folderName, 1);
				EventBus.getDefault().post(uploadInfo, "confirmUpload");
				finish();
			}
		}else{
			imageListFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * 'ImageFolderPath' may stay null, which later triggers the album scan instead of a direct
	 * load.
	 */
	private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            imageFolderPath = extras.getString("ImageFolderPath");
            uploadParam = (AlbumFileQuery)extras.getSerializable("UploadParam");
        }
        // A caller that sends no UploadParam (or no extras) gets an empty query instead.
        if(uploadParam == null){
        	uploadParam = new AlbumFileQuery();
        }
    }
	
	/**
	 * Unregisters the selection receiver so no broadcast reaches a destroyed activity, dismisses
	 * any video-building dialog and releases the video engine.
	 */
	@Override
    public void onDestroy() {
        super.onDestroy();
        
        unregisterReceiver();
        
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }        
        
        if(videoMaker != null){
        	videoMaker.release();
        }
    }
	
	/**
	 * Of the header's side controls only the left '切换相册' text stays visible, and it is wired to
	 * mOnClickListener. The title is set here only when an album path is already known; otherwise
	 * pickDefaultFolder sets it later.
	 */
	private void initView(){
		//初始化标题栏
        headerBar = new HeaderBar(this);
        headerBar.hLeft.setVisibility(View.GONE);
        headerBar.transferLayout.setVisibility(View.GONE);
        headerBar.rightFrame.setVisibility(View.GONE);
        headerBar.leftText.setVisibility(View.VISIBLE);
        headerBar.leftText.setText("切换相册");
        headerBar.leftText.setOnClickListener(mOnClickListener);
        headerBar.rightTvLayout.setVisibility(View.GONE);
        headerBar.hBottomLine.setVisibility(View.GONE);
        //赋值为选中的相册名称
        if (!TextUtils.isEmpty(imageFolderPath))
			headerBar.hTitle.setText(FileUtil.getFileNameFromPath(imageFolderPath));

		//初始化底部提示条，无选中显示提示语
		showSelectHint();
	}
	
	//注册广播：点击选中后，会通过广播第一时间通知
    private void registerSelectReceiver() {
        IntentFilter selectFilter = new IntentFilter("selectPicture");
        selectFilter.addAction("MakeVideo");
        // LocalBroadcastManager delivers only broadcasts sent through it inside this app process;
        // the matching unregister happens in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(selectReceiver, selectFilter);
    }
    
    //注销广播
    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(selectReceiver);
    }
  
    //显示无选中提示：请选择3-10张图片
	private void showSelectHint() {
		mButtomText.setText("请选择3-10张图片");
		mButtomText.setBackgroundResource(R.drawable.button_make_video_gray);
		mButtomText.setTextColor(getResources().getColor(R.color.make_video_buttom_button));
		// Without a listener the gray button is inert, so a tap or a 'MakeVideo' broadcast does
		// nothing until at least 3 images are selected.
		mButtomText.setOnClickListener(null);
	}
	//显示下一步提示：选中3张及以上时显示 ”下一步“ 
	private void showNextStep() {
		mButtomText.setText("下一步");
		mButtomText.setBackgroundResource(R.drawable.button_yellow_selector);
		mButtomText.setTextColor(getResources().getColor(R.color.white));
		mButtomText.setOnClickListener(mOnClickListener);
	}
    
    /**
     * 
     *         初始化Fragment
     */
    private void setupImageFragment() {
        // 全部图片Fragment
        imageListFragment = PictureDateFragment.newInstance(3);
        imageListFragment.setActionBarHolder(headerBar);
        showImageFragment(3);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
	}
    
    /**
     * 
     * @param folderPath
     *            要加载的相册路径，为空时先读取本地相册并选出默认相册
     */
    private void loadFolderImages(String folderPath) {
        // Only null triggers the album scan; an empty string goes straight to loadImagesInFolder.
        if (folderPath != null) {
            loadImagesInFolder(folderPath);
        }else{
        	loadLocalFolders();
        }
    }    
       
    //加载指定相册的照片
    private void loadImagesInFolder(final String folderPath) {
        clearSelectedImages();
        // Background load of one album: onPreExecute shows a cancelable dialog, doInBackground
        // queries and sorts the images, and onPostExecute hands them to the fragment or reports
        // failure.
        NetworkAsyncTask<String, Void, Void> loadTask = new NetworkAsyncTask<String, Void, Void>(this) {

            private List<FileListUtils.FileRecord> loadedImages;

            // Task-local dialog, separate from the activity's loadingDialog field. Cancelling it
            // cancels the task, which stops the cursor loop in queryImages.
            private LoadingDialog loadingDialog;

            private Exception loadError;

            @Override
            protected void onPreExecute() {
                if (loadingDialog == null) {
                	loadingDialog = new LoadingDialog(MakeVideoImageList2Activity.this);
                	loadingDialog.setMessage("正在加载数据...");
                	loadingDialog.setOnCancelListener( new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							cancel();
						}
                    });
                }
                loadingDialog.show();
            }

            @Override
            protected Void doInBackground(String... objects) {
                String loadPath = objects[0];
                List<FileListUtils.FileRecord> images = new ArrayList<FileListUtils.FileRecord>();
                try {
                    queryImages(images, loadPath);
                } catch (Exception e) {
                    loadError = e;
                    e.printStackTrace();
                }
                // On a query exception loadedImages stays null, and onPostExecute shows the
                // failure toast.
                if (loadError != null) {
                    return null;
                }

                // Sorts newest day first, since zero-padded yyyy-MM-dd strings compare character
                // by character in calendar order. Collections.sort is stable, so images from the
                // same day keep the query's DATE_ADDED descending order.
                Collections.sort(images, new Comparator<FileListUtils.FileRecord>() {
                    @Override
                    public int compare(FileListUtils.FileRecord fr1, FileListUtils.FileRecord fr2) {
                        return fr2.createDate.compareTo(fr1.createDate);
                    }
                });
                loadedImages = images;
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                // A cancelled task is treated like a failed one: a toast is shown and the bottom
                // bar is hidden.
                if (loadError != null || isCancelled()) {
                    CommonUtils.showToast(ApplicationEx.app,"获取数据失败");
                    mLocBottomLayout.setVisibility(View.GONE); 
                    return;
                }
                
                // An album with no direct images changes nothing further: the fragment keeps what
                // it showed, and selectedImages stays empty after the earlier clear.
                if (loadedImages != null && loadedImages.size() > 0){
                	selectedImages = loadedImages;
                	mLocBottomLayout.setVisibility(View.VISIBLE);
                	//将加载到的图片设置到Fragment中
                    imageListFragment.setImages(selectedImages);
                    if(currentFragment != null){
                    	// Any selection made against the old list is dropped once the new list is
                    	// set.
                    	currentFragment.clearSelection();
                    }
                }
            }

            // Adds a record to fileRecords for each image file directly inside diskPath.
            private void queryImages(List<FileListUtils.FileRecord> fileRecords, String diskPath) {
                //查询媒体库，扫描指定目录下的图片
            	Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // LIKE '%path%' matches any DATA value containing the path, including subfolders
                // and other folders whose paths contain it. Single quotes are doubled to keep the
                // SQL string literal intact.
                String selection = MediaStore.Images.ImageColumns.DATA + " like " + "'%" + diskPath.replaceAll("'", "''")+ "%'";
                Cursor cursor = getContentResolver().query(imageUri, null, selection, null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
                if (cursor == null) {
                    return;
                }
                try {
                    // isCancelled is checked on every row, so cancelling the dialog stops the scan
                    // early.
                    while (!isCancelled() && cursor.moveToNext()) {
                    	// DATE_ADDED is in seconds, hence the ×1000 to get the milliseconds Date
                    	// expects.
                    	long addTime = Long.parseLong(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED)));
                    	Date date = new Date(addTime * 1000);
                    	String createDate = formatDate(date);
                    	String imPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                        // Example: for diskPath /sdcard/DCIM, the row /sdcard/DCIM/Camera/a.jpg
                        // has parent /sdcard/DCIM/Camera and is dropped, while /sdcard/DCIM/b.jpg
                        // is kept. A trailing slash on diskPath would make every row fail this
                        // comparison, and a path with no slash throws inside substring.
                        String parentPath = imPath.substring(0, imPath.lastIndexOf("/"));
                        //媒体库中查询的路径不是精确的路径，因此做一下判断
                        if(parentPath.equals(diskPath)){
                        	FileListUtils.FileRecord fr = new FileListUtils.FileRecord();
							fr.createDate = createDate;
	                        fr.filePath = imPath;
	                        fr.fileType = 0;
	                        fr.fileSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
	                        fileRecords.add(fr);
                        }
                    }
                } catch (Exception e) {
                    // A row error ends the scan but keeps the records added so far, and it does
                    // not reach doInBackground, so loadError stays unset.
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

        };
        autoCancel(loadTask.executeOnExecutor(getMainExecutor(), folderPath));
    }

    //将指定时间格式化成yyyy-MM-dd形式
	public String formatDate(Date date) {
		// A new formatter per call means the background query never shares an instance;
		// SimpleDateFormat is not thread-safe.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}
    
    //显示相册Fragment
	private void showImageFragment(int targetType) {
        // The first call adds the fragment under the tag 'MakeVideoImageList2Activityall'; later
        // calls only show it. currentFragment always ends up as imageListFragment, and its
        // selection is cleared before the commit. commitAllowingStateLoss lets the commit go
        // through even after state has been saved.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        String tag = this.getClass().getSimpleName() + "all";
        if (!imageListFragment.isAdded()) {
            ft.add(R.id.imgs_container, imageListFragment, tag);
        } else {
            ft.show(imageListFragment);
        }
        currentFragment = imageListFragment;
        if (currentFragment != null) {
            currentFragment.clearSelection();
            ft.commitAllowingStateLoss();
        }
    }
	
	//清除选中的图片列表
	private void clearSelectedImages() {
        if (selectedImages != null) {
            selectedImages.clear();
        }
    }
	
	//开始制作视频
	private void startVideoMaking(List<FileListUtils.FileRecord> selectList) {
		// Does nothing without a fragment or with an empty selection.
		if( currentFragment == null || selectList == null || selectList.isEmpty()){
			return;
		}
        // Reset so that a cancel from an earlier build does not suppress this build's result.
        cancelRequested = false;

		// Cancelling this dialog only sets cancelRequested; the build keeps running, and its
		// result is ignored in onBuildFinished.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage("正在加载数据...");
		loadingDialog.setOnCancelListener( new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancelRequested = true;
			}
        });
		loadingDialog.show();
		
		//将选中的图片路径排重一次
		Set<String> temp = new LinkedHashSet<String>();
		// LinkedHashSet drops repeated paths but keeps first-seen order, so A, B, A becomes A, B.
		// The video can therefore get fewer pictures than the selection count.
		for(FileListUtils.FileRecord fr: selectList){
			temp.add(fr.filePath);
		}
		//开始生成视频
		videoMaker.setProgressCallback(videoMakeListener);
		videoMaker.makeVideoFromPictures(new ArrayList<String>(temp));
	}
	
	//生成视频的回调
	VideoBuilder.BuildCallback videoMakeListener = new VideoBuilder.BuildCallback() {
		
		@Override
		public void onProgress(int progress) {
			Logger2.info(LOG_TAG, "progress:"+progress);
		}
		
		// Always dismisses the dialog first, then drops the result if the user cancelled. On
		// success it opens FastPreviewActivity for result with code 111, which onActivityResult
		// handles; on failure it only logs and toasts.
		@Override
		public void onBuildFinished(boolean success, String thumbnailPath, String videoPath) {
	    	if( loadingDialog != null ){
	    		loadingDialog.dismiss();
	    		loadingDialog = null;
	    	}
			if (cancelRequested){
				return;
			}
			cancelRequested = false;
			
	        if( success ){
	            Logger2.info(LOG_TAG, "图片转换视频成功！");
	            Logger2.info(LOG_TAG, "videoThumbnailPath: "+thumbnailPath);
	            Logger2.info(LOG_TAG, "videoPath: "+videoPath);
	            
	            Intent intent = new Intent(MakeVideoImageList2Activity.this, FastPreviewActivity.class);
	            intent.putExtra("videoThumbnailPath", thumbnailPath);
	            intent.putExtra("videoPath", videoPath);
	            intent.putExtra("videoAuthor", "美好的时光");
	            startActivityForResult(intent, 111);
	        }
	       else {
	    		Logger2.info(LOG_TAG, "图片影集制作失败");
	    		// runOnUiThread posts the toast to the main thread, or runs it at once if already
	    		// there.
	    		runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CommonUtils.showToast(MakeVideoImageList2Activity.this, "图片转换视频失败");	
					}
				});
	       }
		}
		
	};
   
	//获取选中图片的数量
	private int getSelectedCount() {
		// Returns 0 when there is no fragment or its selection list is null; both header buttons
		// branch on this count.
		int count = 0;
        if (currentFragment != null) {
        	List<FileListUtils.FileRecord> selectList = currentFragment.getSelectedImages();
			if (selectList != null) {
				count = selectList.size();
			}
		}
        return count;
    }
    
    /**
     * Shared by the header text and the bottom button; it ignores clicks once the activity is
     * finishing.
     */
    private View.OnClickListener mOnClickListener = new NoMultiClickListener() {
        @Override
        public void onNoMultiClick(View v) {
        	Activity activity = MakeVideoImageList2Activity.this;

            if (activity.isFinishing()) {
                return;
            }
            switch (v.getId()) {
				case R.id.head_left_rlyt:
				case R.id.head_left_tv:
					// With nothing selected, the left button opens the album picker with the
					// current path and upload query and closes this screen. With a selection, it
					// clears the selection instead.
					if (getSelectedCount() == 0) {//如果没有选中，则跳到选择相册页面
						Intent intent = new Intent(MakeVideoImageList2Activity.this, LocalImageFolder2Activity.class);
						intent.putExtra("OldImageFolderPath", imageFolderPath);
						intent.putExtra("FileType", 1);
						intent.putExtra("UploadParam", uploadParam);
						intent.putExtra("fromMakeVideo", true);
						startActivity(intent);
						MakeVideoImageList2Activity.this.overridePendingTransition(R.anim.activity_translate_left_in, R.anim.activity_translate_right_out);
						
						CommonUtils.trackEventWithParams(MakeVideoImageList2Activity.this, "change_album_when_make_anime", null);
						
						//返回到选择相册前，终止Activity
						finish();
					} else {//如果已经有选中，则点击左上角的按钮即可取消选中
						if (currentFragment != null) {
							currentFragment.clearSelection();
						}
					}
					break;
				case R.id.head_right_tv_layout:
				case R.id.head_right_tv:
					// The right button closes the screen when nothing is selected; otherwise it
					// toggles select-all in the fragment.
					if (getSelectedCount() == 0) {
						finish();
					} else {
						if (currentFragment != null) {
							currentFragment.toggleSelectAll();
						}
					}
					break;
				case R.id.make_video_txt: //真正生成视频的时候
					if( currentFragment != null ){
						List<FileListUtils.FileRecord> selectList = currentFragment.getSelectedImages();
						if( selectList == null || selectList.isEmpty()){
							break;
						}
						final int selectCount = selectList.size();
						// Counts map as follows: 1–2 shows a toast, 3–10 starts building, and 11
						// or more shows a dialog saying the limit is 10. For example, 12 selected
						// shows the dialog and builds nothing.
						if(selectCount< 3){
							CommonUtils.showToast(MakeVideoImageList2Activity.this, "请选择3张及以上照片");
						} else if(selectCount>=3 && selectCount<= 10 ){
							Logger2.debug("", "selectCount:"+selectCount);
							CommonUtils.trackEventWithParams(MakeVideoImageList2Activity.this, "selete_pic_complete_when_make_anime", null);
							//开始制作视频
							startVideoMaking(selectList);
						}else if( selectCount> 10 ){
							final ConfirmDialog confirmDialog = new ConfirmDialog(MakeVideoImageList2Activity.this);
							confirmDialog.setIconAndText(R.drawable.confirm_dialog_icon, "最多只能选择10张照片", null);
							confirmDialog.setConfirmButton("我知道了", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									confirmDialog.dismiss();
								}
							});
							confirmDialog.setConfirmTextColor(MakeVideoImageList2Activity.this.getResources().getColor(R.color.make_video_dialog_buttom_button));
							confirmDialog.show();
						}
					}
					break;
				default:
					break;
            }
            
        }
    };
        
   //开始读取相册数据
   private void loadLocalFolders() {
        // Scans all local image albums in the background and, on success, picks a default album
        // and loads it. loadFolderImages takes this path only when imageFolderPath is null.
        NetworkAsyncTask<String, Void, List<LocalFolderBean>> loadTask = new NetworkAsyncTask<String, Void, List<LocalFolderBean>>(this) {

            private LoadingDialog loadingDialog;

           @Override
           protected void onPreExecute() {
                if (loadingDialog == null) {
                	loadingDialog = new LoadingDialog(MakeVideoImageList2Activity.this);
                	loadingDialog.setMessage("正在加载...");
                	//加载时不能cancel
                	loadingDialog.setCancelable(false);
                	loadingDialog.setOnCancelListener( new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							cancel();
						}
                    });
                }
                loadingDialog.show();
            }

            @Override
            protected List<LocalFolderBean> doInBackground(String... objects) {
                ArrayList<LocalFolderBean> folders = new ArrayList<LocalFolderBean>();
               //加载手机里所有图片相册
                LocalAlbumUtil.getImageData(MakeVideoImageList2Activity.this, folders);
                return folders;
            }

            @Override
            protected void onPostExecute(List<LocalFolderBean> result) {
                if (loadingDialog != null) {
                	loadingDialog.dismiss();
                }
                // A null or empty album list stops here with a toast, so pickDefaultFolder always
                // receives a non-empty list.
                if (result == null || result.isEmpty()) {
                	CommonUtils.showToast(MakeVideoImageList2Activity.this, "文件读取失败");
                } else {
                	//提取默认显示的相册，若找不到，则默认是相册列表的第一个相册
                	pickDefaultFolder(result);
                	//加载默认相册里所有照片
                	loadImagesInFolder(imageFolderPath);
                }
            }
        };
        autoCancel(loadTask.executeOnExecutor(getMainExecutor()));
    }
   
   //选出默认显示的相册
   private void pickDefaultFolder(List<LocalFolderBean> folders){
       for (LocalFolderBean bean : folders) {
           if ("DCIM".equals(bean.folderSimpleName.toUpperCase()) || "CAMERA".equals(bean.folderSimpleName.toUpperCase())
                   || bean.folderSimpleName.contains("相册")) {
               imageFolderPath = bean.folderPath;
               break;
           }
       }
       //默认相册
       if (imageFolderPath == null) {
           LocalFolderBean bean = folders.get(0);
           imageFolderPath = bean.folderPath;
       }
       
       //标题显示当前相册名称
			if (!TextUtils.isEmpty(imageFolderPath))
				headerBar.hTitle.setText(FileUtil.getFileNameFromPath(imageFolderPath));
   }
}
