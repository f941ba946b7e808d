package com.cn21.ecloud.family.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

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

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.server.CloudServer;
import standin.server.Store;

/** J22: share links (private link, QR code) and the received and sent shares. */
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

    @Test
    public void privateLinkThenSentAndReceivedShares() throws Exception {
        // The share screen's "private link" choice.
        File shared = new File();
        shared.id = file.id;
        shared.name = "notes.txt";
        Intent link = new Intent().putExtra("shareFile", new FolderOrFile(null, shared, true));
        CreateShareLinkAcitivity create = Robolectric.buildActivity(CreateShareLinkAcitivity.class, link).setup().get();
        create.findViewById(R.id.action_tv).performClick();
        final TextView url = create.findViewById(R.id.share_url_tv);
        FamilyTestSupport.waitFor(() -> url.getText().toString().startsWith(server.baseUrl() + "/share/"));

        // A friend shares a file with this user.
        server.store().bindToken("friend-token", "friend@example.com");
        String key = tag(get("/loginByOpen189AccessToken.action?accessToken=friend-token", null), "sessionKey");
        Store.Node photo = server.store().addFile(server.store().userByAccount("friend@example.com").rootId, "cat.jpg", new byte[] {1});
        get("/shareFile.action?fileId=" + photo.id + "&shareMobile=sharer@example.com", key);

        // The shares screen: received first, then sent.
        ShareActivityNew shares = Robolectric.buildActivity(ShareActivityNew.class).setup().get();
        // Each list holds a day row and the file's row.
        FamilyTestSupport.waitFor(() -> rows(shares, R.id.be_file_list) == 2);
        shares.findViewById(R.id.share).performClick();
        FamilyTestSupport.waitFor(() -> rows(shares, R.id.file_list) == 2);
    }

    /** The rows of a list of the shown tab. */
    private static int rows(ShareActivityNew activity, int listId) {
        ListView list = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden() && f.getView() != null) list = f.getView().findViewById(listId);
        }
        return list == null || list.getAdapter() == null ? -1
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private String get(String pathAndQuery, String sessionKey) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + pathAndQuery).openConnection();
        if (sessionKey != null) c.setRequestProperty("SessionKey", sessionKey);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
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
