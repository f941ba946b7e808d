/*
 * Opens the folder picker: launch copies a PickerParams into Intent extras keyed by
 * PathPickerActivity's constants and starts that activity through
 * CallBackActivity.startWithCallback together with the PathCallback. The picker later calls that
 * callback with the chosen Folder, or with null when the user cancels or backs out at the top
 * folder.
 */
package com.cn21.ecloud.common.pathpicker;

import android.content.Context;
import android.content.Intent;

import com.cn21.ecloud.common.base.CallBackActivity;
import com.cn21.ecloud.common.pathpicker.impl.PathPickerActivity;

public class PathPickerLauncher {
    /**
     * Selects the worker the picker builds; the picker handles CLOUD and LOCAL, and any other
     * value leaves it without a worker.
     */
    public enum PathType {
        LOCAL,
        CLOUD,
        GROUP
    }

    public static interface PathCallback {
        void onResult(Object data);
    }

    public class PickerParams {
        public PathType pathType;

        public long rootFolderId;
        public String rootFolderName;
        public Context context;
        public boolean isHomeSpace = false;
        public String title;
        public String buttonText;
        public String num;
        public String prefixText;
        public long groupSpaceId;

    }

    public static void launch(PickerParams param, PathCallback callback) {
        Intent intent = new Intent(param.context, PathPickerActivity.class);
        // Enums are Serializable, so the picker reads this back with getSerializableExtra.
        intent.putExtra(PathPickerActivity.EXTRA_PATH_TYPE, param.pathType);
        intent.putExtra(PathPickerActivity.EXTRA_PREFIX_TEXT, param.prefixText);
        intent.putExtra(PathPickerActivity.EXTRA_BUTTON_TEXT, param.buttonText);
        intent.putExtra(PathPickerActivity.EXTRA_TITLE, param.title);
        intent.putExtra(PathPickerActivity.EXTRA_NUM, param.num);
        intent.putExtra(PathPickerActivity.EXTRA_ROOT_FOLDER_NAME,
                param.rootFolderName);
        intent.putExtra(PathPickerActivity.EXTRA_ROOT_FOLDER_ID,
                param.rootFolderId);
        intent.putExtra(PathPickerActivity.EXTRA_IS_HOME_SPACE, param.isHomeSpace);
        CallBackActivity.startWithCallback(param.context, intent, callback);
    }

}
