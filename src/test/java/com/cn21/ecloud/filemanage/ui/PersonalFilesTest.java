/*
 * Exercises the personal cloud screens and the search screen against the local test server from
 * MediaTestSupport, after setUp signs in a personal account. Tests open CloudFileActivity at the
 * personal root, id -11, or open another screen from an intent. They act through fragment
 * listeners, menus and buttons, then poll the server's store or the shown fragment until the
 * result appears. The static helpers are shared with FamilyFilesTest. shown walks the support
 * fragment tree for a visible fragment of a type, and item finds a row by file or folder name.
 */
package com.cn21.ecloud.filemanage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.bean.FolderOrFile;
import com.cn21.ecloud.family.FamilyTestSupport;
import com.cn21.ecloud.family.MediaTestSupport;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.ChooseCloudFileActivity;
import com.cn21.ecloud.family.activity.CloudFileActivity;
import com.cn21.ecloud.family.activity.MainPageActivity;
import com.cn21.ecloud.family.activity.PrivateZoneCheckActivity;
import com.cn21.ecloud.family.activity.filesearch.FileSearchActivity;
import com.cn21.ecloud.family.service.SessionManager;
import com.cn21.ecloud.filemanage.api.FileListQuery;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.simple.eventbus.EventBus;

import java.util.List;

import standin.server.Store;

