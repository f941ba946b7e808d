/*
 * Covers the ways device files reach the cloud. These are picking MediaStore photos on the local
 * album screen, browsing a storage volume in the file picker, and taking a camera shot from the
 * personal cloud screen. A further test has the album list follow storage being removed and
 * mounted. Photos become visible by filling the static MediaTestSupport.MediaIndex.photos list and
 * registering it as the media content provider. Storage volumes are added to the shadow
 * StorageManager. Each upload test drives its screen with clicks, then polls the test server until
 * a node with the file's name appears under the target root. tearDown shuts both transfer service
 * singletons and clears the session, so no upload or sign-in carries into the next test.
 */
package com.cn21.ecloud.family.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.storage.StorageManager;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.cn21.ecloud.family.FamilyTestSupport;
import com.cn21.ecloud.family.MediaTestSupport;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.fragment.LocalImageFragment;
import com.cn21.ecloud.family.service.HomeTransferService;
import com.cn21.ecloud.family.service.PathManager;
import com.cn21.ecloud.filemanage.api.AlbumFileQuery;
import com.cn21.ecloud.upload.TransferEngineTest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.nio.file.Files;

import standin.server.Store;

/**
 * A photo the device's MediaStore lists is picked on the local album screen, and a file of the device's storage
 * on the phone-files screen, and each is uploaded into the family cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalImageUploadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    @Rule
    public MediaTestSupport env = new MediaTestSupport();

    @After
    public void tearDown() {
        HomeTransferService.getInstance2().shutdown();
        com.cn21.ecloud.family.service.TransferService.getInstance().shutdown();
        // With the session cleared, every test has to sign in for itself.
        com.cn21.ecloud.family.service.SessionManager.getInstance().setSession(null);
    }

    @Test
    public void pickedPhotoIsUploaded() throws Exception {
        File dir = tmp.newFolder("DCIM", "Camera");
        File photo = new File(dir, "beach.jpg");
        // The bytes start with the JPEG start-of-image marker, so the file begins like a JPEG
        // image.
        Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, 5, 6});
        // The index is static and outlives each test, so it is cleared first; otherwise an earlier
        // test's photos would be listed too.
        MediaTestSupport.MediaIndex.photos.clear();
        MediaTestSupport.MediaIndex.photos.add(photo.getPath());
        // Registers the index under the media authority, which MediaStore queries resolve to.
        Robolectric.setupContentProvider(MediaTestSupport.MediaIndex.class, "media");

        // The upload parameters travel as a Serializable-style extra, and isHomeSpace marks the
        // family space as the target.
        AlbumFileQuery upload = new AlbumFileQuery();
        upload.isHomeSpace = true;
        upload.createTime = env.family.rootId; // the destination folder
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalImageList2Activity.class)
                .putExtra("ImageFolderPath", dir.getPath())
                .putExtra("FileType", 1)
                .putExtra("UploadParam", upload);
        final LocalImageList2Activity activity = Robolectric.buildActivity(LocalImageList2Activity.class, intent)
                .setup().get();
        // The fragments attach after setup, so selection waits until a visible LocalImageFragment
        // has its view.
        FamilyTestSupport.waitFor(() -> shownPage(activity) != null && shownPage(activity).getView() != null);
        // Selecting all picks the one photo in the index; the upload button then sends it to the
        // destination folder.
        shownPage(activity).toggleSelectAll();
        activity.findViewById(R.id.local_upload_txt).performClick();

        FamilyTestSupport.waitFor(() -> {
            for (Store.Node n : env.server.store().children(env.family.rootId)) {
                if ("beach.jpg".equals(n.name)) return true;
            }
            return false;
        });
        // By the time the file is on the server, the screen has finished.
        assertTrue(activity.isFinishing());
    }

    /**
     * The album list follows the device's storage: when it is removed the app's paths move to its cache, and when it
     * is mounted again the list shows the photos' folders.
     */
    @Test
    public void albumListFollowsTheStorage() throws Exception {
        // Three photos lie in two folders, so the mounted list is expected to show exactly 2 rows.
        File camera = tmp.newFolder("DCIM", "Camera");
        File hangzhou = tmp.newFolder("Hangzhou");
        MediaTestSupport.MediaIndex.photos.clear();
        for (File photo : new File[] {new File(camera, "a.jpg"), new File(camera, "b.jpg"), new File(hangzhou, "c.jpg")}) {
            Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8});
            MediaTestSupport.MediaIndex.photos.add(photo.getPath());
        }
        Robolectric.setupContentProvider(MediaTestSupport.MediaIndex.class, "media");
        StartHost host = new StartHost(); // the device, whose storage broadcasts reach the manifest's receivers
        Application app = RuntimeEnvironment.getApplication();
        // Both broadcasts carry the external storage directory as their data.
        Uri storage = Uri.fromFile(Environment.getExternalStorageDirectory());

        // The environment state is set before each broadcast, so a receiver that queries it sees
        // the state the broadcast reports.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, storage));
        // Idling the main looper delivers the broadcast to the manifest's receivers before the
        // assertion runs.
        shadowOf(Looper.getMainLooper()).idle();
        // While storage is removed, the path keeper's root is the app's cache directory.
        assertEquals(app.getCacheDir().getAbsolutePath(), PathManager.getInstance().getRootPath());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, storage));
        shadowOf(Looper.getMainLooper()).idle();
        Activity folders = host.start(new Intent(app, LocalImageFolder2Activity.class).putExtra("FileType", 1));
        ListView list = (ListView) folders.findViewById(R.id.lv_local_folder);
        // Polls for up to 10 seconds until the adapter lists the 2 folders, Camera and Hangzhou.
        assertTrue(host.runUntil(h -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000));
    }

    @Test
    public void deviceFileIsUploadedWithItsMd5() throws Exception {
        // The device's storage holds a file the test made.
        File card = tmp.newFolder("sdcard");
        byte[] data = "meeting notes".getBytes("UTF-8");
        Files.write(new File(card, "notes.txt").toPath(), data);
        StorageManager sm = (StorageManager) RuntimeEnvironment.getApplication().getSystemService(Context.STORAGE_SERVICE);
        // The volume is mounted and rooted at the test's sdcard folder. The picker lists it as a
        // File row named after that folder, which is what tap looks for.
        shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("card", card, "Card",
                android.os.Process.myUserHandle(), "mounted").build());

        // parentID is the family root the upload goes into.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilePathActivity.class)
                .putExtra("parentID", env.family.rootId)
                .putExtra("IsHomeSpace", true);
        FilePathActivity activity = Robolectric.buildActivity(FilePathActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        tap(list, card.getName()); // open the storage
        // The volume's files load after the tap, so the test waits for notes.txt to be listed.
        FamilyTestSupport.waitFor(() -> row(list, "notes.txt") >= 0);
        activity.findViewById(R.id.sel_all_layout).performClick(); // tick every file shown
        activity.findViewById(R.id.upload_layout).performClick();

        FamilyTestSupport.waitFor(() -> {
            for (Store.Node n : env.server.store().children(env.family.rootId)) {
                // The node must carry the MD5 of the exact bytes written, compared without regard
                // to hex case.
                if ("notes.txt".equals(n.name)) return TransferEngineTest.md5(data).equalsIgnoreCase(n.md5);
            }
            return false;
        });
    }

    @Test
    public void cameraShotIsUploadedIntoThePersonalCloud() throws Exception {
        // The test signs in to the personal space, so the shot is looked for under the user's
        // root, not the family's.
        com.cn21.ecloud.family.FamilyTestSupport.personalSignIn(env.server, "token-1");
        // The app's folders on this test's device (the path keeper may hold an earlier test's).
        com.cn21.ecloud.family.service.PathManager.getInstance().initPaths();
        com.cn21.ecloud.analysis.bean.Folder root = new com.cn21.ecloud.analysis.bean.Folder();
        root.id = -11L;
        com.cn21.ecloud.filemanage.api.FileListQuery query = new com.cn21.ecloud.filemanage.api.FileListQuery();
        query.folderId = -11L;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudFileActivity.class)
                .putExtra("folder", root).putExtra("request_param", query);
        CloudFileActivity activity = Robolectric.buildActivity(CloudFileActivity.class, intent).setup().get();
        // The upload menu's camera item starts the camera.
        activity.findViewById(R.id.upload_btn).performClick();
        // The upload menu appears after the click, so the test waits for its camera item to exist.
        FamilyTestSupport.waitFor(() -> activity.findViewById(R.id.camera_upload_tv) != null);
        android.view.View cameraItem = activity.findViewById(R.id.camera_upload_tv);
        cameraItem.performClick();
        // The host draws no frames: the tapped item's fade-out is run to its end, which starts the action.
        cameraItem.getAnimation().setStartTime(0);
        cameraItem.getAnimation().getTransformation(10000, new android.view.animation.Transformation());
        // First use: the app asks for the camera and the user allows it; the camera then opens.
        FamilyTestSupport.waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {android.content.pm.PackageManager.PERMISSION_GRANTED});
        // The camera is started for a result, so its intent is read from the for-result queue, not
        // the plain one.
        FamilyTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction()));
        // The camera writes its shot where the app asked, and returns OK.
        Uri out = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // A camera app would write the shot at the output URI; here it goes under the app's camera
        // path, using the URI's last segment as the file name.
        File shot = new File(com.cn21.ecloud.family.service.PathManager.getInstance().getCameraPath(), out.getLastPathSegment());
        shot.getParentFile().mkdirs();
        Files.write(shot.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 9, 9});
        // Returning RESULT_OK for that same intent makes the screen upload the shot.
        shadowOf(activity).receiveResult(camera, android.app.Activity.RESULT_OK, null);

        FamilyTestSupport.waitFor(() -> {
            for (Store.Node n : env.server.store().children(env.user.rootId)) {
                if (shot.getName().equals(n.name)) return true;
            }
            return false;
        });
    }

    /**
     * Returns the adapter position of the File item with this name, or -1 when there is no such
     * item or no adapter yet; waitFor keeps polling while it is -1.
     */
    private static int row(ListView list, String name) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof File && name.equals(((File) item).getName())) return i;
        }
        return -1;
    }

    private static void tap(ListView list, String name) {
        // Lays the list out at 1080 by 1920 so its rows have child views. The clicked child is the
        // adapter position minus the first visible position.
        list.layout(0, 0, 1080, 1920);
        int p = row(list, name);
        list.performItemClick(list.getChildAt(p - list.getFirstVisiblePosition()), p, p);
    }

    /**
     * Returns the first LocalImageFragment that is not hidden, since the activity may hold several
     * pages and only the shown one is acted on; returns null before any is attached.
     */
    private static LocalImageFragment shownPage(LocalImageList2Activity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LocalImageFragment && !f.isHidden()) {
                return (LocalImageFragment) f;
            }
        }
        return null;
    }
}
