package com.cn21.ecloud.family.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.bean.FolderOrFile;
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

import standin.server.CloudServer;
import standin.server.Store;

/** J22: the share screen's QR code choice makes a share link on the server and shows it as a QR code. */
@RunWith(RobolectricTestRunner.class)
public class ShareFileQrcodeActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private CloudServer server;
    private Store.Node file;

    @Before
    public void setUp() throws Exception {
        server = FamilyTestSupport.startServer(tmp.newFolder("server"));
        server.store().bindToken("share-token", "sharer@example.com");
        FamilyTestSupport.personalSignIn(server, "share-token");
        Store.User user = server.store().userByAccount("sharer@example.com");
        file = server.store().addFile(user.rootId, "notes.txt", "hello".getBytes("UTF-8"));
    }

    @After
    public void tearDown() {
        FamilyTestSupport.stopServer(server);
    }

    @Test
    public void shareLinkIsShownAsQrCode() throws Exception {
        ShareFileQrcodeActivity activity = open(file.id);
        FamilyTestSupport.waitFor(() -> shadowOf(activity).getResultIntent() != null);

        assertEquals("1", shadowOf(activity).getResultIntent().getStringExtra("result"));
        ImageView qr = activity.findViewById(R.id.qrcode_iv);
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
    }

    @Test
    public void missingFileReportsFailure() throws Exception {
        ShareFileQrcodeActivity activity = open(987654321L);
        FamilyTestSupport.waitFor(() -> shadowOf(activity).getResultIntent() != null);

        assertEquals("0", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    /** The Intent the share screen sends for its QR code choice. */
    private static ShareFileQrcodeActivity open(long fileId) {
        File shared = new File();
        shared.id = fileId;
        shared.name = "notes.txt";
        shared.size = 5;
        Intent intent = new Intent();
        intent.putExtra("shareFileId", fileId);
        intent.putExtra("file", new FolderOrFile(null, shared, true));
        return Robolectric.buildActivity(ShareFileQrcodeActivity.class, intent).setup().get();
    }
}
