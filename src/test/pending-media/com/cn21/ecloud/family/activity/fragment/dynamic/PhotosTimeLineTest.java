package com.cn21.ecloud.family.activity.fragment.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cn21.ecloud.family.MediaTestSupport;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.DisplayBigPicActivity;
import com.cn21.ecloud.family.activity.MainPageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.Store;

/**
 * J11: the photos tab's time line shows the family's pictures grouped by day, newest day first;
 * a picture opens the big picture viewer. A failing server shows the error layout.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotosTimeLineTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MediaTestSupport env;

    @Before
    public void setUp() throws Exception {
        env = new MediaTestSupport(tmp.newFolder("server"));
    }

    @After
    public void tearDown() {
        env.stop();
    }

    private void photo(String name, long rev) throws Exception {
        Store.Node n = env.server.store().addFile(env.family.rootId, name, new byte[]{1, 2, 3});
        // The list groups by the first eight digits of rev (yyyyMMddHHmmss, as the real service
        // sends it).
        n.rev = rev;
    }

    private ListView timeList(MainPageActivity main) {
        View pager = main.findViewById(R.id.pic_time_viewPager);
        return (ListView) pager.findViewById(R.id.listview);
    }

    private static int rows(ListView list) {
        return list == null || list.getAdapter() == null ? -1
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private MainPageActivity openPhotosTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainPageActivity.class);
        intent.putExtra("show_tab", 3);
        return Robolectric.buildActivity(MainPageActivity.class, intent).setup().get();
    }

    @Test
    public void timeLineGroupsByDayAndOpensPicture() throws Exception {
        photo("a.jpg", 20240102101010L);
        photo("b.jpg", 20240102111111L);
        photo("c.jpg", 20240315090000L);
        env.server.store().addFile(env.family.rootId, "notes.txt", new byte[10]);

        final MainPageActivity main = openPhotosTab();
        // Two days: a date row and one row of pictures each.
        MediaTestSupport.waitFor(() -> rows(timeList(main)) == 4);
        ListView list = timeList(main);
        View firstImage = list.findViewById(R.id.loc_show_img1);
        assertTrue(firstImage != null);
        firstImage.performClick();
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(DisplayBigPicActivity.class.getName(), viewer.getComponent().getClassName());
    }

    @Test
    public void serverFailureShowsErrorLayout() throws Exception {
        photo("a.jpg", 20240102101010L);
        env.server.stop();
        final MainPageActivity main = openPhotosTab();
        final View pager = main.findViewById(R.id.pic_time_viewPager);
        MediaTestSupport.waitFor(() -> {
            View error = pager.findViewById(R.id.service_error_layout);
            View netError = pager.findViewById(R.id.network_error_layout);
            return error != null && error.getVisibility() == View.VISIBLE
                    || netError != null && netError.getVisibility() == View.VISIBLE;
        });
    }
}
