/*
 * Shows one shared file or folder, lets the user create a private share link for it, and then lets
 * them copy that link. onCreate reads the item from the "shareFile" intent extra, and initView
 * fills in the name and icon. setActionMode decides what the single action button does, starting
 * in create mode. Clicking create runs createShareLink as a background network task. Its result
 * either fills in the URL and access code and switches the button to copy mode, or shows an error
 * built by getErrorMessage. In both outcomes the activity result is RESULT_OK, with a "result"
 * extra of "1" on success and "0" on failure.
 */
package com.cn21.ecloud.family.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.ecloud.analysis.bean.ShareLink;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.bean.FolderOrFile;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.service.PathManager;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.utils.BitmapUtils;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.FileIconHelper;
import com.cn21.ecloud.utils.NetworkAsyncTask;

import java.io.File;

/**
 * 创建分享链接
 *
 */
public class CreateShareLinkAcitivity extends BaseActivity {

    private HeaderBar titleBar;

    @InjectView(R.id.file_type_icon)
    ImageView mFileTypeIcon;
    @InjectView(R.id.file_name_tv)
    TextView mFileNameTv;
    @InjectView(R.id.share_url_tv)
    TextView mShareUrlTv;
    @InjectView(R.id.share_url_llyt)
    LinearLayout mShareUrlLlyt;
    @InjectView(R.id.access_code_tv)
    TextView mAccessCodeTv;
    @InjectView(R.id.action_tv)
    TextView mActionTv;

    /**
     * The item to share, taken from the intent. It is null when the extra is absent; then no name
     * or icon is set and the create button does nothing.
     */
    private FolderOrFile sharedItem;

    public enum ShareLinkAction {
        CREATE_SHARE_LINK,
        COPY_SHARE_LINK;
    }

