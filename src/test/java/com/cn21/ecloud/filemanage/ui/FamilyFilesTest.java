/*
 * Drives CloudFileActivity over the family root folder and the screens it opens, checking file
 * operations against the server store and the shown fragment's fileList. openFamilyRoot builds the
 * activity from a FileListQuery and a Folder. shown() and item() hand off to PersonalFilesTest
 * helpers to find the HomeCloudFileFragment currently shown and one of its entries by name. The
 * tests cover rename, move, delete, opening a folder and long-press selection, then the header
 * menu, folder creation, the upload bar fed through EventBus, and a path picker that survives
 * being recreated. setUp runs before each test and gives the session the family root id.
 */
package com.cn21.ecloud.filemanage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn21.ecloud.analysis.bean.FileList;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.bean.FolderOrFile;
import com.cn21.ecloud.cache.FileListCache;
import com.cn21.ecloud.common.pathpicker.PathPickerLauncher;
import com.cn21.ecloud.common.pathpicker.impl.PathPickerActivity;
import com.cn21.ecloud.family.FamilyTestSupport;
import com.cn21.ecloud.family.MediaTestSupport;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.CloudFileActivity;
import com.cn21.ecloud.family.activity.CreateFolderAcitivity;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.filemanage.api.FileListQuery;
import com.cn21.ecloud.support.FileTransferHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.simple.eventbus.EventBus;

import java.util.Collections;

import standin.server.Store;

