/*
 * Opens the camera once the preview surface exists, passes every preview frame to a QR decoder,
 * and hands the first decoded text to the caller as the activity result before finishing. The
 * camera is opened in surfaceCreated, or in onResume when the surface lived through a pause. It is
 * released in onPause and in surfaceDestroyed, and releaseCamera tolerates being called twice. The
 * done flag keeps later frames from decoding again or setting the result a second time, since
 * frames keep arriving until the camera is released.
 */
package com.cn21.yj.device.ui.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.cn21.yj.R;
import com.cn21.yj.app.base.BaseActivity2;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Scans a camera's QR code with the phone camera: each preview frame is decoded as a QR code, and
 * the first text found goes back to AddDeviceActivity in the extra "resultString".
 */
public class CaptureActivity extends BaseActivity2 implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Non-null only between a successful open and releaseCamera; onResume reads null as "reopen".
     */
    private Camera camera;
    /**
     * Set once a code is read and never reset, so one instance returns at most one result.
     */
    private boolean done;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yj_activity_capture);
        ((TextView) findViewById(R.id.header_title)).setText(R.string.yj_capture_title);
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Any failure is printed and the screen simply shows no preview. If open succeeded but a
        // later step threw, camera stays set and is still released on pause.
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // finish() does not stop the callbacks at once, so without done each later frame holding
        // the code would set the result again.
        if (done || data == null) {
            return;
        }
        // The preview size is read for every frame because the buffer layout depends on it. For
        // example, a 640x480 preview gives 460800 bytes, and decode uses the first 307200 of them.
        Camera.Size size = cam.getParameters().getPreviewSize();
        String text = decode(data, size.width, size.height);
        if (text != null) {
            done = true;
            Intent result = new Intent();
            result.putExtra("resultString", text);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    /** The QR code text of an NV21 preview frame, or null when it holds none. */
    static String decode(byte[] nv21, int width, int height) {
        try {
            // The luminance source takes the leading width*height bytes of the NV21 buffer (the Y
            // plane) as grey values over the whole frame, unmirrored. HybridBinarizer turns them
            // black and white for QRCodeReader.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(nv21, width, height, 0, 0, width, height, false);
            Result r = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            return r.getText();
        } catch (Exception e) {
            return null;
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared before stopping so no frame reaches onPreviewFrame during
            // release. Nulling the field makes a second call a no-op and lets onResume reopen the
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
        // After a pause the surface can stay valid without a new surfaceCreated, so the camera is
        // reopened here. On first start the surface is not valid yet and surfaceCreated opens it
        // instead; the null check keeps the two paths from opening twice.
        if (camera == null && holder.getSurface() != null && holder.getSurface().isValid()) {
            surfaceCreated(holder);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }
}
