/*
 * Runs gateway file operations as background tasks on the injected executor: listing a folder,
 * deleting a list of entries, and renaming a file or a folder. Each public method builds one inner
 * NetworkAsyncTask with the shared CancelController and starts it on the executor. In the
 * background, each task calls ensureShareApi with the account name, reads the family id from
 * FamilySessionManager and calls shareApi. Each task has its own failure field, which is set by
 * the background work and read later by the notify method: if failure is set the callback gets
 * onError, otherwise it gets onPostExecute with the result.
 */
package com.cn21.ecloud.filemanage.api.impl;

import com.cn21.common.log.CancelController;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.FileList;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.bean.FolderOrFile;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.filemanage.api.BaseFileOperator;
import com.cn21.ecloud.filemanage.api.FileListQuery;
import com.cn21.ecloud.filemanage.ui.FolderOrFileUtils;
import com.cn21.ecloud.netapi.impl.FileListParser;
import com.cn21.ecloud.utils.DateUtil;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.sdk.family.netapi.bean.LocalFile;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

public class GatewayFileOperationAgent implements BaseFileOperator {

    private String tag = "GatewayFileOperationAgent";
    /**
     * Every task this agent starts runs on this executor through executeOnExecutor.
     */
    private Executor mExecutor;
    /**
     * Passed to the constructor of each task, so all tasks of this agent share one cancel
     * controller.
     */
    private CancelController apiClient;
    /**
     * Handed to ensureShareApi at the start of every background operation.
     */
    private String accountName;

    public GatewayFileOperationAgent(Executor mExecutor,CancelController apiClient, String accountName) {
        this.mExecutor = mExecutor;
        this.apiClient = apiClient;
        this.accountName = accountName;
    }

    @Override
    public void loadFileListCached(long folderId, FileListQuery request, TaskCallback<FileList> callback) {
        // folderId is not passed on; the folder to list comes only from request.folderPath.
        new ListFilesTask(this.apiClient,request,callback).executeOnExecutor(
                this.mExecutor, new Void[0]);
    }

    @Override
    public void getFileListInfo(FileList to, TaskCallback<FileList> callback) {
        // Runs DeleteFilesTask, which deletes every entry of the given list on the server, and
        // hands the same FileList back to the callback.
        new DeleteFilesTask(this.apiClient,to,callback).executeOnExecutor(
                this.mExecutor, new Void[0]);
    }

    @Override
    public void getFileInfo(File file, TaskCallback<File> callback) {

    }
    @Override
    public void renameFile(File file, String newName,TaskCallback<File> callback) {
        new RenameFileTask(this.apiClient,file,newName,callback).executeOnExecutor(this.mExecutor, new Void[0]);
    }

    @Override
    public void renameFolder(Folder folder, String newName,TaskCallback<Folder> callback) {
        new RenameFolderTask(this.apiClient,folder,newName,callback).executeOnExecutor(this.mExecutor, new Void[0]);
    }

    /**
     * Lists one folder through shareApi.listFiles and turns the response into a FileList with
     * FileListParser.
     */
    class ListFilesTask extends NetworkAsyncTask<Void, Void, FileList>{
        private TaskCallback<FileList> callback;
        private FileListQuery request;

        public ListFilesTask(CancelController client,FileListQuery request,TaskCallback<FileList> callback) {
            super(client);
            this.callback = callback;
            this.request = request;
        }

        @Override
        protected void onPreExecute() {
            if(callback != null)
                callback.onPreExecute();
        }

        @Override
        protected FileList doInBackground(Void[] params) {
            return loadFileListInBackground(params);
        }

        @Override
        protected void onPostExecute(FileList result){
            notifyListResult(result);
        }

        /**
         * Set by the background method when anything in its try block throws, or by onCancelled;
         * when it is non-null, notifyListResult reports an error instead of a result.
         */
        private Exception failure ;

