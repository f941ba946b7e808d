package com.cn21.ecloud.bean;

import com.cn21.ecloud.analysis.bean.Folder;

/**
 * 某部分广播原因需要跳转到指定home文件夹
 */

public class UpdateFolderEvent {
    /**目前专指“我的动态”*/
    public Folder folder;
    /**是否需要点击进去文件夹*/
    public boolean isNeedClick;
}
