package com.cn21.ecloud.family.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.family.service.PathManager;
import com.cn21.ecloud.utils.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SystemFileShareActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An empty result only shows the toast. Routing below still runs, and the empty string
        // stays in AppState.loginName.
        AppState.loginName = getSharedFilePath();
        if (TextUtils.isEmpty(AppState.loginName)) {
            Toast.makeText(this, "不支持此类型分享", Toast.LENGTH_SHORT).show();
        }

        // All three checks must pass (session present, positive family id, positive session time)
        // to go straight to the main page; otherwise the user passes through StartActivity. Both
        // branches call finish, so this activity does not remain on the back stack.
        if(null != FamilySessionManager.getInstance().getSession()
                && FamilySessionManager.getInstance().getFamilyId() > 0
                && FamilySessionManager.getInstance().getSessionTime() > 0) {
            Intent intent = new Intent(this, MainPageActivity.class);
            startActivity(intent);
            finish();
        } else {
            //进入欢迎页
            Intent intent = new Intent();
            intent.setClass(this, StartActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 获取分享文件路径
     */
    private String getSharedFilePath() {
        // Starts empty, so any action or Uri form not matched below returns "", which onCreate
        // treats as an unsupported share.
        String strPath = "";
        Intent intent = getIntent();
        String action = intent.getAction();
        Logger2.verbose("SystemFileShareActivity","Action Name:----------------- "+action);
        if(Intent.ACTION_SEND.equals(action)) {
            Uri uri = null;

            if(intent.hasExtra(Intent.EXTRA_STREAM)) {
                uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
            } else if(intent.hasExtra(Intent.EXTRA_TEXT)) {
                // Shared text has no backing file, so it is written to a new file named after the
                // current millisecond time, e.g. <cache>/<millis>.txt. The path is returned even
                // if the write throws.
                CharSequence uriText = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
                strPath = PathManager.getInstance().getImagesCachePath();
                File imageDir = new File(strPath);
                if(!imageDir.exists()) {
                    imageDir.mkdirs();
                }
                strPath = strPath + System.currentTimeMillis() + ".txt";
                try {
                    FileUtil.writeStringToFile(strPath,uriText.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if(uri != null) {

                // The Uri is URL-decoded before the prefix checks, so escaped characters such as
                // %20 appear literally in the returned path.
                String fileName = Uri.decode(uri.toString());
                if(fileName.startsWith("file://")) {
                    strPath = fileName.substring("file://".length());
                    if (isInPrivateDataDir(strPath)) {
                        strPath = "";
                    }
                } else if(fileName.startsWith("content://")) {
                    // The provider is chosen by substring of the whole Uri string. "image" is
                    // checked first and maps to type 0, "video" to 1, and vCard exports to 2. Any
                    // other content Uri leaves strPath empty.
                    if(fileName.contains("image")) {
                        strPath = getFilePathFromUri(uri,0);
                    } else if(fileName.contains("video")) {
                        strPath = getFilePathFromUri(uri,1);
                    } else if(fileName.contains("as_vcard") || fileName.contains("as_multi_vcard")) {
                        strPath = getFilePathFromUri(uri,2);
                    }
                }
            }
        }
        if("android.intent.action.SEND_MULTIPLE".equals(action)) {
            Uri uri = null;
            if(intent.hasExtra(Intent.EXTRA_STREAM)) {
                uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
            }
            if(uri != null) {
                strPath = Uri.decode(uri.toString());
                if (strPath.startsWith("file://")
                        && isInPrivateDataDir(strPath.substring("file://".length()))) {
                    strPath = "";
                }
            }
        }
        Log.v("SystemFileShareActivity", "File Path:----------------- "+strPath);

        return strPath;
    }

    /**
     * Both sides are canonicalised, so ".." segments and symlinks are resolved before the
     * comparison. Appending the separator stops /data/data/app from matching /data/data/appx. If
     * canonicalisation fails, the path counts as private and the caller blanks it.
     */
    private boolean isInPrivateDataDir(String path) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    //选择条件
    private String[] projection;
    /**
     * Set by getFilePathFromUri before either query helper runs; the helpers read it as the single
     * ? argument, so they depend on that call order.
     */
    private String[] selectionArgs;
    /**
     * Last path segment of the content Uri currently being resolved.
     */
    private String id;

    /**
     * 根据Uri获取文件路径
     */
    private String getFilePathFromUri(Uri uri, int type) {

        Logger2.verbose("uri..", "" + uri);
        id = extractIdFromUri(uri.toString());
        Logger2.verbose("_ID..", "" + id);
        selectionArgs = new String[] { id };

        String res = "";
        InputStream is = null;
        FileOutputStream fos = null;
        Cursor cursor = null;
        if (type == 0) {
            cursor = queryImageCursor();
        } else if (type == 1) {
            cursor = queryVideoCursor();
        } else if(type == 2) {
            // vCard content is looked up by no MediaStore row here, so it is copied instead. The
            // OpenableColumns display name becomes the file name, and the bytes go into the image
            // cache in 256-byte chunks.
            byte[] buf = new byte[256];
            String fileName = null;
            Cursor returnCursor = null;
            try {
                returnCursor = getContentResolver().query(uri, new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE }, null, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null != returnCursor) {
                try {
                    if (returnCursor.moveToFirst()) {
                        // Index 0 is DISPLAY_NAME, following the projection order in the query
                        // above.
                        int columnIndex = 0;
                        fileName = returnCursor.getString(columnIndex);
                    }
                } finally {
                    returnCursor.close();
                }
            }
            if (fileName != null) {
                // keep only the last path segment so the copy stays inside the cache folder
                fileName = new File(fileName).getName();
            }
            try {
                is = getContentResolver().openInputStream(uri);

                String imagesDirPath = PathManager.getInstance().getImagesCachePath();
                File imageCachesDir = new File(imagesDirPath);
                if(!imageCachesDir.exists()) {
                    imageCachesDir.mkdirs();
                }

                String fileMgrRecentTransferImgFilePath = PathManager.getInstance().getImagesCachePath() + fileName;

                File fileMgrRecentTransferImgFile = new File(fileMgrRecentTransferImgFilePath);
                fos = new FileOutputStream(fileMgrRecentTransferImgFile);
                int readBytes = 0;
                // read returns -1 at end of stream, which ends the loop.
                while ((readBytes = is.read(buf)) >= 0) {
                    fos.write(buf, 0, readBytes);
                }
                fos.flush();
                // On success the copy's path is returned directly, and the finally block still
                // closes both streams. After an exception, execution falls through with cursor
                // null and the method returns "".
                return fileMgrRecentTransferImgFilePath;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        //取得路径信息
        try {
            // Index 1 is the DATA column from the projection set by the query helper, which holds
            // the file path. An empty cursor or a failed query leaves res as "".
            if (cursor != null && cursor.moveToPosition(0) && cursor.getColumnCount() > 1) {
                res = cursor.getString(1);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Logger2.verbose("path..", "" + res);

        return res;
    }

    /**
     * Queries the external images table for the row whose _ID equals selectionArgs[0], also
     * setting the shared projection field. Any exception from the query yields null.
     */
    public Cursor queryImageCursor() {
        Cursor cur = null;
        try {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String sel = MediaStore.Images.Media._ID + " =?";
            projection = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
            cur = getContentResolver().query(uri, projection, sel, selectionArgs, null);
        } catch (Exception e1) {
            e1.printStackTrace();
            cur = null;
        }
        return cur;
    }

    /**
     * Same lookup as queryImageCursor, but against the external video table.
     */
    public Cursor queryVideoCursor() {
        Cursor cur = null;
        try {
            projection = new String[] { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA };
            cur = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,MediaStore.Video.Media._ID +" =?", selectionArgs, null);
        } catch (Exception e1) {
            e1.printStackTrace();
            cur = null;
        }
        return cur;
    }

    /**
     * 从图片或视频获取id
     */
    private String extractIdFromUri(String dataPath) {
        // Returns everything after the last slash. With no slash, lastIndexOf gives -1 and the
        // whole string comes back.
        int index = dataPath.lastIndexOf("/");
        return dataPath.substring(index + 1, dataPath.length());
    }
}
