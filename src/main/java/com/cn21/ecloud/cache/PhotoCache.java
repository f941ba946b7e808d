/*
 * Keeps one shared photo cache whose time structure is read once, at construction, from a per-user
 * serialized file in app storage. getShootDates lists one date per cover abstract in that
 * structure. updateStarLabel copies a file's star label onto the matching cached PhotoFile and
 * saves that PhotoFile.
 */
package com.cn21.ecloud.cache;

import android.content.Context;

import com.cn21.ecloud.analysis.bean.CoverAbstract;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.PhotoFile;
import com.cn21.ecloud.analysis.bean.PhotoTimeStructure;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.bean.CloudPhotoDateBean;
import com.cn21.ecloud.c.dynamic.store.PhotoFileDataUpdater;
import com.cn21.ecloud.utils.AppPreferences;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;

public class PhotoCache {
    private static PhotoCache instance;
    
    private List<PhotoFile> photoFiles;
    private SortedMap<String, CloudPhotoDateBean> dateBeans = null;
    private PhotoTimeStructure timeStructure;
    
    private PhotoCache() {
        timeStructure = loadTimeStructure();
        dateBeans = null;
    }
    
    public static PhotoCache getInstance() {
        if(instance == null) {
            instance = new PhotoCache();
        }
        
        return instance;
    }
    
    public static void releaseInstance() {
        if(instance != null) {
            instance = null;
        } 
    }
    
    /**
     * Returns an empty list when no structure was loaded or its count sum is 0. Dates keep their
     * stored order.
     */
    public List<String> getShootDates() {
        int count_sun = timeStructure != null ? timeStructure.getCountSum() : 0;
        List<String> dates = new ArrayList<String>();
        if(count_sun > 0 && timeStructure!=null){
            for(CoverAbstract coverAbstract : timeStructure.coverAbstracts) {
                dates.add(coverAbstract.shootDate);
            }
        }
        return dates;
    }
    
    /**
     * Ignores a null file or id 0. The file is matched on phFileId. If no PhotoFile matches, or
     * the photoFiles list is null, nothing is saved.
     */
    public void updateStarLabel(File file) {
        if(file == null || file.id == 0) {
            return;
        }
        
        PhotoFile photoFile = findPhotoFile(file.id);
        if(photoFile != null) {
            photoFile.starLabel = file.starLabel;
            new PhotoFileDataUpdater(ApplicationEx.app).savePhotoFile(photoFile);
        }
    }
    
    private PhotoFile findPhotoFile(long fileId) {
        PhotoFile photoFile = null;
        if(photoFiles != null) {
            for(PhotoFile file : photoFiles) {
                if(file.phFileId == fileId) {
                    photoFile = file;
                    break;
                }
            }
        }
        
        return photoFile;
    }
    
    /**
     * Any error while opening or reading the file returns null and is silently ignored; this
     * includes a missing file or a class mismatch. Errors thrown while closing the streams are
     * printed by the outer catch.
     */
    private PhotoTimeStructure loadTimeStructure() {
        Context nowContext = ApplicationEx.app;
        PhotoTimeStructure dataMap = null;
        ObjectInputStream inputStream = null;
        FileInputStream fis = null;
        String fileName = AppPreferences.getUserName(nowContext) + "_photofile_timestruct.obj";
        try {
            try {
                fis = nowContext.openFileInput(fileName);
                inputStream = new ObjectInputStream(fis);

                dataMap = (PhotoTimeStructure) inputStream.readObject();
            } catch (Exception e) {
            } finally {
                if (fis != null) fis.close();
                if (inputStream != null) inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return dataMap;
    }
    
}
