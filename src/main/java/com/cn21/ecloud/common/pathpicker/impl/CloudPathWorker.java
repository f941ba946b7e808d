/*
 * Browses cloud folders for the picker. A stack of (id, name) entries tracks the way from the root
 * to the folder shown, currentFileList holds that folder's listing, and a map caches listings by
 * folder id so goUp can redraw a parent without a request. A load runs as a network task whose
 * completion pushes the folder unless it is already on top, stores the listing and reports to the
 * WorkerListener. getItem and getFolderCount read currentFileList, so they reflect the last
 * completed load, goUp or enterFolder.
 */
package com.cn21.ecloud.common.pathpicker.impl;

import com.cn21.common.log.Logger2;
import com.cn21.common.log.CancelController;
import com.cn21.ecloud.analysis.bean.FileList;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.common.pathpicker.PathPickerLauncher;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.ecloud.utils.PathStack;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudPathWorker implements PathWorker {
    private long rootFolderId;
    private String rootFolderName;
    private boolean isHomeSpace;
    NetworkAsyncTask currentTask;

    FileList currentFileList = null;
    /**
     * Entries from the root to the folder being shown; the top entry decides getCurrentItem,
     * confirmSelection and getPath.
     */
    PathStack pathHistory = new PathStack();
    /**
     * Listings by folder id, filled only by successful loads and by enterFolder, so goUp can
     * redraw a parent without a request.
     */
    Map<Long, FileList> fileListCache = new HashMap<>();
    CancelController mAutoCancelController;


    public CloudPathWorker(CancelController mAutoCancelController, long rootFolderId, String rootFolderName, boolean isHomeSpace) {
        this.mAutoCancelController = mAutoCancelController;
        this.rootFolderId = rootFolderId;
        this.rootFolderName = rootFolderName;
        this.isHomeSpace = isHomeSpace;
    }

    @Override
    public void loadHome(WorkerListener listener) {
        // An empty stack gets a fixed root entry; otherwise the folder on top is reloaded, so
        // loadHome refreshes the current folder rather than returning to the root.
        if (pathHistory.size() == 0) {
            pathHistory.push(-11L, "家庭云");
        }
        loadFolder(pathHistory.peekId(), pathHistory.peekName(), listener);
    }

    @Override
    public int getFolderCount() {
        if (currentFileList == null || currentFileList.folderList == null) {
            return 0;
        } else {
            return currentFileList.folderList.size();

        }
    }

    @Override
    public boolean goUp(WorkerListener listener) {
        // The current folder is dropped first; when that empties the stack the caller gets false
        // and closes the picker, and the stack stays empty.
        pathHistory.pop();
        if (pathHistory.size() > 0) {
            if (listener != null) {
                // A parent that never loaded successfully has no cache entry, so currentFileList
                // becomes null and the count reported is 0. The listener runs before goUp returns.
                currentFileList = fileListCache.get(pathHistory.peekId());
                listener.onLoaded(getFolderCount(), pathHistory.peekName());
            }
            return true;
        } else {
            // 不能再向上进入其他目录。直接 finish当前Activity;
            return false;
        }
    }

    @Override
    public void loadPage(int position, WorkerListener listener) {
        long loadFolderId = 0;
        String pageName = null;
        // -1 means the root given to the constructor; getItem returns null for it, so it needs
        // this separate branch.
        if (position == -1) {
            // 索引为-1时加载根目录
            loadFolderId = this.rootFolderId;
            pageName = this.rootFolderName;
        } else {
            PathItem item = getItem(position);
            if (item != null) {
                loadFolderId = item.cloudFolderId;
                pageName = item.name;
            } else {
                // With no such item the load still runs, with folder id 0 and a null name.
                Logger2.e("PickerWorker",
                        "can not find PathDisplayParam by index " + position);
            }
        }

        loadFolder(loadFolderId, pageName, listener);
    }

    @Override
    public PathItem getItem(int position) {
        if (currentFileList == null) {
            return null;
        }
        if (position >= 0 && position < currentFileList.folderList.size()) {
            Folder folder = currentFileList.folderList.get(position);
            PathItem pathDisplay = new PathItem();
            pathDisplay.name = folder.name;
            pathDisplay.cloudFolderId = folder.id;
            pathDisplay.modifyTime = folder.lastOpTime;
            return pathDisplay;
        } else {
            return null;
        }
    }

    /**
     * 此操作创建指定文件夹下的子文件夹列表
     */
    @Override
    public void enterFolder(Object folderObj) {
        Folder folder = (Folder) folderObj;
        // Moves the folder to the end of the shown list, appending it if absent; when that listing
        // came from a cached load, the cache holds the same FileList, so going back up shows the
        // new folder too.
        placeFolderLast(folder);
        if (pathHistory.peekId() == null
                || pathHistory.peekId() != folder.id) {
            pathHistory.push(folder.id, folder.name);
        }
        // The new folder is shown with an empty listing and cached under its id without any
        // request.
        currentFileList = new FileList();
        fileListCache.put(pathHistory.peekId(), currentFileList);
    }

    @Override
    public PathItem getCurrentItem() {
        PathItem item = new PathItem();
        item.name = pathHistory.peekName();
        item.cloudFolderId = pathHistory.peekId();
        item.modifyTime = "";
        return item;
    }

    @Override
    public void confirmSelection(PathPickerLauncher.PathCallback callback) {
        Folder folder = new Folder();
        if (pathHistory.peekId() != null) {
            folder.id = pathHistory.peekId();
        }
        folder.name = pathHistory.peekName();
        if (callback != null) {
            callback.onResult(folder);
        }
    }

    private void loadFolder(final long folderId, final String pageName,
                            final WorkerListener listener) {
        NetworkAsyncTask<Object, Void, FileList> task = new NetworkAsyncTask<Object, Void, FileList>(mAutoCancelController) {
            private Exception loadError;

            @Override
            protected FileList doInBackground(Object... params) {
                return fetchFileList(params);
            }

            protected FileList fetchFileList(Object... params) {
                FileList ret = null;
                try {
                    // params[0] is the folderId passed to executeOnExecutor below, boxed as a
                    // Long.
                    long fId = (Long) params[0];
                    long s = System.currentTimeMillis();
                    ensureServiceForMode(isHomeSpace);

                    ret = mPlatformService.listFiles(fId, 0, 2, 0, 0, 0,
                            "filename", false, null, null);
                    Logger2.d("LOAD DATA",
                            "--------load data through remote--------"
                                    + "spend "
                                    + (System.currentTimeMillis() - s) + "ms");
                } catch (Exception e) {
                    // The failure is kept for onFileListLoaded; ret stays null, and the error
                    // branch is chosen by loadError, not by the result.
                    loadError = e;
                    e.printStackTrace();
                }
                return ret;
            }

            @Override
            protected void onPostExecute(FileList result) {
                onFileListLoaded(result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.onStart();
                }
            }

            protected void onFileListLoaded(FileList fileList) {
                super.onPostExecute(fileList);
                currentTask = null;
                // The null check must come first because comparing the Long top with the long
                // folderId unboxes it. The folder is pushed even when the load failed, so it still
                // becomes the current stack entry.
                if (pathHistory.peekId() == null
                        || pathHistory.peekId() != folderId) {
                    pathHistory.push(folderId, pageName);
                }
                if (loadError == null) {
                    // Only a listing with a folder list is cached, yet currentFileList takes any
                    // result, including one whose folderList is null, which getFolderCount counts
                    // as 0.
                    if (fileList != null && fileList.folderList != null) {
                        // 插入缓存
                        fileListCache.put(pathHistory.peekId(), fileList);
                    }
                    currentFileList = fileList;
                    if (listener != null) {
                        listener.onLoaded(getFolderCount(),
                                pathHistory.peekName());
                    }
                } else {
                    // 错误
                    currentFileList = null;
                    if (listener != null) {
                        listener.onError(loadError);
                    }
                }
            }
        };
        mAutoCancelController.add(task);
        currentTask = task;
        // The folder id is the only task parameter; currentTask lets cancel stop this load.
        task.executeOnExecutor(
                ((ApplicationEx) ApplicationEx.app).getSerialExecutor(),
                folderId);
    }

    /**
     * Moves the folder with the same id to the last index while keeping the others in order, or
     * appends it if no id matches; returns the last index, or -1 without a list. Example: [A, B,
     * C] with A swaps positions 0-1 then 1-2, giving [B, C, A] and returning 2.
     */
    private int placeFolderLast(Folder f) {
        if (currentFileList == null) {
            return -1;
        } else {
            List<Folder> list = currentFileList.folderList;
            if (currentFileList == null || currentFileList.folderList == null) {
                return -1;
            }
            boolean existsInList = false;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).id == f.id) {
                    existsInList = true;
                    // 如果当前在列表中，则尝试将其放置到最后
                    for (int j = i; j + 1 < list.size(); j++) {
                        Collections.swap(list, j, j + 1);
                    }
                    break;
                }
            }
            if (!existsInList) {
                list.add(f);
            }

            return list.size() - 1;
        }
    }

    @Override
    public String getPath() {
        if (pathHistory != null) {
            return pathHistory.toPath(false);
        }
        return null;
    }

    @Override
    public void cancel() {
        // Only the most recent task is tracked; the reference is cleared here and when a task
        // finishes.
        if (currentTask != null) {
            currentTask.cancel();
            currentTask = null;
        }
    }

}
