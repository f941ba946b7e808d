/*
 * Shows one album's settings screen: it loads the album whose id arrives in the "AlbumInfo" extra,
 * then lets the user rename it, edit its memo, pick a new cover or delete it. Loaded data is
 * merged into the shared AppState.album, and the album field points at that same object, so local
 * edits change the shared copy too. The cover is fetched with Glide at the cover view's laid-out
 * size, and a blurred copy is drawn as the backdrop on a serial background task. Request code 1
 * returns a chosen cover photo and request code 2 returns an edited name or memo; both results are
 * handled in onActivityResult.
 */
package com.cn21.ecloud.family.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cn21.ecloud.analysis.bean.Album;
import com.cn21.ecloud.analysis.bean.PhotoFile;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.c.dynamic.store.AlbumRelateDao;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.album.PhotoOperator;
import com.cn21.ecloud.album.PhotoOperator.OperationCallback;
import com.cn21.ecloud.ui.ToastDialog;
import com.cn21.ecloud.ui.widget.CloudMoreMenu;
import com.cn21.ecloud.ui.widget.CloudMoreMenu.MenuItem;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.utils.BitmapUtils;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.NetworkAsyncTask;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CancellationException;

public class AlbumSettingActivity extends BaseActivity {
	private HeaderBar titleBar;
	private ImageView coverImage;
	private Album album;
	private ImageView coverBackground;
	private View blurBackground;
	private TextView nonPicBackground;
	private TextView nonPicAlbumView;
	private TextView modifyAlbumButton;
	private TextView albumNameView;
	private TextView albumMemoView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_setting);
		
		initView();
		loadAlbum();
	}
	
	/**
	 * A missing extra falls back to -1, so both a missing id and an id of 0 or less close the
	 * screen before any request is made.
	 */
	private void loadAlbum() {
		Intent intent = getIntent();
		long albumId = intent.getLongExtra("AlbumInfo", -1);
		if(albumId <= 0) {
			CommonUtils.showToast(this, "参数错误");
			finish();
			return;
		}
		
		PhotoOperator operator = new PhotoOperator(this);
		operator.loadAlbumInfo(new OperationCallback() {
			@Override
			public void onSuccess(Object object) {
				// A null result keeps whatever AppState.album already holds: the first load stores
				// the object, and later loads merge into it with updateFrom.
				if(object != null) {
					if(AppState.album == null) {
						AppState.album = (Album)object;
					} else {
						AppState.album.updateFrom((Album)object);
					}
				}
				
				album = AppState.album;
				// This is reached only when nothing was ever loaded and the callback returned
				// null.
				if(album == null) {
					finish();
					return;
				}
				bindAlbumInfo();
			}
			
			@Override
			public void onFailed(Exception arg0) {
				CommonUtils.showToast(AlbumSettingActivity.this, "获取相册信息失败");
				finish();
			}
		}, albumId);
	}
	
	/**
	 * An empty name or memo leaves the view's current text as it is.
	 */
	private void bindAlbumInfo() {
		if(!TextUtils.isEmpty(album.name)) {
			albumNameView.setText(album.name);
		}
		
		if(!TextUtils.isEmpty(album.memo)) {
			albumMemoView.setText(album.memo);
		}
		
		if(TextUtils.isEmpty(album.largeUrl)) {
			showCover(false);
		} else {
			showCover(true);
			// The Glide target is sized from the cover view, so its dimensions must be known.
			// Before the first layout both are 0, so loading waits for the layout pass.
			if (coverImage.getWidth() > 0 && coverImage.getHeight() > 0) {
				loadCoverImage();
			} else {
				ViewTreeObserver vto = coverImage.getViewTreeObserver();
				vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						loadCoverImage();
						// The listener removes itself after its first call, so the cover loads
						// once per bind. The removal method was renamed in API 16, hence the
						// version check.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							coverImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						} else {
							coverImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
					}
				});
			}
		}
	}

	/**
	 * On success the bitmap replaces the placeholder and is also blurred into the backdrop. On a
	 * null bitmap or a failed load, only the backdrop is built, from the default icon, and the
	 * cover keeps the placeholder set by showCover.
	 */
	private void loadCoverImage() {
		Glide.with(AlbumSettingActivity.this)
				.load(album.largeUrl)
				.asBitmap()
				.into(new SimpleTarget<Bitmap>(coverImage.getWidth(), coverImage.getHeight()) {

					@Override
					public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
						if (bitmap != null) {
							coverImage.setImageBitmap(bitmap);
							applyCover(bitmap);
						} else {
							BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable((R.drawable.album_default_icon));
							Bitmap defaultBitmap = bd.getBitmap();
							applyCover(defaultBitmap);
						}
					}

					@Override
					public void onLoadFailed(Exception e, Drawable drawable) {
						super.onLoadFailed(e, drawable);
						BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable((R.drawable.album_default_icon));
						Bitmap defaultBitmap = bd.getBitmap();
						applyCover(defaultBitmap);
					}
				});
	}
	
	/**
	 * The name is kept as is; the method returns BitmapUtils.blur's output with the arguments 60
	 * and false.
	 */
	private Bitmap scaleBitmap(Bitmap bitmap) {
		return BitmapUtils.blur(bitmap, 60, false);
	}
	
	/**
	 * The header bar is built from this activity. Its left area shares clickListener with the
	 * other controls, and its transfer layout and right frame are hidden.
	 */
	private void initView() {
		titleBar = new HeaderBar(this);
		titleBar.hLeftRlyt.setOnClickListener(clickListener);
		titleBar.transferLayout.setVisibility(View.GONE);
		titleBar.rightFrame.setVisibility(View.GONE);
		titleBar.hTitle.setText("设置");
		
		modifyAlbumButton = (TextView)findViewById(R.id.modify_album);
		modifyAlbumButton.setOnClickListener(clickListener);
		
		findViewById(R.id.delete_button).setOnClickListener(clickListener);
		coverBackground = (ImageView)findViewById(R.id.cover_bg);
		blurBackground = findViewById(R.id.blur_bg);
		coverImage = (ImageView)findViewById(R.id.conver_album);
		albumNameView = (TextView)findViewById(R.id.album_name);
		albumNameView.setOnClickListener(clickListener);
		
		albumMemoView= (TextView)findViewById(R.id.album_describe);
		albumMemoView.setOnClickListener(clickListener);
		
		nonPicBackground = (TextView)findViewById(R.id.nonpic_bg);
		nonPicAlbumView = (TextView)findViewById(R.id.nonpic_album);
	}
	
	/**
	 * With a cover, the default icon is set as a placeholder until Glide delivers the real image.
	 * Without one, the no-picture views replace the cover, the blur backdrop and the modify
	 * button.
	 */
	private void showCover(boolean haveCover) {
		if(haveCover) {
			nonPicBackground.setVisibility(View.GONE);
			nonPicAlbumView.setVisibility(View.GONE);
			
			blurBackground.setVisibility(View.VISIBLE);
			coverImage.setVisibility(View.VISIBLE);
			modifyAlbumButton.setVisibility(View.VISIBLE);
			
			BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable((R.drawable.album_default_icon));
			Bitmap defaultBitmap = bd.getBitmap();
			coverImage.setImageBitmap(defaultBitmap);
		} else {
			nonPicBackground.setVisibility(View.VISIBLE);
			nonPicAlbumView.setVisibility(View.VISIBLE);
			blurBackground.setVisibility(View.GONE);
			coverImage.setVisibility(View.GONE);
			modifyAlbumButton.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		String deleteMark = "update";
		intent.putExtra("AlbumInfo", deleteMark);
		setResult(RESULT_OK,intent); 
		finish();
	}
	
	private void openEditor(int type) {
		Intent intent = new Intent(AlbumSettingActivity.this,
				AlbumInfoEditActivity.class);
		// The editor knows the name as type 1 and the memo as type 2.
		intent.putExtra("editType", type - 2);
		intent.putExtra("albumId", album.albumId);
		// Type 3 edits the name and type 4 the memo; any other value starts nothing. Both use
		// request code 2, and the returned "editType" (1 or 2) tells them apart.
		if (type == 3) {
			// A null or empty name is sent as an empty string, so the editor never receives null
			// content.
			String content = "";
			if(!TextUtils.isEmpty(album.name)) {
				content = album.name;
			}
			
			intent.putExtra("content", content);
			startActivityForResult(intent, 2);
		} else if (type == 4) {
			String content = "";
			if(!TextUtils.isEmpty(album.memo)) {
				content = album.memo;
			}
			
			intent.putExtra("content", content);
			startActivityForResult(intent, 2);
		}
	}
	
	private void showDeleteDialog() {
		CloudMoreMenu menu = new CloudMoreMenu(AlbumSettingActivity.this, getWindow().getDecorView());
		menu.addHeader("确认删除相册？\n (删除后相册可在云相册照片列表中找到)", null);
		MenuItem item = new MenuItem();
		item.label = "确定";
		item.colorHex = "#f01614";
		menu.addItem(item, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The delete runs only when the confirm item is tapped; dismissing the menu
				// deletes nothing.
				deleteAlbum(album.albumId);
			}
		});
		menu.show();
	}
	
	private void applyCover(final Bitmap bitmap) {
		NetworkAsyncTask<Void, Void, Bitmap> task = new NetworkAsyncTask<Void, Void, Bitmap>(this) {
			private Throwable throwable;
			private LoadingDialog loadingDialog;
			// Fixed at false, so the loading dialog never appears for cover processing.
			private boolean showLoading = false;

			@Override
			protected void onPreExecute() {
				if (showLoading) {
					loadingDialog = new LoadingDialog(AlbumSettingActivity.this);
					loadingDialog.setMessage("正在处理封面图片...");
					loadingDialog.show();
				}
			}

			@Override
			protected Bitmap doInBackground(Void... params) {
				Bitmap b = null;
				try {
					b = scaleBitmap(bitmap);
				} catch (Exception e) {
					// If blurring throws, null is returned and onPostExecute leaves the backdrop
					// unchanged.
					throwable = e;
					e.printStackTrace();
				}
				return b;
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (showLoading && loadingDialog != null) {
					loadingDialog.dismiss();
				}
				
				if(bitmap != null) {
					coverBackground.setImageBitmap(bitmap);
				}
			}
		};
		autoCancel(task.executeOnExecutor(getSerialExecutor()));
	}
	
	private void deleteAlbum(final long albumId) {
		NetworkAsyncTask<Void, Void, Void> task = new NetworkAsyncTask<Void, Void, Void>(this) {
			private Throwable throwable;
			private ECloudResponseException responseException;
			private LoadingDialog loadingDialog;
			// Fixed at true, so a loading dialog covers the delete request and is dismissed in
			// onPostExecute.
			private boolean showLoading = true;

			@Override
			protected void onPreExecute() {
				if (showLoading) {
					loadingDialog = new LoadingDialog(AlbumSettingActivity.this);
					loadingDialog.setMessage("正在删除相册...");
					loadingDialog.show();
				}
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// ensurePlatformService is called first so that mPlatformService is ready
					// before deleteAlbum is sent.
					ensurePlatformService();
					mPlatformService.deleteAlbum(albumId);
					AlbumRelateDao.getInstance(ApplicationEx.app).getLatestTimestamp(albumId);
				} catch (ECloudResponseException e) {
					responseException = e;
					e.printStackTrace();
				} catch (CancellationException e) {
					throwable = e;
					e.printStackTrace();
				} catch (IOException e) {
					throwable = e;
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (showLoading && loadingDialog != null) {
					loadingDialog.dismiss();
				}
				
				// Only the three caught exception types are recorded here. If neither field is
				// set, the delete counts as successful and the activity finishes with "delete".
				if (throwable != null || responseException != null) {
					CommonUtils.showToast(ApplicationEx.app, "删除相册失败");
				} else {
					CommonUtils.showToast(ApplicationEx.app, "删除相册成功");
					Intent intent = new Intent();
					String deleteMark = "delete";
					intent.putExtra("AlbumInfo", deleteMark);
					setResult(RESULT_OK,intent); 
					AlbumSettingActivity.this.finish();
				}
			}
		};
		autoCancel(task.executeOnExecutor(getSerialExecutor()));
	}
	
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				// Name and memo both open the editor, through types 3 and 4.
				case R.id.album_name: {
					openEditor(3);
				}
				break;

				case R.id.album_describe: {
					openEditor(4);
				}
				break;
				
				case R.id.modify_album: {
					// Opens the picker in single-selection mode for this album. Its result arrives
					// under request code 1, and only the first item of "picList" is used.
					Intent intent = new Intent(AlbumSettingActivity.this, AlbumPicsActivity.class);
					intent.putExtra("choosePic", true);
			    	intent.putExtra("multiSelection", false);
					intent.putExtra("albumId", album.albumId);
					startActivityForResult(intent, 1);
				}
				break;
				
				case R.id.delete_button: {
					showDeleteDialog();
				}
				break;
				
				// Routes to onBackPressed, so this returns the same "update" result as the system
				// back key.
				case R.id.head_left_rlyt: {
					onBackPressed();
				}
				break;

				default:
					break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored for both request codes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1:
					Bundle extras = data.getExtras();
					List<PhotoFile> list = extras.getParcelableArrayList("picList");
					// An empty or missing selection leaves the cover unchanged.
					if(list == null || list.isEmpty()) {
						return;
					}
					
					final PhotoFile photoFile = list.get(0);
					PhotoOperator operder = new PhotoOperator(this);
					operder.setCover(new OperationCallback() {
						@Override
						public void onSuccess(Object object) {
							// The local album is updated only after the server accepts the new
							// cover. bindAlbumInfo then runs showCover and a new Glide load for
							// the new URL.
							album.updateCover(photoFile);
							bindAlbumInfo();
							ToastDialog dialog = new ToastDialog(AlbumSettingActivity.this);
						    dialog.showResult(true, "修改成功");
					        dialog.show();
						}
						
						@Override
						public void onFailed(Exception arg0) {
							ToastDialog dialog = new ToastDialog(AlbumSettingActivity.this);
						    dialog.showResult(false, "修改失败");
					        dialog.show();
						}
					}, album.albumId, photoFile.phFileId);
					break;
				case 2:
					int editType = data.getIntExtra("editType", 0);
					String content = data.getStringExtra("content");
					// editType 1 is the name and 2 the memo. Any other value, including the
					// default 0, changes nothing, and content may be null.
					if (editType == 1) {
						albumNameView.setText(content);
						album.name = content;
					} else if (editType == 2) {
						albumMemoView.setText(content);
						album.memo = content;
					}
					
					break;

				default:
					break;
			}
		}
	}
}
