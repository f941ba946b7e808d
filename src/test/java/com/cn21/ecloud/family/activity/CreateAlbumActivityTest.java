/*
 * Takes a signed-in personal user through the album flow against the server. The picker starts
 * creation, the new album gets the picked photo, the album's settings rename it, and its cover
 * picker replaces the cover. Each screen is built from the Intent the previous screen started, and
 * results are handed back with receiveResult, since nothing forwards them here. Albums are checked
 * by reading the server's store directly, and cover changes are seen through the decoded bitmap
 * width of each JPEG made for the test.
 */
package com.cn21.ecloud.family.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.EditText;

import com.cn21.ecloud.family.FamilyTestSupport;
import com.cn21.ecloud.family.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import standin.server.CloudServer;
import standin.server.Store;

/** Albums: pick (the picture viewer's "add to album"), create, add, settings, edit the name. */
@RunWith(RobolectricTestRunner.class)
public class CreateAlbumActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new server in its own folder; the token is bound to the account before
        // the sign-in uses it.
        server = FamilyTestSupport.startServer(tmp.newFolder("server"));
        server.store().bindToken("album-token", "album@example.com");
        FamilyTestSupport.personalSignIn(server, "album-token");
    }

    @After
    public void tearDown() {
        FamilyTestSupport.stopServer(server);
    }

    @Test
    public void pickedPhotoGoesIntoANewAlbumThenTheAlbumIsRenamed() throws Exception {
        Store store = server.store();
        Store.User user = store.userByAccount("album@example.com");
        // 30 pixels wide, so the first cover check can tell this photo by its width.
        Store.Node photo = store.addFile(user.rootId, "beach.jpg", jpeg(30, 20));

        // The picture viewer's "add to album": the picker, "new album", then "add".
        ArrayList<String> ids = new ArrayList<>();
        ids.add(String.valueOf(photo.id));
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), AlbumPickerActivity.class)
                .putStringArrayListExtra("fileIdList", ids);
        AlbumPickerActivity picker = Robolectric.buildActivity(AlbumPickerActivity.class, pick).setup().get();
        // The picker's button opens album creation first; after the result comes back, the same
        // button adds the photos.
        picker.findViewById(R.id.btn_op).performClick();
        Intent create = shadowOf(picker).getNextStartedActivity();
        final CreateAlbumActivity activity = Robolectric.buildActivity(CreateAlbumActivity.class, create).setup().get();
        ((EditText) activity.findViewById(R.id.folder_name)).setText("Holiday");
        activity.findViewById(R.id.head_right_tv).performClick();
        // Finishing is the sign that the album was created; waitFor polls until it happens.
        FamilyTestSupport.waitFor(activity::isFinishing);
        // Hands the creator's result Intent to the picker, as the system would after the creator
        // finishes.
        shadowOf(picker).receiveResult(create, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        Thread.sleep(700); // the button takes one tap in 600 ms
        picker.findViewById(R.id.btn_op).performClick();
        FamilyTestSupport.waitFor(picker::isFinishing);
        // get(0) relies on this user having only the one album just made.
        Store.Album album = store.albums(user.id).get(0);
        assertEquals(Collections.singletonList(photo.id), album.fileIds);

        // The album's settings: edit its name.
        Intent settings = new Intent(RuntimeEnvironment.getApplication(), AlbumSettingActivity.class)
                .putExtra("AlbumInfo", album.id);
        AlbumSettingActivity setting = Robolectric.buildActivity(AlbumSettingActivity.class, settings).setup().get();
        final TextView name = (TextView) setting.findViewById(R.id.album_name);
        // Waits for the name to show before tapping it, so the edit screen starts from a loaded
        // album.
        FamilyTestSupport.waitFor(() -> "Holiday".contentEquals(name.getText()));
        name.performClick();
        AlbumInfoEditActivity edit = Robolectric.buildActivity(AlbumInfoEditActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.modify_content_et)).setText("Summer");
        edit.findViewById(R.id.head_right_tv_layout).performClick();
        FamilyTestSupport.waitFor(edit::isFinishing);
        assertEquals("Summer", store.albums(user.id).get(0).name);

        // The settings show the album's cover; its picker lists each photo once under its shoot
        // date, newest first, and the photo picked there becomes the cover.
        final ImageView cover = (ImageView) setting.findViewById(R.id.conver_album);
        // The only photo so far is beach.jpg, so the cover is 30 pixels wide.
        FamilyTestSupport.waitFor(() -> width(cover) == 30);
        Store.Node old = store.addFile(user.rootId, "old.jpg", jpeg(10, 10));
        // Setting shoot dates on the store's nodes after adding them gives the album three
        // distinct dates.
        old.createDate = "2022-07-14 12:00:00";
        Store.Node park = store.addFile(user.rootId, "park.jpg", jpeg(20, 30));
        park.createDate = "2023-11-20 08:05:00";
        // The new photos go into the album's list in the store directly, not through the app.
        album.fileIds.addAll(java.util.Arrays.asList(old.id, park.id));
        setting.findViewById(R.id.modify_album).performClick();
        Intent pickCover = shadowOf(setting).getNextStartedActivity();
        AlbumPicsActivity photos = Robolectric.buildActivity(AlbumPicsActivity.class, pickCover).setup().get();
        final ListView list = (ListView) photos.findViewById(R.id.pic_list_view);
        // Three dates: a date row and a row of photos each.
        FamilyTestSupport.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 6);
        // With three dates the rows alternate between a date and its photos, so index 3 after the
        // headers is the photo row of the second date; the width of 20 awaited below shows that
        // this is park.jpg.
        list.getChildAt(list.getHeaderViewsCount() + 3).findViewById(R.id.loc_show_img1).performClick();
        photos.findViewById(R.id.head_right_tv).performClick();
        // The cover picker's result goes back to the same settings screen, whose cover is then
        // checked.
        shadowOf(setting).receiveResult(pickCover, Activity.RESULT_OK, shadowOf(photos).getResultIntent());
        FamilyTestSupport.waitFor(() -> width(cover) == 20);
    }

    /**
     * Encodes a blank RGB image as a JPEG with the desktop image API, so only its size carries
     * meaning.
     */
    private static byte[] jpeg(int w, int h) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    private static int width(ImageView v) {
        // Returns -1 when no bitmap is set yet, so waits on a width keep polling until an image is
        // decoded.
        return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() : -1;
    }

    @Test
    public void emptyNameIsRefused() {
        CreateAlbumActivity activity = Robolectric.buildActivity(CreateAlbumActivity.class).setup().get();
        // No name has been entered, so the tap must be refused with a toast and leave the screen
        // open.
        activity.findViewById(R.id.head_right_tv).performClick();

        assertEquals("相册名不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
