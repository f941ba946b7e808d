/*
 * Keeps one shared static loading dialog; hide cancels it only if it exists and is showing, then
 * drops the reference.
 */
package com.cn21.ecloud.ui;

import android.app.Dialog;
import android.content.Context;

public class DialogManager {

	static LoadingDialog dialog;

	public static void hide() {
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
			dialog = null;
		}
	}

	public static class LoadingDialog extends Dialog {

		protected LoadingDialog(Context context) {
			super(context);
		}

	}

}
