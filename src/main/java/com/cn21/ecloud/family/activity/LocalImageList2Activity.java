/*
 * Lists the photos and/or videos of one local folder in three tabs (not uploaded, uploaded, all)
 * and uploads the user's selection to the destination held in uploadParam. onCreate reads the
 * intent, builds the header and the three fragments, then loads data. With a folder path it
 * queries MediaStore for that folder directly; without one it first lists local folders, takes the
 * first after sorting and then queries that folder. The background query sorts records newest day
 * first, splits them against the paths stored in UploadedPicDb and hands the three lists to the
 * fragments before showing the not-uploaded tab. The upload button reads the current fragment's
 * selection and starts a transfer, and the activity finishes with RESULT_OK when the transfer
 * helper reports completion.
 */
package com.cn21.ecloud.family.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.bean.UploadedBean;
import com.cn21.ecloud.c.dynamic.store.UploadedPicDb;
import com.cn21.ecloud.cloudbackup.adapter.LocalFolderBean;
import com.cn21.ecloud.cloudbackup.util.LocalAlbumUtil;
import com.cn21.ecloud.common.pathpicker.PathPickerLauncher;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.fragment.LocalImageFragment;
import com.cn21.ecloud.filemanage.api.AlbumFileQuery;
import com.cn21.ecloud.support.FileTransferHelper;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.ui.widget.NoMultiClickListener;
import com.cn21.ecloud.ui.widget.ThreeTabView;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.FileListUtils;
import com.cn21.ecloud.utils.FileUtil;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.simple.eventbus.EventBus;

public class LocalImageList2Activity extends BaseActivity {
    private ThreeTabView tabView;
    @InjectView(R.id.local_dir_current)
    TextView mLocDirCur;
    @InjectView(R.id.local_dir_txt)
    TextView mLocDirTxt;
    @InjectView(R.id.local_bottom_layout)
    RelativeLayout mLocBottomLayout;
    @InjectView(R.id.rl_local_dir)
    RelativeLayout mLocDir;

