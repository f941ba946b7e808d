/*
 * Opens a cloud file locally. If a copy already exists under the destination directory, its path
 * goes straight to the callback. Otherwise a background task fetches a download URL and streams
 * the file into the directory behind a loading dialog. It then reports the saved path or shows an
 * error toast. isWithinDir guards both the cached-path check and the write target, so a name that
 * resolves outside the directory is never handed back or written.
 */
package com.cn21.ecloud.utils;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.netapi.DownloadService;
import com.cn21.ecloud.ui.widget.LoadingDialog;

import java.io.FileOutputStream;
import java.io.IOException;

public class FileDownloader {

    /**
     * Receives the local path once the file is on disk. It is called directly from openFile for a
     * cached copy and from onPostExecute after a download.
     */
    public static interface PathCallback {
        void onPathReady(String path);
    }

    public static FileDownloader newInstance() {
        return new FileDownloader();
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved first. A separator is
     * appended so that a directory "/a/b" does not match a sibling "/a/bc". An IOException counts
     * as outside the directory.
     */
    private static boolean isWithinDir(java.io.File dir, java.io.File target) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(java.io.File.separator)) {
                base = base + java.io.File.separator;
            }
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public void openFile(final BaseActivity activity, final File file, final String destDir, final PathCallback callback) {

        // Already downloaded: hand the local path over directly
        if (isWithinDir(new java.io.File(destDir), new java.io.File(destDir + file.name))
                && FileUtil.isFilePath(destDir + file.name)) {
            // The path is built by plain concatenation, so destDir must end with a separator for
            // it to name a file inside destDir. downloadFile returns the same string form.
            callback.onPathReady(destDir +file.name);
            return;
        }

        // Only checked when there is no local copy, so cached files still open offline.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
            return;
        }

        NetworkAsyncTask<Object, Void, String> task = new NetworkAsyncTask<Object, Void, String>(activity) {

            private LoadingDialog progressDialog;

            @Override
            protected String doInBackground(Object... params) {
                File item = (File)params[0];
                try {
                    // Any exception from the download becomes a null result, which onPostExecute
                    // turns into the error toast.
                    return downloadFile(item);
                } catch(Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            private String downloadFile(File item) throws Exception {

                ensurePlatformService();
                String url = mPlatformService.getFileDownloadUrl(item.id);

                // An empty URL ends the task with null before any directory or file is created.
                if(TextUtils.isEmpty(url)){
                    return null;
                }

                java.io.File dir = new java.io.File(destDir);
                if (!dir.exists()) dir.mkdirs();

                java.io.File target = new java.io.File(dir, item.name);
                if (!isWithinDir(dir, target)) {
                    return null;
                }

                FileOutputStream out = new FileOutputStream(target);
                // done is set only after the download and the close both succeed. Otherwise the
                // finally block closes the stream, ignoring a second close failure, and deletes
                // the partial file. This stops a later openFile from taking it for a cached copy.
                // The original exception still propagates.
                boolean done = false;
                try {
                    ensurePlatformApi();
                    platformApi.download(url, 0L, 0L, out, new DownloadService.DownloadListener2() {

                        @Override
                        public void onDownloadStart(DownloadService downloadService) {

                        }

                        @Override
                        public void onDownloadProgress(DownloadService downloadService, long completed, long total) {
                        }
                    });
                    out.close();
                    done = true;
                } finally {
                    if (!done) {
                        try {
                            out.close();
                        } catch (IOException ignored) {
                        }
                        target.delete();
                    }
                }

                return destDir + item.name;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new LoadingDialog(activity);
                progressDialog.setMessage("正在加载文件...");

                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the dialog cancels the task as well as dismissing the dialog.
                        cancel();
                        dialog.dismiss();
                    }
                });
                progressDialog.show();
            }

            @Override
            protected void onPostExecute(String result) {
                // When the activity is finishing, the dialog is not dismissed here and neither the
                // callback nor the toast runs.
                if(activity.isFinishing())
                    return;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (result != null) {
                    callback.onPathReady(result);
                } else {
                    Toast.makeText(activity, "加载错误，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onCancelled(String result) {
                super.onCancelled(result);
            }

            @Override
            public void cancel() {
                super.cancel();
            }
        };

        task.executeOnExecutor(activity.getMainExecutor(), file);
        activity.autoCancel(task);
    }
}