/**
 * The personal cloud (browse, star and unstar, copy into the family, the private zone) against the stand-in
 * server; and the search screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalFilesTest {
    @Rule
    public MediaTestSupport env = new MediaTestSupport();
    private Store store;

    @Before
    public void setUp() throws Exception {
        // Sign-in comes before any screen opens, so every request the screens make carries the
        // personal session.
        FamilyTestSupport.personalSignIn(env.server, "token-1");
        store = env.server.store();
    }

    /** The personal root, as the app opens it. */
    private static CloudFileActivity openRoot() {
        Folder root = new Folder();
        // -11 is the id this test opens the personal root with, and the search test searches the
        // same id.
        root.id = -11L;
        root.name = "Cloud";
        FileListQuery query = new FileListQuery();
        query.folderId = -11L;
        query.fromNetwork = true;
        query.listType = 1;
        query.pageSize = 30;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudFileActivity.class)
                .putExtra("folder", root).putExtra("request_param", query);
        return Robolectric.buildActivity(CloudFileActivity.class, intent).setup().get();
    }

    @Test
    public void starInTheListUnstarInTheStarTab() throws Exception {
        Store.Node cv = store.addFile(env.user.rootId, "cv.pdf", new byte[] {1, 2, 3});
        CloudFileActivity activity = openRoot();
        // Waits until the first listing holds the file before acting on its row.
        FamilyTestSupport.waitFor(() -> item(shown(activity, CloudFileFragment.class), "cv.pdf") != null);
        CloudFileFragment list = shown(activity, CloudFileFragment.class);

        // The row's "more" menu: star.
        FolderOrFile row = item(list, "cv.pdf");
        list.new FileItemActionListener().onMoreClick(row);
        // The position to click is where MENU_SET_STAR sits in the list buildMenu returns for this
        // row with false. The test clicks the shown menu at that same position.
        int star = FolderOrFileUtils.buildMenu(row, false).indexOf(FolderOrFileUtils.MenuItem.MENU_SET_STAR);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The menu window is the last child added to the decor view, and its entries are in
        // more_list.
        ListView menu = (ListView) decor.getChildAt(decor.getChildCount() - 1).findViewById(R.id.more_list);
        menu.performItemClick(null, star, star);
        // The star flag is checked on the server node, where 1 means starred.
        FamilyTestSupport.waitFor(() -> store.node(cv.id).star == 1);

        // The star tab of the cloud page lists it; unstar keeps the file.
        MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainPageActivity.class).putExtra("show_tab", 4)).setup().get();
        // The star fragment is awaited only after this init_filter_type event carrying 3 has been
        // posted to the cloud page.
        EventBus.getDefault().post(Integer.valueOf(3), "init_filter_type");
        FamilyTestSupport.waitFor(() -> shown(main, StarFileFragment.class) != null
                && shown(main, StarFileFragment.class).files.size() == 1);
        StarFileFragment starred = shown(main, StarFileFragment.class);
        // Unstarring from the star tab clears the server flag, and the node must still exist
        // afterwards.
        starred.new ItemActionListener().onUnstarClick(starred.files.get(0));
        FamilyTestSupport.waitFor(() -> store.node(cv.id).star == 0);
        assertNotNull(store.node(cv.id));
    }

    @Test
    public void copyIntoTheFamily() throws Exception {
        store.addFile(env.user.rootId, "song.mp3", new byte[] {7, 8});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseCloudFileActivity.class)
                .putExtra("DestParentFolderId", env.family.rootId);
        ChooseCloudFileActivity activity = Robolectric.buildActivity(ChooseCloudFileActivity.class, intent).setup().get();
        FamilyTestSupport.waitFor(() -> shown(activity, ChooseCloudFileFragment.class) != null
                && !shown(activity, ChooseCloudFileFragment.class).fileItems.isEmpty());
        ChooseCloudFileFragment chooser = shown(activity, ChooseCloudFileFragment.class);
        // Selection works by position in fileItems, so the row found by name is turned back into
        // its index.
        chooser.selectionManager.setItemSelected(chooser.fileItems.indexOf(item(chooser.fileItems, "song.mp3")), true);
        chooser.getView().findViewById(R.id.add_tv).performClick();

        // The copy is asynchronous. It has succeeded once a child named song.mp3 appears under the
        // family root.
        FamilyTestSupport.waitFor(() -> {
            for (Store.Node n : store.children(env.family.rootId)) {
                if ("song.mp3".equals(n.name)) return true;
            }
            return false;
        });
    }

    @Test
    public void privateZoneOpensAfterTheSafeCode() throws Exception {
        // A safe mobile number and question are set on the account before the zone is opened.
        env.user.safeMobile = "13800000000";
        env.user.safeQuestion = 1;
        // A server folder with the zone's name holds the file that must be visible once the gate
        // is passed.
        Store.Node zone = store.folder(env.user.rootId, "私密空间");
        store.addFile(zone.id, "secret.txt", new byte[] {9});
        CloudFileActivity activity = openRoot();
        FamilyTestSupport.waitFor(() -> item(shown(activity, CloudFileFragment.class), "私密空间") != null);
        CloudFileFragment list = shown(activity, CloudFileFragment.class);
        FolderOrFile entry = list.fileItems.get(0);
        // The first row is the app's zone entry, with folder id -10.
        assertEquals(-10L, entry.nfolder.id);
        // The root lists no zone folder of its own: the app's entry (-10) is the only way in.
        assertEquals(1, list.fileItems.stream().filter(i -> !i.isFile && "私密空间".equals(i.nfolder.name)).count());
        list.new FileItemActionListener().onOperateClick(entry, 0);

        // Opening the entry starts PrivateZoneCheckActivity asynchronously, so the test polls for
        // its intent.
        FamilyTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent check = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivateZoneCheckActivity.class.getName(), check.getComponent().getClassName());
        // The gate is built from the exact intent the list started.
        PrivateZoneCheckActivity gate = Robolectric.buildActivity(PrivateZoneCheckActivity.class, check).setup().get();
        // 获取验证码: the server issues a code for the session.
        gate.findViewById(R.id.safetyzoom_pwdget).performClick();
        // The issued code appears on the server-side session whose key matches the client's
        // session key.
        Store.Session session = store.session(SessionManager.getInstance().getSession().getSessionKey());
        FamilyTestSupport.waitFor(() -> session.safeAccessKey != null);
        // A wrong code is refused and the gate stays.
        ((EditText) gate.findViewById(R.id.safetyzoom_pwd)).setText(session.safeAccessKey.equals("0000") ? "1111" : "0000");
        gate.findViewById(R.id.confirm_btn).performClick();
        TextView reason = (TextView) gate.findViewById(R.id.locked_text);
        FamilyTestSupport.waitFor(() -> "验证码错误，请重新输入".equals(reason.getText().toString()));
        // No screen is started after a refused code.
        assertNull(shadowOf(gate).peekNextStartedActivity());
        ((EditText) gate.findViewById(R.id.safetyzoom_pwd)).setText(session.safeAccessKey);
        gate.findViewById(R.id.confirm_btn).performClick();

        // The correct code starts a file list. The test opens it from the started intent, and it
        // must list secret.txt from the zone folder.
        FamilyTestSupport.waitFor(() -> shadowOf(gate).peekNextStartedActivity() != null);
        CloudFileActivity inside = Robolectric.buildActivity(CloudFileActivity.class,
                shadowOf(gate).getNextStartedActivity()).setup().get();
        FamilyTestSupport.waitFor(() -> item(shown(inside, CloudFileFragment.class), "secret.txt") != null);
    }

    /** The search screen, as the file list header opens it (it searches the personal cloud). */
    @Test
    public void searchListsMatchingFiles() throws Exception {
        // Only one of the two names contains plan, so exactly one result row is expected.
        store.addFile(env.user.rootId, "plan-2024.txt", new byte[] {1});
        store.addFile(env.user.rootId, "photo.jpg", new byte[] {2});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileSearchActivity.class)
                .putExtra("ParamSearchRoot", -11L);
        FileSearchActivity search = Robolectric.buildActivity(FileSearchActivity.class, intent).setup().get();
        EditText box = (EditText) search.findViewById(R.id.search_edittext);
        box.setText("plan");
        // The keyboard's search action is what starts the query here.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        ListView results = (ListView) search.findViewById(R.id.list_search_file);
        // Header and footer views are subtracted so that only result rows are counted.
        FamilyTestSupport.waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount()
                - results.getHeaderViewsCount() - results.getFooterViewsCount() == 1);
    }

    static FolderOrFile item(CloudFileFragment f, String name) {
        // A null fragment gives null, so the helper can be polled before the list appears.
        return f == null ? null : item(f.fileItems, name);
    }

    static FolderOrFile item(List<FolderOrFile> items, String name) {
        for (FolderOrFile i : items) {
            // Files are matched by nfile's name and folders by nfolder's name. The first match
            // wins, and no match gives null.
            if (name.equals(i.isFile ? i.nfile.name : i.nfolder.name)) {
                return i;
            }
        }
        return null;
    }

    static <T extends Fragment> T shown(Activity activity, Class<T> type) {
        // The cast limits this helper to support-library activities; any other activity fails with
        // a ClassCastException.
        return find(((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        T found = null;
        // getFragments can hold null entries. type.isInstance rejects them, and the else branch
        // checks for null before recursing.
        for (Fragment f : fm.getFragments()) {
            // A visible fragment of the type is taken at this level. Any other added fragment is
            // searched through its child manager.
            if (type.isInstance(f) && f.isVisible()) {
                found = type.cast(f);
            } else if (f != null && f.isAdded()) {
                T inner = find(f.getChildFragmentManager(), type);
                // A match from a later fragment overrides an earlier one, so the last match in
                // list order is returned, or null when none is visible.
                found = inner != null ? inner : found;
            }
        }
        return found;
    }
}
