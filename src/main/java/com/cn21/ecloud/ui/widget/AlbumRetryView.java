/*
 * Drives a banner that offers to retry adding an album's failed files back into the album cache.
 * loadFailedFiles() reads a map of album id to failed file ids in doInBackground and shows the
 * banner only when that map is non-empty. The retry button runs retryUpload(), which works through
 * the stored map behind a cancellable loading dialog. Both tasks are passed to
 * activity.autoCancel, run on activity.getMainExecutor(), and skip their UI updates once the
 * activity is finishing. A fully successful retry hides the banner and posts the same
 * "refreshList:<albumId>" event on "AlbumPics" that AlbumRefreshView sends.
 */
package com.cn21.ecloud.ui.widget;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;

import com.cn21.common.log.BackgroundTask;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.album.PhotoOperator;
import com.cn21.ecloud.c.dynamic.store.AlbumRelateDao;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.simple.eventbus.EventBus;

public class AlbumRetryView {
    /**
     * Button text colours: GRAY while a retry is running, BLUE when the button can be tapped
     * again.
     */
    private final int GRAY = Color.parseColor("#808080");
    private final int BLUE = Color.parseColor("#3b8fe5");
    
    private BaseActivity activity;
    private View rootView;
    private TextView retryButton;
    private long albumId;
    /**
     * Maps an album id to the ids of its failed files and is set by loadFailedFiles(). It stays
     * null until that task finishes, and a retry before then adds nothing but still reports
     * success.
     */
    private Map<Long, Set<Long>> failedFileIds;
    
    public AlbumRetryView(BaseActivity activity, View rootView, long albumId) {
        this.activity = activity;
        this.rootView = rootView;
        this.albumId = albumId;
        
        TextView txtTip = (TextView) this.rootView.findViewById(R.id.txt_tip);
        txtTip.setText(R.string.album_upload_retry_tip);
        retryButton = (TextView) this.rootView.findViewById(R.id.btn_operation);
        retryButton.setText(R.string.album_upload_retry_btn_txt);
        retryButton.setOnClickListener(new NoMultiClickListener() {
            @Override
            public void onNoMultiClick(View v) {
                retryUpload();
            }
        });
        this.rootView.findViewById(R.id.btn_close).setOnClickListener(new NoMultiClickListener() {
            @Override
            public void onNoMultiClick(View v) {
                AlbumRetryView.this.rootView.setVisibility(View.GONE);
            }
        });
        // Stays hidden until loadFailedFiles() finds at least one entry.
        this.rootView.setVisibility(View.GONE);
    }
    
    public void loadFailedFiles() {
        activity.autoCancel(new BackgroundTask<Long, Void, Map<Long, Set<Long>>>() {
            @Override
            protected Map<Long, Set<Long>> doInBackground(Long... params) {
                return queryFailedFiles(params);
            }
            
            @Override
            protected void onPostExecute(Map<Long, Set<Long>> map) {
                applyFailedFiles(map);
            }
            
            protected Map<Long, Set<Long>> queryFailedFiles(Long... params) {
                // The only task argument is the album id passed to executeOnExecutor below.
                Long albumId = params[0];
                return AlbumRelateDao.getInstance(ApplicationEx.app).getDynamicGroupMap(albumId);
            }
            
            protected void applyFailedFiles(Map<Long, Set<Long>> map) {
                // Once the activity is finishing, the result is neither stored nor shown.
                if (activity.isFinishing()) return;
                failedFileIds = map;
                rootView.setVisibility(failedFileIds.isEmpty()
                        ? View.GONE : View.VISIBLE);
                // Puts the button back in its clickable blue state, in case an earlier retry left
                // it greyed out.
                reset();
            }
        }.executeOnExecutor(activity.getMainExecutor(), albumId));
    }
    
    private void retryUpload() {
        activity.autoCancel(new BackgroundTask<Void, Void, Boolean>() {
            private LoadingDialog progressDialog;
            
            @Override
            protected Boolean doInBackground(Void... params) {
                return retryFiles(params);
            }
            
            @Override
            protected void onPostExecute(Boolean result) {
                onRetryFinished(result);
            }
            
            @Override
            protected void onPreExecute() {
                // The button is disabled and greyed before the dialog appears, so a second tap
                // cannot start another retry while this one runs.
                setRetrying();
                progressDialog = new LoadingDialog(activity);
                progressDialog.setMessage("重试中");
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // Cancelling the dialog re-enables the button and cancels the task.
                        // retryFiles checks isCancelled() before each file and stops early.
                        reset();
                        cancel();
                    }
                });
                progressDialog.show();
            }
            
            @Override
            public void cancel() {
                // Besides cancelling the task, this dismisses the dialog and clears the reference,
                // so onRetryFinished finds nothing left to dismiss.
                super.cancel();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
            
            protected Boolean retryFiles(Void... params) {
                boolean success = true;
                if (failedFileIds != null) {
                    Set<Entry<Long, Set<Long>>> entries = failedFileIds.entrySet();
                    // An empty map leaves nothing to retry, so the result is success.
                    if (!entries.iterator().hasNext()) return success;
                    // Only the first entry of the map is processed; its key and file ids are what
                    // get re-added in this pass.
                    Entry<Long, Set<Long>> entry = entries.iterator().next();
                    Long albumId = entry.getKey();
                    Set<Long> fileIds = entry.getValue();
                    Logger2.debug("album_retry", "retry album id: " + albumId + " file ids: " + fileIds);
                    // Each file is re-added on its own. A thrown exception marks the result false,
                    // but the loop carries on, while cancellation ends the loop. For example, if
                    // the second of three files throws, all three are tried and the result is
                    // false.
                    for (Long fileId : fileIds) {
                        if (this.isCancelled()) {
                            success = false;
                            break;
                        }
                        try {
                            PhotoOperator.addPhotoToAlbumCache(albumId, fileId);
                        } catch (Exception e) {
                            e.printStackTrace();
                            success = false;
                        }
                    }
                }
                return success;
            }
            
            protected void onRetryFinished(Boolean success) {
                if (activity.isFinishing()) return;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // On failure the banner stays visible, and the reset button lets the user try
                // again.
                rootView.setVisibility(success ? View.GONE : View.VISIBLE);
                reset();
                if (success) {
                    // This albumId is the view's own field, not the map key read in retryFiles.
                    EventBus.getDefault().post("refreshList" + ":" + albumId,
                            "AlbumPics");
                }
            }
        }.executeOnExecutor(activity.getMainExecutor()));
    }
    
    /**
     * reset() makes the button tappable, blue and labelled "retry". setRetrying() reverses all
     * three, using the grey in-progress label.
     */
    private void reset() {
        retryButton.setClickable(true);
        retryButton.setTextColor(BLUE);
        retryButton.setText(R.string.album_upload_retry_btn_txt);
    }

    private void setRetrying() {
        retryButton.setClickable(false);
        retryButton.setTextColor(GRAY);
        retryButton.setText(R.string.album_upload_retrying);
    }
}