    /**
     * Current mode of mActionTv; each call to setActionMode replaces the button's click listener
     * to match it.
     */
    private ShareLinkAction actionMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_share_link);
        sharedItem = (FolderOrFile) getIntent().getSerializableExtra("shareFile");
        initView();
    }

    private void initView() {
    	titleBar = new HeaderBar(this);
    	titleBar.hLeftRlyt.setOnClickListener(headBackClickListener);
    	titleBar.transferLayout.setVisibility(View.GONE);
    	titleBar.rightFrame.setVisibility(View.GONE);
    	titleBar.hTitle.setText("私密分享");
        
        // Views are bound here, after setContentView and the header setup, so every access to
        // mFileTypeIcon, mFileNameTv or mActionTv must come after this line.
        ButterKnife.inject(this);
        if (sharedItem != null) {
            if (sharedItem.isFile) {
                mFileNameTv.setText(sharedItem.nfile.name);
                // Only files with type 1 or 3 try a cached thumbnail; every other file, and every
                // folder, gets a fixed high-resolution icon.
                if (sharedItem.nfile.type == 1 || sharedItem.nfile.type == 3) {
                    //缩略图
                    showFileThumbnail();
                } else {
                    mFileTypeIcon.setImageResource(FileIconHelper.getInstance().getFileIconHd(sharedItem.nfile.name));
                }
            } else {
                mFileNameTv.setText(sharedItem.nfolder.name);
                mFileTypeIcon.setImageResource(R.drawable.icon_folder_hd);
            }
        }
        // Always starts in create mode, even when sharedItem is null; this must follow inject
        // because it sets text and a listener on mActionTv.
        setActionMode(ShareLinkAction.CREATE_SHARE_LINK);
    }
    
    View.OnClickListener headBackClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.head_left_rlyt:
				CreateShareLinkAcitivity.this.finish();
				break;

			default:
				break;
			}
		}
	};

    private void setActionMode(ShareLinkAction mode) {
        this.actionMode = mode;
        if (actionMode == ShareLinkAction.CREATE_SHARE_LINK) {
            mActionTv.setText("生成私密链接");
            mActionTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sharedItem != null) {
                        if (sharedItem.isFile) {
                            createShareLink(sharedItem.nfile.id);
                        } else {
                            createShareLink(sharedItem.nfolder.id);
                        }
                    }
                }
            });

        } else if (actionMode == ShareLinkAction.COPY_SHARE_LINK) {
            mActionTv.setText("复制链接");
            mActionTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // The copied text is the URL, a space, then the access-code view's text, which
                    // already carries the label and brackets set in showShareResult. For example,
                    // url "u" and code "ab12" copy as "u (访问码：ab12)".
                    clipboard.setText(mShareUrlTv.getText() + " " + mAccessCodeTv.getText());
                    CommonUtils.showToast(CreateShareLinkAcitivity.this, "复制成功");
                }
            });
        }
    }

    /**
     * fileId is captured by the task, so the empty argument array passed at execution is not read.
     */
    private void createShareLink(final long fileId) {
        NetworkAsyncTask<Long, Void, ShareLink> task = new NetworkAsyncTask<Long, Void, ShareLink>(this) {

            private LoadingDialog indicator;
            private Exception exception;

            @Override
            protected void onPreExecute() {
                indicator = new LoadingDialog(CreateShareLinkAcitivity.this);
                indicator.show();
            }

            @Override
            protected ShareLink doInBackground(Long... fileIds) {
                try {
                    ensurePlatformService();
                    // Any exception from this call or from ensurePlatformService is caught below,
                    // kept in exception, and turned into a null result, so failures reach
                    // showShareResult as null plus the stored exception.
                    ShareLink shareLink = mPlatformService.createShareLink(fileId, Short.valueOf((short) 3));
                    return shareLink;
                } catch (Exception e) {
                    e.printStackTrace();
                    this.exception = e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(ShareLink result) {
                showShareResult(result);
            }

            protected void showShareResult(ShareLink result) {
                indicator.dismiss();

                // A link missing its url or accessCode is treated the same as no link. exception
                // may then be null, and getErrorMessage falls back to its default text.
                if (result == null || result.url == null || result.accessCode == null) {
                    String errorMessage = getErrorMessage(exception);

                    // The feedback dialog appears only for a server response error whose message
                    // CommonUtils.isUnknownServerError recognises; other failures get a toast with
                    // the message.
                    if (exception != null && exception instanceof ECloudResponseException
                            && CommonUtils.isUnknownServerError(errorMessage)) {
                        CommonUtils.showFeedbackDialog(CreateShareLinkAcitivity.this, "分享文件失败", "服务器开小差了，分享文件失败");
                    } else {
                        CommonUtils.showToast(CreateShareLinkAcitivity.this, errorMessage);
                    }
                    //返回给外面的结果，失败
                    Intent intent = new Intent();
    				intent.putExtra("result", "0");
    				// Failure still reports RESULT_OK, so callers must read the "result" extra,
    				// here "0", to tell the outcomes apart.
    				setResult(Activity.RESULT_OK, intent);
                    return;
                }

                mShareUrlLlyt.setVisibility(View.VISIBLE);
                mShareUrlTv.setText(result.url);
                mAccessCodeTv.setText("(访问码：" + result.accessCode + ")");
                // Switching to copy mode replaces the create listener, so a second click copies
                // instead of creating another link.
                setActionMode(ShareLinkAction.COPY_SHARE_LINK);
                
                //返回给外面的结果，成功
                Intent intent = new Intent();
				intent.putExtra("result", "1");
				setResult(Activity.RESULT_OK, intent);

            }
        };
        autoCancel(task.executeOnExecutor(getMainExecutor(), new Long[]{}));
    }

    private String getErrorMessage(Throwable exception) {
        // Used for a null exception or any type other than ECloudResponseException; only that type
        // is mapped by its reason code.
        String errorMessage = "链接生成失败";
        if (exception != null) {
            if (exception instanceof ECloudResponseException) {
                ECloudResponseException ecloudException = (ECloudResponseException) exception;
                int errorCode = ecloudException.getReason();
                switch (errorCode) {
                    // Codes 59, 60 and 63 share one message, codes 2, 3 and 57 each have their own
                    // string resource, and any other code uses CommonUtils.getServerUnknownError.
                    case 59:
                    case 60:
                    case 63:
                        errorMessage = getString(R.string.share_result_infoSecurityErrorMessage);
                        break;
                    case 2:
                        errorMessage = getString(R.string.share_result_alreadyErrorMessage);
                        break;
                    case 3:
                        errorMessage = getString(R.string.share_result_fileNotFoundErrorMessage);
                        break;
                    case 57:
                        errorMessage = getString(R.string.share_result_overLimitedErrorMessage);
                        break;
                    default:
                        errorMessage = CommonUtils.getServerUnknownError();
                }
            }
        }
        return errorMessage;
    }

    /**
     * 显示文件缩略图
     */
    private void showFileThumbnail() {
        // The cache file name is built from the file id; for example, id 42 gives "litimg_42.tmp"
        // inside the image cache directory.
        String thumbnailName = "litimg_" + sharedItem.nfile.id + ".tmp";
        String path = PathManager.getInstance().getImagesCachePath() + thumbnailName;
        if (new File(path).exists()) {
            // The cached image is loaded scaled to a 90dp square, converted to pixels for this
            // screen's density.
            int width = CommonUtils.dp2px(this, 90.0F);
            int height = width;
            Bitmap bitmap = BitmapUtils.getBitmapWithScale(path, width, height);
            mFileTypeIcon.setImageBitmap(bitmap);
        } else {
            mFileTypeIcon.setImageResource(FileIconHelper.getInstance().getFileIconHd(sharedItem.nfile.name));
            // Without a cached thumbnail the type icon is used instead, drawn with CENTER_CROP.
            mFileTypeIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }
}
