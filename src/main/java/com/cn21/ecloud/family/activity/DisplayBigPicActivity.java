/*
 * Shows a list of cloud photos full screen in a pager, with top and bottom bars that a tap shows
 * or hides, and a bottom menu whose buttons depend on the launch mode: cloud album, cloud gallery,
 * home space or plain. readIntent fetches the photo list and the mode flags, then pads the list
 * with one placeholder at each end. initView builds the bars and the ImagePagerAdapter. The page
 * listener keeps currentIndex and currentFile in step with the pager, and the menu actions (move,
 * delete, star, shoot time, cover, share, download, save to personal cloud) work on that photo.
 * Results go back to the caller as the data_change and needRefresh extras set in back().
 */
package com.cn21.ecloud.family.activity;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.cn21.common.log.CancelController;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.FileList;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.base.DebugConfig;
import com.cn21.ecloud.bean.FolderOrFile;
import com.cn21.ecloud.bean.UpdateDynamicEvent;
import com.cn21.ecloud.cache.FileListCache;
import com.cn21.ecloud.cache.PhotoCache;
import com.cn21.ecloud.common.base.EmptyTaskCallback;
import com.cn21.ecloud.common.pathpicker.PathPickerLauncher;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.StatusBarUtils;
import com.cn21.ecloud.family.home.SelectGatewayActivity;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.family.service.PathManager;
import com.cn21.ecloud.family.service.SessionManager;
import com.cn21.ecloud.filemanage.api.FileOperator;
import com.cn21.ecloud.filemanage.api.impl.FileOperationAgent;
import com.cn21.ecloud.filemanage.ui.FolderOrFileUtils;
import com.cn21.ecloud.support.TransferLauncher;
import com.cn21.ecloud.album.PhotoOperator;
import com.cn21.ecloud.netapi.PlatformService;
import com.cn21.ecloud.netapi.ServicePool;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.impl.ActionReportApiImpl;
import com.cn21.ecloud.ui.ImagePagerAdapter;
import com.cn21.ecloud.ui.ToastDialog;
import com.cn21.ecloud.ui.widget.CloudMoreMenu;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.ui.widget.NoMultiClickListener;
import com.cn21.ecloud.ui.widget.photoView.PhotoViewPager;
import com.cn21.ecloud.ui.widget.wheelpickview.DatePickerDialog;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.NavigationStack;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.ecloud.utils.NetworkUtils;
import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.exception.ApiException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.simple.eventbus.EventBus;

public class DisplayBigPicActivity extends BaseActivity {
	private final String TAG = "DisplayBigPicActivity";
	LinearLayout topBar;
	FrameLayout bottomMenuBar;

	private ViewPager viewPager;
	private TextSwitcher photoNameSwitcher;
	private TextView photoNumberView;
	private View mOpShare;

	private TextView downloadText;

	private List<File> imageList = null;
	private ImagePagerAdapter pictureAdapter = null;
	private ImagePagerAdapter.OnPageTapListener adapterListener = null;
	private File currentFile = null;
	private int currentIndex = 0; //当前展示图片的索引
	private int previousIndex = 0; //上一张图片的索引

	/**
	 * showBars sets this flag to true and hideBars sets it to false, so the tap listener in
	 * initView switches between the two methods.
	 */
	private boolean barsHidden = false; //标示上下工具栏隐藏和显示
	private boolean bottomMenuDisabled = false;
	private boolean homeSpace = false;
	private boolean fromCloudAlbum = false;
	private boolean fromCloudGallery = false;
	private boolean fromDynamic = false;
	/**
	 * Set to true after a successful DeletePictureTask and returned to the caller as the
	 * "data_change" result extra by back().
	 */
	private boolean dataChanged;
	/**
	 * Set to true after the shoot time is changed, a photo is removed from the album, or the album
	 * picker returns RESULT_OK; returned as the "needRefresh" extra.
	 */
	private boolean needRefresh = false;
	private long albumId;
	private String thirdAppTarget;
	private List<String> selectedIds = new ArrayList<>();
	/**
	 * Holds the photo that was just deleted, so its id can be posted in the update event after
	 * currentFile has been removed from the list.
	 */
	private File deletedFile = null;

	/**
	 * Overwritten by initViewMode before any adapter exists, and passed to every ImagePagerAdapter
	 * created here.
	 */
	private int viewMode = 2;

	private CloudMoreMenu popupDialog;
	CancelController mAutoCancelController;

	/**
	 * Codes for the work a menu item asks for. The item's click only stores a code in
	 * pendingAction; the menu's dismiss listener runs the matching work and then resets the field
	 * to PENDING_ACTION_NONE.
	 */
	private static final int PENDING_ACTION_NONE = 0;
	private static final int PENDING_ACTION_SHOOT_TIME = 1;
	private static final int PENDING_ACTION_MOVE = 2;
	private static final int PENDING_ACTION_DELETE = 3;
	private static final int PENDING_ACTION_DELETE_STAR = 4;

	private int pendingAction;

	private DatePickerDialog datePicker;

	/**
	 * Filled by initNetApi or initNetApiSession and read by the background task in downloadFiles;
	 * it stays null when no session is available.
	 */
	PlatformService netApi;

