/*
 * Builds a list of media folders from the device's MediaStore by grouping image and video rows by
 * their parent directory. Both query methods add to or update the caller's list, so calling
 * getImageData and then getVideoData merges both media types into one entry per folder, and each
 * row adds one to that folder's file count. Rows arrive newest first, and that order decides each
 * folder's cover. sortFolderList then orders the merged list by each bean's sort value, largest
 * first.
 */
package com.cn21.ecloud.cloudbackup.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.cn21.ecloud.cloudbackup.adapter.LocalFolderBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 遍历获取相册列表
 */
public class LocalAlbumUtil {
    /**
     * Each new folder takes the first image seen for it as its cover. Rows are sorted by
     * DATE_ADDED descending, so that is the folder's newest image. Existing entries are found with
     * contains and indexOf, so matching depends on how LocalFolderBean defines equality.
     */
    public static void getImageData(Context ctx, List<LocalFolderBean> folderList) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] thumbColumns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_ADDED};
        ContentResolver cr = ctx.getContentResolver();
        String sortColumn = MediaStore.Images.Media.DATE_ADDED + " desc";
        Cursor cursor = cr.query(uri, thumbColumns, null, null, sortColumn);

        // A null cursor leaves the list untouched.
        if (cursor == null) {
            return;
        }
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                //file path
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                if (!TextUtils.isEmpty(path)) {
                    // Example: /sdcard/DCIM/Camera/a.jpg has its last slash at index 19, giving
                    // folder path /sdcard/DCIM/Camera and simple name Camera. A path with no slash
                    // (-1) or with only a leading slash (0) is skipped.
                    int slashIndex = path.lastIndexOf("/");
                    if (slashIndex > 0) {
                        String folderPath = path.substring(0, slashIndex);
                        LocalFolderBean folderBean = new LocalFolderBean(folderPath);
                        if(!folderList.contains(folderBean)){
                            folderList.add(folderBean);
                            folderBean.folderCoverPath = path;
                            folderBean.thumbsNailsId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                            folderBean.folderSimpleName = folderPath.substring(folderPath.lastIndexOf("/") + 1);
                        }else {
                            // Use the instance already in the list so the count below updates it
                            // rather than the throwaway bean.
                            folderBean = folderList.get(folderList.indexOf(folderBean));
                        }
                        folderBean.fileCount++;
                    }
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {
            // A failure while reading rows stops the scan but keeps the folders gathered so far,
            // and the cursor is still closed below.
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Uses the same grouping as getImageData, over video rows. A folder already added from images
     * keeps its count and adds this video to it. Its cover is replaced by its newest video, once
     * per folder, guarded by the containsVideoFile flag.
     */
    public static void getVideoData(Context ctx, List<LocalFolderBean> folderList) {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] thumbColumns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID, MediaStore.Video.Media.DATE_ADDED};
        ContentResolver cr = ctx.getContentResolver();
        String sortColumn = MediaStore.Video.Media.DATE_ADDED + " desc";
        Cursor cursor = cr.query(uri, thumbColumns, null, null, sortColumn);
        if (cursor == null) {
            return;
        }
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                //file path
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                if (!TextUtils.isEmpty(path)) {
                    int slashIndex = path.lastIndexOf("/");
                    if (slashIndex > 0) {
                        String folderPath = path.substring(0, slashIndex);
                        LocalFolderBean folderBean = new LocalFolderBean(folderPath);
                        if (!folderList.contains(folderBean)) {
                            folderList.add(folderBean);
                            folderBean.folderSimpleName = folderPath.substring(folderPath.lastIndexOf("/") + 1);
                        } else {
                            folderBean = folderList.get(folderList.indexOf(folderBean));
                        }
                        folderBean.fileCount++;
                        // Only the first video reached for a folder, which is its newest by
                        // DATE_ADDED, becomes the cover; later videos only add to the count.
                        if (!folderBean.containsVideoFile) {
                            //视频缩略图
                            folderBean.thumbsNailsId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                            folderBean.folderCoverPath = path;
                            folderBean.containsVideoFile = true;
                        }
                    }
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Sorts in place, largest getSortValue first; a null or empty list is left as is.
     */
    public static void sortFolderList(List<LocalFolderBean> folderList) {
        if (folderList == null || folderList.isEmpty()) return;
        Collections.sort(folderList, new Comparator<LocalFolderBean>() {
            @Override
            public int compare(LocalFolderBean o1, LocalFolderBean o2) {
                int val1 = 0, val2 = 0;
                // A null entry counts as sort value 0.
                if (o1 != null) val1 = o1.getSortValue();
                if (o2 != null) val2 = o2.getSortValue();
                // Negating the comparison gives descending order.
                return -Integer.valueOf(val1).compareTo(val2);
            }
        });
    }

}
