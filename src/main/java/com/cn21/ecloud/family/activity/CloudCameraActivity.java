/*
 * Takes one photo with the system camera, queues it for upload and opens the transfer list. On a
 * fresh start it either shows an intro dialog, when AppPreferences.isFirstCamera reports true, or
 * goes straight to requestCameraPermission; the dialog's button also leads there. That method
 * launches the camera when CAMERA is already held, or asks for it with request code 66.
 * launchCamera records the target file in photoUri before starting the capture with request code
 * 1, and onActivityResult hands that path to the TransferManager before finishing. photoUri
 * survives recreation through the saved state.
 */
package com.cn21.ecloud.family.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.service.PathManager;
import com.cn21.ecloud.family.service.TransferService;
import com.cn21.ecloud.upload.TransferManager;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.PermissionUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Description: 只拍照 不进入相册
 */
public class CloudCameraActivity extends BaseActivity {

    /**
     * Set in launchCamera just before the capture starts, kept across recreation, and read back in
     * uploadCapturedPhoto; while null, no upload is attempted.
     */
    private Uri photoUri;

    private static final String KEY_PHOTO_URI = "photoUri";

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a URI was saved, a capture was already started before recreation, so returning here
        // skips the dialog and the permission step. The result still arrives through
        // onActivityResult.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable(KEY_PHOTO_URI);
            if (photoUri != null) {
                return;
            }
        }
        if (isCameraPermissionGranted()) {
            showIntroDialog();
            // Runs right after show() and does not wait for the user, so the flag is updated
            // whatever the user does next.
            AppPreferences.markFirstCameraDone(this);
        } else {
            requestCameraPermission();
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoUri != null) {
            outState.putParcelable(KEY_PHOTO_URI, photoUri);
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();

        Map<String, Object> content = new HashMap<String, Object>();
        content.put("moduleCode", "cloudCamera");
        content.put("stayTime", getStayTime());
        CommonUtils.reportUserAction("firstLevelModuleUse", content);
    }

    private boolean isCameraPermissionGranted() {
        return AppPreferences.isFirstCamera(this);
    }

    private void showIntroDialog() {
        Dialog dialog = createIntroDialog();
        // With both cancel paths off, the confirm button is the only way out of the dialog, and it
        // always leads to the permission request.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private Dialog createIntroDialog() {
        Dialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("天翼云");
        builder.setMessage("拍照后照片将自动保存至天翼云/我的图片/手机相册");
        builder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestCameraPermission();
            }
        });
        dialog = builder.create();
        return dialog;
    }

    private void launchCamera() {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // Assigned before the capture starts so the result handler can find the file. The name has
        // second resolution, for example a pattern like yyyyMMdd_HHmmss plus ".jpg".
        photoUri = Uri.fromFile(new File(PathManager.getInstance().getCameraPath()
                + File.separator + dateFormat.format(new Date()) + ".jpg"));
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

        try {
            // If starting the capture throws, the exception is only printed. No result arrives,
            // and the activity stays open.
            startActivityForResult(captureIntent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The data intent is ignored because the camera writes to EXTRA_OUTPUT. Other request codes do
     * nothing, and a cancelled capture just finishes.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                uploadCapturedPhoto();
                openTransportPage();
                finish();
            } else {
                finish();
            }
        }
    }

    private void openTransportPage() {
        Intent intent = new Intent(this, TransportActivityV2.class);
        startActivity(intent);
    }

    private void uploadCapturedPhoto() {
        TransferManager manager = TransferService.getInstance().getTransferManager();
        if (manager != null && photoUri != null) {
            try {
                // A positive id means the task was added, and only then is it started. Any
                // exception is swallowed, so the caller still opens the transfer page and
                // finishes.
                long taskId = manager.addCameraUpload(photoUri.getPath(), null);
                if (taskId > 0) {
                    manager.startTask(taskId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void requestCameraPermission() {
        if (!PermissionUtils.hasPermission(this, "android.permission.CAMERA")) {
            // 66 must match the code checked in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, M_CAMERA_PERMISSION, 66);
        } else {
            launchCamera();
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 66) {
            // The permission is re-checked directly instead of reading grantResults. Denial shows
            // a toast and closes the activity.
            if (PermissionUtils.hasPermission(this, "android.permission.CAMERA")) {
                launchCamera();
            } else {
                Toast.makeText(this, "需要授予拍照权限", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }
}