	/**
	 * Built at the end of onCreate with homeSpace, so readIntent must run before it is built;
	 * moveFiles and setStar use it.
	 */
	protected FileOperator fileOperator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//要在显示窗口之前采用 Window.setFlags()函数,否则是无效的。如果要显示状态栏，则需要取消setFlags该函数设置，并且调用getWindow().clearFlags
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.mypic);
		if (Build.VERSION.SDK_INT >= 23) {
			StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.half_black), 0);
		}
		// Must run before initView, because the adapter is built with the viewMode chosen here.
		initViewMode();
		CommonUtils.reportUserAction("previewPhoto", null);
		// The mode flags and the padded imageList set here decide which bottom bar initView keeps
		// and whether a pager adapter is created at all.
		readIntent(savedInstanceState);
		initView();
		fileOperator = new FileOperationAgent(getSerialExecutor(), getAutoCancelController(), homeSpace);
	}


	/**
	 * Writes the current index back into the launch intent under "activeImageIndex" and puts the
	 * list into the bundle; readIntent reads both when the activity is recreated.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		//保存当前图片的索引
		getIntent().putExtra("activeImageIndex", currentIndex);
		//保存图片列表
		outState.putParcelableArrayList("savedImageList", (ArrayList<File>) imageList);
		super.onSaveInstanceState(outState);
	}

	/**
	 * 根据网络状态决定图片显示的质量
	 */
	private void initViewMode() {
		// Picks the image quality mode handed to ImagePagerAdapter from the generation that
		// NetworkUtils reports for the current network.
		int networkGeneration = NetworkUtils.getNetworkGeneration(this);
		if (networkGeneration == 3) {
			viewMode = 1;
		} else {
			viewMode = 2;
		}
	}

	private void initView() {
		// Page changes go through mOnPageChangeListener, which keeps currentIndex and currentFile
		// in step with the pager.
		viewPager = (PhotoViewPager) findViewById(R.id.viewpager_display_content);
		viewPager.setOnPageChangeListener(mOnPageChangeListener);

		findViewById(R.id.back).setOnClickListener(mOnClickListener);
		topBar = (LinearLayout) findViewById(R.id.photo_look_topbar);

		bottomMenuBar = (FrameLayout) findViewById(R.id.bottom_menu_bar);

		// The layout holds two bottom bar variants. Album mode keeps the gallery bar with its
		// set-cover button, and every other mode removes the gallery bar and keeps the normal one.
		if (fromCloudAlbum) {
			bottomMenuBar.removeView(findViewById(R.id.normal_bottom_bar));
			findViewById(R.id.ll_pic_op_set_cover).setOnClickListener(mOnClickListener);
		} else if (fromCloudGallery) {
			bottomMenuBar.removeView(findViewById(R.id.gallery_bottom_bar));
			findViewById(R.id.ll_pic_op_delete).setOnClickListener(mOnClickListener);
			ImageView tvOpDelete = (ImageView) findViewById(R.id.iv_pic_op_delete);
			tvOpDelete.setImageResource(R.drawable.add_photo_to_album_selector);
			TextView addToAlbum = (TextView) findViewById(R.id.tv_pic_op_delete);
			addToAlbum.setText("添加到相册");
			TextView tvOpDownload = (TextView) findViewById(R.id.tv_pic_op_downpic);
			tvOpDownload.setText("存本地");
		} else {
			bottomMenuBar.removeView(findViewById(R.id.gallery_bottom_bar));
			findViewById(R.id.ll_pic_op_delete).setOnClickListener(mOnClickListener);
		}

		mOpShare = findViewById(R.id.ll_pic_op_share);
		downloadText = (TextView) findViewById(R.id.tv_pic_op_downpic);
		mOpShare.setOnClickListener(mOnClickListener);
		findViewById(R.id.ll_pic_op_downpic).setOnClickListener(mOnClickListener);
		// Album and gallery modes show the "more" button. Otherwise home space shows the resave
		// button instead, and the plain mode shows "more", which opens the save-to-personal-cloud
		// menu.
		if (fromCloudAlbum || fromCloudGallery) {
			findViewById(R.id.ll_pic_op_resave).setVisibility(View.GONE);
			findViewById(R.id.ll_pic_op_more).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_pic_op_more).setOnClickListener(mOnClickListener);
		} else {
			// 家庭空间显示转存按钮
			if (homeSpace) {
				findViewById(R.id.ll_pic_op_more).setVisibility(View.GONE);
				findViewById(R.id.ll_pic_op_resave).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_pic_op_resave).setOnClickListener(mOnClickListener);
			} else {
				findViewById(R.id.ll_pic_op_more).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_pic_op_resave).setVisibility(View.GONE);
				findViewById(R.id.ll_pic_op_more).setOnClickListener(mOnClickListener);
			}
		}
		findViewById(R.id.ll_pic_op_move).setOnClickListener(mOnClickListener);

		photoNameSwitcher = (TextSwitcher) findViewById(R.id.photo_name_text_switcher);
		photoNameSwitcher.setFactory(new NameViewFactory());

		photoNumberView = (TextView) findViewById(R.id.photo_number);

		// A tap on a page calls showBars when the flag is false and hideBars when it is true.
		adapterListener = new ImagePagerAdapter.OnPageTapListener() {
			@Override
			public void onTap() {
				if (!barsHidden) {
					showBars();
				} else {
					hideBars();
				}
			}
		};

		// With no photos no adapter is set, the pager stays empty and the bars are not shown.
		if (imageList != null && !imageList.isEmpty()) {
			if (pictureAdapter == null) {
				pictureAdapter = new ImagePagerAdapter(this, imageList, viewMode, homeSpace);
			}
			pictureAdapter.setTapListener(adapterListener);
			viewPager.setAdapter(pictureAdapter);

			// currentIndex already counts the leading placeholder, so it points at the photo the
			// caller asked for.
			viewPager.setCurrentItem(currentIndex);
			updateNameAndNumber(false);
			showBars();
		}
		CommonUtils.trackEventWithParams(this, "family_preview_photo", null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through back() so that the result extras are set before the activity
		// closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Packs dataChanged and needRefresh into a RESULT_OK intent, then leaves through
	 * onBackPressed. That call closes an open date picker or popup menu first if one is showing,
	 * instead of finishing.
	 */
	private void back() {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("data_change", dataChanged);
		intent.putExtra("needRefresh", needRefresh);
		setResult(RESULT_OK, intent);
		onBackPressed();
	}

	private void readIntent(Bundle savedInstance) {
		final Intent intent = getIntent();
		// The photo list does not travel inside the intent. Only a key arrives, and the list is
		// fetched with ApplicationEx.removeExtra; the saved bundle is read only when that returns
		// null.
		String imageListKey = intent.getStringExtra("imageListKey");
		int initIndex = intent.getIntExtra("activeImageIndex", 0);
		thirdAppTarget = intent.getStringExtra("target");
		bottomMenuDisabled = intent.getBooleanExtra("isBottomMenuDisable", false);
		homeSpace = intent.getBooleanExtra("isHomeSpace", false);
		fromCloudAlbum = intent.getBooleanExtra("album_from_cloud_gallery", false);
		fromDynamic = intent.getBooleanExtra("isFromDynamic", false);
		if (fromCloudAlbum) {
			albumId = intent.getLongExtra("albumId", -1);
		}
		fromCloudGallery = intent.getBooleanExtra("picture_from_cloud_gallery", false);
		Logger2.debug(TAG, "third application target is " + thirdAppTarget);
		//通过 imagelist key 从 application 中获取imagelist
		List<File> imageList = (List<File>) ((ApplicationEx) getApplication())
				.removeExtra(imageListKey);

		//如果不能从ApplicationEx 中获取，则从 saveBundle 中获取图片的列表
		if (imageList == null && savedInstance != null) {
			imageList = savedInstance.getParcelableArrayList("savedImageList");
		}

		// Wraps the photos between two placeholder entries so the pager has a page beyond each
		// end. onPageSelected bounces off those pages, so the real photos sit at index 1 through
		// size-2.
		if (imageList != null && !imageList.isEmpty()) {
			this.imageList = new ArrayList<>();

			//首尾各添加同一个占位图片
			File placeholder = new File();
			this.imageList.add(placeholder);
			//添加所有的图片
			this.imageList.addAll(imageList);
			this.imageList.add(placeholder);

			//根据图片索引，抓取当前图片
			currentFile = this.imageList.get(++initIndex);
			// The pre-increment moves the caller's zero-based index past the leading placeholder.
			// For example, index 0 of three photos becomes 1 in the padded list of five.
			currentIndex = initIndex;
			previousIndex = currentIndex;
		}

		// This controller is also used by downloadFiles to register its task for automatic
		// cancellation.
		mAutoCancelController = getAutoCancelController();
	}

	/**
	 * 显示更多的菜单 （转存到我的云盘）
	 */
	private void saveToPersonalCloud() {
		// The photo is captured when the menu is built, so the menu item saves that photo even if
		// the pager moves before it is tapped.
		final File current = imageList.get(currentIndex);
		popupDialog = new CloudMoreMenu(this, getWindow().getDecorView());
		popupDialog.addItem("转存至我的云盘", new NoMultiClickListener() {
			@Override
			public void onNoMultiClick(View view) {
				if (current != null) {
					FolderOrFile file = new FolderOrFile(null, current, true);
					saveAsPersonalCloud(file);
				}
			}
		});
		popupDialog.show();
	}

	/**
	 * 从家庭空间转存到个人空间
	 *
	 * @param file 需要转存的文件
	 */
	private void saveAsPersonalCloud(FolderOrFile file) {
		// The source family id comes from FamilySessionManager and is handed to the task as its
		// third parameter.
		long srcFamilyId = FamilySessionManager.getInstance().getFamilyId();
		Logger2.debug(TAG, "save from family: " + srcFamilyId);
		List<Long> fileIdList = new ArrayList<>();
		fileIdList.add(file.isFile ? file.nfile.id : file.nfolder.id);

		// Runs the save on an executor and shows a loading dialog; cancelling that dialog cancels
		// the task.
		final NetworkAsyncTask networkAsyncTask = new NetworkAsyncTask(this) {
			private Exception lastError;
			public LoadingDialog loadingDialog;

			@Override
			protected void onPreExecute() {
				loadingDialog = new LoadingDialog(DisplayBigPicActivity.this);
				loadingDialog.setMessage("正在转存文件...");
				loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						cancel();
					}
				});
				loadingDialog.show();
			}

			@Override
			protected Boolean doInBackground(Object[] params) {
				try {
					ensureFamilyApi();
					// The casts match the executeOnExecutor arguments: params[0] is the id list,
					// params[1] is null and params[2] is the family id.
					familyApi.saveToPersonalCloud((long) params[2], (List<Long>) params[0], (Long) params[1]);
					return true;
				} catch (Exception ex) {
					lastError = ex;
					ex.printStackTrace();
					return false;
				}
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
				dismissLoading();
			}

			private void dismissLoading() {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
			}

			@Override
			protected void onPostExecute(Object object) {
				onSaveResult((Boolean) object);
			}

			// Dismisses the loading dialog, then shows a success toast or the error dialog. The
			// usage report is sent in both cases, with result 1 or 0.
			protected void onSaveResult(Boolean result) {
				dismissLoading();
				if (!result) {
					showErrorToast(lastError, "save_as_personal_cloud", "转存失败");
				} else {
					ToastDialog toastDialog = new ToastDialog(DisplayBigPicActivity.this);
					toastDialog.showResult(true, "文件已转存到\n\"个人文件/来自家庭共享\"");
					toastDialog.showWithDuration(2000);

					CommonUtils.trackEventWithParams(DisplayBigPicActivity.this, "family_save_as_private_cloud", null);
				}

				HashMap<String, Object> params = new HashMap<>();
				params.put("result", result ? 1 : 0);
				CommonUtils.reportUserAction("shareToPersonalCloud", params);
			}
		};

		// Argument order must match the casts in doInBackground; autoCancel ties the task to the
		// activity's cancel handling.
		networkAsyncTask.executeOnExecutor(getJITExcutor(), fileIdList, null, srcFamilyId);
		autoCancel(networkAsyncTask);

		if (homeSpace) {
			CommonUtils.trackEventWithParams(this, "resave_one_pic", null);
		}
	}

	/**
	 * 移动的命令
	 *
	 * @param folderOrFileList 要移动的内容
	 */
	private void showMovePicker(List<FolderOrFile> folderOrFileList) {
		// The item ids are used later to refuse a target folder that is one of the items being
		// moved.
		final List<Long> itemIds = FolderOrFileUtils.getItemIds(folderOrFileList);

		final List<FolderOrFile> itemList = folderOrFileList;
		PathPickerLauncher.PickerParams params = (new PathPickerLauncher()).new PickerParams();
		params.context = this;
		params.pathType = PathPickerLauncher.PathType.CLOUD;
		params.buttonText = "移动";
		params.prefixText = "MOVE";
		params.title = "title";
		// The picker's root folder id is taken from FamilySessionManager.getSessionTime().
		params.rootFolderId = FamilySessionManager.getInstance().getSessionTime();
		params.rootFolderName = AppState.appName;
		params.num = "" + itemIds.size();
		params.isHomeSpace = homeSpace;
		PathPickerLauncher.launch(
				params,
				new PathPickerLauncher.PathCallback() {
					@Override
					public void onResult(Object folder) {
						Folder targetFolder = (Folder) folder;
						if (targetFolder != null) {
							boolean isChosenFolderValid = true;
							// First check: moving into the folder that already holds the current
							// photo is refused with a tip dialog.
							if (DisplayBigPicActivity.this.currentFile.folderId == targetFolder.id) {
								isChosenFolderValid = false;
								CommonUtils
										.showTipDialog(
												DisplayBigPicActivity.this,
												"不能移动到文件所在目录",
												-1);
							} else {
								// Second check: a target whose id equals any moved item id is
								// refused. Every match shows its own tip dialog.
								for (int i = 0; i < itemIds.size(); i++) {
									long curFileId = itemIds.get(i);
									if (targetFolder.id == curFileId) {
										isChosenFolderValid = false;
										CommonUtils
												.showTipDialog(
														DisplayBigPicActivity.this,
														"不能移动到文件目录或者子目录",
														-1);
									}
								}
							}

							// moveFiles runs only when both checks passed.
							if (isChosenFolderValid) {
								/**
								 * 移动文件
								 */
								moveFiles(itemList, targetFolder.id);
							}
						}
					}
				}
		);

		if (homeSpace) {
			CommonUtils.trackEventWithParams(this, "move_one_pic", null);
		}
	}

	/**
	 * 移动文件/文件夹
	 *
	 * @param folderOrFileList 要移动的内容
	 * @param targetFolderId   目标文件夹
	 */
	public void moveFiles(List<FolderOrFile> folderOrFileList, long targetFolderId) {
		// Converts the items into a FileList and passes it with the target folder id to
		// fileOperator.loadFileListPage; the callback below reports the outcome.
		FileList itemList = FolderOrFileUtils.toFileList(folderOrFileList);
		fileOperator.loadFileListPage(itemList, targetFolderId, new EmptyTaskCallback() {
			LoadingDialog loadingDialog = null;

			@Override
			public void onPreExecute() {
				loadingDialog = new LoadingDialog(DisplayBigPicActivity.this);
				// The dialog cannot be cancelled, so it stays up until onError or onMoved
				// dismisses it.
				loadingDialog.setCancelable(false);
				loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
				loadingDialog.show();
			}

			@Override
			public void onPostExecute(Object object) {
				onMoved((FileList) object);
			}

			@Override
			public void onError(Exception e) {
				if (DisplayBigPicActivity.this == null || DisplayBigPicActivity.this.isFinishing()) {
					return;
				}

				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}

				// A message that CommonUtils classes as an unknown server error gets a feedback
				// dialog; any other message is shown as a toast.
				String errString = CommonUtils.getNetworkErrorMessage(DisplayBigPicActivity.this, e);
				if (CommonUtils.isUnknownServerError(errString)) {
					CommonUtils.showFeedbackDialog(
							DisplayBigPicActivity.this,
							"移动文件失败",
							"服务器开小差了，移动文件失败");
				} else {
					CommonUtils.showToast(DisplayBigPicActivity.this, errString);
				}
			}

			public void onMoved(com.cn21.ecloud.analysis.bean.FileList fileList) {
				if (DisplayBigPicActivity.this == null || DisplayBigPicActivity.this.isFinishing()) {
					return;
				}

				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				// The success toast appears only when the callback delivered a non-null list.
				if (fileList != null) {
					CommonUtils.showToast(DisplayBigPicActivity.this, "移动成功");
				}
			}
		});

	}

	/**
	 * Supplies the two views that the name TextSwitcher swaps between, each inflated from the
	 * picture name layout.
	 */
	class NameViewFactory implements ViewSwitcher.ViewFactory {
		@Override
		public View makeView() {
			return DisplayBigPicActivity.this.getLayoutInflater().inflate(
					R.layout.picture_display_name_style, null);
		}
	}

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		//这里用于保证，判断，当从第一张或最后一张滑动的时候
		@Override
		public void onPageSelected(int pageIndex) {
			//如果图片列表小于或等于2，不处理
			if (imageList == null || imageList.size() <= 2) {
				// Two or fewer entries means only placeholders are left, so there is no photo to
				// track.
				return;
			}

			//刷新上一张图片的访问索引
			previousIndex = currentIndex;

			//当从第一张，自动向后滑动到第二张
			//当从最后一张，自动向前滑动到倒数第二张
			if (pageIndex == 0) {
				// Landing on the leading placeholder jumps straight to the first real photo at
				// index 1.
				currentIndex = pageIndex + 1;
				viewPager.setCurrentItem(currentIndex);
			} else if (pageIndex == imageList.size() - 1) {
				// Landing on the trailing placeholder jumps back to the last real photo. For
				// example, with three photos the list has five entries, and page 4 becomes 3.
				currentIndex = pageIndex - 1;
				viewPager.setCurrentItem(currentIndex);
			} else {
				currentIndex = pageIndex;
			}

			currentFile = imageList.get(currentIndex);
			// barsHidden decides whether the name slides in with an animation or changes without
			// one.
			updateNameAndNumber(barsHidden);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the list reference once the activity is destroyed.
		imageList = null;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showBars() {
		// Runs only while the flag is false, so repeated calls do not restart the bar animations.
		if (!barsHidden) {
			if (Build.VERSION.SDK_INT <= 11) {
				findViewById(R.id.photo_container).setBackgroundResource(
						R.color.deep_black);
			} else {
				// Animates the photo container's background color over 200 ms using an ARGB
				// evaluator.
				ObjectAnimator translucentAnimation = ObjectAnimator.ofInt(
						findViewById(R.id.photo_container), "backgroundColor",
						0xff000000, 0xff000000);
				translucentAnimation.setDuration(200);
				translucentAnimation.setInterpolator(new DecelerateInterpolator());
				translucentAnimation.setEvaluator(new ArgbEvaluator());
				translucentAnimation.start();
			}
			// Showing the bars sets the adapter's error tip mode to 2; hiding them sets it to 1.
			animateTopBarIn();
			animateBottomMenuIn();
			barsHidden = true;
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void hideBars() {
		// Runs only while the flag is true. The bottom bar is hidden before the top bar, the
		// reverse of the order in showBars.
		if (barsHidden) {
			if (Build.VERSION.SDK_INT <= 11) {
				findViewById(R.id.photo_container).setBackgroundResource(
						R.color.deep_black);
			} else {
				ObjectAnimator translucentAnimation = ObjectAnimator
						.ofInt(findViewById(R.id.photo_container), "backgroundColor",
								0xff000000, 0xff000000);
				translucentAnimation.setDuration(200);
				translucentAnimation.setInterpolator(new DecelerateInterpolator());
				translucentAnimation.setEvaluator(new ArgbEvaluator());
				translucentAnimation.start();
			}

			animateBottomMenuOut();
			animateTopBarOut();

			barsHidden = false;
		}
	}

	private void animateTopBarIn() {
		topBar.setVisibility(View.VISIBLE);
		// Slides the bar down by its own height, from -1 to 0 in self-relative units.
		TranslateAnimation fromTop = new TranslateAnimation(
			TranslateAnimation.RELATIVE_TO_SELF, 0,
			TranslateAnimation.RELATIVE_TO_SELF, 0,
			TranslateAnimation.RELATIVE_TO_SELF, -1, TranslateAnimation.RELATIVE_TO_SELF, 0);
		fromTop.setDuration(200);
		// fillAfter keeps the bar at the animation's end position once it finishes.
		fromTop.setFillAfter(true);
		topBar.startAnimation(fromTop);
		updateAdapterState(2);
	}

	class EmptyAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	private void animateTopBarOut() {
		TranslateAnimation toTop = new TranslateAnimation(
			TranslateAnimation.RELATIVE_TO_SELF, 0,
			TranslateAnimation.RELATIVE_TO_SELF, 0,
			TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF,
			-1);
		toTop.setDuration(200);
		toTop.setFillAfter(true);
		toTop.setAnimationListener(new EmptyAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// clearAnimation drops the filled-after transform before the bar is set to GONE,
				// so the next slide-in starts from a cleared view.
				topBar.clearAnimation();
				topBar.setVisibility(View.GONE);
			}
		});
		topBar.startAnimation(toTop);
		updateAdapterState(1);
	}


	private void animateBottomMenuIn() {
		// When the caller disabled the bottom menu, the bar is kept GONE and no animation plays.
		if (bottomMenuDisabled) {
			bottomMenuBar.setVisibility(View.GONE);
			return;
		}

		// These visibility changes are applied again every time the bars are shown, and they take
		// precedence over the ones made in initView. Home space hides share, labels the download
		// button and shows move; the other modes hide move and "more".
		if (homeSpace) {
			if (mOpShare != null) {
				mOpShare.setVisibility(View.GONE);
			}
			downloadText.setText("下载");
			findViewById(R.id.ll_pic_op_move).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.ll_pic_op_move).setVisibility(View.GONE);
			findViewById(R.id.ll_pic_op_more).setVisibility(View.GONE);
		}
		bottomMenuBar.setVisibility(View.VISIBLE);

		// The bottom bar slides up from one bar height below its place, and takes 300 ms against
		// the top bar's 200 ms.
		TranslateAnimation fromBottom = new TranslateAnimation(
			TranslateAnimation.RELATIVE_TO_SELF, 0,
			TranslateAnimation.RELATIVE_TO_SELF, 0,
			TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
		fromBottom.setDuration(300);
		fromBottom.setFillAfter(true);
		bottomMenuBar.startAnimation(fromBottom);
	}

	private void animateBottomMenuOut() {
		TranslateAnimation toBottom = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 1);
		toBottom.setDuration(300);
		toBottom.setFillAfter(true);
		toBottom.setAnimationListener(new EmptyAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				bottomMenuBar.clearAnimation();
				bottomMenuBar.setVisibility(View.GONE);
			}
		});
		bottomMenuBar.startAnimation(toBottom);
	}

	private void updateNameAndNumber(boolean isOn) {
		String number = "";
		// The counter works because of the padding: currentIndex is already the one-based
		// position. For example, index 2 of a five-entry list shows "2/3". Placeholders alone give
		// an empty counter.
		if (imageList != null && imageList.size() - 2 > 0) {
			number = currentIndex + "/" + (imageList.size() - 2);
		}
		photoNumberView.setText(number);

		if (currentFile != null && currentFile.name != null) {
			// The first display passes false, so the name changes without an animation.
			if (isOn) {
				setNameAnimation();
			} else {
				photoNameSwitcher.setInAnimation(null); //设置显示的动画
				photoNameSwitcher.setOutAnimation(null); //设置隐藏的动画
			}
			photoNameSwitcher.setText(currentFile.name);
		}
	}

	/**
	 * 上一张图片的索引大于当前；设置向左滑动效果；
	 * 上一张图片的索引小于当前：设置向右滑动效果；
	 */
	private void setNameAnimation() {
		// Moving back (a higher previous index) slides the new name in from the left; moving
		// forward slides it in from the right; the same index gives no animation.
		if (previousIndex > currentIndex) {
			photoNameSwitcher.setInAnimation(this, R.anim.picture_name_slide_in_left);
			photoNameSwitcher.setOutAnimation(this, R.anim.picture_name_slide_out_right);
		} else if (previousIndex < currentIndex) {
			photoNameSwitcher.setInAnimation(this, R.anim.picture_name_slide_in_right);
			photoNameSwitcher.setOutAnimation(this, R.anim.picture_name_slide_out_left);
		} else {
			photoNameSwitcher.setInAnimation(null);
			photoNameSwitcher.setOutAnimation(null);
		}
	}

	private View.OnClickListener mOnClickListener = new NoMultiClickListener() {
		@Override
		public void onNoMultiClick(View v) {
			// Every button goes through NoMultiClickListener, and each case works on the photo at
			// currentIndex or on currentFile.
			switch (v.getId()) {
				case R.id.back:
					back();
					break;
				case R.id.ll_pic_op_move:
					// Move is offered only in home space (animateBottomMenuIn), and it wraps the
					// single photo for the move picker.
					File file = imageList.get(currentIndex);
					if (file != null) {
						List<FolderOrFile> folderOrFiles = new ArrayList<>();
						FolderOrFile folderOrFile = new FolderOrFile(null, file, true);
						folderOrFiles.add(folderOrFile);
						showMovePicker(folderOrFiles);
					}
					break;
				case R.id.ll_pic_op_delete:
					// The same button adds the photo to an album in gallery mode, and asks for
					// deletion confirmation from the family in the other modes.
					if (fromCloudGallery) {
						addToAlbum(currentFile);
					} else {
						showDeleteConfirm(1);
					}
					break;
				case R.id.ll_pic_op_share:
					//分享操作
					if (imageList != null) {
						File nfile = imageList.get(currentIndex);
						FolderOrFile folderOrFile = new FolderOrFile(null, nfile, true);

						NavigationStack.NavigationEntry navigationEntry;
						if (folderOrFile.isFile) {
							navigationEntry = (new NavigationStack()).new NavigationEntry(folderOrFile.nfile, 0);
						} else {
							navigationEntry = (new NavigationStack()).new NavigationEntry(folderOrFile.nfolder, 0);
						}
						// The share intent is started only outside home space; in home space the
						// share button is hidden.
						if (!homeSpace) {
							Intent intent = new Intent(DisplayBigPicActivity.this, ShareEntryActivity.class);
							intent.putExtra("shareFile", folderOrFile);
							intent.putExtra("shareFileId", navigationEntry.id);
							intent.putExtra("shareFileName", navigationEntry.name);
							intent.putExtra("isFromCloudPhotoOrAlbum", fromCloudGallery || fromCloudAlbum);
							intent.putExtra(ShareEntryActivity.EXTRA_FROM_BACKUP_CLOUD, true);
							startActivity(intent);
						}
					}
					break;
				case R.id.ll_pic_op_more:
					// "More" opens the album menu, the star menu, or the save-to-personal-cloud
					// menu, depending on the launch mode.
					if (fromCloudAlbum) {
						showMoreMenu();
					} else if (fromCloudGallery) {
						showStarMenu();
					} else {
						saveToPersonalCloud();
					}
					break;
				case R.id.ll_pic_op_resave:
					//转存操作
					resaveFile();
					break;
				case R.id.ll_pic_op_downpic:
					// Home space offers the choice of gateway or phone only when
					// DebugConfig.gatewayDownloadEnabled is set; otherwise the photo goes straight
					// to the phone download.
					if (homeSpace && DebugConfig.gatewayDownloadEnabled) {
						showDownloadOptions();
					} else {
						downloadToPhone();
						if (fromCloudGallery || fromCloudAlbum) {
							HashMap<String, Object> params = new HashMap<>();
							params.put("fileCount", 1);
							CommonUtils.reportUserAction("DownloadCloudPhotoActivity", params);
						}
					}
					break;
				case R.id.ll_pic_op_set_cover:
					setAsCover();
					break;
			}
		}
	};

	/**
	 * 展示设置照片时间、移至其他相册、删除菜单
	 */
	private void showMoreMenu() {
		popupDialog = new CloudMoreMenu(this, getWindow().getDecorView());
		CloudMoreMenu.MenuItem setTimeItem = new CloudMoreMenu.MenuItem();
		setTimeItem.label = "设置照片时间";
		// The set-time item is offered only for photos without a shoot time.
		if (currentFile.shootTime == null) {
			popupDialog.addItem(setTimeItem, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pendingAction = PENDING_ACTION_SHOOT_TIME;
				}
			});
		}
		CloudMoreMenu.MenuItem moveItem = new CloudMoreMenu.MenuItem();
		moveItem.label = "移至其他相册";
		popupDialog.addItem(moveItem, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pendingAction = PENDING_ACTION_MOVE;
			}
		});

		CloudMoreMenu.MenuItem deleteItem = new CloudMoreMenu.MenuItem();
		deleteItem.label = "删除";
		popupDialog.addItem(deleteItem, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pendingAction = PENDING_ACTION_DELETE;
			}
		});
		popupDialog.setDismissListener(new CloudMoreMenu.OnMenuDismissListener() {
			@Override
			public void onDismiss() {
				// Runs the recorded action after the menu closes, so the date picker, album picker
				// or confirmation menu opens from the dismiss callback and not from inside the
				// menu's own click.
				if (pendingAction == PENDING_ACTION_SHOOT_TIME) {
					setShootTime();
				} else if (pendingAction == PENDING_ACTION_MOVE) {
					moveToAlbum();
				} else if (pendingAction == PENDING_ACTION_DELETE) {
					confirmDelete();
				}
				pendingAction = PENDING_ACTION_NONE;
			}
		});
		popupDialog.show();
	}

	/**
	 * 展示设置照片时间或心标、原图，以及删除菜单
	 */
	private void showStarMenu() {
		final File current = imageList.get(currentIndex);
		FolderOrFile folderOrFile = new FolderOrFile(null, null, false);
		folderOrFile.isFile = true;
		folderOrFile.nfolder = null;
		folderOrFile.nfile = current;
		popupDialog = new CloudMoreMenu(this, getWindow().getDecorView());
		// A photo without a shoot time gets only set-time and delete. A photo with one gets a star
		// toggle, view-original and delete.
		if (currentFile.shootTime == null) {
			CloudMoreMenu.MenuItem setTimeItem = new CloudMoreMenu.MenuItem();
			setTimeItem.label = "设置照片时间";
			popupDialog.addItem(setTimeItem, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pendingAction = PENDING_ACTION_SHOOT_TIME;
				}
			});
		} else {
			// A starLabel of 1 counts as starred here, so the menu offers to clear the star; any
			// other value offers to set it.
			if (currentFile.starLabel == 1) {
				popupDialog.addItem("取消心标", new NoMultiClickListener() {
					@Override
					public void onNoMultiClick(View v) {
						setStar(current, false);
					}
				});
			} else {
				popupDialog.addItem("心标", new NoMultiClickListener() {
					@Override
					public void onNoMultiClick(View v) {
						setStar(current, true);
					}
				});
			}
			popupDialog.addItem("原图", new NoMultiClickListener() {
				@Override
				public void onNoMultiClick(View v) {
					// Loads the original image into the adapter's current page view at
					// currentIndex.
					View currentView = pictureAdapter.getCurrentView();
					if (currentFile != null) {
						showOriginal(currentFile, currentView, currentIndex);
					}
				}
			});
		}

		popupDialog.addItem("删除", new NoMultiClickListener() {
			@Override
			public void onNoMultiClick(View v) {
				pendingAction = PENDING_ACTION_DELETE_STAR;
			}
		});

		// Only delete and set-time are deferred to the dismiss listener; star and view-original
		// run straight from their clicks.
		popupDialog.setDismissListener(new CloudMoreMenu.OnMenuDismissListener() {
			@Override
			public void onDismiss() {
				if (pendingAction == PENDING_ACTION_DELETE_STAR) {
					confirmDelete();
				} else if (pendingAction == PENDING_ACTION_SHOOT_TIME) {
					setShootTime();
				}
				pendingAction = PENDING_ACTION_NONE;
			}
		});
		popupDialog.show();
	}

	private void setAsCover() {
		PhotoOperator photoOperator = new PhotoOperator(this);
		photoOperator.setCover(new PhotoOperator.OperationCallback() {
			@Override
			public void onSuccess(Object result) {
				CommonUtils.showTipDialog(DisplayBigPicActivity.this, "设置成功", 1);

				// On success, album list listeners are told to refresh through EventBus, and the
				// cover fields of AppState.album are copied from currentFile.
				EventBus.getDefault().post("refresh", "albumList");
				if (AppState.album != null) {
					AppState.album.coverFileMd5 = currentFile.md5;
					AppState.album.coverFileId = currentFile.id;
					AppState.album.coverFileSize = currentFile.size;
					AppState.album.smallUrl = currentFile.smallUrl;
					AppState.album.largeUrl = currentFile.largeUrl;
				}
			}

			@Override
			public void onFailed(Exception error) {
				CommonUtils.showTipDialog(DisplayBigPicActivity.this, "设置失败", 0);
			}
		}, albumId, currentFile.id);
	}

	private void setShootTime() {
		final List<String> fileIdList = new ArrayList<>();
		fileIdList.add(String.valueOf(imageList.get(currentIndex).id));

		datePicker = new DatePickerDialog(this);
		datePicker.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
			@Override
			public void onDateSelected(Date date) {
				// The chosen date is sent as text in yyyy-MM-dd HH:mm:ss form.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				final String time = format.format(date);
				if (time != null) {
					PhotoOperator photoOperator = new PhotoOperator(DisplayBigPicActivity.this);
					photoOperator.setPhotosInfo(
							new PhotoOperator.OperationCallback() {
								@Override
								public void onSuccess(Object result) {
									CommonUtils.showToast(DisplayBigPicActivity.this, "设置成功");
									// needRefresh is set before back() so the caller reloads;
									// finish() then closes the viewer.
									needRefresh = true;
									back();
									finish();
								}

								@Override
								public void onFailed(Exception error) {
									String msg = NetworkUtils.isNetworkException(error) ?
											"网络开小差了" : "设置失败";
									CommonUtils.showToast(DisplayBigPicActivity.this, msg);
								}
							},
							fileIdList,
							time);
				}
			}
		});
		datePicker.show();
	}

	/**
	 * 移动到相册
	 */
	private void moveToAlbum() {
		ArrayList<String> fileIdList = new ArrayList<>();
		fileIdList.add(String.valueOf(imageList.get(currentIndex).id));
		Intent intent = new Intent(this, AlbumPickerActivity.class);
		intent.putExtra("pickType", 1);
		intent.putExtra("albumId", albumId);
		intent.putStringArrayListExtra("fileIdList", fileIdList);
		// Request code 101 is the one onActivityResult checks to set needRefresh.
		startActivityForResult(intent, 101);
	}

	/**
	 * 确认删除
	 */
	private void confirmDelete() {
		// The warning text differs between gallery mode, where the cloud file is deleted too, and
		// album mode, where the photo is only removed from the album.
		String tip = fromCloudGallery ? "确认删除?\n(将同时删除云盘文件)" : "确认删除?\n(移除后可以在云相册照片列表中找到)";
		popupDialog = new CloudMoreMenu(this, getWindow().getDecorView());
		popupDialog.addHeader(tip, null);
		CloudMoreMenu.MenuItem confirmDelete = new CloudMoreMenu.MenuItem();
		confirmDelete.label = "确认";
		confirmDelete.colorHex = "#f01614";
		popupDialog.addItem(confirmDelete, new NoMultiClickListener() {
			@Override
			public void onNoMultiClick(View v) {
				// Confirming does nothing outside album and gallery modes; the plain and
				// home-space paths reach deletion through showDeleteConfirm.
				if (fromCloudAlbum) {
					deleteFromCloudAlbum();
				} else if (fromCloudGallery) {
					deleteCurrent();
				}
				if (homeSpace) {
					CommonUtils.trackEventWithParams(DisplayBigPicActivity.this, "delete_one_pic", null);
				}
			}
		});
		popupDialog.show();
	}

	/**
	 * 将选择的图片从相册中删除
	 */
	private void deleteFromCloudAlbum() {
		List<String> fileIdList = new ArrayList<>();
		fileIdList.add(String.valueOf(imageList.get(currentIndex).id));
		PhotoOperator photoOperator = new PhotoOperator(this);
		photoOperator.removePhotos(new PhotoOperator.OperationCallback() {
			@Override
			public void onSuccess(Object result) {
				// The file itself stays in the cloud: the viewer closes and the album reloads.
				needRefresh = true;
				back();
			}

			@Override
			public void onFailed(Exception error) {
				String msg = NetworkUtils.isNetworkException(error) ?
						"网络开小差了" : "删除失败";
				CommonUtils.showToast(DisplayBigPicActivity.this, msg);
			}
		}, fileIdList, albumId);
	}

	private void deleteCurrent() {
		// Runs on the serial executor and registers with autoCancel; the task deletes currentFile
		// as it is when the task runs.
		DeletePictureTask delTask = new DeletePictureTask(this, homeSpace);
		delTask.executeOnExecutor(getSerialExecutor());
		autoCancel(delTask);
	}

	private void setStar(final File file, final boolean star) {
		// Passes the photo and the wanted star state to fileOperator.updateFile; the callback
		// shows a loading dialog and then a result toast.
		fileOperator.updateFile(file, star, new EmptyTaskCallback() {
			LoadingDialog indicator = null;

			@Override
			public void onPreExecute() {
				if (indicator == null) {
					indicator = new LoadingDialog(DisplayBigPicActivity.this);
					indicator.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					});
				}
				indicator.show();
			}

			@Override
			public void onPostExecute(Object object) {
				onFileUpdated((File) object);
			}

			@Override
			public void onError(Exception e) {
				if (indicator != null) {
					indicator.dismiss();
				}

				String message = NetworkUtils.isNetworkException(e) ?
						"网络开小差了" : "操作失败";
				ToastDialog toastDialog = new ToastDialog(DisplayBigPicActivity.this);
				toastDialog.showResult(false, message);
				toastDialog.show();
			}

			public void onFileUpdated(final File result) {
				if (indicator != null) {
					indicator.dismiss();
				}

				// Only gallery mode writes the new star label back into PhotoCache.
				if (fromCloudGallery) {
					recordFile(result);
				}

				ToastDialog toastDialog = new ToastDialog(DisplayBigPicActivity.this);
				if (star) {
					toastDialog.showResult(true, "设置心标成功");
					CommonUtils.reportUserAction("starFile", null);
				} else {
					toastDialog.showResult(true, "取消心标成功");
				}
				toastDialog.show();
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only a successful return from the album picker opened by moveToAlbum marks the caller
		// for refresh.
		if (requestCode == 101 && resultCode == RESULT_OK) {
			needRefresh = true;
		}
	}

	private void recordFile(File starredFile) {
		if (starredFile != null) {
			PhotoCache.getInstance().updateStarLabel(starredFile);
		}
	}

	public void downloadFiles(final String downloadPath, final List<File> downloadFiles, final TransferLauncher.DownloadCallback callback) {
		// Fetches the file's details in the background, then starts the download with that fresh
		// object in place of currentFile.
		NetworkAsyncTask task = new NetworkAsyncTask(mAutoCancelController) {
			private Exception error;

			@Override
			protected Object doInBackground(Object[] params) {
				return loadFile(params);
			}

			@Override
			protected void onPostExecute(Object o) {
				onFileLoaded((File) o);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			protected File loadFile(Object... params) {
				File file = null;
				try {
					// netApi must already be set; downloadToPhone calls initNetApi before it calls
					// this method.
					ensureServiceForMode(homeSpace);
					// 获取当前文件信息
					file = netApi.createFile(currentFile.id, null, 0, 0);
				} catch (Exception e) {
					error = e;
				}
				return file;
			}

			protected void onFileLoaded(File result) {
				super.onPostExecute(result);
				if (error == null) {
					if (result != null) {
						//需要将服务器上的文件替换成包含文件名在内的一个file对象
						downloadFiles.remove(currentFile);
						downloadFiles.add(result);
						Logger2.info(TAG, "获取文件名字成功：" + result.name);
						Logger2.info(TAG, "文件ID：" + result.id);
						TransferLauncher.create().startDownload(DisplayBigPicActivity.this, downloadFiles, downloadPath, homeSpace, callback, false);
					} else
						Logger2.error(TAG, "获取文件信息失败");
				} else {
					Logger2.error(TAG, "获取文件信息失败: " + error.getMessage());
				}
			}
		};

		// Registered with the auto-cancel controller before it runs on the application's serial
		// executor.
		mAutoCancelController.add(task);
		task.executeOnExecutor(((ApplicationEx) ApplicationEx.app).getSerialExecutor());
	}

	/**
	 * 将当前图片加入下载任务；文件名未知时先获取文件信息
	 */
	private void downloadToPhone() {
		Logger2.info(TAG, "下载照片到手机-----------------------------------------》");
		// In album mode the file type is set to 1 before it picks the cache directory used just
		// below.
		if (fromCloudAlbum) {
			currentFile.type = 1;
		}

		TransferLauncher.DownloadCallback downloadCallback1 = new TransferLauncher.DownloadCallback() {
			@Override
			public void onDownloadComplete(boolean downloadStarted) {
				if (downloadStarted) {
					CommonUtils.showToast(DisplayBigPicActivity.this, "已添加到下载任务");
				}
			}
		};
		String target1 = PathManager.getInstance().getUserCachePath(currentFile.type);
		List<File> downloadFiles = new ArrayList<>();
		downloadFiles.add(currentFile);
		// Without a name the file details are fetched first. A failure while setting up netApi is
		// only logged, and no download starts.
		if (currentFile.name == null) {
			try {
				initNetApi(homeSpace);
				downloadFiles(target1, downloadFiles, downloadCallback1);
			} catch (Exception e) {
				e.printStackTrace();
				Logger2.info(TAG, "获取家庭云服务异常");
			}
		} else {
			TransferLauncher.create().startDownload(this, downloadFiles, target1, homeSpace, downloadCallback1, false);
		}

		if (homeSpace) {
			CommonUtils.trackEventWithParams(this, "download_one_pic", null);
		}
	}

	private void addToAlbum(File file) {
		// A null file returns without opening the album picker.
		if (file == null) {
			return;
		}
		ArrayList<String> fileIds = new ArrayList<>();
		fileIds.add(String.valueOf(file.id));
		Intent i = new Intent(this, AlbumPickerActivity.class);
		// pickType 0 here and 1 in moveToAlbum tell AlbumPickerActivity which kind of pick this
		// is.
		i.putExtra("pickType", 0);
		i.putStringArrayListExtra("fileIdList", fileIds);
		startActivity(i);
	}

	private void showOriginal(File file, View view, int position) {
		if (pictureAdapter != null) {
			// Does nothing until an adapter exists.
			pictureAdapter.loadOriginal(view, position, file);
		}
	}

	private void resaveFile() {
		File current = imageList.get(currentIndex);
		if (current != null) {
			FolderOrFile file = new FolderOrFile(null, current, true);
			saveAsPersonalCloud(file);
		}
	}

	private void showDownloadOptions() {
		popupDialog = new CloudMoreMenu(this, getWindow().getDecorView());
		popupDialog.addItem("下载到天翼网关", new NoMultiClickListener() {
			@Override
			public void onNoMultiClick(View v) {
				// The gateway screen receives the photo id as a one-entry long array.
				long[] list = new long[1];
				list[0] = currentFile.id;
				Intent intent = new Intent();
				intent.setClass(DisplayBigPicActivity.this, SelectGatewayActivity.class);
				intent.putExtra("downIdList", list);
				startActivity(intent);
			}
		});
		popupDialog.addItem("下载到手机", new NoMultiClickListener() {
			@Override
			public void onNoMultiClick(View v) {
				downloadToPhone();
			}
		});
		popupDialog.show();
	}

	public void onBackPressed() {
		// When soloActivity() reports true, the main page is started first, before any dialog is
		// dismissed.
		if (soloActivity()) {
			Intent intent = new Intent(this, MainPageActivity.class);
			startActivity(intent);
		}
		// An open date picker or popup menu takes the back press and only closes; the activity
		// finishes only when neither is showing.
		if (datePicker != null && datePicker.isShowing()) {
			datePicker.dismiss();
			return;
		}

		if (popupDialog != null && popupDialog.isShowing()) {
			popupDialog.dismiss();
			return;
		}

		super.onBackPressed();
	}

	private void updateAdapterState(int state) {
		if (pictureAdapter != null) {
			pictureAdapter.setErrorTipMode(state);
		}
	}


	/**
	 * Deletes currentFile through the platform service for the given space, then updates the list,
	 * pager, cache and listeners on success.
	 */
	class DeletePictureTask extends NetworkAsyncTask {
		private Exception lastError;
		private LoadingDialog progressDialog;
		private boolean homeSpace;

		public DeletePictureTask(BaseActivity activity, boolean homeSpace) {
			super(activity);
			this.homeSpace = homeSpace;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new LoadingDialog(DisplayBigPicActivity.this);
			progressDialog.setMessage("删除中...");
			progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							cancel();
						}
					});
			progressDialog.show();
		}

		@Override
		public void cancel() {
			super.cancel();
			// Cancelling also recycles the platform service when one was obtained.
			if (mPlatformService != null) {
				mPlatformService.recycle();
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return deletePicture();
		}

		protected Boolean deletePicture(Void... params) {
			boolean result = false;
			try {
				ensureServiceForMode(homeSpace);
				// Any exception leaves the result false and is kept in lastError for the message
				// chosen in onDeleteResult.
				mPlatformService.deleteFileById(currentFile.id);
				result = true;
			} catch (Exception e) {
				lastError = e;
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			onDeleteResult((Boolean) result);
		}

		protected void onDeleteResult(Boolean result) {
			// Skips all UI work when the activity is already finishing.
			if (DisplayBigPicActivity.this.isFinishing()) {
				return;
			}

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			//删除成功为true，失败为false
			if (result) {
				dataChanged = true;
				deletedFile = currentFile;
				Toast.makeText(DisplayBigPicActivity.this, "成功删除",
						Toast.LENGTH_SHORT).show();
				if (imageList != null) {
					// The deleted photo is removed from the padded list before the pager is
					// rebuilt.
					imageList.remove(currentFile);
					if (pictureAdapter != null) {
						pictureAdapter.notifyDataSetChanged();
					}
				}
				// The deleted id is also removed from the cloud file list cache.
				FileListCache.getCloud(DisplayBigPicActivity.this).deleteFile(currentFile.id);
				// More than two entries means at least one real photo is left besides the
				// placeholders, so a new adapter is set and currentIndex is selected again, with
				// currentIndex - 1 as a fallback. With one photo left, the list drops from three
				// entries to two and the viewer closes through back().
				if (imageList != null && imageList.size() > 2) {
					pictureAdapter = new ImagePagerAdapter(
							DisplayBigPicActivity.this, imageList, viewMode,
							homeSpace);
					pictureAdapter.setTapListener(adapterListener);
					viewPager.setAdapter(pictureAdapter);
					try {
						viewPager.setCurrentItem(currentIndex, true);
					} catch (Exception e) {
						e.printStackTrace();
						try {
							viewPager.setCurrentItem(currentIndex - 1, true);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				} else {
					back();
				}

				// Listeners tagged "updatePicOrFileEvent" receive the id of the deleted photo,
				// taken from deletedFile.
				List<Long> deleteId = new ArrayList<>();
				deleteId.add(deletedFile.id);
				Logger2.info("Dynamic11", "成功删除了图片，通知动态Tab，详细动态,相册,文件更新数据");
				EventBus.getDefault().post(new UpdateDynamicEvent(3, "true", deleteId), "updatePicOrFileEvent");
			} else {
				String errorString = "删除失败，请稍后再试";
				// Network failures and reasons 44 or 14 each replace the default failure text with
				// their own message.
				if (NetworkUtils.isNetworkException(lastError)) {
					errorString = "网络开小差了";
				} else if (lastError != null
						&& lastError instanceof ECloudResponseException) {
					int reason = ((ECloudResponseException) lastError).getReason();
					if (reason == 44 || reason == 14) {
						errorString = "删除失败，权限不足";
					}
				}

				Toast.makeText(DisplayBigPicActivity.this, errorString,
						Toast.LENGTH_SHORT).show();
			}
			// The delete usage report is sent only in album and gallery modes, with result 1 or 0.
			if (fromCloudAlbum || fromCloudGallery) {
				HashMap<String, Object> params = new HashMap<>();
				params.put("fileCount", 1);
				params.put("result", result ? 1 : 0);
				CommonUtils.reportUserAction("DeleteCloudPhotosActivity", params);
			}
		}
	}

	/**
	 * 根据空间类型初始化网络服务
	 *
	 * @throws java.util.concurrent.CancellationException
	 * @throws com.cn21.ecloud.netapi.exception.ECloudResponseException 会话不可用
	 */
	protected synchronized void initNetApi(boolean isHome) throws CancellationException, ECloudResponseException {
		// In home space netApi is replaced only when the family session is present and available;
		// otherwise it keeps its earlier value.
		if (isHome) {
			SessionInfo sessionInfo = FamilySessionManager.getInstance().getSession();
			if (sessionInfo != null && sessionInfo.isAvailable()) {
				netApi = new ActionReportApiImpl(sessionInfo);
			}
		} else {
			initNetApiSession();
		}
	}

	protected synchronized void initNetApiSession() throws CancellationException, ECloudResponseException {
		// The personal space path keeps an existing netApi, and without an available session it
		// throws instead of leaving netApi unset.
		if (netApi != null) {
			return;
		}
		Session session = SessionManager.getInstance().getSession();
		if (session == null || !session.isAvailable()) {
			throw new ECloudResponseException(9, "Session not available!");
		}
		netApi = ServicePool.getInstance().obtainPlatformService(session);
	}

	private void showDeleteConfirm(long countOfFile) {
		popupDialog = new CloudMoreMenu(this, getWindow().getDecorView());
		String tipStr = "相关文件将从当前家庭删除";
		popupDialog.addHeader(tipStr, null);
		// The danger item starts DeletePictureTask directly for the current photo.
		popupDialog.addDangerItem("删除" + countOfFile + "项", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				deleteCurrent();
			}
		});
		popupDialog.show();
	}

	private void showErrorToast(Exception exception, String action, String defaultTip) {
		String errorString = defaultTip;
		// Network errors come first; then ECloudResponseException and ApiException reason codes
		// choose a message, and for save_as_personal_cloud some codes get a save-specific wording.
		if (NetworkUtils.isNetworkException(exception)) {
			errorString = "网络开小差了";
		} else if (exception != null && (exception instanceof ECloudResponseException)) {
			int reason = ((ECloudResponseException) exception).getReason();
			if (reason == 44 || reason == 14) {
				errorString = "权限不足，操作中断";
			} else if (reason == 2) {
				if ("save_as_personal_cloud".equalsIgnoreCase(action)) {
					errorString = getString(R.string.saveAs_result_fileNotFoundErrorMessage);
				} else {
					errorString = "文件已存在";
				}
			} else if (reason == 3) {
				errorString = "文件不存在";
			} else if (reason == 49) {
				errorString = "批量操作失败";
			}else if (reason == 32) {
				errorString = "您创建的群空间已达上限，无法继续创建";
			} else if (reason == 51) {
				errorString = "不能加密包括群空间的文件夹";
			} else if (reason == 52) {
				errorString = "文件夹已经属于一个群空间文件夹";
			} else if (reason == 53) {
				errorString = "文件夹已经包含了一个群空间文件夹";
			} else {
				errorString = CommonUtils.getServerUnknownError();
			}
		} else if (exception != null && (exception instanceof ApiException)) {
			int reason = ((ApiException) exception).getReason();
			if (reason == 15) {
				if ("save_as_personal_cloud".equalsIgnoreCase(action)) {
					errorString = "已经转存过啦~";
				} else {
					errorString = "文件已存在";
				}
			} else if (reason == 10) {
				errorString = "文件不存在";
			}
		}
		// Only a failed save to the personal cloud whose ECloudResponseException maps to the
		// unknown server error gets the feedback dialog; every other case shows a tip dialog.
		if (exception != null && (exception instanceof ECloudResponseException)
				&& CommonUtils.isUnknownServerError(errorString)
				&& "save_as_personal_cloud".equalsIgnoreCase(action)) {
			CommonUtils.showFeedbackDialog(this, "转存文件失败", "服务器开小差了，转存文件失败");
		} else {
			CommonUtils.showTipDialog(this, errorString, 0);
		}
	}
}
