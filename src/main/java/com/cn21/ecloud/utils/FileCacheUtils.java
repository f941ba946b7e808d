/*
 * Keeps a cache directory from growing without bound by deleting its oldest files when the
 * directory is over size or external storage is nearly full. clearDirIfFull sums the file lengths
 * and checks free space through getAvailableSizeKb. It then sorts the files oldest first with
 * ModifiedTimeComparator before deleting. clearAllCaches runs it over the finished-download and
 * image cache directories.
 */
package com.cn21.ecloud.utils;

import android.os.Environment;
import android.os.StatFs;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.family.service.PathManager;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class FileCacheUtils {

    /**
     * 获取可用空间 kb
     */
    public static long getAvailableSizeKb(){
        StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());

        // Block count and block size are multiplied as doubles so the product cannot overflow int;
        // e.g. 1000 blocks of 4096 bytes gives 4096000 / 1024 = 4000 KB.
        double avaliable = fs.getAvailableBlocks();
        double size = fs.getBlockSize();
        long result = (long) (avaliable * size / 1024);

        return result;
    }

    /**
     * 如果文件总大小大于阀值或者剩余空间小于阀值，删除一定比例的缓存
     */
    public static void clearDirIfFull(String path, int length){

        File dir = new File(path);
        File[] files = dir.listFiles();

        if(files==null || files.length==0)    return;

        int count = files.length;
        long sum = sumFileLength(files);

        long FILES_MBYTES = 200 * 1024 * 1024;   //文件总容量 byte
        long residue = 20 * 1024 * 1024;  //最小剩余空间 byte

        // Free space is turned back from KB into bytes before comparing with the 20 MB floor.
        // Either condition alone triggers a purge.
        if(sum > FILES_MBYTES || (residue > getAvailableSizeKb() * 1024)){

            //防止初始等于0
            count = (int)(count * 0.4 + 1);
            // The purge removes 40% of the files plus one, truncated: 10 files gives 5 and a
            // single file gives 1. Sorting ascending by modification time makes these the oldest
            // files.
            Arrays.sort(files, new FileCacheUtils.ModifiedTimeComparator());
            Logger2.verbose("FileCache.class", "Clear some expiredcache files");

            for (int i = 0; i < count; i++) {
                try{
                    files[i].delete();
                }catch(Exception e){
                    e.printStackTrace();
                }

            }
        }
    }

    public static  long sumFileLength(File[] files){
        long sum=0;
        for(int j=0;j<files.length;j++){
            sum=sum+files[j].length();
        }
        return sum;
    }

    public static void clearAllCaches(){
        //已下载任务
        FileCacheUtils.clearDirIfFull(PathManager.getInstance().getFinishedDownloadPath(), 200 * 1024 * 1024);
        //image
        FileCacheUtils.clearDirIfFull(PathManager.getInstance().getImagesCachePath(), 500 * 1024 * 1024);
    }

    static class ModifiedTimeComparator implements Comparator {

        @Override
        public int compare(Object first, Object second) {
            return compareModified((File) first, (File) second);
        }

        /**
         * Orders ascending by lastModified, so older files come first; equal timestamps compare as
         * 0.
         */
        public int compareModified(File first, File second) {
            if (first.lastModified() > second.lastModified()) {
                return 1;
            } else if (first.lastModified() == second.lastModified()) {
                return 0;
            } else {
                return -1;
            }
        }
    }

}
