/*
 * A process-wide holder of the camera: init creates it once from a context, and getInstance
 * returns it, or null before init. The expected order is openDriver, startPreview,
 * requestPreviewFrame as often as needed, then stopPreview and closeDriver. The camera and
 * previewing fields make each call do nothing when it comes out of that order. All frames go
 * through a single FrameCallback, which delivers one frame to the last handler that asked and then
 * forgets that handler. getFramingRect works out the scan square once and reuses it.
 */
package com.cn21.ecloud.family.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * Opens the device camera, runs its preview on the scan screen's surface and hands single preview
 * frames to the decoder.
 */
public final class CameraManager {
	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private boolean previewing;
	private Rect framingRect;
	private final FrameCallback frameCallback = new FrameCallback();

	public static void init(Context context) {
		// Later calls keep the first context; a second init never replaces the manager.
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager getInstance() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		this.context = context;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// Camera.open returns null on a device without a back-facing camera; that case becomes
			// an IOException here.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			// Clearing camera lets a later openDriver open it again. previewing is reset because a
			// released camera no longer previews.
			camera = null;
			previewing = false;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// Clears the pending one-shot callback and forgets the handler, so a frame requested
			// earlier is not delivered once the preview has stopped.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			frameCallback.handler = null;
			previewing = false;
		}
	}

	/** Asks for one preview frame; it arrives at the handler as message what (arg1 width, arg2 height, obj data). */
	public void requestPreviewFrame(Handler handler, int what) {
		if (camera != null && previewing) {
			frameCallback.handler = handler;
			frameCallback.what = what;
			// A one-shot callback fires once, so each frame needs a new request. A new request
			// made before the last frame arrived replaces handler and what.
			camera.setOneShotPreviewCallback(frameCallback);
		}
	}

	/** The square in the middle of the screen the user is asked to hold the code in. */
	public Rect getFramingRect() {
		if (framingRect == null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			Point screen = new Point(dm.widthPixels, dm.heightPixels);
			// The square is three quarters of the shorter side, centred. For example, on 1080 x
			// 1920 the side is 810, left is 135 and top is 555.
			int side = Math.min(screen.x, screen.y) * 3 / 4;
			int left = (screen.x - side) / 2;
			int top = (screen.y - side) / 2;
			// Worked out only once, so a later change of screen size or orientation keeps the
			// first square.
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		// Reads the whole frame, not only the framing square, and does not flip it horizontally.
		return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
	}

	private static final class FrameCallback implements Camera.PreviewCallback {
		Handler handler;
		int what;

		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			Camera.Size size = camera.getParameters().getPreviewSize();
			if (handler != null) {
				handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
				// Forgetting the handler means each request delivers at most one message.
				handler = null;
			}
		}
	}
}
