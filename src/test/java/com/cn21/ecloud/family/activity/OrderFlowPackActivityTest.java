package com.cn21.ecloud.family.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.cn21.ecloud.family.FamilyTestSupport;
import com.cn21.ecloud.family.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J27: the More tab's flow pack page asks the server for the order state. */
@RunWith(RobolectricTestRunner.class)
public class OrderFlowPackActivityTest extends FamilyTestSupport.SignedIn {
    @Test
    public void answeredStateClosesTheLoadingDialog() throws Exception {
        OrderFlowPackActivity activity = Robolectric.buildActivity(OrderFlowPackActivity.class).setup().get();
        FamilyTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        // the stand-in answers state 0, which the page has no view for: the content stays hidden
        assertEquals(View.GONE, activity.findViewById(R.id.content_layout).getVisibility());
    }

    @Test
    public void unreachableServerStillOffersTheOrder() throws Exception {
        server.stop();
        server = null;
        OrderFlowPackActivity activity = Robolectric.buildActivity(OrderFlowPackActivity.class).setup().get();
        final View content = activity.findViewById(R.id.content_layout);
        FamilyTestSupport.waitFor(() -> content.getVisibility() == View.VISIBLE);

        assertEquals("立即订购", ((TextView) activity.findViewById(R.id.order_txt)).getText().toString());
    }
}
