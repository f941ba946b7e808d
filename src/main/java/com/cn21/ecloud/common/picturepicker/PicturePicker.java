package com.cn21.ecloud.common.picturepicker;

public class PicturePicker {

	/**
	 * Outcome of a camera capture run by CameraPickerActivity.
	 */
	public interface PicturePickerListener {

		/**
		 * onFailure is called when picture capture failed.
		 */
		void onFailure();

		/**
		 * onSuccess is called when picture capture succeeded.
		 */
		void onSuccess();
	}
}
