/*
 * Queues local files into a TransferManager as background tasks and shows a loading dialog while
 * they are added. Each public method builds an AsyncTask-style inner task, runs it on the
 * activity's JIT executor and registers it with autoCancel. onPreExecute picks the manager from
 * SharedObjectStore on the UI thread, and doInBackground adds one task per path and may resume it.
 * onPostExecute then dismisses the dialog and calls the TransferCallback. The two inner tasks
 * share this flow and differ in how each path is added: TransferTask calls addCopyTask, and
 * TransferFromSourceTask calls addTransferTask or addTransferTaskFromSource.
 */
package com.cn21.ecloud.support;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.service.SharedObjectStore;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.upload.TransferManager;
import com.cn21.ecloud.utils.NetworkAsyncTask;

import java.io.File;
import java.util.Set;

public class FileTransferHelper {
    public interface TransferCallback {
        public void onTransferFinished();
    }

    public static FileTransferHelper create() {
        return new FileTransferHelper();
    }

    /**
     * Uses the six-argument constructor, so sourceFolderId stays 0 and each path goes through
     * addTransferTask; the newTransfer flag becomes the task's keepSource.
     */
    public void transferToFolder(BaseActivity activity, long parentFolderId, Set<String> paths, boolean isHomeSpace, TransferCallback callback, boolean newTransfer) {
        TransferFromSourceTask transferTask = new TransferFromSourceTask(activity, parentFolderId, paths, isHomeSpace, callback, newTransfer);
        transferTask.executeOnExecutor(activity.getJITExcutor());
        activity.autoCancel(transferTask);
    }

    /**
     * A sourceFolderId above 0 or exactly -1 sends each path through addTransferTaskFromSource. A
     * value of 0 or any other negative value falls back to addTransferTask, the same as
     * transferToFolder.
     */
    public void transferFromSource(BaseActivity activity, long sourceFolderId, long parentFolderId, Set<String> paths, boolean isHomeSpace, TransferCallback callback, boolean newTransfer) {
        TransferFromSourceTask transferTask = new TransferFromSourceTask(activity, sourceFolderId, parentFolderId, paths, isHomeSpace, callback, newTransfer);
        transferTask.executeOnExecutor(activity.getJITExcutor());
        activity.autoCancel(transferTask);
    }

    /**
     * Same flow as transferToFolder, but each path is added with addCopyTask.
     */
    public void copyToFolder(BaseActivity activity, long parentFolderId, Set<String> paths, boolean isHomeSpace, TransferCallback callback, boolean newTransfer) {
        TransferTask transferTask = new TransferTask(activity, parentFolderId, paths, isHomeSpace, callback, newTransfer);
        transferTask.executeOnExecutor(activity.getJITExcutor());
        activity.autoCancel(transferTask);
    }

    public static class UploadInfo {
        public String path;
        public int uploadCount;

        public UploadInfo(String path, int uploadCount) {
            this.path = path;
            this.uploadCount = uploadCount;
        }
    }

    class TransferTask extends NetworkAsyncTask<Object, Void, Boolean> {

        private BaseActivity activity;
        private long parentFolderId;
        private Set<String> paths;
        private boolean isHomeSpace;
        private TransferCallback callback;
        private LoadingDialog progressDialog;

        private TransferManager transferService;

        /**
         * When true, newly added tasks are left as added rather than resumed.
         */
        private boolean keepSource;

        public TransferTask(BaseActivity activity, long parentFolderId, Set<String> paths, boolean isHomeSpace, TransferCallback callback, boolean keepSource) {
            super(activity);
            this.activity = activity;
            this.parentFolderId = parentFolderId;
            this.paths = paths;
            this.isHomeSpace = isHomeSpace;
            this.callback = callback;

            this.keepSource = keepSource;
        }

        @Override
        protected void onPreExecute() {
            // Looked up here, before doInBackground starts, with a key that depends on
            // isHomeSpace. If the store returns null, doTransfer adds nothing and reports false.
            transferService = (TransferManager) SharedObjectStore.get(isHomeSpace ? "homeTransfer" : "transfer");
            progressDialog = new LoadingDialog(activity);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Object[] params) {
            return doTransfer(params);
        }

