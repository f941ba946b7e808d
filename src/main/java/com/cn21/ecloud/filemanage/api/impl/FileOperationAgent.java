/*
 * Sends file-list loads, starring, saving, moves and related list operations to background tasks
 * on the executor, and adds cache handling to the list load. loadFileListCached chooses one of
 * three paths from the query flags: a FileListLoader for cache-or-network reads, a FileListTask or
 * FileListPageTask for a server load, or a FolderInfoTask. On that last path, FolderCheckCallback
 * compares the folder rev and, on a match, calls loadFileListCached again with useCache set.
 * FileListCacheCallback writes default listings into FileListCache and records a refresh time
 * before the screen gets them.
 */
package com.cn21.ecloud.filemanage.api.impl;

import com.cn21.common.log.CancelController;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.FileList;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.bean.FileListHistory;
import com.cn21.ecloud.cache.FileListCache;
import com.cn21.ecloud.common.base.EmptyTaskCallback;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.common.base.TaskCallbackWrapper;
import com.cn21.ecloud.filemanage.api.FileListQuery;
import com.cn21.ecloud.filemanage.api.FileOperator;
import com.cn21.ecloud.filemanage.api.FileQuery;
import com.cn21.ecloud.filemanage.error.FileListVersionException;
import com.cn21.ecloud.filetask.FileListLoader;
import com.cn21.ecloud.filetask.FileListPageTask;
import com.cn21.ecloud.filetask.FileListRangeTask;
import com.cn21.ecloud.filetask.FileListTask;
import com.cn21.ecloud.filetask.FolderInfoTask;
import com.cn21.ecloud.filetask.DeleteFilesTask;
import com.cn21.ecloud.filetask.MoveFilesTask;
import com.cn21.ecloud.filetask.MoveFilesTask2;
import com.cn21.ecloud.filetask.SaveFilesTask;
import com.cn21.ecloud.filetask.UnstarFilesTask;
import com.cn21.ecloud.filetask.SetFileStarTask;
import com.cn21.ecloud.filetask.SetFolderStarTask;
import com.cn21.ecloud.utils.DateUtil;

import java.util.Date;
import java.util.concurrent.Executor;

/**
 * 文件基本操作
 */