        protected FileList loadFileListInBackground(Void[] params ){
            FileList result = null;
            try {
                ensureShareApi(accountName);
                // The family id is read inside the try block, so an exception here is recorded in
                // failure like any other error.
                long mFamilyId = FamilySessionManager.getInstance().getFamilyId();
                result = FileListParser.parse(shareApi.listFiles(2, request.folderPath,null,null,mFamilyId));
            }catch(Exception e){
                e.printStackTrace();
                failure = e;
            }
            // Progress is reported from inside the background method, before it returns, with the
            // parsed list or with null after a failure.
            if(callback != null){
                callback.onProgressUpdate(result);
            }
            return result;
        }

        @Override
        protected void onCancelled(){
            // If the task is cancelled and no error was recorded, a CancellationException is
            // stored so the callback gets onError rather than onPostExecute.
            if(failure==null) failure =new CancellationException("user cancel the task");
            notifyListResult(null);
        }

        protected void notifyListResult(FileList result){
            // Exactly one of onError or onPostExecute is sent when a callback is present; a null
            // callback gets neither.
            if(failure!=null){
                if(callback != null){
                    callback.onError(failure);
                }
            }else{
                if(callback!=null) callback.onPostExecute(result);
            }
        }
    }

    /**
     * Deletes every file or folder of a FileList on the server, with one shareApi.deleteFile call
     * per entry.
     */
    class DeleteFilesTask extends NetworkAsyncTask<Void, Void, FileList>{
        private TaskCallback<FileList> callback;
        private FileList fileList;

        public DeleteFilesTask(CancelController client,FileList fileList,TaskCallback<FileList> callback) {
            super(client);
            this.callback = callback;
            this.fileList = fileList;
        }

        @Override
        protected void onPreExecute() {
            if(callback != null)
                callback.onPreExecute();
        }

        @Override
        protected FileList doInBackground(Void[] params) {
            return deleteFilesInBackground(params);
        }

        @Override
        protected void onPostExecute(FileList result){
            notifyDeleteResult(result);
        }

        private Exception failure ;

        protected FileList deleteFilesInBackground(Void[] params ){
            try {
                ensureShareApi(accountName);
                // FolderOrFileUtils flattens the list into entries; each one holds either a file
                // in nfile or a folder in nfolder, chosen by isFile.
                List<FolderOrFile> forList = FolderOrFileUtils.toFolderOrFiles(fileList);
                // The first delete that throws ends the loop: earlier entries stay deleted, later
                // ones are never tried, and the exception goes to failure.
                for (FolderOrFile folderOrFile : forList) {
                    long mFamilyId = FamilySessionManager.getInstance().getFamilyId();
                    String path = folderOrFile.isFile ? folderOrFile.nfile.path : folderOrFile.nfolder.path;
                    shareApi.deleteFile(6, path, mFamilyId);
                }
            }catch(Exception e){
                e.printStackTrace();
                failure = e;
            }
            // The original fileList is reported and returned even if a delete failed, so after a
            // partial failure it still includes entries that are already gone.
            if(callback != null){
                callback.onProgressUpdate(fileList);
            }
            return fileList;
        }

        @Override
        protected void onCancelled(){
            // A cancel with no recorded error is turned into onError through a
            // CancellationException.
            if(failure==null) failure =new CancellationException("user cancel the task");
            notifyDeleteResult(null);
        }

        protected void notifyDeleteResult(FileList result){
            if(failure!=null){
                if(callback != null){
                    callback.onError(failure);
                }
            }else{
                if(callback!=null) callback.onPostExecute(result);
            }
        }
    }


    /**
     * Renames one file on the server and updates the same File object in place with the new name,
     * the new path and the operation time.
     */
    class RenameFileTask extends NetworkAsyncTask<Void, Void, File>{
        private TaskCallback<File> callback;
        private File file;
        private String newName;

        public RenameFileTask(CancelController client,File file,String newName,TaskCallback<File> callback) {
            super(client);
            this.callback = callback;
            this.file = file;
            this.newName = newName;
        }