        /**
         * Adds one copy task per path, named after the path's last segment: for "/sdcard/a/b.jpg"
         * the name is "b.jpg". Success is true only when the whole loop runs, and a null paths set
         * gives false. An exception stops the loop and returns false, but tasks already added stay
         * in the manager.
         */
        protected Boolean doTransfer(Object... paramss) {
            boolean success = false;
            try {
                if (paths != null && transferService != null) {
                    for (String path : paths) {
                        File f = new File(path);
                        long newTaskId = transferService.addCopyTask(parentFolderId, path, f.getName());
                        // Only ids above 0 are resumed, so an id of 0 or below is never passed to
                        // resumeTask.
                        if (newTaskId > 0 && !keepSource) {
                            //投放完成后，除非有特殊说明，都应开启上传
                            transferService.resumeTask(newTaskId);
                        }
                    }
                    success = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onTransferDone(result);
        }

        /**
         * The success flag is not read, so the callback fires after failures too. If the activity
         * is finishing, the method returns before dismissing the dialog or calling back. Clearing
         * activity afterwards drops the task's reference to it.
         */
        protected void onTransferDone(Boolean success) {

            if (activity != null && activity.isFinishing()) {
                return;
            }

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            if (callback != null) {
                callback.onTransferFinished();
            }
            progressDialog = null;
            activity = null;
        }
    }

    class TransferFromSourceTask extends NetworkAsyncTask<Object, Void, Boolean> {

        private BaseActivity activity;
        /**
         * Defaults to 0, which selects addTransferTask; only the seven-argument constructor
         * changes it.
         */
        private long sourceFolderId = 0;
        private long parentFolderId;
        private Set<String> paths;
        private boolean isHomeSpace;
        private TransferCallback callback;
        private LoadingDialog progressDialog;

        private TransferManager transferService;

        private boolean keepSource;

        public TransferFromSourceTask(BaseActivity activity, long parentFolderId, Set<String> paths, boolean isHomeSpace, TransferCallback callback, boolean keepSource) {
            super(activity);
            this.activity = activity;
            this.parentFolderId = parentFolderId;
            this.paths = paths;
            this.isHomeSpace = isHomeSpace;
            this.callback = callback;

            this.keepSource = keepSource;
        }

        public TransferFromSourceTask(BaseActivity activity, long sourceFolderId, long parentFolderId, Set<String> paths, boolean isHomeSpace, TransferCallback callback, boolean keepSource) {
            // Sets the shared fields first, then replaces the default source folder id.
            this(activity, parentFolderId, paths, isHomeSpace, callback, keepSource);
            this.sourceFolderId = sourceFolderId;
        }

        @Override
        protected void onPreExecute() {
            transferService = (TransferManager) SharedObjectStore.get(isHomeSpace ? "homeTransfer" : "transfer");
            progressDialog = new LoadingDialog(activity);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Object[] params) {
            return doTransfer(params);
        }

        protected Boolean doTransfer(Object... paramss) {
            boolean success = false;
            try {
                if (paths != null && transferService != null) {
                    for (String path : paths) {
                        File f = new File(path);
                        long newTaskId;

                        // Example: a sourceFolderId of 15 or -1 uses the from-source call with
                        // both ids, while 0 or -3 uses the plain call with only the parent folder.
                        if (sourceFolderId > 0 || sourceFolderId == -1) {
                            newTaskId = transferService.addTransferTaskFromSource(sourceFolderId, parentFolderId, path, f.getName());
                        } else {
                            newTaskId = transferService.addTransferTask(parentFolderId, path, f.getName());
                        }
                        if (newTaskId > 0 && !keepSource) {
                            //投放完成后，除非有特殊说明，都应开启上传
                            transferService.resumeTask(newTaskId);
                        }
                    }
                    success = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onTransferDone(result);
        }

        /**
         * Same teardown as TransferTask: it is skipped while the activity finishes, and otherwise
         * the callback runs whatever the result.
         */
        protected void onTransferDone(Boolean success) {

            if (activity != null && activity.isFinishing()) {
                return;
            }

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            if (callback != null) {
                callback.onTransferFinished();
            }
            progressDialog = null;
            activity = null;
        }
    }
}
