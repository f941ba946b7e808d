/*
 * Encodes text as a QR code with zxing's QRCodeWriter at the requested size, using UTF-8 so that
 * non-ASCII text keeps its characters. It then copies the resulting bit matrix pixel by pixel into
 * a new ARGB bitmap, black for set modules and white elsewhere.
 */
package com.cn21.ecloud.family.zxing.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a text (a share link) as a square QR code picture.
 */
public final class QrCodeEncoder {

	private QrCodeEncoder() {
	}

	public static Bitmap createQrCodeBitmap(String text, int size) throws WriterException {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
		// The bitmap takes its size from the matrix the writer returned.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// One int per pixel; for example, 1000 x 1000 needs about 4 MB.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row-major order: pixel (x, y) lands at y * width + x, so (3, 2) in a matrix 100
				// wide goes to index 203.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
