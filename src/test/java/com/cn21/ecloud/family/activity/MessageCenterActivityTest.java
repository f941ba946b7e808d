/*
 * Tests the message center against the signed-in test server that FamilyTestSupport.SignedIn
 * provides. Messages are added to the server's store and MessageCenterActivity is built. The list
 * inside its MessageCenterFragment is then polled until rows load. Row counts always subtract
 * header and footer views, because the list's adapter includes them. The cases cover which
 * messages are listed, opening a message's web page, the empty page, and retrying a page that
 * failed to load.
 */
package com.cn21.ecloud.family.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;

import com.cn21.ecloud.family.FamilyTestSupport;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.fragment.MessageCenterFragment;
import com.cn21.ecloud.ui.widget.XListView;
import com.cn21.sdk.family.netapi.ApiConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The message center the More tab opens shows the server's activity messages; a tap opens a message's web page. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest extends FamilyTestSupport.SignedIn {
    @Test
    public void activityMessagesAreListed() throws Exception {
        // Two messages with different second arguments are stored, and exactly one of them is
        // expected in the list.
        server.store().addMessage(account, 1, "Spring outing", "Photos of the outing", "");
        server.store().addMessage(account, 2, "Maintenance", "Tonight at ten", "");
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        final View page = activityPage(activity);
        final ListView list = page.findViewById(R.id.message_center_xlistview);
        // The wait ends once there are more rows than headers and footers, which means at least
        // one message has loaded.
        FamilyTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());

        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void tappingAWebMessageOpensItsPage() throws Exception {
        // The message links to a page on an example host. The web screen is expected to load the
        // same path on the server's base URL.
        server.store().addMessage(account, 1, "Spring outing", "Photos of the outing", "https://events.example/outing");
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        final ListView list = activityPage(activity).findViewById(R.id.message_center_xlistview);
        FamilyTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // The first message row comes right after the headers, so its position is the header
        // count.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);

        // The intent started by the click is built into the web screen, whose web view loads the
        // message's page.
        WebViewMessageCenterActivity page = Robolectric.buildActivity(WebViewMessageCenterActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // through the host setting: the placeholder host goes to the stand-in
        assertEquals(server.baseUrl() + "/outing", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void noMessagesShowsTheEmptyPage() throws Exception {
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        final View empty = activityPage(activity).findViewById(R.id.empty_layout);
        FamilyTestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertTrue(empty.isShown() || empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aFailedLoadMoreLoadsTheSamePageAgain() throws Exception {
        // 21 messages fill a first page of 20 rows and leave one row for the second page.
        for (int i = 0; i < 21; i++) {
            server.store().addMessage(account, 1, "Message " + i, "", "");
        }
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        final XListView list = activityPage(activity).findViewById(R.id.message_center_xlistview);
        FamilyTestSupport.waitFor(() -> rows(list) == 20);

        // The second page fails (no network answers), then the user pulls up again.
        String host = ApiConfig.hostOverride;
        FamilyTestSupport.noNetwork();
        // Clearing old toasts makes sure the wait sees only this load's failure message.
        ShadowToast.reset();
        loadMore(list);
        FamilyTestSupport.waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        ApiConfig.hostOverride = host;
        // The second pull must ask for the same second page again; reaching 21 rows shows the
        // failed page was not skipped.
        loadMore(list);
        FamilyTestSupport.waitFor(() -> rows(list) == 21);
    }

    private static int rows(ListView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Scrolls to the end, where the list asks for the next page. */
    private static void loadMore(XListView list) {
        // Scrolls one list height at a time until the last row is visible, at most 100 times. The
        // idle scroll state then makes the list check whether to load more.
        for (int i = 0; i < 100 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight());
        }
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static View activityPage(MessageCenterActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageCenterFragment) {
                return f.getView();
            }
        }
        // Throws instead of returning null, so a missing page fails with a clear message.
        throw new AssertionError("no activity message page");
    }
}
