/*
 * Writes one photo's full record back to the local photo_file table as JSON. savePhotoFile rejects
 * null or invalid photos, serializes the object, and overwrites the data column of the row whose
 * ph_file_id matches. It opens a writable database for the call and closes it in finally.
 */
package com.cn21.ecloud.c.dynamic.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cn21.ecloud.analysis.bean.PhotoFile;
import com.cn21.ecloud.database.PhotoFileDbHelper;
import com.cn21.ecloud.database.dao.PhotoFileDao;
import com.cn21.ecloud.utils.JsonUtils;

/**
 * 更新照片操作类
 */

public class PhotoFileDataUpdater implements PhotoFileDao{

    private PhotoFileDbHelper mDbHelper;

    public PhotoFileDataUpdater(Context context) {
        mDbHelper = new PhotoFileDbHelper(context);
    }

    @Override
    public boolean savePhotoFile(PhotoFile photoFile) {
        if(null == photoFile || !photoFile.isValid()){
            return false;
        }

        SQLiteDatabase database = null;
        try {
            database = mDbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();

            String jsonStr = JsonUtils.toJson(photoFile);
            values.put("data",jsonStr);

            // The affected-row count is not used, so true only means no exception was thrown; an
            // id that matches no row still yields true.
            database.update("photo_file",values
                    , "ph_file_id = ? "
                    ,new String[]{""+photoFile.phFileId});
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }finally {
            if(null != database)
                database.close();
        }
        return true;
    }
}
