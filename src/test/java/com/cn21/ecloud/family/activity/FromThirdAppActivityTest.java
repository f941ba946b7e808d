/*
 * Checks the screens that another app reaches. A VIEW intent with a familycloud link goes through
 * FromThirdAppActivity, and a SEND intent with a file goes through SystemFileShareActivity. Each
 * test builds the entry screen with Robolectric and reads the next started intent from its shadow
 * to check the target. The deeper cases then start that target and check what it did on the test
 * server: a loaded web page, or a file node under the family root. Tests that start a server stop
 * it in finally, so a failed assertion leaves no server running.
 */
package com.cn21.ecloud.family.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.cn21.ecloud.family.FamilyTestSupport;
import com.cn21.ecloud.family.MediaTestSupport;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.family.service.HomeTransferService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import standin.server.CloudServer;
import standin.server.Store;

/** Another app opens the family app by its link, or shares a file to it. */
@RunWith(RobolectricTestRunner.class)
public class FromThirdAppActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void activitiesLinkOpensTheActivitiesPage() throws Exception {
        CloudServer server = FamilyTestSupport.startServer(tmp.newFolder("server"));
        try {
            // The session is made before the link is opened, because the link screen decides its
            // target URL at creation time.
            FamilyTestSupport.signIn(server, "partner-token", "partner@example.com");
            FromThirdAppActivity activity = open("familycloud://open?from=partner&location=yunyou");

            // The link screen starts its target straight away, so the next started intent is
            // already on the shadow when create() returns.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebViewYunYouActivity.class.getName(), next.getComponent().getClassName());
            // With a session the page is reached through the web site's sign-in redirect (encoded).
            assertTrue(Uri.decode(next.getStringExtra("loadUrl")).contains("/family/activity/index.html"));
            // The link screen only forwards; it has finished by the time the assertions run.
            assertTrue(activity.isFinishing());
            // The page's web view opens it through the host setting: the stand-in signs in and shows it.
            WebView web = Robolectric.buildActivity(WebViewYunYouActivity.class, next).setup().get().findViewById(R.id.webview);
            assertTrue(FamilyTestSupport.webPage(shadowOf(web).getLastLoadedUrl()).contains("<h1>活动</h1>"));
        } finally {
            FamilyTestSupport.stopServer(server);
        }
    }

    @Test
    public void otherLinkStartsTheApp() {
        // This link has no location parameter. No server is started, because this branch only has
        // to pick the start screen.
        FromThirdAppActivity activity = open("familycloud://open?from=partner");

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void sharedFileIsUploadedToTheFamily() throws Exception {
        final MediaTestSupport env = new MediaTestSupport(tmp.newFolder("server"));
        try {
            // The session is given the family's root id, and the upload is later looked for under
            // that same root.
            FamilySessionManager.getInstance().setSessionTime(env.family.rootId);
            File file = tmp.newFile("report.pdf");
            Files.write(file.toPath(), new byte[] {1, 2, 3});
            Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            // Only create() is run, and that is already enough for the share screen to forward to
            // the main page.
            SystemFileShareActivity activity = Robolectric.buildActivity(SystemFileShareActivity.class, share).create().get();

            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainPageActivity.class.getName(), next.getComponent().getClassName());
            // The main page gets the forwarded intent. The upload finishes later, so the server is
            // polled until a node named report.pdf sits under the family root, rather than checked
            // once.
            Robolectric.buildActivity(MainPageActivity.class, next).setup();
            FamilyTestSupport.waitFor(() -> {
                for (Store.Node n : env.server.store().children(env.family.rootId)) {
                    if ("report.pdf".equals(n.name)) return true;
                }
                return false;
            });
        } finally {
            // The transfer service singleton outlives the test, so it is shut down before the
            // server it sends to stops.
            HomeTransferService.getInstance2().shutdown();
            env.stop();
        }
    }

    /** The VIEW Intent the system sends for the link (the manifest's intent filter). */
    private static FromThirdAppActivity open(String link) {
        // The intent has the same action and data the system would deliver. Only create() is run,
        // and the tests read what it started from its shadow.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        return Robolectric.buildActivity(FromThirdAppActivity.class, intent).create().get();
    }
}
