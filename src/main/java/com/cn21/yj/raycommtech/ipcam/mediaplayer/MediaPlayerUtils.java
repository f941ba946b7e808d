/*
 * Static helpers for a camera media player: building an AudioTrack from stream parameters, turning
 * raw RGB565 frames into bitmaps, scaling them by one of three modes, drawing them onto a
 * SurfaceHolder, and small int and time conversions. showBitMap is the drawing path. It calls
 * bitmapScale, locks the surface canvas, draws and posts, then recycles the bitmap it drew, so
 * frames handed in are consumed.
 */
package com.cn21.yj.raycommtech.ipcam.mediaplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.view.SurfaceHolder;

import java.nio.ByteBuffer;

public class MediaPlayerUtils {

	/**
	 * Scale modes for bitmapScale and showBitMap. NORMAL crops to the target from the top-left
	 * without scaling. KEEP_ASPECT fits inside the target while keeping the width to height ratio.
	 * OVERLOOK stretches to fill the target exactly.
	 */
	public static final int RATIO_NORMAL = 0;
	public static final int RATIO_KEEP_ASPECT = 1;
	public static final int RATIO_OVERLOOK = 2;

	/**
	 * Channels 1 gives mono and any other value gives stereo. bitCount 0 means 8-bit PCM and 1
	 * means 16-bit PCM; any other bitCount returns null. The track uses stream mode with the
	 * minimum buffer size and comes back unstarted, so the caller must call play() and write PCM
	 * data.
	 */
	public static AudioTrack createPlayer(int sampleRate, int channels,
			int bitCount) {
		int numChannel = AudioFormat.CHANNEL_OUT_MONO;
		switch (channels) {
		case 1:
			numChannel = AudioFormat.CHANNEL_OUT_MONO;
			break;
		case 2:
			numChannel = AudioFormat.CHANNEL_OUT_STEREO;
			break;
		default:
			numChannel = AudioFormat.CHANNEL_OUT_STEREO;
			break;
		}
		int numBit = AudioFormat.ENCODING_INVALID;
		switch (bitCount) {
		case 0:
			numBit = AudioFormat.ENCODING_PCM_8BIT;
			break;
		case 1:
			numBit = AudioFormat.ENCODING_PCM_16BIT;
			break;
		default:
			numBit = AudioFormat.ENCODING_INVALID;
			break;
		}
		if (AudioFormat.ENCODING_INVALID == numBit)
			return null;
		int bufSize = AudioTrack.getMinBufferSize(sampleRate, numChannel,
				numBit);
		AudioTrack player = new AudioTrack(AudioManager.STREAM_MUSIC,
				sampleRate, numChannel, numBit, bufSize,
				AudioTrack.MODE_STREAM);

		return player;
	}

	/**
	 * Reads the first four bytes as a little-endian int, so src needs at least four bytes. For
	 * example {0x01, 0x02, 0x00, 0x00} gives 0x0201, i.e. 513.
	 */
	public static int byteArray2Int(byte[] src) {
		return (src[0] & 0xFF) | ((src[1] & 0xFF) << 8)
				| ((src[2] & 0xFF) << 16) | ((src[3] & 0xFF) << 24);
	}

	/**
	 * The array must hold at least width * height * 2 bytes, two per RGB565 pixel, or
	 * copyPixelsFromBuffer throws.
	 */
	public static Bitmap rgb565ToBitmap(byte[] byteBuffer, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		ByteBuffer buffer = ByteBuffer.wrap(byteBuffer);
		bitmap.copyPixelsFromBuffer(buffer);
		return bitmap;
	}

	/**
	 * Except when OVERLOOK already matches the target size, the input bitmap is recycled and must
	 * not be used after the call. An unknown scaleRatio returns null and leaves the input
	 * untouched.
	 */
	public static Bitmap bitmapScale(Bitmap bitmap, int targetWidth,
			int targetHeight, int scaleRatio) {
		Bitmap newBitmap = null;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		switch (scaleRatio) {
		case RATIO_NORMAL:
			if (targetWidth < width)
				width = targetWidth;
			if (targetHeight < height)
				height = targetHeight;
			
			matrix.postScale(1.0f, 1.0f);
			newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
					true);
			bitmap.recycle();
			bitmap = null;
			bitmap = newBitmap;
			break;
		case RATIO_KEEP_ASPECT:
			// Tries the target height first. For a 640x480 source and a 1280x720 target, temp is
			// 960, which fits, so both scales are 1.5. For an 800x800 target, temp is 1066, too
			// wide, so the height becomes 600 instead.
			int temp = (int) (((float) width / (float) height) * targetHeight);
			if (temp <= targetWidth)
				targetWidth = temp;
			else
				targetHeight = (int) (((float) height / (float) width) * targetWidth);
			float scaleWidth = ((float) targetWidth) / width;
			float scaleHeight = ((float) targetHeight) / height;
			matrix.postScale(scaleWidth, scaleHeight);
			newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
					true);
			bitmap.recycle();
			bitmap = null;
			bitmap = newBitmap;
			break;
		case RATIO_OVERLOOK:
			if (targetWidth == width && targetHeight == height)
				break;
			scaleWidth = ((float) targetWidth) / width;
			scaleHeight = ((float) targetHeight) / height;
			matrix.postScale(scaleWidth, scaleHeight);
			newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
					true);
			bitmap.recycle();
			bitmap = null;
			bitmap = newBitmap;
			break;
		default:
			return null;
		}
		return bitmap;
	}

	public static void showBitMap(Bitmap bitmap, final int targetWidth, final int targetHeight,
			SurfaceHolder holder, int scaleRatio) {
		
		if (bitmap == null)
			return;
		bitmap = bitmapScale(bitmap,targetWidth,targetHeight,scaleRatio);
		if (bitmap == null)
			return;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		Canvas canvas = null;
		synchronized (holder) {
			canvas = holder.lockCanvas();
		}
		// lockCanvas can return null when the surface is not ready; the frame is then skipped but
		// still recycled below.
		if (canvas != null) {

			switch (scaleRatio) {
			case RATIO_NORMAL:
			case RATIO_KEEP_ASPECT:
				canvas.drawColor(Color.argb(255, 0, 0, 0));
				// Centres the frame, so a 960x720 bitmap on a 1280x720 target is drawn at (160,
				// 0). The black fill above shows around it as borders.
				canvas.drawBitmap(bitmap, (targetWidth - width) / 2,
						(targetHeight - height) / 2, null);
				break;
			
			case RATIO_OVERLOOK:
				canvas.drawBitmap(bitmap,0, 0, null);
				break;
			
			default:
				break;
			}

			holder.unlockCanvasAndPost(canvas);
		}
		bitmap.recycle();
		bitmap = null;
	}

	/**
	 * Splits seconds into hours, minutes and seconds without zero padding, so 3725 gives "1:2:5".
	 */
	public static String timeFormat(int second) {
		String h = String.valueOf(second / 3600);
		int temp = second - (second / 3600) * 3600;
		String m = String.valueOf(temp / 60);
		temp = temp - (temp / 60) * 60;
		String s = String.valueOf(temp);
		return h + ":" + m + ":" + s;
	}

}
