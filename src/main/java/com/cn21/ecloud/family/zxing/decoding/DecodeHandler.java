/*
 * Runs on the decode thread's looper. Each DECODE message carries a frame's bytes, width and
 * height. decode turns these into a luminance source from CameraManager, binarises it and reads it
 * with one reused MultiFormatReader. It then reports exactly one DECODE_SUCCEEDED or DECODE_FAILED
 * to the capture handler. QUIT stops the looper, which ends the thread.
 */
package com.cn21.ecloud.family.zxing.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cn21.ecloud.family.zxing.camera.CameraManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

/**
 * Decodes one preview frame with the zxing reader and reports the outcome to the capture handler.
 */
final class DecodeHandler extends Handler {
	private final CaptureHandler captureHandler;
	private final MultiFormatReader multiFormatReader = new MultiFormatReader();

	DecodeHandler(CaptureHandler captureHandler, Map<DecodeHintType, Object> hints) {
		this.captureHandler = captureHandler;
		// The hints come from DecodeThread: the formats to look for and, when one was given, the
		// character set.
		multiFormatReader.setHints(hints);
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == CaptureHandler.DECODE) {
			decode((byte[]) message.obj, message.arg1, message.arg2);
		} else if (message.what == CaptureHandler.QUIT) {
			Looper.myLooper().quit();
		}
	}

	private void decode(byte[] data, int width, int height) {
		Result rawResult = null;
		try {
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
					CameraManager.getInstance().buildLuminanceSource(data, width, height)));
			// decodeWithState uses the hints set once in the constructor instead of passing them
			// again for each frame.
			rawResult = multiFormatReader.decodeWithState(bitmap);
		} catch (ReaderException re) {
			// no code in this frame
		} catch (RuntimeException re) {
			// a frame of the wrong size
		} finally {
			// reset clears the reader's state after every frame, including one that threw, so the
			// next frame is read afresh.
			multiFormatReader.reset();
		}
		// Every frame gets an answer, so the capture handler can ask for the next frame after a
		// miss.
		if (rawResult != null) {
			Message.obtain(captureHandler, CaptureHandler.DECODE_SUCCEEDED, rawResult).sendToTarget();
		} else {
			Message.obtain(captureHandler, CaptureHandler.DECODE_FAILED).sendToTarget();
		}
	}
}
