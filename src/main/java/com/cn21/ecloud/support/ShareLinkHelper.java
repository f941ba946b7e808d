/*
 * Fetches or reuses a share link for a cloud file in a background task. Back on the UI thread it
 * either shows a toast with an error message chosen from the failure reason, or prepares a title,
 * comment, URL and cached thumbnail path for sending. The constructor's BaseActivity supplies the
 * executor, the autoCancel registration and the context for dialogs and strings. ShareLinkTask
 * records any fetch exception so the post-execute step can map it through getShareErrorMessage. It
 * also stores a new link back on the File, so later shares skip the network call.
 */
package com.cn21.ecloud.support;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.ShareLink;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.service.PathManager;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.utils.NetworkAsyncTask;

public class ShareLinkHelper {
    
    private BaseActivity activity;
    ShareHelper.ShareListener callback;

    public ShareLinkHelper(BaseActivity baseActivity) {
        activity = baseActivity;
    }
    
    /**
     * The task, its serial executor and autoCancel all use the activity given to the constructor,
     * and the listener is only stored in the callback field.
     */
    public void shareFile(Activity activity, File file, int thumbnailSize, ShareHelper.ShareListener callback) {
        this.callback = callback;
        ShareLinkTask task = new ShareLinkTask(this.activity, file, thumbnailSize);
        task.executeOnExecutor(this.activity.getSerialExecutor());
        this.activity.autoCancel(task);
    }
    

    /**
     * Falls back to the default text for null, for exceptions of other types and for reason codes
     * not listed. Example: an ECloudResponseException with reason 60 yields the info-security
     * string, as 59 and 63 do, and reason 57 yields the over-limit string.
     */
    private String getShareErrorMessage(Throwable throwable) {
        String errorMessage = "分享失败，请稍后重试";
        
        if(throwable != null 
                && throwable instanceof ECloudResponseException){
            switch(((ECloudResponseException)throwable).getReason()){
                case 2:
                    errorMessage = activity.getString(R.string.share_result_alreadyErrorMessage);
                    break;
                case 59:
                case 60:
                case 63:
                    errorMessage = activity.getString(R.string.share_result_infoSecurityErrorMessage);
                    break;
                case 3:
                    errorMessage = activity.getString(R.string.share_result_fileNotFoundErrorMessage);
                    break;
                case 57:
                    errorMessage = activity.getString(R.string.share_result_overLimitedErrorMessage);
                    break;
            }
        }
        
        return errorMessage;
    }

    private void sendShareMessage(String shareTitle, String shareComment, String shareURL, String shareImagePath) {
    }

    private class ShareLinkTask extends NetworkAsyncTask<Object, Void, ShareLink> {
        private File file;
        private int thumbnailSize;
        /**
         * Set by fetchShareLink when getting the link fails, then read on the UI thread to pick
         * the toast text; it stays null on success.
         */
        private Exception exception;
        private LoadingDialog progressDialog = null;
        /**
         * Path of the chosen cached thumbnail, or null when none was found or thumbnailSize was
         * above 0.
         */
        private String imagePath;

        public ShareLinkTask(BaseActivity activity, File file, int thumbnailSize) {
            super(activity);
            this.file = file;
            this.thumbnailSize = thumbnailSize;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new LoadingDialog(activity);
            progressDialog.setMessage("读取文件中...");
            // Cancelling the dialog cancels the task through NetworkAsyncTask's cancel().
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel();
                }
            });
            progressDialog.show();
        }

        @Override
        protected ShareLink doInBackground(Object... params) {
            return fetchShareLink(params);
        }

        @Override
        protected void onPostExecute(ShareLink shareLink) {
            showShareResult(shareLink);
        }

        protected ShareLink fetchShareLink(Object ...params){
            ShareLink shareLink = null;
            
            try {
                // A link the File already holds is reused, so only the first share of a file calls
                // createShareLink.
                if(file.shareLink != null)
                    shareLink = file.shareLink;
                else {
                    ensurePlatformService();
                    shareLink = mPlatformService.createShareLink(file.id, (short) 4);
                }
            } catch (Exception e) {
                e.printStackTrace();
                exception = e;
            }
            
            // The thumbnail lookup has its own try, so a failure here does not lose a link fetched
            // above.
            try {
                if(thumbnailSize <= 0){
                    PathManager pathManager = PathManager.getInstance();
                    java.io.File imageCachePath = new java.io.File(pathManager.getImagesCachePath());

                    java.io.File litImgFile = new java.io.File(imageCachePath, "litimg_" + file.id + ".tmp");
                    java.io.File mediumImgFile = new java.io.File(imageCachePath, "mediumimg_" + file.id + ".tmp");
                    java.io.File bigImgFile = new java.io.File(imageCachePath, "bigimg_" + file.id + ".tmp");
                    java.io.File maxImgFile = new java.io.File(imageCachePath, "600max_" + file.id + ".tmp");
                    java.io.File imgFile;

                    // Pick the largest cached thumbnail of an image file
                    if(file.type == 1){
                        // For a file with id 42, the checks run on 600max_42.tmp, bigimg_42.tmp,
                        // mediumimg_42.tmp and litimg_42.tmp in that order, inside the images
                        // cache folder; the first one that exists wins.
                        if(maxImgFile.exists()){
                            imgFile = maxImgFile;
                            imagePath =  imgFile.getPath();
                        }else if(bigImgFile.exists()){
                            imgFile = bigImgFile;
                            imagePath =  imgFile.getPath();
                        }else if(mediumImgFile.exists()){
                            imgFile = mediumImgFile;
                            imagePath =  imgFile.getPath();
                        }else if(litImgFile.exists()){
                            imgFile = litImgFile;
                            imagePath =  imgFile.getPath();
                        }
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }

            return shareLink;
        }
        
        protected void showShareResult(ShareLink shareLink) {
            super.onPostExecute(shareLink);
            
            // If the activity is gone or finishing, the result is dropped and the dialog is left
            // as it is.
            if(activity == null || activity.isFinishing())
                return;
            
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // A link without a URL counts as a failure, and when no exception was stored the
            // default message is shown.
            if(shareLink == null || TextUtils.isEmpty(shareLink.url)){
                String shareErrorMessage = getShareErrorMessage(exception);
                Toast.makeText(activity, shareErrorMessage, Toast.LENGTH_SHORT).show();
            }else{
                // Caching the link on the File lets the next fetch skip the platform call.
                file.shareLink = shareLink;
                String shareTitle = activity.getResources().getString(R.string.app_name);
                // The app name followed by a fixed suffix is used only when the file has no name.
                String shareComment = activity.getResources().getString(R.string.app_name) + "分享的文件";
                if (!TextUtils.isEmpty(file.name)) {
                    shareComment = file.name;
                }

                sendShareMessage(shareTitle, shareComment, shareLink.url, imagePath);
            }
        }
        
        @Override
        public void onCancelled() {    
            // The dismiss is skipped when the activity is finishing or the dialog is not showing.
            if(activity != null && !activity.isFinishing() && progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            super.onCancelled();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
