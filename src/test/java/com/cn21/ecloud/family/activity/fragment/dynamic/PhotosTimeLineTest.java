/*
 * Covers the photos tab of the main page: the time line, the person and place album pages, the
 * animations page and the error layout. Each test seeds the server store and opens the main page
 * on tab 3 through openPhotosTab. It then finds a page's list by view id or its fragment through
 * find, and polls with FamilyTestSupport.waitFor until the expected rows or views appear. Clicks
 * are checked through the next activity intent the shadowed main page recorded, and album pages
 * are then built from that intent.
 */
package com.cn21.ecloud.family.activity.fragment.dynamic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn21.ecloud.family.FamilyTestSupport;
import com.cn21.ecloud.family.MediaTestSupport;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.AlbumCityActivity;
import com.cn21.ecloud.family.activity.AlbumPersonActivity;
import com.cn21.ecloud.family.activity.DisplayBigPicActivity;
import com.cn21.ecloud.family.activity.MainPageActivity;
import com.cn21.ecloud.smartphoto.netapi.ApiConstants2;
import com.cn21.ecloud.yuntu.nettip.PersonNetTipFragment;
import com.cn21.ecloud.yuntu.nettip.YtNetTipFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.CloudServer;
import standin.server.Store;

/**
 * The photos tab's time line shows the family's pictures grouped by day, newest day first;
 * a picture opens the big picture viewer; the person and place pages list the smart-photo albums
 * once classification is opened; the animations page lists the family's animations and plays one.
 * A failing server shows the error layout.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotosTimeLineTest {
    @Rule
    public MediaTestSupport env = new MediaTestSupport();

    /**
     * rev is set after the file is added, replacing what the store gave it; the three-byte content
     * is not a decodable picture.
     */
    private void photo(String name, long rev) throws Exception {
        Store.Node n = env.server.store().addFile(env.family.rootId, name, new byte[]{1, 2, 3});
        // The list groups by the first eight digits of rev (yyyyMMddHHmmss, as the real service
        // sends it).
        n.rev = rev;
    }

    private ListView timeList(MainPageActivity main) {
        // The list is searched inside the pager only, since other pages of this activity also use
        // R.id.listview (the animations page does).
        View pager = main.findViewById(R.id.pic_time_viewPager);
        return (ListView) pager.findViewById(R.id.listview);
    }

    private static int rows(ListView list) {
        // Also returns -1 for a null list, so it can be polled before the page's view exists.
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
        // a.jpg and b.jpg share the first eight digits of rev and so fall on one day; c.jpg falls
        // on another.
        photo("a.jpg", 20240102101010L);
        photo("b.jpg", 20240102111111L);
        photo("c.jpg", 20240315090000L);
        // A picture uploaded today, with the rev the server gives it.
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        // Writes a real 8 × 8 JPEG so there is one picture the image loader can decode; the others
        // are only three bytes.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        env.server.store().addFile(env.family.rootId, "today.jpg", jpeg.toByteArray());
        // notes.txt is not a picture and adds no row.
        env.server.store().addFile(env.family.rootId, "notes.txt", new byte[10]);

        final MainPageActivity main = openPhotosTab();
        // Three days: a date row and one row of pictures each, today first.
        FamilyTestSupport.waitFor(() -> rows(timeList(main)) == 6);
        ListView list = timeList(main);
        // findViewById returns the first matching view in the list, so this reads the top date
        // row.
        assertEquals("今天", ((TextView) list.findViewById(R.id.pic_frag_date_show_txt)).getText().toString());
        // The first picture cell belongs to the today group, which holds the one real JPEG.
        final ImageView firstImage = (ImageView) list.findViewById(R.id.loc_show_img1);
        // The picture is drawn: the app's Glide module fetches its address.
        FamilyTestSupport.waitFor(() -> firstImage.getDrawable() instanceof TransitionDrawable);
        firstImage.performClick();
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(DisplayBigPicActivity.class.getName(), viewer.getComponent().getClassName());
    }

    /**
     * Searches depth-first through each fragment and then its child fragment manager, returning
     * the first instance of type or null; null entries in getFragments are skipped.
     */
    private static android.support.v4.app.Fragment find(android.support.v4.app.FragmentManager fm, Class<?> type) {
        for (android.support.v4.app.Fragment f : fm.getFragments()) {
            if (f == null) continue;
            if (type.isInstance(f)) return f;
            android.support.v4.app.Fragment inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /**
     * getView must already be non-null, so this is only called once the page has been created.
     */
    private static int coverRows(android.support.v4.app.Fragment page) {
        return rows((ListView) page.getView().findViewById(R.id.yt_listview));
    }

    /** The page's first cover opens its album, which lists the album's photos. */
    private static void albumOfFirstCoverLists(MainPageActivity main, android.support.v4.app.Fragment page,
            Class<? extends android.app.Activity> type) throws Exception {
        // Clicks the first cover image of the first row of covers.
        page.getView().findViewById(R.id.yt_listview).findViewById(R.id.yt_img1_src).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        final android.app.Activity album = Robolectric.buildActivity(type, intent).setup().get();
        // The list is read from the first fragment of the album's support fragment manager, so
        // type must be a FragmentActivity that holds that fragment first.
        final View list = ((android.support.v4.app.FragmentActivity) album).getSupportFragmentManager()
                .getFragments().get(0).getView().findViewById(R.id.listview);
        FamilyTestSupport.waitFor(() -> rows((ListView) list) > 0);
    }

    @Test
    public void personAndPlaceAlbumsAfterOptIn() throws Exception {
        Store.Node mom = env.server.store().addFile(env.family.rootId, "mom.jpg", new byte[]{1});
        Store.Node park = env.server.store().addFile(env.family.rootId, "park.jpg", new byte[]{2});
        // Only mom.jpg gets a person tag, and both pictures get the same place tag, so each page
        // has exactly one album and one cover row.
        env.server.store().tagFile(env.family.id, ApiConstants2.humanTag, "c1", "Mom", mom.id);
        env.server.store().tagFile(env.family.id, ApiConstants2.locationTag, "gz", "Guangzhou", park.id);
        env.server.store().tagFile(env.family.id, ApiConstants2.locationTag, "gz", "Guangzhou", mom.id);

        final MainPageActivity main = openPhotosTab();
        main.findViewById(R.id.pic_person_tab).performClick();
        // Both page fragments are found and kept before either page is opened, because the place
        // page is read again after switching tabs.
        final android.support.v4.app.Fragment person = find(main.getSupportFragmentManager(), YtNetTipFragment.class);
        final android.support.v4.app.Fragment place = find(main.getSupportFragmentManager(), PersonNetTipFragment.class);
        // Classification is not opened yet: the page offers it.
        FamilyTestSupport.waitFor(() -> person.getView().findViewById(R.id.apply_tip_layout).getVisibility() == View.VISIBLE);
        // The opt-in is made once here on the person page; the place page below never gets this
        // click.
        person.getView().findViewById(R.id.apply_btn).performClick();
        FamilyTestSupport.waitFor(() -> coverRows(person) == 1);
        albumOfFirstCoverLists(main, person, AlbumPersonActivity.class);

        // The opt-in is passed on to the place page, which then lists its albums too.
        main.findViewById(R.id.pic_city_tab).performClick();
        FamilyTestSupport.waitFor(() -> coverRows(place) == 1);
        albumOfFirstCoverLists(main, place, AlbumCityActivity.class);
        // After the opt-in the place page no longer offers it.
        assertEquals(View.GONE, place.getView().findViewById(R.id.apply_tip_layout).getVisibility());
    }

    @Test
    public void animationsPageListsTheFamilysAnimations() throws Exception {
        Store.Node movie = env.server.store().addFile(env.family.rootId, "birthday.mp4", new byte[]{1});
        // Only birthday.mp4 is marked as an animation, so other.mp4 stays out and the page lists
        // one row.
        movie.anime = 1;
        env.server.store().addFile(env.family.rootId, "other.mp4", new byte[]{2});

        final MainPageActivity main = openPhotosTab();
        main.findViewById(R.id.pic_movie_tab).performClick();
        final android.support.v4.app.Fragment anime = find(main.getSupportFragmentManager(), NetErrorTipFragment.class);
        FamilyTestSupport.waitFor(() -> rows((ListView) anime.getView().findViewById(R.id.listview)) == 1);
        // An animation plays in the video player.
        anime.getView().findViewById(R.id.content_image_view_1).performClick();
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(com.cn21.ecloud.family.activity.videoplayer.TransparentActivity.class.getName(),
                player.getComponent().getClassName());
    }

    @Test
    public void serverFailureShowsErrorLayout() throws Exception {
        photo("a.jpg", 20240102101010L);
        // The service answers the picture lists with an error.
        CloudServer.Handler failing = c -> {
            throw new CloudServer.Fail(500, "InternalError", "service down");
        };
        env.server.route("/family/file/listFiles.action", failing);
        env.server.route("/family/file/listMediaFiles.action", failing);
        final MainPageActivity main = openPhotosTab();
        final View pager = main.findViewById(R.id.pic_time_viewPager);
        FamilyTestSupport.waitFor(() -> {
            // The error layout may not be in the pager until the page inflates it, hence the null
            // check inside the wait.
            View error = pager.findViewById(R.id.service_error_layout);
            return error != null && error.getVisibility() == View.VISIBLE;
        });
    }
}
