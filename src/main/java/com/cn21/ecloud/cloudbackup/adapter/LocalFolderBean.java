/*
 * Holds what the adapters know about one local media folder: its path, display name, cover path,
 * thumbnail id, file count and whether it contains video. Two beans are equal when their paths
 * match, and getSortValue ranks a folder by its display name.
 */
package com.cn21.ecloud.cloudbackup.adapter;

public class LocalFolderBean {

    /**
     * 本地文件夹
     */
    public String folderPath;

    /**
     * 文件夹名称
     */
    public String folderSimpleName;

    /**
     * 该文件夹下缩略图的封面
     */
    public String folderCoverPath;

    /**
     * 文件夹中是否含有视频文件
     */
    public boolean containsVideoFile;

    /**
     * 该文件夹缩略图id
     */
    public long thumbsNailsId;

    /**
     * 文件夹中文件对象数量
     */
    public int fileCount;


    /**
     * Only the path is set here; the other fields keep their defaults until a caller fills them
     * in.
     */
    public LocalFolderBean(String folderPath) {
        this.folderPath = folderPath;
    }

    @Override
    public boolean equals(Object o) {
        if(o == null) {
            return false;
        }
        if (!(o instanceof LocalFolderBean)) {
            return false;
        }
        // A bean with a null path equals nothing, not even itself.
        if(folderPath == null) {
            return false;
        }
        return this.folderPath.equals(((LocalFolderBean)o).folderPath);
    }

    /**
     * 判断文件夹排序值
     * 1. 100MEDIA 值为10
     * 2. Camera 与 camera 区分大小写，DCIM 不区分大小写
     * 默认值为1。
     */
    public int getSortValue() {
        // Checks run in order and the first match wins: "Camera" → 10, "camera" → 9, "DCIM" in any
        // case → 8, either Chinese name → 7, "100MEDIA" → 10, tied with Camera; any other name, or
        // null, → 1.
        if ("Camera".equals(folderSimpleName)) { // Camera 第一排序
            return 10;
        }
        if ("camera".equals(folderSimpleName)) {
            return 9;
        }
        if ("DCIM".equalsIgnoreCase(folderSimpleName)) {
            return 8;
        }

        // 判断文件夹是否中文
        if("相机".equals(folderSimpleName) ||"相册".equals(folderSimpleName) ){
            return 7;
        }

        if ("100MEDIA".equals(folderSimpleName)){ // 10
            return 10;
        }
        return 1;
    }

    @Override
    public String toString() {
        // Prints only the path and the video flag.
        return "{folderPath: " + folderPath + ", containsVideoFile: " + containsVideoFile + "}";
    }

}
