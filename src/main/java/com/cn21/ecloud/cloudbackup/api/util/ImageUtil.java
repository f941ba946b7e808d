/*
 * Loads bitmaps from files, shrinking them by a power-of-two sample size while decoding.
 */
package com.cn21.ecloud.cloudbackup.api.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap loading helpers.
 */
public class ImageUtil {

	private ImageUtil() {
	}

	/**
	 * Decodes the file scaled down by a power of two so that it is no smaller than width x height
	 * where possible; null when the file cannot be decoded.
	 */
	public static Bitmap getBitmapWithScale(String filePath, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		int sample = 1;
		if (width > 0 && height > 0) {
			// Example: a 4000x3000 image for a 1000x700 target gets sample 2, then 4 (1000x750); 8
			// would give a width of 500, below 1000, so it stops at 4.
			while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(filePath, opts);
	}
}