public class FileOperationAgent extends AbstractFileOperationAgent implements
                                                                  FileOperator {

    private String              tag = "FileOperationAgent";

    /**
     * The agent keeps its own copies of the client, executor and home-space flag because the
     * superclass fields are private; both constructors set them to the values passed to super.
     */
    private CancelController client;

    private Executor mExecutor;
    private boolean isHomeSpace;

    /**
     * Uses the non-home space, just as the three-argument constructor does when given false.
     */
    public FileOperationAgent(Executor executor, CancelController client) {
        super(executor, client, false);
        this.mExecutor = executor;
        this.client = client;
        this.isHomeSpace = false;
    }

    public FileOperationAgent(Executor executor, CancelController client, boolean isHomeSpace) {
        super(executor, client, isHomeSpace);
        this.mExecutor = executor;
        this.client = client;
        this.isHomeSpace = isHomeSpace;
    }

    @Override
    public void loadFileListCached(long folderId, FileListQuery request, TaskCallback<FileList> callback) {
        // fromNetwork or fromCache takes priority over every other flag; this FileListLoader is
        // started with execute() rather than on mExecutor, and it gets no CancelController.
        if (request.fromNetwork || request.fromCache) {
            new FileListLoader(request, callback).execute();
        } else {
            if (request.useCache || request.forceRefresh || request.updateCache) {
                // For loadMode 1, FileListPageTask gets the caller's callback directly, so those
                // pages are never written to FileListCache.
                if (request.loadMode == 1) {
                    FileListPageTask task = new FileListPageTask(client, request, callback);
                    task.executeOnExecutor(mExecutor);
                } else {
                    FileListTask task = new FileListTask(client, request,
                            new FileListCacheCallback(request, callback));
                    task.executeOnExecutor(mExecutor);
                }
            } else {
                // With no load flag set, the folder is fetched first using the folderId argument,
                // while the later reload in checkFolderRev uses the query's own folderId.
                FolderInfoTask task = new FolderInfoTask(client, folderId,
                        new FolderCheckCallback(request, callback), isHomeSpace);
                task.executeOnExecutor(mExecutor);
            }
        }
    }

    @Override
    public void updateFolder(Folder request, boolean star, TaskCallback<Folder> callback) {
        SetFolderStarTask task = new SetFolderStarTask(client, request, star,
                callback);
        task.executeOnExecutor(mExecutor);
    }

    @Override
    public void updateFile(File request, boolean star, TaskCallback<File> callback) {
        SetFileStarTask task = new SetFileStarTask(client, request, star,
                callback);
        task.executeOnExecutor(mExecutor);
    }

    @Override
    public void unstarFiles(FileList request, TaskCallback<FileList> callback) {
        UnstarFilesTask task = new UnstarFilesTask(client, request, callback);
        task.executeOnExecutor(mExecutor);
    }

    @Override
    public void saveFileList(FileList request, Long destFolderId, TaskCallback<FileList> callback) {
        // destFolderId goes to the task as given, null included.
        SaveFilesTask task = new SaveFilesTask(client, request, destFolderId, callback);
        task.executeOnExecutor(mExecutor);
    }

    @Override
    public void loadFileList(FileList request, TaskCallback<FileList> callback) {
        // This overload starts a DeleteFilesTask, not a listing load.
        DeleteFilesTask task = new DeleteFilesTask(client, request, callback);
        task.executeOnExecutor(mExecutor);
    }

    @Override
    public void loadFileListPage(FileList request, long targetFolderId,
                             TaskCallback<FileList> callback) {
        // Starts a MoveFilesTask into targetFolderId with this agent's home-space flag;
        // loadFileListAt builds the identical task.
        MoveFilesTask task = new MoveFilesTask(client, request, targetFolderId, callback, isHomeSpace);
        task.executeOnExecutor(mExecutor);
    }

    @Override
    public void loadFileListDefault(FileList request, TaskCallback<FileList> callback) {
        // Same move as loadFileListAt, but with the fixed target id -10L in place of a caller's
        // folder.
        MoveFilesTask task = new MoveFilesTask(client, request, -10L, callback, isHomeSpace);
        task.executeOnExecutor(mExecutor);
    }

    @Override
    public void loadFileListAt(FileList request, long targetFolderId,
                               TaskCallback<FileList> callback) {
        MoveFilesTask task = new MoveFilesTask(client, request, targetFolderId, callback, isHomeSpace);
        task.executeOnExecutor(mExecutor);
    }

    @Override
    public void loadFileListByQuery(FileQuery query, TaskCallback<FileList> callback) {
        FileListRangeTask task = new FileListRangeTask(client, query,
                callback);
        task.executeOnExecutor(mExecutor);
    }

    @Override
    public void searchFileList(FileList request, String key,
                               TaskCallback<FileList> callback) {
        // Starts a MoveFilesTask2 with key; unlike MoveFilesTask, it gets no home-space flag.
        MoveFilesTask2 task = new MoveFilesTask2(client, request, key, callback);
        task.executeOnExecutor(mExecutor);
    }

    /**
     * Wraps the caller's callback for FileListTask loads so the listing is stored before the
     * screen gets it.
     */
    class FileListCacheCallback extends TaskCallbackWrapper{
        FileListQuery params;

        public FileListCacheCallback(FileListQuery params, TaskCallback<FileList> callback) {
            super(callback);
            this.params = params;
        }

        public void cacheFileList(FileList result) {
            // Caches only default listings: sortField 0, listType 1, loadMode 0 and mediaType 0,
            // plus the same flag test that sent the query to FileListTask. A query with sortField
            // 2, for example, is shown but not cached.
            if (params.sortField == 0 && params.listType == 1
                    && params.loadMode == 0 && params.mediaType == 0
                    && !(params.fromNetwork || params.fromCache)
                    && (params.useCache || params.forceRefresh || params.updateCache)) {
                FileListCache cache = FileListCache.getCloud(ApplicationEx.app);
                // Replaces the cached listing for the folder, then saves the current time as a
                // formatted string in a history row keyed by folderId.
                cache.syncFileList(params.folderId, result, 30);
                FileListHistory history = new FileListHistory();
                history.folderId = params.folderId;
                history.lastRefreshTime = DateUtil.formatDateTime(new Date());
                cache.saveOrUpdateHistory(history);
                Logger2.info(FileOperationAgent.this.tag, "更新缓存");
            }
        }

        @Override
        public void onProgressUpdate(Object result) {
            // FileListTask hands over the listing here; it is cached before the screen gets it.
            cacheFileList((FileList) result);
            super.onProgressUpdate(result);
        }
    }

    /**
     * Handles the folder fetch made before a load with no flags set; the caller never gets that
     * fetch's result, only the reload's result or an error.
     */
    class FolderCheckCallback extends EmptyTaskCallback {
        FileListQuery params;

        TaskCallback<FileList>         callback;

        FolderCheckCallback(FileListQuery params, TaskCallback<FileList> callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void onError(Exception e) {
            // Errors from the folder fetch go straight to the caller, and a null callback silently
            // drops them.
            if (callback != null) {
                callback.onError(e);
            }
        }

        public void checkFolderRev(Folder result) {
            // A null folder or an equal rev lets the cache path run: the copy leaves fromCache
            // false and gets useCache, so the recursive call goes to FileListTask (or
            // FileListPageTask for loadMode 1) and never reaches FolderInfoTask again. A query
            // with a null folderRev facing a non-null folder rev ends in FileListVersionException.
            if (result == null || result.rev.equals(params.folderRev)) {
                FileListQuery request = params.copy();
                request.fromNetwork = false;
                request.useCache = true;
                loadFileListCached(request.folderId, request, callback);
            } else {
                if (callback != null) {
                    callback.onError(new FileListVersionException());
                }
            }
        }

        @Override
        public void onPostExecute(Object result) {
            checkFolderRev((Folder) result);
        }

        @Override
        public void onPreExecute() {
        }

    }
}