    private LocalImageFragment unUploadedFragment;
    private LocalImageFragment uploadedFragment;
    private LocalImageFragment allFragment;
    /**
     * The fragment that showTab last selected; the header buttons, the upload button and
     * getSelectedCount all act on its selection.
     */
    private LocalImageFragment currentFragment;
    /**
     * Upload destination. Besides what it arrives with, the picker result is stored here:
     * createTime holds the chosen folder id, md5 its name and thumbUrl its path. An albumId above
     * zero or equal to -1 switches uploading to the album path in transferFiles.
     */
    private AlbumFileQuery uploadParam;
    /**
     * Folder whose media is listed; when it is null, loadLocalFolders fills it with the first
     * sorted local folder.
     */
    private String imageFolderPath;
    /**
     * Set from the IsFromFolder extra; when true, a back press reopens the folder list.
     */
    private boolean fromFolder = false;
    private int mState = 1;
    // 1: 图片, 2: 视频, 0: 全部
    private int fileType = 0;
    /**
     * Starts true so that the setBottomVisible(false) call in initView is not skipped by that
     * method's equal-state early return and does run the hide animation.
     */
    private boolean bottomVisible = true;
    /**
     * Replaced wholesale by the "all" list after a successful load and cleared at the start of
     * each folder load.
     */
    private List<FileListUtils.FileRecord> imageList = new ArrayList<FileListUtils.FileRecord>();
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private int mCount = 0;
    private View bottomLayout;
    private View lineView;
    private HeaderBar headerBar = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_image_list2);
        // Must run before initView, which reads mLocDir, and before updateDirText, which returns
        // early while the text views are null.
        ButterKnife.inject(this);
        // Runs before initView because the header title and the destination row depend on
        // imageFolderPath and uploadParam.
        readIntentExtras();
        initView();
        // The fragments must exist before loadData, because the load callback calls setImages on
        // all three and showTab adds them.
        setupFragments();

        // A null path starts with the folder listing; any non-null path, even an empty one, goes
        // straight to the media query.
        loadData(imageFolderPath, fileType);
    }

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        // Every field set here is assigned only when the intent carries extras. getInt returns 0
        // for a missing FileType, so by default both images and videos are listed.
        if (extras != null) {
            imageFolderPath = extras.getString("ImageFolderPath");
            fileType = extras.getInt("FileType");
            uploadParam = (AlbumFileQuery) extras.getSerializable("UploadParam");
            // A missing UploadParam extra is replaced by an empty query object, so later reads of
            // its fields do not hit null.
            if (uploadParam == null) {
                uploadParam = new AlbumFileQuery();
            }
            fromFolder = extras.getBoolean("IsFromFolder", false);
        }
    }

    private void initView() {
        headerBar = new HeaderBar(this);
        // The header's usual left, transfer and right controls are hidden; the left and right text
        // views take their place, and both clicks go to mOnClickListener.
        headerBar.hLeft.setVisibility(View.GONE);
        headerBar.transferLayout.setVisibility(View.GONE);
        headerBar.rightFrame.setVisibility(View.GONE);

        headerBar.leftText.setVisibility(View.VISIBLE);
        headerBar.leftText.setText("切换相册");
        headerBar.leftText.setOnClickListener(mOnClickListener);
        headerBar.rightTvLayout.setVisibility(View.VISIBLE);
        headerBar.rightText.setText("退出");
        headerBar.rightText.setOnClickListener(mOnClickListener);
        headerBar.hBottomLine.setVisibility(View.GONE);
        headerBar.hTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        if (!TextUtils.isEmpty(imageFolderPath)) {
            headerBar.hTitle.setText(FileUtil.getFileNameFromPath(imageFolderPath));
        }
        // An album target is uploaded by albumId in transferFiles and never uses the chosen folder
        // id, so the row for choosing a destination folder is hidden.
        if (uploadParam.albumId > 0 || uploadParam.albumId == -1) {
            mLocDir.setVisibility(View.GONE);
        }
        updateDirText();

        TextView btnUpload = (TextView) findViewById(R.id.local_upload_txt);
        btnUpload.setOnClickListener(mOnClickListener);
        // The upload button starts disabled, with the colour set on the next line.
        btnUpload.setEnabled(false);
        btnUpload.setTextColor(getResources().getColor(R.color.make_video_buttom_button));
        mLocDir.setOnClickListener(mOnClickListener);
        tabView = (ThreeTabView) findViewById(R.id.imgs_tab);
        tabView.setOnTabViewClickListener(tabSelectListener);
        // The first tab maps to showTab(2) (not uploaded), the second to showTab(1) (uploaded) and
        // the third to showTab(3) (all); see tabSelectListener.
        tabView.setTexts("未上传", "已上传", "全部");
        bottomLayout = findViewById(R.id.local_image_bottom_rlly);
        lineView = findViewById(R.id.local_image_line);
        // Hides the bottom bar and resets the line's bottom margin to 0, using the same animation
        // as any later hide.
        setBottomVisible(false);
    }

    /**
     * Refreshes the destination labels from uploadParam. It is also called from the path picker
     * callback, hence the null guards for both the parameter and the bound text views.
     */
    public  void updateDirText() {
        if (uploadParam == null) {
            return;
        }

        if (mLocDirTxt == null || mLocDirCur == null) {
            return;
        }

        if (!TextUtils.isEmpty(uploadParam.thumbUrl)) {//thumbUrl用来保存folderPath
            // Prefers the stored folder path for the "upload to" label; when it is empty, the
            // folder name in md5 is shown instead.
            mLocDirTxt.setText("上传至："+uploadParam.thumbUrl);
        } else {
            mLocDirTxt.setText("上传至："+uploadParam.md5);
        }

        // The current-directory label always shows the folder name, even when the label above
        // shows a path.
        mLocDirCur.setText(uploadParam.md5);

    }

    private void setupFragments() {
        // The first argument to newInstance is the same type code that showTab switches on: 2 for
        // not uploaded, 1 for uploaded, 3 for all.
        unUploadedFragment = LocalImageFragment.newInstance(2, fileType);
        uploadedFragment = LocalImageFragment.newInstance(1, fileType);
        allFragment = LocalImageFragment.newInstance(3, fileType);
        // All three fragments share this activity's header bar.
        unUploadedFragment.setHeaderBar(headerBar);
        uploadedFragment.setHeaderBar(headerBar);
        allFragment.setHeaderBar(headerBar);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // super runs first and ends this activity in the usual way; only then is the folder list
        // opened, when the activity was entered from it.
        super.onBackPressed();
        if (fromFolder) {
            openFolderList();
        }
    }

    public AlbumFileQuery getUploadParam() {
        return uploadParam;
    }

    public void setUploadParam(AlbumFileQuery uploadParam) {
        // Null is ignored, so a non-null uploadParam is never cleared through this setter.
        if (uploadParam != null) {
            this.uploadParam = uploadParam;
        }
    }

    private void loadData(String folderPath, int fileType) {
        if (folderPath != null) {
            loadImagesFromFolder(folderPath, fileType);
        } else {
            loadLocalFolders();
        }
    }

    private void loadImagesFromFolder(final String folderPath, final int fileType) {
        // Empties the old list before the new query so that a failed load does not leave stale
        // records in imageList.
        clearImageList();
        NetworkAsyncTask appLoadTask = new NetworkAsyncTask(this) {
            private List<FileListUtils.FileRecord> allList;
            private List<FileListUtils.FileRecord> unUploadedList;
            private List<FileListUtils.FileRecord> uploadedList;
            private Exception exception;

            private LoadingDialog loadingDialog;

            @Override
            protected Object doInBackground(Object[] params) {
                // The parameter array is the one-element String array passed to executeOnExecutor;
                // loadFiles reads the folder path from index 0.
                return loadFiles((String[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                // Bridges the framework callback to the typed overload below. loadFiles always
                // returns null, so the result carries no data; the outcome is read from the task
                // fields.
                onPostExecute((Void) result);
            }

            @Override
            protected void onPreExecute() {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(LocalImageList2Activity.this);
                    loadingDialog.setMessage("正在加载数据...");
                    loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface arg0) {
                            // Cancelling the dialog cancels the task, and both cursor loops check
                            // isCancelled, so a running query stops at its next row.
                            cancel();
                        }
                    });
                }
                loadingDialog.show();
            }

            protected Void loadFiles(String... params) {
                String folderPath = params[0];
                List<FileListUtils.FileRecord> fileRecords = new ArrayList<FileListUtils.FileRecord>();
                try {
                    // fileType 1 lists only images, 2 only videos and 0 both, with images added
                    // first. Any other value adds nothing, and the empty list leaves the screen
                    // without a tab.
                    if (fileType == 1) {
                        queryImages(fileRecords, folderPath);
                    } else if (fileType == 2) {
                        queryVideos(fileRecords, folderPath);
                    } else if (fileType == 0) {
                        queryImages(fileRecords, folderPath);
                        queryVideos(fileRecords, folderPath);
                    }
                } catch (final Exception e) {
                    exception = e;
                    e.printStackTrace();
                }

                if (exception == null) {
                    // 取出日期进行排序
                    Collections.sort(fileRecords, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareDesc((FileListUtils.FileRecord) o1, (FileListUtils.FileRecord) o2);
                        }

                        public int compareDesc(FileListUtils.FileRecord o1, FileListUtils.FileRecord o2) {
                            return o2.createDate.compareTo(o1.createDate);
                        }
                    });
                    // allList is set even when it is empty; onPostExecute then shows nothing
                    // because it checks the size.
                    allList = fileRecords;

                    // With no records the split is skipped and both split lists stay null;
                    // onPostExecute reads them only when allList is non-empty.
                    if (!fileRecords.isEmpty()) {
                        splitUploaded(fileRecords);
                    }
                }
                return null;
            }

            // Partitions the records by file path: a record is uploaded when some UploadedPicDb
            // row has the same local path, otherwise not uploaded. Both lists hold copies, not the
            // records in allList.
            private void splitUploaded(final List<FileListUtils.FileRecord> fileRecords) {
                // 已上传列表
                final List<FileListUtils.FileRecord> upload = new ArrayList<FileListUtils.FileRecord>();
                // 未上传列表
                final List<FileListUtils.FileRecord> unUpload = new ArrayList<FileListUtils.FileRecord>();

                // 已上传列表
                UploadedPicDb.getInstance().open();
                // Every DB row is matched against every record, so the cost grows with rows ×
                // records. A record is added once for each DB row that carries its path.
                for (final UploadedBean bean : UploadedPicDb.getInstance().queryAll()) {
                    for (FileListUtils.FileRecord record : fileRecords) {
                        if (record.filePath.equals(bean.fileLocalPath)) {
                            upload.add(FileListUtils.FileRecord.copy(record));
                        }
                    }
                }
                // upload is filled in DB row order, not date order, so it is sorted again newest
                // first.
                if (!upload.isEmpty()) {
                    // 倒序
                    Collections.sort(upload, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareDesc((FileListUtils.FileRecord) o1, (FileListUtils.FileRecord) o2);
                        }

                        public int compareDesc(FileListUtils.FileRecord o1, FileListUtils.FileRecord o2) {
                            return o2.createDate.compareTo(o1.createDate);
                        }
                    });
                }

                // 未上传列表
                if (!upload.isEmpty()) {
                    // A record goes to unUpload only when no entry in upload has an equal
                    // filePath. For example, records a, b and c with only b uploaded give unUpload
                    // = [a, c], copied in their date order.
                    for (FileListUtils.FileRecord record : fileRecords) {
                        boolean notInUploaed = true;
                        for (FileListUtils.FileRecord record2 : upload) {
                            if (record.filePath.equals(record2.filePath)) {
                                notInUploaed = false;
                            }
                        }
                        if (notInUploaed) {
                            unUpload.add(FileListUtils.FileRecord.copy(record));
                        }
                    }
                    // unUpload is filled by walking the already sorted fileRecords, so this sort
                    // keeps the same newest-first order.
                    if (!unUpload.isEmpty()) {
                        // 倒序
                        Collections.sort(unUpload, new Comparator() {
                            @Override
                            public int compare(Object o1, Object o2) {
                                return compareDesc((FileListUtils.FileRecord) o1, (FileListUtils.FileRecord) o2);
                            }

                            public int compareDesc(FileListUtils.FileRecord o1, FileListUtils.FileRecord o2) {
                                return o2.createDate.compareTo(o1.createDate);
                            }
                        });
                    }
                } else {
                    // Nothing was uploaded, so every record is copied over unchanged.
                    for (FileListUtils.FileRecord record : fileRecords) {
                        unUpload.add(FileListUtils.FileRecord.copy(record));
                    }
                }
                unUploadedList = unUpload;
                uploadedList = upload;
            }

            protected void onPostExecute(Void result) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // A failed or cancelled load still hides the bottom bar and attaches the
                // not-uploaded tab, with whatever images that fragment already holds.
                if (exception != null || isCancelled()) {
                    CommonUtils.showToast(ApplicationEx.app, "获取数据失败");

                    mLocBottomLayout.setVisibility(View.GONE);
                    showTab(2);
                } else {
                    // An empty result leaves the fragments, the tab labels and the bottom bar as
                    // they were, and no tab is attached.
                    if (allList != null && allList.size() > 0) {
                        imageList = allList;
                        mLocBottomLayout.setVisibility(View.VISIBLE);

                        unUploadedFragment.setImages(unUploadedList);
                        uploadedFragment.setImages(uploadedList);
                        allFragment.setImages(allList);

                        // Counts from 1 to 99 are shown as is and 100 or more as 99+; for example,
                        // 42 gives (42) and 150 gives (99+). A count of 0 leaves the label text
                        // unchanged.
                        if (unUploadedList.size() > 0 && unUploadedList.size() < 100) {
                            tabView.setFirstText("未上传(" + unUploadedList.size() + ")");
                        } else if (unUploadedList.size() >= 100) {
                            tabView.setFirstText("未上传(99+)");
                        }

                        if (uploadedList.size() > 0 && uploadedList.size() < 100) {
                            tabView.setSecondText("已上传(" + uploadedList.size() + ")");
                        } else if (uploadedList.size() >= 100) {
                            tabView.setSecondText("已上传(99+)");
                        }

                        if (allList.size() > 0 && allList.size() < 100) {
                            tabView.setThirdText("全部(" + allList.size() + ")");
                        } else if (allList.size() >= 100) {
                            tabView.setThirdText("全部(99+)");
                        }
                        // After every successful, non-empty load the not-uploaded tab is the one
                        // shown.
                        showTab(2);

                    }
                }
            }

            private void queryVideos(List<FileListUtils.FileRecord> list,
                                     String folderPath) {
                Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                ContentResolver cr = getContentResolver();
                // The LIKE pattern matches any path containing folderPath. Doubling each single
                // quote keeps the SQL literal intact, so a'b becomes a''b. Newest rows come first
                // by DATE_ADDED.
                Cursor c = cr.query(uri, null, MediaStore.Video.Media.DATA
                        + " like '%" + folderPath.replaceAll("'", "''") + "%'", null,
                        MediaStore.Video.Media.DATE_ADDED + " DESC");

                // A null cursor adds nothing; the caller then sees an empty list, not an
                // exception.
                if (c == null) {
                    return;
                }

                try {
                    while (!isCancelled() && c.moveToNext()) {
                        // date_added is read as seconds and multiplied by 1000 for Date's
                        // milliseconds; for example, 60 becomes 60000.
                        Date date = new Date(Long.parseLong(c.getString(c.getColumnIndex("date_added"))) * 1000);
                        String creatTime = formatDate(date);

                        String path = c.getString(c.getColumnIndex("_data"));
                        // The LIKE match also returns subfolders and other paths that merely
                        // contain folderPath, so only files whose parent path equals folderPath
                        // are kept. With folderPath /sdcard/DCIM, the file
                        // /sdcard/DCIM/Camera/a.mp4 has parent /sdcard/DCIM/Camera and is skipped.
                        if (!path.substring(0, path.lastIndexOf('/')).equals(folderPath))
                            continue;

                        FileListUtils.FileRecord record = new FileListUtils.FileRecord();
                        record.createDate = creatTime;
                        record.filePath = path;
                        // Video records get fileType 1, and fileSize holds the MediaStore _id
                        // column rather than a byte count.
                        record.fileType = 1;
                        record.fileSize = c.getLong(c.getColumnIndex("_id"));
                        list.add(record);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The cursor is closed on every exit from the loop, including cancellation and
                    // caught errors.
                    if (c != null) {
                        c.close();
                    }
                }
            }

            private void queryImages(List<FileListUtils.FileRecord> list,
                                     String folderPath) {
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver cr = getContentResolver();
                Cursor c = cr.query(uri, null, MediaStore.Images.Media.DATA
                        + " like '%" + folderPath.replaceAll("'", "''") + "%'", null,
                        MediaStore.Images.Media.DATE_ADDED + " DESC");

                if (c == null) {
                    return;
                }

                try {
                    while (!isCancelled() && c.moveToNext()) {
                        Date date = new Date(Long.parseLong(c.getString(c.getColumnIndex("date_added"))) * 1000);
                        String creatTime = formatDate(date);

                        String path = c.getString(c.getColumnIndex("_data"));
                        // Same parent-folder filter as in queryVideos: only files directly inside
                        // folderPath are kept.
                        if (!path.substring(0, path.lastIndexOf('/')).equals(folderPath))
                            continue;

                        FileListUtils.FileRecord record = new FileListUtils.FileRecord();
                        record.createDate = creatTime;
                        record.filePath = path;
                        // Image records get fileType 0, and fileSize again holds the _id column.
                        record.fileType = 0;
                        record.fileSize = c.getLong(c.getColumnIndex("_id"));
                        list.add(record);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
        };

        // The folder path travels as the task's only parameter, which loadFiles reads back as
        // params[0].
        autoCancel(appLoadTask.executeOnExecutor(getMainExecutor(), new String[]{folderPath}));
    }

    /**
     * Type codes: 2 is the not-uploaded fragment, 1 the uploaded one and 3 all. Each fragment is
     * added under the class name plus a suffix the first time and only shown after that. Any other
     * code leaves currentFragment as it was.
     */
    private void showTab(int type) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        final String name = getClass().getSimpleName();

        switch (type) {
            case 2: {
                final String fragmentName = name + "unUploaded";
                if (!unUploadedFragment.isAdded()) {
                    ft.add(R.id.imgs_container, unUploadedFragment, fragmentName);
                } else {
                    ft.show(unUploadedFragment);
                }
                currentFragment = unUploadedFragment;
            }
            break;
            case 1: {
                final String fragmentName = name + "uploaded";
                if (!uploadedFragment.isAdded()) {
                    ft.add(R.id.imgs_container, uploadedFragment, fragmentName);
                } else {
                    ft.show(uploadedFragment);
                }
                currentFragment = uploadedFragment;
            }
            break;
            case 3: {
                final String fragmentName = name + "all";
                if (!allFragment.isAdded()) {
                    ft.add(R.id.imgs_container, allFragment, fragmentName);
                } else {
                    ft.show(allFragment);
                }
                currentFragment = allFragment;
            }
            break;
        }

        if (currentFragment != null) {
            // Clears the selection of the fragment now shown.
            currentFragment.clearSelection();
            // 切换tabPage的时候把不在显示的Fragment隐藏
            List<Fragment> fragments = fm.getFragments();
            // Every other fragment in the manager is hidden, so only one list is visible even
            // though all may stay added.
            if (fragments != null && !fragments.isEmpty()) {
                for (final Fragment frg : fragments) {
                    if (frg != currentFragment) {
                        ft.hide(frg);
                    }
                }
            }
            // commitAllowingStateLoss lets this run from the async load callback even if the
            // activity state was already saved, without throwing.
            ft.commitAllowingStateLoss();
        }
        // The bottom bar is hidden whenever the tab changes.
        setBottomVisible(false);
    }

    private void clearImageList() {
        if (imageList != null) {
            imageList.clear();
        }
    }

    /**
     * Opens the cloud path picker for the upload destination. A true deleted flag selects the
     * GROUP path type, otherwise CLOUD. The picker's root folder comes from uploadParam.fileSize
     * and fileName.
     */
    private void pickUploadFolder() {
        PathPickerLauncher pathLauncher = new PathPickerLauncher();
        PathPickerLauncher.PickerParams pickerParams = pathLauncher.new PickerParams();
        pickerParams.context = this;
        if (uploadParam.deleted) {
            pickerParams.pathType = PathPickerLauncher.PathType.GROUP;
        } else {
            pickerParams.pathType = PathPickerLauncher.PathType.CLOUD;
        }
        pickerParams.buttonText = "确定";
        pickerParams.prefixText = "UPLOAD";
        pickerParams.title = "title";
        pickerParams.num = "";

        pickerParams.rootFolderId = uploadParam.fileSize;
        pickerParams.rootFolderName = uploadParam.fileName;
        pickerParams.isHomeSpace = uploadParam.isHomeSpace;
        pickerParams.groupSpaceId = uploadParam.groupSpaceId;
        PathPickerLauncher.launch(pickerParams, new PathPickerLauncher.PathCallback() {
            @Override
            public void onResult(Object result) {
                // A null result means nothing was chosen and the destination stays as it was.
                // Otherwise the folder's id, name and path go into createTime, md5 and thumbUrl,
                // which the upload button and updateDirText then read.
                if (result != null) {
                    Folder choosedFolder = (Folder)result;
                    uploadParam.createTime = choosedFolder.id;
                    uploadParam.md5 = choosedFolder.name;
                    uploadParam.thumbUrl = choosedFolder.path;
                    updateDirText();
                }
            }
        });
    }

    private void uploadSelected(long folderId, final List<FileListUtils.FileRecord> selectedImages) {
        // Does nothing without a current fragment or with no selection, so no transfer or EventBus
        // post happens.
        if (currentFragment == null || selectedImages == null || selectedImages.isEmpty()) {
            return;
        }
        // A LinkedHashSet drops repeated paths but keeps selection order; two selected records
        // with the same path give one upload entry.
        Set<String> filePaths = new LinkedHashSet<String>();
        for (FileListUtils.FileRecord record : selectedImages) {
            filePaths.add(record.filePath);
        }
        // The selection is cleared before the upload starts.
        currentFragment.clearSelection();
        startUpload(LocalImageList2Activity.this, folderId, filePaths);
    }

    private void startUpload(final BaseActivity activity, final long folderId, final Set<String> filePathSet) {
        // 手机非wifi情况下提醒
        if (AppState.needNetChangeDialog) {
            NetChangeDialogActivity.showNonWifiConfirm(activity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppState.needNetChangeDialog = false;
                    transferFiles(activity, folderId, filePathSet, false);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    transferFiles(activity, folderId, filePathSet, true);
                    CommonUtils.showToast(activity, "添加到传输列表，未开始上传");
                }
            });
        } else {
            transferFiles(activity, folderId, filePathSet, false);
        }
    }

    private void transferFiles(final BaseActivity activity, final long folderId,
                               Set<String> filePathSet, boolean addToQueueOnly) {
        // Once the helper reports the transfer finished, this activity returns RESULT_OK and
        // closes.
        FileTransferHelper.TransferCallback callback = new FileTransferHelper.TransferCallback() {
            @Override
            public void onTransferFinished() {
                setResult(RESULT_OK);
                finish();
            }
        };

        FileTransferHelper transferHelper = new FileTransferHelper();
        // 相册跟目录
        if (uploadParam.albumId > 0 || uploadParam.albumId == -1) {
            transferHelper.transferFromSource(activity, uploadParam.albumId, 0L, filePathSet, uploadParam.isHomeSpace,
                    callback, addToQueueOnly);
        } else {
            transferHelper.transferToFolder(activity, folderId, filePathSet, uploadParam.isHomeSpace, callback,
                    addToQueueOnly);
        }
        // The confirmUpload event is posted right after the transfer is requested, with the folder
        // name and the number of distinct paths; it does not wait for onTransferFinished.
        FileTransferHelper.UploadInfo uploadInfo = new FileTransferHelper.UploadInfo(uploadParam.folderName, filePathSet.size());
        EventBus.getDefault().post(uploadInfo, "confirmUpload");
    }

    private int getSelectedCount() {
        // Returns 0 when there is no current fragment or its selection is null, which the header
        // buttons read as "nothing selected".
        if (currentFragment != null) {
            List<FileListUtils.FileRecord> selectedImages = currentFragment.getSelectedImages();
            if (selectedImages != null) {
                return selectedImages.size();
            }
        }
        return 0;
    }

    /**
     * Used only when no folder path was given: it lists local media folders and then loads the
     * first one.
     */
    private void loadLocalFolders() {
        NetworkAsyncTask appLoadTask = new NetworkAsyncTask(this) {

            private LoadingDialog loadingDialog;

            @Override
            protected Object doInBackground(Object[] params) {
                return loadFolders((String[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                onPostExecute((List) result);
            }

            @Override
            protected void onPreExecute() {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(LocalImageList2Activity.this);
                    loadingDialog.setMessage("正在加载...");
                    // The dialog cannot be dismissed by the user, so this folder scan runs to the
                    // end.
                    loadingDialog.setCancelable(false);
                    loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface arg0) {
                            cancel();
                        }
                    });
                }
                loadingDialog.show();
            }

            protected List<LocalFolderBean> loadFolders(String... params) {
                ArrayList<LocalFolderBean> folderList = new ArrayList<LocalFolderBean>();
                // Uses the same fileType codes as loadFiles: 1 for image folders, 2 for video
                // folders, 0 for both. Any other value yields an empty list.
                if (fileType == 1) {
                    LocalAlbumUtil.getImageData(LocalImageList2Activity.this,
                            folderList);
                } else if (fileType == 2) {
                    LocalAlbumUtil.getVideoData(LocalImageList2Activity.this,
                            folderList);
                } else if (fileType == 0) {
                    LocalAlbumUtil.getImageData(LocalImageList2Activity.this,
                            folderList);
                    LocalAlbumUtil.getVideoData(LocalImageList2Activity.this,
                            folderList);
                }
                // The folder taken for display is the first one after this sort.
                LocalAlbumUtil.sortFolderList(folderList);
                return folderList;
            }

            protected void onPostExecute(List<LocalFolderBean> result) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // An empty list shows a read-failure toast and loads no media, leaving
                // imageFolderPath null.
                if (result == null || result.isEmpty()) {
                    CommonUtils.showToast(LocalImageList2Activity.this, "文件读取失败");
                } else {
                    applyFolderList(result);
                    // Runs after applyFolderList has set imageFolderPath, so the media query
                    // receives the chosen folder.
                    loadImagesFromFolder(imageFolderPath, fileType);
                }
            }
        };

        autoCancel(appLoadTask.executeOnExecutor(getMainExecutor(), new String[0]));
    }

    private void applyFolderList(List<LocalFolderBean> result) {
        if (result != null && result.size() > 0) {
            // Only the first folder in sort order is used.
            imageFolderPath = result.get(0).folderPath;
        }
        if (!TextUtils.isEmpty(imageFolderPath)) {
            headerBar.hTitle.setText(FileUtil
                    .getFileNameFromPath(imageFolderPath));
        }
    }

    private void openFolderList() {
        // The file type, upload destination and current folder are passed along so the folder list
        // can return with the same settings.
        Intent intent = new Intent(this, LocalImageFolder2Activity.class);
        intent.putExtra("FileType", fileType);
        intent.putExtra("UploadParam", uploadParam);
        intent.putExtra("OldImageFolderPath", imageFolderPath);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_translate_left_in, R.anim.activity_translate_right_out);
    }

    @SuppressLint("SimpleDateFormat")
    public String formatDate(final Date date) {
        // A new formatter is built on each call, so no formatter instance is shared between the
        // background queries and other threads; SimpleDateFormat is not thread-safe.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    public void setBottomVisible(boolean isVisible) {
        // Repeated calls with the same value are ignored, so the bar never restarts an animation
        // it is already in.
        if (bottomVisible == isVisible) {
            return;
        }
        bottomVisible = isVisible;
        if (isVisible) {
            // Showing slides the bar up from one full height of itself below its place to its
            // place; fillAfter keeps it where the animation ends. The line's bottom margin is set
            // to the bar's current height so the line sits above the bar.
            TranslateAnimation animation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 1,
                    TranslateAnimation.RELATIVE_TO_SELF, 0);
            animation.setDuration(200);
            animation.setFillAfter(true);
            bottomLayout.clearAnimation();
            bottomLayout.startAnimation(animation);
            final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lineView.getLayoutParams();
            lp.bottomMargin = bottomLayout.getHeight();
        } else {
            // Hiding slides the bar down by its own height and keeps it there, and the line's
            // margin goes back to 0.
            TranslateAnimation animation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 1);
            animation.setDuration(200);
            animation.setFillAfter(true);
            bottomLayout.clearAnimation();
            bottomLayout.startAnimation(animation);
            final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lineView.getLayoutParams();
            lp.bottomMargin = 0;
        }
    }

    private View.OnClickListener mOnClickListener = new NoMultiClickListener() {
        @Override
        public void onNoMultiClick(View v) {
            switch (v.getId()) {
                case R.id.head_left_rlyt:
                case R.id.head_left_tv: // 取消选择
                {
                    // With nothing selected, the left header text opens the folder list, records
                    // an analytics event for photo or video mode and finishes this activity. With
                    // a selection, it only clears that selection.
                    final boolean hasSelected = getSelectedCount() != 0;
                    if (!hasSelected) {
                        openFolderList();
                        if (fileType == 1) {
                            CommonUtils.trackEvent("change_album_when_upload_pic");
                        } else if (fileType == 2) {
                            CommonUtils.trackEvent("change_album_when_upload_video");
                        }
                        finish();
                    } else if (currentFragment != null) {
                        currentFragment.clearSelection();
                    }
                }
                break;
                case R.id.head_right_tv_layout:
                case R.id.head_right_tv: {
                    // With nothing selected, the right header text closes the activity; with a
                    // selection, it toggles select-all on the current fragment.
                    final boolean hasSelected = getSelectedCount() != 0;
                    if (!hasSelected) {
                        finish();//直接退出activity
                    } else if (currentFragment != null) {
                        currentFragment.toggleSelectAll();
                    }
                }
                break;
                case R.id.rl_local_dir: {
                    // The analytics event is recorded only for fileType 1 or 2, not for 0.
                    pickUploadFolder();
                    if (fileType == 1) {
                        CommonUtils.trackEvent("change_destination_when_upload_pic");
                    } else if (fileType == 2) {
                        CommonUtils.trackEvent("change_destination_when_upload_video");
                    }
                }
                break;
                case R.id.local_upload_txt: {
                    boolean emptySelected = true;
                    if (currentFragment != null) {
                        List<FileListUtils.FileRecord> selectedList = currentFragment.getSelectedImages();
                        if (selectedList != null && !selectedList.isEmpty()) {
                            emptySelected = false;
                            // The target folder id is read from createTime, where pickUploadFolder
                            // stores the chosen folder's id.
                            long folderId = uploadParam.createTime;
                            Logger2.writeToFile(getClass().getName(), "startUpLoad, folderId:" + folderId, Logger2.transferLogPath);
                            uploadSelected(folderId, selectedList);
                            if (fileType == 1) {
                                CommonUtils.trackEvent("upload_pic_complete");
                            } else if (fileType == 2) {
                                CommonUtils.trackEvent("upload_video_complete");
                            }
                            // Album targets also report the upload to several analytics calls,
                            // including the number of selected records before duplicate paths are
                            // removed.
                            if (uploadParam.albumId > 0 || uploadParam.albumId == -1) {
                                MobclickAgent.onEvent(LocalImageList2Activity.this, "upload_cloud_photos");
                                CommonUtils.trackEventWithParams(LocalImageList2Activity.this, "upload_cloud_photos", null);
                                Map<String,Object> map = new HashMap<String,Object>();
                                map.put("fileCount", selectedList.size());
                                CommonUtils.reportUserAction("UploadCloudPhotoActivity", map);
                            }
                        }
                    }
                    if (emptySelected) {
                        // The message for an empty selection speaks of images only when fileType
                        // is 1; any other fileType, including 0, gets the video message.
                        String strError = fileType == 1 ? "你没有选择图片，请至少选择一张图片上传"
                                : "你没有选择视频，请至少选择一个视频上传";
                        CommonUtils.showToast(LocalImageList2Activity.this, strError);
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Maps the tab order to showTab codes: first tab to 2 (not uploaded), second to 1 (uploaded),
     * third to 3 (all).
     */
    private ThreeTabView.ThreeTabSelectListener tabSelectListener = new ThreeTabView.ThreeTabSelectListener() {
        @Override
        public void onTabSelected(View v, ThreeTabView.ThreeTabType tabType) {
            if (tabType == ThreeTabView.ThreeTabType.FIRST_TAB) {
                showTab(2);
            } else if (tabType == ThreeTabView.ThreeTabType.SECOND_TAB) {
                showTab(1);
            } else if (tabType == ThreeTabView.ThreeTabType.THIRD_TAB) {
                showTab(3);
            }
        }
    };

}
