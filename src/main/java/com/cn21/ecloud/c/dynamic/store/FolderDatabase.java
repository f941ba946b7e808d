/*
 * Keeps a local SQLite catalog of cloud folder and file metadata and implements FolderDao over a
 * CatalogDbHelper. Each public method opens a writable database from the helper, does its work,
 * and closes the database in a finally block. Errors are caught and printed, and the method then
 * returns false, null or an empty list instead of throwing. Folder rows point to their parent
 * through parent_id and file rows point to their folder through folder_id. getFolders sorts
 * children by show_order, the column that updateFolderStatus writes.
 */
package com.cn21.ecloud.c.dynamic.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.FileList;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.database.CatalogDbHelper;
import com.cn21.ecloud.database.dao.FolderDao;
import com.cn21.ecloud.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class FolderDatabase implements FolderDao{

    /**
     * The only shared state: every call gets a fresh database handle from this helper and closes
     * it before returning.
     */
    private CatalogDbHelper dbHelper;

    /**
     * The caller's name and version go to the helper, with no cursor factory.
     */
    public FolderDatabase(Context context, String name, int version){
        dbHelper = new CatalogDbHelper(context,name,null,version);
    }

    @Override
    public boolean saveFolder(Folder folder) {
        boolean result = false;
        SQLiteDatabase db = null;
        try{
            db = dbHelper.getWritableDatabase();
            // A single insert with no transaction around it.
            insertFolder(folder,db);
            // True means no exception reached this point; the row id that insert returns is not
            // checked.
            result = true;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(db != null){
                db.close();
            }
        }
        return result;
    }

    @Override
    public boolean saveFileList(long parentId,FileList list) {
        // A null listing returns false before any database is opened.
        if(list == null)
            return false;
        boolean result = false;
        SQLiteDatabase db = null;
        try{
            db = dbHelper.getWritableDatabase();
            // All folder and file rows of one listing are committed together. If any insert
            // throws, setTransactionSuccessful is skipped and endTransaction in the finally block
            // rolls the whole listing back.
            db.beginTransaction();
            if(list.folderList != null && list.folderList.size() > 0){
                for (Folder folder:list.folderList) {
                    // This overwrites parentId on the caller's own Folder objects, so they change
                    // as a side effect.
                    folder.parentId = parentId;
                    insertFolder(folder,db);
                }
            }
            if(list.fileList != null && list.fileList.size() > 0){
                for (File file:list.fileList){
                    // Likewise, folderId on the caller's File objects is set to parentId.
                    file.folderId = parentId;
                    insertFile(file,db);
                }
            }
            db.setTransactionSuccessful();
            result = true;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(db != null){
                // endTransaction must come before close so that the transaction is committed or
                // rolled back on this handle.
                db.endTransaction();
                db.close();
            }
        }
        return result;
    }

    /**
     * Maps a File bean to one row of the file table. sixHundredMax is stored in icon_xlarge, and
     * mediaAttrs is stored as JSON text. No method here reads file rows back.
     */
    private void insertFile(File file,SQLiteDatabase db){
        ContentValues values = new ContentValues();
        values.put("_id",file.id);
        values.put("user_id",file.userId);
        values.put("folder_id",file.folderId);
        values.put("name",file.name);
        values.put("size",file.size);
        values.put("icon_small",file.smallUrl);
        values.put("icon_medium",file.mediumUrl);
        values.put("icon_large",file.largeUrl);
        values.put("icon_xlarge",file.sixHundredMax);
        values.put("path",file.path);
        values.put("md5",file.md5);
        values.put("media_type",file.type);
        values.put("star_label",file.starLabel);
        values.put("rev",file.rev);
        values.put("create_date",file.createDate);
        values.put("last_operation_time",file.lastOpTime);
        values.put("media_attr", JsonUtils.toJson(file.mediaAttrs));
        db.insert("file", null, values);
    }

    /**
     * Maps a Folder bean to one row of the folder table. show_order is not written, so it takes
     * whatever the table schema gives it.
     */
    private void insertFolder(Folder folder,SQLiteDatabase db){
        ContentValues values = new ContentValues();
        values.put("_id",folder.id);
        values.put("user_id",folder.userId);
        values.put("group_space_id",folder.groupSpaceId);
        values.put("parent_id",folder.parentId);
        values.put("name",folder.name);
        values.put("file_count",folder.fileCount);
        values.put("rev",folder.rev);
        values.put("icon_small",folder.smallUrl);
        values.put("icon_medium", folder.mediumUrl);
        values.put("icon_large",folder.largeUrl);
        values.put("icon_xlarge",folder.xlargeUrl);
        values.put("create_date",folder.createDate);
        values.put("path",folder.path);
        values.put("star_label",folder.starLabel);
        values.put("last_operation_time",folder.lastOpTime);
        db.insert("folder", null, values);
    }

    @Override
    public boolean delete(long id) {
        boolean result = false;
        SQLiteDatabase db = null;
        try{
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            // Deletes the folder's own row first. deleteFolderTree then clears its files and every
            // descendant, all inside one transaction.
            db.delete("folder","_id = ? ",new String[]{""+ id});
            deleteFolderTree(db,id);
            db.setTransactionSuccessful();
            result = true;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(db != null){
                db.endTransaction();
                db.close();
            }
        }
        return result;
    }

    // Removes the folder's files, then its sub folders recursively
    private void deleteFolderTree(SQLiteDatabase db,long parentId){
        // Removes only the files whose folder_id is this folder; files in subfolders are handled
        // by the recursive calls below.
        db.delete("file", "folder_id = ?", new String[]{""+parentId});
        // Only child ids are read. Example: delete(5), where folder 7 sits under 5 and folder 9
        // under 7. Row 5 is deleted, then the files of 5. Folder 7 is found and deleted, then the
        // recursion removes the files of 7. Folder 9 is found and deleted, then the files of 9,
        // and 9 has no children.
        Cursor cursor = db.query("folder", new String[]{"_id"}, "parent_id = ?", new String[]{""+parentId}, null, null, null);
        while(cursor.moveToNext()){
            long folderId = cursor.getLong(cursor.getColumnIndex("_id"));
            db.delete("folder","_id = ? ",new String[]{""+ folderId});
            // Recursion goes as deep as the folder tree, and each level keeps its cursor open
            // until its loop ends.
            deleteFolderTree(db,folderId);
        }
        cursor.close();
    }

    @Override
    public Folder getFolder(long id) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        Folder folder = null;
        try{
            // A writable handle is used even though this method only reads.
            db = dbHelper.getWritableDatabase();
            cursor = db.query(
                    "folder",
                    null,
                    "_id=?",
                    new String[]{""+id},
                    null,
                    null,
                    null);
            // Only the first matching row is read. No match leaves folder null.
            if(cursor.moveToNext()){
                folder = new Folder();
                // The id comes from the argument, since the query matched on it.
                folder.id = id;
                folder.groupSpaceId = cursor.getLong(cursor.getColumnIndex("group_space_id"));
                folder.userId = cursor.getString(cursor.getColumnIndex("user_id"));
                folder.parentId = cursor.getLong(cursor.getColumnIndex("parent_id"));
                folder.name = cursor.getString(cursor.getColumnIndex("name"));
                folder.rev = cursor.getString(cursor.getColumnIndex("rev"));
                folder.createDate = cursor.getString(cursor.getColumnIndex("create_date"));
                folder.lastOpTime = cursor.getString(cursor.getColumnIndex("last_operation_time"));
                folder.starLabel = cursor.getInt(cursor.getColumnIndex("star_label"));
                folder.fileCount = cursor.getInt(cursor.getColumnIndex("file_count"));
                folder.smallUrl = cursor.getString(cursor.getColumnIndex("icon_small"));
                folder.mediumUrl = cursor.getString(cursor.getColumnIndex("icon_medium"));
                folder.largeUrl = cursor.getString(cursor.getColumnIndex("icon_large"));
                folder.xlargeUrl = cursor.getString(cursor.getColumnIndex("icon_xlarge"));
                folder.path = cursor.getString(cursor.getColumnIndex("path"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null)
                cursor.close();
            if(db != null)
                db.close();
        }
        // Null means either no such row or a caught error; callers cannot tell which.
        return folder;
    }

    @Override
    public List<Folder> getFolders(long parentId) {
        List<Folder> folders = new ArrayList<Folder>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getWritableDatabase();
            // Children come back by ascending show_order, the value set through
            // updateFolderStatus.
            cursor = db.query(
                    "folder",
                    null,
                    "parent_id=?",
                    new String[]{"" + parentId},
                    null,
                    null,
                    "show_order asc"
            );
            while (cursor.moveToNext()) {
                Folder folder = new Folder();
                folder.id = cursor.getLong(cursor.getColumnIndex("_id"));
                folder.groupSpaceId = cursor.getLong(cursor.getColumnIndex("group_space_id"));
                folder.userId = cursor.getString(cursor.getColumnIndex("user_id"));
                // parentId is copied from the argument, as the query filtered on it.
                folder.parentId = parentId;
                folder.name = cursor.getString(cursor.getColumnIndex("name"));
                folder.rev = cursor.getString(cursor.getColumnIndex("rev"));
                folder.createDate = cursor.getString(cursor.getColumnIndex("create_date"));
                folder.lastOpTime = cursor.getString(cursor.getColumnIndex("last_operation_time"));
                folder.starLabel = cursor.getInt(cursor.getColumnIndex("star_label"));
                folder.fileCount = cursor.getInt(cursor.getColumnIndex("file_count"));
                folder.smallUrl = cursor.getString(cursor.getColumnIndex("icon_small"));
                folder.mediumUrl = cursor.getString(cursor.getColumnIndex("icon_medium"));
                folder.largeUrl = cursor.getString(cursor.getColumnIndex("icon_large"));
                folder.xlargeUrl = cursor.getString(cursor.getColumnIndex("icon_xlarge"));
                folder.path = cursor.getString(cursor.getColumnIndex("path"));
                folders.add(folder);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null)
                cursor.close();
            if(db != null)
                db.close();
        }
        // An empty list means no children or a failed query. If a row fails partway through, the
        // folders read before it are still returned.
        return folders;
    }

    @Override
    public boolean updateFolderStatus(long id, int status) {
        boolean result = false;
        SQLiteDatabase db = null;
        try{
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // The status is stored as the sort key. For example, a folder given status 0 lists
            // before a sibling given status 2 in getFolders.
            values.put("show_order",status);
            db.update("folder",values,"_id = ?",new String[]{String.valueOf(id)});
            // True whenever update does not throw, including when no row has this id.
            result = true;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(db != null)
                db.close();
        }
        return result;
    }

}
