/*
 * Glide model loader that turns a GlideUrl into an ImageUrlFetcher, optionally reusing one stored
 * GlideUrl for each equal URL. The Factory owns a single SizedModelCache created with size 256,
 * shared by every loader it builds. The no-argument constructor skips the cache.
 */
package com.cn21.ecloud.glide;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

public class FileModelLoader implements ModelLoader {

    private final SizedModelCache<GlideUrl, GlideUrl> modelCache;

    @Override
    public DataFetcher getResourceFetcher(Object model, int width, int height) {
        return buildFetcher((GlideUrl) model, width, height);
    }

    public FileModelLoader() {
        this(null);
    }

    public FileModelLoader(SizedModelCache<GlideUrl, GlideUrl> modelCache) {
        this.modelCache = modelCache;
    }

    public DataFetcher<InputStream> buildFetcher(GlideUrl urlRaw, int width, int height) {
        GlideUrl url = urlRaw;
        if (modelCache != null) {
            // The cache key always uses size 0x0, whatever the requested width and height, which
            // only go to the fetcher. On a miss the raw URL is stored mapped to itself, so the
            // next equal URL returns this first instance.
            url = modelCache.get(urlRaw, 0, 0);
            if (null == url) {
                modelCache.put(urlRaw, 0, 0, urlRaw);
                url = urlRaw;
            }
        }

        return new com.cn21.ecloud.glide.ImageUrlFetcher(url, width, height);
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {

        private final SizedModelCache<GlideUrl, GlideUrl> modelCache
                = new SizedModelCache<>(256);

        @Override
        public void teardown() {

        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory multiFactory) {
            return new FileModelLoader(modelCache);
        }
    }
}
