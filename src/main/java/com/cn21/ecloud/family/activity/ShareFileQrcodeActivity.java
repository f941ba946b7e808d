/*
 * Shows a QR code for a file's share link together with the file's name, size and icon.
 * readIntentExtras takes the file and share id from the intent, and initView fills in the file
 * details. loadShareLink then fetches the link in the background. On success it draws the QR code
 * and shows the success layout; otherwise it shows an error and the retry layout. Each outcome is
 * returned to the caller as a result intent whose result extra is 1 or 0, and tapping the retry
 * layout runs the same load again.
 */
package com.cn21.ecloud.family.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.ShareLink;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.bean.FolderOrFile;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.service.PathManager;
import com.cn21.ecloud.family.zxing.qrcode.QrCodeEncoder;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.utils.BitmapUtils;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.FileIconHelper;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.google.zxing.WriterException;

import java.text.DecimalFormat;

public class ShareFileQrcodeActivity extends BaseActivity {
	private HeaderBar headerBar;
	
	/**
	 * Both come only from the intent extras; shareFileId keys the link request and the cached
	 * thumbnail file names.
	 */
	private FolderOrFile shareFile;
	private long shareFileId;
	
	private LinearLayout rootLayout;
	private LinearLayout successLayout;
	private LinearLayout retryLayout;
	
	private ImageView qrcodeImage;
	
