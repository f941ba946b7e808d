/*
 * Static helpers for loading images from disk at bounded size and writing them back out. The two
 * decode methods first read only the bounds, derive a sample size from the shorter side, then
 * decode and either crop the centre with EXIF rotation or stretch to a square. The save methods
 * compress to JPEG or PNG and print, rather than throw, their errors.
 */
package com.cn21.videolib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * 加载指定图片文件中心区域，通过缩放和旋转。
     */
    public static Bitmap decodeCenterCrop(String pathName, int dim, Bitmap.Config config) {

        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inPreferredConfig = (config == null) ? Bitmap.Config.RGB_565 : config;
        // This first pass only fills outWidth and outHeight without allocating pixels; the flag
        // must be cleared before the real decode, or that decode would also return no bitmap.
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, option);
        option.inJustDecodeBounds = false;

        int max = (option.outHeight > option.outWidth) ? option.outHeight : option.outWidth;
        int min = (option.outHeight < option.outWidth) ? option.outHeight : option.outWidth;

        Bitmap bitmap = null;
        // Sampling and cropping happen only when both sides exceed dim.
        if (max > dim && min > dim) {
            // Basing the sample size on the shorter side keeps that side at least dim: 3000x2000
            // with dim 1000 gives sample 2 and a 1500x1000 decode.
            option.inSampleSize = min / dim;
            Bitmap decoded = BitmapFactory.decodeFile(pathName, option);
            if (decoded == null) {
                return null;
            }

            int w = decoded.getWidth();
            int h = decoded.getHeight();
            int orientation = getExifOrientation(pathName);
            if (orientation != 0) {
                Matrix m = new Matrix();
                m.postRotate(orientation);
                // The offsets centre the square in the decoded image, (250, 0) for 1500x1000 and
                // dim 1000; the matrix then rotates that region by the EXIF angle with filtering.
                bitmap = Bitmap.createBitmap(decoded, (w - dim) / 2, (h - dim) / 2, dim, dim, m, true);
            } else {
                bitmap = Bitmap.createBitmap(decoded, (w - dim) / 2, (h - dim) / 2, dim, dim);
            }

            // createBitmap may return its source unchanged, so the source is recycled only when a
            // new bitmap was made.
            if (!decoded.equals(bitmap)) {
                decoded.recycle();
            }
        } else {
            // No sample size is set here, so a 5000x800 image with dim 1000 is decoded at full
            // size, uncropped and unrotated.
            bitmap = BitmapFactory.decodeFile(pathName, option);
        }
        return bitmap;
    }

    /**
     * 根据指定的文件及尺寸加载图片，用于防止在按原始方式加载大图时，造成OOM
     */
    public static Bitmap decodeScaled(String pathName, int dim, Bitmap.Config config) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inPreferredConfig = (config == null) ? Bitmap.Config.RGB_565 : config;
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, option);
        option.inJustDecodeBounds = false;

        int max = (option.outHeight > option.outWidth) ? option.outHeight : option.outWidth;
        int min = (option.outHeight < option.outWidth) ? option.outHeight : option.outWidth;

        Bitmap bitmap;
        if (max > dim && min > dim) {
            option.inSampleSize = min / dim;
            bitmap = BitmapFactory.decodeFile(pathName, option);
            if (bitmap == null) {
                return null;
            }

            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // If sampling already brought both sides within dim, the sampled bitmap is returned
            // without another copy.
            if (w <= dim && h <= dim) {
                return bitmap;
            }

            // Otherwise it is stretched, unfiltered, to an exact dim-by-dim square without keeping
            // the aspect ratio: 1500x1000 becomes 1000x1000.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, dim, dim, false);
            if (!bitmap.equals(scaled)) {
                bitmap.recycle();
            }
            return scaled;
        } else {
            bitmap = BitmapFactory.decodeFile(pathName, option);
        }
        return bitmap;
    }

    /**
     * 将指定bitmap对象写出到文件
     */
    public static void saveAsJpeg(Bitmap bitmap, int size, String pathName) {
        if (bitmap == null) {
            return;
        }

        FileOutputStream fos = null;
        try {
            // Writes at a fixed JPEG quality of 80; a path that cannot be opened is printed and
            // the method returns without writing.
            fos = new FileOutputStream(pathName);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream on both paths; the caller's bitmap is not
            // recycled.
            FileUtils2.closeQuietly(fos);
        }
    }

    /**
     * 加载指定图片，并按照给定的尺寸像素，缩放图片，存储到指定文件
     */
    public static void saveScaledPng(String pathName, int width, int height, String newPathName) {
        Bitmap originBitmap = null;
        Bitmap scaleBitmap = null;
        FileOutputStream fileOutputStream = null;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            originBitmap = BitmapFactory.decodeFile(pathName, options);
            if (originBitmap != null) {
                // Scales when either side exceeds its bound, to exactly width by height; with
                // bounds 640x480, 800x600 is scaled, while 600x400 is written unchanged.
                if (originBitmap.getWidth() > width || originBitmap.getHeight() > height) {
                    scaleBitmap = Bitmap.createScaledBitmap(originBitmap, width, height, false);
                    if (scaleBitmap != null) {
                        fileOutputStream = new FileOutputStream(newPathName);
                        scaleBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        scaleBitmap.recycle();
                    }
                } else {
                    fileOutputStream = new FileOutputStream(newPathName);
                    originBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                }
                if (fileOutputStream != null) {
                    fileOutputStream.flush();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The decoded source is recycled here whether writing succeeded or threw, and nothing
            // is returned.
            if (originBitmap != null) {
                originBitmap.recycle();
            }

            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e1) {
                }
            }
        }

    }

    /**
     * Like saveScaledPng with one bound for both sides, but it scales only when both sides exceed
     * it, into a width-by-width square: with 500, 800x600 becomes 500x500 and 800x400 is written
     * unscaled.
     */
    public static void saveBoundedPng(String pathName, int width, String newPathName) {
        Bitmap originBitmap = null;
        Bitmap scaleBitmap = null;
        FileOutputStream fileOutputStream = null;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            originBitmap = BitmapFactory.decodeFile(pathName, options);
            if (originBitmap != null) {
                if (originBitmap.getWidth() > width && originBitmap.getHeight() > width) {
                    scaleBitmap = Bitmap.createScaledBitmap(originBitmap, width, width, false);
                    if (scaleBitmap != null) {
                        fileOutputStream = new FileOutputStream(newPathName);
                        scaleBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        scaleBitmap.recycle();
                    }
                } else {
                    fileOutputStream = new FileOutputStream(newPathName);
                    originBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                }
                if (fileOutputStream != null) {
                    fileOutputStream.flush();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (originBitmap != null)
                originBitmap.recycle();

            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * Turns the EXIF orientation tag into a clockwise angle of 90, 180 or 270; an unreadable file,
     * a missing tag, normal orientation and mirrored orientations all give 0.
     */
    public static int getExifOrientation(String path) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            // swallow - non fatal
        }
        if (exif != null) {
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                }
            }
        }
        return 0;
    }
}
