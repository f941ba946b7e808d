/*
 * Checks that the transfer list screen acts on the TransferManager of the TransferService
 * singleton. The test queues two downloads directly on the manager and opens TransportActivityV2.
 * It waits until TransferingFileFragment lists both tasks. Then it taps one to start it and
 * deletes the other through its row button and confirmation menu, checking the manager's task
 * snapshots and the files on disk. position maps a task id to an adapter position, and row maps
 * that position to the row view on screen.
 */
package com.cn21.ecloud.family.activity.fragment.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.cn21.ecloud.upload.TransferEngineTest.md5;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cn21.ecloud.family.FamilyTestSupport;
import com.cn21.ecloud.family.MediaTestSupport;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.TransportActivityV2;
import com.cn21.ecloud.family.service.TransferService;
import com.cn21.ecloud.ui.listworker.TransferingListWorker.TaskItem;
import com.cn21.ecloud.upload.TransferManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import standin.server.Store;

/** The transfer list screen starts a waiting download (bytes compared) and deletes another after confirming. */
@RunWith(RobolectricTestRunner.class)
public class TransferListTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    @Rule
    public MediaTestSupport env = new MediaTestSupport();

    @Before
    public void setUp() throws Exception {
        // Signs the personal account in with token-1 before anything uses the transfer service.
        FamilyTestSupport.personalSignIn(env.server, "token-1");
    }

    @After
    public void tearDown() {
        // The service is a singleton that outlives the test, so it is shut down here to keep its
        // work from running into the next test.
        TransferService.getInstance().shutdown();
    }

    @Test
    public void startAndDeleteFromTheList() throws Exception {
        byte[] data = {1, 2, 3, 4, 5, 6, 7, 8};
        Store.Node a = env.server.store().addFile(env.user.rootId, "a.bin", data);
        Store.Node b = env.server.store().addFile(env.user.rootId, "b.bin", new byte[] {9, 9});
        File destA = new File(tmp.getRoot(), "a.bin");
        File destB = new File(tmp.getRoot(), "b.bin");
        TransferManager tm = TransferService.getInstance().getTransferManager();
        // Each task carries the expected size and MD5 of its content, so the finished file is
        // checked against them.
        long idA = tm.addDownload(a.id, data.length, md5(data), destA.getPath(), 0, null, null);
        long idB = tm.addDownload(b.id, 2, md5(new byte[] {9, 9}), destB.getPath(), 0, null, null);

        TransportActivityV2 activity = Robolectric.buildActivity(TransportActivityV2.class,
                new Intent(RuntimeEnvironment.getApplication(), TransportActivityV2.class)).setup().get();
        TransferingFileFragment page = null;
        // Keeps the last TransferingFileFragment found; page stays null, and the next line fails,
        // if the activity holds none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TransferingFileFragment) page = (TransferingFileFragment) f;
        }
        ListView list = page.mListView;
        FamilyTestSupport.waitFor(() -> position(list, idA) >= 0 && position(list, idB) >= 0);

        // Tapping a waiting task starts it.
        int pa = position(list, idA);
        list.performItemClick(null, pa, pa);
        // A task's snapshot is null once the task has left the manager, which here means the
        // download finished.
        FamilyTestSupport.waitFor(() -> tm.getTaskSnapshot(idA) == null);
        assertArrayEquals(data, Files.readAllBytes(destA.toPath()));
        assertEquals(1, tm.getBackupRecords().size()); // listed under "downloaded"

        // The row's delete button, then "OK" in the confirmation menu.
        FamilyTestSupport.waitFor(() -> position(list, idB) >= 0 && row(list, idB) != null);
        row(list, idB).findViewById(R.id.transport_cancel_layout).performClick();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ((ListView) decor.getChildAt(decor.getChildCount() - 1).findViewById(R.id.more_list)).performItemClick(null, 1, 1);
        FamilyTestSupport.waitFor(() -> tm.getTaskSnapshot(idB) == null);
        // Deleting the task that never ran leaves no file at its destination.
        assertFalse(destB.exists());
    }

    private static int position(ListView list, long taskId) {
        // Items that are not TaskItem are skipped; -1 when the adapter is null or no task has this
        // id.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof TaskItem && ((TaskItem) o).progressData.progressDataId == taskId) return i;
        }
        return -1;
    }

    private static View row(ListView list, long taskId) {
        // Lays the list out at a fixed 1080 × 1920 so its child views exist before one is looked
        // up.
        list.layout(0, 0, 1080, 1920);
        int p = position(list, taskId);
        // Child views are indexed from the first visible position: with first visible 2 and p = 5
        // the row is child 3; positions above the visible range give null, as ViewGroup.getChildAt
        // does past the last child.
        return p < list.getFirstVisiblePosition() ? null : list.getChildAt(p - list.getFirstVisiblePosition());
    }
}
