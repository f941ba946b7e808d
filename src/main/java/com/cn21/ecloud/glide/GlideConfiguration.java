package com.cn21.ecloud.glide;

import android.content.Context;

import com.bumptech.glide.j;
import com.bumptech.glide.load.b.b.i;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.family.service.PathManager;

import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.regex.Pattern;

public class GlideConfiguration implements com.bumptech.glide.d.a_2 {
    private final String TAG = "GlideConfiguration";

    @Override
    public void a(Context paramContext, j builder) {
        //设置缓存位置
        builder.a(new com.bumptech.glide.load.b.b.d(PathManager.getInstance().getImagesCachePath(), 150 * 1024 * 1024));
        //设置内存缓存
        i memoryCalculator = new i(paramContext);
        builder.a(new com.bumptech.glide.load.b.a.f(memoryCalculator.rR()));
        //设置bitmap缓存
        builder.a(new LruResourceCache(memoryCalculator.rQ()));
        //设置读取文件的线程数, 最大可开5个线程
        int coreCount = getCoreCount();
        // Caps the thread count at 5: with 8 cores this passes 5, with 4 it passes 4.
        builder.a(new com.bumptech.glide.load.b.c.a_2(coreCount <= 5 ? coreCount : 5));
        Logger2.debugFormat(TAG, "CPU core number is %s", coreCount);
    }

    @Override
    public void a(Context paramContext, com.bumptech.glide.i paramGlide) {
        paramGlide.a(com.bumptech.glide.load.c.d.class, InputStream.class, new FileModelLoader.Factory());
    }


    /**
     * 获取手机CPU数量
     */
    private int getCoreCount() {
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        int coreCount = 1;
        Logger2.debugFormat(TAG, "fake CPU core number is %s", availableProcessors);
        try {
            // Each core appears here as a cpuN entry; if the directory is missing or unreadable
            // the count stays 1.
            final File cpuDir = new File("/sys/devices/system/cpu/");
            if (cpuDir.exists()) {
                File[] cpuFiles = cpuDir.listFiles(new FilenameFilter() {

                    @Override
                    public boolean accept(File dir, String filename) {
                        // Pattern.matches must match the whole name, so entries such as cpufreq or
                        // cpuidle are skipped; only cpu0 to cpu9 can match, so at most 10 are
                        // counted.
                        return Pattern.matches("cpu[0-9]", filename);
                    }
                });
                coreCount = null != cpuFiles && cpuFiles.length > 0 ? cpuFiles.length : 1;
                Logger2.debugFormat(TAG, "real CPU core number is %s", coreCount);
            } else {
                coreCount = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The larger of the two counts wins, so the result is never below availableProcessors.
        return Math.max(coreCount, availableProcessors);
    }
}
