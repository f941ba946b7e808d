package com.cn21.ecloud.family.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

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

/** J27: the More tab's flow pack tile shows the order state the server holds. */
@RunWith(RobolectricTestRunner.class)
public class OrderFlowPackActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = FamilyTestSupport.startServer(tmp.newFolder("server"));
        FamilyTestSupport.signIn(server, "pack-token", "pack@example.com");
    }

    @After
    public void tearDown() {
        FamilyTestSupport.stopServer(server);
    }

    @Test
    public void notOrderedPackOffersTheOrder() throws Exception {
        OrderFlowPackActivity activity = Robolectric.buildActivity(OrderFlowPackActivity.class).setup().get();
        final View content = activity.findViewById(R.id.content_layout);
        FamilyTestSupport.waitFor(() -> content.getVisibility() == View.VISIBLE);

        assertEquals("立即订购", ((TextView) activity.findViewById(R.id.order_txt)).getText().toString());
    }
}