        @Override
        protected void onPreExecute() {
            if(callback != null)
                callback.onPreExecute();
        }

        @Override
        protected File doInBackground(Void[] params) {
            return renameFileInBackground(params);
        }

        @Override
        protected void onPostExecute(File result){
            notifyFileResult(result);
        }

        private Exception failure ;

        protected File renameFileInBackground(Void[] params ){
            try {
                ensureShareApi(accountName);
                long mFamilyId = FamilySessionManager.getInstance().getFamilyId();
                LocalFile response = shareApi.renameFile(3, file.path,newName,mFamilyId);
                // The name changes only if renameFile returns without throwing. A null response
                // still gets the new name but keeps the old path and lastOpTime.
                file.name = newName;
                if(response != null) {
                    file.path = response.filefullpath;
                    // response.date is read as milliseconds since the epoch. A non-numeric value
                    // throws NumberFormatException after the name and path are already changed, so
                    // the task reports an error on a partly updated file.
                    Date date = new Date(Long.parseLong(response.date));
                    String fStr = DateUtil.formatDateTime(date);
                    file.lastOpTime = fStr;
                }
            }catch(Exception e){
                e.printStackTrace();
                failure = e;
            }
            if(callback != null){
                callback.onProgressUpdate(file);
            }
            // The input object is changed and returned, so anyone who holds the same file sees the
            // new fields even when the callback gets onError.
            return file;
        }

        @Override
        protected void onCancelled(){
            // notifyFileResult then receives null, but because failure is set, only onError is
            // sent.
            if(failure==null) failure =new CancellationException("user cancel the task");
            notifyFileResult(null);
        }

        protected void notifyFileResult(File result){
            if(failure!=null){
                if(callback != null){
                    callback.onError(failure);
                }
            }else{
                if(callback!=null) callback.onPostExecute(result);
            }
        }
    }

    /**
     * Works like RenameFileTask but on a Folder; it also calls shareApi.renameFile, this time with
     * the folder's path.
     */
    class RenameFolderTask extends NetworkAsyncTask<Void, Void, Folder>{
        private TaskCallback<Folder> callback;
        private Folder folder;
        private String newName;

        public RenameFolderTask(CancelController client,Folder folder,String newName,TaskCallback<Folder> callback) {
            super(client);
            this.callback = callback;
            this.folder = folder;
            this.newName = newName;
        }

        @Override
        protected void onPreExecute() {
            if(callback != null)
                callback.onPreExecute();
        }

        @Override
        protected Folder doInBackground(Void[] params) {
            return renameFolderInBackground(params);
        }

        @Override
        protected void onPostExecute(Folder result){
            notifyFolderResult(result);
        }

        private Exception failure ;

        protected Folder renameFolderInBackground(Void[] params ){
            try {
                ensureShareApi(accountName);
                long mFamilyId = FamilySessionManager.getInstance().getFamilyId();
                LocalFile response = shareApi.renameFile(3, folder.path,newName,mFamilyId);
                // As with files, the name changes only when the call succeeds, and path and
                // lastOpTime change only when a response object comes back.
                folder.name = newName;
                if(response != null) {
                    folder.path = response.filefullpath;
                    Date date = new Date(Long.parseLong(response.date));
                    String fStr = DateUtil.formatDateTime(date);
                    folder.lastOpTime = fStr;
                }
            }catch(Exception e){
                e.printStackTrace();
                failure = e;
            }
            if(callback != null){
                callback.onProgressUpdate(folder);
            }
            return folder;
        }

        @Override
        protected void onCancelled(){
            // Cancellation passes null to notifyFolderResult, but failure is non-null by then, so
            // the callback only gets onError.
            if(failure==null) failure =new CancellationException("user cancel the task");
            notifyFolderResult(null);
        }

        protected void notifyFolderResult(Folder result){
            if(failure!=null){
                if(callback != null){
                    callback.onError(failure);
                }
            }else{
                if(callback!=null) callback.onPostExecute(result);
            }
        }
    }
}
