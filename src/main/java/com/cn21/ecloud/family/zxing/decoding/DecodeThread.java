/*
 * Builds the decode hints. On start, the new thread prepares a looper, creates the DecodeHandler
 * on it and opens handlerReady, so callers of getHandler on other threads can go on. The latch
 * covers the gap between start and the handler's creation, when handler is still null.
 */
package com.cn21.ecloud.family.zxing.decoding;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * The thread the preview frames are decoded on, so the screen stays responsive.
 */
final class DecodeThread extends Thread {
	private final CaptureHandler captureHandler;
	private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
	private final CountDownLatch handlerReady = new CountDownLatch(1);
	private Handler handler;

	DecodeThread(CaptureHandler captureHandler, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		this.captureHandler = captureHandler;
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			// With no formats given, only QR codes are looked for.
			hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
		} else {
			// EnumSet.copyOf throws on an empty plain collection; the check above rules that case
			// out.
			hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.copyOf(decodeFormats));
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
	}

	Handler getHandler() {
		try {
			// Blocks the caller until run has created the handler.
			handlerReady.await();
		} catch (InterruptedException e) {
			// keeps the handler as it is
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		// The handler is created on this thread, so it is bound to the looper just prepared.
		handler = new DecodeHandler(captureHandler, hints);
		handlerReady.countDown();
		Looper.loop();
	}
}
