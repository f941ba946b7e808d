package com.cn21.ecloud.glide;

import android.content.Context;

import com.bumptech.glide.load.c.l;
import com.bumptech.glide.load.c.m;

import java.io.InputStream;

public class FileModelLoader implements l {

    /**
     * Null means every model is passed through as given; the Factory supplies a shared cache.
     */
    private final SizedModelCache<com.bumptech.glide.load.c.d, com.bumptech.glide.load.c.d> modelCache;

    @Override
    public com.bumptech.glide.load.a.c_2 b(Object model, int width, int height) {
        return buildFetcher((com.bumptech.glide.load.c.d) model, width, height);
    }

    public FileModelLoader() {
        this(null);
    }

    public FileModelLoader(SizedModelCache<com.bumptech.glide.load.c.d, com.bumptech.glide.load.c.d> modelCache) {
        this.modelCache = modelCache;
    }

    public com.bumptech.glide.load.a.c_2<InputStream> buildFetcher(com.bumptech.glide.load.c.d urlRaw, int width, int height) {
        com.bumptech.glide.load.c.d url = urlRaw;
        if (modelCache != null) {
            // The size is fixed at 0,0, so one entry serves every requested size. Equal models map
            // to the first instance stored, while the fetcher still gets the real width and
            // height.
            url = modelCache.get(urlRaw, 0, 0);
            if (null == url) {
                modelCache.put(urlRaw, 0, 0, urlRaw);
                url = urlRaw;
            }
        }

        return new com.cn21.ecloud.glide.ImageUrlFetcher(url, width, height);
    }

    public static class Factory implements m<com.bumptech.glide.load.c.d, InputStream> {

        /**
         * One cache of 256 entries, shared by every loader this factory builds.
         */
        private final SizedModelCache<com.bumptech.glide.load.c.d, com.bumptech.glide.load.c.d> modelCache
                = new SizedModelCache<>(256);

        @Override
        public void sd() {

        }

        @Override
        public l<com.bumptech.glide.load.c.d, InputStream> a(Context context, com.bumptech.glide.load.c.c_2 multiFactory) {
            return new FileModelLoader(modelCache);
        }
    }
}
