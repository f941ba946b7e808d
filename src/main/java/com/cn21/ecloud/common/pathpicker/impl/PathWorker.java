/*
 * Contract between the picker activity and a folder source: each load reports through
 * WorkerListener, after which getFolderCount and getItem describe the current folder's subfolders,
 * and getPath, getCurrentItem and confirmSelection describe the folder itself.
 */
package com.cn21.ecloud.common.pathpicker.impl;

import com.cn21.ecloud.common.pathpicker.PathPickerLauncher;

public interface PathWorker {
    // 加载home
    public void loadHome(WorkerListener listener);

    // 加载指定位置的文件夹
    public void loadPage(int position, WorkerListener listener);

    // 返回上一级
    public boolean goUp(WorkerListener listener);

    // 获取当前目录下的项目
    public PathItem getItem(int position);

    // 获取当前目录下可用于显示的项目总数
    public int getFolderCount();

    // 获取当前
    public PathItem getCurrentItem();

    // 进入指定文件夹
    public void enterFolder(Object folderObj);

    // 确认选择
    public void confirmSelection(PathPickerLauncher.PathCallback callback);

    // 获取当前目录，如：a/b/c
    public String getPath();

    // 取消任务
    public void cancel();

    // 子文件夹信息
    class PathItem {
        public String name;
        public long cloudFolderId;
        public String modifyTime;
    }

    // 加载文件夹的回调接口
    public interface WorkerListener {
        public void onStart();

        /**
         * The activity then reads items 0 to itemCount - 1 through getItem.
         */
        public void onLoaded(int itemCount, String pageName);

        public void onError(Exception e);
    }

}
