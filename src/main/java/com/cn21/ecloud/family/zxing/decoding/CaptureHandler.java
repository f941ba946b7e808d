/*
 * Drives the scan loop through messages. restartPreviewAndDecode asks the camera for a frame,
 * which goes to the decode thread as DECODE. DecodeHandler answers here with DECODE_SUCCEEDED or
 * DECODE_FAILED. A failure asks for the next frame; a success hands the result to the screen and
 * stops asking. state keeps the loop from running twice or after quitSynchronously.
 */
package com.cn21.ecloud.family.zxing.decoding;

import android.os.Handler;
import android.os.Message;

import com.cn21.ecloud.family.zxing.activity.CaptureActivity;
import com.cn21.ecloud.family.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

/**
 * Runs the scan loop on the screen's thread: asks the camera for a frame, has it decoded on the
 * decode thread, asks again when nothing was found and hands a found code to the screen.
 */
public final class CaptureHandler extends Handler {
	static final int DECODE = 1;
	static final int QUIT = 2;
	static final int DECODE_SUCCEEDED = 3;
	static final int DECODE_FAILED = 4;

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final CaptureActivity activity;
	private final DecodeThread decodeThread;
	private State state;

	public CaptureHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		this.activity = activity;
		decodeThread = new DecodeThread(this, decodeFormats, characterSet);
		decodeThread.start();
		// Starting in SUCCESS lets the restartPreviewAndDecode call below switch to PREVIEW and
		// ask for the first frame.
		state = State.SUCCESS;
		CameraManager.getInstance().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == DECODE_SUCCEEDED) {
			state = State.SUCCESS;
			// The handler stays in SUCCESS until restartPreviewAndDecode is called, so the screen
			// decides when to scan again.
			activity.handleDecode((Result) message.obj, null);
		} else if (message.what == DECODE_FAILED && state == State.PREVIEW) {
			// A failure asks for another frame only while in PREVIEW, so a late failure after a
			// success or a quit requests nothing.
			CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler(), DECODE);
		}
	}

	public void quitSynchronously() {
		state = State.DONE;
		CameraManager.getInstance().stopPreview();
		// QUIT makes the decode thread's looper end. getHandler waits until that handler exists.
		Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
		try {
			// Waits at most 500 ms for the decode thread to end.
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// leaves the thread to end by itself
		}
		// Drops results that are still queued, so they do not reach the screen after quitting.
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}

	public void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler(), DECODE);
			activity.drawViewfinder();
		}
	}
}