	private ImageView fileIconImage;
	private TextView fileNameText;
	private TextView fileSizeText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_file_qrcode);
		
		// readIntentExtras has to run before initView, which reads shareFile to fill in the file
		// details.
		readIntentExtras();
		initView();
		loadShareLink(shareFileId);
	}
	
	private void readIntentExtras(){
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			shareFile = (FolderOrFile) bundle.getSerializable("file");
			shareFileId = bundle.getLong("shareFileId");
		}
	}
	
	private void initView() {
		headerBar = new HeaderBar(this);
		headerBar.hTitle.setText("扫码转存");
		headerBar.hLeftRlyt.setOnClickListener(clickListener);
		headerBar.hRight.setVisibility(View.GONE);
		headerBar.hLeft.setVisibility(View.GONE);
		
		rootLayout = (LinearLayout) findViewById(R.id.root_llyt);
		successLayout = (LinearLayout) findViewById(R.id.success_llyt);
		retryLayout = (LinearLayout) findViewById(R.id.retry_llyt);
		retryLayout.setOnClickListener(clickListener);
		qrcodeImage = (ImageView) findViewById(R.id.qrcode_iv);
		
		fileIconImage = (ImageView) findViewById(R.id.file_icon);
		fileNameText = (TextView) findViewById(R.id.file_name_tv);
		fileSizeText = (TextView) findViewById(R.id.file_size_tv);
		
		// Files show their name and formatted size; folders show the name and hide the size line.
		if(shareFile.isFile){
			fileNameText.setText(shareFile.nfile.name);
			fileSizeText.setText(formatFileSize(shareFile.nfile.size));
		}else{
			fileNameText.setText(shareFile.nfolder.name);
			fileSizeText.setVisibility(View.GONE);
		}
		showFileIcon();
	}
	
	/**
	 * Shared by the header's left area, which closes the screen, and the retry layout, which
	 * requests the link again.
	 */
	View.OnClickListener clickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.head_left_rlyt:
				finish();
				break;
			case R.id.retry_llyt:
				loadShareLink(shareFileId);
				break;
			}
		}
		
	};
	
	private void loadShareLink(long fileId) {
		// Each call builds a new task, so its indicator and loadError start empty on every
		// attempt, retries included.
		NetworkAsyncTask task = new NetworkAsyncTask(this) {
			LoadingDialog indicator = null;
			Exception loadError;

			@Override
			protected Object doInBackground(Object[] params) {
				return loadLinkInBackground(params);
			}

			@Override
			protected void onPostExecute(Object result) {
				showLinkResult((ShareLink) result);
			}

			// A cancelled task does not reach onPostExecute, so the indicator is dismissed here
			// instead.
			@Override
			protected void onCancelled() {
				if (indicator != null) {
					indicator.dismiss();
				}
			}

			@Override
			protected void onPreExecute() {
				if (indicator == null) {
					indicator = new LoadingDialog(ShareFileQrcodeActivity.this);
					indicator.setMessage("读取文件分享链接");
				}
				indicator.show();
			}

			// Runs off the main thread with the boxed id as params[0]; any failure is logged, kept
			// in loadError and turned into a null link.
			protected ShareLink loadLinkInBackground(Object... params) {
				long fileId = (Long) params[0];

				ShareLink link = null;
				try {
					ensurePlatformService();
					link = mPlatformService.getShareLink(fileId, Short.valueOf((short) 1));
				} catch (Exception e) {
					e.printStackTrace();
					loadError = e;
					link = null;
				}
				return link;
			}

			protected void showLinkResult(ShareLink link) {
				// Once the activity is finishing, no view, dialog or result is touched.
				if (isFinishing()) {
					return;
				}
				if (indicator != null) {
					indicator.dismiss();
				}
				// Success needs a non-null link with a non-empty accessUrl; a null link or an
				// empty URL goes to the error branch.
				if (link != null && !TextUtils.isEmpty(link.accessUrl)) {
					showQrcode(link.accessUrl);
					showSuccessState();
					
					Intent data = new Intent();
					data.putExtra("result", "1");
					setResult(Activity.RESULT_OK, data);
				} else {
					String message = getErrorMessage(loadError);
					// A server response whose mapped message is the unknown-server text gets a
					// feedback dialog. Other failures, including exceptions of any other type, get
					// a short tip.
					if(loadError != null && loadError instanceof ECloudResponseException &&
							CommonUtils.isUnknownServerError(message)){
						CommonUtils.showFeedbackDialog(ShareFileQrcodeActivity.this, "分享文件失败", "服务器开小差了，分享文件失败");
					}else{
						CommonUtils.showTipDialog(ShareFileQrcodeActivity.this, message,
								Toast.LENGTH_SHORT);
					}		
					
					showFailureState();
					
					// Both branches report RESULT_OK, so only the result extra, 1 or 0, tells the
					// caller whether a link was made.
					Intent data = new Intent();
					data.putExtra("result", "0");
					setResult(Activity.RESULT_OK, data);
				}
			}
		};
		autoCancel(task.executeOnExecutor(getSerialExecutor(), fileId));
	}
	
	/**
	 * Maps a failure to user text. A null or other exception type keeps the default text. Reasons
	 * 2, 3, 57 and 59/60/63 pick string resources, and any other reason uses the common
	 * unknown-server message.
	 */
	private String getErrorMessage(Throwable e) {
		String errorMessage = "链接生成失败";
		if (e != null && e instanceof ECloudResponseException) {
			int reason = ((ECloudResponseException) e).getReason();
			if (reason == 2) {
				errorMessage = getString(R.string.share_result_alreadyErrorMessage);
			} else if (reason == 59
					|| reason == 60
					|| reason == 63) {
				errorMessage = getString(R.string.share_result_infoSecurityErrorMessage);
			} else if (reason == 3) {
				errorMessage = getString(R.string.share_result_fileNotFoundErrorMessage);
			} else if (reason == 57) {
				errorMessage = getString(R.string.share_result_overLimitedErrorMessage);
			}else{
				errorMessage = CommonUtils.getServerUnknownError();
			}
		}
		return errorMessage;
	}
	
	private void showQrcode(String accessUrl) {
		// An empty URL leaves the image unchanged, and an encoding failure is only logged, while
		// the caller still shows the success layout.
		if (!TextUtils.isEmpty(accessUrl)) {
			try {
				int imageWidth = getResources().getDimensionPixelSize(R.dimen.share_file_qrcode_w);
				Bitmap bitmap = QrCodeEncoder.createQrCodeBitmap(accessUrl, imageWidth);
				qrcodeImage.setImageBitmap(bitmap);
			} catch (WriterException e) {
				e.printStackTrace();
			}
		}
	}

	private void showFileIcon() {
		int iconWidth = getResources().getDimensionPixelSize(R.dimen.share_file_icon_w);
		if (shareFile.isFile) {
			File file = shareFile.nfile;
			// 读取文件对应的本地缩略图
			java.io.File cacheFolder = new java.io.File(PathManager.getInstance().getImagesCachePath());
			java.io.File litImageFile = new java.io.File(cacheFolder, "litimg_" + shareFileId + ".tmp");
			java.io.File mediumImageFile = new java.io.File(cacheFolder, "mediumimg_" + shareFileId + ".tmp");
			java.io.File bigImageFile = new java.io.File(cacheFolder, "bigimg_" + shareFileId + ".tmp");
			java.io.File max600ImageFile = new java.io.File(cacheFolder,"600max_" + shareFileId + ".tmp");
			
			Bitmap fileBitmap;
			// For types 1 and 3, the icon is the first cached thumbnail that loads, tried in the
			// order lit, medium, big, 600max, each scaled to iconWidth. That bitmap, which may be
			// null, goes to resolveThumbnail with the lit path. Other types use the bundled icon
			// chosen by file name.
			if(file.type == 1 || file.type == 3){
				Bitmap bm = BitmapUtils.getBitmapWithScale(litImageFile.getPath(), iconWidth, iconWidth);
				if (bm == null) {
					bm = BitmapUtils.getBitmapWithScale(mediumImageFile.getPath(), iconWidth, iconWidth);
				}
				if (bm == null) {
					bm = BitmapUtils.getBitmapWithScale(bigImageFile.getPath(), iconWidth, iconWidth);
				}
				if(bm == null){
					bm = BitmapUtils.getBitmapWithScale(max600ImageFile.getPath(), iconWidth, iconWidth);
				}				
				fileBitmap = BitmapUtils.resolveThumbnail(file, litImageFile.getAbsolutePath(), bm);
			}else{
				int resId = FileIconHelper.getInstance().getFileIcon(file.name);
				fileBitmap = BitmapFactory.decodeResource(getResources(), resId);
			}

			// Both file paths pass through styleBitmap before display, while folders use the
			// folder drawable directly.
			fileBitmap = BitmapUtils.styleBitmap(fileBitmap, 2);
			
			fileIconImage.setImageBitmap(fileBitmap);
		}else{
			fileIconImage.setImageResource(R.drawable.icon_folder);	
		}
	}
	
	/**
	 * Divides by 1024 at each step and moves up a unit only when the value is strictly above 1. So
	 * 1536 bytes gives 1.50KB and 5242880 gives 5.00MB, while exactly 1048576 stays at 1024.00KB;
	 * the gigabyte unit is written G.
	 */
	private String formatFileSize(long size){
		String showedSizeText;
		double sizeKBDouble = (double)size / 1024;
        double sizeMBDouble = sizeKBDouble / 1024;
        if (sizeMBDouble > 1) {
            double sizeGBDouble = sizeMBDouble / 1024;
            if (sizeGBDouble > 1) {
                DecimalFormat df = new DecimalFormat("#.00");
                String sizeGB = df.format(sizeGBDouble);
                showedSizeText = sizeGB + "G";
            } else {
                DecimalFormat df = new DecimalFormat("#.00");
                String sizeMB = df.format(sizeMBDouble);
                showedSizeText = sizeMB + "MB";
            }
        } else {
            // The KB pattern keeps a leading zero, so 0 bytes gives 0.00KB; the MB and G patterns
            // have none, but they only format values above 1.
            DecimalFormat df = new DecimalFormat("#0.00");
            String sizeKB = df.format(sizeKBDouble);
            showedSizeText = sizeKB + "KB";
        }
		return showedSizeText;
	}
	
	/**
	 * rootLayout is made visible whichever state is shown, so the page appears once a load has
	 * finished.
	 */
	private void showFailureState() {
		successLayout.setVisibility(View.GONE);
		retryLayout.setVisibility(View.VISIBLE);
		
		rootLayout.setVisibility(View.VISIBLE);
	}
	
	private void showSuccessState() {
		retryLayout.setVisibility(View.GONE);
		successLayout.setVisibility(View.VISIBLE);
		
		rootLayout.setVisibility(View.VISIBLE);
	}

}
