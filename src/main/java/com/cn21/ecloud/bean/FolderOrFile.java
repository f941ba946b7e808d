/*
 * Wraps either a Folder or a File, with isFile choosing which one counts. This lets mixed
 * selections sit in one collection and be compared by the wrapped item.
 */
package com.cn21.ecloud.bean;

import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.Folder;

import java.io.Serializable;

/**
 * 用于包装folder和file，便于全选时的数据处理
 */
public class FolderOrFile implements Serializable
{
    public Folder nfolder;
    public File nfile;
    public boolean isFile;
    public FolderOrFile(Folder nfolder,File nfile,boolean isFile)
    {
        this.nfile = nfile;
        this.nfolder = nfolder;
        this.isFile = isFile;
    }
    /**
     * Compares only the side picked by this object's isFile, ignoring the other object's flag. A
     * wrapper whose chosen item is null equals nothing, not even itself.
     */
    @Override
    public boolean equals(Object o)
    {
        if(o == null)
        {
            return false;
        }
        if(o instanceof FolderOrFile)
        {
           FolderOrFile f = (FolderOrFile)o;
            if(isFile && nfile != null){
                return nfile.equals(f.nfile);
            }else if(!isFile && nfolder != null)
            {
                return nfolder.equals(f.nfolder);
            }
            return false;
        }
        return false;

    }

    /**
     * Hashes the same side that equals compares, with 0 for a null item.
     */
    @Override
    public int hashCode()
    {
        if(isFile)
        {
            return nfile != null ? nfile.hashCode() : 0;
        }
        return nfolder != null ? nfolder.hashCode() : 0;
    }
}
