/*
 * Checks that the statement, about, introduction and protection-notice screens each load a
 * document bundled in the app's assets whose h1 matches the expected heading, and that accepting
 * the statement is stored in preferences. Each step starts a screen through the host inherited
 * from StartTestBase, clicks a row, waits for the next activity, then finishes it so the next
 * start begins from a known top. The second test drives the introduction page's WebViewClient
 * directly: an outside link leaves the page as it was and goes to the system as a view intent.
 */
package com.cn21.ecloud.family.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.cn21.ecloud.family.R;
import com.cn21.ecloud.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The statement and its agreement page, the about page with its introduction and agreement.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest extends StartTestBase {

    @Test
    public void statementAndAboutPagesOpenTheirDocuments() throws Exception {
        host.start(new Intent(RuntimeEnvironment.getApplication(), AnnouncementActivity.class));
        host.top().findViewById(R.id.statement_doc_tv).performClick();
        // waitFor returns null if the document screen does not appear within five seconds, and
        // showsDocument then fails with the host's log as the message.
        showsDocument(host.waitFor(AnnouncementDocActivity.class, 5000), "服务协议");
        // Finishing the top screen before the next start keeps host.top() on the newly started
        // screen rather than on the one left behind.
        host.top().finish();

        host.start(new Intent(RuntimeEnvironment.getApplication(), AboutEcloudActivity.class));
        host.top().findViewById(R.id.introduction_rlyt).performClick();
        showsDocument(host.waitFor(FunctionIntroductionActivity.class, 5000), "使用说明");
        host.top().finish();
        // Waiting for the about page again confirms it is back on top after the introduction
        // screen finished, before its agreement row is clicked.
        host.waitFor(AboutEcloudActivity.class, 5000).findViewById(R.id.protocol_rlyt).performClick();
        // Only the agreement screen's arrival is asserted here; its heading is not checked a
        // second time.
        assertNotNull(host.log().toString(), host.waitFor(AnnouncementDocActivity.class, 5000));

        host.top().finish();
        // The information protection notice (from the settings page).
        showsDocument(host.start(new Intent(RuntimeEnvironment.getApplication(), AnnouncementDocActivity.class)
                .putExtra("user_private_info", 1)), "用户信息保护须知");
        host.top().finish();

        // Accepting the statement is kept, so it is not shown again.
        host.start(new Intent(RuntimeEnvironment.getApplication(), AnnouncementActivity.class));
        // OK must be clicked and the looper settled before the stored time is read.
        host.top().findViewById(R.id.statement_ok).performClick();
        host.settle(500, 5000);
        // Only a nonzero time is required, not a particular value; returningUser stores 1 for the
        // same state.
        assertTrue(AppPreferences.getShowAnnouncementTime(RuntimeEnvironment.getApplication()) != 0);
    }

    @Test
    public void aLinkToAnotherSiteOpensInTheBrowser() throws Exception {
        Activity page = host.start(new Intent(RuntimeEnvironment.getApplication(), FunctionIntroductionActivity.class));
        WebView web = (WebView) page.findViewById(R.id.webview);
        String shown = shadowOf(web).getLastLoadedUrl();
        // A true return means the web view does not navigate itself, which the next assertion
        // confirms by comparing the last loaded URL with the one loaded at start.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://news.site/today.html"));
        assertEquals(shown, shadowOf(web).getLastLoadedUrl());
        // getNextStartedActivity hands back the oldest recorded intent, so this relies on the page
        // having started no other activity before the link.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://news.site/today.html", opened.getDataString());
    }

    /** The page's web view loads a document bundled with the app, and the document has its heading. */
    private void showsDocument(Activity page, String heading) throws Exception {
        // The host's log is the failure message when the page is null.
        assertNotNull(host.log().toString(), page);
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // Stripping the asset URL prefix leaves the path AssetManager.open expects, so a URL
        // ending in docs/a.html opens docs/a.html.
        try (InputStream in = page.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(url, new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>" + heading + "</h1>"));
        }
    }
}
