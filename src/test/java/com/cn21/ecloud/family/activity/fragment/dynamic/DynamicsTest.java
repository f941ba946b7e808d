package com.cn21.ecloud.family.activity.fragment.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.cn21.ecloud.bean.UpdateDynamicEvent;
import com.cn21.ecloud.family.FamilyTestSupport;
import com.cn21.ecloud.family.MediaTestSupport;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.DetailDynamicActivity;
import com.cn21.ecloud.family.activity.MainPageActivity;
import com.cn21.ecloud.family.activity.fragment.UsageTrackingFragment;
import com.cn21.ecloud.ui.widget.XListView;
import com.cn21.sdk.family.netapi.ApiConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

import standin.server.Store;

/**
 * The main page's dynamics tab lists the family's dynamics from the stand-in server, thirty
 * to a page; the ninth picture of a large upload opens its detail page with all its files; the
 * entry's menu deletes it on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicsTest {
    @Rule
    public MediaTestSupport env = new MediaTestSupport();

    private static int rows(ListView list) {
        return list.getAdapter() == null ? -1
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Scrolls to the end of the list and stops there, which loads the next page. */
    private static void scrollToEnd(XListView list) {
        for (int i = 0; i < 100 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight());
        }
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The menu list of the menu added last to the window (an older one may still be closing). */
    private static ListView lastMenu(View decor) {
        ViewGroup root = (ViewGroup) decor;
        for (int i = root.getChildCount() - 1; i >= 0; i--) {
            View menu = root.getChildAt(i).findViewById(R.id.more_list);
            if (menu != null) {
                return (ListView) menu;
            }
        }
        throw new AssertionError("no menu shown");
    }

    @Test
    public void listsOpensDetailAndDeletes() throws Exception {
        // One upload of ten pictures and one of a text file. (The server records one dynamic per
        // file added; the other nine pictures are put in place and joined to the first one's.)
        env.server.store().addFile(env.family.rootId, "notes.txt", new byte[10]);
        Store.Dynamic upload = pictureUpload(10);
        assertEquals(2, env.server.store().dynamics(env.family.id).size());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainPageActivity.class);
        intent.putExtra("show_tab", 1);
        MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class, intent).setup().get();
        final ListView list = (ListView) main.findViewById(R.id.listview);
        FamilyTestSupport.waitFor(() -> rows(list) == 2);

        // The ninth cell of the picture grid opens the detail page of the upload.
        ViewGroup grid = (ViewGroup) list.findViewById(R.id.multi_content_ll);
        ViewGroup lastRow = (ViewGroup) grid.getChildAt(2);
        lastRow.getChildAt(2).findViewById(R.id.content_image_view).performClick();
        Intent detailIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailDynamicActivity.class.getName(), detailIntent.getComponent().getClassName());
        assertEquals(upload.id, detailIntent.getLongExtra("DynamicId", 0));
        DetailDynamicActivity detail = Robolectric.buildActivity(DetailDynamicActivity.class, detailIntent).setup().get();
        final ListView detailList = (ListView) detail.findViewById(R.id.listview);
        // Ten files in rows of three.
        FamilyTestSupport.waitFor(() -> rows(detailList) == 4);

        // The entry's menu: delete, then confirm.
        View row = grid;
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.more_image_view).performClick();
        View decor = main.getWindow().getDecorView();
        lastMenu(decor).performItemClick(null, 1, 1);
        lastMenu(decor).performItemClick(null, 1, 1);
        final long deleted = upload.id;
        FamilyTestSupport.waitFor(() -> {
            for (Store.Dynamic d : env.server.store().dynamics(env.family.id)) {
                if (d.id == deleted) return false;
            }
            return true;
        });
        assertEquals(1, env.server.store().filesBelow(env.family.rootId).size()); // the pictures left with it
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rows(list) <= 1);
    }

    @Test
    public void aDeleteThatFailsReportsNoFilesDeleted() throws Exception {
        env.server.store().addFile(env.family.rootId, "notes.txt", new byte[10]);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainPageActivity.class);
        intent.putExtra("show_tab", 1);
        MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class, intent).setup().get();
        final ListView list = (ListView) main.findViewById(R.id.listview);
        FamilyTestSupport.waitFor(() -> rows(list) == 1);
        final List<UpdateDynamicEvent> reported = new ArrayList<>();
        Object listener = new Object() {
            @Subscriber(tag = "updatePicOrFileEvent")
            void onDeleted(UpdateDynamicEvent e) {
                reported.add(e);
            }
        };
        EventBus.getDefault().register(listener);
        try {
            // The entry's menu: delete, then confirm, with no network.
            list.findViewById(R.id.more_image_view).performClick();
            View decor = main.getWindow().getDecorView();
            lastMenu(decor).performItemClick(null, 1, 1);
            FamilyTestSupport.noNetwork();
            lastMenu(decor).performItemClick(null, 1, 1);
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue(reported.isEmpty());
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }

    @Test
    public void pagesInThirties() throws Exception {
        for (int i = 0; i < 31; i++) {
            env.server.store().addFile(env.family.rootId, "f" + i + ".txt", new byte[]{(byte) i});
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainPageActivity.class);
        intent.putExtra("show_tab", 1);
        MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class, intent).setup().get();
        final XListView list = (XListView) main.findViewById(R.id.listview);
        FamilyTestSupport.waitFor(() -> rows(list) == 30);
        scrollToEnd(list);
        FamilyTestSupport.waitFor(() -> rows(list) == 31);
    }

    @Test
    public void detailKeepsItsLoadedPagesWhenARefreshFails() throws Exception {
        // One upload of 25 pictures: the detail page shows 24 (8 rows of three), then 1 more.
        Store.Dynamic upload = pictureUpload(25);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailDynamicActivity.class);
        intent.putExtra("DynamicId", upload.id);
        DetailDynamicActivity detail = Robolectric.buildActivity(DetailDynamicActivity.class, intent).setup().get();
        final XListView list = (XListView) detail.findViewById(R.id.listview);
        FamilyTestSupport.waitFor(() -> rows(list) == 8);
        scrollToEnd(list);
        FamilyTestSupport.waitFor(() -> rows(list) == 9);

        // A pull to refresh without network fails: the pictures shown stay.
        FamilyTestSupport.noNetwork();
        ShadowToast.reset();
        list.startRefresh(100);
        FamilyTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(9, rows(list));
    }

    @Test
    public void dynamicsTabCountsItsVisibleTimeAcrossAPause() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainPageActivity.class);
        intent.putExtra("show_tab", 1);
        ActivityController<MainPageActivity> main = Robolectric.buildActivity(MainPageActivity.class, intent).setup();
        UsageTrackingFragment tab = null;
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof DynamicNetErrorTipFragment) tab = (UsageTrackingFragment) f;
        }
        // The tab counts whole seconds of the real clock.
        Thread.sleep(2000);
        main.pause().resume();
        Thread.sleep(1000);
        main.pause().stop();
        assertTrue(tab.takeVisibleDuration() >= 3);
    }

    /** One upload of pictures p0.jpg ... : the server records the first; the rest join its dynamic. */
    private Store.Dynamic pictureUpload(int count) throws Exception {
        env.server.store().addFile(env.family.rootId, "p0.jpg", new byte[]{0});
        Store.Dynamic upload = env.server.store().dynamics(env.family.id).get(0);
        for (int i = 1; i < count; i++) {
            Store.Node n = env.server.store().addFile(env.user.rootId, "p" + i + ".jpg", new byte[]{(byte) i});
            n.parentId = env.family.rootId;
            n.familyId = env.family.id;
            upload.fileIds.add(n.id);
            upload.fileNames.add(n.name);
        }
        return upload;
    }
}
