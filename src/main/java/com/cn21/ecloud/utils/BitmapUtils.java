/*
 * Groups stateless bitmap helpers; the only shared state is appContext, which init() sets. Loading
 * into views goes through Glide, and decoding reads the bounds first and then picks a power-of-two
 * sample size. The shaped copies draw a mask and paint the source through it with SRC_IN. The
 * thumbnail helpers fall back from a decoded bitmap to the cache file and then to a type icon.
 */
package com.cn21.ecloud.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.cloudbackup.adapter.LocalFolderBean;
import com.cn21.ecloud.family.service.PathManager;

/**
 * Bitmap helpers: image loading into views (through Glide), decoding with scaling, round and
 * styled copies, blur, and the app's cached thumbnails (image cache folder,
 * "600max_&lt;fileId&gt;.tmp", written when a picture is uploaded).
 */
public final class BitmapUtils {
    /**
     * Side length in pixels of avatars, and the target size of the small thumbnail and
     * folder-cover decodes.
     */
    private static final int AVATAR_SIZE = 200;
    /**
     * Set by init(); until then, resolveThumbnail has no icon fallback. Only the application
     * context is kept, so no activity is held.
     */
    private static Context appContext;

    private BitmapUtils() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    // ---- loading into views

    public static void loadImage(Context context, ImageView view, String url, int placeholder, int error) {
        // An empty url shows the error drawable at once, without starting a request.
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(error);
            return;
        }
        Glide.with(context).load(url).placeholder(placeholder).error(error).into(view);
    }

    public static void loadImage(Context context, ImageView view, BitmapTransformation transform, String path,
            int placeholder, int error) {
        // Same empty-path rule as above; the transformation is applied to the decoded bitmap.
        if (TextUtils.isEmpty(path)) {
            view.setImageResource(error);
            return;
        }
        Glide.with(context).load(path).asBitmap().transform(transform).placeholder(placeholder).error(error).into(view);
    }

    public static void display(Context context, ImageView view, String url, int placeholder, int error) {
        loadImage(context, view, url, placeholder, error);
    }

    public static void loadThumbnail(Context context, ImageView view, String path, int placeholder, int error) {
        // Unlike loadImage, an empty path shows the placeholder, not the error drawable. Loaded
        // images are cropped to fill the view.
        if (TextUtils.isEmpty(path)) {
            view.setImageResource(placeholder);
            return;
        }
        Glide.with(context).load(path).centerCrop().placeholder(placeholder).error(error).into(view);
    }

    // ---- decoding

    /** Decodes a file no larger than about width x height; null when it cannot be read. */
    public static Bitmap getBitmapWithScale(String path, int width, int height) {
        // A missing file or a directory returns null before any decoding.
        if (TextUtils.isEmpty(path) || !new java.io.File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass only reads the size, and no pixels are allocated.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        // A file that is not an image leaves the sizes unset, so null is returned.
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        // Both sides of the result stay at least as large as the request where the file allows,
        // and at least one side is less than twice the request.
        opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, width, height);
        opts.inJustDecodeBounds = false;
        // This second pass returns null if decoding fails.
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * Decodes a file and scales it to fit within maxWidth x maxHeight (keeping its shape, never
     * enlarging); scale multiplies the bound.
     */
    public static Bitmap scaleBitmap(String path, int maxWidth, int maxHeight, int scale) {
        // A scale below 1 counts as 1. For example, bounds of 300 x 300 with scale 2 give 600 x
        // 600.
        int w = maxWidth * Math.max(1, scale);
        int h = maxHeight * Math.max(1, scale);
        Bitmap src = getBitmapWithScale(path, w, h);
        if (src == null) {
            return null;
        }
        // A 1000 x 750 decode within 600 x 600 gives a ratio of min(1, 0.6, 0.8) = 0.6 and a 600 x
        // 450 result. A decode that already fits keeps its size.
        float ratio = Math.min(1f, Math.min(w / (float) src.getWidth(), h / (float) src.getHeight()));
        if (ratio >= 1f) {
            return src;
        }
        // Each side is at least one pixel, so even a tiny ratio still produces a valid bitmap.
        return Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * ratio)),
                Math.max(1, Math.round(src.getHeight() * ratio)), true);
    }

    /**
     * Doubles the sample size while halving both sides again would still cover the request. For
     * 4000 x 3000 at 600 x 600 this gives 2, then 4 (1000 x 750), and stops because 500 is below
     * 600. A zero or negative request keeps 1.
     */
    private static int sampleSize(int w, int h, int reqW, int reqH) {
        int size = 1;
        if (reqW <= 0 || reqH <= 0) {
            return size;
        }
        while (w / (size * 2) >= reqW && h / (size * 2) >= reqH) {
            size *= 2;
        }
        return size;
    }

    // ---- shaped copies

    /**
     * A round copy of the picture (cut to its middle square); with a border, a ring of borderWidth
     * pixels in borderColor is drawn around it.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap src, boolean withBorder, int borderColor, float borderWidth) {
        if (src == null) {
            return null;
        }
        // The circle's diameter is the shorter side. A 400 x 300 source gives a 300-pixel circle
        // cut from x 50 to x 350.
        int size = Math.min(src.getWidth(), src.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The canvas starts transparent. The circle drawn next is the mask, and SRC_IN keeps only
        // the source pixels that fall inside it.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int left = (src.getWidth() - size) / 2;
        int top = (src.getHeight() - size) / 2;
        canvas.drawBitmap(src, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        if (withBorder && borderWidth > 0) {
            Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
            ring.setStyle(Paint.Style.STROKE);
            ring.setColor(borderColor);
            ring.setStrokeWidth(borderWidth);
            // The ring's radius is pulled in by half the stroke width, so the whole stroke stays
            // inside the bitmap.
            canvas.drawCircle(size / 2f, size / 2f, size / 2f - borderWidth / 2f, ring);
        }
        return out;
    }

    /** A copy with rounded corners: the radius is style times a tenth of the shorter side. */
    public static Bitmap styleBitmap(Bitmap src, int style) {
        if (src == null) {
            return null;
        }
        // A negative style counts as 0, which gives square corners. A 400 x 300 picture with style
        // 2 gets a radius of 300 / 10 * 2 = 60.
        float radius = Math.min(src.getWidth(), src.getHeight()) / 10f * Math.max(0, style);
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF rect = new RectF(0, 0, src.getWidth(), src.getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, 0, 0, paint);
        return out;
    }

    /** A square avatar of AVATAR_SIZE pixels cut from the middle of the picture. */
    public static Bitmap prepareAvatarBitmap(Bitmap src) {
        if (src == null) {
            return null;
        }
        int size = Math.min(src.getWidth(), src.getHeight());
        // A 400 x 300 source is cut at x 50 to 300 x 300 and then scaled to 200 x 200. A source
        // already 200 pixels square is not rescaled.
        Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - size) / 2, (src.getHeight() - size) / 2, size, size);
        return size == AVATAR_SIZE ? square : Bitmap.createScaledBitmap(square, AVATAR_SIZE, AVATAR_SIZE, true);
    }

    /**
     * A blurred copy (box blur of the given radius, three passes). With canReuse the source
     * bitmap itself is changed when it is mutable.
     */
    public static Bitmap blur(Bitmap src, int radius, boolean canReuse) {
        if (src == null) {
            return null;
        }
        // Without canReuse, or when the source is immutable, a mutable ARGB_8888 copy is blurred
        // and the source is left untouched.
        Bitmap bmp = canReuse && src.isMutable() ? src : src.copy(Bitmap.Config.ARGB_8888, true);
        // A radius below 1 returns that bitmap unblurred; it is still a copy unless the source was
        // reused.
        if (radius < 1) {
            return bmp;
        }
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] pix = new int[w * h];
        bmp.getPixels(pix, 0, w, 0, 0, w, h);
        // tmp holds the horizontal result, and the vertical pass writes back into pix, so pix
        // holds the image after each of the three rounds. Repeating box passes approaches a
        // Gaussian blur, and each output pixel sums up to 2r+1 inputs, so the work grows with the
        // radius.
        int[] tmp = new int[pix.length];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pix, tmp, w, h, radius, true);
            boxBlur(tmp, pix, w, h, radius, false);
        }
        bmp.setPixels(pix, 0, w, 0, 0, w, h);
        return bmp;
    }

    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        // Runs along rows when horizontal and along columns otherwise. line picks the row or
        // column, and i picks the pixel within it.
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clamped at the edges, so edge pixels average fewer values: with r
                // of 2, pixel 0 averages pixels 0 to 2 (n = 3).
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = in[horizontal ? line * w + k : k * w + line];
                    // Alpha uses an unsigned shift, so fully opaque pixels give 255 rather than a
                    // negative value. Each channel is summed and divided on its own.
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[horizontal ? line * w + i : i * w + line] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }

    // ---- thumbnails of cloud files

    /**
     * The thumbnail to show for a picture or video: the decoded one when there is one, else the
     * icon of the file's type.
     */
    public static Bitmap resolveThumbnail(File file, String thumbPath, Bitmap decoded) {
        // Falls back in order: first the decoded bitmap, then the file at thumbPath decoded near
        // 200 x 200, then the icon for the file's name.
        Bitmap bmp = decoded != null ? decoded : getBitmapWithScale(thumbPath, AVATAR_SIZE, AVATAR_SIZE);
        // The icon step needs init() to have run and a non-null file.
        if (bmp == null && appContext != null && file != null) {
            bmp = BitmapFactory.decodeResource(appContext.getResources(),
                    FileIconHelper.getInstance().getFileIcon(file.name));
        }
        return bmp;
    }

    /** The thumbnail, with a play mark drawn over it when the file is a video (type 3). */
    public static Bitmap applyVideoOverlay(File file, String thumbPath, Bitmap thumb) {
        Bitmap bmp = resolveThumbnail(file, thumbPath, thumb);
        // Non-video files, null files and missing thumbnails are returned unchanged.
        if (bmp == null || file == null || file.type != 3) {
            return bmp;
        }
        // A mutable thumbnail, including a bitmap passed in by the caller, is drawn on directly;
        // an immutable one is copied first.
        Bitmap out = bmp.isMutable() ? bmp : bmp.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        float cx = out.getWidth() / 2f;
        float cy = out.getHeight() / 2f;
        // On a 200 x 200 thumbnail, the half-transparent black disc has a radius of 40, and the
        // white triangle spans from about x 87 to x 120 and from y 80 to y 120.
        float r = Math.min(out.getWidth(), out.getHeight()) / 5f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0x80000000);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(Color.WHITE);
        Path play = new Path();
        play.moveTo(cx - r / 3f, cy - r / 2f);
        play.lineTo(cx + r / 2f, cy);
        play.lineTo(cx - r / 3f, cy + r / 2f);
        play.close();
        canvas.drawPath(play, paint);
        return out;
    }

    /** The cover of a local folder, decoded small. */
    public static Bitmap getFolderThumb(Context context, LocalFolderBean folder) {
        if (folder == null) {
            return null;
        }
        // Returns null when the cover path is empty or is not a file.
        return getBitmapWithScale(folder.folderCoverPath, AVATAR_SIZE, AVATAR_SIZE);
    }

    /** The path of the cached thumbnail of a cloud file, or null when none is cached. */
    public static String getThumbnailUrl(long fileId, boolean isHome) {
        return getLocalPath(fileId, isHome);
    }

    /** The local image of a cloud file (its cached thumbnail), or null when there is none. */
    public static String getLocalImagePath(long fileId, boolean familyMode) {
        return getLocalPath(fileId, familyMode);
    }

    public static String getLocalPath(long fileId, boolean isHome) {
        // The cache folder path is joined to the name with no separator added. The path is
        // returned only if that file exists; for example, file id 42 looks for 600max_42.tmp.
        java.io.File f = new java.io.File(PathManager.getInstance().getImagesCachePath() + "600max_" + fileId + ".tmp");
        return f.isFile() ? f.getPath() : null;
    }
}
