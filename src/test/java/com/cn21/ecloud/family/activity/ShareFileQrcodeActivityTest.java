/*
 * Exercises the app's sharing screens against a local cloud server started per test in a temporary
 * folder, signed in as one account holding a single five-byte text file. Screens are built
 * directly with Robolectric instead of through a launched app, so each test passes the Intent
 * extras the calling screen would. Other users' shares are made with plain HTTP calls to the
 * server, and lists are read from whichever fragment of the shares screen is visible. tearDown
 * resets process-wide static state so one test's values do not carry into the next.
 */
package com.cn21.ecloud.family.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.bean.FolderOrFile;
import com.cn21.ecloud.family.FamilyTestSupport;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.home.SelectFamilyForShareActivity;
import com.cn21.ecloud.family.service.TransferService;
import com.cn21.ecloud.ui.RecommendToFriendPopup;
import com.cn21.sdk.family.netapi.bean.Family;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.server.CloudServer;
import standin.server.Store;

/** Share links (private link, QR code), to another family, WeChat, and the received and sent shares. */
@RunWith(RobolectricTestRunner.class)
public class ShareFileQrcodeActivityTest {
    /**
     * Each test gets a fresh folder, which setUp hands to the server as its storage, so no test
     * sees another's files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private CloudServer server;
    private Store.Node file;

    @Before
    public void setUp() throws Exception {
        server = FamilyTestSupport.startServer(tmp.newFolder("server"));
        // The token is bound to the account before sign-in so that userByAccount below finds the
        // signed-in user.
        server.store().bindToken("share-token", "sharer@example.com");
        FamilyTestSupport.personalSignIn(server, "share-token");
        Store.User user = server.store().userByAccount("sharer@example.com");
        // The five bytes here are the size that open reports for the QR code tests.
        file = server.store().addFile(user.rootId, "notes.txt", "hello".getBytes("UTF-8"));
    }

    @After
    public void tearDown() {
        FamilyTestSupport.stopServer(server);
        // Static fields outlive a test in the same JVM, so a family list loaded here would
        // otherwise be seen by the next test.
        AppState.familyList = null;
        // toAnotherFamilyAndWeChat sets installed to true; resetting it keeps not-installed the
        // starting state.
        WXAPIFactory.installed = false;
        WXAPIFactory.sentRequests.clear();
        // The transfer service is a singleton, so it is shut down here to end any work it still
        // holds.
        TransferService.getInstance().shutdown();
    }

    @Test
    public void shareLinkIsShownAsQrCode() throws Exception {
        ShareFileQrcodeActivity activity = open(file.id);
        // The screen reports its outcome as a result intent, so waiting for it waits for the link
        // request to finish.
        FamilyTestSupport.waitFor(() -> shadowOf(activity).getResultIntent() != null);

        // With an existing file the result extra is "1"; missingFileReportsFailure expects "0" for
        // the same flow.
        assertEquals("1", shadowOf(activity).getResultIntent().getStringExtra("result"));
        ImageView qr = activity.findViewById(R.id.qrcode_iv);
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
    }

    @Test
    public void missingFileReportsFailure() throws Exception {
        // The test relies on this id matching no file in the store.
        ShareFileQrcodeActivity activity = open(987654321L);
        FamilyTestSupport.waitFor(() -> shadowOf(activity).getResultIntent() != null);

        assertEquals("0", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void privateLinkThenSentAndReceivedShares() throws Exception {
        // The share screen's "private link" choice.
        File shared = new File();
        // Only id and name are set on the bean passed as shareFile.
        shared.id = file.id;
        shared.name = "notes.txt";
        Intent link = new Intent().putExtra("shareFile", new FolderOrFile(null, shared, true));
        // setup() runs create, start and resume, so the screen's views exist before the click.
        CreateShareLinkAcitivity create = Robolectric.buildActivity(CreateShareLinkAcitivity.class, link).setup().get();
        create.findViewById(R.id.action_tv).performClick();
        final TextView url = create.findViewById(R.id.share_url_tv);
        // The link must start with this server's base URL followed by /share/.
        FamilyTestSupport.waitFor(() -> url.getText().toString().startsWith(server.baseUrl() + "/share/"));
        // a private link (shareType 3) comes with its access code
        TextView code = create.findViewById(R.id.access_code_tv);
        // Exactly four lowercase hex digits must follow the label inside the parentheses.
        assertTrue(code.getText().toString(), code.getText().toString().matches("\\(访问码：[0-9a-f]{4}\\)"));

        // The friend's share gives the received list a row, so both tabs of the shares screen have
        // content.
        friendSharesAPhoto();

        // The shares screen: received first, then sent.
        ShareActivityNew shares = Robolectric.buildActivity(ShareActivityNew.class).setup().get();
        // Each list holds a day row and the file's row.
        FamilyTestSupport.waitFor(() -> rows(shares, R.id.be_file_list) == 2);
        // Once the sent tab is shown the received fragment is hidden, so list() reads the sent
        // fragment's list.
        shares.findViewById(R.id.share).performClick();
        FamilyTestSupport.waitFor(() -> rows(shares, R.id.file_list) == 2);

        // The sent share's details.
        ListView sent = list(shares, R.id.file_list);
        // Position headers+1 skips the day row at headers+0; the row view is built by the adapter,
        // not taken from the list, so it need not be laid out.
        sent.getAdapter().getView(sent.getHeaderViewsCount() + 1, null, sent).findViewById(R.id.extend_right_llyt).performClick();
        // The details screen is built from the Intent the sent row started, which the shadow
        // recorded without launching.
        ShareDetailActivity detail = Robolectric.buildActivity(ShareDetailActivity.class, shadowOf(shares).getNextStartedActivity()).setup().get();
        final TextView detailUrl = detail.findViewById(R.id.share_url);
        // The details link must equal the link created above, so both screens show the same share.
        FamilyTestSupport.waitFor(() -> detailUrl.getText().toString().equals(url.getText().toString()));
    }

    @Test
    public void receivedRowsCopyAction() throws Exception {
        friendSharesAPhoto();
        ShareActivityNew shares = Robolectric.buildActivity(ShareActivityNew.class).setup().get();
        FamilyTestSupport.waitFor(() -> rows(shares, R.id.be_file_list) == 2);

        // The row's copy action asks to save the file to the cloud.
        ListView received = list(shares, R.id.be_file_list);
        // As in the sent list, headers+1 is the file row after the day row.
        received.getAdapter().getView(received.getHeaderViewsCount() + 1, null, received).findViewById(R.id.extend_left_llyt).performClick();
        // The copy action opens a dialog whose title is compared with the expected prompt.
        TextView title = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title);
        assertEquals("是否转存", title.getText().toString());
    }

    @Test
    public void downloadOfARowOutOfSightLeavesNoOverlayWindow() throws Exception {
        // Ten shares give ten file rows plus one day row, 11 in all once loaded.
        for (int i = 0; i < 10; i++) friendSharesAPhoto();
        ShareActivityNew shares = Robolectric.buildActivity(ShareActivityNew.class).setup().get();
        FamilyTestSupport.waitFor(() -> rows(shares, R.id.be_file_list) == 11);
        // The last row is below the screen: no icon can fly from it to the transfer button.
        ListView received = list(shares, R.id.be_file_list);
        // headers+10 is the tenth and last file row; its view comes from the adapter and is never
        // on screen.
        received.getAdapter().getView(received.getHeaderViewsCount() + 10, null, received).findViewById(R.id.extend_right_llyt).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick();
        // After the toast, the main looper is advanced two seconds so delayed posts from the click
        // run before windows are counted.
        FamilyTestSupport.waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // One window view is the activity's own; an added overlay would make the count 2 or more.
        assertEquals(1, WindowManagerGlobal.getInstance().getWindowViews().size());
    }

    @Test
    public void toAnotherFamilyAndWeChat() throws Exception {
        // A second sign-in is done here, then two families are made, so the share goes through the
        // family picker.
        FamilyTestSupport.signIn(server, "share-token", "sharer@example.com");
        Store.User user = server.store().userByAccount("sharer@example.com");
        server.store().createFamily(user, 2, "Home");
        // Only the second family is kept, since the picker row is found by its id.
        Store.Family parents = server.store().createFamily(user, 2, "Parents");
        File shared = new File();
        shared.id = file.id;
        shared.name = "notes.txt";
        // The entry screen gets both the file id and the file bean.
        Intent share = new Intent().putExtra("shareFileId", file.id).putExtra("shareFile", new FolderOrFile(null, shared, true));
        // The start screen has had storage and phone access granted (screens close without them).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ShareEntryActivity entry = Robolectric.buildActivity(ShareEntryActivity.class, share).setup().get();
        entry.findViewById(R.id.ll_share_home).performClick();
        // Two families: the family picker opens (after the contacts permission request).
        final Intent[] next = new Intent[1];
        // Started activities are drained until the picker's Intent appears; intents without a
        // component are passed over.
        FamilyTestSupport.waitFor(() -> (next[0] = shadowOf(entry).getNextStartedActivity()) != null && next[0].getComponent() != null
                && next[0].getComponent().getClassName().equals(SelectFamilyForShareActivity.class.getName()));
        SelectFamilyForShareActivity select = Robolectric.buildActivity(SelectFamilyForShareActivity.class, next[0]).setup().get();
        ListView families = select.findViewById(R.id.listview);
        // The search starts after the headers and steps one row at a time until it reaches the
        // family whose id matches.
        int row = families.getHeaderViewsCount();
        while (((Family) families.getAdapter().getItem(row)).id != parents.id) row++;
        // Picking a family opens a confirm list in the picker's window; its first row after the
        // headers is clicked.
        families.performItemClick(null, row, 0);
        ListView confirm = select.getWindow().getDecorView().findViewById(R.id.more_list);
        confirm.performItemClick(null, confirm.getHeaderViewsCount(), 0);
        // The copy is checked on the server: one file under the chosen family's root.
        FamilyTestSupport.waitFor(() -> server.store().filesBelow(parents.rootId).size() == 1);

        // WeChat from the share screen's other ways: WeChat is not installed here, and the user is told.
        entry.findViewById(R.id.ll_share_other).performClick();
        // The share panel is the newest child of the decor view, so only the last child is
        // searched.
        android.view.ViewGroup decor = (android.view.ViewGroup) entry.getWindow().getDecorView();
        TextView weixin = decor.getChildAt(decor.getChildCount() - 1).findViewById(R.id.share_type_name2);
        assertEquals("微信好友", weixin.getText().toString());
        weixin.performClick();
        // installed is false at this point, so this click shows a toast instead of sending.
        assertEquals("未安装微信", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // The "recommend to friends" panel sends the app's link to WeChat.
        WXAPIFactory.installed = true;
        // With installed now true, the popup's WeChat button sends a request.
        new RecommendToFriendPopup(entry).show();
        entry.findViewById(R.id.recommend_share_to_weixin).performClick();
        // The first recorded request is the popup's, since the earlier click sent none.
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(0);
        assertEquals(entry.getString(R.string.more_share_to_frend_url), ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    /** A friend shares a file with this user. */
    private void friendSharesAPhoto() throws Exception {
        // The token is bound again on each call; the download test calls this ten times in a row.
        server.store().bindToken("friend-token", "friend@example.com");
        // The session key is read from the sign-in response's XML and sent as a header on the
        // share call.
        String key = tag(get("/loginByOpen189AccessToken.action?accessToken=friend-token", null), "sessionKey");
        Store.Node photo = server.store().addFile(server.store().userByAccount("friend@example.com").rootId, "cat.jpg", new byte[] {1});
        get("/shareFile.action?fileId=" + photo.id + "&shareMobile=sharer@example.com", key);
    }

