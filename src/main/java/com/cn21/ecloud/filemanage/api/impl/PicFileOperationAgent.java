/*
 * Adds an on-disk cache of a picture file list on top of FileOperationAgent. When
 * request.fromNetwork is true, the list is read synchronously from a serialized file in
 * app-private storage. Otherwise the normal load runs with a wrapping callback, which writes the
 * reported list to that file when listType is 1. The file name joins the user name and the family
 * id from AppPreferences, so each user and family pair has its own file.
 */
package com.cn21.ecloud.filemanage.api.impl;

import android.content.Context;

import com.cn21.common.log.CancelController;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.FileList;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.common.base.TaskCallbackWrapper;
import com.cn21.ecloud.filemanage.api.FileListQuery;
import com.cn21.ecloud.utils.AppPreferences;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.Executor;

public class PicFileOperationAgent extends FileOperationAgent {

    public PicFileOperationAgent(Executor mExecutor, CancelController apiClient) {
        super(mExecutor, apiClient);
    }

    public PicFileOperationAgent(Executor mExecutor, CancelController apiClient, boolean isShareOperaton) {
        super(mExecutor, apiClient,isShareOperaton);
    }

    @Override
    public void loadFileListCached(long folderId, FileListQuery request, TaskCallback<FileList> callback) {
        // A true fromNetwork value selects the cached read here, with no network call. A false
        // value loads through the superclass and may refresh the cache.
        if (request.fromNetwork) {
            new CacheLoader(request, callback).execute();
        } else {
            TaskCallback cb = new CacheSaveCallback(request, callback);
            super.loadFileListCached(folderId, request, cb);
        }
    }

    /**
     * Overrides onProgressUpdate without calling super, so the progress result is written to the
     * cache instead of being passed on through this method.
     */
    private class CacheSaveCallback extends TaskCallbackWrapper {

        FileListQuery request;

        public CacheSaveCallback(FileListQuery request, TaskCallback<FileList> callback) {
            super(callback);
            this.request = request;
        }

        /**
         * 第一页的时候进行缓存处理
         * @param result
         */
        public void saveCacheIfFirstPage(FileList result) {
            // Only listType 1 is written to disk; other list types leave the existing cache
            // unchanged.
            if (request.listType == 1 ){
                saveCachedFileList(ApplicationEx.app, result);
                Logger2.info("PicFileOperationAgent","更新缓存,只缓存第一页的内容");
            }
        }

        @Override
        public void onProgressUpdate(Object result) {
            // A null result is cast and written as a null object, which later reads back as a null
            // list.
            saveCacheIfFirstPage((FileList) result);

        }
    }

    public class CacheLoader {

        private TaskCallback<FileList> callback;

        private FileListQuery request;

        public CacheLoader(FileListQuery request, TaskCallback<FileList> callback) {
            this.callback = callback;
            this.request = request;
        }

        /**
         * Runs on the caller's thread and skips onPreExecute. With no readable cache, the callback
         * gets onPostExecute(null); a null callback throws here.
         */
        public void execute() {
            FileList result = loadCachedFileList(ApplicationEx.app);
            callback.onPostExecute(result);
        }
    }

    private FileList loadCachedFileList(Context context) {
        FileList result = null;
        // For user name "u1" and family id 42 this gives ecloud_picfile_u142.obj.
        String filename = String.format("ecloud_picfile_%s.obj", AppPreferences.getUserName(context) + AppPreferences.getFamilyId(context));
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        // A missing file, a read error or a failed cast is swallowed and leaves the result null.
        try {
            fis = context.openFileInput(filename);
            ois = new ObjectInputStream(fis);
            result = (FileList) ois.readObject();
        } catch (Exception e) {
            // ignore this exception
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (ois != null) {
                    ois.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private void saveCachedFileList(Context context, FileList result) {
        String filename = String.format("ecloud_picfile_%s.obj", AppPreferences.getUserName(context) + AppPreferences.getFamilyId(context));
        try {
            // MODE_PRIVATE replaces any earlier cache file for the same user and family.
            FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(result);
            oos.flush();
            oos.close();
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
