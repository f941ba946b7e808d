/*
 * Tests DisplayBigPicActivity, which gets its picture list from ApplicationEx extras under the key
 * named by the intent's "imageListKey". The first test needs no server: the index label and name
 * switcher must follow the pager, and share must open ShareEntryActivity for the current picture.
 * The other tests start a local server through MediaTestSupport or FamilyTestSupport and add a
 * file to its Store. They open the viewer on that file, drive its popup menus with menuList and
 * clickMenuItem, then poll the Store until a delete, an album removal or a resave shows. Each
 * stops its server in finally.
 */
package com.cn21.ecloud.family.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.bean.FolderOrFile;
import com.cn21.ecloud.family.FamilyTestSupport;
import com.cn21.ecloud.family.MediaTestSupport;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.service.HomeTransferService;
import com.cn21.ecloud.family.service.PathManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** The picture viewer a picture list opens: swipe to the next picture (its name follows), share it, save a family picture and resave it to the personal cloud. */
@RunWith(RobolectricTestRunner.class)
public class DisplayBigPicActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void swipeThenShareOpensTheShareScreenForThatPicture() {
        // Two pictures with ids 11 and 12. Only their names are shown and compared.
        ArrayList<File> pictures = new ArrayList<>();
        pictures.add(picture(11, "beach.jpg"));
        pictures.add(picture(12, "hills.jpg"));
        // the way the picture lists hand their pictures over
        ((ApplicationEx) RuntimeEnvironment.getApplication()).putExtra("pics", pictures);
        Intent intent = new Intent();
        intent.putExtra("imageListKey", "pics");
        // Starting at index 0, the label reads "1/2" and the switcher shows the first name.
        intent.putExtra("activeImageIndex", 0);
        DisplayBigPicActivity activity = Robolectric.buildActivity(DisplayBigPicActivity.class, intent).setup().get();
        TextView number = activity.findViewById(R.id.photo_number);
        assertEquals("1/2", number.getText().toString());
        TextSwitcher name = activity.findViewById(R.id.photo_name_text_switcher);
        assertEquals("beach.jpg", ((TextView) name.getCurrentView()).getText().toString());

        ((ViewPager) activity.findViewById(R.id.viewpager_display_content)).setCurrentItem(2);
        assertEquals("2/2", number.getText().toString());
        assertEquals("hills.jpg", ((TextView) name.getCurrentView()).getText().toString());