    /** The rows of a list of the shown tab. */
    private static int rows(ShareActivityNew activity, int listId) {
        ListView list = list(activity, listId);
        // -1 marks a list not yet found or without an adapter, so waitFor keeps polling; otherwise
        // headers and footers are left out of the count.
        return list == null || list.getAdapter() == null ? -1
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static ListView list(ShareActivityNew activity, int listId) {
        ListView list = null;
        // Hidden fragments are skipped; if several visible ones hold the id, the last one found
        // wins.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden() && f.getView() != null) list = f.getView().findViewById(listId);
        }
        return list;
    }

    private String get(String pathAndQuery, String sessionKey) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + pathAndQuery).openConnection();
        // A null key sends the request without the header, as the sign-in call needs.
        if (sessionKey != null) c.setRequestProperty("SessionKey", sessionKey);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String tag(String xml, String name) {
        // The first element with that name wins, and its text may hold no nested tag, so
        // tag("<a><sessionKey>k1</sessionKey></a>", "sessionKey") gives k1; null means no match.
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    /** The Intent the share screen sends for its QR code choice. */
    private static ShareFileQrcodeActivity open(long fileId) {
        File shared = new File();
        shared.id = fileId;
        shared.name = "notes.txt";
        // The size 5 matches the five bytes of the file made in setUp.
        shared.size = 5;
        Intent intent = new Intent();
        // The id goes in as shareFileId and again inside the bean under the extra "file".
        intent.putExtra("shareFileId", fileId);
        intent.putExtra("file", new FolderOrFile(null, shared, true));
        return Robolectric.buildActivity(ShareFileQrcodeActivity.class, intent).setup().get();
    }
}
