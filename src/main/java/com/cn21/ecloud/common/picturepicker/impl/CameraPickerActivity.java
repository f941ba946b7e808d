/*
 * Starts the system camera to take one photo into a timestamped JPEG under the PathManager camera
 * path, then reports success or failure to the listener held by CallBackActivity and closes
 * itself.
 */
package com.cn21.ecloud.common.picturepicker.impl;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.cn21.ecloud.common.base.CallBackActivity;
import com.cn21.ecloud.common.picturepicker.PicturePicker;
import com.cn21.ecloud.family.service.PathManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraPickerActivity extends CallBackActivity<PicturePicker.PicturePickerListener>  {
	private SimpleDateFormat dateFormat;
	
	private Uri photoUri = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Names are to the second, so two shots taken within the same second would target the same
		// file.
		dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera path and the timestamp are joined with no separator added between them.
			File tempFile = new File(PathManager.getInstance()
					.getCameraPath() + dateFormat.format(new Date()) + ".jpg");
			photoUri = Uri.fromFile(tempFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			// The request code 1528 is matched again in onActivityResult.
			startActivityForResult(intent, 1528);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "拍照功能调用失败！", Toast.LENGTH_SHORT).show();
			callbackData.onFailure();
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelling the camera or any other result counts as failure; success carries no file or
		// URI back to the listener.
		if (requestCode == 1528 && resultCode == RESULT_OK) {
			callbackData.onSuccess();
		} else {
			callbackData.onFailure();
		}
		finish();
	}

}