/** The family cloud file list (browse, open a folder, rename, move, delete, long-press select) and a new folder, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FamilyFilesTest {
    /**
     * The rule supplies the server store and the family whose root folder every test lists.
     */
    @Rule
    public MediaTestSupport env = new MediaTestSupport();

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so the session is set before any screen is built.
        FamilySessionManager.getInstance().setSessionTime(env.family.rootId);
    }

    @Test
    public void browseOpenRenameMoveDelete() throws Exception {
        Store store = env.server.store();
        // The seed puts two folders and one file at the root, with plan.txt inside Docs. The root
        // listing therefore holds three entries.
        Store.Node docs = store.folder(env.family.rootId, "Docs");
        store.addFile(docs.id, "plan.txt", new byte[] {1, 2, 3});
        Store.Node archive = store.folder(env.family.rootId, "Archive");
        Store.Node notes = store.addFile(env.family.rootId, "notes.txt", new byte[] {4, 5});

        CloudFileActivity activity = openFamilyRoot();

        // shown() is null until the fragment is attached, so the null check comes before the size
        // check.
        FamilyTestSupport.waitFor(() -> shown(activity) != null && shown(activity).fileList.size() == 3);
        HomeCloudFileFragment root = shown(activity);
        // The listing was written to the folder cache the next start reads first.
        FileList cached = FileListCache.getCloud(activity).getFileList(env.family.rootId, 0, 0, 0, 0, 0);
        assertEquals(3, cached.folderList.size() + cached.fileList.size());

        // Rename "Archive" through the rename dialog.
        root.renameFile(item(root, "Archive"));
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.dialog_edit)).setText("Old");
        edit.findViewById(R.id.dialog_right_bt).performClick();
        // Looks the node up by its id, so the check passes only if the rename kept the same node.
        FamilyTestSupport.waitFor(() -> "Old".equals(store.node(archive.id).name));
        // Still three children: the folder was renamed, not copied.
        assertEquals(3, store.children(env.family.rootId).size());

        // Move notes.txt into "Old" (the folder picked in the path picker).
        root.moveFilesTo(Collections.singletonList(item(root, "notes.txt")), archive.id);
        // Passes the target id directly, as the path picker would after a choice. The move is done
        // once notes.txt has the folder as its parent.
        FamilyTestSupport.waitFor(() -> store.node(notes.id).parentId == archive.id);

        // Delete "Old" after confirming.
        root.new FileItemActionListener().onDeleteClick(item(root, "Old"));
        // item(root, "Old") above finds the entry only after the fragment's list has picked up the
        // rename. Confirming deletes it, and store.node then returns null.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick();
        FamilyTestSupport.waitFor(() -> store.node(archive.id) == null);

        // Open "Docs": its file is listed.
        root.new FileItemActionListener().onOperateClick(item(root, "Docs"), 0);
        // Opening a folder shows a new fragment. The wait needs one other than root that lists
        // plan.txt, and item() returns null while no fragment is shown.
        FamilyTestSupport.waitFor(() -> shown(activity) != root && item(shown(activity), "plan.txt") != null);

        // A long press on a row starts selecting.
        HomeCloudFileFragment docsPage = shown(activity);
        // The first data row sits after the headers. Its index serves as both position and id in
        // the long press.
        int row = docsPage.mListView.getHeaderViewsCount();
        docsPage.mListView.getOnItemLongClickListener().onItemLongClick(docsPage.mListView, null, row, row);
        // The long press switches the Docs fragment's selection manager into selection mode.
        assertTrue(docsPage.selectionManager.isSelectionMode());
    }

    /** The family root in CloudFileActivity, with the family tab's query as CloudContainerFragment builds it. */
    private CloudFileActivity openFamilyRoot() {
        // Sets the query's fields to the family tab's values. folderId and the Folder's id both
        // name the family root, and listType and pageSize are passed through unchanged.
        FileListQuery query = new FileListQuery();
        query.folderId = env.family.rootId;
        query.isHomeSpace = true;
        query.fromNetwork = true;
        query.listType = 1;
        query.pageSize = 30;
        Folder home = new Folder();
        home.id = env.family.rootId;
        home.name = "Home";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudFileActivity.class)
                .putExtra("folder", home).putExtra("request_param", query);
        // The Folder and the query travel as the folder and request_param extras the activity
        // reads when it is built.
        return Robolectric.buildActivity(CloudFileActivity.class, intent).setup().get();
    }

    /** The header's "more" menu opens with its items; its "new folder" item opens the new-folder screen. */
    @Test
    public void headerMenuOpensNewFolder() throws Exception {
        env.server.store().addFile(env.family.rootId, "notes.txt", new byte[] {4, 5});
        CloudFileActivity activity = openFamilyRoot();
        // One entry means notes.txt has loaded before the header is tapped.
        FamilyTestSupport.waitFor(() -> shown(activity) != null && shown(activity).fileList.size() == 1);

        ((ViewGroup) activity.findViewById(R.id.head_right_flyt)).getChildAt(0).performClick();
        // Tapping the header's first child opens a popup, which the application shadow reports as
        // its latest.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // The first item must be visible, and its label must match the escaped text exactly.
        View newFolder = menu.getContentView().findViewById(R.id.item_layout_1);
        assertEquals(View.VISIBLE, newFolder.getVisibility());
        assertEquals("\u65b0\u5efa\u6587\u4ef6\u5939",
                ((TextView) menu.getContentView().findViewById(R.id.item_layout_1_txt)).getText().toString());
        newFolder.performClick();
        // nextScreen returns the intent the tap started.
        assertEquals(CreateFolderAcitivity.class.getName(),
                FamilyTestSupport.nextScreen(activity).getComponent().getClassName());
    }

    @Test
    public void newFolderIsCreated() throws Exception {
        // parentID and IsHomeSpace tell the new-folder screen where to create the folder.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateFolderAcitivity.class)
                .putExtra("parentID", env.family.rootId)
                .putExtra("IsHomeSpace", true);
        CreateFolderAcitivity activity = Robolectric.buildActivity(CreateFolderAcitivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.folder_name)).setText("Trips");
        activity.findViewById(R.id.head_right_tv).performClick();

        // The screen finishes with RESULT_OK once the server has created the folder.
        FamilyTestSupport.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The root starts empty, so its first child is the new folder.
        assertEquals("Trips", env.server.store().children(env.family.rootId).get(0).name);
    }

    /** Two uploads confirmed within two seconds: the upload bar shows the later count and the screen goes on. */
    @Test
    public void twoQuickUploadsShareTheUploadBar() throws Exception {
        CloudFileActivity activity = openFamilyRoot();
        // The upload screens report each confirmed upload to the screen that opened them.
        EventBus.getDefault().post(new FileTransferHelper.UploadInfo(CloudFileActivity.class.getName(), 1), "confirmUpload");
        EventBus.getDefault().post(new FileTransferHelper.UploadInfo(CloudFileActivity.class.getName(), 2), "confirmUpload");
        // Both posts come at once, and the bar's text begins with the later count 2, not a sum.
        TextView bar = (TextView) activity.getWindow().getDecorView().findViewById(R.id.transfer_header_txt);
        assertEquals("2\u4e2a\u6587\u4ef6\u6b63\u5728\u4e0a\u4f20...", bar.getText().toString());
    }

    /** The folder picker, recreated as on a rotation, still hands the confirmed folder to the screen that opened it. */
    @Test
    public void recreatedFolderPickerStillReportsTheFolder() throws Exception {
        // A one-slot array, because the callback lambda cannot assign a local variable.
        Object[] picked = new Object[1];
        // PickerParams is an inner class, so it needs a PathPickerLauncher instance to create.
        PathPickerLauncher.PickerParams params = new PathPickerLauncher().new PickerParams();
        CloudFileActivity activity = openFamilyRoot();
        params.context = activity;
        params.pathType = PathPickerLauncher.PathType.CLOUD;
        params.rootFolderId = env.family.rootId;
        params.isHomeSpace = true;
        // The callback stores whatever folder the picker reports.
        PathPickerLauncher.launch(params, data -> picked[0] = data);
        Intent intent = FamilyTestSupport.nextScreen(activity);
        // recreate() destroys the picker and builds it again before the confirm is tapped.
        PathPickerActivity picker = Robolectric.buildActivity(PathPickerActivity.class, intent).setup().recreate().get();
        picker.findViewById(R.id.confirm_tv).performClick();
        // The confirm is tapped without opening any subfolder, so the picked folder is the root
        // that was passed in.
        assertEquals(env.family.rootId, ((Folder) picked[0]).id);
    }

    private static FolderOrFile item(HomeCloudFileFragment f, String name) {
        // Returns null while no fragment is shown, so waits that use it keep polling.
        return f == null ? null : PersonalFilesTest.item(f.fileList, name);
    }

    private static HomeCloudFileFragment shown(CloudFileActivity activity) {
        return PersonalFilesTest.shown(activity, HomeCloudFileFragment.class);
    }
}
