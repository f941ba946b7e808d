/*
 * Glide module that sets up the disk cache, the bitmap pool, the memory cache and the resize
 * thread pool, and sends every GlideUrl to InputStream load through FileModelLoader. applyOptions
 * sizes the pool and the custom LruResourceCache from MemorySizeCalculator and limits the executor
 * by getCoreCount. The disk cache limit of 150 * 1024 * 1024 is 157,286,400 bytes.
 */
package com.cn21.ecloud.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.engine.executor.FifoPriorityThreadPoolExecutor;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.family.service.PathManager;

import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.regex.Pattern;

public class GlideConfiguration implements GlideModule {
    private final String TAG = "GlideConfiguration";

    @Override
    public void applyOptions(Context paramContext, GlideBuilder builder) {
        //设置缓存位置
        builder.setDiskCache(new DiskLruCacheFactory(PathManager.getInstance().getImagesCachePath(), 150 * 1024 * 1024));
        //设置内存缓存
        MemorySizeCalculator memoryCalculator = new MemorySizeCalculator(paramContext);
        builder.setBitmapPool(new LruBitmapPool(memoryCalculator.getBitmapPoolSize()));
        //设置bitmap缓存
        builder.setMemoryCache(new LruResourceCache(memoryCalculator.getMemoryCacheSize()));
        //设置读取文件的线程数, 最大可开5个线程
        int coreCount = getCoreCount();
        // For example, 8 detected cores give 5 threads and 2 cores give 2.
        builder.setResizeService(new FifoPriorityThreadPoolExecutor(coreCount <= 5 ? coreCount : 5));
        Logger2.debugFormat(TAG, "CPU core number is %s", coreCount);
    }

    @Override
    public void registerComponents(Context paramContext, Glide paramGlide) {
        // Replaces the GlideUrl to InputStream loader, so these loads go through ImageUrlFetcher
        // and its URL rewriting.
        paramGlide.register(GlideUrl.class, InputStream.class, new FileModelLoader.Factory());
    }


    /**
     * 获取手机CPU数量
     */
    private int getCoreCount() {
        // Reads both the runtime processor count and the cpuN entries under /sys and returns the
        // larger, so a low figure from one source is overruled by the other.
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        int coreCount = 1;
        Logger2.debugFormat(TAG, "fake CPU core number is %s", availableProcessors);
        try {
            final File cpuDir = new File("/sys/devices/system/cpu/");
            if (cpuDir.exists()) {
                File[] cpuFiles = cpuDir.listFiles(new FilenameFilter() {

                    @Override
                    public boolean accept(File dir, String filename) {
                        // Matches cpu followed by exactly one digit, so at most ten entries, cpu0
                        // to cpu9, are counted.
                        return Pattern.matches("cpu[0-9]", filename);
                    }
                });
                coreCount = null != cpuFiles && cpuFiles.length > 0 ? cpuFiles.length : 1;
                Logger2.debugFormat(TAG, "real CPU core number is %s", coreCount);
            } else {
                coreCount = 1;
            }
        } catch (Exception e) {
            // After an exception coreCount stays 1, and availableProcessors decides the result.
            e.printStackTrace();
        }

        return Math.max(coreCount, availableProcessors);
    }
}
