/*
 * Holds a bitmap through a soft reference together with the File or Folder it belongs to, plus a
 * flag telling which of the two applies; it has no logic.
 */
package com.cn21.ecloud.bean;

import android.graphics.Bitmap;

import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.Folder;

import java.lang.ref.SoftReference;

/**
 * 组装的类，目的是控制加入缓存的bitmap的一个初始化的状态
 */
public class BitmapControlBean {
    /**
     * 存放文件的实体类
     */
    private File file;
    private Folder folder;
    private boolean isFile;
    /**
     * The garbage collector may clear this reference, so get() on it can return null even after a
     * bitmap was set.
     */
    private SoftReference<Bitmap> srbit;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public SoftReference<Bitmap> getSrbit() {
        return srbit;
    }

    public void setSrbit(SoftReference<Bitmap> srbit) {
        this.srbit = srbit;
    }

    public Folder getFolder() {
        return folder;
    }

    public void setFolder(Folder folder) {
        this.folder = folder;
    }

    public boolean isFile() {
        return isFile;
    }

    /**
     * This overload sets the isFile flag read by isFile(), not the file field.
     */
    public void setFile(boolean isFile) {
        this.isFile = isFile;
    }
}
