package com.cn21.ecloud.base;

import android.content.Context;

import com.bumptech.glide.h_2;
import com.bumptech.glide.j;
import com.bumptech.glide.load.b.b.n;
import com.cn21.ecloud.glide.StreamLoaderFactory;

import java.io.InputStream;

/**
 * Configures Glide in two overridden methods. The first passes the builder a GlideBuilderOption
 * and an object built from memoryCacheSize. The second registers StreamLoaderFactory for a model
 * class whose data is an InputStream.
 */
public class GlideConfiguration implements com.bumptech.glide.d.a {

	/**
	 * maxMemory returns a long, and the value is cast to int here.
	 */
	private static final int maxHeapSize = (int) Runtime.getRuntime().maxMemory();
    /**
     * One sixteenth of the heap limit; for example, a 268435456-byte limit gives 16777216 bytes.
     */
    public static final int memoryCacheSize = maxHeapSize / 16;
    
    @Override
    public void a(Context context, j builder) {
    	
        // Apply options to the builder here.
    	builder.a(new GlideBuilderOption(this));
        // Passes in the size computed above, so the amount follows the device's heap limit.
        builder.a(new n(memoryCacheSize));
    }

    @Override
    public void a(Context context, h_2 glide) {
        // register ModelLoaders here.
    	glide.a(com.bumptech.glide.load.c.e.class, InputStream.class, new StreamLoaderFactory());
    }
	
	

}
