package com.cn21.ecloud.family.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.cn21.ecloud.family.FamilyTestSupport;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.fragment.MessageCenterFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.CloudServer;

/** J24: the message center the More tab opens shows the server's activity messages. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = FamilyTestSupport.startServer(tmp.newFolder("server"));
        FamilyTestSupport.signIn(server, "msg-token", "reader@example.com");
    }

    @After
    public void tearDown() {
        FamilyTestSupport.stopServer(server);
    }

    @Test
    public void activityMessagesAreListed() throws Exception {
        server.store().addMessage("reader@example.com", 1, "Spring outing", "Photos of the outing", "");
        server.store().addMessage("reader@example.com", 2, "Maintenance", "Tonight at ten", "");
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        final View page = activityPage(activity);
        final ListView list = page.findViewById(R.id.message_center_xlistview);
        FamilyTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());

        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void noMessagesShowsTheEmptyPage() throws Exception {
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        final View empty = activityPage(activity).findViewById(R.id.empty_layout);
        FamilyTestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertTrue(empty.isShown() || empty.getVisibility() == View.VISIBLE);
    }

    private static View activityPage(MessageCenterActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageCenterFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no activity message page");
    }
}
