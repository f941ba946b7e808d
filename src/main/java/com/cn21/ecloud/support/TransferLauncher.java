/*
 * Queues file downloads after leaving out files that were already downloaded. startDownload picks
 * the home or regular TransferManager from SharedObjectStore into a field that both inner tasks
 * read. It runs CheckDuplicatesTask, shows a toast about any duplicates, removes them from the
 * caller's list and runs StartTransferTask on the rest. Each task runs on the activity's executor,
 * is registered with autoCancel and shows a LoadingDialog until its result arrives.
 */
package com.cn21.ecloud.support;

import android.widget.Toast;

import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.service.PathManager;
import com.cn21.ecloud.family.service.SharedObjectStore;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.upload.TransferManager;
import com.cn21.ecloud.utils.NetworkAsyncTask;

import java.util.Collections;
import java.util.List;

public class TransferLauncher {
    /**
     * Set on every startDownload call and read by both tasks in doInBackground. A second call
     * before they run changes the manager they use.
     */
    private TransferManager downloadService;

    public static TransferLauncher create() {
        return new TransferLauncher();
    }

    public void startDownload(BaseActivity activity, final List<File> fileList, String savePath, boolean homeTransfer, DownloadCallback listener, boolean skipFinishNotify) {
        if (activity == null) {
            return;
        }

        if (activity.isFinishing() || fileList == null) {
            return;
        }

        // A null or finishing activity, a null list or an empty list all return without any
        // callback.
        if (fileList.size() <= 0) {
            return;
        }

        this.downloadService = (TransferManager) SharedObjectStore.get(homeTransfer ? "homeTransfer" : "transfer");

        CheckDuplicatesTask checkTask = new CheckDuplicatesTask(activity, fileList, new FilterCallback() {
            @Override
            public void onFilesFiltered(List<File> uniqueList) {
                // A failed check yields null, which counts as no duplicates, so every file goes on
                // to be queued.
                if (uniqueList == null) {
                    uniqueList = Collections.emptyList();
                }
                // With three files of which one is already downloaded, the multi-file toast shows
                // and two files are queued. With a single file that is already downloaded, the
                // single-file toast shows and nothing is queued.
                if (fileList.size() > 1 && uniqueList.size() > 0) {
                    Toast.makeText(ApplicationEx.app, "部分文件重复下载，请在已下载列表查看", Toast.LENGTH_SHORT).show();
                } else if (uniqueList.size() > 0) {
                    Toast.makeText(ApplicationEx.app, "已下载过该文件", Toast.LENGTH_SHORT).show();
                }

                // This changes the caller's list in place, and entries are matched with
                // File.equals.
                fileList.removeAll(uniqueList);

                if (fileList.size() > 0) {
                    StartTransferTask task =
                            new StartTransferTask(activity, fileList, savePath, listener, skipFinishNotify);

                    task.executeOnExecutor(activity.getJITExcutor());
                    activity.autoCancel(task);
                }
            }
        });

        checkTask.executeOnExecutor(activity.getJITExcutor());
        activity.autoCancel(checkTask);
    }

    /**
     * Adds each file to the download manager and reports whether the loop reached every file.
     */
    class StartTransferTask extends NetworkAsyncTask<Void, Void, Boolean> {

        private LoadingDialog progressDialog;

        private int successCount;

        private BaseActivity activity;
        private List<File> fileList;
        private String savePath;
        private DownloadCallback callback;
        private boolean skipFinishNotify;

        public StartTransferTask(BaseActivity activity, List<File> fileList, String savePath, DownloadCallback listener, boolean skipFinishNotify) {
            super(activity);
            this.activity = activity;
            this.fileList = fileList;
            this.savePath = savePath;
            this.callback = listener;
            this.skipFinishNotify = skipFinishNotify;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new LoadingDialog(activity);
            progressDialog.setMessage("正在加入传输列表");
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            int count = fileList.size();

            successCount = 0;
            try {
                for (int i = 0; i < count; i++) {

                    if (isCancelled()) {
                        break;
                    }

                    File file = fileList.get(i);

                    // A null savePath is replaced by the user cache path for this file's type.
                    if (savePath == null) {
                        this.savePath = PathManager.getInstance().getUserCachePath(file.type);
                    }

                    long tid = downloadService.addDownload(file.id, file.size, file.md5, savePath + file.name, file.downloadType, file.shareId, file.groupSpaceId);
                    // A positive task ID means the download was added. With skipFinishNotify set,
                    // the task is not resumed.
                    if (tid > 0) {
                        if (!skipFinishNotify) {
                            downloadService.resumeTask(tid);
                        }
                    }
                    successCount++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // If an exception or a cancellation ends the loop early, successCount falls short of
            // count and the result is false.
            return successCount == count;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onDownloadFinished(result);
        }

        protected void onDownloadFinished(Boolean result) {
            // When the activity is gone or finishing, nothing reaches the callback and the dialog
            // is not dismissed.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            if (callback != null) {
                callback.onDownloadComplete(result);
            }

            progressDialog = null;
            activity = null;
        }
    }

    /**
     * Finds the files already downloaded and passes them to saveBackupFiles before handing them to
     * the FilterCallback.
     */
    private class CheckDuplicatesTask extends NetworkAsyncTask<Void, Integer, List<File>> {
        private LoadingDialog progressDialog;

        private BaseActivity activity;
        private List<File> fileList;
        private FilterCallback listener;

        public CheckDuplicatesTask(BaseActivity activity, List<File> fileList, FilterCallback listener) {
            super(activity);
            this.activity = activity;
            this.fileList = fileList;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new LoadingDialog(activity);
            progressDialog.show();
        }

        @Override
        protected List<File> doInBackground(Void... params) {
            // Stays null if filterExistingFiles throws. If only saveBackupFiles throws, the
            // filtered list is still returned.
            List<File> uniqueList = null;
            try {
                // 过滤出已下载过的文件列表
                uniqueList = downloadService.filterExistingFiles(fileList);
                downloadService.saveBackupFiles(uniqueList);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return uniqueList;
        }

        @Override
        protected void onPostExecute(List<File> result) {
            // When the activity is gone or finishing, the callback never runs, so no download
            // starts.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            if (this.listener != null) {
                this.listener.onFilesFiltered(result);
            }

            progressDialog = null;
            activity = null;
        }
    }

    /**
     * Receives the files already downloaded, which startDownload then removes from its list.
     */
    private interface FilterCallback {
        void onFilesFiltered(List<File> pendingToAdd);
    }

    public interface DownloadCallback {
        void onDownloadComplete(boolean success);
    }
}