        activity.findViewById(R.id.ll_pic_op_share).performClick();
        // Share starts ShareEntryActivity with a FolderOrFile whose nfile is the picture on
        // screen, hills.jpg.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareEntryActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("hills.jpg", ((FolderOrFile) share.getSerializableExtra("shareFile")).nfile.name);
    }

    @Test
    public void deleteRemovesTheFamilyPictureFromTheCloud() throws Exception {
        // MediaTestSupport starts a server with a signed-in user and a family; env.stop in finally
        // shuts it down.
        MediaTestSupport env = new MediaTestSupport(tmp.newFolder("server"));
        try {
            // The file goes straight into the family root, so the viewer deletes a real server
            // node.
            standin.server.Store.Node n = env.server.store().addFile(env.family.rootId, "porch.jpg", new byte[]{(byte) 0xFF, (byte) 0xD8, 2});
            ArrayList<File> pictures = new ArrayList<>();
            pictures.add(picture(n.id, n.name));
            ((ApplicationEx) RuntimeEnvironment.getApplication()).putExtra("pics", pictures);
            // isHomeSpace marks the picture as a family file, so delete acts on the family space.
            Intent intent = new Intent().putExtra("imageListKey", "pics").putExtra("isHomeSpace", true);
            DisplayBigPicActivity activity = Robolectric.buildActivity(DisplayBigPicActivity.class, intent).setup().get();
            activity.findViewById(R.id.ll_pic_op_delete).performClick();
            // Item 1 of the menu that delete opens confirms the deletion.
            clickMenuItem(activity, 1);
            // Waits until the node is gone from the Store and the viewer closes itself.
            FamilyTestSupport.waitFor(() -> env.server.store().node(n.id) == null && activity.isFinishing());
        } finally {
            env.stop();
        }
    }

    @Test
    public void removingAPictureFromAnAlbumKeepsTheFileInTheCloud() throws Exception {
        // This test uses the personal cloud, not a family.
        standin.server.CloudServer server = FamilyTestSupport.startServer(tmp.newFolder("server"));
        try {
            server.store().bindToken("album-token", "album@example.com");
            FamilyTestSupport.personalSignIn(server, "album-token");
            standin.server.Store.User user = server.store().userByAccount("album@example.com");
            standin.server.Store.Node n = server.store().addFile(user.rootId, "lake.jpg", new byte[]{(byte) 0xFF, (byte) 0xD8, 1});
            // Creates the album through the app's platform service with the signed-in session, so
            // the Store holds it as the user's first album.
            long albumId = com.cn21.ecloud.netapi.ServicePool.getInstance().obtainPlatformService(
                    com.cn21.ecloud.family.service.SessionManager.getInstance().getSession()).createAlbum("Lake", "").albumId;
            // Adds the file to that album directly in the Store.
            server.store().albums(user.id).get(0).fileIds.add(n.id);
            ArrayList<File> pictures = new ArrayList<>();
            pictures.add(picture(n.id, n.name));
            ((ApplicationEx) RuntimeEnvironment.getApplication()).putExtra("albumPic", pictures);
            Intent intent = new Intent().putExtra("imageListKey", "albumPic")
                    .putExtra("album_from_cloud_gallery", true).putExtra("albumId", albumId);
            DisplayBigPicActivity activity = Robolectric.buildActivity(DisplayBigPicActivity.class, intent).setup().get();
            // More, then "delete" (the menu's third item), then the confirmation's "confirm" (under its header).
            activity.findViewById(R.id.ll_pic_op_more).performClick();
            clickMenuItem(activity, 2);
            // The confirmation list has a header, so the next click at position 1 lands on its
            // first item, confirm.
            FamilyTestSupport.waitFor(() -> menuList(activity) != null && menuList(activity).getHeaderViewsCount() > 0);
            clickMenuItem(activity, 1);
            // Success means the album no longer lists the file and the viewer closed.
            FamilyTestSupport.waitFor(() -> server.store().albums(user.id).get(0).fileIds.isEmpty() && activity.isFinishing());
            // The file itself must still exist in the cloud.
            assertNotNull(server.store().node(n.id));
        } finally {
            FamilyTestSupport.stopServer(server);
        }
    }

    /**
     * The most recently added child of the decor view is the popup on top. Its more_list is the
     * menu, or null while no such popup is showing.
     */
    private static android.widget.ListView menuList(DisplayBigPicActivity activity) {
        android.view.ViewGroup decor = (android.view.ViewGroup) activity.getWindow().getDecorView();
        return decor.getChildAt(decor.getChildCount() - 1).findViewById(R.id.more_list);
    }

    private static void clickMenuItem(DisplayBigPicActivity activity, int position) {
        // Clicks by position with no view; the id passed equals the position.
        menuList(activity).performItemClick(null, position, position);
    }

    /**
     * A minimal picture bean with a fixed size of 1024. Tests that download set the real size and
     * md5 themselves.
     */
    private static File picture(long id, String name) {
        File f = new File();
        f.id = id;
        f.name = name;
        f.size = 1024;
        return f;
    }

    @Test
    public void saveDownloadsTheFamilyPictureAndResaveCopiesIt() throws Exception {
        MediaTestSupport env = new MediaTestSupport(tmp.newFolder("server"));
        try {
            final byte[] data = {(byte) 0xFF, (byte) 0xD8, 7, 7, 7};
            standin.server.Store.Node n = env.server.store().addFile(env.family.rootId, "garden.jpg", data);
            File pic = picture(n.id, n.name);
            // The real size and md5, because the download below must produce exactly these bytes.
            pic.size = data.length;
            pic.md5 = n.md5;
            ArrayList<File> pictures = new ArrayList<>();
            pictures.add(pic);
            ((ApplicationEx) RuntimeEnvironment.getApplication()).putExtra("pics", pictures);
            Intent intent = new Intent().putExtra("imageListKey", "pics").putExtra("isHomeSpace", true);
            DisplayBigPicActivity activity = Robolectric.buildActivity(DisplayBigPicActivity.class, intent).setup().get();
            // Tapping download opens the options menu; position 1 is "download to the phone".
            activity.findViewById(R.id.ll_pic_op_downpic).performClick();
            // The options menu: "download to the phone" (the other one is the home gateway).
            android.view.ViewGroup decor = (android.view.ViewGroup) activity.getWindow().getDecorView();
            ((android.widget.ListView) decor.getChildAt(decor.getChildCount() - 1).findViewById(R.id.more_list))
                    .performItemClick(null, 1, 1);
            // The download lands in the user cache folder for the picture's type, under its own
            // name.
            final java.io.File saved = new java.io.File(PathManager.getInstance().getUserCachePath(pic.type), "garden.jpg");
            // Polls until the file exists and its bytes equal the uploaded data.
            FamilyTestSupport.waitFor(() -> saved.exists() && Arrays.equals(data, Files.readAllBytes(saved.toPath())));

            // Resave (转存) copies the family picture into the user's personal cloud (a tap after the
            // buttons' double-tap guard).
            Thread.sleep(com.cn21.ecloud.ui.widget.NoMultiClickListener.MIN_CLICK_DELAY_TIME + 50);
            // The tap comes after sleeping past the double-tap delay, so the guard does not
            // swallow it.
            activity.findViewById(R.id.ll_pic_op_resave).performClick();
            // Passes once garden.jpg appears in the personal cloud inside a folder named "来自家庭共享".
            FamilyTestSupport.waitFor(() -> env.server.store().filesBelow(env.user.rootId).stream()
                    .anyMatch(f -> f.name.equals("garden.jpg") && env.server.store().node(f.parentId).name.equals("来自家庭共享")));
        } finally {
            // Shuts down the transfer service the download used before the server stops.
            HomeTransferService.getInstance2().shutdown();
            env.stop();
        }
    }
}
