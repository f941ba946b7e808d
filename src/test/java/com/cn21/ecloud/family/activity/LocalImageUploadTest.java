package com.cn21.ecloud.family.activity;

import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.cn21.ecloud.family.MediaTestSupport;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.fragment.LocalImageFragment;
import com.cn21.ecloud.family.service.HomeTransferService;
import com.cn21.ecloud.filemanage.api.AlbumFileQuery;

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

/** J18: a photo the device's MediaStore lists is picked on the local album screen and uploaded into the family cloud. */
@RunWith(RobolectricTestRunner.class)
public class LocalImageUploadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MediaTestSupport env;
    static String photoPath;

    /** The device's media index: one image row for the photo the test made. */
    public static class MediaIndex extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {"_id", "_data", "date_added"});
            if (uri.getPath().contains("images")) {
                c.addRow(new Object[] {1L, photoPath, String.valueOf(System.currentTimeMillis() / 1000)});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        env = new MediaTestSupport(tmp.newFolder("server"));
    }

    @After
    public void tearDown() {
        HomeTransferService.getInstance2().shutdown();
        env.stop();
    }

    @Test
    public void pickedPhotoIsUploaded() throws Exception {
        File dir = tmp.newFolder("DCIM", "Camera");
        File photo = new File(dir, "beach.jpg");
        Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, 5, 6});
        photoPath = photo.getPath();
        Robolectric.setupContentProvider(MediaIndex.class, "media");

        AlbumFileQuery upload = new AlbumFileQuery();
        upload.isHomeSpace = true;
        upload.createTime = env.family.rootId; // the destination folder
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalImageList2Activity.class)
                .putExtra("ImageFolderPath", dir.getPath())
                .putExtra("FileType", 1)
                .putExtra("UploadParam", upload);
        final LocalImageList2Activity activity = Robolectric.buildActivity(LocalImageList2Activity.class, intent)
                .setup().get();
        MediaTestSupport.waitFor(() -> shownPage(activity) != null && shownPage(activity).getView() != null);
        shownPage(activity).toggleSelectAll();
        activity.findViewById(R.id.local_upload_txt).performClick();

        MediaTestSupport.waitFor(() -> {
            for (Store.Node n : env.server.store().children(env.family.rootId)) {
                if ("beach.jpg".equals(n.name)) return true;
            }
            return false;
        });
        assertTrue(activity.isFinishing());
    }

    private static LocalImageFragment shownPage(LocalImageList2Activity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LocalImageFragment && !f.isHidden()) {
                return (LocalImageFragment) f;
            }
        }
        return null;
    }
}
