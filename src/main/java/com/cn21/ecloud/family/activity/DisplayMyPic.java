/*
 * Full-screen pager that shows cloud photos one at a time and offers share, download, delete,
 * star, cover and album actions depending on where it was opened from. readIntent takes the photo
 * list from the application's transfer data, or from the saved state, and wraps it with a blank
 * File at each end. Pager positions for real photos therefore run from 1 to the photo count, and
 * onPageSelected bounces off the blanks while keeping currentIndex and currentFile in step. Two
 * Intent flags select one of three modes (album, cloud picture, or neither), which decide the
 * bottom bar and what the more and delete buttons do. Tapping a photo toggles the top and bottom
 * bars, and back() returns data_change and needRefresh to the caller.
 */
package com.cn21.ecloud.family.activity;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher.ViewFactory;

import com.cn21.common.log.AppLogger;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.base.AlbumContext;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.base.GatewayConfig;
import com.cn21.ecloud.bean.FolderOrFile;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.db.FileDao;
import com.cn21.ecloud.db.ImageCacheDao;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.home.SelectGatewayActivity;
import com.cn21.ecloud.family.service.DownloadPathManager;
import com.cn21.ecloud.filemanage.logic.FileManager;
import com.cn21.ecloud.filemanage.logic.impl.FileManagerImpl;
import com.cn21.ecloud.logic.FileDownloader;
import com.cn21.ecloud.logic.album.AlbumService;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.ui.ConfirmDialog;
import com.cn21.ecloud.ui.PhotoPagerAdapter;
import com.cn21.ecloud.ui.ResultDialog;
import com.cn21.ecloud.ui.widget.BottomPopupMenu;
import com.cn21.ecloud.ui.widget.LoadingIndicator;
import com.cn21.ecloud.ui.widget.NoMultiClickListener;
import com.cn21.ecloud.ui.widget.photoView.PhotoViewPager;
import com.cn21.ecloud.ui.widget.wheelpickview.DateTimePickerDialog;
import com.cn21.ecloud.utils.AppUtils;
import com.cn21.ecloud.utils.BaseAsyncTask;
import com.cn21.ecloud.utils.ShareFileHelper;
import com.cn21.ecloud.utils.StatisticsUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class DisplayMyPic extends BaseActivity {
	private final String TAG = "DisplayMyPic";
	/**
	 * Holds the photos padded with one shared empty File at index 0 and at the end, so real photos
	 * occupy 1..size-2; it stays null when nothing was passed in.
	 */
	private List<File> imageList = null;
	private ViewPager photoPager;
	private PhotoPagerAdapter imageAdapter = null;
	private PhotoPagerAdapter.OnPhotoClickListener adapterListener = null;
	/**
	 * Pager position of the shown photo, which is also its 1-based number among the real photos
	 * because of the leading blank entry.
	 */
	private int currentIndex = 0;
	private int lastIndex = 0; // 切换动画时用
	LinearLayout topBar;
	FrameLayout bottomBar;
	private TextSwitcher nameSwitcher;
	private TextView numberText;
	private boolean isChromeVisible = false; // 界面要素是否可见
	private boolean isBottomMenuDisabled = false; // 是否禁用底部菜单
	private File currentFile = null;
	private boolean dataChanged; // 图片删除后置为true
	private boolean isHomeSpace = false;
	private boolean isFromCloudAlbum = false; // 是否从相册跳转查看照片
	private boolean isFromCloudPicture = false;// 是否从云相册跳转查看照片
	/**
	 * Set after a shoot time change, an album removal or a successful album move, and reported to
	 * the caller as the needRefresh result extra.
	 */
	private boolean needRefresh = false;
	/**
	 * Read only in album mode, and -1 when the extra is absent; passed to the album move, removal
	 * and cover calls.
	 */
	private long albumId;
	/**
	 * Codes used: 1 set time, 2 move to album, 3 and 4 confirm delete, 0 none.
	 */
	private int pendingAction; // 等待执行的操作，在弹出菜单退出时进行执行
	private int columnCount = 2;
	private List<String> fileIdList = new ArrayList<String>();
	protected FileManager fileManager;
	private DateTimePickerDialog dateDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.mypic);

		initColumnCount();
		StatisticsUtils.onEvent("previewPhoto", null);

		// readIntent must run before initView, since initView picks the bottom bar from the mode
		// flags and builds the adapter from imageList.
		readIntent(savedInstanceState);
		initView();

		// Created after the views; only setStar uses it, and only from a menu click.
		fileManager = new FileManagerImpl(getSerialExecutor(), getAutoCancelController());
	}

	private void initColumnCount() {
		int screenWidth = AppUtils.getScreenSizeType(this);
		// Screen size type 3 gets a single column and every other type gets two; the count only
		// goes to PhotoPagerAdapter.
		if (screenWidth == 3) {
			columnCount = 1;
		} else {
			columnCount = 2;
		}
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		photoPager = (PhotoViewPager) findViewById(R.id.viewpager_display_content);
		photoPager.setOnPageChangeListener(mOnPageChangeListener);

		findViewById(R.id.back).setOnClickListener(mOnClickListener);
		topBar = (LinearLayout) findViewById(R.id.photo_look_topbar);
		bottomBar = (FrameLayout) findViewById(R.id.bottom_menu_bar);
		// Only one bottom bar variant stays in the layout: the gallery bar with the set-cover
		// button in album mode, the normal bar otherwise.
		if (isFromCloudAlbum) {
			bottomBar.removeView(findViewById(R.id.normal_bottom_bar));
			findViewById(R.id.ll_pic_op_set_cover).setOnClickListener(mOnClickListener);
		} else if (isFromCloudPicture) {
			bottomBar.removeView(findViewById(R.id.gallery_bottom_bar));
			// In cloud picture mode the delete button is relabelled and re-iconed as add to album;
			// the click handler checks the same flag.
			findViewById(R.id.ll_pic_op_delete).setOnClickListener(mOnClickListener);
			((ImageView) findViewById(R.id.iv_pic_op_delete)).setImageResource(R.drawable.add_photo_to_album_selector);
			((TextView) findViewById(R.id.tv_pic_op_delete)).setText("添加到相册");
			((TextView) findViewById(R.id.tv_pic_op_downpic)).setText("存本地");
		} else {
			bottomBar.removeView(findViewById(R.id.gallery_bottom_bar));
			findViewById(R.id.ll_pic_op_delete).setOnClickListener(mOnClickListener);
			// dlnaView is only looked up in this branch and stays null in the other two modes,
			// which showBottomBar allows for.
			dlnaView = findViewById(R.id.ll_pic_op_dlna);
			dlnaView.setOnClickListener(mOnClickListener);
		}
		
		mOpShare = findViewById(R.id.ll_pic_op_share);
		downloadText = (TextView) findViewById(R.id.tv_pic_op_downpic);
		mOpShare.setOnClickListener(mOnClickListener);
		findViewById(R.id.ll_pic_op_downpic).setOnClickListener(mOnClickListener);
		findViewById(R.id.ll_pic_op_more).setOnClickListener(mOnClickListener);

		nameSwitcher = (TextSwitcher) findViewById(R.id.photo_name_text_switcher);
		nameSwitcher.setFactory(new NameViewFactory());
		numberText = (TextView) findViewById(R.id.photo_number);
		// A tap on the photo toggles the bars; isChromeVisible records which state they are in.
		adapterListener = new PhotoPagerAdapter.OnPhotoClickListener() {
			@Override
			public void onPhotoClick() {
				if (!isChromeVisible) {
					showChrome();
				} else {
					hideChrome();
				}

			}
		};
		// With no photos no adapter is attached and the bars stay hidden, since showChrome is not
		// reached.
		if (imageList != null && !imageList.isEmpty()) {
			if (imageAdapter == null) {
				imageAdapter = new PhotoPagerAdapter(this, imageList, columnCount, isHomeSpace);
			}
			imageAdapter.setOnPhotoClickListener(adapterListener);
			photoPager.setAdapter(imageAdapter);
			// Example: three photos opened at activeImageIndex 1 give currentIndex 2, so the pager
			// starts on the second real photo.
			photoPager.setCurrentItem(currentIndex);
			updateTitle(false);
			// isChromeVisible starts false, so this shows both bars on entry.
			showChrome();

		}
		StatisticsUtils.onPageEvent(this, "family_preview_photo", null);
	}

	/**
	 * 读取Intent
	 */
	private void readIntent(Bundle savedInstanceState) {
		Intent intent = getIntent();
		String imageListKey = intent.getStringExtra("imageListKey");
		// Zero-based index into the passed list; defaults to the first photo.
		int activePhotoIndex = intent.getIntExtra("activeImageIndex", 0);
		thirdAppTarget = intent.getStringExtra("target");
		isBottomMenuDisabled = intent.getBooleanExtra("isBottomMenuDisable", false);
		isHomeSpace = intent.getBooleanExtra("isHomeSpace", false);
		isFromCloudAlbum = intent.getBooleanExtra("album_from_cloud_gallery", false);
		if (isFromCloudAlbum) {
			albumId = intent.getLongExtra("albumId", -1);
		}
		isFromCloudPicture = intent.getBooleanExtra("picture_from_cloud_gallery", false);
		AppLogger.d(TAG, "third application target is " + thirdAppTarget);
		// The list is looked up by the key from the Intent; when that returns null and a saved
		// state exists, the list stored by onSaveInstanceState is used instead.
		List<File> readArray = (List<File>) ((ApplicationEx) getApplication()).getTransferData(imageListKey);
		if (readArray == null && savedInstanceState != null) {
			readArray = savedInstanceState.getParcelableArrayList("savedImageList");
		}
		if (readArray != null && !readArray.isEmpty()) {
			this.imageList = new ArrayList<File>();
			// The same empty File serves as both sentinels, giving the pager a blank page beyond
			// each end that onPageSelected bounces back from.
			File tempObject = new File();
			this.imageList.add(tempObject);
			this.imageList.addAll(readArray);
			this.imageList.add(tempObject);
			// Offset by one for the leading sentinel: activePhotoIndex 0 maps to currentIndex 1.
			this.currentFile = this.imageList.get(activePhotoIndex + 1);
			currentIndex = activePhotoIndex + 1;
			this.lastIndex = currentIndex;

		}
	}

	/**
	 * 显示云相册照片的更多菜单：设置照片时间或心标、查看原图，以及删除
	 */
	private void showPictureMenu() {
		// The photo is captured when the menu opens, so the star action applies to that photo even
		// though its callback runs later.
		final File currentPhoto = this.imageList.get(currentIndex);
		FolderOrFile fof = new FolderOrFile(null, null, false);
		fof.isFile = true;
		fof.nfolder = null;
		fof.nfile = currentPhoto;

		popupMenu = new BottomPopupMenu(this, this.getWindow().getDecorView());
		// Photos without a shoot time only get set time and delete; star and original view appear
		// only once a shoot time exists.
		if (currentFile.shootTime == null) {
			BottomPopupMenu.MenuItem item4menu = new BottomPopupMenu.MenuItem();
			item4menu.label = "设置照片时间";
			popupMenu.addMenuItem(item4menu, new OnClickListener() {

				@Override
				public void onClick(View v) {
					pendingAction = 1;
				}
			});
		} else {
			// Label and action follow the star state: 1 offers removing the star, any other value
			// offers adding it.
			if (currentFile._starLabel == 1) {
				popupMenu.addTextItem("取消心标", new NoMultiClickListener() {
					@Override
					public void onNoMultiClick(View v) {
						setStar(currentPhoto, false);
					}
				});
			} else {
				popupMenu.addTextItem("心标", new NoMultiClickListener() {
					@Override
					public void onNoMultiClick(View v) {
						setStar(currentPhoto, true);
					}
				});
			}
			popupMenu.addTextItem("原图", new NoMultiClickListener() {
				@Override
				public void onNoMultiClick(View v) {
					View currentView = imageAdapter.getCurrentView();
					if (currentFile != null)
						showOriginal(currentFile, currentView, currentIndex);
				}
			});
		}
		popupMenu.addTextItem("删除", new NoMultiClickListener() {
			@Override
			public void onNoMultiClick(View v) {
				// Delete only records the choice; the confirmation opens from the dismiss listener
				// once this menu is gone.
				pendingAction = 4;
			}
		});
		// Each close runs the recorded action and then clears it, so a later close without a
		// choice does nothing.
		popupMenu.setOnDismissListener(new BottomPopupMenu.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (pendingAction == 4) {
					confirmDelete();
				} else if (pendingAction == 1) {
					showSetTimeDialog();
				}
				pendingAction = 0;
			}
		});
		popupMenu.show();
	}

	/**
	 * 显示更多菜单，包括设置照片时间、移动到相册、删除
	 */
	private void showMoreMenu() {
		popupMenu = new BottomPopupMenu(this, this.getWindow().getDecorView());
		// Same rule as the picture menu: set time only appears while shootTime is null.
		if (currentFile.shootTime == null) {
			BottomPopupMenu.MenuItem item4menu = new BottomPopupMenu.MenuItem();
			item4menu.label = "设置照片时间";
			popupMenu.addMenuItem(item4menu, new OnClickListener() {

				@Override
				public void onClick(View v) {
					pendingAction = 1;
				}
			});
		}

		BottomPopupMenu.MenuItem item4menu = new BottomPopupMenu.MenuItem();
		item4menu.label = "移至其他相册";
		popupMenu.addMenuItem(item4menu, new OnClickListener() {

			@Override
			public void onClick(View v) {
				pendingAction = 2;
			}
		});

		BottomPopupMenu.MenuItem item4menu2 = new BottomPopupMenu.MenuItem();
		item4menu2.label = "删除";
		popupMenu.addMenuItem(item4menu2, new OnClickListener() {

			@Override
			public void onClick(View v) {
				pendingAction = 3;
			}
		});

		popupMenu.setOnDismissListener(new BottomPopupMenu.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (pendingAction == 1) {
					showSetTimeDialog();
				} else if (pendingAction == 2) {
					moveToAlbum();
				} else if (pendingAction == 3) {
					confirmDelete();
				}
				pendingAction = 0;
			}
		});

		popupMenu.show();
	}

	/**
	 * 显示设置照片时间对话框
	 */
	private void showSetTimeDialog() {
		// 获取参数
		List<String> fileIds = new ArrayList<String>();
		// The photo id goes to setShootTime as a one-element string list.
		fileIds.add(imageList.get(currentIndex)._id + "");

		dateDialog = new DateTimePickerDialog(this);
		dateDialog.setOnDateSelectedListener(new DateTimePickerDialog.OnDateSelectedListener() {

			@Override
			public void onDateSelected(Date date) {
				// The picked date is sent as a 24-hour yyyy-MM-dd HH:mm:ss string in the device's
				// default time zone.
				SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String choseDate = sFormat.format(date);
				if (choseDate != null) {
					new AlbumService(DisplayMyPic.this).setShootTime(new AlbumService.Callback() {
						@Override
						public void onSuccess(Object result) {
							StatisticsUtils.showToast(DisplayMyPic.this, "设置成功");
							// On success the caller is told to refresh and the viewer closes;
							// back() sets the result before finish.
							needRefresh = true;
							back();
							finish();
						}

						@Override
						public void onFailure(Exception exception) {
							String msg;
							if (AppUtils.isNetworkException(exception)) {
								msg = "网络开小差了";
							} else {
								msg = "设置失败";
							}
							StatisticsUtils.showToast(DisplayMyPic.this, msg);
						}
					}, fileIds, choseDate);
				}
			}
		});
		dateDialog.show();
	}

	/**
	 * 将单个文件移动到相册
	 */
	private void moveToAlbum() {
		ArrayList<String> ids = new ArrayList<String>();
		// Move uses pickType 1 with the current albumId, whereas addToAlbum uses pickType 0 with
		// no album id.
		ids.add(imageList.get(currentIndex)._id + "");

		// 启动相册选择界面
		Intent intent = new Intent(this, AlbumPickerActivity.class);
		intent.putExtra("pickType", 1);
		intent.putExtra("albumId", albumId);
		intent.putStringArrayListExtra("fileIdList", ids);
		// Request code 101 is matched in onActivityResult, which sets needRefresh when the picker
		// returns RESULT_OK.
		startActivityForResult(intent, 101);
	}

	/**
	 * 弹出确认删除界面
	 */
	private void confirmDelete() {
		String msg = null;
		// The warning depends on the source: cloud picture deletes also remove the cloud drive
		// file, while album deletes only take it out of the album.
		if (isFromCloudPicture) {
			msg = "确认删除?\n(将同时删除云盘文件)";
		} else {
			msg = "确认删除?\n(移除后可以在云相册照片列表中找到)";
		}
		popupMenu = new BottomPopupMenu(this, this.getWindow().getDecorView());
		popupMenu.setHeader(msg, null);

		BottomPopupMenu.MenuItem confirmItem = new BottomPopupMenu.MenuItem();
		confirmItem.label = "确认";
		confirmItem.textColor = "#f01614";

		popupMenu.addMenuItem(confirmItem, new NoMultiClickListener() {
			@Override
			public void onNoMultiClick(View v) {
				// Confirm runs the album removal in album mode and the file delete in cloud
				// picture mode.
				if (isFromCloudAlbum) {
					deleteCloudPhoto();
				} else if (isFromCloudPicture) {
					deleteFile();
				}
			}
		});
		popupMenu.show();
	}

	/**
	 * 删除云相册照片
	 */
	private void deleteCloudPhoto() {
		// 获取参数
		List<String> fileIds = new ArrayList<String>();
		fileIds.add(String.valueOf(imageList.get(currentIndex)._id));
		new AlbumService(DisplayMyPic.this).removeFromAlbum(new AlbumService.Callback() {
			@Override
			public void onSuccess(Object result) {
				// Only the album entry is removed; the file itself stays in the photo list.
				needRefresh = true;
				back();
				finish();
			}

			@Override
			public void onFailure(Exception exception) {
				// Failure keeps the viewer open and shows either the network message or a generic
				// one.
				String msg;
				if (AppUtils.isNetworkException(exception)) {
					msg = "网络开小差了";
				} else {
					msg = "删除失败";
				}
				StatisticsUtils.showToast(DisplayMyPic.this, msg);
			}
		}, fileIds, albumId);
	}

	/**
	 * 收藏/取消收藏
	 */
	private void setStar(File file, final boolean starred) {
		// fileManager runs the request and calls back: onPreExecute shows a loading indicator, and
		// onPostExecute passes the returned File to onResult.
		fileManager.setStarLabel(file, starred, new TaskCallback() {
			LoadingIndicator indicator = null;

			public void onPostExecute(Object param) {
				onResult((File) param);
			}

			// The indicator is created on first use and reused; cancelling it only closes the
			// dialog.
			public void onPreExecute() {
				if (indicator == null) {
					indicator = new LoadingIndicator(DisplayMyPic.this);
					indicator.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					});
				}
				indicator.show();

			}

			public void onResult(File deleteResult) {
				if (indicator != null) {
					indicator.dismiss();
				}

				// 云相册照片更新本地缓存
				if (isFromCloudPicture) {
					updateLocalCache(deleteResult);
				}

				// 提示成功
				ResultDialog dialog = new ResultDialog(DisplayMyPic.this);
				// The result text follows the requested state, and only starring is counted in
				// statistics.
				if (starred) {
					dialog.setResultInfo(true, "设置心标成功");
					StatisticsUtils.onEvent("starFile", null);
				} else {
					dialog.setResultInfo(true, "取消心标成功");
				}
				dialog.show();
			}

			public void onError(Exception e) {
				if (indicator != null) {
					indicator.dismiss();
				}

				String msg;
				if (AppUtils.isNetworkException(e)) {
					msg = "网络开小差了";
				} else {
					msg = "操作失败";
				}
				ResultDialog dialog = new ResultDialog(DisplayMyPic.this);
				dialog.setResultInfo(false, msg);
				dialog.show();
			}
		});
	}

	private View mOpShare;
	private TextView downloadText;
	private View dlnaView;

	private OnPageChangeListener mOnPageChangeListener = new OnPageChangeListener() {
		@Override
		public void onPageScrolled(int paramInt1, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageSelected(int paramInt) {
			// Two or fewer entries means only the sentinels remain, so there is nothing to page
			// through.
			if (imageList == null || imageList.size() <= 2) {
				return;
			}
			// lastIndex keeps the previous position so setNameAnimation can slide the name in the
			// right direction.
			lastIndex = currentIndex;
			// Landing on a sentinel jumps back to the nearest real photo: with five entries (three
			// photos), position 0 goes to 1 and position 4 goes to 3.
			if (paramInt == 0) {
				currentIndex = paramInt + 1;
				photoPager.setCurrentItem(currentIndex);
			} else if (paramInt == imageList.size() - 1) {
				currentIndex = paramInt - 1;
				photoPager.setCurrentItem(currentIndex);
			} else {
				currentIndex = paramInt;
			}
			currentFile = imageList.get(currentIndex);
			// The name change is animated only while the bars are showing.
			updateTitle(isChromeVisible);
		}
	};

	private OnClickListener mOnClickListener = new NoMultiClickListener() {

		@Override
		public void onNoMultiClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				back();
				break;
			case R.id.ll_pic_op_share:
				if (imageList == null) {
					break;
				}
				// The current photo is wrapped as a file entry for ShareEntryActivity, which also
				// receives its id and name separately.
				File nfile = (File) imageList.get(currentIndex);
				FolderOrFile shareFile = new FolderOrFile(null, nfile, true);
				ShareFileHelper.ShareFileInfo shareFileInfo = null;
				if (shareFile.isFile) {
					shareFileInfo = new ShareFileHelper().new ShareFileInfo(shareFile.nfile, 0);
				} else {
					shareFileInfo = new ShareFileHelper().new ShareFileInfo(shareFile.nfolder, 0);
				}
				// In the home space sharing does nothing here; showBottomBar also hides the share
				// button there.
				if (!isHomeSpace) {
					Intent intent = new Intent(DisplayMyPic.this, ShareEntryActivity.class);
					intent.putExtra("shareFile", shareFile);
					intent.putExtra("shareFileId", shareFileInfo.fileId);
					intent.putExtra("shareFileName", shareFileInfo.fileName);
					intent.putExtra("isFromCloudPhotoOrAlbum", isFromCloudPicture || isFromCloudAlbum);
					intent.putExtra(ShareEntryActivity.KEY_FROM_PREVIEW, true);
					startActivity(intent);
				}
				break;
			case R.id.ll_pic_op_downpic:
				// In the home space with a gateway configured the user picks gateway or phone;
				// otherwise the photo downloads straight to the phone.
				if (isHomeSpace && GatewayConfig.hasGateway == true) {
					showDownloadMenu();
				} else {
					downloadFile();
					// Statistics count one file for downloads in cloud picture or album mode.
					if (isFromCloudPicture || isFromCloudAlbum) {
						Map<String, Object> paramMap = new HashMap<String, Object>();
						paramMap.put("fileCount", 1);
						StatisticsUtils.onEvent("DownloadCloudPhotoActivity", paramMap);
					}
				}
				break;
			case R.id.ll_pic_op_set_cover:
				setAsCover();
				break;
			case R.id.ll_pic_op_delete:
				// In cloud picture mode this button was relabelled add to album in initView, so it
				// opens the album picker instead of deleting.
				if (isFromCloudPicture) {
					addToAlbum(currentFile);
				} else {
					// Other modes confirm with a dialog before DeleteFileTask runs.
					final ConfirmDialog confirmDialog = new ConfirmDialog(DisplayMyPic.this);
					confirmDialog.setContent(R.drawable.confirm_dialog_icon, "是否删除", null);
					confirmDialog.setConfirmButton(null, new OnClickListener() {

						@Override
						public void onClick(View v) {
							deleteFile();
							confirmDialog.dismiss();
						}
					});
					confirmDialog.setCancelButton(null, new OnClickListener() {

						@Override
						public void onClick(View v) {
							confirmDialog.dismiss();
						}
					});
					confirmDialog.show();
				}
				break;
			case R.id.ll_pic_op_dlna:
				startDlna(currentFile);
				break;
			// The more menu depends on the mode: the album menu, the cloud picture menu, or a menu
			// with only the original image item.
			case R.id.ll_pic_op_more:
				if (isFromCloudAlbum) {
					showMoreMenu();
				} else if (isFromCloudPicture) {
					showPictureMenu();
				} else {
					showOriginalMenu();
				}
				break;
			}
		}
	};

	/**
	 * 设置为封面
	 */
	private void setAsCover() {
		// The cover is set for albumId using the current photo's id.
		new AlbumService(this).setAlbumCover(new AlbumService.Callback() {
			@Override
			public void onSuccess(Object result) {
				StatisticsUtils.showResultToast(DisplayMyPic.this, "设置成功", 1);
				// Posts refresh under the albumList tag for album list subscribers, then patches
				// the shared currentAlbum in place with this photo's cover fields.
				EventBus.getDefault().post("refresh", "albumList");

				if (AlbumContext.currentAlbum != null) {
					AlbumContext.currentAlbum.coverFileMd5 = currentFile._md5;
					AlbumContext.currentAlbum.coverFileId = currentFile._id;
					AlbumContext.currentAlbum.coverFileSize = currentFile._size;
					AlbumContext.currentAlbum.smallUrl = currentFile._smallUrl;
					AlbumContext.currentAlbum.largeUrl = currentFile._largeUrl;
				}
			}

			@Override
			public void onFailure(Exception exception) {
				StatisticsUtils.showResultToast(DisplayMyPic.this, "设置失败", 0);
			}
		}, albumId, currentFile._id);
	}

	private void showOriginalMenu() {
		final File currentPhoto = this.imageList.get(currentIndex);
		popupMenu = new BottomPopupMenu(this, this.getWindow().getDecorView());
		popupMenu.addTextItem("原图", new NoMultiClickListener() {
			@Override
			public void onNoMultiClick(View v) {
				// The original is loaded into the view the adapter reports as current, at
				// currentIndex.
				View currentView = imageAdapter.getCurrentView();
				if (currentFile != null)
					showOriginal(currentFile, currentView, currentIndex);
			}
		});

		popupMenu.show();
	}

	/**
	 * 下载到手机/网关菜单
	 */
	private void showDownloadMenu() {
		// Shown only in the home space when a gateway is configured.
		popupMenu = new BottomPopupMenu(this, DisplayMyPic.this.getWindow().getDecorView());
		popupMenu.addTextItem("下载到天翼网关", new NoMultiClickListener() {
			@Override
			public void onNoMultiClick(View v) {
				// The gateway picker receives the photo id as a one-element long array.
				long[] downIdList = new long[1];
				downIdList[0] = currentFile._id;
				Intent intent = new Intent();
				intent.setClass(DisplayMyPic.this, SelectGatewayActivity.class);
				intent.putExtra("downIdList", downIdList);
				startActivity(intent);
			}
		});

		popupMenu.addTextItem("下载到手机", new NoMultiClickListener() {
			@Override
			public void onNoMultiClick(View v) {
				downloadFile();
			}
		});

		popupMenu.show();
	}

	private void addToAlbum(File file) {
		// A null file does nothing.
		if (file == null) {
			return;
		}

		// 启动相册选择界面
		ArrayList<String> ids = new ArrayList<String>();
		ids.add(String.valueOf(file._id));
		Intent intent = new Intent(this, AlbumPickerActivity.class);
		// pickType 0 with no albumId, unlike moveToAlbum.
		intent.putExtra("pickType", 0);
		intent.putStringArrayListExtra("fileIdList", ids);
		startActivity(intent);
	}

	private void downloadFile() {
		// In album mode _type is overwritten with 1 before the save path is chosen, so that value
		// decides the local folder; the change stays on currentFile.
		if (isFromCloudAlbum) {
			currentFile._type = 1;
		}
		String type = DownloadPathManager.getInstance().getSavePath(currentFile._type);
		List<File> fileList = new ArrayList<File>();
		fileList.add(currentFile);
		// The completion callback ignores the result.
		FileDownloader.DownloadCallback callback = new FileDownloader.DownloadCallback() {
			@Override
			public void onResult(boolean flag) {
			}
		};
		FileDownloader.getInstance().download(this, fileList, type, this.isHomeSpace, callback, false);
	}

	private void deleteFile() {
		DeleteFileTask task = new DeleteFileTask(this, isHomeSpace);
		task.executeOnExecutor(getSerialExecutor(), new Void[0]);
		autoCancel(task);
	}

	private void showOriginal(File file, View historyView, int position) {

		// Does nothing until an adapter exists.
		if (imageAdapter != null) {
			imageAdapter.loadOriginal(historyView, position, file);
		}
	}

	private void startDlna(File file) {
		Intent intent = new Intent(DisplayMyPic.this, ActivitiesOrDlnaActivity.class);
		// The File is passed as a Parcelable with an empty imageUrl, and the fragment to host is
		// named by its class name.
		intent.putExtra("shareFile", (Parcelable) file);
		intent.putExtra("fragmentClass", DlnaFragment.class.getName());
		intent.putExtra("imageUrl", "");
		intent.putExtra("isHomeSpace", isHomeSpace);
		startActivity(intent);
	}

	// 在删除图片时调用
	class DeleteFileTask extends BaseAsyncTask<Void, Void, Boolean> {
		private LoadingIndicator progressDialog;
		private Exception exception;
		private boolean isHomeSpace;

		/**
		 * isHomeSpace selects which platform service createPlatformService builds.
		 */
		public DeleteFileTask(BaseActivity activity, boolean isHomeSpace) {
			super(activity);
			this.isHomeSpace = isHomeSpace;
		}

		@Override
		protected void onPreExecute() {

			progressDialog = new LoadingIndicator(DisplayMyPic.this);
			progressDialog.setMessage("删除中...");
			progressDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the indicator cancels the task, which also aborts any request in
					// flight.
					cancel();
				}
			});
			progressDialog.show();

		}

		@Override
		public void cancel() {
			super.cancel();
			// mPlatformService is null until doInBackground has created it.
			if (mPlatformService != null) {
				mPlatformService.abortRequest();
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				createPlatformService(isHomeSpace);
				// currentFile is read when the task runs, so it deletes whichever photo is current
				// at that moment.
				mPlatformService.deleteFileById(currentFile._id);
			} catch (Exception e1) {
				// Any failure is kept for onDeleteResult to choose a message and reported as
				// false.
				exception = e1;
				e1.printStackTrace();
				return false;
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onDeleteResult(result);
		}

		protected void onDeleteResult(Boolean result) {
			// Skips all UI work once the activity is finishing.
			if (isFinishing())
				return;
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();

			if (result) {
				dataChanged = true;
				Toast.makeText(DisplayMyPic.this, "成功删除", Toast.LENGTH_SHORT).show();

				if (imageList != null) {
					// Removal goes by equals on currentFile; the sentinels stay in place.
					imageList.remove(currentFile);
					if (imageAdapter != null) {
						imageAdapter.notifyDataSetChanged();
					}
				}

				// 处理本地图片缓存
				ImageCacheDao dbHelper = ImageCacheDao.getInstance(DisplayMyPic.this);
				// The local image cache row for the deleted id is removed too.
				dbHelper.deleteByFileId(currentFile._id);

				// If only the two sentinels remain, the viewer closes via back(), carrying
				// data_change true.
				if (imageList == null || imageList.size() <= 2) {
					back();
				} else {
					// A new adapter is built over the shrunk list and currentIndex is reselected;
					// for [blank, A, B, blank], deleting B at 2 leaves position 2 on the trailing
					// blank, which onPageSelected moves back to 1.
					imageAdapter = new PhotoPagerAdapter(DisplayMyPic.this, imageList, columnCount, isHomeSpace);
					imageAdapter.setOnPhotoClickListener(adapterListener);
					photoPager.setAdapter(imageAdapter);
					try {
						photoPager.setCurrentItem(currentIndex, true);
					} catch (Exception e) {
						e.printStackTrace();
						try {
							// If selecting the position throws, the one before it is tried.
							photoPager.setCurrentItem(currentIndex - 1, true);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}

			} else {
				String msg;
				if (AppUtils.isNetworkException(exception)) {
					msg = "网络开小差了";
				} else if (exception != null && exception instanceof ECloudResponseException) {
					int errorCode = ((ECloudResponseException) exception).getReason();
					// Reasons 44 and 14 get the permission message; other server reasons and other
					// failures get the retry message.
					if (errorCode == 44 || errorCode == 14) {
						msg = "删除失败，权限不足";
					} else {
						msg = "删除失败，请稍后再试";
					}
				} else {
					msg = "删除失败，请稍后再试";
				}

				Toast.makeText(DisplayMyPic.this, msg, Toast.LENGTH_SHORT).show();
			}

			// 上传统计信息
			if (isFromCloudAlbum || isFromCloudPicture) {
				Map<String, Object> paramMap = new HashMap<String, Object>();
				paramMap.put("fileCount", 1);
				paramMap.put("result", result ? 1 : 0);

				StatisticsUtils.onEvent("DeleteCloudPhotosActivity", paramMap);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// Key code 4 is KEYCODE_BACK; every other key goes to the default handling.
		if (keyCode == 4) { // 如果是返回键 返回变化信息
			back();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * The result is set on every call, so whichever later close finishes the activity carries the
	 * latest data_change and needRefresh.
	 */
	private void back() {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("data_change", dataChanged);
		intent.putExtra("needRefresh", needRefresh);
		setResult(RESULT_OK, intent);
		onBackPressed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		imageList = null;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showChrome() {
		if (!isChromeVisible) { // 已经显示了的，不再显示
			// Up to HONEYCOMB the page_bg resource is set with no animation; later, ArgbEvaluator
			// blends each colour channel instead of stepping through raw int values.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
				findViewById(R.id.photo_container).setBackgroundResource(R.color.page_bg);
			} else {
				// 底色从黑色到白色渐变动画效果
				ObjectAnimator anim = ObjectAnimator
						.ofInt(findViewById(R.id.photo_container), "backgroundColor", Color.BLACK, Color.WHITE);
				anim.setDuration(200);
				anim.setInterpolator(new DecelerateInterpolator());
				anim.setEvaluator(new android.animation.ArgbEvaluator());
				anim.start();
			}
			// The flag flips only after both bars have started showing.
			showTopBar();
			showBottomBar();
			isChromeVisible = true;
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void hideChrome() {
		if (isChromeVisible) { // 已经隐藏的，不再隐藏
			// The fallback uses the half_black colour resource.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
				findViewById(R.id.photo_container).setBackgroundResource(R.color.half_black);
			} else {
				// 底色从白色到黑色渐变动画效果
				ObjectAnimator anim = ObjectAnimator
						.ofInt(findViewById(R.id.photo_container), "backgroundColor", Color.WHITE, Color.BLACK);
				anim.setDuration(200);
				anim.setInterpolator(new DecelerateInterpolator());
				anim.setEvaluator(new android.animation.ArgbEvaluator());
				anim.start();
			}
			hideBottomBar();
			hideTopBar();
			isChromeVisible = false;
		}
	}

	private void showTopBar() {
		topBar.setVisibility(View.VISIBLE);
		// Slides in from one bar height above its spot, and fillAfter holds the end position; the
		// adapter gets mode 2 while bars show and 1 while hidden.
		TranslateAnimation outAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
		outAnim.setDuration(200);
		outAnim.setFillAfter(true);
		topBar.startAnimation(outAnim);
		setAdapterMode(2);
	}

	private void hideTopBar() {
		// The bar moves up by its own height; HideTopBarAnimationListener then sets it GONE, since
		// fillAfter alone only keeps it drawn off-screen.
		TranslateAnimation outAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		outAnim.setDuration(200);
		outAnim.setFillAfter(true);
		outAnim.setAnimationListener(new HideTopBarAnimationListener(this));
		topBar.startAnimation(outAnim);
		setAdapterMode(1);
	}

	private void showBottomBar() {
		// A disabled menu is hidden at once with no animation.
		if (isBottomMenuDisabled) {
			bottomBar.setVisibility(View.GONE);
		} else {
			// In the home space share is hidden, download is relabelled, and the DLNA button is
			// shown when it exists.
			if(isHomeSpace) {
				if(mOpShare!=null)
					mOpShare.setVisibility(View.GONE);
				downloadText.setText("下载");
				if(dlnaView!=null) {
					dlnaView.setVisibility(View.VISIBLE);
				}
			}
			bottomBar.setVisibility(View.VISIBLE);
			TranslateAnimation outAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
			// The bottom bar takes 300 ms, the top bar 200 ms.
			outAnim.setDuration(300);
			outAnim.setFillAfter(true);
			bottomBar.startAnimation(outAnim);
		}
	}

	private void hideBottomBar() {
		TranslateAnimation outAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		outAnim.setDuration(300);
		outAnim.setFillAfter(true);
		outAnim.setAnimationListener(new HideBottomBarAnimationListener(this));
		bottomBar.startAnimation(outAnim);
	}

	private void updateTitle(boolean animated) {
		String titleStr = "";
		// Counts exclude the two sentinels: five entries at currentIndex 2 give "2/3"; with no
		// real photo the text is empty.
		if (imageList != null && imageList.size() - 2 > 0) {
			titleStr = currentIndex + "/" + (imageList.size() - 2);
		}
		numberText.setText(titleStr);
		if (currentFile != null && currentFile._name != null) {
			if (animated) {
				setNameAnimation();
			} else {
				// Without animation any earlier slide animations are cleared, so the text changes
				// at once.
				nameSwitcher.setInAnimation(null);
				nameSwitcher.setOutAnimation(null);
			}
			nameSwitcher.setText(currentFile._name);
		}
	}

	private void setNameAnimation() {
		// A move to a lower index slides the name in from the left, a higher one from the right,
		// and the same index swaps it without animation.
		if (lastIndex > currentIndex) {
			nameSwitcher.setInAnimation(this, R.anim.picture_name_slide_in_left);
			nameSwitcher.setOutAnimation(this, R.anim.picture_name_slide_out_right);
		} else if (lastIndex < currentIndex) {
			nameSwitcher.setInAnimation(this, R.anim.picture_name_slide_in_right);
			nameSwitcher.setOutAnimation(this, R.anim.picture_name_slide_out_left);
		} else {
			nameSwitcher.setInAnimation(null);
			nameSwitcher.setOutAnimation(null);
		}
	}

	/**
	 * No-op listener, so subclasses override only onAnimationEnd.
	 */
	class EmptyAnimationListener implements AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	class NameViewFactory implements ViewFactory {
		@Override
		public View makeView() {
			// Called by the TextSwitcher for each of its views; inflated with no parent.
			return getLayoutInflater().inflate(R.layout.picture_display_name_style, null);

		}
	}

	/**
	 * 保存当前数据
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// This writes currentIndex, without the sentinel offset, into the Intent
		// extra read by readIntent.
		getIntent().putExtra("activeImageIndex", currentIndex - 1);
		// The saved list leaves out both sentinels.
		outState.putParcelableArrayList("savedImageList", imageList != null
				? (ArrayList) new ArrayList<File>(imageList.subList(1, imageList.size() - 1)) : null);
		super.onSaveInstanceState(outState);
	}

	/**
	 * 设置adapter显示模式
	 */
	private void setAdapterMode(int mode) {
		// Mode changes are skipped before an adapter exists.
		if (imageAdapter != null) {
			imageAdapter.setMode(mode);
		}
	}

	private String thirdAppTarget;

	@Override
	public void onBackPressed() {
		// When soloActivity() is true MainPageActivity is started, and this happens before the
		// dialog checks below.
		if (soloActivity()) {
			Intent intent = new Intent(this, MainPageActivity.class);
			startActivity(intent);
		}
		// One press closes the date dialog, then the popup menu, and only then the activity.
		if (dateDialog != null && dateDialog.isShowing()) {
			dateDialog.dismiss();
		} else if (popupMenu != null && popupMenu.isShowing()) {
			popupMenu.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	private void updateLocalCache(File localChangedFile) {
		// A null result is skipped; otherwise the returned File is written to FileDao.
		if (localChangedFile != null) {
			FileDao fileDao = FileDao.getInstance();
			fileDao.update(localChangedFile);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 101 is the request code used by moveToAlbum.
		if (requestCode == 101) {
			if (resultCode == RESULT_OK) {
				needRefresh = true;
			}
		}
	}

	/**
	 * Holds the last menu shown so onBackPressed can close it.
	 */
	private BottomPopupMenu popupMenu;
}
